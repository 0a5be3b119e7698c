/*
 * Shows the accounts bound to one phone number as a list, lets the player tap one, and logs in
 * with that name and the phone number. The constructor sets the layout, swallows the back key and
 * calls initView. initView wires the continue button and, when an account list was passed, calls
 * initData, which copies each map's userName into list and attaches an AccountAdapter. A row tap
 * stores the position in the adapter and the name in userName. The continue button runs doLogin,
 * which starts a LoginTask and dismisses the dialog.
 */
package com.solnevio.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solnevio.sdk.Consts;
import com.solnevio.sdk.listener.LoginListener;
import com.solnevio.sdk.task.LoginTask;
import com.solnevio.sdk.utils.ResourceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多账号列表显示
 *          实现登录接口和数据加载的方法
 * 实现BaseDialog为基类，和Serializable序列化方法
 */
public class ChooseAccountDialog extends BaseDialog implements Serializable {
    private static String TAG = "gamesdk";
    private TextView mLoginEntry;                                  // 多账号登入
    private                 ListView   mAccountsListView;                        // 控件显示listView
    private                 TextView   mRecentlyTV;                              // 最近登录名
    private                 TextView   mFrameTextView;                           // 列表名称显示
    /**
     * Sent as the mobile parameter next to the chosen userName in doLogin.
     */
    private                 String     mTelNumber;                               // 手机号
    private                 LoginListener  mLoginListener;                              // 登入监听
    /**
     * Filled with names by initData; getView reads each row's text from here, and the click
     * handler and doLogin pick the login name from it by position.
     */
    private                 List<String> list = new ArrayList<String>();        // 从外界接收的数据内容放置list集合，将来显示用
    /**
     * Null until a row is tapped; doLogin then falls back to the first name in list.
     */
    private                 String userName;                                            // 放置选择的用户名
    /**
     * Accounts passed to the constructor; this may be null, and then no adapter is set.
     * AccountAdapter takes its count and items from this list, not from list.
     */
    private                 List<Map<String, Object>> mAccountsList;                    // 外界传进来的数据内容

    public ChooseAccountDialog(Context context, String telNumber, LoginListener listener, List<Map<String, Object>> bindTelHalfYearLoginList) {
        super(context);
        // The layout must be set before initView, since findViewById searches the dialog's content
        // view.
        setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_tellogin_manyaccounts"));
        mLoginListener = listener;          //登录监听
        mAccountsList = bindTelHalfYearLoginList;  //界面信息
        mTelNumber = telNumber;            //电话从外界接收而来
        // Returning true for BACK consumes the key, so the dialog stays open; every other key
        // returns false and gets default handling.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {       //返回
                    return true;
                } else {
                    return false;
                }
            }
        });

        initView();             //初始化界面
    }

    /**
     * 各类控件的添加初始化
     */
    private void initView() {
        mLoginEntry = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_dialog_manyaccounts_entry"));         // 登录入口
        mAccountsListView = (ListView) findViewById(ResourceUtils.getId(mContext, "pj_dialog_manyaccounts_list"));     // listView用于显示数组
        mLoginEntry.setOnClickListener(mChooseAccountLoginListener);                                                   // 继续登入监听
        // With no account list, list stays empty and the list view has no adapter, so doLogin
        // returns without logging in.
        if (mAccountsList != null) {
            initData();
        }
    }

    /**
     * 各类数据的添加初始化
     */
    private void initData() {
        for (int i = 0; i < mAccountsList.size(); i++) {
            Map<String, Object> account = mAccountsList.get(i);
            try {
                // A missing or null userName makes getString throw; that account is skipped after
                // the stack trace is printed, and the loop goes on.
                JSONObject js = new JSONObject(account);
                list.add(js.getString("userName"));              //获取外界传进来的内容，
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // getView below binds each row itself and never calls super, so the from/to arrays passed
        // here do not fill the rows.
        AccountAdapter simpleAdapter = new AccountAdapter(
                mContext,
                mAccountsList,                                                                                  // 数据源：一个List<Map<String, ?>>对象
                ResourceUtils.getLayoutId(mContext, "pj_manyaccounts_item"),                                    // ListItem的XML实现
                new String[]{"userName", "recentlyText"},                                                  // 与上面数据源的key对应
                new int[]{ResourceUtils.getId(mContext, "pj_manyaccounts_username"), ResourceUtils.getId(mContext, "pj_manyaccounts_recently")}); //XML中的id
        mAccountsListView.setAdapter(simpleAdapter);
        mAccountsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storing the position and setting isClick lets getView highlight that row;
                // notifyDataSetChanged redraws the visible rows, so the row chosen before goes
                // back to the normal style.
                simpleAdapter.setCurrentItem(position);
                simpleAdapter.setClick(true);
                simpleAdapter.notifyDataSetChanged();                //刷新ListView，显示被点击的条目
                userName = list.get(position);
                Log.d("gamesdk", "当前点击的userName:" + userName);
            }
        });
    }

    /**
     * 继续登录监听方法   选择登录入口 mLoginEntry
     */
    private View.OnClickListener mChooseAccountLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            doLogin();
        }
    };

    private void doLogin() {
        // Example: with list = [a, b] and no tap, userName becomes a; with an empty list the
        // method returns and the dialog stays open.
        if (TextUtils.isEmpty(userName)) {
            if (list.isEmpty()) {
                return;                      //没有可选的账号
            }
            userName = list.get(0);          //默认最近登录的用户
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mTelNumber);               // 电话
        params.put("userName", userName);               //mobile 和 userName
        // LoginingDialog reads this global to show the account name while logging in.
        Consts.LOGIN_USERNAME = userName;              //界面登录显示用户名
        // The dialog itself is handed to LoginTask and is dismissed right after the task starts,
        // without waiting for its result.
        new LoginTask(mContext, "https://sdk-api.example/api2/user/selectLogin.do", params, mLoginListener, this).start();              //登录接口   参数 监听 本界面
        dismiss();
    }

    /**
     * Dialog数据界面适配器
     *             主要看 mCurrentItem  mFrameTextView  mRecentlyTV isClick
     */
    class AccountAdapter extends SimpleAdapter {

        /**
         * Starts at 0, but no row is highlighted until setClick(true), because getView needs both
         * conditions.
         */
        private int mCurrentItem = 0;                   //选中第一个账号
        private boolean isClick = false;

        public AccountAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                              String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        /**
         * The size comes from mAccountsList, while getView reads names from list at the same
         * position.
         */
        public int getCount() {
            return mAccountsList.size();
        }

        public Object getItem(int position) {
            return mAccountsList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A row is inflated only when there is no recycled one; every view is reset below, so
            // a reused row keeps none of its old text, visibility or style.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        ResourceUtils.getLayoutId(mContext, "pj_manyaccounts_item"), null); //自定义条目的样式
            }
            // These fields are overwritten for each row that is bound, so after a layout pass they
            // point at the views of the last row drawn.
            mFrameTextView = (TextView) convertView.findViewById(ResourceUtils.getId(mContext, "pj_manyaccounts_username")); // 自定义条目的TextView
            LinearLayout mSpinnerLinearLayout = (LinearLayout) convertView.findViewById(ResourceUtils.getId(mContext, "pj_manyaccounts_item_ll"));
            mRecentlyTV = (TextView) convertView.findViewById(ResourceUtils.getId(mContext, "pj_manyaccounts_recently"));
            mFrameTextView.setText(list.get(position));
            // The recent label shows only on the first row; the else branch is needed because a
            // recycled row may still have it visible.
            if (position == 0) {
                mRecentlyTV.setVisibility(View.VISIBLE);
            } else {
                mRecentlyTV.setVisibility(View.GONE);
            }

            // The chosen row gets the pressed frame and red bold text; every other row gets the
            // normal frame and dark regular text.
            if (mCurrentItem == position && isClick) {
                mSpinnerLinearLayout.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "pj_manyaccount_item_frame_press"));
                mFrameTextView.setTextColor(Color.parseColor("#FD0238"));
                mFrameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                mSpinnerLinearLayout.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "pj_manyaccount_item_frame_normal"));
                mFrameTextView.setTextColor(Color.parseColor("#101010"));
                mFrameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            return convertView;
        }

        public void setCurrentItem(int currentItem) {
            mCurrentItem = currentItem;
        }

        public void setClick(boolean click) {
            isClick = click;
        }
    }


}
