/*
 * Wraps Firebase Analytics, turning direct calls and small integer codes into named events. Each
 * grouped method (score, rate, gameMode, online) compares its argument with its own constant set
 * and logs one matching event name; a value that matches none logs nothing. The sets reuse the
 * same numbers, so 0 means "score" only when passed to score and "rate" only when passed to rate.
 */
package com.dalsatia.trueorfalse;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

    /**
     * The four MODE values equal Constantes.QUIZ_SOLO through QUIZ_ONLINE, which are 1 to 4.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_VERSUS = 2;
    public static final int MODE_MULTI = 3;
    public static final int MODE_ONLINE = 4;

    public static final int SCORE_START = 0;
    public static final int SCORE_SHARE = 1;
    public static final int SCORE_RETRY = 2;
    public static final int SCORE_ACHIEVEMENTS = 3;
    public static final int SCORE_LEADERBOARD = 4;

    public static final int RATE = 0;
    public static final int RATE_NEVER = 1;
    public static final int RATE_LATER = 2;
    public static final int RATE_OK = 3;

    public static final int ONLINE = 0;
    public static final int ONLINE_RANDOM = 1;
    public static final int ONLINE_INVITE = 2;
    public static final int ONLINE_SCORE = 3;

    private FirebaseAnalytics analytics;

    /**
     * Gets the Firebase Analytics instance for the given context. Every method below logs through
     * it.
     */
    public Analytics(Context context) {

        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void moreGames() {
        // Events without parameters pass a null Bundle.
        analytics.logEvent("more_games", null);
    }

    public void submitQuestion(boolean isT) {
        Bundle params = new Bundle();
        // The answer flag travels as a boolean parameter named true_or_false on the
        // submit_question event.
        params.putBoolean("true_or_false", isT);
        analytics.logEvent("submit_question", params);
    }
    public void zero() {
        analytics.logEvent("zero", null);
    }

    public void endGame(){
        analytics.logEvent("endGame", null);
    }

    public void score(int value){
        if(SCORE_START == value)
            analytics.logEvent("score", null);
        else if(SCORE_SHARE == value)
            analytics.logEvent("score_share", null);
        else if(SCORE_RETRY == value)
            analytics.logEvent("score_retry", null);
        else if(SCORE_ACHIEVEMENTS == value)
            analytics.logEvent("score_achievements", null);
        else if(SCORE_LEADERBOARD == value)
            analytics.logEvent("score_leaderboard", null);
    }

    public void rate(int value){
        if(RATE == value)
            analytics.logEvent("rate", null);
        else if(RATE_NEVER == value)
            analytics.logEvent("rate_never", null);
        else if(RATE_LATER == value)
            analytics.logEvent("rate_later", null);
        else if(RATE_OK == value)
            analytics.logEvent("rate_ok", null);
    }

    public void gameMode(int mode){
        if(MODE_NORMAL==mode)
            analytics.logEvent("game_normal", null);
        else if(MODE_VERSUS==mode)
            analytics.logEvent("game_versus", null);
        else if(MODE_MULTI==mode)
            analytics.logEvent("game_multi", null);
        else if(MODE_ONLINE==mode)
            analytics.logEvent("game_online", null);
    }

    public void online(int value) {
        if(ONLINE == value)
            analytics.logEvent("online", null);
        else if(ONLINE_RANDOM == value)
            analytics.logEvent("online_random", null);
        else if(ONLINE_INVITE == value)
            analytics.logEvent("online_invite", null);
        else if(ONLINE_SCORE == value)
            analytics.logEvent("online_score", null);
    }
}
