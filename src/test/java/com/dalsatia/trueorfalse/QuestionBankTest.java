/*
 * Checks the question list QuizSolo builds and the cards it makes from that list. The first test
 * lists every id and resolves each one through makeCarte. Each card must have a non-blank question
 * with no bracket left in it, and no two ids may share a question text. The true cards must add up
 * to the three counts in Constantes. The second test checks which ids a flag of true drops, and
 * which ids a semicolon-separated string drops.
 */
package com.dalsatia.trueorfalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static com.dalsatia.trueorfalse.Support.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {

    @Test
    public void everyCardResolvesOnceWithItsAnswer() {
        QuizSolo quiz = start(QuizSolo.class, new android.content.Intent());
        quiz.makeListeNormal("", false);
        // With an empty done-string and the flag false, nothing is dropped, so the list holds
        // every card.
        assertEquals(Constantes.total, quiz.ids.size());
        Set<String> questions = new HashSet<String>();
        int trues = 0;
        for (String id : quiz.ids) {
            Carte card = quiz.makeCarte(id);
            assertFalse(id, card.question.trim().isEmpty());
            assertFalse(id, card.question.contains("["));
            // HashSet.add returns false on a repeat, so two ids with the same question text fail
            // here, with the id as the message.
            assertTrue(id, questions.add(card.question));
            if (card.isTrue) trues++;
        }
        assertEquals(Constantes.nbTrue + Constantes.nbTrue_us + Constantes.nbTrue_easy, trues);
    }

    @Test
    public void cardsWithAPictureStayOutOfGamesBetweenPlayersAndDoneCardsStayOut() {
        QuizSolo quiz = start(QuizSolo.class, new android.content.Intent());
        quiz.makeListeNormal("", true);
        // With the flag true, t1 is left out of the list, and the next line shows that t1 is a
        // card with a picture.
        assertFalse(quiz.ids.contains("t1"));
        assertNotNull(quiz.makeCarte("t1").image);
        quiz.makeListeNormal("t2;f_us_1;", false);
        // Both ids named in the string leave the list, so the size is the total minus 2, while t1
        // is back because the flag is now false.
        assertEquals(Constantes.total - 2, quiz.ids.size());
        assertTrue(quiz.ids.contains("t1") && quiz.ids.contains("t21") && quiz.ids.contains("f_us_10"));
    }
}
