/*
 * Base callback class for downloads with empty method bodies, so callers override only the events
 * they care about: start, progress count, success or failure with the file, and finish.
 */
package com.solnevio.sdk.http;

import java.io.File;

public class DownloadListener {

    /**
     * 下载开始
     */
    public void onStart() {

    }

    /**
     * 下载进度条
     *
     * @param count
     */
    public void onProgress(int count) {

    }

    /**
     * 下载完成
     *
     * @param file
     */
    public void onSuccess(File file) {

    }

    /**
     * 下载失败调用
     */
    public void onFailure(File file) {

    }

    /**
     * 下载结束Finally
     */
    public void onFinish() {

    }
}
