/*
 * Calls gotoWeChat with a QR image URL in two cases. Without a WeChat package it shows "not
 * install wechat", downloads the image and saves it to MediaStore's external images. With
 * com.tencent.mm and a launcher activity registered, it starts that activity and shows no toast.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import stubs.Pump;

public class WeChatTest extends GameTest {
    private static final String QR = "https://game-service.example/static/qrcode.png?size=64";

    @Test
    public void withoutWeChatTheQrCodeIsSavedAndAToastShown() {
        sdk.gotoWeChat(QR);
        // The toast is shown at once, but the image is saved later, so the test waits until the
        // content resolver records an insert.
        assertEquals("not install wechat", ShadowToast.getTextOfLatestToast());
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        Pump.until(() -> !resolver.getInsertStatements().isEmpty(), 10000);
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        // The saved picture's display name starts with "img_".
        assertTrue(insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("img_"));
        // The image was fetched exactly once.
        assertEquals(1, server.hits("/static/qrcode.png"));
    }

    @Test
    public void withWeChatItIsOpened() {
        // The package and activity are registered, plus a MAIN/LAUNCHER filter, so that the
        // package manager can resolve a launcher activity in com.tencent.mm.
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        packages.installPackage(weChat);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);

        sdk.gotoWeChat(QR);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        // No toast at all in this case.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
