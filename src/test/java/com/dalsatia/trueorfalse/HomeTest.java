/*
 * Robolectric tests of the home screen through the Support helpers. They cover the mode menu and
 * back, and trophies won at start from stored dates: Loyal from months and Regular from a daily
 * streak. They also cover sign-in state kept across starts, and leaderboard and online play that
 * sign in first. The rest check the first sign-in pushing the local high score and trophies to
 * Play Games, and the store link.
 */
package com.dalsatia.trueorfalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import static com.dalsatia.trueorfalse.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playOpensTheModeMenuAndBackClosesIt() {
        Home home = home();
        assertEquals("True", text(home, R.id.titleTrue));
        assertEquals("False", text(home, R.id.titleFalse));
        assertTrue(home.findViewById(R.id.mainPlay).isShown());
        assertFalse(home.findViewById(R.id.mainMode).isShown());

        click(home, R.id.play);
        assertTrue(home.findViewById(R.id.mainMode).isShown());
        assertFalse(home.findViewById(R.id.mainPlay).isShown());

        // The first back closes the mode menu only; the second one finishes the activity.
        home.onBackPressed();
        assertTrue(home.findViewById(R.id.mainPlay).isShown());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void loyalNeedsAThirdMonth() {
        String month = new SimpleDateFormat("MM").format(Calendar.getInstance().getTime());
        // Any month other than the current one; in January it picks "02".
        String other = month.equals("01") ? "02" : "01";
        // "months" holds "MM;" entries, so this one past month plus the current one makes two, one
        // short of Loyal.
        prefs().edit().putString("months", other + ";").commit();
        signedInHome();
        assertFalse(prefs().getBoolean("Loyal", false));

        // Differs from both the current and the other month. With current "03" and other "01" it
        // picks "04", making three months in all.
        String third = month.equals("03") || other.equals("03") ? "04" : "03";
        prefs().edit().putString("months", other + ";" + third + ";").commit();
        Home home = home();
        assertTrue(prefs().getBoolean("Loyal", false));
        // The trophy view shown at start names the trophy just won.
        assertEquals("Loyal", ((TextView) home.trophy.findViewById(R.id.desc)).getText().toString());
        // Won at a start after the first sign-in, before this one completes
        assertTrue(unlocked(home).contains(Constantes.trophy10));
    }

    @Test
    public void regularNeedsSevenDaysInARow() {
        SimpleDateFormat day = new SimpleDateFormat("ddMMyyyy");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // A streak of 6 ending yesterday becomes 7 with today's start, which wins Regular.
        prefs().edit().putString("lastPlayedDay", day.format(yesterday.getTime())).putInt("playedDayStreak", 6).commit();
        // Won signed out, then unlocked at the first sign-in
        assertTrue(unlocked(signedInHome()).contains(Constantes.trophy11));
        assertTrue(prefs().getBoolean("Regular", false));

        // A gap of two days starts the streak again
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DAY_OF_MONTH, -2);
        // clear() also drops "Regular", so the assertion shows it is not won again after the gap.
        prefs().edit().clear().putString("lastPlayedDay", day.format(before.getTime())).putInt("playedDayStreak", 6).commit();
        home();
        assertFalse(prefs().getBoolean("Regular", false));
        assertEquals(1, prefs().getInt("playedDayStreak", 0));
    }

    private static ArrayList<String> unlocked(Home home) {
        // Reads the ids marked unlocked for this client's player from the extra of the
        // achievements intent.
        return Games.Achievements.getAchievementsIntent(home.getApiClient()).getStringArrayListExtra(Achievements.EXTRA_UNLOCKED);
    }

    @Test
    public void signsInAndOut() {
        Home home = home();
        assertEquals("Log in", text(home, R.id.connection));
        click(home, R.id.connectionButton);
        assertTrue(home.isSignedIn());
        assertEquals("Log out", text(home, R.id.connection));

        click(home, R.id.connectionButton);
        assertFalse(home.isSignedIn());
        assertEquals("Log in", text(home, R.id.connection));
        assertEquals(home.getString(R.string.log_out_message), ShadowToast.getTextOfLatestToast());

        // Signed out stays signed out at the next start; signed in signs in again
        assertFalse(home().isSignedIn());
        click(home, R.id.connectionButton);
        assertTrue(home().isSignedIn());
    }

    @Test
    public void leaderboardAsksToSignInFirst() {
        Home home = home();
        click(home, R.id.ranking);
        // While signed out, a dialog comes first, and its positive button signs in and then opens
        // the leaderboard.
        assertEquals(home.getString(R.string.leaderboards_message), shadowOf(dialog()).getMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isSignedIn());
        Intent leaderboard = shadowOf(home).getNextStartedActivity();
        assertEquals(Leaderboards.ACTION_SHOW, leaderboard.getAction());
        assertEquals(Constantes.leaderBord_google, leaderboard.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));

        // Once signed in, it opens at once
        click(home, R.id.ranking);
        assertEquals(Leaderboards.ACTION_SHOW, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void firstSignInUploadsHighscoreAndTrophies() {
        // "h1" holds the local high score 42; Beginner and Pro are the two trophies won offline.
        prefs().edit().putInt("h1", 42).putBoolean("Beginner", true).putBoolean("Pro", true).commit();
        Home home = signedInHome();
        ArrayList<String> unlocked = unlocked(home);
        assertTrue(unlocked.contains(Constantes.trophy1));
        assertTrue(unlocked.contains(Constantes.trophy8));
        assertFalse(unlocked.contains(Constantes.trophy2));
        // The flag is cleared after the first upload, so the push happens only once.
        assertFalse(prefs().getBoolean("initGoogle", true));

        final long[] best = new long[1];
        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(home.getApiClient(), Constantes.leaderBord_google, 0, 0)
                .setResultCallback(result -> best[0] = result.getScore().getRawScore());
        // Runs the pending callback before the score is read.
        idle(0);
        assertEquals(42, best[0]);
    }

    @Test
    public void moreAppsOpensTheStore() {
        Home home = home();
        click(home, R.id.apps);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().startsWith("market://search"));
    }

    @Test
    public void onlineWhileSignedOutSignsInThenOpensOnline() {
        Home home = home();
        click(home, R.id.play);
        click(home, R.id.online);
        // The positive button signs in, then the online game is started for a result.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isSignedIn());
        assertEquals(QuizRt.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
