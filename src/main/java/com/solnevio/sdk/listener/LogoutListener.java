/*
 * Single-method callback interface; onLogout takes no arguments and returns nothing.
 */
package com.solnevio.sdk.listener;

public interface LogoutListener {

    void onLogout();
}
