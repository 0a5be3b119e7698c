/*
 * Concrete class with empty callbacks; a subclass overrides onSuccess or onFailure as needed.
 */
package com.solnevio.sdk.listener;

public class UploadPlayInfoListener {
    public void onSuccess(String msg) {

    }

    public void onFailure(String msg) {

    }
}
