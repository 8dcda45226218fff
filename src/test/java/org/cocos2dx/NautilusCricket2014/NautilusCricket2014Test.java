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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NautilusCricket2014Test {

    /** Launches the activity as the host does on a phone: permissions granted, a device id set. */
    static NautilusCricket2014 launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        GreedyGlobals.clear();
        GreedyGameAgent.isDownloading = false;
        return Robolectric.buildActivity(NautilusCricket2014.class).setup().get();
    }

    static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        assertTrue(activity.greedyGameAgent.activeTheme() == null);
    }
}
