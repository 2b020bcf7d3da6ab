/*
 * Robolectric tests of the trophies screen, driven through the shared Support helpers and the
 * preferences. They check the first-visit dialog and its flag, and the percentage worked out from
 * the stored trophy flags. They also check the three trophy pages, the Play Games achievements
 * button that only a signed-in home shows, and the ad removal once every trophy is won.
 */
package com.dalsatia.trueorfalse;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dalsatia.trueorfalse.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

    @Test
    public void showsThreePagesAndThePercentage() {
        // A bronze (1), a silver (2) and a gold (3) trophy: 6 of 26
        prefs().edit().putBoolean("Beginner", true).putBoolean("Regular", true).putBoolean("Boss", true).commit();
        Home home = home();
        click(home, R.id.trophies);
        Achievements trophies = next(home, Achievements.class, -1);

        // On a first visit a dialog comes before the screen, and its positive button clears
        // "firstTrophyTime".
        assertEquals(trophies.getString(R.string.all_trophies), shadowOf(dialog()).getMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(prefs().getBoolean("firstTrophyTime", true));

        // 6 of 26 is 23.07 %, shown as "23 %".
        assertEquals("23 %", ((TextView) trophies.findViewById(R.id.percentage)).getText().toString());
        ViewPager pager = trophies.findViewById(R.id.trophies);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Gold", pager.getAdapter().getPageTitle(2));
        // Hidden while signed out, since this home was never signed in.
        assertFalse(trophies.findViewById(R.id.achievement).isShown());
    }

    @Test
    public void signedInShowsTheGamesAchievements() {
        // Clearing the first-time flag keeps the dialog from coming between the click and the
        // button.
        prefs().edit().putBoolean("firstTrophyTime", false).commit();
        Home home = signedInHome();
        click(home, R.id.trophies);
        Achievements trophies = next(home, Achievements.class, -1);
        assertTrue(trophies.findViewById(R.id.achievement).isShown());
        click(trophies, R.id.achievement);
        // The button opens the Play Games achievements screen, checked through the action of the
        // next started intent.
        assertEquals(com.google.android.gms.games.achievement.Achievements.ACTION_SHOW,
                shadowOf(trophies).getNextStartedActivity().getAction());
    }

    @Test
    public void everyTrophyRemovesTheAds() {
        android.content.SharedPreferences.Editor all = prefs().edit().putBoolean("firstTrophyTime", false);
        // These thirteen trophies together reach "100 %", so their weights add up to the 26 points
        // in all.
        for (String trophy : new String[] { "Beginner", "Bad luck", "Hello world", "Social network", "Confirmed",
                "Winning streak", "Rising star", "Jack of all trades", "Regular", "Pro", "On fire", "Boss", "Loyal" }) {
            all.putBoolean(trophy, true);
        }
        all.commit();
        Achievements trophies = start(Achievements.class, new android.content.Intent());
        assertEquals("100 %", ((TextView) trophies.findViewById(R.id.percentage)).getText().toString());
        // With every trophy won, a dialog's positive button sets "noMoreAds", the same flag that
        // stops the solo banner.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("noMoreAds", false));
    }
}
