/*
 * Downloads an image from a URL on a new background thread, decodes it to a bitmap and inserts it
 * into the device's image gallery. The outcome is only logged, so the caller never learns whether
 * it worked.
 */
package com.ralvarex.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtil {

    private static final String TAG = "FileUtil";

    // 下载图片并保存到相册（子线程执行）
    public static void saveImageToGallery(final Context context, final String url) {
        // The method returns as soon as the thread starts, so callers get no result and no
        // completion signal.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Each of the connect and read phases may take at most 10 seconds before an
                    // exception ends the attempt.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // decodeStream yields null when the bytes are not a decodable image, and then
                    // nothing is inserted.
                    if (bitmap == null) {
                        Log.e(TAG, "saveImageToGallery: decode failed " + url);
                        return;
                    }
                    // The name comes from the current time and serves as both the image title and
                    // its description.
                    String name = "img_" + System.currentTimeMillis();
                    String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name);
                    Log.d(TAG, "saveImageToGallery: " + uri);
                } catch (Exception e) {
                    Log.e(TAG, "saveImageToGallery: " + e.getMessage());
                } finally {
                    // Runs on success, on failure and on the early return, so the connection is
                    // always released.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
