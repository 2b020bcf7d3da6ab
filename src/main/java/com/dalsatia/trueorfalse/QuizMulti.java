package com.dalsatia.trueorfalse;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Multi game on one phone: the players answer in turn. A right answer scores a point, a wrong one
 * costs a life; a player below 0 lives is out. The game ends when a player reaches the goal or only
 * one player is left, and hands the players back as "name;score;lives;" for each.
 */
public class QuizMulti extends QuizSolo {
	ArrayList<Player> players = new ArrayList<Player>();
	int turn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		for (String name : getIntent().getStringArrayExtra("names")) {
			Player player = new Player();
			player.name = name;
			// A player is out only below 0 lives, so starting at 2 allows three wrong answers: 2,
			// 1, 0, then -1 is out.
			player.lives = 2;
			players.add(player);
		}
		// The players must exist before super.onCreate, because it calls showQuestion and
		// showScore, which read players.get(turn).
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.name)).setTypeface(tfComic);
	}

	@Override
	protected int layout() {
		return R.layout.quiz_multi;
	}

	/** No banner here: the players pass the phone around. */
	@Override
	protected void showBanner() {
	}

	@Override
	protected void showQuestion() {
		super.showQuestion();
		((TextView) findViewById(R.id.name)).setText(getString(R.string.multi_turn) + " " + players.get(turn).name);
	}

	@Override
	protected void showScore() {
		Player player = players.get(turn);
		score.setText(getString(R.string.multi_score, player.score, player.lives));
	}

	@Override
	protected boolean answer(boolean isRight) {
		Player player = players.get(turn);
		if (isRight) {
			player.score++;
		} else {
			player.lives--;
		}
		showScore();
		// This is checked before the turn moves, so at the end turn still points to the player who
		// just answered. The goal is reached only on an exact match, one point at a time.
		if (player.score == Constantes.goal || playersLeft() == 1) return true;
		// The next player still in the game
		do {
			// This loop ends because, past the check above, at least two players still have 0 or
			// more lives.
			turn = (turn + 1) % players.size();
		} while (players.get(turn).lives < 0);
		return false;
	}

	private int playersLeft() {
		int left = 0;
		for (Player player : players) {
			if (player.lives >= 0) left++;
		}
		return left;
	}

	@Override
	protected void endGame() {
		StringBuilder result = new StringBuilder();
		for (Player player : players) {
			result.append(player.name).append(';').append(player.score).append(';').append(player.lives).append(';');
		}
		setResult(RESULT_OK, new Intent().putExtra("players", result.toString()));
		finish();
	}
}
