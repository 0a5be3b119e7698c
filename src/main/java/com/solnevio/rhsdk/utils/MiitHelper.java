/*
 * Requests supplementary device identifiers from the MSA library and hands them to a callback as
 * one JSON string. getDeviceIds starts the library with this object as listener and logs any known
 * failure code. The library later calls OnSupport, which packs the support flag and the OAID, VAID
 * and AAID values into JSON. It then passes that text to the AppIdsUpdater given at construction.
 * A null supplier produces no callback.
 */
package com.solnevio.rhsdk.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import org.json.JSONException;
import org.json.JSONObject;

public class MiitHelper implements IIdentifierListener  {
    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }

    /**
     * May be null; OnSupport then still builds the JSON but delivers nothing.
     */
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback)
    {
        _listener = callback;
    }


    /**
     * 获取OAID等补充设备标识符
     * 对应接口的错误码说明：
     * 1008611：不支持的设备厂商 1008612：不支持的设备 1008613：加载配置文件出错
     * 1008614：获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程 1008615：反射调用出错
     */

    public void getDeviceIds(Context cxt) {
        long timeb = System.currentTimeMillis();
        int nres = CallFromReflect(cxt);
        long timee = System.currentTimeMillis();
        long offset = timee - timeb;
        if (nres == 1008612) {
            Log.e("PJJUHE", "MSA不支持的设备");
        } else if (nres == 1008613) {
            Log.e("PJJUHE", "MSA加载配置文件出错");
        } else if (nres == 1008611) {
            Log.e("PJJUHE", "MSA不支持的设备厂商");
        } else if (nres == 1008614) {
            Log.e("PJJUHE", "MSA获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (nres == 1008615) {
            Log.e("PJJUHE", "MSA反射调用出错");
        }
    }

    private int CallFromReflect(Context cxt) {
        // Registers this object as the listener; the returned int is the status code that
        // getDeviceIds checks.
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    // 未使用，始终返回0
    private int DirectCall(Context cxt) {
        return 0;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        // org.json drops a key whose value is null, so a missing id is simply absent from the
        // text.
        JSONObject json = new JSONObject();
        try {
            json.put("support",isSupport);
            json.put("OAID",oaid);
            json.put("VAID",vaid);
            json.put("AAID",aaid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String idstext = json.toString();

        if(this._listener != null) {
            this._listener.OnIdsAvalid(idstext);
        }
    }

}
