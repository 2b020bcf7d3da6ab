/*
 * Runs the solo card game and serves as the base of the multi game. Subclasses adapt it through
 * layout, showBanner, showQuestion, answer, showScore and endGame. A true or false press locks
 * both buttons and stamps the right answer. It shows the detail, removes the card from ids and
 * asks answer whether the game is over. After two seconds the handler either ends the game or
 * shows the next card, which unlocks the buttons. When a banner exists it follows the activity's
 * resume, pause and destroy.
 */
package com.dalsatia.trueorfalse;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatia.ads.Banner;

/**
 * Solo game: one card at a time until the first wrong answer. The result code is the score.
 */
public class QuizSolo extends Quiz implements View.OnClickListener {
	TextView question, detail, score, trueButton, falseButton;
	ImageView image;
	View tamponTrue, tamponFalse;
	/**
	 * Created with the activity on the main thread, so the delayed step after an answer runs on
	 * the UI thread.
	 */
	Handler handler = new Handler();
	int nbCorrect;
	Banner banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// layout() is called before any lookup, so an overriding layout must hold every id looked
		// up below.
		setContentView(layout());

		question = (TextView) findViewById(R.id.question);
		detail = (TextView) findViewById(R.id.detail);
		score = (TextView) findViewById(R.id.score);
		trueButton = (TextView) findViewById(R.id.trueButton);
		falseButton = (TextView) findViewById(R.id.falseButton);
		image = (ImageView) findViewById(R.id.image);
		tamponTrue = findViewById(R.id.tamponTrue);
		tamponFalse = findViewById(R.id.tamponFalse);

		question.setTypeface(tfOpen);
		detail.setTypeface(tfOpen);
		score.setTypeface(tfComic);
		trueButton.setTypeface(tfTampon);
		falseButton.setTypeface(tfTampon);
		trueButton.setOnClickListener(this);
		falseButton.setOnClickListener(this);

		showBanner();
		initList(false);
		showQuestion();
	}

	protected int layout() {
		return R.layout.quiz_solo;
	}

	/** Same flags as the quit ad: no banner once the ads are gone. */
	protected void showBanner() {
		// Returning early leaves banner null, and the lifecycle methods below skip it.
		if (prefs.getBoolean("noMoreAds", false) || prefs.getBoolean("noAd", false)) return;
		banner = new Banner(this, this, (ViewGroup) findViewById(R.id.banner));
		if (Constantes.isAmazon) {
			banner.initAmazon(Constantes.amazonId);
		}
		// Amazon is set up first when enabled, and load runs only after both networks are set up.
		banner.initAdmob(Constantes.admobBannerId, Banner.SIZE_AUTO);
		banner.load();
	}

	protected void showQuestion() {
		prepareQuestion(false);
		question.setText(carte.question);
		image.setImageDrawable(carte.image);
		image.setVisibility(carte.image != null ? View.VISIBLE : View.GONE);
		detail.setVisibility(View.GONE);
		tamponTrue.setVisibility(View.INVISIBLE);
		tamponFalse.setVisibility(View.INVISIBLE);
		showScore();
		isReponseVisible = false;
		// onClick turned the buttons off, and this is where they come back for the new card.
		trueButton.setClickable(true);
		falseButton.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		// Locking both buttons at once stops a second press during the two-second wait from
		// answering the same card twice.
		trueButton.setClickable(false);
		falseButton.setClickable(false);
		isReponseVisible = true;

		// The stamp always shows the right answer
		(carte.isTrue ? tamponTrue : tamponFalse).setVisibility(View.VISIBLE);
		if (carte.detail != null) {
			detail.setText(carte.detail);
			detail.setVisibility(View.VISIBLE);
		}
		// The card is done: it is not drawn again in this game
		ids.remove(indexQuestion);

		// Right means the pressed button matches the card. Pressing false on a false card gives
		// false == false, so the answer is right.
		final boolean isOver = answer(v.equals(trueButton) == carte.isTrue);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isOver) {
					endGame();
				} else {
					showQuestion();
				}
			}
		}, 2000);
	}

	/** Counts the answer; returns true when the game is over. */
	protected boolean answer(boolean isRight) {
		if (isRight) {
			nbCorrect++;
			showScore();
		}
		// The game ends at the first wrong answer, or when the count reaches quizSize. With
		// quizSize 20, the twentieth right answer ends it.
		return !isRight || nbCorrect == quizSize;
	}

	protected void showScore() {
		score.setText("" + nbCorrect);
	}

	protected void endGame() {
		// The score travels as the result code, so a score of 0 equals RESULT_CANCELED as seen by
		// the caller.
		setResult(nbCorrect);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (banner != null) banner.resume();
	}

	@Override
	protected void onPause() {
		// The banner is paused and destroyed before super, and resumed after it.
		if (banner != null) banner.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (banner != null) banner.destroy();
		super.onDestroy();
	}
}
