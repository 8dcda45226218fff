/*
 * Robolectric tests that launch the game's activity against a local HTTPS ad server and check what
 * the launch sets up. setUp starts the server with theme_red before each test and tearDown stops
 * it, so each test gets a fresh hits list. launchController prepares permissions, a device id and
 * the GreedyGame statics before building the activity. await then drives the main looper until a
 * condition holds.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.admofi.sdk.lib.and.AdmofiView;
import com.greedygame.android.GreedyBackgroundService;
import com.greedygame.android.GreedyGameAgent;
import com.greedygame.android.GreedyGlobals;

import adserver.AdServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(HttpsTestRunner.class)
public class NautilusCricket2014Test {

    private AdServer server;

    /** The stand-in ad server on port 443, which stubs/hosts names for the SDK. */
    public static AdServer startServer(String theme) throws Exception {
        // The themes path is relative, so it resolves against the test JVM's working directory;
        // the constructor also reads adserver.p12 from that folder's parent and starts listening
        // at once.
        AdServer server = new AdServer(443, new File("stubs/adserver/themes"));
        server.currentTheme = theme;
        return server;
    }

    @Before
    public void setUp() throws Exception {
        server = startServer("theme_red");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Launches the activity as the host does on a phone: permissions granted, a device id set. */
    public static NautilusCricket2014 launch() {
        return launchController().get();
    }

    public static ActivityController<NautilusCricket2014> launchController() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // Resets static SDK state that would otherwise carry over from an earlier launch in the
        // same JVM, and must run before the activity's setup.
        GreedyGlobals.clear();
        GreedyGameAgent.isDownloading = false;
        // setup() takes the activity through create, start and resume, so SDK calls made in those
        // callbacks have run when this returns.
        return Robolectric.buildActivity(NautilusCricket2014.class).setup();
    }

    public static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls at most 400 times with 25 ms sleeps, about 10 seconds, idling the main looper each
        // round so posted callbacks run; a timeout does not throw, so the caller's next assertion
        // is what fails.
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Relies on the ad wrapper being the content view's last child with the AdmofiView as its
     * first child; with other view types here the casts throw ClassCastException.
     */
    static AdmofiView banner(NautilusCricket2014 activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup wrapper = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return (AdmofiView) wrapper.getChildAt(0);
    }

    @Test
    public void launchJoinsEveryPart() throws Exception {
        NautilusCricket2014 activity = launch();
        shadowOf(Looper.getMainLooper()).idle();

        AdmofiView banner = banner(activity);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(View.INVISIBLE, ((View) banner.getParent()).getVisibility());
        assertEquals(1L, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GreedyBackgroundService.class.getName(), service.getComponent().getClassName());
        assertEquals(activity.getString(R.string.greedy_game_id), GreedyGameAgent.getGameId());
        await(() -> "theme_red".equals(activity.greedyGameAgent.activeTheme()));
        assertEquals("theme_red", activity.greedyGameAgent.activeTheme());
        // The init call is expected to be the first request the server records for this launch.
        assertEquals("/v1/init/nautilus_cricket_2014", server.hits.get(0).path);
        assertTrue(new File(activity.greedyGameAgent.getActivePath(), "logo.png").isFile());
    }
}
