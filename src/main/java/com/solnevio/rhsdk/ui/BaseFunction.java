/*
 * Shared UI helpers for the SDK: one reusable progress dialog held in an instance field, two forms
 * of a yes/no exit confirmation, a toast posted through the SDK's current activity, and a notice
 * dialog that cannot be cancelled and is driven by a numeric code. hideProgressDialog only acts on
 * the dialog that showProgressDialog created, so both calls must go through the same BaseFunction
 * instance. The static helpers read the activity and application from RHSDK and read and write
 * shared flags in UConfigs.
 */
package com.solnevio.rhsdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.UConfigs;
import com.solnevio.rhsdk.plugin.UserPlugin;

public class BaseFunction {

	/**
	 * Reused across calls while non-null. hideProgressDialog resets it to null, so the next show
	 * builds a fresh dialog.
	 */
	private ProgressDialog progressDialog = null;
    public BaseFunction baseFunction;
	
    public void showProgressDialog(Activity context,String message) {
        if (context == null) {
            return;
        }
        
        try {
			// Walks up to the outermost parent activity so that a child activity's dialog attaches
			// to that parent's window.
			while(context.getParent() != null) {
				context = context.getParent();
			}
			
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
			}
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setMessage(message);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			progressDialog.show();
        } catch (Exception e) {
            // Any exception while building or showing the dialog is printed and swallowed, so the
            // caller gets no failure signal.
            e.printStackTrace();
        }
    }

    public void hideProgressDialog(Activity context) {
        try {
            if (progressDialog == null) return;
            // cancel fires the empty cancel listener before dismiss. Clearing the field afterwards
            // forces a new dialog on the next show. The context argument is not read.
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void showAlertDialog(Activity context,DialogInterface.OnClickListener cancelOncliClickListener,DialogInterface.OnClickListener neutralOncliClickListener) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示:");
        builder.setMessage("确定退出游戏?");
        builder.setCancelable(true);
        // The positive slot carries the "no" label and the neutral slot carries "yes", so
        // neutralOncliClickListener is the one that confirms.
        builder.setPositiveButton("否", cancelOncliClickListener);
        builder.setNeutralButton("是", neutralOncliClickListener);
        builder.show();
    }
    
    public void showAlertDialog(Activity context,DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示:");
		builder.setMessage("确定退出游戏?");
		builder.setCancelable(true);
		// This overload supplies a no-op listener for "no", and the dialog closes by itself, so
		// only the neutral "yes" callback does any work.
		builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNeutralButton("是", onClickListener);
		builder.show();
	}
    
    public static void showToast(final String msg){
    	try{
    		// The toast is posted to the UI thread of RHSDK's current activity, so callers on any
    		// thread can use it. Any exception is silently dropped.
    		RHSDK.getInstance().getContext().runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				Toast.makeText(RHSDK.getInstance().getApplication(), msg, Toast.LENGTH_LONG).show();
    			}
    		});
    	}catch(Exception e){
    	}
    }
    
    public static void  antiAddictionDialog(int code,String message){
		// Blocks further notices until the user presses the negative button, which sets the flag
		// back to true.
		UConfigs.isAllowAntiTips = false;

		if(UConfigs.isInTheGame){
			// While in game, codes 20000 and 20002 log the user out before the notice is built.
			if(code == 20000 || code == 20002){
				UserPlugin.getInstance().logout();
			}			
		}
		
		Activity activity = RHSDK.getInstance().getContext();
		
        TextView titleTv = new TextView(activity);
        titleTv.setText("提示");
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextColor(Color.RED);
        titleTv.setTextSize(23);		
		
		AlertDialog.Builder adb = new AlertDialog.Builder(activity);
		adb.setCustomTitle(titleTv);
		adb.setMessage(message);
		adb.setCancelable(false);
		adb.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				UConfigs.isAllowAntiTips = true;
			}
		});

		if(code == 20002 || code == 20003){
			// The button is added with no listener. Its real click handler is set on the Button
			// view after show, which replaces the builder's handling, so clicking does not close
			// the dialog.
			adb.setPositiveButton("实名认证", null);
		}		
		
		final AlertDialog alertDialog = adb.create();
		alertDialog.show();
			
		if(code == 20002 || code == 20003){
			// getButton only returns a view once show has created the dialog's layout, which is
			// why this block runs after alertDialog.show().
			Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
        			UConfigs.antiDialog = alertDialog;
        			RHSDK.getInstance().realNameAuth();
                }
            });
		}		
    }

}
