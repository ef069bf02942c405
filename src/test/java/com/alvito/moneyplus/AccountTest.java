/*
 * Drives the sign-up and login screens with the phone's script commands and checks the outcome on
 * screen, in the stored preferences and in the backend's user map. Each test makes its own random
 * ten-digit mobile starting with 9, so counting users by mobile ignores users that other tests
 * left behind.
 */
package com.alvito.moneyplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.alvito.moneyplus.Activ.Login;
import com.alvito.moneyplus.Activ.Main_Home;
import com.alvito.moneyplus.Extra.TokenHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends Fixture {
    /**
     * Counts backend users with this mobile, which shows whether a sign-up created none, one or
     * more.
     */
    private int usersWith(String mobile) throws Exception {
        int count = 0;
        for (JSONObject user : backend.users.values()) {
            count += user.getString("mobile").equals(mobile) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void registerWithStaleTokenRetriesAfter405AndCreatesUserThatEarningsFind() throws Exception {
        // A token the backend never issued, so the first request is answered with 405 and has to
        // be retried.
        TokenHolder.setToken("stale");
        shadowOf(device.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String mobile = mobile();
        device.run("start SignUp; type etFirmName Asha; type etPassword secret1; type etConPassword secret1; type etMobileNumber "
                + mobile + "; type edreferralcode REFABCDEF; click btnRegister");
        assertTrue(device.top() instanceof Login);
        // One user: the retry after the 405 did register the mobile, and only once.
        assertEquals(1, usersWith(mobile));
        assertEquals(mobile, prefs.getMobile());
        // Earnings for the new account read zero, as a new user starts with no credits.
        device.run("start My_Earning");
        assertEquals("Total Earning \n ₹ 0", text("txt_total"));
    }

    @Test
    public void signUpStopsAtTheFirstBadField() throws Exception {
        String mobile = mobile();
        // With every field empty, the first check, firm name, is the one that fails.
        device.run("start SignUp; grant; click btnRegister");
        assertEquals("Enter Firm Name", ((EditText) device.view("etFirmName")).getError().toString());
        // Each later step corrects the field that just failed and breaks the next one, so one
        // error is tested at a time; here a four-letter password is too short.
        device.run("type etFirmName Asha; type etPassword abcd; click btnRegister");
        assertEquals("Enter 6-10 Character Password", ((EditText) device.view("etPassword")).getError().toString());
        device.run("type etPassword abcde; type etConPassword abcdf; click btnRegister");
        assertEquals("Confirm Password Not match..!", ((EditText) device.view("etConPassword")).getError().toString());
        // Dropping the leading digit leaves nine digits, which the mobile check rejects.
        device.run("type etConPassword abcde; type etMobileNumber " + mobile.substring(1) + "; click btnRegister");
        assertEquals("Enter Mobile Number", ((EditText) device.view("etMobileNumber")).getError().toString());
        // A referral code this short is refused, with the error shown on the referral field.
        device.run("type etMobileNumber " + mobile + "; type edreferralcode REFA; click btnRegister");
        assertEquals("Enter Address 1", ((EditText) device.view("edreferralcode")).getError().toString());
        // None of the attempts created a user.
        assertEquals(0, usersWith(mobile));
    }

    @Test
    public void loginStoresProfileAndOpensHomeWithNameAndReferralKey() throws Exception {
        // Fixture signs the user up as Ravi with password secret1, the values the login below
        // types and checks.
        JSONObject user = signedUp("NOBODY");
        device.run("start Login; type etMobileNumber " + user.getString("mobile") + "; type etPassword secret1; click btnLogin");
        assertTrue(device.top() instanceof Main_Home);
        assertTrue(prefs.isLoggedIn());
        assertEquals(user.getString("unique_id"), prefs.getUniqueId());
        assertEquals("Ravi", text("txt_name"));
        assertEquals(user.getString("refferal_key"), text("txt_refarral"));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndShortMobileIsRefused() throws Exception {
        JSONObject user = signedUp("NOBODY");
        // Five digits fail the mobile check before any request, so no toast appears.
        device.run("start Login; type etMobileNumber 12345; click btnLogin");
        assertEquals("Enter Mobile Number", ((EditText) device.view("etMobileNumber")).getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        device.run("type etMobileNumber " + user.getString("mobile") + "; type etPassword wrong1; click btnLogin");
        // The server's rejection message is shown as a toast and the app stays on Login.
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof Login);
    }
}
