package com.solnevio.rhsdk.tasks;

import android.content.DialogInterface;

class OrderTaskClosure implements DialogInterface.OnClickListener {
    final OrderTask orderTask;

    OrderTaskClosure(OrderTask orderTask) {
        this.orderTask = orderTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
