package com.ralvarex.game;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.Pump;

public class PermissionTest extends GameTest {

    @Test
    public void initWaitsForTheStoragePermissionsThenAnswersLua() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        sdk.initSDK(INIT);
        answer(123, PERMISSION_DENIED); // the channel's phone/storage request comes first: the player refuses it
        String[] storage = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, waitRequest(9527));
        assertEquals(1, server.hits("/api2/init/openGame.do"));
        assertTrue(lua(INIT).isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        answer(9527, PERMISSION_GRANTED);
        assertEquals("success", luaCall(INIT, 1).getString("result"));
    }

    private String[] waitRequest(int requestCode) {
        Pump.until(() -> shadowOf(activity).getLastRequestedPermission() != null
                && shadowOf(activity).getLastRequestedPermission().requestCode == requestCode, 30000);
        return shadowOf(activity).getLastRequestedPermission().requestedPermissions;
    }

    /** The player answers Android's permission dialog; Android hands the result to AppActivity. */
    private void answer(int requestCode, int result) {
        String[] permissions = waitRequest(requestCode);
        int[] results = new int[permissions.length];
        Arrays.fill(results, result);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }
}
