// The start example: it does the engine's part and no more. It starts the stand-in platform
// server, lets Android (Robolectric) create RHApplication and AppActivity, makes the Lua scripts'
// calls on SDKManager, acts for the player in the dialogs and pages that appear, and prints what
// each Lua handler receives. Run: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.ralvarex.game.SDKManager;
import com.solnevio.sdk.H5WebViewActivity;
import com.solnevio.sdk.dialog.ExitGameDialog;
import com.solnevio.sdk.dialog.LoginDialog;
import com.solnevio.sdk.dialog.QuickRegisterSuccessDialog;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.ExampleHosts;
import stubs.NoExit;
import stubs.PlatformServer;
import stubs.Pump;

/**
 * RobolectricTestRunner runs this on a simulated Android runtime, so AppActivity, the dialogs and
 * the WebView are all created in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    // the Lua function handles the game's scripts hand over
    private static final int INIT = 1, LOGIN = 2, LOGOUT = 3, PAY = 4, EXIT = 5, SWITCH = 6;
    /**
     * Counts the Lua calls already printed for each handle; the array has 7 slots so the handles 1
     * to 6 index it directly, and slot 0 is unused.
     */
    private final int[] printed = new int[7];

    /**
     * The steps are strictly ordered: each print or dialog wait blocks until the previous SDK
     * action has produced its callback or window.
     */
    @Test
    public void start() throws Exception {
        // Started first and stopped only at the end, so it is running for every step.
        PlatformServer server = PlatformServer.start();
        ExampleHosts.install();
        NoExit.install();
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the activity is built, so permission checks made
        // during its creation already see them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // setup() drives the activity through create, start and resume.
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        // All handlers are registered before initSDK, so no callback can arrive before its handle
        // is set.
        SDKManager sdk = SDKManager.getInstance();
        sdk.setInitHandler(INIT);
        sdk.setLoginHandler(LOGIN);
        sdk.setLogoutHandler(LOGOUT);
        sdk.setPayHandler(PAY);
        sdk.setExitHandler(EXIT);
        sdk.setSwitchAccountHandler(SWITCH);
        sdk.initSDK(INIT);
        // Blocks for up to 60 seconds until the INIT handle records a call that has not been
        // printed yet.
        print("init", INIT);

        // the player takes the one-key account the login dialog offers
        Dialog login = dialog(LoginDialog.class);
        ((CheckBox) login.findViewById(id(activity, "pj_main_onekey_regist_agreement"))).setChecked(true);
        // The agreement box is checked first, then the one-key entry is clicked.
        login.findViewById(id(activity, "pj_main_onekey_regist_entry")).performClick();
        dialog(QuickRegisterSuccessDialog.class).findViewById(id(activity, "pj_quick_register_entry")).performClick();
        print("login", LOGIN);

        sdk.setGameRoleInfo("{\"dataType\":3,\"serverID\":\"1\",\"serverName\":\"烈焰之城\",\"roleID\":\"r1001\","
                + "\"roleName\":\"勇者\",\"roleLevel\":\"1\",\"moneyNum\":\"0\",\"gameName\":\"example\"}");
        // Nothing answers the role report, so the pump simply runs for a fixed 2 seconds, within
        // its 5-second limit.
        long until = System.currentTimeMillis() + 2000;
        Pump.until(() -> System.currentTimeMillis() > until, 5000);
        System.out.println("role info: (submitExtraData answers no Lua handler)");

        // the cashier page opens; the player pays there and its script reports it through "rhsdk"
        sdk.pay("{\"productId\":\"p6\",\"productName\":\"60元宝\",\"price\":6,\"cpOrderID\":\"cp" + System.currentTimeMillis()
                + "\",\"roleId\":\"r1001\",\"roleName\":\"勇者\",\"serverId\":\"1\",\"serverName\":\"烈焰之城\"}", PAY);
        // A one-element array, so the lambda can store the intent it finds.
        Intent[] cashier = new Intent[1];
        // Each pass takes the next started intent; any intent that does not target
        // H5WebViewActivity is consumed and skipped.
        Pump.until(() -> (cashier[0] = shadowOf(app).getNextStartedActivity()) != null
                && H5WebViewActivity.class.getName().equals(cashier[0].getComponent().getClassName()), 30000);
        // Builds the cashier activity from the exact intent the SDK started.
        Activity page = Robolectric.buildActivity(H5WebViewActivity.class, cashier[0]).setup().get();
        // The first WebView in a depth-first search of the page's view tree.
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        ((H5WebViewActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("rhsdk")).onPaymentSuccess();
        print("pay", PAY);

        sdk.logout();
        print("logout", LOGOUT);

        // the player confirms in the exit dialog; NoExit stops the System.exit that follows
        sdk.exit(EXIT);
        // Clicking the sure button of the exit dialog.
        dialog(ExitGameDialog.class).findViewById(id(activity, "pj_exit_sure_tv")).performClick();
        print("exit", EXIT);
        server.stop();
    }

    /**
     * Returns a copy, so later additions to the bridge's list do not change a list being read; a
     * handle with no calls yields an empty list.
     */
    private static List<String> calls(int handler) {
        List<String> list = Cocos2dxLuaJavaBridge.CALLS.get(handler);
        return list == null ? Collections.<String>emptyList() : new ArrayList<String>(list);
    }

    /**
     * Prints only the calls new since the last print. For example, printed[PAY] is 0 and the list
     * grows to 1, so element 0 is printed and printed[PAY] becomes 1.
     */
    private void print(String step, int handler) {
        Pump.until(() -> calls(handler).size() > printed[handler], 60000);
        List<String> all = calls(handler);
        System.out.println(step + ": " + String.join(" ", all.subList(printed[handler], all.size())));
        printed[handler] = all.size();
    }

    /**
     * Waits up to 30 seconds until the latest dialog is of the wanted type and is showing, then
     * returns it.
     */
    private static Dialog dialog(Class<? extends Dialog> type) {
        Pump.until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing(), 30000);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Resolves a view id by name in the activity's package; Resources.getIdentifier returns 0 when
     * no such id exists.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, or null if
     * there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        // The instanceof test in the loop condition means views that are not groups are never
        // descended into.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
