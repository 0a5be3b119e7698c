/*
 * Traces how init waits on the storage permissions. With all three denied and the first request
 * refused, init still calls openGame but holds back its Lua answer until request 9527 is granted.
 * After that, pausing and resuming must not ask for anything again. A second init result while
 * storage is off again raises request 9528, and granting it gives Lua a second success.
 */
package com.ralvarex.game;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solnevio.rhsdk.RHSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.Pump;

public class PermissionTest extends GameTest {

    @Test
    public void initWaitsForTheStoragePermissionsThenAnswersLua() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        sdk.initSDK(INIT);
        answerPermissions(123, PERMISSION_DENIED); // the channel's phone/storage request comes first: the player refuses it
        String[] storage = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        // Waits for the storage request, then checks that openGame was already called once and
        // that Lua still has no answer.
        Pump.until(() -> shadowOf(activity).getLastRequestedPermission().requestCode == 9527, 30000);
        assertEquals(1, server.hits("/api2/init/openGame.do"));
        assertTrue(lua(INIT).isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Granted in the shadow first, then answered as granted. The returned names must be
        // exactly the two storage permissions.
        assertArrayEquals(storage, answerPermissions(9527, PERMISSION_GRANTED));
        assertEquals("success", luaCall(INIT, 1).getString("result"));

        // the activity comes back to the front: the refused phone permission is not asked for again
        controller.pause().resume();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // init is reported once more while storage is off again: the second request (9528) is answered too
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        // Reports init success to RHSDK directly while storage is denied again.
        RHSDK.getInstance().onResult(1, "初始化成功");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        assertArrayEquals(storage, answerPermissions(9528, PERMISSION_GRANTED));
        assertEquals("success", luaCall(INIT, 2).getString("result"));
    }
}
