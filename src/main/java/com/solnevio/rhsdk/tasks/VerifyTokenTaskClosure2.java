package com.solnevio.rhsdk.tasks;

import android.content.DialogInterface;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.utils.RHLogger;

class VerifyTokenTaskClosure2 implements DialogInterface.OnClickListener{

    final VerifyTokenTask verifyTokenTask;

    VerifyTokenTaskClosure2(VerifyTokenTask verifyTokenTask) {
        this.verifyTokenTask = verifyTokenTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RHLogger.getInstance().d("防沉迷22点到8点强制退出游戏成功");
        RHSDK.getInstance().getContext().finish();
        System.exit(0);
    }
}
