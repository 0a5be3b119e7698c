/*
 * Routes game payments through a lazily created singleton, either to a channel payment plugin or
 * to a simulated test flow. init loads the channel's IPay plugin from PluginFactory. Until it
 * runs, payPlugin is null, isSupport returns false, and pay shows a confirmation dialog that
 * either runs SimulationPayTask or reports code 11 through RHSDK.onResult. With a plugin loaded,
 * pay first runs OrderTask to place an order, then hands the params that task delivers to the
 * plugin.
 */
package com.solnevio.rhsdk.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.PayParams;
import com.solnevio.rhsdk.interfaces.IPay;
import com.solnevio.rhsdk.interfaces.OnPay;
import com.solnevio.rhsdk.tasks.OrderTask;
import com.solnevio.rhsdk.tasks.SimulationPayTask;
import com.solnevio.rhsdk.utils.PluginFactory;
import com.solnevio.rhsdk.utils.RHLogger;

public class PayPlugin {
    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static PayPlugin instance;
    private IPay payPlugin;

    private PayPlugin() {

    }

    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2);
    }

    public static PayPlugin getInstance() {
        if (instance == null) {
            instance = new PayPlugin();
        }
        return instance;
    }

    /**
     * 用途：该方法供渠道判断是否支持相应的功能
     *
     * @param method :使用常量
     */
    public boolean isSupport(String method) {
        if (payPlugin == null) {
            return false;
        } else {
            return payPlugin.isSupportMethod(method);
        }
    }

    /**
     * 用途：该接口供游戏调用渠道支付功能
     */
    public void pay(final PayParams params) {
        RHLogger.getInstance().t("pay方法被CP调用");
        // The dialog has three ways out. The pay button runs SimulationPayTask with the caller's
        // params. The cancel button, or a back-key or outside-touch cancel, each send code 11
        // exactly once, since the button's dismiss does not trigger the cancel listener.
        if (payPlugin == null) {
            // 没有支付插件，弹出模拟支付对话框
            RHLogger.getInstance().t("-----------模拟pay()-----------");
            AlertDialog.Builder builder = new AlertDialog.Builder(RHSDK.getInstance().getContext());
            builder.setTitle("支付功能验证");
            builder.setMessage("已填写默认支付信息，点击即可支付！");
            builder.setCancelable(true);
            builder.setPositiveButton("支付", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SimulationPayTask task = new SimulationPayTask();
                    task.execute(params);
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RHLogger.getInstance().t("模拟支付取消");
                    RHSDK.getInstance().onResult(11, "支付取消");
                    dialog.dismiss();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    RHSDK.getInstance().onResult(11, "支付取消");
                }
            });
            builder.show();
        } else {
            RHLogger.getInstance().t("有效支付插件，先获取订单号再调用渠道支付！" + payPlugin.getClass().getName());
            // 先向RH平台下单，成功后把订单交给渠道支付
            OrderTask task = new OrderTask();
            // The plugin is called with the params OrderTask passes to onPay, which need not be
            // the object the caller supplied.
            task.setOnPays(new OnPay() {
                @Override
                public void onPay(PayParams p) {
                    payPlugin.pay(p);
                }
            });
            task.execute(params);
        }
    }
}
