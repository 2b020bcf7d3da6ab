/*
 * Shows the player's trophies on three swipeable pages (bronze, silver, gold) and an overall
 * completion percentage. Both are read from boolean flags in the "TrueOrFalse" preferences file.
 * onCreate loads the fonts, the inflater and the preferences, then attaches TrophiesAdapter, whose
 * pages come from setBronze, setSilver and setGold, with each row built by addAward. getPercentage
 * weighs the same flags and may open a reward dialog, and a one-time explanation dialog appears on
 * the first visit. When game-services sign-in succeeds, a button leading to the online
 * achievements screen is revealed.
 */
package com.dalsatia.trueorfalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalsatia.gpgs.BaseGameActivity;
import com.google.android.gms.games.Games;

public class Achievements extends BaseGameActivity {
	
	LayoutInflater inflater;
	/**
	 * Page titles indexed by pager position. The length of 3 must match TrophiesAdapter.getCount,
	 * because getPageTitle indexes this array directly.
	 */
	String[] titles = new String[3];
	ViewPager viewPager;
	PagerTitleStrip titlePageIndicator;
	/**
	 * Used by the title strip, the percentage label and every award title. It is assigned in
	 * onCreate before any page is built.
	 */
	Typeface tfComic;

	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achievements);

		// This is the same preferences file that Data writes, so trophies unlocked through Data
		// show up here.
		prefs = getSharedPreferences("TrueOrFalse", MODE_PRIVATE);
		inflater= getLayoutInflater();
		tfComic = Typeface.createFromAsset(getAssets(), "fonts/Comic.ttf");
		Typeface tfStamper = Typeface.createFromAsset(getAssets(), "fonts/old_stamper.ttf");
		((TextView)findViewById(R.id.title)).setTypeface(tfStamper);

		titles[0]= getString(R.string.bronze);
		titles[1]= getString(R.string.silver);
		titles[2]= getString(R.string.gold);


		viewPager = (ViewPager) findViewById(R.id.trophies);
		// The adapter's pages use prefs, inflater and tfComic, which are all assigned above, so
		// this line must stay after them.
		viewPager.setAdapter(new TrophiesAdapter());

		titlePageIndicator = (PagerTitleStrip) findViewById(R.id.tabs);
		// The strip creates its own TextViews for the titles, so restyling its children is how
		// they get the font and size.
		for (int i = 0; i < titlePageIndicator.getChildCount(); ++i) {
		    View nextChild = titlePageIndicator.getChildAt(i);
		    if (nextChild instanceof TextView) {
		        TextView textViewToConvert = (TextView) nextChild;
		        textViewToConvert.setTypeface(tfComic);
		        // getDimension returns pixels, hence the COMPLEX_UNIT_PX unit. Passing the value
		        // as sp would scale it a second time.
		        textViewToConvert.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_medium));
		    }
		}


		TextView percentage = (TextView)findViewById(R.id.percentage);
		// getPercentage can itself open the full-completion dialog, so that dialog may appear
		// during onCreate alongside the first-visit one.
		percentage.setText(getPercentage());
		percentage.setTypeface(tfComic);

		// Explanation first time on Achievements
		if(prefs.getBoolean("firstTrophyTime", true)) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Achievements.this);
			alertDialogBuilder.setIcon(R.drawable.icon);
			alertDialogBuilder.setTitle(R.string.trophies);
			alertDialogBuilder.setMessage(R.string.all_trophies);
			// The dialog cannot be cancelled, and the flag is cleared only by the positive button,
			// so the explanation comes back on later visits until the player taps it.
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton(R.string.challenge_accepted, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					prefs.edit().putBoolean("firstTrophyTime", false).commit();
				}
			});
			alertDialogBuilder.show();
		}
	}
	
	/**
	 * Counts unlocked trophies per tier and returns a weighted completion text such as "26 %".
	 * Each preference key is the trophy's title string.
	 */
	private String getPercentage() {
		int bronze = 0;
		int silver = 0;
		int gold = 0;

		if(prefs.getBoolean(getString(R.string.t_beginner), false))
			++bronze;
		if(prefs.getBoolean(getString(R.string.t_lalose), false))
			++bronze;
		if(prefs.getBoolean(getString(R.string.t_helloworld), false))
			++bronze;
		if(prefs.getBoolean(getString(R.string.t_socialnetwork), false))
			++bronze;

		if(prefs.getBoolean(getString(R.string.t_confirmed), false))
			++silver;
		if(prefs.getBoolean(getString(R.string.t_serie), false))
			++silver;
		if(prefs.getBoolean(getString(R.string.t_risingstar), false))
			++silver;
		if(prefs.getBoolean(getString(R.string.t_touch), false))
			++silver;
		if(prefs.getBoolean(getString(R.string.t_regular), false))
			++silver;

		if(prefs.getBoolean(getString(R.string.t_pro), false))
			++gold;
		if(prefs.getBoolean(getString(R.string.t_onfire), false))
			++gold;
		if(prefs.getBoolean(getString(R.string.t_boss), false))
			++gold;
		if(prefs.getBoolean(getString(R.string.t_loyal), false))
			++gold;

		// Percentage
		int percentageVal = (bronze + silver*2 + gold*3)*100 / 26;

		// noMoreAds is set only when the positive button is tapped. Dismissing the dialog any
		// other way shows it again on the next visit.
		if(percentageVal == 100 && !prefs.getBoolean("noMoreAds", false)) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Achievements.this);
			
			alertDialogBuilder.setIcon(R.drawable.icon);
			alertDialogBuilder.setTitle(R.string.trophies);
			alertDialogBuilder.setMessage(R.string.all_trophies_success);

			alertDialogBuilder.setPositiveButton(R.string.finally_, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					prefs.edit().putBoolean("noMoreAds",true).commit();
				}
			});

			alertDialogBuilder.show();
		}

		return percentageVal + " %";
	}
	
	/**
	 * Builds the bronze page: one row per bronze trophy, using the same keys getPercentage counts,
	 * stacked vertically inside a ScrollView so the list can scroll.
	 */
	private ScrollView setBronze() {
		ScrollView scroll = new ScrollView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		layout.addView(addAward(getString(R.string.t_beginner), getString(R.string.t_beginner_desc), prefs.getBoolean(getString(R.string.t_beginner), false)));
		layout.addView(addAward(getString(R.string.t_lalose), getString(R.string.t_lalose_desc), prefs.getBoolean(getString(R.string.t_lalose), false)));
		layout.addView(addAward(getString(R.string.t_helloworld), getString(R.string.t_helloworld_desc), prefs.getBoolean(getString(R.string.t_helloworld), false)));
		layout.addView(addAward(getString(R.string.t_socialnetwork), getString(R.string.t_socialnetwork_desc), prefs.getBoolean(getString(R.string.t_socialnetwork), false)));

		scroll.addView(layout);
		return scroll;
	}
	
	/**
	 * Same structure as setBronze, for the five silver trophies.
	 */
	private ScrollView setSilver() {
		ScrollView scroll = new ScrollView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		layout.addView(addAward(getString(R.string.t_confirmed), getString(R.string.t_confirmed_desc), prefs.getBoolean(getString(R.string.t_confirmed), false)));
		layout.addView(addAward(getString(R.string.t_serie), getString(R.string.t_serie_desc), prefs.getBoolean(getString(R.string.t_serie), false)));
		layout.addView(addAward(getString(R.string.t_risingstar), getString(R.string.t_risingstar_desc), prefs.getBoolean(getString(R.string.t_risingstar), false)));
		layout.addView(addAward(getString(R.string.t_touch), getString(R.string.t_touch_desc), prefs.getBoolean(getString(R.string.t_touch), false)));
		layout.addView(addAward(getString(R.string.t_regular), getString(R.string.t_regular_desc), prefs.getBoolean(getString(R.string.t_regular), false)));

		scroll.addView(layout);
		return scroll;
	}
	
	/**
	 * Same structure as setBronze, for the four gold trophies.
	 */
	private ScrollView setGold() {
		ScrollView scroll = new ScrollView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		layout.addView(addAward(getString(R.string.t_pro), getString(R.string.t_pro_desc), prefs.getBoolean(getString(R.string.t_pro), false)));
		layout.addView(addAward(getString(R.string.t_onfire), getString(R.string.t_onfire_desc), prefs.getBoolean(getString(R.string.t_onfire), false)));
		layout.addView(addAward(getString(R.string.t_boss), getString(R.string.t_boss_desc), prefs.getBoolean(getString(R.string.t_boss), false)));
		layout.addView(addAward(getString(R.string.t_loyal), getString(R.string.t_loyal_desc), prefs.getBoolean(getString(R.string.t_loyal), false)));

		scroll.addView(layout);
		return scroll;
	}

	/**
	 * Inflates one trophy row. The star image is set only when isIn is true; otherwise the row
	 * keeps the image the award_item layout defines. With a null parent the root's layout_
	 * attributes are not applied, and the caller adds the view to its LinearLayout afterwards.
	 */
	private View addAward(String titre, String desc, boolean isIn) {
		View view = inflater.inflate(R.layout.award_item, null);
		TextView titleText = (TextView)view.findViewById(R.id.title);
		TextView descriptionText = (TextView)view.findViewById(R.id.subtitle);
		ImageView check = (ImageView)view.findViewById(R.id.checkMark);

		titleText.setText(titre);
		titleText.setTypeface(tfComic);
		descriptionText.setText(desc);
		if(isIn)
			check.setImageResource(R.drawable.ic_star_full);

		return view;
	}

	@Override
	public void onSignInSucceeded() {
		// The button stays as the layout defines it until sign-in succeeds. Only then is it shown
		// and wired to the Games achievements screen, which needs the connected client from
		// getApiClient.
		View achievementsView = findViewById(R.id.achievement);
		achievementsView.setVisibility(View.VISIBLE);
		achievementsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()),0);
			}
		});
	}

	@Override
	public void onSignInFailed() {
	}
	
	
	/**
	 * Supplies three pages built on demand. Each page's key object is the ScrollView itself, which
	 * is why isViewFromObject compares by identity.
	 */
	private class TrophiesAdapter extends PagerAdapter {

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Object instantiateItem(View container, int position) {

			ScrollView data;

			// Positions 0 and 1 are bronze and silver, and any other position falls to gold.
			// Because getCount returns 3, that other position is always 2.
			if(position == 0)
				data = setBronze();
			else if(position == 1)
				data = setSilver();
			else
				data = setGold();

			((ViewPager) container).addView(data, 0);
			return data;
		}
		
		/**
		 * Removes the same ScrollView that instantiateItem added, so the page is rebuilt from the
		 * preferences the next time it is instantiated.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((ScrollView) object);
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved for the adapter.
			return null;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
