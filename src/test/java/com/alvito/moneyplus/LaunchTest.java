/*
 * Exercises app start: the splash screen's permission request, the denied-permission and
 * no-network cases, the logged-in path through the notification list to home, and logging out when
 * the server no longer knows the user. Network conditions come from the phone's offline and vpn
 * commands or from pointing requests at a port nobody listens on.
 */
package com.alvito.moneyplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alvito.moneyplus.Activ.Login;
import com.alvito.moneyplus.Activ.Main_Home;
import com.alvito.moneyplus.Activ.My_Earning;
import com.alvito.moneyplus.Activ.Notification_acti;
import com.alvito.moneyplus.Activ.SplashActivity;

import android.widget.ListView;

import device.Device;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends Fixture {
    @Test
    public void launchAsksPhoneStateThenOpensLoginOnceThePushTokenIsThere() throws Exception {
        // The first thing the splash asks for is phone-state permission.
        device.run("start SplashActivity");
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(device.top()).getLastRequestedPermission().requestedPermissions[0]);
        // Not logged in, so once permission is granted the app stores a push token and then opens
        // Login.
        device.run("grant; wait 3");
        assertTrue(device.top() instanceof Login);
        assertFalse(prefs.getFirebaseToken().isEmpty());
    }

    @Test
    public void deniedPermissionShowsSnackbarAndOfflineShowsNoInternetDialog() throws Exception {
        // Denied permission shows a snackbar; offline with permission shows a dialog instead and
        // the splash stays.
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
        // Logged in, a short wait is enough to fetch settings and reach the notification list.
        device.run("start SplashActivity; wait 0.2");
        assertTrue(device.top() instanceof Notification_acti);
        // The Telegram link from the settings reply is saved for later screens.
        assertEquals(backend.data.getJSONObject("settings").getString("telegram_link"), prefs.getTelegramLink());
        assertEquals(2, ((ListView) device.view("listview")).getAdapter().getCount());
        device.run("click txtlink");
        // The link in a notification row opens outside the app.
        assertEquals("https://example.org/payouts", device.outside.get(0).getDataString());
        device.run("click btn_continue");
        assertTrue(device.top() instanceof Main_Home);
    }

    @Test
    public void configFetchThatCannotReachTheServerSaysSoAndCloses() throws Exception {
        loggedIn();
        shadowOf(device.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A port taken and at once released, so nothing listens there and connections are refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Device.useBackend(closed.getLocalPort());
        try {
            device.run("start SplashActivity; wait 0.2");
        } finally {
            // Points back at the backend's real port even if the start fails, so later tests still
            // reach the server.
            Device.useBackend(backend.getListeningPort());
        }
        assertEquals("Please Check Your Internet Connection...", ShadowToast.getTextOfLatestToast());
        // The splash shows the connection toast and finishes, leaving no screen.
        assertNull(device.top());
    }

    @Test
    public void unknownUserIsLoggedOutToLogin() throws Exception {
        loggedIn();
        // A unique id the backend does not hold for this user, so the request is refused and the
        // app logs out.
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
        // No request was made over the VPN, so the total stays empty.
        assertEquals("", text("txt_total"));
        // a normal network listed after the VPN does not let it pass
        shadowOf((ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE)).addNetwork(ShadowNetwork.newInstance(4),
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Even with a Wi-Fi network added after the VPN, the screen fetches nothing.
        device.run("back; start My_Earning");
        assertEquals("", text("txt_total"));
    }
}
