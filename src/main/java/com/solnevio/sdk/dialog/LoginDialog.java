/*
 * Builds a tabbed dialog with four panes (one-key registration, free registration, account login
 * and phone/SMS login), and radio-button tabs swap which pane is visible. The constructor inflates
 * the layout, initView looks up each widget by resource name and wires the listeners, and initData
 * restores the saved agreement state and the username history. Each entry button validates its
 * inputs, saves acceptance of the service agreement to shared preferences, sets global username
 * fields, and hands a parameter map to a LoginTask that reports to the supplied LoginListener.
 * Account login picks registration, token verification or password login from the history, a
 * stored token and a preferences flag.
 */
package com.solnevio.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevio.sdk.Consts;
import com.solnevio.sdk.H5WebViewActivity;
import com.solnevio.sdk.PJSDK;
import com.solnevio.sdk.bean.UConfigs;
import com.solnevio.sdk.http.Api;
import com.solnevio.sdk.http.HttpListener;
import com.solnevio.sdk.http.HttpUtils;
import com.solnevio.sdk.listener.LoginListener;
import com.solnevio.sdk.task.LoginTask;
import com.solnevio.sdk.utils.FormVerifyUtils;
import com.solnevio.sdk.utils.Logger;
import com.solnevio.sdk.utils.ResourceUtils;
import com.solnevio.sdk.utils.StringUtils;
import com.solnevio.sdk.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widget fields stay unset until initView runs from the constructor, so every listener assumes
 * construction has finished.
 */
public class LoginDialog extends BaseDialog implements Serializable {
    /**
     * Log tag for the masked token-presence message and for SMS request failures.
     */
    private static String TAG = "LoginSdk";

    /**
     * Chooses the startup tab in initView: true shows the one-key tab and hides free registration,
     * and false hides the one-key tab and opens account login. initView unboxes it, so a null
     * value would throw there.
     */
    private Boolean mIsOneKeyButton;
    // 一键登陆注册
    private RadioButton mOneKeyButton;
    private RadioButton mRegisterButton;
    private RadioButton mLoginButton;
    private RadioButton mTelLoginButton;

    /**
     * The four RelativeLayout panes are exclusive: each tab listener sets exactly one of them
     * VISIBLE and hides the other three.
     */
    private RelativeLayout mOneKeyLayout;
    private EditText mOneKeyRegistUserName;
    private EditText mOneKeyRegistPassword;
    private CheckBox mOneKeyRegistAgreenment;
    private TextView mOneKeyRegistProtect;
    private Button mOneKeyRegistEntry;

    //自定义注册
    private RelativeLayout mRegisterLayout;
    private EditText mRegistUserName;
    private EditText mRegistPassword;
    private CheckBox mRegistAgreenment;
    private TextView mRegistProtect;
    private Button mRegistEntry;

    //账号登陆
    private RelativeLayout mLoginLayout;
    private EditText mLoginUserName;
    private ImageView mLoginExpand;
    private ListView mLoginHistory;
    private EditText mLoginPassword;
    private TextView mLoginEntry;
    private TextView mLoginForget;
    private CheckBox mLoginAgreenment;
    private TextView mLoginProtect;

    //手机号登陆
    private RelativeLayout mTelLayout;
    private EditText mTelLoginUserName;
    private EditText mTelLoginMsgCode;
    private TextView mTelLoginEntry;
    private Button mTelLoginGetMsgButton;
    private CheckBox mTelAgreenment;
    private TextView mTelProtect;

    //历史记录
    private List<String> mHistoryUserNameList;
    private ArrayAdapter<String> mHistoryUserNameAdapter;

    private LoginListener mLoginListener;

    /**
     * Opened in initData on the "agreenment" file and reused by every entry listener to store the
     * isAgreenment flag, so initData must have run before any click.
     */
    private SharedPreferences sp;
    /**
     * Reassigned from sp.edit() on each accepted click and applied immediately.
     */
    private SharedPreferences.Editor editor;


    /**
     * First history entry, or null when the history was empty. The account login listener treats
     * an empty value as "never logged in here" when deciding whether to register.
     */
    private String lastLoginUsername;

    /**
     * Sets the content view first because every later lookup needs the inflated layout. The
     * listener and mode flag are stored before initView because initView reads mIsOneKeyButton.
     */
    public LoginDialog(Context context, Boolean isOneKeyButton, LoginListener listener) {
        super(context);
        setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_login"));

        this.mLoginListener = listener;
        this.mIsOneKeyButton = isOneKeyButton;

        // Back closes the dialog and reports onCancel to the listener. Returning true consumes the
        // key, and other keys fall through unchanged.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();

                    if (mLoginListener != null) {
                        mLoginListener.onCancel();
                    }
                    return true;
                }
                return false;
            }
        });

        initView();
    }


    /**
     * Each view is found through a name that ResourceUtils resolves at runtime rather than through
     * generated id constants, so the layout must define every name used here.
     */
    private void initView() {
        //一键登陆 注册 账号登陆
        mOneKeyButton = (RadioButton) findViewById(ResourceUtils.getId(mContext, "pj_main_title_onekey"));
        mRegisterButton = (RadioButton) findViewById(ResourceUtils.getId(mContext, "pj_main_title_register"));
        mLoginButton = (RadioButton) findViewById(ResourceUtils.getId(mContext, "pj_main_title_login"));
        mTelLoginButton = (RadioButton) findViewById(ResourceUtils.getId(mContext, "pj_main_title_tel_login"));
        mOneKeyButton.setOnClickListener(mOneKeyButtonListener);
        mRegisterButton.setOnClickListener(mRegisterButtonListener);
        mLoginButton.setOnClickListener(mLoginButtonListener);
        mTelLoginButton.setOnClickListener(mTelLoginButtonListener);

        mOneKeyLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "pj_main_onekey_layout"));
        mOneKeyRegistUserName = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_onekey_regist_username"));
        mOneKeyRegistPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_onekey_regist_password"));
        mOneKeyRegistAgreenment = (CheckBox) findViewById(ResourceUtils.getId(mContext, "pj_main_onekey_regist_agreement"));
        mOneKeyRegistProtect = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_onekey_regist_protect"));
        mOneKeyRegistEntry = (Button) findViewById(ResourceUtils.getId(mContext, "pj_main_onekey_regist_entry"));

        // Prefills the one-key pane from UConfigs and makes both fields unfocusable so they can be
        // read but not edited. The entry listener reads UConfigs again, not these fields.
        mOneKeyRegistUserName.setText(UConfigs.onekeyUserName);
        mOneKeyRegistPassword.setText(UConfigs.onekeyPassword);

        //设置用户名和密码不可编辑
        mOneKeyRegistUserName.setFocusable(false);
        mOneKeyRegistUserName.setFocusableInTouchMode(false);
        mOneKeyRegistPassword.setFocusable(false);
        mOneKeyRegistPassword.setFocusableInTouchMode(false);

        mOneKeyRegistEntry.setOnClickListener(mOneKeyRegistEntryListener);
        // All four agreement links share mRegistProtectListener.
        mOneKeyRegistProtect.setOnClickListener(mRegistProtectListener);


        mRegisterLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_layout"));
        mRegistUserName = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_username"));
        mRegistPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_password"));
        mRegistAgreenment = (CheckBox) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_agreement"));
        mRegistProtect = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_protect"));
        mRegistEntry = (Button) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_entry"));

        mRegistEntry.setOnClickListener(mRegistEntryListener);
        mRegistProtect.setOnClickListener(mRegistProtectListener);


        mLoginLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "pj_main_login_layout"));
        mLoginUserName = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_login_username"));
        mLoginExpand = (ImageView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_expand"));
        mLoginHistory = (ListView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_userlist"));
        mLoginPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_login_password"));
        mLoginEntry = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_entry"));
        mLoginForget = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_forget"));
        mLoginAgreenment = (CheckBox) findViewById(ResourceUtils.getId(mContext, "pj_main_login_agreement"));
        mLoginProtect = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_protect"));

        mLoginEntry.setOnClickListener(mLoginEntryListener);
        mLoginForget.setOnClickListener(mLoginForgetListener);
        mLoginExpand.setOnClickListener(mLoginExpandListener);
        mLoginHistory.setOnItemClickListener(mLoginItemListener);
        mLoginProtect.setOnClickListener(mRegistProtectListener);

        //手机号登陆界面
        mTelLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "pj_main_tellogin_layout"));
        mTelLoginUserName = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_tellogin_username"));
        mTelLoginMsgCode = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_input_telcode"));

        mTelLoginEntry = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_tellogin_entry"));
        mTelLoginGetMsgButton = (Button) findViewById(ResourceUtils.getId(mContext, "pj_main_getcode"));
        mTelAgreenment = (CheckBox) findViewById(ResourceUtils.getId(mContext, "pj_main_tel_agreement"));
        mTelProtect = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_tel_protect"));

        mTelLoginEntry.setOnClickListener(mTelLoginEntryListener);
        mTelLoginGetMsgButton.setOnClickListener(mTelLoginGetMsgButtonListener);
        mTelProtect.setOnClickListener(mRegistProtectListener);


        //设置默认界面
        if (!mIsOneKeyButton) {
            // 不支持一键注册
            mOneKeyButton.setVisibility(View.GONE);
            // openOtherReg only decides whether the register tab shows; both branches open the
            // account login tab.
            if (UConfigs.openOtherReg == 0) {
                //不支持自由注册
                mRegisterButton.setVisibility(View.GONE);
                mLoginButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLoginButton.performClick();
                    }
                }, 50);
            } else {
                //支持自由注册
                mRegisterButton.setVisibility(View.VISIBLE);
                mLoginButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLoginButton.performClick();
                    }
                }, 50);
            }
        } else {
            //支持一键注册
            mOneKeyButton.setVisibility(View.VISIBLE);
            // Free registration is hidden whenever the one-key tab is offered.
            mRegisterButton.setVisibility(View.GONE);
            mOneKeyButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mOneKeyButton.performClick();
                }
            }, 50);
        }

        // Runs last because it writes into the views found above.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // One agreement flag covers all four panes: accepting in any pane ticks all four
        // checkboxes the next time a dialog is built.
        sp = mContext.getSharedPreferences("agreenment", Context.MODE_PRIVATE);
        boolean isAgreement = sp.getBoolean("isAgreenment", false);

        if (isAgreement) {
            mOneKeyRegistAgreenment.setChecked(true);
            mRegistAgreenment.setChecked(true);
            mLoginAgreenment.setChecked(true);
            mTelAgreenment.setChecked(true);
        }

        mHistoryUserNameList = Utils.getUserNameList();

        // With history, the newest username is prefilled, and if a token is stored for it the
        // password field gets the PJSDKPWD marker instead of a real password. The login listener
        // later recognises that marker and logs in with the token. Without history, the one-key
        // credentials are prefilled and the dropdown arrow is hidden.
        if (mHistoryUserNameList.size() > 0) {
            lastLoginUsername = mHistoryUserNameList.get(0);
            mLoginUserName.setText(lastLoginUsername);

            String token = Utils.getTokenByUserName(lastLoginUsername);
            if (!TextUtils.isEmpty(token)) {
                mLoginPassword.setText("PJSDKPWD");
            }
            mLoginExpand.setVisibility(View.VISIBLE);
        } else {
            mLoginUserName.setText(UConfigs.onekeyUserName);
            mLoginPassword.setText(UConfigs.onekeyPassword);
            mLoginExpand.setVisibility(View.GONE);
        }
        mHistoryUserNameAdapter = new ArrayAdapter<String>(mContext,
                ResourceUtils.getLayoutId(mContext, "pj_adapter_account_choose_item"), mHistoryUserNameList);

        // Only emptying the username clears the password. Partial edits leave a marker or typed
        // password in place.
        mLoginUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(s.toString())) {
                    mLoginPassword.setText("");
                }
            }
        });

        mLoginHistory.setAdapter(mHistoryUserNameAdapter);
    }

    //一键注册登陆
    private View.OnClickListener mOneKeyRegistEntryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String registuserName = UConfigs.onekeyUserName;
            String registpassWord = UConfigs.onekeyPassword;

            if (mOneKeyRegistAgreenment.isChecked()) {
                editor = sp.edit();
                editor.putBoolean("isAgreenment", true);
                editor.apply();

                Consts.LOGIN_USERNAME = registuserName;
                dismiss();
                UConfigs.isOneKeyAccount = true;
                QuickRegisterSuccessDialog dialog = new QuickRegisterSuccessDialog(PJSDK.getContext(), mLoginListener, registuserName, registpassWord);
                dialog.show();

            } else {
                Toast.makeText(mContext, "必须接受用户服务协议", Toast.LENGTH_SHORT).show();
            }
        }
    };

    //自定义注册登陆
    private View.OnClickListener mRegistEntryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String registuserName = mRegistUserName.getText().toString().trim();
            String registpassWord = mRegistPassword.getText().toString().trim();

            if (!FormVerifyUtils.checkUserName(registuserName)) {
                Toast.makeText(mContext, "请输入6-15位用户名", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // matches() requires the whole name to fit the class: letters, digits, comma,
                // underscore, at sign, dot and hyphen. Example: "player_01" passes and "player#1"
                // is rejected.
                Pattern p = Pattern.compile("[A-Za-z0-9,_@\\.-]+");
                Matcher m = p.matcher(registuserName);
                if (!m.matches()) {
                    Toast.makeText(mContext, "账号包含不合法字符", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (!FormVerifyUtils.checkPassword(registpassWord)) {
                Toast.makeText(mContext, "请输入6-30位密码", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Passwords may contain only ASCII letters and digits, so "abc123" passes and
                // "abc123!" is rejected.
                Pattern p = Pattern.compile("[A-Za-z0-9]+");
                Matcher m = p.matcher(registpassWord);
                if (!m.matches()) {
                    Toast.makeText(mContext, "密码不能包含特殊字符", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (mRegistAgreenment.isChecked()) {
                editor = sp.edit();
                editor.putBoolean("isAgreenment", true);
                editor.apply();
                Consts.LOGIN_USERNAME = registuserName;
                // doReg closes this dialog before starting the registration task.
                doReg(registuserName, registpassWord);
            } else {
                Toast.makeText(mContext, "必须接受用户服务协议", Toast.LENGTH_SHORT).show();
            }
        }
    };


    //协议弹框
    private View.OnClickListener mRegistProtectListener = new View.OnClickListener() {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when mContext is not an Activity
        // context.
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, H5WebViewActivity.class);
            intent.putExtra("url", "https://game-service.example/pages/agreement.htm");
            intent.putExtra("params", "?");
            intent.putExtra("url_type", 8);
            intent.putExtra("title", "用户服务协议");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    };

    //账号登陆
    private View.OnClickListener mLoginEntryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String loginuserName = mLoginUserName.getText().toString();
            String loginpassWord = mLoginPassword.getText().toString();
            // UConfigs.userName is set before any validation, so a rejected attempt still updates
            // it.
            UConfigs.userName = loginuserName;
            if (!FormVerifyUtils.checkUserName(loginuserName)) {
                Toast.makeText(mContext, "请输入6-15位用户名", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!FormVerifyUtils.checkPassword(loginpassWord)) {
                Toast.makeText(mContext, "请输入6-30位密码", Toast.LENGTH_SHORT).show();
                return;
            }

            if (mLoginAgreenment.isChecked()) {
                editor = sp.edit();
                editor.putBoolean("isAgreenment", true);
                editor.apply();
            } else {
                Toast.makeText(mContext, "必须接受用户服务协议", Toast.LENGTH_SHORT).show();
                return;
            }
            //获取用户手机内存token
            String userLoginToken = Utils.getTokenByUserName(loginuserName);
            Log.d(TAG, "登录token:" + (TextUtils.isEmpty(userLoginToken) ? "" : "***"));
            // Set on every attempt that passes validation, whichever branch follows.
            Consts.IS_REMEMBER_PASSWORD = true;
            // This local variable reads a different file, oneKeyRegister, and shadows the
            // agreement field sp for the rest of the method.
            SharedPreferences sp = mContext.getSharedPreferences("oneKeyRegister", Context.MODE_PRIVATE);
            boolean isOneKeyRegister = sp.getBoolean("isRegister", false);

            // Registration runs only when there is no history, the name equals the one-key name
            // and isRegister is false; for example, a fresh install submitting the prefilled
            // one-key credentials registers them. The token branch needs the name in history, the
            // password exactly equal to the PJSDKPWD marker, and a stored token. Any other case
            // sends the field text as the password, for example a real password typed for a saved
            // user.
            if (TextUtils.isEmpty(lastLoginUsername) && loginuserName.equals(UConfigs.onekeyUserName) && !isOneKeyRegister) {          //未进行过任何一键注册操作，登陆框用户名等于onekeyusername
                //执行注册接口
                Consts.LOGIN_USERNAME = loginuserName;
                doReg(loginuserName, loginpassWord);

            } else if (mHistoryUserNameList.contains(loginuserName) && TextUtils.equals(loginpassWord, "PJSDKPWD") && !StringUtils.isEmpty(userLoginToken)) {
                Logger.d("判断登录记录里是否有该username以及登录密码（token），都有的话做token验证");
                Consts.LOGIN_USERNAME = loginuserName;
                doTokenVerify(userLoginToken);

            } else {
                //普通账号密码登录
                doLogin(loginuserName, loginpassWord);
            }
        }
    };


    //忘记密码
    private View.OnClickListener mLoginForgetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the find-password page in H5WebViewActivity with url_type 4. The dialog stays
            // open.
            Intent i = new Intent(mContext, H5WebViewActivity.class);
            i.putExtra("url_type", 4);
            i.putExtra("url", "https://account-service.example/wap/user/findPassword.do");
            i.putExtra("title", "忘记密码");
            i.putExtra("params", "?");

            mContext.startActivity(i);
        }
    };

    //历史用户名listview显示
    private View.OnClickListener mLoginExpandListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the history list and swaps the arrow icon to match its state.
            if (mLoginHistory.getVisibility() == View.VISIBLE) {
                mLoginHistory.setVisibility(View.GONE);
                mLoginExpand.setImageResource(ResourceUtils.getDrawableId(mContext, "pj_expand_large_holo_light"));

            } else {
                mLoginExpand.setImageResource(ResourceUtils.getDrawableId(mContext, "pj_collapse_large_holo_light"));
                mLoginHistory.setVisibility(View.VISIBLE);

            }
        }
    };

    //登录账号选择item点击事件
    private AdapterView.OnItemClickListener mLoginItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Fills the username, puts the marker in the password field only when a token is
            // stored for that name (otherwise clears it), then collapses the list the same way the
            // toggle does. The non-empty name does not trigger the watcher's password clearing.
            String userName = (String) parent.getItemAtPosition(position);
            mLoginUserName.setText(userName);
            String userLoginToken = Utils.getTokenByUserName(userName);

            if (!TextUtils.isEmpty(userLoginToken)) {
                mLoginPassword.setText("PJSDKPWD");
            } else {
                mLoginPassword.setText("");
            }
            mLoginHistory.setVisibility(View.GONE);
            mLoginExpand.setImageResource(ResourceUtils.getDrawableId(mContext, "pj_expand_large_holo_light"));
        }
    };


    //一键注册选项卡切换
    private View.OnClickListener mOneKeyButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mOneKeyLayout.setVisibility(View.VISIBLE);
            mRegisterLayout.setVisibility(View.GONE);
            mLoginLayout.setVisibility(View.GONE);
            mTelLayout.setVisibility(View.GONE);
        }
    };

    //自定义注册选项卡切换
    private View.OnClickListener mRegisterButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mOneKeyLayout.setVisibility(View.GONE);
            mRegisterLayout.setVisibility(View.VISIBLE);
            mLoginLayout.setVisibility(View.GONE);
            mTelLayout.setVisibility(View.GONE);
        }
    };

    //账号登陆选项卡切换
    private View.OnClickListener mLoginButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mOneKeyLayout.setVisibility(View.GONE);
            mRegisterLayout.setVisibility(View.GONE);
            mLoginLayout.setVisibility(View.VISIBLE);
            mTelLayout.setVisibility(View.GONE);
        }
    };

    //手机登陆选项卡
    private View.OnClickListener mTelLoginButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mOneKeyLayout.setVisibility(View.GONE);
            mRegisterLayout.setVisibility(View.GONE);
            mLoginLayout.setVisibility(View.GONE);
            mTelLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Replaced by a new TimeCount on each accepted get-code tap. The failure callback reads this
     * field, so it acts on the latest timer.
     */
    private TimeCount time;
    /**
     * Shared by the get-code and entry listeners; each overwrites it from the phone field before
     * use.
     */
    private String telNumber;
    //手机登陆获取验证码
    private View.OnClickListener mTelLoginGetMsgButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            telNumber = mTelLoginUserName.getText().toString();
            if (telNumber != null && !telNumber.isEmpty() && FormVerifyUtils.checkMobile(telNumber)) {
                time = new TimeCount(60000, 1000);
                time.start();
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", telNumber);
                params.put("type", "1");
                HttpUtils.post("https://game-service.example/api2/user/getSmsCode.do", params, new HttpListener() {
                    @Override
                    public void onSuccess(JSONObject json, String msg) {
                        super.onSuccess(json, msg);
                        try {
                            // The code is compared to "1" ignoring case. Any other code only shows
                            // a failure toast, and the countdown keeps running.
                            if (json.getString("code").equalsIgnoreCase("1")) {
                                Toast.makeText(mContext, "短信发送成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "短信发送失败", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "获取短信验证码请求失败,errorCode:" + errorCode + ",errorMsg:" + errorMsg);
                        // cancel stops further ticks, and calling onFinish directly restores the
                        // button label, colour and clickability at once.
                        time.cancel(); // 请求失败，结束倒计时以便重新获取
                        time.onFinish();
                        // Pauses the thread that delivers this callback for 500 ms after the
                        // button is restored.
                        try {
                            TimeUnit.MILLISECONDS.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            } else {
                Toast.makeText(mContext, "格式有误，请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }

        }
    };

    //手机登陆点击事件
    private View.OnClickListener mTelLoginEntryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            telNumber = mTelLoginUserName.getText().toString();
            String telCode = mTelLoginMsgCode.getText().toString();
            if (!FormVerifyUtils.checkMobile(telNumber)) {
                Toast.makeText(mContext, "格式有误，请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            if (telCode != null && !TextUtils.isEmpty(telCode)) {
                if (mTelAgreenment.isChecked()) {
                    editor = sp.edit();
                    editor.putBoolean("isAgreenment", true);
                    editor.apply();
                } else {
                    Toast.makeText(mContext, "必须接受用户服务协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                Consts.LOGIN_USERNAME = telNumber;
                UConfigs.userName = telNumber;
                doTelLogin(telNumber, telCode);
                dismiss();
            } else {
                Toast.makeText(mContext, "请输入短信验证码", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /************************
     * 以下是业务
     **********************/
    // 账号密码登录
    private void doLogin(String userName, String password) {

        Map<String, String> params = new HashMap<String, String>();
        Consts.LOGIN_USERNAME = userName;
        //请求登陆接口
        params.put("userName", userName);
        params.put("password", password);
        new LoginTask(mContext, Api.LOGIN, params, mLoginListener, this).start();
    }

    //手机登录
    private void doTelLogin(String mobileNumber, String msgCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobileNumber);
        params.put("smsCode", msgCode);
        new LoginTask(mContext, Api.TEL_LOGIN, params, mLoginListener, this).start();
        mTelLoginMsgCode.setText("");

    }

    //token验证登录
    private void doTokenVerify(String loginToken) {
        Map<String, String> params = new HashMap<>();
        params.put("token", loginToken);
        new LoginTask(mContext, Api.TOKEN_VERIFY, params, mLoginListener, this).start();
    }


    /**
     * Dismisses before starting the task, unlike doLogin and doTokenVerify, which leave the dialog
     * open.
     */
    private void doReg(String userName, String password) {
        dismiss();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", userName);
        params.put("password", password);
        new LoginTask(mContext, Api.REG, params, mLoginListener, this).start();
    }

    /**
     * Public and null-guarded. Emptying the field also removes a PJSDKPWD marker, so the next
     * attempt cannot take the token branch.
     */
    public void cleanPassword() {
        if (mLoginPassword != null)
            mLoginPassword.setText("");
    }

    /*
     *定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        //计时完毕时触发
        @Override
        public void onFinish() {
            // Restores the label, clickability and red background that onTick replaced.
            mTelLoginGetMsgButton.setText("获取验证码");
            mTelLoginGetMsgButton.setClickable(true);
            mTelLoginGetMsgButton.setBackgroundColor(Color.parseColor("#d70c19"));
        }

        //计时过程显示
        @Override
        public void onTick(long millisUntilFinished) {
            mTelLoginGetMsgButton.setTextSize(13);
            mTelLoginGetMsgButton.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "pj_button_grey"));
            mTelLoginGetMsgButton.setClickable(false);
            // Integer division drops the fraction: 59870 ms left shows "(59) 秒后重发" and 870 ms left
            // shows "(0) 秒后重发".
            mTelLoginGetMsgButton.setText("(" + millisUntilFinished / 1000 + ") 秒后重发");
        }
    }


}
