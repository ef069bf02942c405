package com.alvito.moneyplus;

import android.widget.AdapterView;
import android.widget.TextView;

import com.alvito.moneyplus.Extra.AppPreferences;
import com.alvito.moneyplus.Extra.TokenHolder;

import backend.Backend;
import device.Device;

import java.util.Random;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The backend stand-in in this JVM and a fresh phone for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class Fixture {
    protected Backend backend;
    protected Device device;
    protected AppPreferences prefs;

    @Before
    public void setUpPhone() throws Exception {
        backend = Device.backend();
        device = new Device();
        prefs = new AppPreferences(device.app);
    }

    protected static String mobile() {
        return "9" + (100000000 + new Random().nextInt(899999999));
    }

    protected JSONObject signedUp(String referral) throws Exception {
        return backend.newUser(new JSONObject().put("username", "Ravi").put("password", "secret1")
                .put("mobile", mobile()).put("referral", referral));
    }

    /** A user on the backend, logged in on this phone as Login leaves it. */
    protected JSONObject loggedIn() throws Exception {
        JSONObject user = signedUp("NOBODY");
        prefs.setUserId(user.getString("user_id"));
        prefs.setUniqueId(user.getString("unique_id"));
        prefs.setUsername(user.getString("username"));
        prefs.setRefferalKey(user.getString("refferal_key"));
        prefs.setMobile(user.getString("mobile"));
        prefs.setLoggedIn(true);
        TokenHolder.setToken(backend.issueToken());
        return user;
    }

    protected String text(String id) {
        return ((TextView) device.view(id)).getText().toString();
    }

    /** The text of view id in row n of the list or grid listId, as its adapter shows it. */
    protected String rowText(String listId, int row, int id) {
        AdapterView<?> list = (AdapterView<?>) device.view(listId);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
