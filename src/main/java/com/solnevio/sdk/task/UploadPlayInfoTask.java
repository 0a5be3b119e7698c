/*
 * Sends the current game role's details to the report endpoint and passes the outcome back to an
 * optional listener. start() combines the RoleInfo fields with the session uid, a millisecond
 * timestamp and the token for the current username. It then posts them and maps the HTTP callbacks
 * onto the listener. A server failure and an exception both reach the listener as onFailure with
 * only the message, and the failure code is dropped.
 */
package com.solnevio.sdk.task;

import com.solnevio.sdk.Consts;
import com.solnevio.sdk.bean.RoleInfo;
import com.solnevio.sdk.http.HttpListener;
import com.solnevio.sdk.http.HttpUtils;
import com.solnevio.sdk.listener.UploadPlayInfoListener;
import com.solnevio.sdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description：上传游戏角色相关信息
 * PackageName：com.solnevio.sdk.task
 */
public class UploadPlayInfoTask  implements BaseTask{
    private RoleInfo mRoleInfo;
    private UploadPlayInfoListener mListener;

    public UploadPlayInfoTask(RoleInfo roleInfo, UploadPlayInfoListener listener) {
        mRoleInfo = roleInfo;
        mListener = listener;
    }

    @Override
    public void start() {
        // The timestamp is milliseconds since the epoch sent as a decimal string, for example
        // "1700000000000".
        long time = System.currentTimeMillis();
        String time_stamp = String.valueOf(time);

        Map<String, String> params = new HashMap<String, String>();
        params.put("roleId", mRoleInfo.getRoleId());
        params.put("roleName", mRoleInfo.getRoleName());
        // Numeric fields become strings by concatenation, so a level of 12 is sent as "12".
        params.put("roleLever", mRoleInfo.getRoleLevel() + "");
        params.put("roleServerId", mRoleInfo.getRoleServerId());
        params.put("roleServer", mRoleInfo.getRoleServer());
        params.put("roleMoney", mRoleInfo.getRoleMoney() + "");
        params.put("extra","");
        params.put("uid",Consts.CUR_UID);
        params.put("ts",time_stamp);
        params.put("token", Utils.getTokenByUserName(Consts.CUR_USERNAME));//token

        HttpUtils.post("https://sdk-gateway.example/report/role.do", params, new HttpListener() {

            @Override
            public void onSuccess(JSONObject json,String msg) {
                // The base handler runs before the listener in each of the three callbacks.
                super.onSuccess(json,msg);
                // The listener may be null, in which case the report is sent and its result is
                // discarded.
                if(mListener != null){
                    mListener.onSuccess(msg);
                }
            }

            @Override
            public void onFailure(String code, String errorMsg) {
                super.onFailure(code, errorMsg);
                if(mListener != null){
                    mListener.onFailure(errorMsg);
                }
            }

            @Override
            public void onException(String errorMsg) {
                super.onException(errorMsg);
                if(mListener != null){
                    mListener.onFailure(errorMsg);
                }
            }
        });
    }
}
