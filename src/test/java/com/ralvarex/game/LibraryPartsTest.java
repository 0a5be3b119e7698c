/*
 * Exercises four SDK pieces directly, outside the game flow: the exit dialog, the permission hint
 * dialog, and the ad and notice stores. Each dialog test builds a fresh dialog for each button,
 * takes it from ShadowDialog as the latest one shown, clicks the button and checks that the dialog
 * closed. Both listeners append to the shared calls list, so the final assert checks which
 * callbacks fired and in what order. The store tests write rows and read counts back. The ad test
 * switches Consts.CUR_USERNAME to show that AdDao's reads depend on the current user.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.solnevio.rhsdk.interfaces.GameExitDialogListener;
import com.solnevio.rhsdk.ui.GameExitDialog;
import com.solnevio.sdk.Consts;
import com.solnevio.sdk.bean.AdPopBean;
import com.solnevio.sdk.dialog.JurisdictionDialog;
import com.solnevio.sdk.utils.AdDao;
import com.solnevio.sdk.utils.NoticeDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LibraryPartsTest extends GameTest {
    /**
     * Filled by each test's listener. JUnit creates a new instance for each test method, so
     * entries never carry over from one test to another.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void gameExitDialogAnswersSureAndCancel() {
        GameExitDialogListener listener = new GameExitDialogListener() {
            @Override public void onSure() { calls.add("sure"); }
            @Override public void onCancel() { calls.add("cancel"); }
        };
        // A new dialog is built on each pass because the clicked one is dismissed. The order of
        // the two ids is what makes the expected order sure, then cancel.
        for (int button : new int[] {920722, 920723}) {
            new GameExitDialog(activity, listener);
            Dialog shown = ShadowDialog.getLatestDialog();
            shown.getWindow().findViewById(button).performClick();
            assertFalse(shown.isShowing());
        }
        assertEquals(List.of("sure", "cancel"), calls);
    }

    @Test
    public void jurisdictionDialogAnswersOpenAndOver() {
        JurisdictionDialog.JurisdHintListener listener = new JurisdictionDialog.JurisdHintListener() {
            @Override public void open() { calls.add("open"); }
            @Override public void over() { calls.add("over"); }
        };
        for (String button : new String[] {"tv_open", "iv_delete"}) {
            // The hint text passed to the constructor is expected to appear unchanged in
            // hint_text.
            new JurisdictionDialog(activity, "请开启悬浮窗权限", listener).initView();
            Dialog shown = ShadowDialog.getLatestDialog();
            assertEquals("请开启悬浮窗权限", ((TextView) view(shown, "hint_text")).getText().toString());
            click(shown, button);
            assertFalse(shown.isShowing());
        }
        assertEquals(List.of("open", "over"), calls);
    }

    @Test
    public void adDaoKeepsEachUsersUnopenedAds() {
        Consts.CUR_USERNAME = "player01";
        AdDao ads = new AdDao(activity);
        for (String id : new String[] {"1", "2", "3"}) {
            AdPopBean bean = new AdPopBean();
            bean.id = id;
            bean.title = "ad" + id;
            ads.add(bean);
        }
        assertEquals(3, ads.query().size());
        // As the asserts below show, after these two updates only ad 3 is left in query(). The pop
        // count for ad 1 reads back as 5, and queryExist reports 1 for ad 2.
        ads.updateStatus("1", 5, 0);
        ads.updateStatus("2", 1, 1);
        assertEquals("ad3", ads.query().get(0).title);
        assertEquals(1, ads.query().size());
        assertEquals(5, ads.queryPopCount("1"));
        assertEquals(1, ads.queryExist("2"));
        // Under another user name, query() returns nothing and queryExist reports 0, even for ad
        // 3, which was never updated.
        Consts.CUR_USERNAME = "twin01";
        assertEquals(0, ads.query().size());
        assertEquals(0, ads.queryExist("3"));
    }

    @Test
    public void noticeDaoCountsUnreadNotices() {
        NoticeDao notices = new NoticeDao(activity);
        notices.add("player01", "n1", "nav1", "2026-01-01");
        notices.add("player01", "n2", "nav2", "2026-01-02");
        notices.add("twin01", "n1", "nav1", "2026-01-01");
        // Only player01's two rows are counted. twin01's row with the same notice values is left
        // out.
        assertEquals(2, notices.query("player01"));
        assertEquals(1, notices.query("player01", "nav1"));
        // Marking player01's nav1 notice read drops the unread count from 2 to 1. Deleting n2 then
        // brings it to 0, while getCount still sees twin01's row and the read nav1 row, which
        // gives 2.
        notices.updateStatus("player01", "nav1");
        assertEquals(0, notices.query("player01", "nav1"));
        assertEquals(1, notices.query("player01"));
        notices.delete("player01", "n2", "nav2", "2026-01-02");
        assertEquals(0, notices.query("player01"));
        assertEquals(2, notices.getCount());
    }
}
