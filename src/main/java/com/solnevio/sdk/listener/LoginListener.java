/*
 * Every callback has an empty default body, so a subclass overrides only the ones it needs.
 */
package com.solnevio.sdk.listener;

import com.solnevio.sdk.bean.UserBean;

public class LoginListener {
    /*
  登录成功
 */
    public void onSuccess(UserBean userBean) {

    }

    /*
      登录失败
     */
    public void onFailure() {

    }

    /*
      登录取消
     */
    public void onCancel() {

    }

    /*
   用户注册
   */
    public void onRegister(UserBean userBean) {

    }
}
