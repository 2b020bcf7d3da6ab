/*
 * Builds one name field per player, taking the count from the "nbPlayers" extra. When play is
 * pressed it checks the names and starts QuizMulti with them. onActivityResult then drives the
 * flow. A finished game opens QuizMultiScore with the game's "players" string, and RETRY from the
 * score screen replays with the stored names. Any other result finishes this screen.
 */
package com.dalsatia.trueorfalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Asks the names of the nbPlayers players, then plays the multi game and shows its score, again
 * with the same players on retry.
 */
public class QuizMultiPrep extends Activity implements View.OnClickListener {
	LinearLayout list;
	/**
	 * Set only once every name has passed the check; play() reuses it on retry.
	 */
	String[] names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_multi_prep);

		Typeface tfOld = Typeface.createFromAsset(getAssets(), "fonts/old_stamper.ttf");
		Typeface tfComic = Typeface.createFromAsset(getAssets(), "fonts/Comic.ttf");
		((TextView) findViewById(R.id.title)).setTypeface(tfOld);
		TextView play = (TextView) findViewById(R.id.play);
		play.setTypeface(tfComic);
		play.setOnClickListener(this);

		list = (LinearLayout) findViewById(R.id.list);
		// Falls back to three players when the caller sends no count.
		int nbPlayers = getIntent().getIntExtra("nbPlayers", 3);
		for (int i = 1; i <= nbPlayers; i++) {
			EditText name = new EditText(this);
			name.setHint(getString(R.string.multi_player) + " " + i);
			name.setSingleLine();
			list.addView(name);
		}
	}

	@Override
	public void onClick(View v) {
		// A local array, so a refused attempt leaves the stored names of an earlier game
		// untouched.
		String[] names = new String[list.getChildCount()];
		for (int i = 0; i < names.length; i++) {
			// Trimming makes a name of spaces count as empty, for example " " becomes "".
			names[i] = ((EditText) list.getChildAt(i)).getText().toString().trim();
			// An empty name, or one holding the ';' between fields, could not be read back by the score screen
			if (names[i].length() == 0 || names[i].contains(";")) {
				Toast.makeText(this, R.string.multi_empty_name, Toast.LENGTH_LONG).show();
				return;
			}
		}
		this.names = names;
		play();
	}

	private void play() {
		Intent intent = new Intent(this, QuizMulti.class);
		intent.putExtra("names", names);
		startActivityForResult(intent, Constantes.QUIZ_MULTI);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a game that ended by itself returns RESULT_OK with "players", so a game left early
		// never reaches the score screen.
		if (requestCode == Constantes.QUIZ_MULTI && resultCode == RESULT_OK) {
			Intent score = new Intent(this, QuizMultiScore.class);
			score.putExtra("players", data.getStringExtra("players"));
			startActivityForResult(score, Constantes.CODE_SCORE);
		} else if (requestCode == Constantes.CODE_SCORE && resultCode == Constantes.RETRY) {
			play();
		} else {
			// Covers a cancelled game and a score screen closed without retry, and hands control
			// back to the caller.
			finish();
		}
	}
}
