// Stand-in for tapping the app's icon on a phone: it starts SplashActivity, the manifest's
// launcher, under Robolectric against the backend stand-in (-Dbackend.port, or one started here),
// then carries out -Dsteps (default: grant READ_PHONE_STATE, wait 3 s) and prints each screen.
package device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        if (System.getProperty("backend.port") != null) {
            Device.useBackend(Integer.parseInt(System.getProperty("backend.port")));
        } else {
            Device.backend();
        }
        new Device().run("start SplashActivity;" + System.getProperty("steps", "grant; wait 3"), true);
    }
}
