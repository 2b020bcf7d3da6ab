/*
 * Keeps online-play statistics and achievement flags in the "TrueOrFalse" preferences file, the
 * same file the Achievements screen reads. Each add method reads the current value, updates it and
 * commits at once. The getters return fixed defaults when nothing is stored yet.
 */
package com.dalsatia.trueorfalse;

import android.content.Context;
import android.content.SharedPreferences;

public class Data {
	
	Context context;
	SharedPreferences prefs;
	
	public Data(Context context){
		this.context = context;
		prefs = context.getSharedPreferences("TrueOrFalse", Context.MODE_PRIVATE);
	}
	
	public int getOnlineGames(){
		return prefs.getInt("onlineGames", 0);
	}
	
	public void addOnlineGame(){
		int games = getOnlineGames() + 1;
		prefs.edit().putInt("onlineGames", games).commit();
	}
	
	public int getOpponents(){
		return prefs.getInt("onlineOpponentsNb", 0);
	}

	/**
	 * Each new name is appended as "name;", and the distinct-opponent count goes up by one. The
	 * ";" prefix lets the first entry match too: with "bob;ann;" stored, ";bob;ann;" contains
	 * ";ann;" but not ";an;", so "an" is added as a new opponent.
	 */
	public void addOpponent(String opponent){
		String opponents = prefs.getString("onlineOpponents", "");

		// Opponents are stored as "name;" entries, so match whole entries only
		if(!(";" + opponents).contains(";" + opponent + ";")){
			opponents = opponents.concat(opponent + ";");
			prefs.edit().putString("onlineOpponents", opponents).commit();	
			int opponentNb = getOpponents()+1;
			prefs.edit().putInt("onlineOpponentsNb", opponentNb).commit();
		}
	}

	public int getVictories(){
		return prefs.getInt("onlineVictories", 0);
	}
	
	public void addVictory(String name, int score){
		// Victory count
		int victories = getVictories() + 1;
		prefs.edit().putInt("onlineVictories", victories).commit();

		// Largest Victory
		if(score < prefs.getInt("largestVictory", 10)) {
			prefs.edit().putInt("largestVictory", score).commit();
			prefs.edit().putString("largestVictoryDisplay", "10-"+score+" vs "+name).commit();
		}
	}

	public int getLargestVictory(){
		return prefs.getInt("largestVictory", 10);
	}

	public String getLargestVictoryDisplay(){
		// A stored 10 means there is no record yet, so "- " is returned instead of the stored
		// text.
		return getLargestVictory() == 10 ? "- " : prefs.getString("largestVictoryDisplay", "-");
	}

	public void addDefeat(String name, int score){
		// Largest Defeat
		if(score < prefs.getInt("largestDefeat", 10)) {
			prefs.edit().putInt("largestDefeat", score).commit();
			prefs.edit().putString("largestDefeatDisplay", score+"-10 vs "+name).commit();
		}
	}

	public String getLargestDefeat(){
		return prefs.getInt("largestDefeat", 10) == 10 ? "- " : prefs.getString("largestDefeatDisplay", "-");
	}
	
	/**
	 * Returns the flag's previous value and sets it to true as a side effect. The first call for
	 * an achievement returns false, and every later call returns true. The key is the text of the
	 * given string resource.
	 */
	public boolean isAchievementAlreadyUnlocked(int achievement){
		boolean value = prefs.getBoolean(context.getString(achievement), false);
		if(!value)
			prefs.edit().putBoolean(context.getString(achievement), true).commit();
		return value;
	}
}
