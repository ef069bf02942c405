// Stand-in for the phone and the user who taps it, on Robolectric (the host): it starts the app's
// activities as Android would, follows the screens they open and close, carries out each step
// (type, click, item, grant, deny, back, wait, install, pick, offline, vpn) and prints the screen.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class Device {
    static final String ACTIVITIES = "com.alvito.moneyplus.Activ.";
    private static Backend backend;

    public final Application app = RuntimeEnvironment.getApplication();
    final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Intents that leave the app (browser, store, share, image picker). */
    public final List<Intent> outside = new ArrayList<>();
    final List<String> log = new ArrayList<>();
    Activity pickFrom;
    Intent pick;
    int toasts;

    public Device() {
        // granted at install, as Android does for normal permissions
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** The backend stand-in in this JVM, started once, with the app's HTTP pointed at it. */
    public static synchronized Backend backend() throws Exception {
        if (backend == null) {
            backend = new Backend(0);
            useBackend(backend.getListeningPort());
        }
        return backend;
    }

    public static void useBackend(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs the steps, separated by ';', and prints the screen after each when asked to. */
    public void run(String script, boolean print) throws Exception {
        for (String step : script.split(";")) {
            if (!step.trim().isEmpty()) {
                step(step.trim());
                String screen = screen();
                if (print) {
                    System.out.println("> " + step.trim() + "\n" + screen);
                }
            }
        }
    }

    public void run(String script) throws Exception {
        run(script, false);
    }

    public void step(String step) throws Exception {
        String[] w = step.split(" ", 3);
        Activity top = top();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        switch (w[0]) {
            case "start":
                launch(new Intent(app, Class.forName(ACTIVITIES + w[1])));
                break;
            case "grant":
            case "deny":
                ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                // Every requested permission gets the same answer, and the result goes straight to
                // the top activity's onRequestPermissionsResult; Android's dialog lets the user
                // answer each permission on its own.
                Arrays.fill(results, w[0].equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (w[0].equals("grant")) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                }
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            case "type":
                ((EditText) view(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "click":
                view(w[1]).performClick();
                break;
            case "item":
                AdapterView<?> list = (AdapterView<?>) view(w[1]);
                int position = Integer.parseInt(w[2]);
                list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
                break;
            case "back":
                top.onBackPressed();
                break;
            case "wait":
                // Time here is the main looper's clock, moved on in slices of at most 100 ms with
                // the screens followed after each slice, where a phone would wait in real time;
                // for example, "wait 0.25" idles for 100, 100 and 50 ms.
                for (long ms = (long) (Double.parseDouble(w[1]) * 1000); ms > 0; ms -= 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms)));
                    follow();
                }
                break;
            case "install":
                // Only the broadcast is sent; unlike a real install, the package is not added to
                // the package manager, so the app cannot find it there.
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + w[1])));
                break;
            case "pick":
                // The picked image always has this one content URI, serving the bytes of the file
                // named in the step, whereas Android's picker returns the URI of whatever item was
                // chosen.
                Uri image = Uri.parse("content://media/external/images/media/1");
                shadowOf(app.getContentResolver()).registerInputStream(image, new FileInputStream(w[1]));
                shadowOf(pickFrom).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
                break;
            case "offline":
                shadowOf(cm).setActiveNetworkInfo(null);
                break;
            case "vpn":
                shadowOf(cm).addNetwork(ShadowNetwork.newInstance(99), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
                break;
            default:
                throw new IllegalArgumentException("Unknown step: " + step);
        }
        settle();
    }

    /** A view by its id name, in the showing dialogs first, then on the screen; a shown one first. */
    public View view(String name) {
        List<View> found = new ArrayList<>();
        for (Dialog dialog : showingDialogs()) {
            find(dialog.getWindow().getDecorView(), name, found);
        }
        find(top().getWindow().getDecorView(), name, found);
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("No view " + name + " on " + top().getClass().getSimpleName());
        }
        return found.get(0);
    }

    /** The view's id name, or "" when it has none. */
    private static String name(View view) {
        try {
            return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException noName) {
            return "";
        }
    }

    private static void find(View view, String name, List<View> found) {
        if (name.equals(name(view))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), name, found);
            }
        }
    }

    /** Runs what the main thread has to do, follows the screens, until requests and screen are still. */
    void settle() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        String last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            String now = networking() ? null : stack.size() + " " + log.size() + " " + ShadowToast.shownToastCount() + shown();
            if (now == null || !now.equals(last)) {
                last = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 150) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** Whether one of Volley's dispatcher threads is at work rather than waiting for a request. */
    private static boolean networking() {
        for (Thread thread : volleyThreads()) {
            if (thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** Volley's dispatcher threads still alive, of every request queue started so far. */
    public static List<Thread> volleyThreads() {
        List<Thread> volley = new ArrayList<>();
        Thread[] threads = new Thread[Thread.activeCount() + 16];
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
            if (threads[i].getClass().getName().startsWith("com.android.volley.")) {
                volley.add(threads[i]);
            }
        }
        return volley;
    }

    private void follow() throws Exception {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Only explicit intents naming this app's package are started; an implicit intent that
            // would resolve to one of the app's own activities is logged as leaving the app.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                launch(next);
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                log.add("asks permission: " + Arrays.toString(next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            } else {
                outside.add(next);
                Intent shown = next.hasExtra(Intent.EXTRA_INTENT) ? (Intent) next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
                log.add("leaves the app: " + shown.getAction() + " " + (shown.getDataString() != null ? shown.getDataString() : "")
                        + (shown.getType() != null ? " " + shown.getType() : "")
                        + (shown.hasExtra(Intent.EXTRA_TEXT) ? " \"" + shown.getStringExtra(Intent.EXTRA_TEXT) + "\"" : ""));
                if (Intent.ACTION_PICK.equals(next.getAction())) {
                    pick = next;
                    pickFrom = top();
                }
            }
        }
        boolean topGone = false;
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                if (controller == stack.peek()) {
                    topGone = true;
                    // The finishing top is paused, stopped and destroyed before the screen beneath
                    // is restarted; Android resumes the screen beneath before it stops and
                    // destroys the finished one.
                    controller.pause().stop();
                }
                it.remove();
                controller.destroy();
            }
        }
        if (topGone && !stack.isEmpty()) {
            stack.peek().restart().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        if (!stack.isEmpty()) {
            // The old top is stopped before the new screen is created, where Android stops it only
            // after the new one resumes.
            stack.peek().pause().stop();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Each launch pushes a new activity, ignoring intent flags and launch modes such as
        // singleTop or FLAG_ACTIVITY_CLEAR_TOP, which Android applies.
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    private static List<Dialog> showingDialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    /** The top screen's name and texts, its showing dialogs, and new toasts and outside intents. */
    public String screen() {
        StringBuilder out = new StringBuilder(shown());
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            log.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (String line : log) {
            out.append("  ").append(line).append("\n");
        }
        log.clear();
        return out.toString();
    }

    private String shown() {
        StringBuilder out = new StringBuilder();
        if (top() != null) {
            out.append("[").append(top().getClass().getSimpleName()).append("]\n");
            texts(top().getWindow().getDecorView(), out, "  ");
        }
        for (Dialog dialog : showingDialogs()) {
            out.append("  dialog:\n");
            texts(dialog.getWindow().getDecorView(), out, "    ");
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = name(view).isEmpty() ? "" : "#" + name(view) + " ";
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            out.append(indent).append(id).append("rows: ").append(adapter.getCount()).append("\n");
            for (int i = 0; i < adapter.getCount(); i++) {
                texts(adapter.getView(i, null, (ViewGroup) view), out, indent + "  " + i + ": ");
            }
        } else if (view instanceof EditText) {
            EditText edit = (EditText) view;
            out.append(indent).append(id).append("[").append(edit.getHint()).append("] \"").append(edit.getText()).append("\"")
                    .append(edit.getError() != null ? " error: " + edit.getError() : "").append("\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(id).append("\"").append(((TextView) view).getText()).append("\"\n");
        } else if (view.hasOnClickListeners() && !id.isEmpty()) {
            out.append(indent).append(id).append("(tap)\n");
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out, indent);
            }
        }
    }
}
