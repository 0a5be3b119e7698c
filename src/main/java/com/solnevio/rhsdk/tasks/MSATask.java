/*
 * Reads device identifiers through MiitHelper on a background thread and stores the "OAID" value
 * from the returned JSON in UConfigs.MSA_IMEI. The task's result and onPostExecute carry nothing.
 * Callers read the field after the callback fires.
 */
package com.solnevio.rhsdk.tasks;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.UConfigs;
import com.solnevio.rhsdk.utils.MiitHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MSATask extends AsyncTask<Void,Void,String> {

    @Override
    protected String doInBackground(Void... arg0) {
        initMSASDK();
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

    }


    private static void initMSASDK(){
        Log.d("PJJUHE","MSATask_initMSASDK");
        try {
            // The callback receives a JSON string. A missing "OAID" key or bad JSON throws
            // JSONException, which is only printed, so MSA_IMEI keeps its previous value.
            MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(@NonNull String ids) {
                    try {
                        JSONObject object = new JSONObject(ids);
                        UConfigs.MSA_IMEI = object.getString("OAID");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            miitHelper.getDeviceIds(RHSDK.getInstance().getApplication());
        } catch (Exception e) {
            // Any failure while creating the helper or requesting ids is logged, and the task
            // still completes normally.
            Log.e("YHJUHE", "initMSASDK,errorMsg:" + e.getMessage());
        }

    }
}
