/*
 * Exit confirmation with a confirm button and a cancel button, laid out in code. Although the
 * class extends Dialog, the constructor creates and shows a separate light-themed AlertDialog and
 * replaces its window content with the view from createContentViews. The overridden dismiss closes
 * that AlertDialog. Sizes are worked out from the screen before the layout is built, and the
 * layout reads them. Each built-in button handler dismisses the dialog and then notifies the
 * GameExitDialogListener if one is set, unless the setter methods replace those handlers.
 */
package com.solnevio.rhsdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnevio.rhsdk.interfaces.GameExitDialogListener;

/*
 * 游戏退出提示框(带取消按钮)	
 */
public class GameExitDialog extends Dialog {

	/**
	 * Kept as an Activity rather than a plain Context because the screen measurements need its
	 * WindowManager.
	 */
	private Activity context;
	private int mWidth;
	private int mHeight;
	private AlertDialog mGameExitDialog;
	private GameExitDialogListener mListener;
	private Button btn_sure,btn_cancel;
	
	public GameExitDialog(Activity context) {
		super(context);
		this.context = context;
		
		Configuration mConfiguration = context.getResources()
				.getConfiguration(); //获取设置的配置信息	
		int ori = mConfiguration.orientation; //获取屏幕方向
		// Landscape takes half the screen each way, and any other orientation takes 80% of the
		// width and 40% of the height. A 1920x1080 landscape screen gives 1920 * 0.5 + 0.5 =
		// 960.5, truncated to 960 wide, and 540 high. A 1080x1920 portrait screen gives 864.5,
		// truncated to 864 wide, and 768.5, truncated to 768 high.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			mWidth = (int) (getScreenWidth_px(this.context) * 0.5 + 0.5);
			mHeight = (int) (getScreenHeight_px(this.context) * 0.5 + 0.5);
		} else{
			mWidth = (int) (getScreenWidth_px(this.context) * 0.8 + 0.5);
			mHeight = (int) (getScreenHeight_px(this.context) * 0.4 + 0.5);
		}

		mGameExitDialog = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT).create();
		// Content is replaced after show because AlertDialog installs its own layout when first
		// shown, which would overwrite an earlier setContentView. mWidth and mHeight are already
		// set above, as createContentViews needs them.
		mGameExitDialog.show();
		Window window = mGameExitDialog.getWindow();
		window.setContentView(createContentViews(this.context));
	}

	public GameExitDialog(Activity context, GameExitDialogListener gameExitDialogListener) {
        this(context);
        // The delegated constructor has already shown the dialog, so a click before this
        // assignment finds mListener null and only dismisses.
        mListener = gameExitDialogListener;
    }
	
	/**
	 * 创建内容视图
	 * @param context
	 * @return
	 */
	public View createContentViews(Activity context) {

		/**
		 * 最大View
		 */
		RelativeLayout layout_view = new RelativeLayout(context);
		RelativeLayout.LayoutParams params_view = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Outer black backdrop filling the window. layout_root centers a white box inside it.
		layout_view.setBackgroundColor(Color.BLACK);
		layout_view.setLayoutParams(params_view);


		/**
		 * 中间View
		 */
		RelativeLayout layout_root = new RelativeLayout(context);
		RelativeLayout.LayoutParams params_root = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_root.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout_root.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout_root.setLayoutParams(params_root);
			
		/**
		 * 布局View
		 */
		RelativeLayout layout = new RelativeLayout(context);
		// Only this inner box gets the computed size. Its parents wrap or fill around it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth,
				mHeight);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		layout.setLayoutParams(params);

		/**
		 * 游戏标题
		 */
		RelativeLayout.LayoutParams mTitleparams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTitleparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mTitleparams.leftMargin = 48;
		mTitleparams.topMargin = 30;
		TextView mTitle = new TextView(context);
		// The title's id lets the divider anchor under it through the BELOW rule.
		mTitle.setId(489);
		mTitle.setText("退出游戏");
		mTitle.setTextSize(18);
		mTitle.setTextColor(Color.BLACK);
		mTitle.setLayoutParams(mTitleparams);

		// Divider line one pixel high, placed below the title.
		RelativeLayout.LayoutParams mViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 1);
		mViewParams.topMargin = 30;
		mViewParams.addRule(RelativeLayout.BELOW, 489);
		View mView = new View(context);
		mView.setId(189);
		mView.setBackgroundColor(Color.GRAY);
		mView.setLayoutParams(mViewParams);

		RelativeLayout.LayoutParams mMessageParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The message is centered within the whole box, independent of where the title and divider
		// sit.
		mMessageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		TextView mMessage = new TextView(context);
		mMessage.setId(589);
		mMessage.setText("你确定要退出游戏吗？");
		mMessage.setTextSize(20);
		mMessage.setTextColor(Color.GRAY);
		mMessage.setLayoutParams(mMessageParams);

		/**
		 * 确定与取消按钮
		 */
		LinearLayout linearlayout = new LinearLayout(context);
		RelativeLayout.LayoutParams relatParams = new RelativeLayout.LayoutParams(
				mWidth, LayoutParams.WRAP_CONTENT);
		// The button row is pinned to the bottom of the box with side margins.
		relatParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relatParams.leftMargin=28;
		relatParams.rightMargin=28;
		linearlayout.setLayoutParams(relatParams);
		linearlayout.setOrientation(LinearLayout.HORIZONTAL);

			
		// This one params object is shared by both buttons, so a change here affects both. With
		// weight 1 on each, the two split the row between them.
		LinearLayout.LayoutParams btnrelatParams = new LinearLayout.LayoutParams(
				mWidth, LayoutParams.WRAP_CONTENT);
		btnrelatParams.weight=1;
		btnrelatParams.setMargins(20, 0, 20, 30);

		btn_sure = new Button(context);
		btn_sure.setId(920722);
		btn_sure.setText("确定");
		btn_sure.setTextSize(18);
		btn_sure.setTextColor(Color.WHITE);
		btn_sure.setGravity(Gravity.CENTER);
		btn_sure.setBackgroundColor(Color.parseColor("#43CD80"));
		// Darkens the background on press and restores it on release. Returning false lets the
		// click listener still fire.
		btn_sure.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(Color.parseColor("#3CB371"));
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					v.setBackgroundColor(Color.parseColor("#43CD80"));
				}
				return false;
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The dialog is closed before onSure runs, so the listener sees it already gone.
            	dismiss();
            	if (mListener != null) {
                    mListener.onSure();
                }
            }
        });
		btn_sure.setLayoutParams(btnrelatParams);

		btn_cancel = new Button(context);
		btn_cancel.setId(920723);
		btn_cancel.setText("取消");
		btn_cancel.setTextSize(18);
		btn_cancel.setTextColor(Color.WHITE);
		btn_cancel.setBackgroundColor(Color.parseColor("#6BABF7"));
		btn_cancel.setGravity(Gravity.CENTER);
		btn_cancel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(Color.parseColor("#5E9AE2"));
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					v.setBackgroundColor(Color.parseColor("#6BABF7"));
				}
				return false;
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Same order as the confirm button: close first, then notify onCancel.
            	dismiss();
            	if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
		btn_cancel.setLayoutParams(btnrelatParams);

		linearlayout.addView(btn_sure);
		linearlayout.addView(btn_cancel);
		layout.addView(mTitle);
		layout.addView(mView);
		layout.addView(mMessage);
		layout.addView(linearlayout);

		layout_root.addView(layout);
		layout_view.addView(layout_root);

		return layout_view;
	}


	/**
	 * 给确定按钮添加一个点击事件
	 * @param sureLister
	 */
	public void setPositiveOnClickListener(View.OnClickListener sureLister){
		// Replaces the built-in handler, so a custom listener no longer dismisses the dialog or
		// calls mListener. The constructor always builds both, so the checks pass for any
		// constructed instance.
		if(mGameExitDialog != null && btn_sure != null){
			btn_sure.setOnClickListener(sureLister);
		}
	}
	/**
	 * 给取消按钮添加一个点击事件
	 * @param cancelLister
	 */
	public void setNegativeOnClickListener(View.OnClickListener cancelLister){
		if(mGameExitDialog != null && btn_cancel != null){
			btn_cancel.setOnClickListener(cancelLister);
		}
	}
	
	/**
	 * 销毁对话框
	 */
	@Override
	public void dismiss() {
		// Only the AlertDialog is closed. super.dismiss is not called.
		if(mGameExitDialog != null){
			mGameExitDialog.dismiss();
		}
	}
	
	/**
	 * 获取屏幕宽度（px）
	 * 
	 * @param context
	 * @return
	 */
	public int getScreenWidth_px(Activity context) {
		DisplayMetrics metric = new DisplayMetrics();
		// widthPixels and heightPixels follow the current orientation, so in landscape the width
		// is the longer side.
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（px）
		return width;
	}

	/**
	 * 获取屏幕高度（px）
	 * 
	 * @param context
	 * @return
	 */
	public int getScreenHeight_px(Activity context) {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels; // 屏幕高度（px）
		return height;
	}

	/**
	 * Can swap the listener at any time, because the built-in button handlers read mListener only
	 * when clicked.
	 */
	public void setListener(GameExitDialogListener listener) {
        mListener = listener;
    }
	
}
