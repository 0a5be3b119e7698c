/*
 * Checks FormVerifyUtils at the edges of its rules. User names of 6 to 15 characters pass and 5 or
 * 16 fail; passwords of 6 to 30 pass and 5 or 31 fail. An 11-digit mobile starting with 1 passes,
 * while 10 or 12 digits, a leading 2 or a letter fail, and null fails all three checks.
 */
package com.ralvarex.game;

import static com.solnevio.sdk.utils.FormVerifyUtils.checkMobile;
import static com.solnevio.sdk.utils.FormVerifyUtils.checkPassword;
import static com.solnevio.sdk.utils.FormVerifyUtils.checkUserName;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormRulesTest {

    @Test
    public void formRulesAtTheirEdges() {
        // Both ends of the accepted user-name range: 6 and 15 letters.
        assertTrue(checkUserName("abcdef") && checkUserName("abcdefghijklmno"));
        assertFalse(checkUserName("abcde") || checkUserName("abcdefghijklmnop") || checkUserName(null));
        // Both ends of the accepted password range: 6 and 30 digits.
        assertTrue(checkPassword("123456") && checkPassword("123456789012345678901234567890"));
        assertFalse(checkPassword("12345") || checkPassword("1234567890123456789012345678901") || checkPassword(null));
        assertTrue(checkMobile("13800000001"));
        assertFalse(checkMobile("1380000000") || checkMobile("138000000012") || checkMobile("23800000001")
                || checkMobile("1380000000a") || checkMobile(null));
    }
}
