/*
 * Exercises GifSplashTask against the server's splash settings, with a seeded cache in the
 * "splash" SharedPreferences. The run helper clears that cache, stores a given cached file name,
 * flash type 1 and an 8x8 PNG, runs the task and returns the first listener result. The cases
 * check that the cached PNG is used only when its name matches the file name in flashUrl. An empty
 * cached name, an empty URL or a URL without an extension falls back to the common splash, while a
 * type 2 splash with a new name is downloaded and cached. getFileName is tested directly at the
 * end.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.solnevio.sdk.bean.UConfigs;
import com.solnevio.sdk.http.Api;
import com.solnevio.sdk.listener.GifSplashListener;
import com.solnevio.sdk.task.GifSplashTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

import stubs.Pump;

public class GifSplashTaskTest extends GameTest {
    private static final String URL = "https://game-service.example/static/splash01.png";

    @Test
    public void cachedSplashIsUsedOnlyForTheSameFileName() throws Exception {
        initGame();
        server.settings().getJSONObject("splash").put("flashType", 1).put("flashUrl", URL);
        SharedPreferences sp = activity.getSharedPreferences("splash", Context.MODE_PRIVATE);

        // The cached name equals the one in URL, so the cached PNG is used: isShowCommonSplash
        // stays false and the bitmap is the seeded 8-pixel-wide image.
        assertEquals("success", run(sp, "splash01"));
        assertFalse(sp.getBoolean("isShowCommonSplash", true));
        assertEquals(8, UConfigs.pngSplashBitmap.getWidth());

        // A different cached name shows the common splash now, and the file from flashUrl is
        // fetched in the background; its name appears later, hence the poll.
        assertEquals("success", run(sp, "splash00"));
        assertTrue(sp.getBoolean("isShowCommonSplash", false));
        Pump.until(() -> "splash01".equals(sp.getString("splashFileName", "")), 10000);

        // An empty cached name also gives the common splash.
        assertEquals("success", run(sp, ""));
        assertTrue(sp.getBoolean("isShowCommonSplash", false));

        server.settings().getJSONObject("splash").put("flashUrl", "");
        // With an empty flashUrl there is no name to compare, so even a matching cached name gives
        // the common splash.
        assertEquals("success", run(sp, "splash01"));
        assertTrue(sp.getBoolean("isShowCommonSplash", false));

        // a file name without an extension, a dot only in the host: the task still answers
        server.settings().getJSONObject("splash").put("flashUrl", "https://game-service.example/static/splash01");
        assertEquals("success", run(sp, "splash01"));
        assertTrue(sp.getBoolean("isShowCommonSplash", false));

        // a new animated splash is downloaded and cached for the next start
        server.settings().getJSONObject("splash").put("flashType", 2).put("flashUrl", URL);
        // A type 2 splash stores its name and a non-empty gifSplashByte once the background
        // download ends.
        assertEquals("success", run(sp, "splash00"));
        Pump.until(() -> "splash01".equals(sp.getString("splashFileName", "")), 10000);
        assertFalse(sp.getString("gifSplashByte", "").isEmpty());

        GifSplashTask task = new GifSplashTask(activity, Api.SPLASH, null);
        // Only a full URL whose last segment has an extension gives a name, here "splash01"; a
        // bare file name, a relative path and a URL without an extension all give null.
        assertEquals("splash01", task.getFileName("https://x.example/a/splash01.png"));
        assertNull(task.getFileName("splash01.png"));
        assertNull(task.getFileName("a/splash01"));
        assertNull(task.getFileName("https://x.example/a/splash01"));
    }

    /** Runs the task with this file name (and an 8x8 PNG) cached; returns what its listener got. */
    private String run(SharedPreferences sp, String cachedName) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // clear() drops keys from the previous run, such as gifSplashByte, and commit() writes
        // synchronously, so the task reads exactly this state.
        sp.edit().clear().putString("splashFileName", cachedName).putInt("flashType", 1).putBoolean("isShowCommonSplash", false)
                .putString("pngSplashBitmap", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).commit();
        List<String> got = new ArrayList<>();
        new GifSplashTask(activity, Api.SPLASH, new GifSplashListener() {
            @Override public void onSuccess() { got.add("success"); }
            @Override public void onFailure(String msg) { got.add("failure " + msg); }
        }).execute();
        // The listener is called from the task's own flow, so this polls for at most 10 s and
        // returns only the first result.
        Pump.until(() -> !got.isEmpty(), 10000);
        return got.get(0);
    }
}
