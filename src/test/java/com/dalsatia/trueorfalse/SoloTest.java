/*
 * Plays solo games from Home. Play then Solo opens QuizSolo with request code 1. Answers are
 * chosen from the shown card's isTrue, so a test can be right or wrong on purpose. The result code
 * flows back to Home, which starts QuizSoloScore with request code 5. Tests check the score count,
 * the end after one wrong answer, and highscores, trophies and prompts stored in the preferences.
 * They also check quitting with back, and that a game draws only cards missing from alreadyDone.
 */
package com.dalsatia.trueorfalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.dalsatia.trueorfalse.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoloTest {

    private static QuizSolo solo(Home home) {
        click(home, R.id.play);
        click(home, R.id.solo);
        return next(home, QuizSolo.class, 1);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Marks every card as done but the given ones. */
    private static void onlyLeft(String... left) {
        List<String> kept = Arrays.asList(left);
        StringBuilder done = new StringBuilder();
        // Each of the three card sets has a true and a false prefix, and an id is a prefix
        // followed by a number from 1 to the set's size.
        String[][] sets = { { "t", "f" }, { "t_us_", "f_us_" }, { "te", "fe" } };
        // The sizes count the cards per prefix. An id past these ranges would never be written as
        // done and could still be drawn.
        int[] sizes = { 340, 90, 196 };
        for (int set = 0; set < 3; set++) {
            for (String prefix : sets[set]) {
                for (int i = 1; i <= sizes[set]; i++) {
                    // Each done id is written followed by a semicolon, so onlyLeft("t1") begins
                    // the string with t2;t3; and skips t1.
                    if (!kept.contains(prefix + i)) done.append(prefix).append(i).append(';');
                }
            }
        }
        prefs().edit().putString("alreadyDone", done.toString()).commit();
    }

    @Test
    public void rightAnswersThenAWrongOneOpenTheScoreScreen() {
        Home home = home();
        QuizSolo quiz = solo(home);
        for (int i = 1; i <= 3; i++) {
            answer(quiz, quiz.carte, R.id.trueButton, R.id.falseButton, true);
            // The score text counts the right answers: 1, 2 and then 3.
            assertEquals("" + i, text(quiz, R.id.score));
            // Two seconds pass so the next card comes in, and the quiz stays open after each right
            // answer.
            idle(2000);
            assertFalse(quiz.isFinishing());
        }
        answer(quiz, quiz.carte, R.id.trueButton, R.id.falseButton, false);
        // After the wrong answer, the stamp for the card's real answer is shown.
        assertTrue(quiz.findViewById(quiz.carte.isTrue ? R.id.tamponTrue : R.id.tamponFalse).isShown());
        idle(2000);
        assertTrue(quiz.isFinishing());
        // The result code carries the score, which is 3 here.
        assertEquals(3, shadowOf(quiz).getResultCode());

        returnResult(quiz, home);
        // From that result, Home starts the score screen with request code 5 and the extras it
        // received.
        QuizSoloScore score = next(home, QuizSoloScore.class, 5);
        assertEquals("3", text(score, R.id.score));
        idle(500);
        // A new highscore: stored, shown, and a prompt to share it
        assertEquals(3, prefs().getInt("h1", 0));
        assertTrue(score.findViewById(R.id.highscore).isShown());
        assertEquals(score.getString(R.string.share_incentive), shadowOf(dialog()).getMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(prefs().getBoolean("pleaseShare", true));
        // Agreeing to share clears pleaseShare, opens a share chooser and stores the Social
        // network flag.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(score).getNextStartedActivity().getAction());
        assertTrue(prefs().getBoolean("Social network", false));

        click(score, R.id.retry);
        // Retry returns 181, and Home answers it by starting a new QuizSolo with request code 1.
        assertEquals(181, shadowOf(score).getResultCode());
        returnResult(score, home);
        next(home, QuizSolo.class, 1);
    }

    @Test
    public void aScoreOfZeroFliesBirdy() {
        Home home = home();
        QuizSolo quiz = solo(home);
        answer(quiz, quiz.carte, R.id.trueButton, R.id.falseButton, false);
        idle(2000);
        // A first answer that is wrong ends the game with a result code of 0.
        assertEquals(0, shadowOf(quiz).getResultCode());
        returnResult(quiz, home);
        QuizSoloScore score = next(home, QuizSoloScore.class, 5);
        idle(500);
        assertTrue(score.findViewById(R.id.birdyMcBirdface).isShown());
        assertFalse(score.findViewById(R.id.highscore).isShown());
        // A score of 0 stores Bad luck but not Beginner, and shows no highscore.
        assertTrue(prefs().getBoolean("Bad luck", false));
        assertFalse(prefs().getBoolean("Beginner", false));
    }

    @Test
    public void theTrophiesOfTheTotalAreUnlocked() {
        // Signing in first gives the score screen the api client that the achievements intent and
        // the rank text are read from.
        Home home = signedInHome();
        QuizSoloScore score = start(QuizSoloScore.class, new Intent().putExtra("total", 100));
        idle(500);
        ArrayList<String> unlocked = Games.Achievements.getAchievementsIntent(score.getApiClient())
                .getStringArrayListExtra(com.google.android.gms.games.achievement.Achievements.EXTRA_UNLOCKED);
        // A total of 100 unlocks exactly these four trophies, no more and no fewer.
        assertEquals(new HashSet<String>(Arrays.asList(Constantes.trophy1, Constantes.trophy5, Constantes.trophy6,
                Constantes.trophy8)), new HashSet<String>(unlocked));
        assertTrue(prefs().getBoolean("Pro", false));
        // The Pro flag is stored for this total, and On fire is not.
        assertFalse(prefs().getBoolean("On fire", false));
        // Signed in, the daily rank shows the best submitted score
        assertEquals("Your rank today is #1", text(score, R.id.topScore));
    }

    @Test
    public void backInAGameQuitsWithNoScore() {
        Home home = home();
        QuizSolo quiz = solo(home);
        quiz.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(quiz.isFinishing());
        returnResult(quiz, home);
        // Quitting through the dialog returns 999, and Home starts no further screen for it.
        assertEquals(999, shadowOf(quiz).getResultCode());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void theCardsComeFromAllThreeSetsAndShowTheirPicture() {
        // One card is left in each set, and only t1 has a picture.
        onlyLeft("t1", "f_us_2", "te3");
        QuizSolo quiz = solo(home());
        List<String> asked = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            asked.add(quiz.carte.id);
            // The image view shows exactly when the card drawn is t1.
            assertEquals(quiz.carte.id.equals("t1"), quiz.findViewById(R.id.image).isShown());
            answer(quiz, quiz.carte, R.id.trueButton, R.id.falseButton, true);
            idle(2000);
        }
        assertEquals(new HashSet<String>(Arrays.asList("t1", "f_us_2", "te3")), new HashSet<String>(asked));
        // Every card is done: the next one comes from a new round
        assertFalse(asked.contains(quiz.carte.id));
    }
}
