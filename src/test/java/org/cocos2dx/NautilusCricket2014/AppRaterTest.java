/*
 * Checks the rate prompt's schedule and its three buttons by launching the app repeatedly and
 * counting the dialogs shown. Elapsed days are faked by moving the stored first-launch time back
 * in the app's preferences, and buttons are found by their text in the dialog's view tree.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.cocos2dx.NautilusCricket2014.NautilusCricket2014Test.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HttpsTestRunner.class)
public class AppRaterTest {

    /** Launches the app n times and tells how many rate dialogs those launches showed. */
    private static int prompts(int launches) {
        // Counts from the dialogs shown so far, since the shadow's list keeps every dialog of the
        // test.
        int before = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < launches; i++)
            launch();
        return ShadowDialog.getShownDialogs().size() - before;
    }

    private static void firstLaunchDaysAgo(NautilusCricket2014 activity, int days) {
        SharedPreferences prefs = activity.getSharedPreferences("apprater", 0);
        // The 24L makes the product long: 25 days is 2,160,000,000 ms, past the int maximum of
        // 2,147,483,647.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - days * 24L * 60 * 60 * 1000).commit();
    }

    private static Button button(View view, String text) {
        // Depth-first search for a button with exactly this text; null when none matches.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text))
            return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Two launches, a third one day on, a fourth two days on: only the fourth prompts. */
    private static Dialog promptAfterTwoDays() {
        NautilusCricket2014 first = launch();
        assertEquals(0, prompts(1));
        // Moves the first launch back one day instead of waiting.
        firstLaunchDaysAgo(first, 1);
        assertEquals(0, prompts(1));
        firstLaunchDaysAgo(first, 2);
        assertEquals(1, prompts(1));
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, String text) {
        button(dialog.getWindow().getDecorView(), text).performClick();
        // Runs the queued click work so the dialog is dismissed before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void promptsFromTheThirdLaunchTwoDaysOnAndRateEndsIt() {
        click(promptAfterTwoDays(), "Rate REAL CRICKET™ '14");
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate opens the store page of the app's own package, and after that no launch prompts.
        assertEquals("market://details?id=org.cocos2dx.NautilusCricket2014", store.getDataString());
        assertEquals(0, prompts(3));
    }

    @Test
    public void remindMeLaterPromptsAgainAfterTheInterval() {
        click(promptAfterTwoDays(), "Remind me later");
        // After a reminder the next two launches stay quiet and the third prompts again.
        assertEquals(0, prompts(2));
        assertEquals(1, prompts(1));
    }

    @Test
    public void noThanksEndsItForGood() {
        click(promptAfterTwoDays(), "No, thanks");
        // Refusing ends the prompts: four more launches show none.
        assertEquals(0, prompts(4));
    }
}
