/*
 * Robolectric tests of the real-time online game between two QuizRt screens on this one device.
 * The helpers sign in a home and open Online, then start two players from the same intent. Those
 * players are paired by random match or by an invitation from the select-players screen, and both
 * press start. The tests cover a whole game to the goal with shared stats and retry, and an
 * invitation found through the inbox or at Home's sign-in. They also cover cancelling, a peer who
 * leaves, and an invitation that is gone.
 */
package com.dalsatia.trueorfalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Multiplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import static com.dalsatia.trueorfalse.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Home, signed in, with Online pressed; the intent that it started. */
    private static Intent online(Home home) {
        click(home, R.id.play);
        click(home, R.id.online);
        // The one intent is reused for both player screens.
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    /** Two players on their online menus, the first one past the first-time dialog. */
    private static QuizRt[] twoPlayers() {
        Intent online = online(signedInHome());
        QuizRt first = start(QuizRt.class, online);
        // Only the first screen is checked for the first-time dialog, and the second screen is
        // started after that dialog is closed.
        assertEquals(first.getString(R.string.online_firsttime_message), shadowOf(dialog()).getMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        return new QuizRt[] { first, start(QuizRt.class, online) };
    }

    private static QuizRt[] randomMatch() {
        QuizRt[] players = twoPlayers();
        click(players[0], R.id.random);
        click(players[1], R.id.random);
        // Gives the matching time to pair the two screens before the buttons are checked.
        idle(100);
        assertReadyToStart(players);
        return players;
    }

    /** Create, then the player picked on the select-opponents screen. */
    private static void invite(QuizRt inviter, String playerId) {
        click(inviter, R.id.create);
        ShadowActivity.IntentForResult select = startedFor(inviter, QuizRt.RC_SELECT_PLAYERS);
        // Returns the picked player id as if chosen on the select-opponents screen.
        shadowOf(inviter).receiveResult(select.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, new ArrayList<String>(Arrays.asList(playerId))));
        idle(0);
    }

    private static void assertReadyToStart(QuizRt... players) {
        for (QuizRt player : players) {
            // A paired screen shows start and cancel in place of the menu buttons.
            assertTrue(player.findViewById(R.id.start).isShown());
            assertTrue(player.findViewById(R.id.cancel).isShown());
            assertFalse(player.findViewById(R.id.buttons).isShown());
        }
    }

    private static void pressStart(QuizRt... players) {
        for (QuizRt player : players) {
            click(player, R.id.start);
        }
        // Lets the game screen appear on every player after all have pressed start.
        idle(1000);
        for (QuizRt player : players) {
            assertTrue(player.findViewById(R.id.trueOrFalse).isShown());
        }
    }

    @Test
    public void twoRandomPlayersPlayAWholeGame() {
        QuizRt[] players = randomMatch();
        QuizRt winner = players[0], loser = players[1];
        pressStart(players);
        for (int point = 1; point <= Constantes.goal; point++) {
            // Both players see the same card at each point.
            assertEquals(winner.carte.question, ((TextView) loser.findViewById(R.id.question)).getText().toString());
            answer(winner, winner.carte, R.id.trueButton, R.id.falseButton, true);
            idle(4000);
            // Once the goal is reached the result screen follows, so live scores are checked only
            // before the last point.
            if (point < Constantes.goal) {
                assertEquals("" + point, text(winner, R.id.selfScore));
                assertEquals("" + point, text(loser, R.id.otherScore));
                assertEquals("0", text(loser, R.id.selfScore));
            }
        }
        idle(3000);
        assertEquals("You win!", text(winner, R.id.result));
        assertEquals("10 - 0", text(winner, R.id.score));
        assertEquals("You lose!", text(loser, R.id.result));
        assertEquals("0 - 10", text(loser, R.id.score));

        // Both screens share this phone's stats
        Data data = new Data(winner);
        assertEquals(2, data.getOnlineGames());
        assertEquals(2, data.getOpponents());
        assertEquals(1, data.getVictories());
        click(winner, R.id.retry);
        // A retry from both sides starts a new game for both.
        click(loser, R.id.retry);
        idle(1000);
        assertTrue(winner.findViewById(R.id.trueOrFalse).isShown());
        assertTrue(loser.findViewById(R.id.trueOrFalse).isShown());

        QuizRtStats stats = start(QuizRtStats.class, new Intent());
        assertEquals("2", text(stats, R.id.nbGames));
        assertEquals("1", text(stats, R.id.nbVictories));
        // The worst defeat and the largest win come from the same game, seen from each side.
        assertTrue(text(stats, R.id.nbDefeat).startsWith("0-10 vs "));
        assertTrue(text(stats, R.id.nbLargest).startsWith("10-0 vs "));
    }

    @Test
    public void anInvitedPlayerMeetsTheInviterThroughTheInbox() {
        QuizRt[] players = twoPlayers();
        QuizRt inviter = players[0], invited = players[1];
        // The invited player's own id is what the inviter picks.
        invite(inviter, Games.Players.getCurrentPlayerId(invited.getApiClient()));
        assertEquals(inviter.getString(R.string.sending_invite), text(inviter, R.id.toastContent));

        // The invitation reaches the invited player, whose inbox picks it
        ShadowActivity.IntentForResult inbox = startedFor(invited, QuizRt.RC_INVITATION_INBOX);
        assertNotNull(inbox.intent.getParcelableExtra(Multiplayer.EXTRA_INVITATION));
        // The inbox intent is sent back as its own result, so the invitation it carries becomes
        // the choice.
        shadowOf(invited).receiveResult(inbox.intent, Activity.RESULT_OK, inbox.intent);
        idle(100);
        assertReadyToStart(inviter, invited);
        pressStart(inviter, invited);
    }

    @Test
    public void anInvitationReachesHomeAtSignIn() {
        // The controller is kept, so Home can be stopped and started again below.
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        click(home, R.id.connectionButton);
        QuizRt inviter = start(QuizRt.class, online(home));
        press(AlertDialog.BUTTON_POSITIVE);
        invite(inviter, Games.Players.getCurrentPlayerId(home.getApiClient()));

        // Home signs in again at its next start, and opens the game with the invitation
        controller.stop().start();
        idle(0);
        QuizRt invited = next(home, QuizRt.class, 4);
        // Home passes the invitation id on to the game it opens.
        assertNotNull(invited.getIntent().getStringExtra("invitationId"));
        idle(100);
        assertReadyToStart(inviter, invited);
    }

    @Test
    public void cancelAndAPeerWhoLeavesBringBackTheMenu() {
        QuizRt[] players = randomMatch();
        click(players[0], R.id.cancel);
        // Confirming the cancel brings the first player back to the menu.
        press(AlertDialog.BUTTON_POSITIVE);
        idle(0);
        assertTrue(players[0].findViewById(R.id.random).isShown());

        // The other player is told by a dialog that the peer left, and its positive button brings
        // back the menu.
        AlertDialog left = dialog();
        assertEquals(players[1].getString(R.string.disconnect_title), shadowOf(left).getTitle());
        press(AlertDialog.BUTTON_POSITIVE);
        idle(0);
        assertTrue(players[1].findViewById(R.id.random).isShown());
    }

    @Test
    public void anInvitationThatIsGoneBringsBackTheMenu() {
        // An invitation id that matches no invitation brings back the menu in place of a match.
        QuizRt invited = start(QuizRt.class, online(signedInHome()).putExtra("invitationId", "expired"));
        idle(100);
        assertTrue(invited.findViewById(R.id.random).isShown());
    }
}
