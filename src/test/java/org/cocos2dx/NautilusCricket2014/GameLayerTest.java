/*
 * Exercises the ad helper, the earn-coins video, the Facebook login flow and the image cache
 * through the launched activity, idling the main looper by hand so queued ad and login callbacks
 * run at known points. An interstitial counts as shown when the number of dialogs recorded grows
 * during the call. Login is driven by answering the login screen with a chosen result code and
 * extras. Image caching is checked against a local server by comparing the saved files with the
 * expected PNG bytes and counting requests.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.cocos2dx.NautilusCricket2014.NautilusCricket2014Test.await;
import static org.cocos2dx.NautilusCricket2014.NautilusCricket2014Test.banner;
import static org.cocos2dx.NautilusCricket2014.NautilusCricket2014Test.launch;
import static org.cocos2dx.NautilusCricket2014.NautilusCricket2014Test.launchController;
import static org.cocos2dx.NautilusCricket2014.NautilusCricket2014Test.startServer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import adserver.AdServer;

import com.admofi.sdk.lib.and.AdmofiView;
import com.facebook.Session;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.NautilusCricket2014.Admofi.AdmofiHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HttpsTestRunner.class)
public class GameLayerTest {

    private static void idle() {
        // Runs everything queued on the main thread, such as fetch answers and close handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows a slot as the game does and tells whether an ad showed; the person then closes it. */
    private static boolean shows(AdmofiHelper ads, int slot) {
        int before = ShadowDialog.getShownDialogs().size();
        // The count taken before the call tells a new dialog from earlier ones.
        ads.showIntertitialAd(slot);
        boolean shown = ShadowDialog.getShownDialogs().size() > before;
        // Idling after counting runs the queued close, so each call ends with the ad dismissed.
        idle();
        return shown;
    }

    @Test
    public void bannerShowHideAndPosition() {
        NautilusCricket2014 activity = launch();
        AdmofiHelper ads = activity.admofiHelper;
        AdmofiView banner = banner(activity);
        // The banner sits in a wrapper view whose visibility changes with it.
        View wrapper = (View) banner.getParent();
        // The banner starts hidden until the game asks for it.
        assertEquals(View.INVISIBLE, banner.getVisibility());

        ads.showBannerAd();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        ads.hideBannerAd();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(View.INVISIBLE, wrapper.getVisibility());

        ads.changeBannerAdPosition(0);
        // Position 0 leaves the banner in place: the same view is still found.
        assertSame(banner, banner(activity));
        ads.changeBannerAdPosition(AdmofiHelper.BANNER_POSITION_TOP_CENTER);
        AdmofiView top = banner(activity);
        // A real position change builds a new banner in a wrapper placed top center, and it shows
        // at once.
        assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) ((View) top.getParent()).getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, top.getVisibility());
    }

    @Test
    public void interstitialSlots() {
        AdmofiHelper ads = launch().admofiHelper;

        ads.loadIntertitial(AdmofiHelper.POSITION_INTERSTITIAL_LOGO);
        ads.loadIntertitial(AdmofiHelper.POSITION_INTERSTITIAL_AUTO_PLAY);
        // Lets both fetches answer before anything is shown.
        idle();
        assertTrue(shows(ads, AdmofiHelper.POSITION_INTERSTITIAL_LOGO));
        assertTrue(shows(ads, AdmofiHelper.POSITION_INTERSTITIAL_AUTO_PLAY));
        // Completion clears both flags; only auto play fetches again.
        assertFalse(shows(ads, AdmofiHelper.POSITION_INTERSTITIAL_LOGO));
        assertTrue(shows(ads, AdmofiHelper.POSITION_INTERSTITIAL_AUTO_PLAY));

        // A slot that is not ready loads as a fallback and shows next time.
        assertFalse(shows(ads, AdmofiHelper.POSITION_INTERSTITIAL_AFTER_3_OVERS));
        // The failed show loaded the slot, so the second show finds it ready.
        assertTrue(shows(ads, AdmofiHelper.POSITION_INTERSTITIAL_AFTER_3_OVERS));

        ads.loadIntertitial(AdmofiHelper.POSITION_INTERSTITIAL_SQUAD_INTER);
        idle();
        // Purging a loaded slot drops its ad, so the show finds nothing.
        ads.purgeAd(AdmofiHelper.POSITION_INTERSTITIAL_SQUAD_INTER);
        assertFalse(shows(ads, AdmofiHelper.POSITION_INTERSTITIAL_SQUAD_INTER));

        // A view destroyed before its fetch answers never becomes ready.
        ads.loadIntertitial(AdmofiHelper.POSITION_INTERSTITIAL_LOADING_PAGE);
        ads.onDestroy();
        idle();
        assertFalse(shows(ads, AdmofiHelper.POSITION_INTERSTITIAL_LOADING_PAGE));
    }

    @Test
    public void exitAdEndsTheGame() {
        NautilusCricket2014 activity = launch();
        AdmofiHelper ads = activity.admofiHelper;
        // No exit ad until its slot has been loaded and has answered.
        assertFalse(ads.isExitAdAvailable());
        ads.loadIntertitial(AdmofiHelper.POSITION_INTERSTITIAL_GAME_EXIT);
        idle();
        assertTrue(ads.isExitAdAvailable());

        assertTrue(shows(ads, AdmofiHelper.POSITION_INTERSTITIAL_GAME_EXIT));
        // Showing the exit ad finishes the activity and clears availability.
        assertTrue(activity.isFinishing());
        assertFalse(ads.isExitAdAvailable());
    }

    @Test
    public void earnCoinsVideo() {
        // A controller rather than an activity, so the test can drive pause and resume.
        ActivityController<NautilusCricket2014> controller = launchController();
        AdmofiHelper ads = controller.get().admofiHelper;
        // The video is cached at start, and its answer arrives once the looper idles.
        idle();
        assertTrue(ads.isEarnCoinsAdAviable());
        // The static earn-coins flag agrees with the helper's answer.
        assertTrue(AdmofiHelper.isInterstitial_Earn_Coins);

        ads.showIntertitialAd(AdmofiHelper.POSITION_INTERSTITIAL_EARN_COINS);
        // Showing the video uses it up at once.
        assertFalse(ads.isEarnCoinsAdAviable());
        // A resume with no video ready asks for a new one, which is ready after the next idle.
        controller.pause().resume();
        idle();
        assertTrue(ads.isEarnCoinsAdAviable());

        ads.showIntertitialAd(AdmofiHelper.POSITION_INTERSTITIAL_EARN_COINS);
        // An explicit load after a show also brings a video back.
        ads.loadIntertitial(AdmofiHelper.POSITION_INTERSTITIAL_EARN_COINS);
        idle();
        assertTrue(ads.isEarnCoinsAdAviable());
    }

    /** Opens FacebookLogin as the game does and answers its login screen. */
    private static FacebookLogin login(NautilusCricket2014 activity, int result, Intent data) {
        NautilusCricket2014.loginFacebook();
        // loginFacebook starts FacebookLogin from the stored activity, so the intent is taken from
        // that activity's shadow.
        Intent started = shadowOf(activity).getNextStartedActivity();
        FacebookLogin login = Robolectric.buildActivity(FacebookLogin.class, started).setup().get();
        Intent loginScreen = shadowOf(login).getNextStartedActivityForResult().intent;
        // FacebookLogin opens the login screen for a result, with the login action.
        assertEquals(Session.ACTION_LOGIN, loginScreen.getAction());
        // Delivering the chosen result code and extras ends the flow, after which the login
        // activity must be finishing.
        shadowOf(login).receiveResult(loginScreen, result, data);
        idle();
        assertTrue(login.isFinishing());
        return login;
    }

    @Test
    public void facebookLogin() {
        NautilusCricket2014 activity = launch();
        // An OK result with id and name extras fills the current user, and the success toast shows
        // the name.
        login(activity, Activity.RESULT_OK, new Intent().putExtra("id", "1001").putExtra("name", "Asha Rao"));
        assertEquals("1001", FacebookLogin.getCurrentUser().getUserID());
        assertEquals("Asha Rao", FacebookLogin.getCurrentUser().getName());
        assertEquals("Asha Rao", ShadowToast.getTextOfLatestToast());

        login(activity, Activity.RESULT_CANCELED, null);
        // A cancel reaches loginFailed, whose title becomes the toast.
        assertEquals("User cancelled Facebook login", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageCache() throws Exception {
        // A server with no theme, used here only to serve images.
        AdServer server = startServer(null);
        try {
            NautilusCricket2014 activity = launch();
            String url = "https://api.adserver.example/v1/delivery/image/g/theme_red/logo.png/s";
            byte[] served = Files.readAllBytes(new File("stubs/adserver/themes/theme_red/logo.png").toPath());
            // Facebook images go under fbimages and others under smallimages, each file named
            // after the given name plus .jpg.
            File fb = new File(activity.getFilesDir(), "fbimages/player.jpg");
            File small = new File(activity.getFilesDir(), "smallimages/ball.jpg");
            // The image is kept compressed again as PNG.
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // The expected bytes are the served image decoded and re-encoded at quality 90,
            // whatever the file's extension.
            BitmapFactory.decodeByteArray(served, 0, served.length).compress(Bitmap.CompressFormat.PNG, 90, png);

            NautilusCricket2014.cacheImage(url, "player", true);
            // Waits for the file to reach the expected size, then compares its bytes.
            await(() -> fb.length() == png.size());
            assertArrayEquals(png.toByteArray(), Files.readAllBytes(fb.toPath()));

            // Cached already: no second download. A failed download leaves no file behind, so a
            // later call fetches it again. Downloads run one after another, so once the next one
            // has landed, the ones before it are done.
            NautilusCricket2014.cacheImage(url, "player", true);
            NautilusCricket2014.cacheImage(url.replace("logo.png", "none.png"), "bat", false);
            NautilusCricket2014.cacheImage(url, "ball", false);
            await(() -> small.length() == png.size());
            assertTrue(small.length() == png.size());
            // The none.png download fails, so no bat file is left.
            assertFalse(new File(activity.getFilesDir(), "smallimages/bat.jpg").exists());
            // Two logo.png requests, for player and ball; the repeat for player was served from
            // the cache.
            assertEquals(2, server.hits.stream().filter(hit -> hit.path.endsWith("/logo.png/s")).count());
        } finally {
            server.stop();
        }
    }
}
