/*
 * Checks rules spread over several screens. These are Data's online stats, the end screens of
 * games between players and of solo games, and the solo banner. Each test builds activities under
 * Robolectric and sets or reads the TrueOrFalse preferences through Support.
 */
package com.dalsatia.trueorfalse;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dalsatia.trueorfalse.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void onlineStatsCountEachOpponentOnceAndKeepTheLargestScores() {
        Data data = new Data(home());
        data.addOpponent("Ann Lee");
        data.addOpponent("Ann");
        data.addOpponent("Ann Lee");
        // The second "Ann Lee" is not counted again, and "Ann" is a different name, so the count
        // is 2.
        assertEquals(2, data.getOpponents());

        // With no victory recorded, the display is a dash followed by a space.
        assertEquals("- ", data.getLargestVictoryDisplay());
        data.addVictory("Ann", 4);
        data.addVictory("Bob", 7);
        assertEquals(2, data.getVictories());
        // The victories are 10-4 and 10-7, and the display keeps 10-4, the wider margin, even
        // though 7 was added later.
        assertEquals("10-4 vs Ann", data.getLargestVictoryDisplay());
        data.addDefeat("Bob", 3);
        data.addDefeat("Ann", 8);
        // Likewise, of 3-10 and 8-10 the defeat kept is 3-10 vs Bob.
        assertEquals("3-10 vs Bob", data.getLargestDefeat());

        assertFalse(data.isAchievementAlreadyUnlocked(R.string.t_boss));
        // The first call answers false and the second true, so the check itself records the
        // achievement.
        assertTrue(data.isAchievementAlreadyUnlocked(R.string.t_boss));
    }

    @Test
    public void noWinnerMeansNoRetry() {
        // The players extra lists two players with three semicolon-separated fields each. The
        // title then reads Score, and back finishes with a result other than RETRY.
        QuizMultiScore score = start(QuizMultiScore.class, new Intent().putExtra("players", "Ann;3;1;Bob;2;0;"));
        assertEquals("Score", ((android.widget.TextView) score.findViewById(R.id.title)).getText().toString());
        click(score, R.id.back);
        assertTrue(score.isFinishing());
        assertNotEquals(Constantes.RETRY, shadowOf(score).getResultCode());
    }

    @Test
    public void everySecondRetryAsksForARating() {
        prefs().edit().putInt("nbRetry", 1).putBoolean("pleaseShare", false).commit();
        QuizSoloScore score = start(QuizSoloScore.class, new Intent().putExtra("total", 5));
        // With nbRetry at 1 this retry keeps the screen open to ask for a rating, and pressing
        // later then returns RETRY.
        click(score, R.id.retry);
        assertFalse(score.isFinishing());
        click(score, R.id.later);
        assertEquals(Constantes.RETRY, shadowOf(score).getResultCode());

        QuizSoloScore again = start(QuizSoloScore.class, new Intent().putExtra("total", 5));
        // The counter moved on at the previous retry, so this retry finishes the screen without
        // asking.
        click(again, R.id.retry);
        assertTrue(again.isFinishing());
    }

    @Test
    public void theSoloBannerShowsUntilTheAdsAreGone() {
        QuizSolo quiz = start(QuizSolo.class, new Intent());
        ViewGroup banner = quiz.findViewById(R.id.banner);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        prefs().edit().putBoolean("noAd", true).commit();
        quiz = start(QuizSolo.class, new Intent());
        // Once noAd is stored, a new QuizSolo leaves the banner with no child at all.
        assertEquals(0, ((ViewGroup) quiz.findViewById(R.id.banner)).getChildCount());
    }
}
