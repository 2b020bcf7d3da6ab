/*
 * Drives the multi game from end to end: home menu, name screen, turns, result string, score
 * screen and retry. prep fills the names, and play answers each turn after checking whose name is
 * shown. idle(2000) moves past the two-second wait after each answer. Lives start at 2 and a
 * player at -1 is out, which the turn counts below rely on.
 */
package com.dalsatia.trueorfalse;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dalsatia.trueorfalse.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static QuizMultiPrep prep(String... names) {
        Home home = home();
        click(home, R.id.play);
        click(home, R.id.multi);
        // The item index is the player count minus three: three names pick item 0, four pick item
        // 1.
        pickItem(names.length - 3);
        QuizMultiPrep prep = next(home, QuizMultiPrep.class, -1);
        LinearLayout list = prep.findViewById(R.id.list);
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            ((EditText) list.getChildAt(i)).setText(names[i]);
        }
        return prep;
    }

    /** Plays the turns: true answers right, false answers wrong, each in turn. */
    private static void play(QuizMulti quiz, String... turns) {
        for (String turn : turns) {
            // Splits "Ann:right" into the name and the answer wanted.
            String[] nameAndAnswer = turn.split(":");
            assertEquals("Your turn, " + nameAndAnswer[0], text(quiz.getWindow().getDecorView(), R.id.name));
            answer(quiz, quiz.carte, R.id.trueButton, R.id.falseButton, nameAndAnswer[1].equals("right"));
            // Waits out the two-second delay, so the next card and the next player's name are
            // shown before the next turn.
            idle(2000);
        }
    }

    @Test
    public void aPlayerReachesTheGoalThenRetryKeepsThePlayers() {
        QuizMultiPrep prep = prep("Ann", "Bob", "Cid");
        click(prep, R.id.play);
        QuizMulti quiz = next(prep, QuizMulti.class, Constantes.QUIZ_MULTI);
        // Bob is out after his third wrong answer, so the turns skip him
        for (int round = 1; round <= 3; round++) {
            play(quiz, "Ann:right", "Bob:wrong", "Cid:" + (round == 1 ? "wrong" : "right"));
        }
        // After Cid's turn the next card is Ann's, so the score line shows her points and lives.
        assertEquals("3 points, 2 lives", text(quiz.getWindow().getDecorView(), R.id.score));
        for (int round = 4; round <= 9; round++) {
            // Six more rounds bring Ann to 9 and Cid to 8.
            play(quiz, "Ann:right", "Cid:right");
        }
        // Ann's tenth point meets the goal with two players still in, so the game ends on the
        // score.
        play(quiz, "Ann:right");
        assertTrue(quiz.isFinishing());
        // Each player in turn order gives name, score and lives, each followed by ';'.
        assertEquals("Ann;10;2;Bob;0;-1;Cid;8;1;", shadowOf(quiz).getResultIntent().getStringExtra("players"));

        returnResult(quiz, prep);
        QuizMultiScore score = next(prep, QuizMultiScore.class, Constantes.CODE_SCORE);
        assertEquals("Winner", text(score.getWindow().getDecorView(), R.id.title));
        LinearLayout list = score.findViewById(R.id.list);
        assertEquals("Ann", text(list.getChildAt(0), R.id.winner));
        View bob = list.getChildAt(1);
        assertEquals("Bob", text(bob, R.id.name));
        LinearLayout lives = bob.findViewById(R.id.lives);
        assertTrue(lives.getChildAt(0).isShown());
        assertFalse(lives.getChildAt(1).isShown());
        View cid = list.getChildAt(2);
        assertEquals("8", text(cid, R.id.score));
        assertTrue(((LinearLayout) cid.findViewById(R.id.lives)).getChildAt(0).isShown());
        assertFalse(((LinearLayout) cid.findViewById(R.id.lives)).getChildAt(1).isShown());

        // The "isMultiDone" flag is only checked after half a second has passed.
        idle(500);
        assertTrue(prefs().getBoolean("isMultiDone", false));
        click(score, R.id.back);
        // The back button returns RETRY, so the name screen replays with the same names and Ann
        // starts again.
        assertEquals(Constantes.RETRY, shadowOf(score).getResultCode());
        returnResult(score, prep);
        QuizMulti again = next(prep, QuizMulti.class, Constantes.QUIZ_MULTI);
        play(again, "Ann:right", "Bob:right", "Cid:right");
    }

    @Test
    public void theLastPlayerStandingWins() {
        QuizMultiPrep prep = prep("Ann", "Bob", "Cid", "Dan");
        click(prep, R.id.play);
        QuizMulti quiz = next(prep, QuizMulti.class, Constantes.QUIZ_MULTI);
        // In round 3, Dan's wrong answer takes the last of the three to -1, leaving only Ann, and
        // the game ends.
        for (int round = 1; round <= 3; round++) {
            play(quiz, "Ann:right", "Bob:wrong", "Cid:wrong", "Dan:wrong");
        }
        assertEquals("Ann;3;2;Bob;0;-1;Cid;0;-1;Dan;0;-1;", shadowOf(quiz).getResultIntent().getStringExtra("players"));
        returnResult(quiz, prep);
        QuizMultiScore score = next(prep, QuizMultiScore.class, Constantes.CODE_SCORE);
        LinearLayout list = score.findViewById(R.id.list);
        assertEquals("Ann", text(list.getChildAt(0), R.id.winner));
        // Players who are out are still listed on the score screen.
        assertEquals(4, list.getChildCount());
    }

    @Test
    public void anEmptyNameIsRefused() {
        // A name of one space is trimmed to empty and refused.
        QuizMultiPrep prep = prep("Ann", " ", "Cid");
        click(prep, R.id.play);
        assertEquals(prep.getString(R.string.multi_empty_name), ShadowToast.getTextOfLatestToast());
        // A refused name starts no game.
        assertNull(shadowOf(prep).getNextStartedActivityForResult());
        // A ';' would shift the fields of the "players" result that the score screen reads back
        ((EditText) prep.list.getChildAt(1)).setText("Bo;b");
        ShadowToast.reset();
        click(prep, R.id.play);
        assertEquals(prep.getString(R.string.multi_empty_name), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(prep).getNextStartedActivityForResult());
    }
}
