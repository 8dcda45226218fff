/*
 * Runs the theme SDK against a local ad server, driving GreedyGameAgent through init, both
 * download routes, cancellation, failures and session sync. setUp starts the server offering
 * theme_red, and most tests first launch the app, whose own agent fetches that theme; further
 * agents then share the same database, files and static globals. Agent events are recorded as
 * "EVENT theme" strings and awaited. Outcomes are checked through the server's recorded hits and
 * posted sessions, the stored database rows, the files on disk and the notifications posted.
 */
package com.greedygame.android;

import static org.cocos2dx.NautilusCricket2014.NautilusCricket2014Test.await;
import static org.cocos2dx.NautilusCricket2014.NautilusCricket2014Test.launch;
import static org.cocos2dx.NautilusCricket2014.NautilusCricket2014Test.startServer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import adserver.AdServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.NautilusCricket2014.HttpsTestRunner;
import org.cocos2dx.NautilusCricket2014.NautilusCricket2014;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(HttpsTestRunner.class)
public class GreedyGameAgentTest {

    /**
     * The game id every init uses; it appears in each API path checked below.
     */
    private static final String GAME = "nautilus_cricket_2014";
    /**
     * The space in the third name exercises URL handling: the image delivery answers it with 404,
     * the path delivery serves it.
     */
    private static final String[] UNITS = {"logo.png", "bats/bat_1.png", "pitch view.png"};
    /**
     * The server's source files, one folder per theme, so downloaded units can be compared byte
     * for byte.
     */
    private final File themes = new File("stubs/adserver/themes");
    /**
     * Listener callbacks append while await and the assertions read, so the list must allow
     * reading while another thread adds.
     */
    private final List<String> events = new CopyOnWriteArrayList<String>();
    /**
     * initOtherAnswers replaces it with a new server, so tearDown stops whichever one is current.
     */
    private AdServer server;

    /**
     * Records each event as its name and theme joined by a space, such as "INIT 1"; progress
     * reports are dropped.
     */
    private final GreedyGameAgent.GG_ListenerInterface recorder = new GreedyGameAgent.GG_ListenerInterface() {
        @Override
        public void doJob(GreedyGameAgent.GreedyEvent event, String theme) {
            events.add(event + " " + theme);
        }

        @Override
        public void onProgress(float progress) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = startServer("theme_red");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Launches the app and waits for its own init and download of the server's theme. */
    private NautilusCricket2014 launchWithTheme(String theme) throws Exception {
        NautilusCricket2014 activity = launch();
        // The launched activity answers INIT 1 with download(), so the wait ends once that
        // download has switched the active theme.
        await(() -> theme.equals(activity.greedyGameAgent.activeTheme()));
        assertEquals(theme, activity.greedyGameAgent.activeTheme());
        return activity;
    }

    /** The game's own agent in a new process: the last init's globals are gone. */
    private GreedyGameAgent freshAgent(Activity activity) {
        // Without this the new agent would reuse the state the last init left in GreedyGlobals,
        // such as the random value sent with sessions.
        GreedyGlobals.clear();
        return new GreedyGameAgent(activity, recorder);
    }

    private void awaitEvent(String event) throws Exception {
        await(() -> events.contains(event));
        // The message lists every recorded event, so a missing one shows what arrived instead.
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void initWithNewThemeRecordsSessionAndRequirements() throws Exception {
        NautilusCricket2014 activity = launchWithTheme("theme_red");

        // The launch's own init is the first request the server saw.
        AdServer.Hit init = server.hits.get(0);
        assertEquals("/v1/init/" + GAME, init.path);
        assertEquals("format=json", init.query);
        // The unique-id header carries the MD5 hash of the telephony device id, never the raw id.
        assertEquals(GreedyGlobals.getMd5Hash("356938035643809"), init.headers.get("DEVICE_UNIQUE_ID"));
        DatabaseHandler db = new DatabaseHandler(activity);
        // An init that finds a new theme opens one unsynced session, tagged with that theme and
        // with the process's random value.
        GameSession[] sessions = db.getUnsyncSessions();
        assertEquals(1, sessions.length);
        assertEquals("theme_red", sessions[0].getTheme());
        assertEquals(GreedyGlobals.getRandom(), sessions[0].getRandom());
        // Both requirements from the init answer are stored.
        assertEquals(2, db.getRequirement().length);

        // The stored requirements go out with the next init: the app itself is installed, the
        // other package is not.
        // This time as a tablet without telephony: no device id, so its Android id stands in.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        new GreedyGameAgent(activity, recorder).init(GAME, UNITS);
        // The theme has not changed since the launch, so this init reports 0.
        awaitEvent("INIT 0");
        AdServer.Hit next = server.hits.get(server.hits.size() - 1);
        assertEquals("format=json&has_game=1&has_missing=0", next.query);
        // The header is now the MD5 hash of the Android id.
        assertEquals(GreedyGlobals.getMd5Hash("9774d56d682e549c"), next.headers.get("DEVICE_UNIQUE_ID"));
    }

    @Test
    public void initOtherAnswers() throws Exception {
        NautilusCricket2014 activity = launchWithTheme("theme_red");
        GreedyGameAgent agent = new GreedyGameAgent(activity, recorder);
        // Counts requests so far, to prove none of the four calls below reaches the server.
        int sent = server.hits.size();

        agent.init("", UNITS);
        agent.init(GAME, new String[0]);
        Application app = RuntimeEnvironment.getApplication();
        // With location denied, a new agent's init shows a toast naming the missing permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        new GreedyGameAgent(activity, recorder).init(GAME, UNITS);
        assertEquals("Greedy : Required permission is not added", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The flag is static and shared by every agent, so it is set for this one call and cleared
        // straight after.
        GreedyGameAgent.isDownloading = true;
        agent.init(GAME, UNITS);
        GreedyGameAgent.isDownloading = false;
        // Between them the four calls raise exactly these three events, in this order.
        assertEquals(Arrays.asList("START starting", "START starting", "INIT -2"), events);
        assertEquals(sent, server.hits.size());

        // Server down: the cached theme stays.
        server.stop();
        agent.init(GAME, UNITS);
        // Init still answers 0: no new theme, and the downloaded one is kept.
        awaitEvent("INIT 0");

        // No theme on the server: the stored themes are dropped.
        server = startServer(null);
        agent = freshAgent(activity);
        agent.init(GAME, UNITS);
        // With no current theme the answer is -1, and both the active theme and its path become
        // null.
        awaitEvent("INIT -1");
        assertNull(agent.activeTheme());
        assertNull(agent.getActivePath());
    }

    @Test
    public void downloadAndDownloadByPath() throws Exception {
        // The app answers INIT "1" with download(), through the image delivery.
        NautilusCricket2014 activity = launchWithTheme("theme_red");
        GreedyGameAgent app = activity.greedyGameAgent;
        File red = new File(themes, "theme_red");
        // Units arrive intact under the active path, nested folders included.
        assertArrayEquals(bytes(new File(red, "logo.png")), bytes(new File(app.getActivePath(), "logo.png")));
        assertArrayEquals(bytes(new File(red, "bats/bat_1.png")), bytes(new File(app.getActivePath(), "bats/bat_1.png")));
        // The image URL keeps the space of "pitch view.png"; the server answers 404 and the other
        // units still land.
        assertFalse(new File(app.getActivePath(), "pitch view.png").exists());
        // Progress still reaches 100 although one unit failed.
        assertEquals(100f, app.getProgress(), 0f);
        // The first notification posted is the completion notice.
        Notification done = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Download complete", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Thread.sleep(1000); // themes are stamped in whole seconds
        server.currentTheme = "theme_blue";
        GreedyGameAgent agent = freshAgent(activity);
        agent.init(GAME, UNITS);
        awaitEvent("INIT 1");
        // newTheme names the theme init found, before any download.
        assertEquals("theme_blue", agent.newTheme());
        server.chunked = true; // no lengths: each unit is whole when its body ends
        // Fetches each unit by name under the game, theme and random value, rather than through
        // the image delivery.
        agent.downloadByPath();
        awaitEvent("THEME_DOWNLOADED theme_blue");
        for (String unit : UNITS)
            assertArrayEquals(bytes(new File(themes, "theme_blue/" + unit)), bytes(new File(agent.getActivePath(), unit)));
        String path = "/v1/delivery/path/" + GAME + "/theme_blue/" + GreedyGlobals.getRandom() + "/pitch view.png";
        // The path request carries the unit name with its space unchanged.
        assertTrue(server.hits.stream().anyMatch(hit -> hit.path.equals(path)));
    }

    @Test
    public void onlyTheTwoNewestThemesStay() throws Exception {
        File red = new File(launchWithTheme("theme_red").greedyGameAgent.getActivePath());
        Thread.sleep(1000); // themes are stamped in whole seconds
        server.currentTheme = "theme_blue";
        File blue = new File(launchWithTheme("theme_blue").greedyGameAgent.getActivePath());
        Thread.sleep(1000);
        // A theme the server has no files for: every unit is a 404, and the theme still switches.
        server.currentTheme = "theme_green";
        NautilusCricket2014 last = launchWithTheme("theme_green");

        // After the third theme the oldest folder is deleted, while the middle one keeps its
        // files.
        assertFalse(red.exists());
        assertTrue(new File(blue, "logo.png").isFile());
        List<String> stored = new ArrayList<String>();
        // Reads the theme table directly so the check covers the stored rows, not only the
        // folders.
        Cursor cursor = new DatabaseHandler(last).getReadableDatabase().rawQuery("SELECT theme_id FROM theme", null);
        while (cursor.moveToNext())
            stored.add(cursor.getString(0));
        cursor.close();
        // Sorted because the query sets no row order.
        Collections.sort(stored);
        assertEquals(Arrays.asList("theme_blue", "theme_green"), stored);
    }

    @Test
    public void cancelOrIoErrorKeepsTheOldTheme() throws Exception {
        NautilusCricket2014 activity = launchWithTheme("theme_red");
        server.currentTheme = "theme_blue";
        GreedyGlobals.clear();
        final GreedyGameAgent[] agent = new GreedyGameAgent[1];
        // Cancels the download at its first progress report; the one-element array lets the
        // callback reach the agent it is built into.
        agent[0] = new GreedyGameAgent(activity, new GreedyGameAgent.GG_ListenerInterface() {
            @Override
            public void doJob(GreedyGameAgent.GreedyEvent event, String theme) {
                events.add(event + " " + theme);
            }

            @Override
            public void onProgress(float progress) {
                agent[0].cancelDownload();
            }
        });
        agent[0].init(GAME, UNITS);
        awaitEvent("INIT 1");
        int sent = server.hits.size();
        agent[0].download();
        // Waits until the download has sent a request and the static flag shows it has stopped.
        await(() -> server.hits.size() > sent && !GreedyGameAgent.isDownloading);

        // Exactly one request went out, so the cancel stopped the remaining units.
        assertEquals(sent + 1, server.hits.size());
        // The cancelled download leaves red active and posts no notification.
        assertEquals("theme_red", agent[0].activeTheme());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        // No download runs any more, so init asks the server again.
        agent[0].init(GAME, UNITS);
        await(() -> events.lastIndexOf("INIT 1") > events.indexOf("INIT 1"));
        // Blue is still not downloaded, so both inits report 1 after the start event.
        assertEquals(Arrays.asList("START starting", "INIT 1", "INIT 1"), events);

        // An I/O error stops the download too; the old theme stays.
        server.stop();
        agent[0].download();
        // The failed download reports the theme that stays, red.
        awaitEvent("THEME_DOWNLOADED theme_red");
        // This failure posts a notification offering to resume.
        Notification failed = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Network error occur while downloading. Touch to resume.",
                failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void sessionsArePostedAndRemovedOn200() throws Exception {
        NautilusCricket2014 activity = launchWithTheme("theme_red");
        GreedyGameAgent agent = activity.greedyGameAgent;
        DatabaseHandler db = new DatabaseHandler(activity);
        // The session opened by the launch's init.
        GameSession started = db.getUnsyncSessions()[0];

        agent.sessionStop();
        // The handler answers null, not an empty array, once nothing is left unsynced.
        await(() -> db.getUnsyncSessions() == null);
        assertNull(db.getUnsyncSessions());
        Map<String, String> posted = server.sessions.get(0);
        assertEquals("theme_red", posted.get("theme_id"));
        // The posted start time is the one stored when the session opened, and a stop time is
        // added.
        assertEquals(started.getStartTime(), posted.get("timestart"));
        assertFalse(posted.get("timestop").isEmpty());
        assertEquals(GreedyGlobals.getRandom(), posted.get("random"));
        assertEquals("/v1/sync/" + GAME, server.hits.get(server.hits.size() - 1).path);

        // The service that Android started and now destroys posts the sessions left.
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so the next started service seen is the one this call starts.
        shadowOf(app).clearStartedServices();
        agent.startService(null);
        assertEquals(GreedyBackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Opens a second session for the service's destroy to post.
        agent.sessionStart();
        // Creating and destroying the service makes it sync what is left, bringing the server's
        // session count to two.
        Robolectric.buildService(GreedyBackgroundService.class).create().destroy();
        await(() -> server.sessions.size() == 2 && db.getUnsyncSessions() == null);
        assertNull(db.getUnsyncSessions());
        agent.stopService(null);
        assertEquals(GreedyBackgroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // The server's reply to a POST stays readable for its caller.
        HttpResponse reply = new NetworkHandler(activity).post("https://api.adserver.example/v1/sync/" + GAME, new ArrayList<NameValuePair>());
        assertEquals("{\"status\":\"ok\"}", EntityUtils.toString(reply.getEntity()));
    }

    @Test
    public void settingsAndQueries() throws Exception {
        server.forcedUpdate = true;
        NautilusCricket2014 activity = launchWithTheme("theme_red");
        GreedyGameAgent app = activity.greedyGameAgent;
        // The server's forced-update flag in its init answer shows up here.
        assertTrue(app.isForceUpdate());
        // getGameId is static and gives the id of the last init.
        assertEquals(GAME, GreedyGameAgent.getGameId());

        // HTTPS unless the game asks for plain HTTP.
        assertEquals("https://api.adserver.example/v1/init/" + GAME + "?format=json", GreedyAPI.apiInit(GAME, "").url);
        app.useSecureConnection(false);
        // The scheme setting is process-wide, so the finally restores HTTPS for later tests even
        // if the assert fails.
        try {
            assertEquals("http://api.adserver.example/v1/init/" + GAME + "?format=json", GreedyAPI.apiInit(GAME, "").url);
        } finally {
            app.useSecureConnection(true);
        }
        // The GCM registration carries the id as a single form value.
        GreedyAPI.API gcm = GreedyAPI.apiGCMReg(GAME, "reg-1");
        assertEquals("https://api.adserver.example/v1/gcm_device/" + GAME + "?format=json", gcm.url);
        assertEquals("registration_id=reg-1", gcm.value.get(0).toString());

        // Clears the launch's notifications so the final check sees only what the quiet download
        // posts.
        notifications().cancelAll();
        Thread.sleep(1000); // themes are stamped in whole seconds
        server.currentTheme = "theme_blue";
        GreedyGameAgent quiet = freshAgent(activity);
        // With the progress bar off, even a completed download posts no notification.
        quiet.showProgressBar(false);
        quiet.init(GAME, UNITS);
        awaitEvent("INIT 1");
        quiet.download();
        awaitEvent("THEME_DOWNLOADED theme_blue");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
