/*
 * Stand-in for Play Games' Achievements API. It keeps each player's unlocked achievement ids; the
 * service's own achievements screen is not rebuilt, and its intent carries those ids.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Achievements {
    public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED = "unlocked";

    private final Map<String, ArrayList<String>> unlocked = new HashMap<String, ArrayList<String>>();

    public void unlock(GoogleApiClient client, String id) {
        ArrayList<String> ids = unlocked(client);
        if (!ids.contains(id)) ids.add(id);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW).putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<String>(unlocked(client)));
    }

    private ArrayList<String> unlocked(GoogleApiClient client) {
        String playerId = client.player.getPlayerId();
        if (!unlocked.containsKey(playerId)) unlocked.put(playerId, new ArrayList<String>());
        return unlocked.get(playerId);
    }
}
