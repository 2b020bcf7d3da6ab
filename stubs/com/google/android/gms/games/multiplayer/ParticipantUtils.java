/* Stand-in for Play Games' ParticipantUtils. */
package com.google.android.gms.games.multiplayer;

import java.util.ArrayList;

public final class ParticipantUtils {
    private ParticipantUtils() {
    }

    /** The participant id of the given player, or null when the player is not among them. */
    public static String getParticipantId(ArrayList<Participant> participants, String playerId) {
        for (Participant participant : participants) {
            if (participant.getPlayer().getPlayerId().equals(playerId)) return participant.getParticipantId();
        }
        return null;
    }
}
