/*
 * Starts the game's services in onCreate and passes the lifecycle callbacks on to the ad helper,
 * closing the theme session when destroyed. It keeps itself in a static field so the static entry
 * points can start the login screen and cache images with this activity as context. Theme SDK
 * events come back through doJob, and login outcomes come back through the FacebookLoginHandler
 * methods, which show a toast.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.greedygame.android.GreedyGameAgent;

import org.cocos2dx.NautilusCricket2014.Admofi.AdmofiHelper;

/**
 * The launcher activity: counts the launch for the rate prompt, sets up the ads, the Facebook
 * login handler and the theme SDK, and gives the game's native side its ways in.
 */
public class NautilusCricket2014 extends Activity implements GreedyGameAgent.GG_ListenerInterface,
        FacebookLoginHandler {

    /**
     * Set in onCreate; loginFacebook and cacheImage use it as their context, so they need onCreate
     * to have run.
     */
    private static NautilusCricket2014 me = null;

    public AdmofiHelper admofiHelper = null;

    public GreedyGameAgent greedyGameAgent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
        AppRater.app_launched(this);
        admofiHelper = new AdmofiHelper(this);
        FacebookLogin.setFacebookLoginHandler(this);
        greedyGameAgent = new GreedyGameAgent(this, this);
        // The theme id and unit names come from resources; the answer comes back through doJob.
        greedyGameAgent.init(getString(R.string.greedy_game_id),
                getResources().getStringArray(R.array.greedy_units));
    }

    @Override
    protected void onStart() {
        super.onStart();
        admofiHelper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        admofiHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        admofiHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroys the helper and closes the theme session, which posts that session for sync,
        // before the activity itself goes.
        admofiHelper.onDestroy();
        greedyGameAgent.sessionStop();
        super.onDestroy();
    }

    public void exitGame() {
        finish();
    }

    /**
     * A new theme from init is downloaded at once.
     */
    @Override
    public void doJob(GreedyGameAgent.GreedyEvent event, String theme) {
        // Any other event, and any other init answer, is ignored here.
        if (event == GreedyGameAgent.GreedyEvent.INIT && "1".equals(theme)) {
            greedyGameAgent.download();
        }
    }

    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void loginSuccessful() {
        Toast.makeText(this, FacebookLogin.getCurrentUser().getName(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loginFailed(String title) {
        Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
    }

    public static void loginFacebook() {
        me.startActivity(new Intent(me, FacebookLogin.class));
    }

    public static void cacheImage(String url, String name, boolean isFacebook) {
        new ImageUtilities(me).cacheImage(url, name, isFacebook);
    }
}
