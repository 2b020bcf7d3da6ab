/*
 * Static values shared across the game: quiz modes and request codes, ad and platform settings,
 * question counts, the score goal, and the Google Play Games leaderboard and achievement
 * identifiers.
 */
package com.dalsatia.trueorfalse;

public class Constantes {

    public static final int QUIZ_SOLO = 1;
    public static final int QUIZ_VERSUS = 2;
	public static final int QUIZ_MULTI = 3;
	public static final int QUIZ_ONLINE = 4;
	public static final int CODE_SCORE = 5;
	public static final int RATE = 6;
	public static final int RETRY = 181;
	public static final int BACK = 999;
	public static final int VERSION_CODE = 42;
	/**
	 * Three minutes in milliseconds: 3 * 60 * 1000 = 180000.
	 */
	public static final long DELAY_BETWEEN_ADS = 3 * (60 * 1000);

	public static final boolean isPlayStore = true;
	
	public static final String admobQuitId = "YOUR_ADMOB_QUIT_UNIT_ID";
	public static final String admobRetryId = "YOUR_ADMOB_RETRY_UNIT_ID";
	public static final String admobBannerId = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static final String admobRewardedId = "YOUR_ADMOB_REWARDED_UNIT_ID";

	public static final boolean isAmazon = false;
	public static final String amazonId = "YOUR_AMAZON_APP_KEY";
	
	/**
	 * The six counts add up to total: 340 + 340 + 196 + 196 + 90 + 90 = 1252, so changing any of
	 * them means updating total as well.
	 */
	public static final int nbTrue = 340;
	public static final int nbFalse = 340;
	public static final int nbTrue_easy = 196;
	public static final int nbFalse_easy = 196;
	public static final int nbTrue_us = 90;
	public static final int nbFalse_us = 90;
	public static final int total = 1252;
	
	/**
	 * Not final, so unlike the constants above it can be changed at run time.
	 */
	public static int goal = 10;
	
	public static final int DIFF_NORMAL = 1;

	public static String leaderBord_google ="YOUR_LEADERBOARD_ID";

	/**
	 * Fourteen achievement identifiers, one per field. Like the leaderboard id, they are static
	 * but not final.
	 */
	public static String trophy1 = "YOUR_ACHIEVEMENT_ID_1";
	public static String trophy2 = "YOUR_ACHIEVEMENT_ID_2";
	public static String trophy3 = "YOUR_ACHIEVEMENT_ID_3";
	public static String trophy4 = "YOUR_ACHIEVEMENT_ID_4";
	public static String trophy5 = "YOUR_ACHIEVEMENT_ID_5";
	public static String trophy6 = "YOUR_ACHIEVEMENT_ID_6";
	public static String trophy7 = "YOUR_ACHIEVEMENT_ID_7";
	public static String trophy8 = "YOUR_ACHIEVEMENT_ID_8";
	public static String trophy9 = "YOUR_ACHIEVEMENT_ID_9";
	public static String trophy10 = "YOUR_ACHIEVEMENT_ID_10";
	public static String trophy11 = "YOUR_ACHIEVEMENT_ID_11";
	public static String trophy12 = "YOUR_ACHIEVEMENT_ID_12";
	public static String trophy13 = "YOUR_ACHIEVEMENT_ID_13";
	public static String trophy14 = "YOUR_ACHIEVEMENT_ID_14";
}
