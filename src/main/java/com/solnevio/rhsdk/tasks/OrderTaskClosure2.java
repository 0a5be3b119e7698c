package com.solnevio.rhsdk.tasks;

import android.widget.Toast;

import com.solnevio.rhsdk.RHSDK;

class OrderTaskClosure2 implements Runnable {
    private final String msg;
    final OrderTask orderTask;

    OrderTaskClosure2(OrderTask orderTask, String str) {
        this.orderTask = orderTask;
        this.msg = str;
    }

    @Override
    public void run() {
        Toast.makeText(RHSDK.getInstance().getApplication(), this.msg, Toast.LENGTH_LONG).show();
    }
}
