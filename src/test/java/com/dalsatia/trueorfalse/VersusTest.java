/*
 * Plays games between two players on one screen. Home's Play and Versus buttons open a size list,
 * and item 0 starts QuizVs with request code 2 and a size of 5. Each side has its own true and
 * false buttons, score text and result text. Tests check that a wrong answer scores for the other
 * side, and that the game ends when a side reaches the size. Retry returns 181, so Home starts a
 * new game of the same size. They also check that a game repeats no card and shows none with a
 * picture.
 */
package com.dalsatia.trueorfalse;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dalsatia.trueorfalse.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersusTest {

    private static String text(QuizVs quiz, int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    @Test
    public void aGameIsPlayedToItsSizeThenRetriedWithTheSameSize() {
        Home home = home();
        click(home, R.id.play);
        click(home, R.id.versus);
        pickItem(0);
        QuizVs quiz = next(home, QuizVs.class, 2);
        assertEquals(5, quiz.quizSize);
        // The rules dialog's message ends with the game size.
        assertTrue(shadowOf(dialog()).getMessage().toString().endsWith(" 5"));
        press(AlertDialog.BUTTON_POSITIVE);

        // The lower player is wrong once (a point for the upper one), then right five times
        answer(quiz, quiz.carte, R.id.trueDown, R.id.falseDown, false);
        // Each side reads its own score first: the lower side shows 0 - 1 and the upper side 1 -
        // 0.
        assertEquals("0 - 1", text(quiz, R.id.scoreVsDown));
        assertEquals("1 - 0", text(quiz, R.id.scoreVsUp));
        // Three seconds pass before the next card takes answers.
        idle(3000);
        for (int i = 0; i < 5; i++) {
            answer(quiz, quiz.carte, R.id.trueDown, R.id.falseDown, true);
            idle(3000);
        }
        assertEquals("You win!", text(quiz, R.id.resultDown));
        assertEquals("You lose!", text(quiz, R.id.resultUp));
        // Five right answers bring the lower side to 5 against 1, which reaches the size of 5 and
        // ends the game.
        assertEquals("5 - 1", text(quiz, R.id.resultScoreDown));
        assertTrue(prefs().getBoolean("isVersusDone", false));

        click(quiz, R.id.retry);
        assertEquals(181, shadowOf(quiz).getResultCode());
        returnResult(quiz, home);
        // The retried game gets the same size of 5 without the list being shown again.
        assertEquals(5, next(home, QuizVs.class, 2).quizSize);
    }

    @Test
    public void theUpperPlayerWinsByDefaultAndNoCardRepeats() {
        // With doRulesVersus false, no rules dialog is pressed before answering.
        prefs().edit().putBoolean("doRulesVersus", false).commit();
        Home home = home();
        click(home, R.id.play);
        click(home, R.id.versus);
        pickItem(0);
        QuizVs quiz = next(home, QuizVs.class, 2);
        String asked = "";
        for (int i = 0; i < 5; i++) {
            // Wrapping each id in semicolons keeps t1 from matching inside t12.
            assertFalse(asked.contains(";" + quiz.carte.id + ";"));
            asked += ";" + quiz.carte.id + ";";
            assertNull(quiz.carte.image);
            answer(quiz, quiz.carte, R.id.trueUp, R.id.falseUp, true);
            idle(3000);
        }
        // The upper side, right five times, wins 5 to 0.
        assertEquals("You win!", text(quiz, R.id.resultUp));
        assertEquals("You lose!", text(quiz, R.id.resultDown));
    }
}
