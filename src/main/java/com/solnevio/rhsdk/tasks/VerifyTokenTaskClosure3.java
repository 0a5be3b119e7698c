package com.solnevio.rhsdk.tasks;

import android.widget.Toast;

import com.solnevio.rhsdk.RHSDK;

class VerifyTokenTaskClosure3 implements Runnable {
    final VerifyTokenTask verifyTokenTask;

    private final String msg;

    VerifyTokenTaskClosure3(VerifyTokenTask verifyTokenTask, String msg) {
        this.verifyTokenTask = verifyTokenTask;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(RHSDK.getInstance().getApplication(), msg, Toast.LENGTH_LONG).show();
    }
}
