package com.dalsatia.trueorfalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a player would: clicks, dialogs, time passing, screens started. */
class Support {

    /**
     * Advances the main looper's clock. idle(0) runs only tasks that are already due.
     */
    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted, so callers see its effects right away.
        idle(0);
    }

    static AlertDialog dialog() {
        // This is the latest dialog built, even if dismissed. Tests compare instances to tell a
        // new one from it.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(int button) {
        AlertDialog dialog = dialog();
        // If the dialog has no such button, getButton gives null and this throws.
        dialog.getButton(button).performClick();
        idle(0);
    }

    static void pickItem(int position) {
        shadowOf(dialog()).clickOnItem(position);
        idle(0);
    }

    static SharedPreferences prefs() {
        // The name must match the app's own preferences file. Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("TrueOrFalse", 0);
    }

    static Home home() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle(0);
        return home;
    }

    /** Signs in from Home's connection button, as the player does. */
    static Home signedInHome() {
        Home home = home();
        click(home, R.id.connectionButton);
        return home;
    }

    /** The screen that an activity started, for its request code. */
    static <T extends Activity> T next(Activity from, Class<T> type, int requestCode) {
        // If nothing was started for that code, started is null and the next line throws.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = startedFor(from, requestCode);
        org.junit.Assert.assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return start(type, started.intent);
    }

    /** The next screen started for that request code, by any activity: the others are passed. */
    static org.robolectric.shadows.ShadowActivity.IntentForResult startedFor(Activity from, int requestCode) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(from).getNextStartedActivityForResult();
        } while (started != null && started.requestCode != requestCode);
        return started;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    /** Hands an activity's result back to the screen that started it. */
    static void returnResult(Activity from, Activity to) {
        // The result goes back under the intent that started "from", as a real result would.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle(0);
    }

    /** Answers the card shown, right or wrong, with the true or false button given. */
    static void answer(Activity quiz, Carte card, int trueButton, int falseButton, boolean isRight) {
        // The true button is pressed for a right answer on a true card, or a wrong answer on a
        // false one.
        click(quiz, card.isTrue == isRight ? trueButton : falseButton);
    }
}
