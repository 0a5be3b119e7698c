/*
 * Asks for the password of the account in loginData and logs in with it. The login button reads
 * user.userName from loginData and checks the typed password with FormVerifyUtils.checkPassword.
 * If the password passes, doLogin sends name and password to Api.LOGIN through a LoginTask. The
 * back key and the close button both close the dialog and report onCancel. configurationView can
 * replace the title with an image or text taken from the cached configuration JSON, which Gson
 * parses.
 */
package com.solnevio.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.solnevio.sdk.Consts;
import com.solnevio.sdk.http.Api;
import com.solnevio.sdk.http.response.ConfigurationResponse;
import com.solnevio.sdk.listener.LoginListener;
import com.solnevio.sdk.task.LoginTask;
import com.solnevio.sdk.utils.AppCacheUtils;
import com.solnevio.sdk.utils.FormVerifyUtils;
import com.solnevio.sdk.utils.ResourceUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OverHalfYearDialog extends BaseDialog implements Serializable{
    private static String TAG = "gamesdk";
    private ImageButton mTitleClose;                            //标题关闭
    /**
     * Must hold a user object with a userName string; it is read when the login button is tapped.
     */
    private JSONObject  mLoginData;                      // 登录数据
    private TextView mLoginEntry;                      // 登录入口
    private EditText mLoginPassword;                   // 登录密码
    private LoginListener mLoginListener;
    private ImageView mTitleIcon;
    private TextView mTitleText;
    private TextView mTextView;



    public OverHalfYearDialog(Context context, JSONObject loginData, LoginListener loginListener) {
        super(context);
        setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_bindtel_overhalfyear"));
        mLoginListener = loginListener;
        mLoginData = loginData;              //账号信息初始值
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Unlike the other dialogs in this package, BACK here closes the dialog and
                // reports onCancel when a listener is set.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    if (mLoginListener != null) {
                        mLoginListener.onCancel();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        initView();
    }

    private void initView() {
        mTitleIcon = (ImageView) findViewById(ResourceUtils.getId(mContext, "pj_main_title_icon"));
        mTitleText = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_title_text"));
        mTitleClose = (ImageButton) findViewById(ResourceUtils.getId(mContext, "pj_main_title_close"));
        mLoginEntry = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_bindtel_overhalfyear_tellogin_entry"));
        mLoginPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_overhalfyear_login_password"));
        mTextView = (TextView) findViewById(ResourceUtils.getId(mContext, "overhalfyear_textView"));
        mTextView.setText(Html.fromHtml("忘记密码？请与 <font color='#ff0000'>人工客服</font> 联系，提供手机号绑定的账号全称或所玩过的游戏信息。"));
        mLoginEntry.setOnClickListener(mOverHalfYearLoginListener);
        mTitleClose.setOnClickListener(mTitleCloseListener);
        // Runs after all views are found, because it changes the visibility of the title icon and
        // title text.
        configurationView();
    }

    private View.OnClickListener mOverHalfYearLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String userName = null;
            try {
                // If user or its userName is missing, the stack trace is printed and userName
                // stays null for the login call.
                userName = mLoginData.getJSONObject("user").getString("userName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String password = mLoginPassword.getText().toString();
            // A rejected password shows the toast and returns; no request is sent.
            boolean pw = FormVerifyUtils.checkPassword(password);
            if (!pw) {
                Toast.makeText(mContext, "请输入6-30位密码", Toast.LENGTH_SHORT).show();
                return;
            }

            doLogin(userName,password);
        }
    };

    /**
     * The dialog is not dismissed here; it is passed to LoginTask as the last argument.
     */
    private void doLogin(String userName, String password) {
        Map<String, String> params = new HashMap<>();
        // Unlike the selectLogin call in ChooseAccountDialog, this posts to Api.LOGIN with only
        // name and password, and no phone number.
        String apiUrl = Api.LOGIN;
        // LoginingDialog shows this global as the account name.
        Consts.LOGIN_USERNAME = userName;          //将账号的存入
        params.put("userName", userName);
        params.put("password", password);
        new LoginTask(
                mContext,
                apiUrl,
                params,
                mLoginListener,
                this
        ).start();
    }

    private View.OnClickListener mTitleCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cancel callback fires before the dialog is dismissed.
            mLoginListener.onCancel();
            dismiss();
        }
    };
    /**
     * 如果配置接口有返回具体在标题说明内容，需要配置上
     */
    private void configurationView(){
        // When the cached configuration is empty or absent, the title keeps its layout default.
        String configuration = AppCacheUtils.get(mContext).getString("configuration");
        if(!TextUtils.isEmpty(configuration)){
            Gson gson = new Gson();
            ConfigurationResponse configurationResponse = gson.fromJson(configuration, ConfigurationResponse.class);
            // This needs a non-null title object; an image wins over text, and if both are empty
            // the title views are left as they are.
            if(configurationResponse!=null&&configurationResponse.getData().title!=null){
                String img = configurationResponse.getData().title.img;
                String text = configurationResponse.getData().title.text;
                if(!TextUtils.isEmpty(img)){
                    mTitleIcon.setVisibility(View.VISIBLE);
                    mTitleText.setVisibility(View.GONE);
                    // Glide shows pj_icon_default if loading fails, cross-fades the image in and
                    // caches the transformed result on disk.
                    Glide.with(mContext).load(img)
                            .error(ResourceUtils.getDrawableId(mContext,"pj_icon_default"))
                            .crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(mTitleIcon);
                }else if(!TextUtils.isEmpty(text)){
                    mTitleText.setVisibility(View.VISIBLE);
                    mTitleIcon.setVisibility(View.GONE);
                    mTitleText.setText(text);
                }
            }
        }
    }
}
