/*
 * Binds BaseResponse's type parameter to ConfigurationBean for configuration responses.
 */
package com.solnevio.sdk.http.response;

import com.solnevio.sdk.bean.ConfigurationBean;

public class ConfigurationResponse extends BaseResponse<ConfigurationBean> {
}
