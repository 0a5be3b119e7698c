/*
 * Shows a draggable floating logo in its own window, added through WindowManager. On release it
 * snaps to the left or right screen edge. After an idle delay it switches to an edge icon and
 * plays a queue of tip bubbles. init adds the window hidden. show() makes it visible and calls
 * timerForHide. That method schedules a repeating TimerTask on mTimer, whose ticks post
 * HANDLER_TYPE_HIDE_LOGO to FloatHandler. Touches cancel the pending task and restart it on
 * release. State is shared through the static bubble fields, mBubbleCanShow and the UConfigs
 * globals (floatTipsList, floatMove, isFloatOpen, redDotStatus, reqSecond, enterH5WebView).
 * destroy() stops the timer and removes the window.
 */
package com.solnevio.sdk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnevio.sdk.H5WebViewActivity;
import com.solnevio.sdk.bean.ConfigurationBean;
import com.solnevio.sdk.bean.UConfigs;
import com.solnevio.sdk.http.Api;
import com.solnevio.sdk.http.response.ConfigurationResponse;
import com.solnevio.sdk.utils.AppCacheUtils;
import com.solnevio.sdk.utils.NoticeDao;
import com.solnevio.sdk.utils.ResourceUtils;
import com.solnevio.sdk.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The touch listener is set on the inner logo frame, not on this FrameLayout, so drags only start
 * from the logo.
 */
public class ConfigurableFloatView extends FrameLayout implements View.OnTouchListener {

    /**
     * Message codes for FloatHandler. The static handler reads them through the view instance, so
     * they are instance fields.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;
    /**
     * Set from Utils.getScreenSize in init and from DisplayMetrics on configuration change. Half
     * of mScreenWidth is the threshold for snapping to an edge.
     */
    private int mScreenWidth, mScreenHeight;
    /**
     * Shared window parameters: x and y are the window's offset from the top-left corner because
     * of the LEFT|TOP gravity. Every change takes effect only on the next updateViewLayout call.
     */
    private WindowManager.LayoutParams mWmParams;
    private WindowManager mWindowManager;
    private ImageView mIvFloatLogo;
    private ImageView mIvFloatLoader;
    private ImageView mRedPoint;
    /**
     * Becomes true once a move passes the 3 px threshold. ACTION_UP then turns into a cancel so
     * the drag does not also count as a click.
     */
    private boolean mDraging;
    /**
     * Edge chosen on the last release. It selects the icons, which bubble layout is used, and the
     * x value kept across rotation.
     */
    private boolean mIsRight;
    /**
     * At most one hide task is scheduled at a time, because timerForHide and removeTimerTask both
     * cancel the previous one first.
     */
    private TimerTask mTimerTask;
    /**
     * Set by timerForHide from UConfigs.enterH5WebView. The first hide message that sees it true
     * resets it, so the icon collapse runs once per timer cycle.
     */
    private boolean mCanHide;
    private Context mContext;
    private Animation backToLeftAnim;
    private Animation backToRightAnim;
    private Animation outToLeftAnim;
    private Animation outToRightAnim;
    /**
     * Static so the static FloatHandler's animation methods can reach them without a view
     * reference. Each new view overwrites them.
     */
    private static LinearLayout mBubbleLeftTextLayout;
    private static LinearLayout mBubbleRightTextLayout;
    private TextView mBubbleLeftText;
    private TextView mBubbleRightText;
    /**
     * 存储可配置参数
     */
    private ArrayList<String> mItemIds;

    /**
     * Static gate for the bubble chain. It is cleared when a chain starts and set again when the
     * chain stops, so only one chain runs at a time across all instances.
     */
    private static boolean mBubbleCanShow = true;
    private NoticeDao mNoticeDao;
    /**
     * True until the first show(), so the loader spin plays once. HANDLER_TYPE_CANCEL_ANIM also
     * clears it.
     */
    private boolean mShowLoader = true;
    /**
     * Written as 1 when the logo is shown at full opacity or is on the right edge, and as 0 when
     * hidden or on the left.
     */
    private int mStatus = 0;
    /**
     * A single Timer thread runs both the hide task and the one-shot loader cancel. destroy
     * cancels it and sets it to null.
     */
    private Timer mTimer;
    private FrameLayout mFlFloatLogo;
    /**
     * Finger offset inside the touched view at ACTION_DOWN. It is subtracted from raw screen
     * coordinates so the window keeps the same point under the finger.
     */
    private float mTouchStartX, mTouchStartY;

    /**
     * The window is attached as soon as the view is constructed, but it stays hidden until show()
     * is called.
     */
    public ConfigurableFloatView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Order matters: the screen size is read first because the start y depends on it, and the
     * content is inflated before the window is added. For example, a screen height of 1920 gives y
     * = 960, so the window's top edge starts at mid-screen.
     */
    private void init(Context context) {
        mContext = context;
        mNoticeDao = new NoticeDao(context);
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point size = Utils.getScreenSize(getContext());
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = size.x;
        mScreenHeight = size.y;
        mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input going to the window underneath while the button
        // floats above it.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWmParams.x = 0;
        mWmParams.y = mScreenHeight / 2;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        addView(createView(context));
        // Only after this call are updateViewLayout and removeView valid for this view.
        mWindowManager.addView(this, mWmParams);
        mTimer = new Timer();
        // The window starts GONE, and the first HANDLER_TYPE_HIDE_LOGO message is queued.
        hide();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        int x = mWmParams.x;
        int y = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    /**
     * Inflates the SDK layout by resource name through ResourceUtils and caches its child views
     * and four view animations in fields. It then reads the cached configuration, wires the
     * listeners and measures the tree.
     */
    private View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(ResourceUtils.getLayoutId(context,
                "pj_widget_float_view_new"), null);
        mFlFloatLogo = (FrameLayout) v.findViewById(ResourceUtils.getId(context, "pj_float_view"));
        mRedPoint = (ImageView) v.findViewById(ResourceUtils.getId(context, "pj_iv_redpoint"));
        mIvFloatLogo = (ImageView) v.findViewById(ResourceUtils.getId(context, "pj_float_view_icon_imageView"));
        mIvFloatLoader = (ImageView) v.findViewById(ResourceUtils.getId(context, "pj_float_view_icon_notify"));
        mBubbleRightTextLayout = (LinearLayout) v.findViewById(ResourceUtils.getId(context, "pj_float_bubble_right_layout"));
        mBubbleLeftTextLayout = (LinearLayout) v.findViewById(ResourceUtils.getId(context, "pj_float_bubble_left_layout"));
        mBubbleLeftText = (TextView) v.findViewById(ResourceUtils.getId(context, "pj_float_bubble_left_tv"));
        mBubbleRightText = (TextView) v.findViewById(ResourceUtils.getId(context, "pj_float_bubble_right_tv"));
        backToLeftAnim = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(mContext, "back_to_left"));
        outToLeftAnim = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(mContext, "out_to_left"));
        backToRightAnim = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(mContext, "back_to_right"));
        outToRightAnim = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(mContext, "out_to_right"));

        // The cached "configuration" JSON is parsed with Gson. An empty or missing string skips
        // this step, leaving mItemIds null.
        String result = AppCacheUtils.get(mContext).getString("configuration");
        //解析服务器返回的json数据
        if (!TextUtils.isEmpty(result)) {
            Gson json = new Gson();
            ConfigurationResponse resp = json.fromJson(result, ConfigurationResponse.class);
            if (resp != null) {
                ArrayList<ConfigurationBean.Setting> settings = resp.getData().setting;
                if (settings != null && settings.size() > 0) {
                    int size = settings.size();
                    mItemIds = new ArrayList<String>(size);
                }
            }
        }

        //通用事件绑定
        mFlFloatLogo.setOnTouchListener(this);
        // The left bubble is the one shown while the button sits on the right edge (see
        // floatOutToRight). A tap opens the current tip's URL, which the bubble methods copy from
        // the first queued tip. An empty URL makes the tap do nothing.
        mBubbleLeftTextLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!UConfigs.floatTipsUrl.isEmpty()) {
                    Intent intent = new Intent(mContext, H5WebViewActivity.class);
                    intent.putExtra("url", UConfigs.floatTipsUrl);
                    intent.putExtra("params", "?");
                    intent.putExtra("url_type", 7);
                    intent.putExtra("title", "");
                    // FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
        // The right bubble belongs to a left-edge button (see floatOutToLeft) and opens the same
        // stored tip URL.
        mBubbleRightTextLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!UConfigs.floatTipsUrl.isEmpty()) {
                    Intent intent = new Intent(mContext, H5WebViewActivity.class);
                    intent.putExtra("url", UConfigs.floatTipsUrl);
                    intent.putExtra("params", "?");
                    intent.putExtra("url_type", 7);
                    intent.putExtra("title", "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });

        // A logo tap closes the SDK's activities and queues a hide message, so the icon collapses
        // and bubbles are considered. It then opens Api.FLOAT_URL in the H5 activity.
        mFlFloatLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("solnevio", "悬浮窗被点击了");
                Utils.closeAllPjActivity();
                Message msg = mTimerHandler.obtainMessage();
                msg.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(msg);

                Intent intent = new Intent(mContext, H5WebViewActivity.class);
                intent.putExtra("url", Api.FLOAT_URL);
                intent.putExtra("params", "?");
                intent.putExtra("url_type", 7);
                intent.putExtra("title", "");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        // Measuring with UNSPECIFIED gives the inflated tree its natural size before it is added
        // as WRAP_CONTENT content.
        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return v;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        removeTimerTask();
        final int ORI_X = (int) event.getRawX();
        final int ORI_Y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX and getY are relative to the touched view, not the screen.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // redDotStatus 0 selects the plain logo; any other value selects the red-dot
                // variant. The same choice repeats throughout the class.
                if (UConfigs.redDotStatus == 0) {
                    mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(
                            mContext,
                            "pj_image_float_logo"));
                } else {
                    mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(
                            mContext,
                            "pj_image_float_red_logo"));
                }
                // This is the window's own opacity, separate from the ImageView alpha that the
                // handler lowers to 0.5.
                mWmParams.alpha = 1f;
                mStatus = 1;
                mWindowManager.updateViewLayout(this, mWmParams);
                mDraging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Snaps to the nearer half. On a 1080 px wide screen, release at x = 540 goes
                // right (x = 1080), and x = 539 goes left (x = 0).
                if (mWmParams.x >= (mScreenWidth) / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < (mScreenWidth) / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                if (UConfigs.redDotStatus == 0) {
                    mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(
                            mContext,
                            "pj_image_float_logo"));
                } else {
                    mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(
                            mContext,
                            "pj_image_float_red_logo"));
                }
                // Undoes the 0.5 dimming that FloatHandler applies on the right edge.
                mIvFloatLogo.setAlpha(1f);
                mStatus = 1;
                // mIsRight is already updated here, so the new hide schedule matches the side just
                // chosen.
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);
                mTouchStartX = mTouchStartY = 0;
                // onTouch returns false and the same event object then goes to the view's own
                // handling, so rewriting it to CANCEL stops the click listener from firing after a
                // drag.
                if (mDraging) {
                    event.setAction(MotionEvent.ACTION_CANCEL); // 拖动后松手不算点击
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Set on every move event, even one under the threshold. The bubble chain checks
                // it and stops advancing once the user has moved the button.
                UConfigs.floatMove = true;
                float mMoveStartX = event.getX();
                float mMoveStartY = event.getY();
                // A 3 px slop in either axis. For example, start (10,10) and move (12,14) give dy
                // = 4 > 3, so the gesture counts as a drag.
                if (Math.abs(mTouchStartX - mMoveStartX) > 3
                        || Math.abs(mTouchStartY - mMoveStartY) > 3) {
                    mDraging = true;
                    // Raw finger position minus the start offset. Raw x 500 with offset 30 puts
                    // the window at x = 470, so the touched point stays under the finger.
                    mWmParams.x = (int) (ORI_X - mTouchStartX);
                    mWmParams.y = (int) (ORI_Y - mTouchStartY);
                    // Any visible bubble is hidden while dragging, because it would no longer line
                    // up with the button.
                    mBubbleLeftTextLayout.setVisibility(GONE);
                    mBubbleRightTextLayout.setVisibility(GONE);
                    mWindowManager.updateViewLayout(this, mWmParams);
                    return false;
                }
                break;
        }
        return false;
    }

    /**
     * Holds the view through a WeakReference, so queued or delayed messages do not keep a
     * discarded view alive. Messages that arrive after it is collected are dropped.
     */
    static class FloatHandler extends Handler {
        private final WeakReference<ConfigurableFloatView> mFloat;

        FloatHandler(ConfigurableFloatView floatViewNew) {
            mFloat = new WeakReference<ConfigurableFloatView>(floatViewNew);
        }

        @Override
        public void handleMessage(Message msg) {
            ConfigurableFloatView floatViewNew = mFloat.get();
            if (floatViewNew == null) {
                return;
            }

            // On each hide tick the red point is hidden. If mCanHide is set, it is reset and the
            // icon collapses: a right-edge button is dimmed to 0.5 (with the red variant if
            // needed), and a left-edge button switches to the left icon. A bubble chain then
            // starts if the gate is open, tips are queued and the float page is not open.
            if (msg.what == floatViewNew.HANDLER_TYPE_HIDE_LOGO) {
                floatViewNew.mRedPoint.setVisibility(GONE);
                if (floatViewNew.mCanHide) {
                    floatViewNew.mCanHide = false;
                    if (floatViewNew.mIsRight) {
                        if (UConfigs.redDotStatus == 1) {
                            floatViewNew.mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(
                                    floatViewNew.mContext,
                                    "pj_image_float_left_red_logo"));
                        }
                        floatViewNew.mIvFloatLogo.setAlpha(0.5f);
                        if (mBubbleCanShow && UConfigs.floatTipsList != null && UConfigs.floatTipsList.length() > 0 && !UConfigs.isFloatOpen) {
                            mBubbleCanShow = false;
                            floatOutToRight(floatViewNew);
                        }
                    } else {
                        if (UConfigs.redDotStatus == 0) {
                            floatViewNew.mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(floatViewNew.mContext, "pj_image_float_left"));
                        } else {
                            floatViewNew.mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(
                                    floatViewNew.mContext,
                                    "pj_image_float_red_left"));
                        }
                        if (mBubbleCanShow && UConfigs.floatTipsList != null && UConfigs.floatTipsList.length() > 0 && !UConfigs.isFloatOpen) {
                            mBubbleCanShow = false;
                            floatOutToLeft(floatViewNew);
                        }
                    }
                    floatViewNew.mWindowManager.updateViewLayout(floatViewNew, floatViewNew.mWmParams);
                } else {
                    if (floatViewNew.mIsRight) {
                        if (mBubbleCanShow && UConfigs.floatTipsList != null && UConfigs.floatTipsList.length() > 0 && !UConfigs.isFloatOpen) {
                            mBubbleCanShow = false;
                            floatOutToRight(floatViewNew);
                        }
                    } else {
                        if (mBubbleCanShow && UConfigs.floatTipsList != null && UConfigs.floatTipsList.length() > 0 && !UConfigs.isFloatOpen) {
                            mBubbleCanShow = false;
                            floatOutToLeft(floatViewNew);
                        }
                    }
                }
                // While no tips are queued and a tips URL is set, every tick resets the icon for
                // the current side and calls Utils.getFloatTips.
                if (UConfigs.floatTipsList == null && Api.FLOAT_TIPS_URL != null && !UConfigs.isFloatOpen) {    //获取浮标提示信息
                    if (!floatViewNew.mIsRight) {
                        if (UConfigs.redDotStatus == 0) {
                            floatViewNew.mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(floatViewNew.mContext, "pj_image_float_left"));
                        } else {
                            floatViewNew.mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(
                                    floatViewNew.mContext,
                                    "pj_image_float_red_left"));
                        }
                    } else {
                        if (UConfigs.redDotStatus == 0) {
                            floatViewNew.mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(floatViewNew.mContext, "pj_image_float_logo"));
                        } else {
                            floatViewNew.mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(floatViewNew.mContext, "pj_image_float_left_red_logo"));
                        }
                    }
                    Utils.getFloatTips();
                }
            } else if (msg.what == floatViewNew.HANDLER_TYPE_CANCEL_ANIM) {
                floatViewNew.mIvFloatLoader.clearAnimation();
                floatViewNew.mIvFloatLoader.setVisibility(GONE);
                floatViewNew.mShowLoader = false;
            }
            super.handleMessage(msg);
        }

        /**
         * Shows the first queued tip in the left bubble, beside a right-edge button. The tip's
         * content and url are copied into UConfigs; optString gives "" for a missing key. The tip
         * is removed from the queue, and the bubble slides in from +100 px while fading to 0.5
         * over 1 s. After 3 s it slides back out over 1 s, so each tip takes about 4 s and three
         * tips about 12 s.
         */
        private void floatOutToRight(final ConfigurableFloatView floatW) {
            mBubbleLeftTextLayout.setVisibility(View.VISIBLE);
            JSONObject json = UConfigs.floatTipsList.optJSONObject(0);
            if (json != null) {
                UConfigs.floatTipsContent = json.optString("content");
                UConfigs.floatTipsUrl = json.optString("url");
            }
            floatW.mBubbleLeftText.setText(UConfigs.floatTipsContent);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(
                    mBubbleLeftTextLayout, "translationX",
                    100f, 0);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(
                    mBubbleLeftTextLayout, "alpha",
                    0f, 0.5f);
            final AnimatorSet outToRightSet = new AnimatorSet();
            outToRightSet.play(translationX).with(alpha);
            outToRightSet.setDuration(1000);
            outToRightSet.start();
            final ObjectAnimator translationX1 = ObjectAnimator.ofFloat(
                    mBubbleLeftTextLayout,
                    "translationX", 0, 100f);
            final ObjectAnimator alpha1 = ObjectAnimator.ofFloat(
                    mBubbleLeftTextLayout,
                    "alpha", 0.5f, 0f);
            final AnimatorSet backToRightSet = new AnimatorSet();
            backToRightSet.play(translationX1).with(alpha1);
            UConfigs.floatTipsList.remove(0);
            // The Handler binds to the current thread, which is the handler's thread, because this
            // runs from handleMessage.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backToRightSet.setDuration(1000);
                    backToRightSet.start();
                }
            }, 3000);
            // Only the translation animator gets the listener. Both animators in the set share one
            // duration, so they end together.
            translationX1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mBubbleLeftTextLayout.setVisibility(GONE);
                    // When the exit animation ends there are three outcomes. If tips remain and
                    // the button was not moved, the next tip is shown. If the user moved the
                    // button, the remaining tips are kept and the gate reopens for a later tick.
                    // Otherwise the list is set to null, which lets the next tick fetch tips
                    // again.
                    if (UConfigs.floatTipsList.length() > 0 && !UConfigs.isFloatOpen && !UConfigs.floatMove) {//判断list中是否还有数据
                        floatOutToRight(floatW);
                    } else if (UConfigs.floatMove && UConfigs.floatTipsList.length() > 0) {
                        mBubbleCanShow = true;
                    } else {
                        UConfigs.floatTipsList = null;
                        mBubbleCanShow = true;
                    }
                }
            });
        }

        /**
         * Mirror of floatOutToRight for a left-edge button. It uses the right bubble, which slides
         * in from -100 px and back out to -100 px on the same 1 s / 3 s / 1 s timeline.
         */
        private void floatOutToLeft(final ConfigurableFloatView floatW) {
            mBubbleRightTextLayout.setVisibility(View.VISIBLE);
            JSONObject json = UConfigs.floatTipsList.optJSONObject(0);
            if (json != null) {
                UConfigs.floatTipsContent = json.optString("content");
                UConfigs.floatTipsUrl = json.optString("url");
            }
            floatW.mBubbleRightText.setText(UConfigs.floatTipsContent);
            final ObjectAnimator translationX2 = ObjectAnimator.ofFloat(
                    mBubbleRightTextLayout, "translationX",
                    -100f, 0);
            final ObjectAnimator alpha2 = ObjectAnimator.ofFloat(
                    mBubbleRightTextLayout, "alpha",
                    0, 0.5f);
            final AnimatorSet outToLeftSet = new AnimatorSet();
            outToLeftSet.play(translationX2).with(alpha2);
            outToLeftSet.setDuration(1000);
            outToLeftSet.start();
            final ObjectAnimator translationX3 = ObjectAnimator.ofFloat(
                    mBubbleRightTextLayout,
                    "translationX", 0, -100f);
            final ObjectAnimator alpha3 = ObjectAnimator.ofFloat(
                    mBubbleRightTextLayout,
                    "alpha", 0.5f, 0);
            final AnimatorSet backToLeftSet = new AnimatorSet();
            backToLeftSet.play(translationX3).with(alpha3);
            UConfigs.floatTipsList.remove(0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backToLeftSet.setDuration(1000);
                    backToLeftSet.start();
                }
            }, 3000);
            translationX3.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mBubbleRightTextLayout.setVisibility(GONE);
                    // Same three outcomes as the right-side chain: show the next tip, pause
                    // because of a move, or end with the list set to null.
                    if (UConfigs.floatTipsList.length() > 0 && !UConfigs.isFloatOpen && !UConfigs.floatMove) {//判断list中是否还有数据
                        floatOutToLeft(floatW);
                    } else if (UConfigs.floatMove && UConfigs.floatTipsList.length() > 0) {
                        mBubbleCanShow = true;
                    } else {
                        UConfigs.floatTipsList = null;
                        mBubbleCanShow = true;
                    }
                }
            });
        }

    }

    /**
     * Cancels only the current task; mTimer itself stays usable for later schedules.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Exceptions are caught, so calling this when the view is not attached does not crash.
     */
    private void removeFloatView() {
        try {
            mWindowManager.removeView(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The queued hide message runs later on the handler's thread, after the view is already GONE.
     * Cancelling the task stops further ticks until show() or a touch reschedules them.
     */
    public void hide() {
        setVisibility(View.GONE);
        Message msg = mTimerHandler.obtainMessage();
        msg.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(msg);
        mStatus = 0;
        removeTimerTask();
    }

    /**
     * Does nothing if the view is already visible. The first show sets full opacity, schedules
     * hiding and spins the loader, then posts HANDLER_TYPE_CANCEL_ANIM after 1 s. Later shows only
     * restart the hide timer.
     */
    public void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            if (mShowLoader) {
                if (UConfigs.redDotStatus == 0) {
                    mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(mContext, "pj_image_float_logo"));
                } else {
                    mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(mContext, "pj_image_float_red_logo"));
                }
                mStatus = 1;
                mWmParams.alpha = 1;
                mWindowManager.updateViewLayout(this, mWmParams);
                timerForHide();
                mShowLoader = false;
                Animation rotaAnimation = AnimationUtils.loadAnimation(mContext, ResourceUtils.getAnimId(mContext, "pj_loading_anim"));
                rotaAnimation.setInterpolator(new LinearInterpolator());
                mIvFloatLoader.startAnimation(rotaAnimation);
                // The timer fires on its own thread, so it posts to the handler instead of
                // touching the views.
                mTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        mTimerHandler.sendEmptyMessage(HANDLER_TYPE_CANCEL_ANIM);
                    }
                }, 1000);
            } else {
                timerForHide();
            }
        }
    }

    /**
     * mCanHide is the inverse of UConfigs.enterH5WebView. A new task is built on each call because
     * a cancelled TimerTask cannot be scheduled again. All four branches schedule the first tick
     * after 2 s, then repeat every reqSecond seconds, or 3 s when reqSecond is 0. For example,
     * reqSecond 5 gives ticks at 2, 7 and 12 s. Must not be called after destroy, which sets
     * mTimer to null.
     */
    public void timerForHide() {
        if (!UConfigs.enterH5WebView) {
            mCanHide = true;
        } else {
            mCanHide = false;
        }
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                Message msg = mTimerHandler.obtainMessage();
                msg.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(msg);
            }

        };
        if (mCanHide && !mIsRight) {
            if (UConfigs.reqSecond != 0) {
                mTimer.schedule(mTimerTask, 2 * 1000, UConfigs.reqSecond * 1000);
                mStatus = 0;
            } else {
                mTimer.schedule(mTimerTask, 2 * 1000, 3 * 1000);
                mStatus = 0;
            }
        }
        if (mCanHide && mIsRight) {
            if (UConfigs.reqSecond != 0) {
                mTimer.schedule(mTimerTask, 2 * 1000, UConfigs.reqSecond * 1000);
                mStatus = 1;
            } else {
                mTimer.schedule(mTimerTask, 2 * 1000, 3 * 1000);
                mStatus = 1;
            }
        }
        // When hiding was blocked, enterH5WebView is reset so the next call to timerForHide can
        // hide again. mStatus reflects the side in each branch.
        if (!mCanHide && !mIsRight) {
            UConfigs.enterH5WebView = false;
            if (UConfigs.reqSecond != 0) {
                mTimer.schedule(mTimerTask, 2 * 1000, UConfigs.reqSecond * 1000);
                mStatus = 0;
            } else {
                mTimer.schedule(mTimerTask, 2 * 1000, 3 * 1000);
                mStatus = 0;
            }
        }
        if (!mCanHide && mIsRight) {
            UConfigs.enterH5WebView = false;
            if (UConfigs.reqSecond != 0) {
                mTimer.schedule(mTimerTask, 2 * 1000, UConfigs.reqSecond * 1000);
                mStatus = 1;
            } else {
                mTimer.schedule(mTimerTask, 2 * 1000, 3 * 1000);
                mStatus = 1;
            }
        }
    }

    /**
     * Order matters: hide() queues a hide message, and the removeMessages calls at the end drop it
     * along with any loader cancel, so neither runs after the window is removed and the timer is
     * stopped.
     */
    public void destroy() {
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
            mTimerHandler.removeMessages(HANDLER_TYPE_CANCEL_ANIM);
        } catch (Exception e) {
        }
    }

    /**
     * Field initializers run before the constructor body, so the handler already exists when init
     * calls hide(). It is bound to the Looper of the thread that constructs the view.
     */
    final Handler mTimerHandler = new FloatHandler(this);
}
