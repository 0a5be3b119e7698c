/*
 * Denies the storage and phone permissions, refuses both permission requests that init makes, and
 * checks the outcome. A system alert appears with the exit message. After its positive button is
 * pressed, the activity finishes and Lua never receives an init answer.
 */
package com.ralvarex.game;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


public class PermissionRefusedTest extends GameTest {

    @Test
    public void refusedStoragePermissionsEndTheGame() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        sdk.initSDK(INIT);
        answerPermissions(123, PERMISSION_DENIED); // the channel's phone/storage request comes first
        answerPermissions(9527, PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("系统提示", shadowOf(dialog).getTitle().toString());
        assertEquals("游戏缺少必要的权限，无法正常进入游戏，点击确定退出游戏.", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper after the click must throw a SecurityException. The assert
        // expects it, so it does not fail the test.
        assertThrows(SecurityException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(activity.isFinishing());
        assertTrue(lua(INIT).isEmpty());
    }
}
