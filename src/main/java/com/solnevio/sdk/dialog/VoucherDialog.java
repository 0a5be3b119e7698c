/*
 * Shows a full-screen dialog with a transparent background that lists vouchers from UConfigs.data.
 * Touches outside are ignored and the HOME and BACK keys are swallowed, so the close image is the
 * intended way out. Dismissing the dialog passes UConfigs.popupList to Utils.doShowADDialog
 * whenever that list is set, so closing it leads straight into the next pop-up. Width and height
 * are forced to MATCH_PARENT in show(), after the window is on screen.
 */
package com.solnevio.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.solnevio.sdk.bean.AdBean;
import com.solnevio.sdk.bean.UConfigs;
import com.solnevio.sdk.utils.ResourceUtils;
import com.solnevio.sdk.utils.Utils;

public class VoucherDialog extends Dialog {

    private Context mContext;
    private AdBean mADBean;
    private ImageView closeImageView;
    private ListView mVoucherListView;

    @SuppressLint("HandlerLeak")
    public VoucherDialog(Context context, AdBean mAdBean) {
        super(context);
        this.mContext = context;
        this.mADBean = mAdBean;

        // Has to precede setContentView, as window features cannot be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The mask includes ALT_FOCUSABLE_IM but the value does not, so that flag is cleared while
        // FULLSCREEN is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Replaces the default dialog frame with a transparent one, so only the layout itself is
        // visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_voucher_new"));

        closeImageView = (ImageView) findViewById(ResourceUtils.getId(mContext, "iv_alert_ad_close"));
        mVoucherListView = (ListView) findViewById(ResourceUtils.getId(mContext, "pj_dialog_voucher_list"));

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean bool=false;
                // Returning true consumes the key: BACK gives true, so the dialog is not
                // cancelled; any other key gives false and goes on to normal handling.
                if (keyCode != KeyEvent.KEYCODE_HOME &&
                        keyCode != KeyEvent.KEYCODE_BACK){
                    bool=false;
                }else{
                    bool=true;
                }
                return bool;// 默认返回 false
            }
        });

        // The close button goes through the overridden dismiss(), so the follow-up pop-up logic
        // still runs.
        closeImageView.setOnClickListener(mCloseImageViewListener);

        // Each map in UConfigs.data becomes one row, and the key at position i of the String array
        // fills the view at position i of the id array. For example, "deduct" goes to
        // pj_dialog_voucher_deduct. Both arrays must stay the same length and in the same order.
        SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, UConfigs.data, ResourceUtils.getLayoutId(mContext, "voucher_list_item"),
                new String[]{"deduct", "expiredEnd", "achieveMoneyAndDeduct", "applicableRangeDesc", "achieveMoney"},
                new int[]{ResourceUtils.getId(mContext, "pj_dialog_voucher_deduct"), ResourceUtils.getId(mContext, "pj_dialog_voucher_expiredEnd"),
                        ResourceUtils.getId(mContext, "pj_dialog_voucher_achieveMoney_deduct"),
                        ResourceUtils.getId(mContext, "pj_dialog_voucher_applicableRangeDesc"),
                        ResourceUtils.getId(mContext, "pj_dialog_voucher_achieveMoney")});

        mVoucherListView.setAdapter(simpleAdapter);

    }

    @Override
    public void dismiss() {
        // The dialog is closed first, and only then is the next pop-up started from popupList;
        // this happens on every dismiss, not just a close tap.
        super.dismiss();

        if(null != UConfigs.popupList) {
            Utils.doShowADDialog(UConfigs.popupList);
        }
    }

    @Override
    public void show() {
        super.show();
        // The size is applied after super.show(), once the window is on screen, so the dialog
        // fills the display.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    private View.OnClickListener mCloseImageViewListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
