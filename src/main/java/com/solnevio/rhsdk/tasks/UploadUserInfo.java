/*
 * Uploads the player's role data in the background. It merges the shared public parameters from
 * SdkUtils with the UserExtraData role fields and the current token, then sends them to
 * UConfigs.UPLOAD_INFO. The outcome is only logged; no SDK callback is made.
 */
package com.solnevio.rhsdk.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.UConfigs;
import com.solnevio.rhsdk.bean.UToken;
import com.solnevio.rhsdk.bean.UserExtraData;
import com.solnevio.rhsdk.utils.HttpUtils;
import com.solnevio.rhsdk.utils.RHLogger;
import com.solnevio.rhsdk.utils.SdkUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传用户信息
 */
public class UploadUserInfo extends AsyncTask<UserExtraData, Void, String> {


    @Override
    protected void onPreExecute() {
        RHLogger.getInstance().d("上传用户信息..");
    }

    @Override
    protected String doInBackground(UserExtraData... params) {
        UserExtraData uData = params[0];
        // The map returned by getPublicParams is filled in place, and no "sign" entry is added
        // before sending.
        Map<String, String> details = SdkUtils.getPublicParams();
        details.put("roleId", uData.getRoleID());
        details.put("roleName", uData.getRoleName());
        details.put("roleLever", uData.getRoleLevel());
        details.put("roleServerId", uData.getServerID());
        details.put("roleServer", uData.getServerName());
        details.put("roleMoney", uData.getMoneyNum());
        // The data type is turned into a string by concatenation with an empty string.
        details.put("type", uData.getDataType() + "");

        UToken oToken = RHSDK.getInstance().getUToken();
        // When no one is logged in, "token" is sent as an empty string, so the key is always
        // present.
        if (oToken != null) {
            details.put("token", oToken.getToken());
        } else {
            details.put("token", "");
        }

        return HttpUtils.httpGet(UConfigs.UPLOAD_INFO, details);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // An empty reply counts as a failure. Only code 1 counts as success; a missing code reads
        // as 0 through optInt and is logged as a failure.
        if (TextUtils.isEmpty(result)) {
            RHLogger.getInstance().d("上传用户信息失败");
        } else {
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                if (code == 1) {
                    RHLogger.getInstance().d("上传用户信息成功");
                } else {
                    RHLogger.getInstance().d("上传用户信息失败");
                }
            } catch (JSONException e) {
                RHLogger.getInstance().d("上传用户信息异常");
                e.printStackTrace();
            }
        }
    }
}
