/*
 * Covers the work screen's three grids of tasks: app installs, full-screen ads and timed web
 * pages. It checks that a web task earns credits only when its page stays open for its whole time,
 * and that an install starts the screenshot proof flow, whose upload reaches the backend and
 * raises the install count shown in the grid.
 */
package com.alvito.moneyplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.alvito.moneyplus.Activ.FullScreen_Activity;
import com.alvito.moneyplus.Activ.Main_Home;
import com.alvito.moneyplus.Activ.Screenshort_Activity;
import com.alvito.moneyplus.Activ.UploadScreenShort;
import com.alvito.moneyplus.Activ.Website_Activity;

import device.Device;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TaskTest extends Fixture {
    /**
     * Rows held by the adapter of the named grid.
     */
    private int rows(String grid) {
        return ((GridView) device.view(grid)).getAdapter().getCount();
    }

    @Test
    public void workGridsFillAndTilesOpenStorePageAndFullScreenAd() throws Exception {
        loggedIn();
        device.run("start WorkActivity");
        // Each grid shows the two entries the backend data has for it.
        assertEquals(2, rows("listview"));
        assertEquals(2, rows("listfullad"));
        assertEquals(2, rows("listwebad"));
        device.run("item listview 1");
        // Tapping an app tile opens its store page outside the app.
        assertEquals("https://play.google.com/store/apps/details?id=org.example.weather", device.outside.get(0).getDataString());
        device.run("item listfullad 0");
        assertTrue(device.top() instanceof FullScreen_Activity);
        // A full-screen ad tile opens the ad screen with that ad's details.
        assertEquals("Corner Bakery, Main Road", text("txt_address"));
        device.run("back");
        // Opening the same ad again after going back must start no new request threads.
        int threads = Device.volleyThreads().size();
        device.run("item listfullad 0");
        assertEquals(threads, Device.volleyThreads().size());
    }

    @Test
    public void webTaskReportsDoneWhenItsTimeRunsOutAndCreditsTheUser() throws Exception {
        JSONObject user = loggedIn();
        // Six seconds is past this web task's time, so the timer reads Done and the task's 2
        // credits are added.
        device.run("start WorkActivity; item listwebad 0; wait 6");
        assertEquals("Done", text("tvtimerweb"));
        assertEquals(2, user.getInt("credits"));
        device.run("back");
        // Back on the grid, the row's status is Done as well.
        assertEquals("Done", rowText("listwebad", 0, R.id.tvwebstatus));
    }

    @Test
    public void webTaskLeftByBackFailsAndARotatedOneCountsOnlyItsNewTime() throws Exception {
        JSONObject user = loggedIn();
        device.run("start WorkActivity; item listwebad 0; wait 2");
        assertTrue(device.top() instanceof Website_Activity);
        // Leaving after 2 seconds fails the task: a Failed toast and no credits, even after
        // waiting.
        device.run("back; wait 5");
        assertEquals("Failed..", ShadowToast.getTextOfLatestToast());
        assertEquals(0, user.getInt("credits"));
        device.run("item listwebad 0; wait 2");
        // Recreating the page after 2 seconds restarts the count: 3.5 more seconds (5.5 in all) is
        // not enough, while 5.5 after the recreate is, so time before the rotation is not counted.
        device.top().recreate();
        device.run("wait 3.5");
        assertEquals(0, user.getInt("credits"));
        device.run("wait 2");
        assertEquals(2, user.getInt("credits"));
    }

    @Test
    public void installOpensProofScreenAndUploadReachesTheBackend() throws Exception {
        JSONObject user = loggedIn();
        // A small file with a .png name to pick as the screenshot.
        File image = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // An install while WorkActivity is closed leaves no screen; with it open, the install
        // brings up Screenshort_Activity.
        device.run("start WorkActivity; back; install org.example.notes");
        assertNull(device.top());
        device.run("start WorkActivity; install org.example.notes");
        assertTrue(device.top() instanceof Screenshort_Activity);
        // Picks the first app, grants the permission asked for and chooses the file, which opens
        // the upload screen.
        device.run("item listview 0; grant; pick " + image);
        assertTrue(device.top() instanceof UploadScreenShort);
        device.run("click btnupload");
        assertEquals("Screenshot uploaded", ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof Main_Home);
        // The upload is stored under the user's id and the app's number, and the home screen
        // follows.
        assertTrue(backend.screenshots.containsKey(user.getString("user_id") + "/11"));
        device.run("start WorkActivity");
        // The first app's row now counts one install.
        assertEquals("Install : 1 / 50", rowText("listview", 0, R.id.txt_date_time));
    }

    @Test
    public void uploadWithNoImageAsksToChooseOne() throws Exception {
        // selectedBitmap is static, so an image left from an earlier test is cleared first.
        Screenshort_Activity.selectedBitmap = null;
        device.run("start UploadScreenShort; click btnupload");
        assertEquals("Please Before Choose Image", ShadowToast.getTextOfLatestToast());
    }
}
