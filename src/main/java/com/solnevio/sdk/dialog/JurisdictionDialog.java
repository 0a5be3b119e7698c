/*
 * Wraps a plain Dialog that shows a hint text with an open button and a close icon; nothing
 * appears until initView is called. initView inflates the layout, builds the Dialog with the
 * PJ_Dialog style, makes it non-cancelable and shows it. It then wires both buttons to close the
 * dialog and call the listener's open or over. dismiss() depends on initView having run first.
 */
package com.solnevio.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevio.sdk.utils.ResourceUtils;

/**
 * 权限提示界面<br>
 * 纯Dialog界面单独提取实现
 */

public class JurisdictionDialog {

    public static int OVERLAY_PERMISSION_REQ_CODE = 1;
    private Activity mContext;                                   //传进来（外界临时接收的）
    private Dialog mDialog;                                     //弹窗
    private JurisdHintListener mJurisdHintListener;             //监听事件
    private TextView mTextViewOpen;                             //提示框跳转
    private String mHintText;                                    //提示框内容
    private ImageView mImageViewDelete;                         // 界面关闭
    private TextView mHintTextView;                             //界面内容显示

    /**
     * Leaves the hint text and listener null; the listener can be set later with
     * setmJurisdHintListener, and both button handlers check it for null.
     */
    public JurisdictionDialog(Activity context) {  //构造方法  直接我用当前上下文
        this.mContext = context;
    }

    public JurisdictionDialog(Activity context, String hintText, JurisdHintListener jurisdHintListener) { //构造方法 push 上下文 文本内容 和监听
        this.mContext = context;
        this.mJurisdHintListener = jurisdHintListener;
        this.mHintText = hintText;
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        // Requires a prior initView; mDialog is null before that and is reset to null here, so a
        // second call without a new initView throws NullPointerException.
        mDialog.dismiss();
        mDialog = null;
    }

    /**
     * 显示方法 initView 界面  <br>
     */
    public void initView() {      //界面加载过程
        //获取加载布局的资源Id
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(ResourceUtils.getLayoutId(mContext, "pj_dialog_jurisdiction_hint"), null);
        //在布局文件中，查找相应的控件
        mTextViewOpen = (TextView) view.findViewById(ResourceUtils.getId(mContext, "tv_open"));
        mImageViewDelete = (ImageView) view.findViewById(ResourceUtils.getId(mContext, "iv_delete"));
        // A new Dialog is built on every initView call and replaces the reference, so calling
        // initView twice shows a second dialog.
        mDialog = new Dialog(mContext, ResourceUtils.getStyleId(mContext, "PJ_Dialog"));
        //提示文本
        mHintTextView = (TextView) view.findViewById(ResourceUtils.getId(mContext, "hint_text"));
        //设置点击外部不能取消
        mDialog.setCanceledOnTouchOutside(false);
        //设置按键不能取消
        mDialog.setCancelable(false);
        //设置文本
        mHintTextView.setText(mHintText);
        //把布局加载到dialog
        mDialog.setContentView(view);
        mDialog.show();

        mImageViewDelete.setOnClickListener(new View.OnClickListener() {  //界面隐藏
            @Override
            public void onClick(View view) {
                // Closes the dialog but, unlike dismiss(), keeps the mDialog reference.
                mDialog.dismiss();
                if (mJurisdHintListener != null) {
                    mJurisdHintListener.over();     // 外界注册监听   关闭
                }
            }
        });
        mTextViewOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                if (mJurisdHintListener != null) {
                    mJurisdHintListener.open();     // 外界注册监听  打开
                }
            }
        });
    }

    //外界设置监听

    public void setmJurisdHintListener(JurisdHintListener JurisdHintListener) {
        // The handlers read this field at click time, so a listener set after initView still
        // receives open or over.
        this.mJurisdHintListener = JurisdHintListener;
    }

    public interface JurisdHintListener {   //面向外界接口
        /**
         * 点击打开
         */
        public void open();

        /**
         * 点击关闭
         */
        public void over();
    }
}
