/*
 * Provides the shared base screen for the quiz: preferences, fonts, animations, the question pool
 * and a quit interstitial ad. The pool holds ids from six question groups, minus ids stored in the
 * persisted "alreadyDone" string and, in amis mode, ids that have an image. prepareQuestion picks
 * a random id from the pool and turns it into a Carte through resource-name lookups. It then
 * appends that id to both the persisted history and the in-memory currentIds. initList must run
 * before the first prepareQuestion so that ids exists.
 */
package com.dalsatia.trueorfalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalsatia.ads.AdUtils;
import com.dalsatia.gpgs.BaseGameActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

public class Quiz extends BaseGameActivity {
	protected Typeface tfComic;
	protected Typeface tfTampon, tfOpen, tfOpenBold;
	/**
	 * mode and difficulty are read from preferences, each defaulting to 1.
	 */
	int mode, quizSize, difficulty;

	/**
	 * Remaining candidate ids; indexQuestion is the position of the current question within this
	 * list.
	 */
	ArrayList<String> ids;
	int indexQuestion;

	SharedPreferences prefs;
	/**
	 * Ids asked since this activity was created, each followed by ";"; this string is held only in
	 * memory and is used as the exclusion list when the pool is refilled.
	 */
	String currentIds = "";
	boolean isReponseVisible;
	protected Carte carte;
	protected Animation switchQuestion, fadeIn, fadeInOut;
	Data data;
	Analytics analytics;
	InterstitialAd quitAd = new InterstitialAd(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("TrueOrFalse", MODE_PRIVATE);
		data = new Data(this);
		analytics = new Analytics(this);

		mode = prefs.getInt("mode", 1);
		difficulty = prefs.getInt("difficulty", 1);

		// The three additions give quizSize = 680 + 180 + 392 = 1252.
		quizSize = 680;// universal

		quizSize += 180;// USA

		quizSize += 392;// emergents

		// set typefaces
		tfComic = Typeface.createFromAsset(getAssets(), "fonts/Comic.ttf");
		tfTampon = Typeface.createFromAsset(getAssets(),
				"fonts/old_stamper.ttf");
		tfOpen = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Regular.ttf");
		tfOpenBold = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans-Semibold.ttf");

		switchQuestion = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out);
		fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		fadeInOut = AnimationUtils.loadAnimation(this, R.anim.fade_in_out);

		
		// ADS
		if (!prefs.getBoolean("noMoreAds", false)) {
			if (!prefs.getBoolean("noAd", false)) {
				initQuitAd();
			}
		}
	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.icon);
		builder.setTitle(R.string.quiz_quit_title);
		builder.setMessage(R.string.quiz_quit);
		builder.setPositiveButton(R.string.yes,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The result code BACK is set before finish so the calling activity
						// receives it whether or not an ad is shown.
						setResult(Constantes.BACK);

						// The ad is shown at most once every DELAY_BETWEEN_ADS (3 min), and only if
						// it has already loaded; the activity quits either way.
						if (quitAd.isLoaded()) {
							if (AdUtils.isTimeToShow(getApplicationContext(),
									"TrueOrFalse",
									Constantes.DELAY_BETWEEN_ADS)) {
								AdUtils.resetTime(getApplicationContext(),
										"TrueOrFalse");
								quitAd.show();
							}
						}
						finish();
					}
				});
		builder.setNegativeButton(R.string.no, null);
		builder.show();
	}

	/**
	 * Both initList and prepareQuestion build the pool through this method.
	 */
	protected void makeListe(String alreadyDone, boolean amis) {
		makeListeNormal(alreadyDone, amis);
	}

	// skips ids already done and, when amis is set, ids having an image
	private void add(String id, String alreadyDone, boolean amis) {
		// Each history entry ends with ";", so a search for "t1;" does not match inside "t11;".
		if (!alreadyDone.contains(id + ";")
				&& (!amis || getResources().getIdentifier(id + "_i", "string",
						getPackageName()) == 0)) {
			ids.add(id);
		}
	}

	/**
	 * Builds the list of question ids not done yet : t/f + id
	 * */
	protected void makeListeNormal(String alreadyDone, boolean amis) {
		// The list is rebuilt from scratch in group order: universal true then false, USA true
		// then false, then emergents true then false.
		ids = new ArrayList<String>();

		// universal
		for (int i = 1; i <= Constantes.nbTrue; i++) {
			add("t" + i, alreadyDone, amis);
		}
		for (int i = 1; i <= Constantes.nbFalse; i++) {
			add("f" + i, alreadyDone, amis);
		}

		// USA
		for (int i = 1; i <= Constantes.nbTrue_us; i++) {
			add("t_us_" + i, alreadyDone, amis);
		}
		for (int i = 1; i <= Constantes.nbFalse_us; i++) {
			add("f_us_" + i, alreadyDone, amis);
		}

		// emergents
		for (int i = 1; i <= Constantes.nbTrue_easy; i++) {
			add("te" + i, alreadyDone, amis);
		}
		for (int i = 1; i <= Constantes.nbFalse_easy; i++) {
			add("fe" + i, alreadyDone, amis);
		}
	}

	protected void initList(boolean amis) {
		makeListe(prefs.getString("alreadyDone", ""), amis);
	}

	protected void prepareQuestion(boolean amis) {
		// When the pool is empty, the persisted history is wiped and the pool is rebuilt excluding
		// only this session's ids, so questions from earlier sessions can come back.
		if (ids.size() == 0) {
			prefs.edit().putString("alreadyDone", "").commit();
			makeListe(currentIds, amis);
		}
		// Each remaining id has an equal chance of being picked.
		indexQuestion = new Random().nextInt(ids.size());
		carte = makeCarte(ids.get(indexQuestion));
		String alreadyDone = prefs.getString("alreadyDone", "");
		// The id is persisted right away, so it stays excluded on the next launch even if the
		// player never answers it.
		prefs.edit().putString("alreadyDone", alreadyDone + carte.id + ";")
				.commit();
		currentIds += carte.id + ";";
	}

	protected Carte makeCarte(String id) {
		// getIdentifier returns 0 when no resource has the name; "t5" looks up "t5", "t5_i" and
		// "t5_d".
		int questionId = getResources().getIdentifier(id, "string",
				getPackageName());
		int responseId = getResources().getIdentifier(id + "_i", "string",
				getPackageName());
		int detailId = getResources().getIdentifier(id + "_d", "string",
				getPackageName());

		Carte carte = new Carte();
		carte.id = id;
		// The question string under the bare id is always read, whereas image and detail are
		// optional.
		carte.question = getString(questionId);

		if (responseId != 0) {
			// The "_i" string holds the name of a drawable, which is resolved in a second lookup.
			String resName = getString(responseId);
			int resId = getResources().getIdentifier(resName, "drawable",
					getPackageName());
			carte.image = getResources().getDrawable(resId);
		}

		// The answer comes from the prefix alone: "t5", "t_us_5" and "te5" are true, while "f5",
		// "f_us_5" and "fe5" are false.
		carte.isTrue = id.startsWith("t");

		if (detailId != 0) {
			carte.detail = getString(detailId);
		}

		return carte;
	}

	/**
	 * Retourne une valeur pseudo-aléatoire du range passé en argument,
	 * décalée par le "randomizer" enregistré.
	 * **/
	protected int getRandom(int size) {
		Random generator = new Random();

		// The stored "randomizer" (default 1) shifts the draw, and values that reach size wrap
		// back to the start.
		int randomizer = prefs.getInt("randomizer", 1);
		int result = generator.nextInt(size) + randomizer;

		// Le result doit être compris dans la range donnée
		result = (result >= size) ? result - size : result;

		return result;
	}

	
	
	/**************************************************ADS*************************************************/
	
	void initQuitAd() {
		// Loading starts here so the ad can already report isLoaded when the player confirms
		// quitting.
		quitAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		quitAd.loadAd(new AdRequest.Builder().build());
	}
	
}
