/*
 * Stand-in for Play Games' Leaderboards API. It keeps each player's best score per leaderboard
 * and ranks it among the kept scores; the service's leaderboard screen is not rebuilt, and its
 * intent names the leaderboard.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
    public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    public static class LoadPlayerScoreResult {
        private final LeaderboardScore score;

        LoadPlayerScoreResult(LeaderboardScore score) {
            this.score = score;
        }

        /** The player's score, or null when the player has none on that leaderboard. */
        public LeaderboardScore getScore() {
            return score;
        }
    }

    private final Map<String, Map<String, Long>> bests = new HashMap<String, Map<String, Long>>();

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        if (!bests.containsKey(leaderboardId)) bests.put(leaderboardId, new HashMap<String, Long>());
        Map<String, Long> scores = bests.get(leaderboardId);
        String playerId = client.player.getPlayerId();
        // Always keeps the higher score, though real leaderboards can rank lower scores as better.
        if (!scores.containsKey(playerId) || scores.get(playerId) < score) scores.put(playerId, score);
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(ACTION_SHOW).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId, int timeSpan, int collection) {
        return getLeaderboardIntent(client, leaderboardId);
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int timeSpan, int collection) {
        // timeSpan and collection are ignored, unlike the real call.
        Map<String, Long> scores = bests.get(leaderboardId);
        Long best = scores == null ? null : scores.get(client.player.getPlayerId());
        LeaderboardScore score = null;
        if (best != null) {
            int rank = 1;
            for (long other : scores.values()) {
                if (other > best) rank++;
            }
            score = new LeaderboardScore(best, rank);
        }
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult(score));
    }
}
