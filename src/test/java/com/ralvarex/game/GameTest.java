/*
 * Base for the game tests, run under Robolectric. Before each test it starts the platform server
 * stub, installs ExampleHosts and NoExit, grants phone and storage permissions, builds AppActivity
 * through setup and registers handler ids 1 to 6 with SDKManager, so SDK answers are recorded per
 * id in the Lua bridge's CALLS. The helpers read those calls, wait for dialogs, find views by
 * resource name, run the account login, find the float view and answer permission requests. Their
 * waits poll through Pump.until, mostly with a 30000 ms cap, and the server is stopped after each
 * test.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solnevio.sdk.dialog.LoginDialog;
import com.solnevio.sdk.utils.ResourceUtils;
import com.solnevio.sdk.widget.ConfigurableFloatView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.ExampleHosts;
import stubs.NoExit;
import stubs.PlatformServer;
import stubs.Pump;

/** The game as Android and the Lua scripts run it, against the stand-in platform server. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * The handler ids are the keys of Cocos2dxLuaJavaBridge.CALLS that lua() reads, so each kind
     * of answer is recorded separately.
     */
    protected static final int INIT = 1, LOGIN = 2, LOGOUT = 3, PAY = 4, EXIT = 5, SWITCH = 6;

    protected PlatformServer server;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    protected SDKManager sdk;

    @Before
    public void startGame() throws Exception {
        // The server and the stubs come first, and permissions are granted before the activity is
        // built, so anything the activity does during setup already sees them.
        server = PlatformServer.start();
        ExampleHosts.install();
        NoExit.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        sdk = SDKManager.getInstance();
        // From here on, SDK answers for each action go to its own id; luaCall waits on these ids.
        sdk.setInitHandler(INIT);
        sdk.setLoginHandler(LOGIN);
        sdk.setLogoutHandler(LOGOUT);
        sdk.setPayHandler(PAY);
        sdk.setExitHandler(EXIT);
        sdk.setSwitchAccountHandler(SWITCH);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What the Lua function got, one JSON string a call. */
    protected static List<String> lua(int handler) {
        List<String> calls = Cocos2dxLuaJavaBridge.CALLS.get(handler);
        // An id that was never called has no list, and an empty one is returned instead, so
        // callers can use size() and isEmpty() directly.
        return calls == null ? Collections.<String>emptyList() : calls;
    }

    /** Waits for the count-th call of the Lua function and returns it. */
    protected static JSONObject luaCall(int handler, int count) throws Exception {
        // count is 1-based: count 1 waits for at least one call and reads index 0.
        Pump.until(() -> lua(handler).size() >= count, 30000);
        return new JSONObject(lua(handler).get(count - 1));
    }

    /** initSDK as the Lua scripts call it; the init handler gets success. */
    protected void initGame() throws Exception {
        sdk.initSDK(INIT);
        // Waits up to 30 s for the first init answer, so a failed init stops the test here.
        assertEquals("success", luaCall(INIT, 1).getString("result"));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T waitDialog(Class<T> type) {
        // Only the most recent dialog counts, and it must be both of the type and showing; an
        // older dialog of that type under a newer one does not match.
        Pump.until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing(), 30000);
        return (T) ShadowDialog.getLatestDialog();
    }

    protected <T extends View> T view(Dialog dialog, String id) {
        // The id is looked up by resource name through the activity, and the result is cast to
        // whatever type the caller expects.
        return dialog.findViewById(ResourceUtils.getId(activity, id));
    }

    protected void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
    }

    protected void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    /** The player logs in on the account tab of the login dialog that init opened. */
    protected JSONObject login(String userName, String password) throws Exception {
        LoginDialog dialog = waitDialog(LoginDialog.class);
        click(dialog, "pj_main_title_login");
        type(dialog, "pj_main_login_username", userName);
        type(dialog, "pj_main_login_password", password);
        ((CheckBox) view(dialog, "pj_main_login_agreement")).setChecked(true);
        click(dialog, "pj_main_login_entry");
        // Waits for the next LOGIN call, one past the current count, so that several logins in one
        // test each get their own answer.
        return luaCall(LOGIN, lua(LOGIN).size() + 1);
    }

    /** The channel's float view on the activity's window, or null. */
    protected ConfigurableFloatView floatView() {
        // Returns the first ConfigurableFloatView among the views added to the activity's window
        // manager.
        for (View view : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            if (view instanceof ConfigurableFloatView) {
                return (ConfigurableFloatView) view;
            }
        }
        return null;
    }

    /** The player answers Android's permission dialog for this request; Android hands the result to AppActivity. */
    protected String[] answerPermissions(int requestCode, int result) {
        // Waits until the last permission request carries this request code, so an earlier request
        // is not answered by mistake.
        Pump.until(() -> shadowOf(activity).getLastRequestedPermission() != null
                && shadowOf(activity).getLastRequestedPermission().requestCode == requestCode, 30000);
        String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[permissions.length];
        // Every requested permission gets the same result, for example PERMISSION_GRANTED for all
        // of them.
        Arrays.fill(results, result);
        // Robolectric records the permission request as an activity started for result; answering
        // it with the platform's permission-name and permission-result extras delivers the outcome
        // to AppActivity.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return permissions;
    }
}
