/*
 * Logs in, then sends three role reports with dataType 2, 3 and 4. Only the report with dataType 3
 * turns UConfigs.isInTheGame on. Reports reach the platform's /api/userStat and /report/role.do.
 * After 60 seconds of main-looper time the play-time stat request repeats without a new role
 * report.
 */
package com.ralvarex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solnevio.rhsdk.bean.UConfigs;

import java.time.Duration;

import org.junit.Test;

import stubs.Pump;

public class RoleInfoTest extends GameTest {

    /**
     * Only dataType and level vary; the level is sent as a JSON string, like the other role
     * fields.
     */
    static String role(int dataType, int level) {
        return "{\"dataType\":" + dataType + ",\"serverID\":\"1\",\"serverName\":\"烈焰之城\",\"roleID\":\"r1001\","
                + "\"roleName\":\"勇者\",\"roleLevel\":\"" + level + "\",\"moneyNum\":\"0\",\"roleGameName\":\"勇者\","
                + "\"gameName\":\"example\",\"roleCreateTime\":\"1767225600\",\"roleLevelUpTime\":\"1767225600\"}";
    }

    @Test
    public void roleReportsReachThePlatformAndThePlayTimeReportRuns() throws Exception {
        RHListenerLog rh = RHListenerLog.register();
        initGame();
        login("player01", "pass1234");

        sdk.setGameRoleInfo(role(2, 1));
        assertFalse(UConfigs.isInTheGame);
        sdk.setGameRoleInfo(role(3, 1));
        assertTrue(UConfigs.isInTheGame);
        sdk.setGameRoleInfo(role(4, 2));
        Pump.until(() -> server.hits("/api/userStat") >= 1, 30000);
        assertEquals(1, server.hits("/api/userStat"));
        // Two "result 25" callbacks match the two /report/role.do hits. Of the three role reports,
        // two reach that path.
        Pump.until(() -> rh.calls.stream().filter(c -> c.startsWith("result 25 ")).count() == 2, 30000);
        assertEquals(2, server.hits("/report/role.do"));

        // Advancing the main looper 60 seconds runs the periodic play-time report again. role.do
        // stays at 2, so only the stat request repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Pump.until(() -> server.hits("/api/userStat") >= 2, 30000);
        assertEquals(2, server.hits("/report/role.do"));
    }
}
