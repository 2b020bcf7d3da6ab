/*
 * Builds the end-of-round scoreboard for a multiplayer game from the "players" text passed in the
 * launching intent. retrievePlayers parses that text, getWinner picks a winner if there is one,
 * and addPlayer inflates one row per player, putting the winner first. When there is a winner,
 * checkTrophies runs half a second later: it flags the multiplayer mode as done and awards the
 * trophy tied to R.string.t_touch once solo and versus are flagged too. The trophy view is shared
 * by the animation listener and displayTrophy.
 */
package com.dalsatia.trueorfalse;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsatia.gpgs.BaseGameActivity;
import com.google.android.gms.games.Games;

import java.util.LinkedList;
import java.util.StringTokenizer;

public class QuizMultiScore extends BaseGameActivity {
	
	View trophy;
	Typeface tfComic;
	boolean retry;
	SharedPreferences settings;
	LayoutInflater inflater;
	
	/**
	 * Shows the trophy overlay only while its animation runs, hiding it again at the end.
	 */
	Animation.AnimationListener aListener = new Animation.AnimationListener() {
		public void onAnimationEnd(Animation animation) {
			trophy.setVisibility(View.INVISIBLE);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
			trophy.setVisibility(View.VISIBLE);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz_multi_score);
		// This preference file holds the mode-completion flags and the trophy flags that
		// checkTrophies reads and writes.
		settings = getSharedPreferences("TrueOrFalse", MODE_PRIVATE);
		inflater = getLayoutInflater();
		
		Typeface tfOld = Typeface.createFromAsset(getAssets(),"fonts/old_stamper.ttf");
	    tfComic = Typeface.createFromAsset(getAssets(),"fonts/Comic.ttf");
	    
	    TextView tvTitre = (TextView)findViewById(R.id.title);
	    TextView tvRetry = (TextView)findViewById(R.id.back);
	    trophy = findViewById(R.id.trophy);
	    LinearLayout players = (LinearLayout)findViewById(R.id.list);
	    
	    tvTitre.setTypeface(tfOld);
	    tvRetry.setTypeface(tfComic);
	    tvRetry.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View vw) {
				// RETRY is set only after a winner is found; without one the screen just
				// closes with no result.
				if (retry) setResult(Constantes.RETRY);
	        	finish();
	    	}
	    });
	    
	    LinkedList<Player> people = retrievePlayers();
	    Player winner = getWinner(people);
	    
	    if (winner != null) {
			tvTitre.setText(R.string.winner);
	        tvRetry.setText(R.string.retry);
	        retry = true;
	        addPlayer(players,winner,true);
	        tvTitre.postDelayed(new Runnable() {
	        	public void run() {
	        		checkTrophies();
	        	}
	        }, 500);
	    }
	    
	    // Every player but the winner, in parsed order; players are compared by name, so any
	    // player sharing the winner's name is also skipped.
	    for (int i = 0; i < people.size(); i++) { 
	    	if (winner == null || !winner.name.equals(people.get(i).name)) 
	    		addPlayer(players,people.get(i),false);
	    }
	}

	private void addPlayer(LinearLayout lList, Player perso, boolean isWin) {
		View line = inflater.inflate(R.layout.quiz_multi_score_item, null);
		TextView tvName = (TextView)line.findViewById(R.id.name);
		TextView tvScore = (TextView)line.findViewById(R.id.score);
		LinearLayout lLayoutLives = (LinearLayout)line.findViewById(R.id.lives);
		
		tvName.setTypeface(tfComic);
		tvScore.setTypeface(tfComic);
		
		// The winner row shows only the winner label, hiding name, score and lives.
		if (isWin) {
			TextView winner = (TextView)line.findViewById(R.id.winner);
			winner.setText(perso.name);
			winner.setTypeface(tfComic);
			winner.setVisibility(View.VISIBLE);
			
			tvName.setVisibility(View.INVISIBLE);
	    	tvScore.setVisibility(View.INVISIBLE);
	    	lLayoutLives.setVisibility(View.INVISIBLE);
		} 
		else {
			tvName.setText(perso.name);
			tvScore.setText(perso.score+"");
			// Two life icons: 2 or more lives shows both, 1 hides the second, 0 hides both; with
			// -1 both are hidden, then the first slot is switched to the death icon and shown
			// again.
			if (perso.lives < 2) lLayoutLives.getChildAt(1).setVisibility(View.INVISIBLE);
			if (perso.lives < 1) lLayoutLives.getChildAt(0).setVisibility(View.INVISIBLE);
			// The player is dead!
			if (perso.lives < 0) {
				ImageView view = (ImageView)lLayoutLives.getChildAt(0);
				view.setImageResource(R.drawable.ic_death);
				lLayoutLives.getChildAt(0).setVisibility(View.VISIBLE);
			}
		}
		
		lList.addView(line);
	}
	
	/**
	 * Any player whose score equals the goal wins at once, scanning in order. Otherwise exactly
	 * one player with lives >= 0 must remain: lives -1, 0, -1 gives the second player, while 0, 1
	 * gives null.
	 */
	private Player getWinner(LinkedList<Player> gens) {
		int count = 0;
		Player dude = null;
		
		for (int i = 0; i < gens.size(); i++) {
			// If someone made it to the end
			if (gens.get(i).score == Constantes.goal) return gens.get(i);
			// Otherwise we check if a single
			// player was left standing
			if (gens.get(i).lives >= 0) {
				dude = gens.get(i);
				count++;
			}
		}
		// Return the potential winner
		return (count == 1) ? dude : null;
	}
	
	private LinkedList<Player> retrievePlayers() {
		LinkedList<Player> people = new LinkedList<Player>(); 
		String userData = getIntent().getStringExtra("players");
		// Players are serialized as "name;score;lives;" repeated
		StringTokenizer st = new StringTokenizer(userData,";");
		
		// part restarts at 1 for each new player and the third token completes it, so
		// "Ann;5;1;Bob;3;-1;" yields two players; a trailing group of fewer than three tokens is
		// dropped.
		int part = 0;
		boolean firstPart = true;
		Player p = null;
		
		while (st.hasMoreTokens()) {
			part++;
			if (firstPart) {
				p = new Player();
				part = 1;
				firstPart = false;
			}
			if (part == 1) p.name = st.nextToken();
			else if (part == 2) p.score = Integer.valueOf(st.nextToken());
			else if (part == 3) {
				p.lives = Integer.valueOf(st.nextToken());
				people.add(p);
				firstPart = true;
			}
		}
		
		return people;
	}
	
	/**
	 * The trophy's description string doubles as its preference key, the same key checkTrophies
	 * tests, so an awarded trophy is not shown again.
	 */
	private void displayTrophy(int desc, int icon) {
		((TextView)trophy.findViewById(R.id.desc)).setText(desc);
		((ImageView)trophy.findViewById(R.id.icon)).setImageResource(icon);
		Animation a = AnimationUtils.loadAnimation(this,R.anim.trophy);
		a.setAnimationListener(aListener);
		trophy.startAnimation(a);
		settings.edit().putBoolean(getString(desc),  true).commit();
	}
	
	private void checkTrophies() {
		// Display all earned trophies
		settings.edit().putBoolean("isMultiDone", true).commit();
		
		if (!settings.getBoolean(getString(R.string.t_touch),false)
			&& settings.getBoolean("isSoloDone", false)
			&& settings.getBoolean("isVersusDone", false)) {
			
			// Both branches store the trophy flag, so the award happens once: as a games
			// achievement if signed in, otherwise as the local animation.
			if (isSignedIn()) {
				settings.edit().putBoolean(getString(R.string.t_touch),true).commit();
				Games.Achievements.unlock(getApiClient(), Constantes.trophy7);
			}
			else displayTrophy(R.string.t_touch,R.drawable.droid_silver);
		}
	}
	
	/**
	 * Sign-in results need no handling here; isSignedIn is checked when trophies are awarded.
	 */
	public void onSignInFailed() { }

	public void onSignInSucceeded() { }
}
