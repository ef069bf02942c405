/*
 * Covers the home screen and the screens its buttons open: the update dialog, sharing the referral
 * code, payouts and their history, the team list, support chat, the Telegram link and task help.
 * Most tests start from loggedIn, which writes the profile into preferences and a valid token into
 * TokenHolder, then change the backend's in-memory objects directly, such as a user's credits,
 * before starting a screen.
 */
package com.alvito.moneyplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alvito.moneyplus.Activ.Activity_telegrame;
import com.alvito.moneyplus.Activ.Chat;
import com.alvito.moneyplus.Activ.Infotaskdetails;
import com.alvito.moneyplus.Activ.My_Earning;
import com.alvito.moneyplus.Activ.Network;
import com.alvito.moneyplus.Activ.Paytm_Request;
import com.alvito.moneyplus.Activ.Withdraw_History;
import com.alvito.moneyplus.Activ.WorkActivity;

import device.Device;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends Fixture {
    @Test
    public void homeShowsUpdateDialogWhenServerVersionDiffersAndEachButtonOpensItsScreen() throws Exception {
        JSONObject user = loggedIn();
        // The settings object is the backend's own, so changing youtube_link1 here changes what
        // Main_Home reads; a value unlike the usual one brings up the update dialog.
        JSONObject settings = backend.data.getJSONObject("settings");
        settings.put("youtube_link1", "5");
        try {
            device.run("start Main_Home");
        } finally {
            settings.put("youtube_link1", "4");
        }
        assertEquals("Please Update Your Application...!", text("txt_message"));
        // Home also stores the banner from the same settings reply.
        assertEquals(settings.getString("banner"), prefs.getBanner1());
        // Share leaves the app as a chooser, whose wrapped intent carries the text with this
        // user's referral key.
        device.run("click btn_cancel; click share");
        Intent share = device.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Referral Code " + user.getString("refferal_key")));

        // The two arrays pair by index: each button must start the screen at the same position.
        String[] buttons = {"work", "wallet", "wallet_history", "paytm_request", "team", "telegram", "support", "info"};
        Class<?>[] screens = {WorkActivity.class, My_Earning.class, Withdraw_History.class, Paytm_Request.class, Network.class,
                Activity_telegrame.class, Chat.class, Infotaskdetails.class};
        for (int i = 0; i < buttons.length; i++) {
            device.view(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // start caused by this click.
            assertEquals(screens[i].getName(), shadowOf(device.app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void comingBackHomeStartsNoMoreRequestThreads() throws Exception {
        loggedIn();
        device.run("start Main_Home; click info; back");
        // Counted after one round trip so that threads made on the first visit are excluded; a
        // second visit must add none.
        int threads = Device.volleyThreads().size();
        device.run("click info; back");
        assertEquals(threads, Device.volleyThreads().size());
    }

    @Test
    public void payoutShowsInHistoryAndLowersTheBalance() throws Exception {
        JSONObject user = loggedIn();
        // The returned object is the backend's stored user, so this sets the credits the server
        // computes from.
        user.put("credits", 10);
        // Paying out 4 of 10 credits: earnings then read total 10, withdrawn 4 and balance 10 - 4
        // = 6.
        device.run("start Paytm_Request; type etMobileNumber 9876501234; type etAmount 4; click btnsubmit");
        assertEquals("Payout request received", ShadowToast.getTextOfLatestToast());
        device.run("start Withdraw_History");
        // The mobile is shown after two leading spaces.
        assertEquals("  9876501234", rowText("listview", 0, R.id.txt_mobile));
        device.run("start My_Earning");
        assertEquals("Total Earning \n ₹ 10", text("txt_total"));
        assertEquals("Withdraw balance \n ₹ 4", text("txt_withdrawpay"));
        assertEquals("Current Balance \n₹ 6", text("txt_balance"));
    }

    @Test
    public void payoutPastTheBalanceOrWithoutAmountIsRefused() throws Exception {
        // Only 3 credits, so a payout of 4 exceeds the balance.
        loggedIn().put("credits", 3);
        // No amount typed: refused by the field check before any request.
        device.run("start Paytm_Request; type etMobileNumber 9876501234; click btnsubmit");
        assertEquals("Enter Amount", ((EditText) device.view("etAmount")).getError().toString());
        device.run("type etAmount 4; click btnsubmit");
        // The server's refusal shows as a toast and the screen stays open.
        assertEquals("Insufficient balance", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof Paytm_Request);
    }

    @Test
    public void teamListsUsersWhoSignedUpWithMyReferralKey() throws Exception {
        JSONObject me = loggedIn();
        // Only the first of these two users names my referral key, so the team list has one row.
        signedUp(me.getString("refferal_key"));
        signedUp("SOMEONE");
        device.run("start Network");
        assertEquals(1, ((ListView) device.view("listview")).getAdapter().getCount());
    }

    @Test
    public void telegramOpensTheStoredLinkOrSaysThereIsNone() throws Exception {
        // No link is stored in preferences yet.
        device.run("start Activity_telegrame; click btn_telegram");
        assertEquals("Telegram link not available", ShadowToast.getTextOfLatestToast());
        prefs.setTelegramLink("https://t.me/example");
        device.run("click btn_telegram");
        // The link is opened by an intent that leaves the app, with the stored link as its data.
        assertEquals("https://t.me/example", device.outside.get(0).getDataString());
    }

    @Test
    public void chatRefusesEmptyMessageAndShowsSentOne() throws Exception {
        loggedIn();
        device.run("start Chat; click btnsend");
        assertEquals("Enter Message", ((EditText) device.view("etmessage")).getError().toString());
        // The one existing row is the support greeting the chat starts with; the refused message
        // did not add one.
        assertEquals(1, ((ListView) device.view("listview")).getAdapter().getCount());
        device.run("type etmessage Where is my payout; click btnsend");
        assertEquals(2, ((ListView) device.view("listview")).getAdapter().getCount());
        // The sent message becomes the second row, index 1, after the greeting.
        assertEquals("Where is my payout", rowText("listview", 1, R.id.text));
    }

    @Test
    public void taskInfoExplainsTheTasks() throws Exception {
        device.run("start Infotaskdetails");
        assertTrue(device.screen().contains("keep the page open until the timer shows Done"));
    }
}
