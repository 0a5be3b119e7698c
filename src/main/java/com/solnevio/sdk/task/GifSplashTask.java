/*
 * Fetches launch configuration from a server and prepares the splash image. onPreExecute builds a
 * signed form, doInBackground posts it and returns the raw body, and onPostExecute parses it,
 * copies the settings into static UConfigs fields and decides whether a cached splash can be used.
 * The "splash" SharedPreferences file is shared state: it holds the last downloaded image as
 * Base64 text with its file name, and isShowCommonSplash tells later code whether to show the
 * default splash. When a new image is named, the listener is called first and the download runs
 * afterwards on a plain thread, so the image appears on a later launch.
 */
package com.solnevio.sdk.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.solnevio.sdk.PJSDK;
import com.solnevio.sdk.bean.UConfigs;
import com.github.kevinsawicki.http.HttpRequest;
import com.solnevio.sdk.listener.GifSplashListener;
import com.solnevio.sdk.utils.Logger;
import com.solnevio.sdk.utils.StringUtils;
import com.solnevio.sdk.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runs once as an AsyncTask; the String result is the response body, or null when the request
 * failed.
 */
public class GifSplashTask extends AsyncTask<Void, Void, String> {
    private String url;
    private GifSplashListener listener;
    private Map<String, String> params;
    /**
     * Used for SharedPreferences both on the main thread and inside the download threads, so it is
     * held for as long as those threads run.
     */
    private Activity mContext;

    public GifSplashTask(Activity context, String url, GifSplashListener listener) {
        this.url = url;
        this.listener = listener;
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The map is built here, not in the constructor; onPreExecute runs on the thread that
        // calls execute(), before doInBackground reads the map.
        params = new HashMap<>();
        params.put("channel", PJSDK.getChannel());
        params.put("channelId", PJSDK.getChannelId() + "");
        params.put("udid", PJSDK.getUDID());
        params.put("gameId", PJSDK.getAppId() + "");
        params.put("sdkVersion", "SDK2.2_v1.0");
        params.put("appVersion", PJSDK.getAppVersion());
        params.put("imei", PJSDK.getIMEI());
        params.put("mac", PJSDK.getMAC());
        params.put("os", "Android:" + Build.VERSION.RELEASE);
        params.put("tBrand", Build.BRAND + Build.MODEL);
        params.put("platformType", "android");
        params.put("platformId", "4");
        // This must stay the last put: the signature is computed from the map as it stands at this
        // point, so any entry added later would not be covered by it.
        params.put("sign", Utils.getParamsSign(params));
    }

    @Override
    protected String doInBackground(Void... params) {
        // Stays null for a non-OK status, an empty body or any exception, and onPostExecute treats
        // all of these as one failure case.
        String result = null;
        try {
            // Posts the params as a URL-encoded form with 30-second connect and read timeouts;
            // this.params names the field, because the varargs argument shadows it.
            HttpRequest http = HttpRequest.post(url).readTimeout(30000).connectTimeout(30000).form(this.params);
            // ok() is true only for HTTP 200; any other status leaves the result null without
            // reading the body.
            if (http.ok()) {
                String body = http.body();
                if (!TextUtils.isEmpty(body)) {
                    result = body;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Logger.d("GifSplashTask_response=" + s);
        // Empty covers both the null from doInBackground and an empty string; the listener gets
        // one generic failure message.
        if (TextUtils.isEmpty(s)) {
            if (listener != null) {
                listener.onFailure("服务端返回结果异常");
            }
            return;
        }
        try {
            JSONObject json = new JSONObject(s);
            if (json != null) {
                // optString returns an empty string for a missing key, so a response without code
                // falls through to the failure branch.
                String code = json.optString("code");// 业务状态码
                String msg = json.optString("msg");//业务状态信息
                String data = json.optString("data");// 数据
                // The default message only reaches the listener through the failure branch below.
                if (StringUtils.isEmpty(msg)) {
                    msg = "网络异常，请稍后再试";
                }
                // The code is compared as text; a JSON number 1 also matches, because optString
                // turns it into "1".
                if (TextUtils.equals(code, "1")) {
                    // With no listener the whole success branch is skipped, so UConfigs keeps its
                    // previous values.
                    if (listener != null) {
                        // data was read with optString, so the object arrives as text and is
                        // parsed again here; a missing field gives an empty string whose
                        // JSONException goes to the catch below.
                        JSONObject js = new JSONObject(data);
                        // Through optInt and optString, missing integer keys become 0 and missing
                        // strings become empty, overwriting whatever UConfigs held before.
                        UConfigs.flashType = js.optInt("flashType");
                        UConfigs.openOtherReg = js.optInt("openOtherReg");
                        UConfigs.splashUrl = js.optString("flashUrl");
                        UConfigs.autoLogin = js.optInt("autoLogin");
                        UConfigs.isCpl = js.optInt("isCpl");
                        UConfigs.openAutoReg = js.optInt("openAutoReg");
                        UConfigs.popupUrl = js.optString("popupUrl");
                        UConfigs.reportUrl = js.optString("reportUrl");
                        UConfigs.showFloat = js.optInt("showFloat");

                        //先获取传入进来的闪屏连接中的文件名
                        String urlFileName = getFileName(UConfigs.splashUrl);
                        Log.d("solnevio", "urlFileName:" + urlFileName);

                        SharedPreferences sp = mContext.getSharedPreferences("splash", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();

                        // The new flashType is saved before any branch runs; apply() updates the
                        // in-memory preferences at once, so the later read of "flashType" already
                        // sees this value.
                        editor.putInt("flashType", UConfigs.flashType);
                        editor.apply();

                        // An empty flashUrl means no custom splash this time, which the last else
                        // handles.
                        if (!TextUtils.isEmpty(UConfigs.splashUrl)) {
                            if (sp != null) {

                                // This is the name of the image the last finished download saved;
                                // only setPngSplash and setGifSplash write it, after their data is
                                // stored.
                                UConfigs.splashFileName = sp.getString("splashFileName", "");
                                Log.d("solnevio", "UConfigs.splashFileName:" + UConfigs.splashFileName);

                                // Example: a stored "splash01" and a URL ending in "/SPLASH01.png"
                                // match, because the comparison ignores case and drops the
                                // extension; a null urlFileName never matches.
                                if (!TextUtils.isEmpty(UConfigs.splashFileName)) {
                                    //SP存储里面有之前的文件名，比较
                                    if (UConfigs.splashFileName.equalsIgnoreCase(urlFileName)) {
                                        //两个文件名相同，继续读缓存闪屏或缓存的网络图片
                                        Log.d("solnevio", "两个文件名相同，继续读取缓存里的闪屏");
                                        // Reads the type saved above, which comes from this
                                        // response, and picks which cached key to decode; a cached
                                        // entry of the other kind is not read.
                                        int type = sp.getInt("flashType", 0);
                                        if (type == 1) {
                                            //静态图逻辑
                                            Log.d("solnevio", "静态图");
                                            String imageString = sp.getString("pngSplashBitmap", "");
                                            // setPngSplash stored the PNG as Base64 text; here it
                                            // is decoded back to bytes and then to a Bitmap kept
                                            // in UConfigs.
                                            byte[] bytes = Base64.decode(imageString, Base64.DEFAULT);
                                            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                                            UConfigs.pngSplashBitmap = BitmapFactory.decodeStream(inputStream);
                                            Log.d("solnevio", "从缓存中获取的静态图bitmap:" + UConfigs.pngSplashBitmap);
                                            // false tells later code to show the cached custom
                                            // image instead of the default splash.
                                            editor.putBoolean("isShowCommonSplash", false);
                                            editor.apply();
                                            listener.onSuccess();
                                        } else if (type == 2) {
                                            //动态图逻辑
                                            Log.d("solnevio", "动态图");
                                            String string = sp.getString("gifSplashByte", "");

                                            // The GIF is kept as raw bytes rather than a Bitmap;
                                            // string.getBytes() gives the Base64 text as bytes,
                                            // which Base64.decode accepts just like the String
                                            // overload.
                                            UConfigs.gifSplashByte = Base64.decode(string.getBytes(), Base64.DEFAULT);
                                            Log.d("solnevio", "从缓存中获取的动态态图byte[]:" + UConfigs.gifSplashByte);
                                            editor.putBoolean("isShowCommonSplash", false);
                                            editor.apply();
                                            listener.onSuccess();
                                        } else {
                                            // For any other type nothing is loaded, and
                                            // isShowCommonSplash keeps its earlier stored value.
                                            listener.onSuccess();
                                        }
                                    } else {
                                        //两个文件名不同，更新闪屏并直接回调
                                        Log.d("solnevio", "两个文件名不同，先走默认闪屏，第二次走新传入的闪屏");
                                        // The default splash is used for this launch, and the
                                        // listener is called before the download starts, so
                                        // start-up does not wait for the new image.
                                        editor.putBoolean("isShowCommonSplash", true);
                                        editor.apply();
                                        listener.onSuccess();

                                        // Downloads according to this response's type; each
                                        // download stores its bytes together with the new file
                                        // name, so the next launch takes the cached branch. A
                                        // flashType other than 1 or 2 starts no download.
                                        if (UConfigs.flashType == 1) {
                                            setPngSplash(UConfigs.splashUrl);
                                        } else if (UConfigs.flashType == 2) {
                                            setGifSplash(UConfigs.splashUrl);
                                        }
                                    }
                                } else {
                                    Log.d("solnevio", "SP存储里splashFileName为空，走默认，并存储传过来的URL");
                                    // Same as the mismatch case: nothing is cached yet, so the
                                    // default splash shows now and the download fills the cache
                                    // for later launches.
                                    editor.putBoolean("isShowCommonSplash", true);
                                    editor.apply();
                                    listener.onSuccess();

                                    if (UConfigs.flashType == 1) {
                                        setPngSplash(UConfigs.splashUrl);
                                    } else if (UConfigs.flashType == 2) {
                                        setGifSplash(UConfigs.splashUrl);
                                    }
                                }
                            }
                        } else {
                            Log.d("solnevio", "splashUrl为空，走默认闪屏");
                            // No custom splash this time; the stored file name and cached image
                            // are left as they are.
                            editor.putBoolean("isShowCommonSplash", true);
                            editor.apply();
                            listener.onSuccess();
                        }
                    }
                } else {
                    if (listener != null) {
                        // Every code other than "1", including an empty one, is reported as one
                        // string with the code and message.
                        listener.onFailure("服务端返回结果异常,code:" + code + ",msg:" + msg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // JSON errors on the response or on its data field end here; an exception thrown by
            // the listener's own onSuccess is also caught and becomes an onFailure call.
            if (listener != null) {
                listener.onFailure("服务端返回结果异常");
            }
        }
    }

    /**
     * 获取不带后缀名的文件名 xxxx.png -> xxxx
     */
    public String getFileName(String url) {
        // Takes the text between the last '/' and the last '.': for "a/b/splash01.gif", '/' is at
        // 3 and '.' at 12, giving substring(4, 12) = "splash01". The result is null when there is
        // no '/' or the last '.' comes before it, as in "a.b/c".
        String result = null;
        int startIndex = url.lastIndexOf("/");
        int endIndex = url.lastIndexOf(".");
        if (startIndex != -1 && endIndex > startIndex) {
            result = url.substring(startIndex + 1, endIndex);
        }
        return result;
    }

    /**
     * 设置动画闪屏
     */
    private void setGifSplash(final String path) {
        Log.d("solnevio", "setGifSplash");
        // A plain Thread, not the AsyncTask executor, so the download continues after
        // onPostExecute returns and nothing reports its result to the listener.
        new Thread() {
            public void run() {
                try {
                    URL fileUrl = new URL(path);
                    HttpURLConnection con = (HttpURLConnection) fileUrl.openConnection();
                    con.setRequestMethod("GET");
                    con.setConnectTimeout(10 * 1000);
                    // Only logged; getContentLength is -1 when the server sends no length, and the
                    // loop below reads until end of stream either way.
                    int fileLength = con.getContentLength();
                    Log.d("solnevio", "文件大小为：" + fileLength + "btye");
                    InputStream inStream = con.getInputStream();
                    //将网络流转化成字节流
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    // Copies the stream 2048 bytes at a time, so the whole file is held in memory
                    // before it is encoded.
                    byte[] buffer = new byte[2048];
                    int len;
                    while ((len = inStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                    //网络资源也存到了outStrem里面，所以关闭inStream
                    inStream.close();
                    byte[] data = outStream.toByteArray();
                    SharedPreferences sp = mContext.getSharedPreferences("splash", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();

                    // Stored as Base64 text because SharedPreferences holds strings; the stored
                    // value is about a third larger than the file.
                    String imageString = new String(Base64.encode(data, Base64.DEFAULT));
                    editor.putString("gifSplashByte", imageString);
                    // The name is saved in the same apply() as the data, so it is only recorded
                    // once its bytes are stored; if the thread ends earlier, the old name stays
                    // and the next launch downloads again.
                    editor.putString("splashFileName", getFileName(path));
                    editor.apply();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 设置静态闪屏
     */
    private void setPngSplash(final String path) {
        Log.d("solnevio", "setPngSplash");
        new Thread() {
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(10 * 1000);
                    // Only an HTTP 200 response is decoded; any other code is logged and nothing
                    // is stored.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        // The image is decoded to a Bitmap and re-encoded below, so the cache
                        // holds PNG data whatever format the server sent.
                        Bitmap pngSplashBitmap = BitmapFactory.decodeStream(inputStream);
                        Log.d("solnevio", "把网络的输入流转换成Bitmap:" + pngSplashBitmap);
                        SharedPreferences sp = mContext.getSharedPreferences("splash", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // PNG is lossless, so Android ignores the quality value 80 here.
                        pngSplashBitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();

                        String imageString = Base64.encodeToString(byteArray, Base64.DEFAULT);

                        editor.putString("pngSplashBitmap", imageString);
                        // As in setGifSplash, the name is written in the same apply() as the
                        // image, so it only changes once the new image is stored.
                        editor.putString("splashFileName", getFileName(path));
                        editor.apply();

                        inputStream.close();

                    } else {
                        Log.e("solnevio", "服务器发生错误");
                    }
                } catch (Exception e) { // 内容不是图片时 decodeStream 返回 null
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
