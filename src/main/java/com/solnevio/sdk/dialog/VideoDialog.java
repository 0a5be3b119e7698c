/*
 * Shows a borderless, full-screen, black dialog that plays the video at UConfigs.popupUrl. The
 * constructor sets up every view and listener, and the context passed in must be an Activity. Once
 * the player is prepared, the progress bar is swapped for a skip label and playback starts.
 * Reaching the end of the video just closes the dialog, while tapping skip or pressing back also
 * posts the current uid and token to UConfigs.reportUrl.
 */
package com.solnevio.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.solnevio.sdk.Consts;
import com.solnevio.sdk.bean.UConfigs;
import com.solnevio.sdk.http.HttpUtils;
import com.solnevio.sdk.utils.Logger;
import com.solnevio.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

public class VideoDialog extends Dialog {

    private VideoView videoView;
    private TextView skipTv;
    private ProgressBar progressBar;

    public VideoDialog(Context context) {
        super(context);

        // Must come before setContentView below, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//除去标题
        Window window = getWindow();
        // setFlags only changes the bits in the mask (second argument): FULLSCREEN is in both
        // value and mask, so it is turned on, while ALT_FOCUSABLE_IM is only in the mask, so it is
        // turned off.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Removes the default dialog padding so the black background and video reach the window
        // edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.getDecorView().setBackgroundColor(Color.BLACK);

        setContentView(ResourceUtils.getLayoutId(context, "pj_dialog_video"));
        // Ids are looked up by name at runtime, so the layout must define these three or the later
        // calls on them throw NullPointerException.
        videoView = (VideoView) findViewById(ResourceUtils.getId(context, "pj_video_vv"));
        progressBar = (ProgressBar) findViewById(ResourceUtils.getId(context, "pj_video_pb"));
        skipTv = (TextView) findViewById(ResourceUtils.getId(context, "pj_video_tv"));

        // getRealSize includes the system bar areas, so the VideoView is sized to the whole
        // physical screen; the cast throws ClassCastException for a non-Activity context.
        Point point = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealSize(point);
        videoView.getLayoutParams().width = point.x;
        videoView.getLayoutParams().height = point.y;
        // The URL is read once here, so later changes to UConfigs.popupUrl do not affect a dialog
        // that already exists.
        videoView.setVideoURI(Uri.parse(UConfigs.popupUrl));
        videoView.requestFocus();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                skipTv.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                videoView.start();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A natural end does not call skipReport, so only skip and back send the report.
                dismiss();
            }
        });

        skipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is sent before dismissing, and the request runs with a null listener,
                // so its result is never checked.
                skipReport();
                dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {
        Logger.d("-----VideoDialog onBackPressed------");
        // The report is sent after the dialog has already been cancelled by the default back
        // handling.
        super.onBackPressed();
        skipReport();
    }

    private void skipReport(){
        // Fire-and-forget POST of the current uid and token taken from Consts.
        Map<String, String> params = new HashMap<>();
        params.put("uid", Consts.CUR_UID);
        params.put("token", Consts.TOKEN);
        HttpUtils.post(UConfigs.reportUrl, params, null);
    }
}
