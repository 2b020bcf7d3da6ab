package com.dalsatia.trueorfalse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatia.ads.AdUtils;
import com.dalsatia.gpgs.BaseGameActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.text.MessageFormat;

/**
 * Scoreboard displayed when a quiz ends. Displays some scoring animations, save highscore, takes care of achievements.
 * The retry button uses this opportunity to display an interstitial ad. Or a promotion asking for positive ratings in the Google Play Store.
 */
public class QuizSoloScore extends BaseGameActivity implements View.OnClickListener {

	private static final String TAG = "Score";
	Activity activity;
	Context context = this;
	private InterstitialAd retryAd = new InterstitialAd(this);

	Analytics analytics;

	/** Final score. */
	int total;
	int mode;
	int difficulty;

	/** Shared preferences. */
	SharedPreferences prefs;

	TextView top;
	Typeface tfBold;

	/** Leaderboard collection to display. */
	int leaderBoardType = 0;

	/** Leaderboard time span to display. */
	int leaderBoardTime = 0;

	/** Autolaunch of Leaderboard indicator in onSignInSucceeded. */
	int autoLaunch;

	/** Momentarily displays a little trophy on the screen when new achievements are unlocked. */
	View trophy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		prefs = getSharedPreferences("TrueOrFalse", MODE_PRIVATE);
		analytics = new Analytics(this);

		Bundle b = getIntent().getExtras();
		total = b.getInt("total");

		mode = prefs.getInt("mode", 1);
		difficulty = prefs.getInt("difficulty", 1);

		initAd();

		//////// UI ///////
		setContentView(R.layout.quiz_solo_score);
		TextView score = (TextView) findViewById(R.id.score);
		top = (TextView) findViewById(R.id.topScore);
		TextView titleScore = (TextView) findViewById(R.id.titleScore);
		TextView titleFinal = (TextView) findViewById(R.id.titleFinal);

		ImageView retry = (ImageView) findViewById(R.id.retry);
		ImageView share = (ImageView) findViewById(R.id.share);
		trophy = findViewById(R.id.trophy);

		Typeface tfStamper = Typeface.createFromAsset(getAssets(), "fonts/old_stamper.ttf");
		Typeface comic = Typeface.createFromAsset(getAssets(), "fonts/Comic.ttf");
		tfBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

		titleScore.setTypeface(tfStamper);
		titleFinal.setTypeface(tfStamper);
		score.setTypeface(comic);
		top.setTypeface(tfBold);

		retry.setOnClickListener(this);
		top.setOnClickListener(this);
		share.setOnClickListener(this);
		findViewById(R.id.leaderboard).setOnClickListener(this);
		findViewById(R.id.achievements).setOnClickListener(this);

		score.setText("" + total);

		Animation as = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
		titleScore.startAnimation(as);
		as = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
		titleFinal.startAnimation(as);

		LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in), 0.3f);
		RelativeLayout r = (RelativeLayout) findViewById(R.id.scorePanel);
		r.setLayoutAnimation(controller);

		// After the animations begin, we can check highscores and trophies.
		score.postDelayed(new Runnable() {
			@Override public void run() {
				checkHighscores();
				checkTrophies();
			}
		}, 500);

		analytics.score(Analytics.SCORE_START);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code RATE is the Play Store rating intent from rate(); on return the activity
		// closes with result RETRY, the same result as the retry and rate-screen exits.
		if (Constantes.RATE == requestCode) {
			setResult(Constantes.RETRY);
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onBackPressed() {
		// Back shows the interstitial only when at least DELAY_BETWEEN_ADS (3 minutes) have passed
		// per AdUtils and an ad is loaded; the timer is reset after showing. This path does not
		// set result RETRY.
		if (AdUtils.isTimeToShow(context, "TrueOrFalse", Constantes.DELAY_BETWEEN_ADS) && retryAd.isLoaded()) {
			retryAd.show();
			AdUtils.resetTime(context, "TrueOrFalse");
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {

		/** Retry button clicked: show the rate screen, or show the ad if it is time and close this activity. */
		if (R.id.retry == v.getId()) {

			analytics.score(Analytics.SCORE_RETRY);
			// The retry count is persisted across games; it drives both the rate prompt and the
			// ad, which are both gated on an even count.
			int nbrRetry = prefs.getInt("nbRetry", 0) + 1;
			prefs.edit().putInt("nbRetry", nbrRetry).commit();

			// On an even retry the rate screen takes priority over the ad while "pleaseRate" is
			// still true, so the ad can show on even retries only once rating is declined or done.
			if (isRateTime(nbrRetry)) {
				analytics.rate(Analytics.RATE);
				displayRateScreen();
			} else {

				// Unlike onBackPressed, this ad path does not check the 3-minute AdUtils interval,
				// only that an ad is loaded and the count is even.
				if (isAdTime(nbrRetry)) {
					retryAd.show();
					AdUtils.resetTime(context, "TrueOrFalse");
				}
				setResult(Constantes.RETRY);
				finish();
			}

		}

		/** Share button clicked: displays the share activity chooser. */
		if (R.id.share == v.getId()) {
			analytics.score(Analytics.SCORE_SHARE);
			share();
		}

		/** Leaderboard pressed: asks to sign in first when needed, otherwise displays the leaderboard. */
		if (R.id.leaderboard == v.getId()) {
			analytics.score(Analytics.SCORE_LEADERBOARD);

			if (!isSignedIn()) {

				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setIcon(R.drawable.icon);
				dialog.setTitle(R.string.leaderboards_title);
				dialog.setMessage(R.string.leaderboards_message);
				dialog.setCancelable(false);
				dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						beginUserInitiatedSignIn();
						// Flag is set after sign-in begins; onSignInSucceeded reads it to open the
						// leaderboard.
						autoLaunch = 1;
					}
				});
				dialog.setNeutralButton(R.string.later, null);
				dialog.show();

			} else {
				startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), Constantes.leaderBord_google, leaderBoardTime, leaderBoardType), 0);
			}

		}

		/** "Daily leaderboard" label pressed: displays the leaderboard screen directly. */
		if (R.id.topScore == v.getId()) {
			analytics.score(Analytics.SCORE_LEADERBOARD);
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), Constantes.leaderBord_google, leaderBoardTime, leaderBoardType), 0);
		}

		/** Launches the Achievements activity. */
		if (R.id.achievements == v.getId()) {
			analytics.score(Analytics.SCORE_ACHIEVEMENTS);
			Intent intent = new Intent(this, Achievements.class);
			startActivity(intent);
		}
	}

	private boolean isRateTime(int nbrRetry) {
		// True only on even retry counts while the user has not chosen "never" or "ok".
		return prefs.getBoolean("pleaseRate", true) && nbrRetry % 2 == 0;
	}

	/** Asks the user to rate the game in the Google Play Store. */
	private void displayRateScreen() {
		// Replaces this activity's layout rather than starting a new one, so the score views are
		// gone after this call.
		setContentView(R.layout.prompt_rate);
		Typeface tfLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

		TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(tfBold);
		TextView message = (TextView) findViewById(R.id.message);
		message.setTypeface(tfLight);
		TextView never = (TextView) findViewById(R.id.never);
		never.setTypeface(tfLight);
		never.setOnClickListener(rateListener);
		TextView later = (TextView) findViewById(R.id.later);
		later.setTypeface(tfLight);
		later.setOnClickListener(rateListener);
		TextView ok = (TextView) findViewById(R.id.ok);
		ok.setTypeface(tfBold);
		ok.setOnClickListener(rateListener);
	}

	View.OnClickListener rateListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (R.id.later == v.getId()) {
				analytics.rate(Analytics.RATE_LATER);
				setResult(Constantes.RETRY);
				finish();
			}
			if (R.id.never == v.getId()) {
				// Both "never" and "ok" clear "pleaseRate" so the prompt is not shown again;
				// "later" keeps it.
				prefs.edit().putBoolean("pleaseRate", false).commit();
				analytics.rate(Analytics.RATE_NEVER);
				setResult(Constantes.RETRY);
				finish();
			}
			if (R.id.ok == v.getId()) {
				prefs.edit().putBoolean("pleaseRate", false).commit();
				analytics.rate(Analytics.RATE_OK);
				rate();
			}
		}
	};

	/** Open the Play Store in order to rate. */
	public void rate() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.dalsatia.trueorfalse"));

		try {
			startActivityForResult(intent, Constantes.RATE);
		} catch (ActivityNotFoundException e) {
			intent.setData(Uri.parse("http://market.android.com/details?id=com.dalsatia.trueorfalse"));
			startActivityForResult(intent, Constantes.RATE);
		}
	}

	private boolean isAdTime(int nbrRetry) {
		return retryAd.isLoaded() && nbrRetry % 2 == 0;
	}

	/** Save new highscores. Also, display the mysterious easter egg with Birdy McBirdface. */
	private void checkHighscores() {
		// New highscore?
		if (total >= 0 && total <= Constantes.total) {
			// Highscores are kept per mode under "h" + mode, e.g. mode 2 uses "h2".
			String highscoreKey = "h" + mode;

			int oldHighscore = prefs.getInt(highscoreKey, 0);

			// Strictly greater, so tying the stored best does not show the highscore badge.
			if (total > oldHighscore) {
				prefs.edit().putInt(highscoreKey, total).commit();
				// A retry may have put the rate screen in place of the score views by now.
				View highscore = findViewById(R.id.highscore);
				if (highscore != null) highscore.setVisibility(View.VISIBLE);
				if (prefs.getBoolean("pleaseShare", true)) showPleaseShare();
			}

			if (total == 0) {
				// Birdy McBirdface:
				ImageView birdy = (ImageView) findViewById(R.id.birdyMcBirdface);
				// Starts the bird at the right edge of the screen layout, then slides it to x =
				// -150 over 10 seconds so it leaves past the left edge; not over the rate screen.
				if (birdy != null) {
					birdy.setX(((RelativeLayout) findViewById(R.id.screen)).getWidth());
					birdy.setVisibility(View.VISIBLE);
					birdy.animate().x(-150).setDuration(10000);
				}
				analytics.zero();
			}
		}
	}

	/** Display the little trophy animation with the name of the trophy and its icon. */
	private void displayTrophy(int id, int icon) {
		TextView desc = (TextView) trophy.findViewById(R.id.desc);
		desc.setText(id);
		ImageView img = (ImageView) trophy.findViewById(R.id.icon);
		img.setImageResource(icon);
		Animation a = AnimationUtils.loadAnimation(this, R.anim.trophy);
		a.setAnimationListener(aListener);
		trophy.startAnimation(a);

		// Marks the trophy as unlocked locally under its string text, so loadAchievements can
		// submit it on a later sign-in.
		prefs.edit().putBoolean(getString(id), true).commit();
	}

	/** Hide the trophy when the small animation ends. */
	Animation.AnimationListener aListener = new Animation.AnimationListener() {
		@Override public void onAnimationStart(Animation animation) {
			trophy.setVisibility(View.VISIBLE);
		}

		@Override public void onAnimationRepeat(Animation animation) {}

		@Override public void onAnimationEnd(Animation animation) {
			trophy.setVisibility(View.INVISIBLE);
		}
	};

	/** Check the trophy for playing all game modes: submit it to the Play Game Service if signed in,
	 *  otherwise display it with the small trophy animation. */
	private void checkTrophies() {
		// Marks solo as played before checking the all-modes trophy, so finishing solo can be the
		// last step that completes it.
		prefs.edit().putBoolean("isSoloDone", true).commit();
		checkTrophy(total == 0, R.string.t_lalose, Constantes.trophy2, R.drawable.droid_bronze);
		checkTrophy(total >= 10, R.string.t_beginner, Constantes.trophy1, R.drawable.droid_bronze);
		checkTrophy(total >= 25, R.string.t_confirmed, Constantes.trophy5, R.drawable.droid_silver);
		checkTrophy(total >= 50, R.string.t_serie, Constantes.trophy6, R.drawable.droid_silver);
		checkTrophy(total >= 100, R.string.t_pro, Constantes.trophy8, R.drawable.droid_gold);
		checkTrophy(total >= 200, R.string.t_onfire, Constantes.trophy9, R.drawable.droid_gold);
		// Did we play all game modes?
		if (!prefs.getBoolean(getString(R.string.t_touch), false)) {
			if (prefs.getBoolean("isVersusDone", false) && prefs.getBoolean("isMultiDone", false)) {
				// When signed in the achievement is unlocked directly; otherwise only the local
				// flag is set via displayTrophy and synced at Home's next sign-in.
				if (isSignedIn()) {
					prefs.edit().putBoolean(getString(R.string.t_touch), true).commit();
					Games.Achievements.unlock(getApiClient(), Constantes.trophy7);
				} else {
					displayTrophy(R.string.t_touch, R.drawable.droid_silver);
				}
			}
		}
	}

	/** A score trophy won for the first time: submitted if signed in, otherwise displayed. */
	private void checkTrophy(boolean isWon, int trophyName, String trophyId, int icon) {
		if (isWon && !prefs.getBoolean(getString(trophyName), false)) {
			if (isSignedIn()) {
				prefs.edit().putBoolean(getString(trophyName), true).commit();
				Games.Achievements.unlock(getApiClient(), trophyId);
			} else {
				displayTrophy(trophyName, icon);
			}
		}
	}

	/** The message used when sharing the score. */
	private String getShareMessage() {
		String[] args = { total + "" };
		String msg = MessageFormat.format(getString(R.string.share_message_normal), args);
		msg += " " + getString(R.string.share_link_google);
		return msg;
	}

	/** Display a prompt to share on a social network. */
	private void showPleaseShare() {
		AlertDialog.Builder adb = new AlertDialog.Builder(QuizSoloScore.this);
		adb.setIcon(R.drawable.icon);
		adb.setTitle(R.string.share_title);
		adb.setMessage(R.string.share_incentive);
		adb.setCancelable(false);
		adb.setNegativeButton(R.string.never, shareListener);
		adb.setNeutralButton(R.string.later, null);
		adb.setPositiveButton(R.string.ok, shareListener);
		adb.show();
	}

	/** Stops asking to share, and shares when the positive button was pressed. */
	DialogInterface.OnClickListener shareListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Any button with this listener ("never" or "ok") stops the share prompt; "later" uses
			// no listener and keeps it.
			prefs.edit().putBoolean("pleaseShare", false).commit();
			if (DialogInterface.BUTTON_POSITIVE == which) {
				share();
			}
		}
	};

	/** Open the share activity chooser. */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void share() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		String msg = getShareMessage();
		share.putExtra(Intent.EXTRA_TEXT, msg);

		startActivity(Intent.createChooser(share, getString(R.string.share_title)));

		// ClipData needs API 11; on older devices the message is shared but not copied.
		if (Build.VERSION.SDK_INT >= 11) {
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText("Share", msg);
			cm.setPrimaryClip(clipData);
			Toast.makeText(this, R.string.share_copy, Toast.LENGTH_LONG).show();
		}

		if (!prefs.getBoolean(getString(R.string.t_socialnetwork), false)) {
			if (isSignedIn()) {
				prefs.edit().putBoolean(getString(R.string.t_socialnetwork), true).commit();
				Games.Achievements.unlock(getApiClient(), Constantes.trophy3);
			} else {
				displayTrophy(R.string.t_socialnetwork, R.drawable.droid_bronze);
			}
		}
	}

	/** Submit all locally unlocked achievements at once. */
	private void loadAchievements() {
		if (prefs.getBoolean(getString(R.string.t_beginner), false)) Games.Achievements.unlock(getApiClient(), Constantes.trophy1);
		if (prefs.getBoolean(getString(R.string.t_lalose), false)) Games.Achievements.unlock(getApiClient(), Constantes.trophy2);
		if (prefs.getBoolean(getString(R.string.t_socialnetwork), false)) Games.Achievements.unlock(getApiClient(), Constantes.trophy3);
		if (prefs.getBoolean(getString(R.string.t_donator), false)) Games.Achievements.unlock(getApiClient(), Constantes.trophy4);
		if (prefs.getBoolean(getString(R.string.t_confirmed), false)) Games.Achievements.unlock(getApiClient(), Constantes.trophy5);
		if (prefs.getBoolean(getString(R.string.t_serie), false)) Games.Achievements.unlock(getApiClient(), Constantes.trophy6);
		if (prefs.getBoolean(getString(R.string.t_touch), false)) Games.Achievements.unlock(getApiClient(), Constantes.trophy7);
		if (prefs.getBoolean(getString(R.string.t_pro), false)) Games.Achievements.unlock(getApiClient(), Constantes.trophy8);
		if (prefs.getBoolean(getString(R.string.t_onfire), false)) Games.Achievements.unlock(getApiClient(), Constantes.trophy9);
		if (prefs.getBoolean(getString(R.string.t_loyal), false)) Games.Achievements.unlock(getApiClient(), Constantes.trophy10);
		if (prefs.getBoolean(getString(R.string.t_regular), false)) Games.Achievements.unlock(getApiClient(), Constantes.trophy11);
	}

	/** Sign in successful. Submit highscore/achievements and show the daily rank. */
	@Override public void onSignInSucceeded() {
		// Before the first successful sign-in ("initGoogle" still true), the stored best of key
		// "h1" replaces this game's score when it is higher, so an earlier offline best reaches
		// the leaderboard once; after that flag is cleared only the current total is submitted.
		int scoreToSubmit = total;
		if (prefs.getBoolean("initGoogle", true)) {
			// "h1" is the mode-1 highscore, whatever the current mode.
			int hs = prefs.getInt("h1", 0);
			if (hs > scoreToSubmit) {
				scoreToSubmit = hs;
			}
			loadAchievements();
			// Cleared after the bulk unlock so later sign-ins skip loadAchievements and the
			// stored-highscore substitution.
			prefs.edit().putBoolean("initGoogle", false).commit();
		}

		// Only difficulty 1 scores in the range 1..total are submitted; a zero or out-of-range
		// total is never sent, matching the range checkHighscores accepts.
		if (difficulty == 1 && scoreToSubmit <= Constantes.total && scoreToSubmit > 0) {
			Games.Leaderboards.submitScore(getApiClient(), Constantes.leaderBord_google, scoreToSubmit);
		}

		// Set only by the sign-in dialog's OK button, so the leaderboard opens automatically just
		// once after a sign-in the user started from it; reset first so a later sign-in does not
		// reopen it.
		if (autoLaunch == 1) {
			autoLaunch = 0;
			// Time span 2 is passed here, unlike the click handlers which pass leaderBoardTime.
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), Constantes.leaderBord_google, 2, leaderBoardType), 0);
		}

		if (getApiClient().isConnected()) loadPublicDaily();
	}

	/** Obtain and display the player's rank in the "today" leaderboard. */
	private void loadPublicDaily() {
		PendingResult<Leaderboards.LoadPlayerScoreResult> result = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(getApiClient(), Constantes.leaderBord_google, 0, 0);
		result.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
			@Override public void onResult(@NonNull Leaderboards.LoadPlayerScoreResult leaderboardResult) {
				// A missing score or a raw score of 0 leaves the rank label hidden; rank -1 also
				// returns early without showing it.
				if (null != leaderboardResult && leaderboardResult.getScore() != null && leaderboardResult.getScore().getRawScore() != 0) {
					if (leaderboardResult.getScore().getRank() == -1) return;
					top.setVisibility(View.VISIBLE);
					top.setText("Your rank today is " + leaderboardResult.getScore().getDisplayRank());
					leaderBoardType = 0;
					leaderBoardTime = 0;
				}
			}
		});
	}

	@Override public void onSignInFailed() {
	}

	void initAd() {
		// No ad is requested when either flag is set, so retryAd stays unloaded and every ad check
		// fails.
		if (prefs.getBoolean("noMoreAds", false) || prefs.getBoolean("noAd", false)) return;
		retryAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		retryAd.loadAd(new AdRequest.Builder().build());
	}
}
