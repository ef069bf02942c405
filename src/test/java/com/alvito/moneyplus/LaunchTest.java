package com.alvito.moneyplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.alvito.moneyplus.Activ.Login;
import com.alvito.moneyplus.Activ.Main_Home;
import com.alvito.moneyplus.Activ.My_Earning;
import com.alvito.moneyplus.Activ.Notification_acti;
import com.alvito.moneyplus.Activ.SplashActivity;

import android.widget.ListView;

import org.junit.Test;

public class LaunchTest extends Fixture {
    @Test
    public void launchAsksPhoneStateThenOpensLoginOnceThePushTokenIsThere() throws Exception {
        device.run("start SplashActivity");
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(device.top()).getLastRequestedPermission().requestedPermissions[0]);
        device.run("grant; wait 3");
        assertTrue(device.top() instanceof Login);
        assertFalse(prefs.getFirebaseToken().isEmpty());
    }

    @Test
    public void deniedPermissionShowsSnackbarAndOfflineShowsNoInternetDialog() throws Exception {
        device.run("start SplashActivity; deny");
        assertEquals("Permission must be need", text("snackbar_text"));
        device.run("offline; start SplashActivity; grant");
        assertEquals("No Internet Connection", text("message"));
        assertTrue(device.top() instanceof SplashActivity);
    }

    @Test
    public void loggedInLaunchStoresConfigAndListsNotificationsWithLinksThenGoesHome() throws Exception {
        loggedIn();
        shadowOf(device.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        device.run("start SplashActivity; wait 0.2");
        assertTrue(device.top() instanceof Notification_acti);
        assertEquals(backend.data.getJSONObject("settings").getString("telegram_link"), prefs.getTelegramLink());
        assertEquals(2, ((ListView) device.view("listview")).getAdapter().getCount());
        device.run("click txtlink");
        assertEquals("https://example.org/payouts", device.outside.get(0).getDataString());
        device.run("click btn_continue");
        assertTrue(device.top() instanceof Main_Home);
    }

    @Test
    public void unknownUserIsLoggedOutToLogin() throws Exception {
        loggedIn();
        prefs.setUniqueId("someone-else");
        device.run("start Notification_acti");
        assertTrue(device.top() instanceof Login);
        assertFalse(prefs.isLoggedIn());
    }

    @Test
    public void vpnNetworkShowsErrorDialogAndFetchesNothing() throws Exception {
        loggedIn();
        device.run("vpn; start My_Earning");
        assertTrue(device.top() instanceof My_Earning);
        assertEquals("Opps something wrong.....!", text("txt_message"));
        assertEquals("", text("txt_total"));
    }
}
