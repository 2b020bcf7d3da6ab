/* Stand-in for Play Games' Players API: the player that a client signed in as. */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
    public Player getCurrentPlayer(GoogleApiClient client) {
        return client.player;
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        return client.player.getPlayerId();
    }
}
