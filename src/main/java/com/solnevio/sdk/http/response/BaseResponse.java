/*
 * Generic envelope whose data field takes the type T chosen by each caller.
 */
package com.solnevio.sdk.http.response;

/**
 * 接口返回的通用结构 {"code":..,"msg":..,"data":..}
 */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;

    public T getData() {
        return data;
    }
}
