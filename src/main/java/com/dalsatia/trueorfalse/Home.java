/*
 * Runs the main menu: it styles and wires the menu buttons, swaps between the title panel
 * (mainPlay) and the game-mode panel (mainMode), and launches each quiz mode as a child activity.
 * Results come back through onActivityResult, which turns a finished solo game into its score
 * screen and turns a RETRY result into a new game of the same kind. At startup, checkTrophy keeps
 * a month list and a daily streak in the shared preferences and awards two trophies from them. The
 * Games sign-in callbacks update the log-in label, unlock online every trophy flagged locally, and
 * use autoLaunch and launchFromInvite to carry out the action that asked for sign-in.
 */
package com.dalsatia.trueorfalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatia.gpgs.BaseGameActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Home extends BaseGameActivity implements View.OnClickListener {

    /**
     * Keeps the trophy banner visible only while its animation plays: it is shown on start and
     * hidden again on end. Every displayTrophy call reuses this one listener.
     */
    Animation.AnimationListener aListener =  new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation aAnimation) {
            trophy.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationRepeat(Animation aAnimation) {
        }
        @Override
        public void onAnimationEnd(Animation aAnimation) {
            trophy.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Cleared after the first invitation launch and after any online game returns (request
     * QUIZ_ONLINE), so onSignInSucceeded starts an invitation game only once.
     */
    boolean launchFromInvite = true;

    /**
     * Preferences file "TrueOrFalse". It holds the trophy flags, keyed by each trophy's name
     * string, plus the month list, the day streak and the prompt markers.
     */
    SharedPreferences prefs;
    /**
     * Shared by the menu labels and by the rows of both dialog adapters.
     */
    Typeface tfComic;
    Activity activity;
    Context context;
    /**
     * Banner view that displayTrophy fills and animates; aListener toggles its visibility.
     */
    View trophy;
    /**
     * Pending action after a sign-in the user started: 1 opens the leaderboard, 2 starts an online
     * game. onSignInSucceeded resets it to 0 once it has acted on it.
     */
    int autoLaunch;

    /**
     * Label of the connection button, switched between log-in and log-out text by
     * setSignedInLayout and setSignedOutLayout.
     */
    TextView connection;
    SignInButton signInButton;

    Analytics analytics;

    RewardedVideoAd rewardedVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be opened before init(), because checkTrophy reads and writes it.
        prefs = getSharedPreferences("TrueOrFalse", MODE_PRIVATE);
        setContentView(R.layout.main);

        analytics = new Analytics(this);

        tfComic = Typeface.createFromAsset(getAssets(), "fonts/Comic.ttf");
        Typeface tfOldStamper = Typeface.createFromAsset(getAssets(), "fonts/old_stamper.ttf");

        activity = this;

        context = this;

        // Looked up before init(), because checkTrophy may call displayTrophy, which fills and
        // animates this view.
        trophy = findViewById(R.id.trophy);

        init();

        TextView titleTrue = (TextView) findViewById(R.id.titleTrue);
        TextView titleFalse = (TextView) findViewById(R.id.titleFalse);
        TextView or = (TextView) findViewById(R.id.or);
        TextView solo = (TextView) findViewById(R.id.solo);
        TextView versus = (TextView) findViewById(R.id.versus);
        TextView multi = (TextView) findViewById(R.id.multi);
        TextView online = (TextView) findViewById(R.id.online);
        TextView question = (TextView) findViewById(R.id.question);
        TextView ranking = (TextView) findViewById(R.id.ranking);
        TextView trophies = (TextView) findViewById(R.id.trophies);
        TextView play = (TextView) findViewById(R.id.play);
        TextView apps = (TextView) findViewById(R.id.apps);

        titleTrue.setTypeface(tfOldStamper);
        titleFalse.setTypeface(tfOldStamper);
        or.setTypeface(tfOldStamper);
        solo.setTypeface(tfComic);
        versus.setTypeface(tfComic);
        multi.setTypeface(tfComic);
        online.setTypeface(tfComic);
        question.setTypeface(tfComic);
        ranking.setTypeface(tfComic);
        trophies.setTypeface(tfComic);
        play.setTypeface(tfComic);
        apps.setTypeface(tfComic);

        solo.setOnClickListener(this);
        versus.setOnClickListener(this);
        multi.setOnClickListener(this);
        online.setOnClickListener(this);
        question.setOnClickListener(this);
        ranking.setOnClickListener(this);
        trophies.setOnClickListener(this);
        play.setOnClickListener(this);
        apps.setOnClickListener(this);
        // Any Throwable while setting up the sign-in controls is swallowed, so the rest of the
        // menu setup still runs.
        try {
            signInButton = new SignInButton(this);
            connection = (TextView) findViewById(R.id.connection);
            findViewById(R.id.connectionButton).setOnClickListener(this);
        }catch (Throwable t){}

        //animate title
        titleTrue.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
        titleFalse.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));

        //animate mainPlay
        LayoutAnimationController controller = new LayoutAnimationController(
                AnimationUtils.loadAnimation(this, android.R.anim.fade_in), 0.3f);
        // The controller staggers the fade-in of mainPlay's children: each child starts 0.3 of the
        // animation's duration after the one before.
        LinearLayout mainPlay = (LinearLayout) findViewById(R.id.mainPlay);
        mainPlay.setLayoutAnimation(controller);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        rewardedVideo = MobileAds.getRewardedVideoAdInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rewarded video is told about resume, pause and destroy. Pause and destroy are
        // forwarded before the super call.
        if (rewardedVideo != null) rewardedVideo.resume(this);
    }

    @Override
    protected void onPause() {
        if (rewardedVideo != null) rewardedVideo.pause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (rewardedVideo != null) rewardedVideo.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back while the mode panel is shown returns to the title panel, reversing switchDisplay.
        // Back only leaves the activity from the title panel.
        if (findViewById(R.id.mainMode).isShown()) {
            LinearLayout mainPlay = (LinearLayout) findViewById(R.id.mainPlay);
            LinearLayout mainMode = (LinearLayout) findViewById(R.id.mainMode);
            Animation aRight = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
            Animation aLeft = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
            mainPlay.startAnimation(aLeft);
            mainMode.startAnimation(aRight);
            mainMode.setVisibility(View.INVISIBLE);
            mainPlay.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    private void init() {
        // Both values are written again on every onCreate, whatever was stored before.
        prefs.edit().putInt("version42", 1).commit();
        prefs.edit().putBoolean("extraLife", true).commit();
        checkTrophy();
    }

    /**
     * Fills the banner with the trophy's name and icon and plays the trophy animation. It then
     * sets the flag keyed by the trophy's name string, so checkTrophy skips that trophy from then
     * on and loadAchievements unlocks it at the next sign-in.
     */
    private void displayTrophy(int trophy_name, int trophy_icon) {
        ((TextView) trophy.findViewById(R.id.desc)).setText(trophy_name);
        ((ImageView) trophy.findViewById(R.id.icon)).setImageResource(trophy_icon);
        Animation a = AnimationUtils.loadAnimation(this, R.anim.trophy);
        a.setAnimationListener(aListener);
        trophy.startAnimation(a);
        prefs.edit().putBoolean(getString(trophy_name), true).commit();
    }

    private void checkTrophy() {
        if (!prefs.getBoolean(getString(R.string.t_loyal),false)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");
            String month = simpleDateFormat.format(Calendar.getInstance().getTime());
            // Each new month of use is appended as "MM;", three characters each, so a length of 9
            // means three different months, e.g. "03;04;07;". Only the month number is kept, so
            // the same month in different years counts once.
            String months = prefs.getString("months", "");
            if (!months.contains(month)) {
                months += month + ";";
                prefs.edit().putString("months", months).commit();
            }
            if (months.length() == 9) {
                // Once signed in, the trophy is recorded and unlocked online; otherwise only the
                // banner shows. The flag is then set by displayTrophy, and loadAchievements
                // unlocks it at the next sign-in.
                if (isSignedIn()) {
                    prefs.edit().putBoolean(getString(R.string.t_loyal), true).commit();
                    Games.Achievements.unlock(getApiClient(), Constantes.trophy10);
                } else {
                    displayTrophy(R.string.t_loyal, R.drawable.droid_gold);
                }
            }
        }
        if (!prefs.getBoolean(getString(R.string.t_regular),false)) {
            // The same pattern formats today and parses the stored day, so both compare as
            // "ddMMyyyy" strings.
            SimpleDateFormat sdf2 = new SimpleDateFormat("ddMMyyyy");
            Calendar c = Calendar.getInstance();
            String currentDate = sdf2.format(c.getTime());
            String lastPlayedDay = prefs.getString("lastPlayedDay", "");
            if (lastPlayedDay.equals("")) {
                // The first recorded day starts the streak at 1.
                setLastPlayedDay(currentDate, false);
            } else {
                try {
                    c.setTime(sdf2.parse(lastPlayedDay));
                } catch (ParseException e2) {
                    Log.e("ToF", "checkTrophy: error setting lastplayed day", e2);
                    // An unparseable stored day ends the check with the streak and day left as
                    // they were.
                    return;
                }
                if (lastPlayedDay.equals(currentDate)) {
                    // A second start on the same day leaves the streak unchanged.
                    return;
                }
                // Adds one day to the last played day; Calendar rolls over month and year ends. If
                // the result is not today, a day was missed and the streak resets to 1.
                c.add(Calendar.DAY_OF_MONTH, 1);
                if (!sdf2.format(c.getTime()).equals(currentDate)) {
                    setLastPlayedDay(currentDate, false);
                    return;
                }
                // Only the seventh consecutive day awards the trophy. Both branches set the flag
                // (displayTrophy sets it too), so this check does not run again afterwards.
                if (setLastPlayedDay(currentDate, true) == 7) {
                    if (isSignedIn()) {
                        prefs.edit().putBoolean(getString(R.string.t_regular), true).commit();
                        Games.Achievements.unlock(getApiClient(), Constantes.trophy11);
                    } else {
                        displayTrophy(R.string.t_regular, R.drawable.droid_silver);
                    }
                }
            }
        }
    }

    /**
     * Stores today and returns the new streak. With add false it resets to 1. With add true it is
     * the stored streak plus 1; a missing value reads as 1, so it gives 2.
     */
    private int setLastPlayedDay(String currentDate, boolean add) {
        prefs.edit().putString("lastPlayedDay", currentDate).commit();
        int streak = 1 + (add ? prefs.getInt("playedDayStreak", 1): 0);
        prefs.edit().putInt("playedDayStreak", streak).commit();
        return streak;
    }

    /**
     * Slides from the title panel to the mode panel. Visibility is set right after the animations
     * start, so the final state does not wait for them to end.
     */
    private void switchDisplay() {
        LinearLayout mainPlay = (LinearLayout) findViewById(R.id.mainPlay);
        Animation aLeft = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        mainPlay.startAnimation(aLeft);
        LinearLayout mainMode = (LinearLayout) findViewById(R.id.mainMode);
        Animation aRight = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        mainMode.startAnimation(aRight);
        mainMode.setVisibility(View.VISIBLE);
        mainPlay.setVisibility(View.INVISIBLE);
    }

    /**
     * Offers 3, 4 or 5 players. MultiAdapter labels its three rows position+3, so the clicked
     * index 0..2 gets the same +3 (row 2 gives 5) before it goes to QuizMultiPrep as nbPlayers.
     */
    private void launchMulti() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(R.string.multi_how_many_players);
        build.setIcon(R.drawable.icon);
        BaseAdapter dialogAdapter = new MultiAdapter();
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                final Intent intent = new Intent(getApplicationContext(),QuizMultiPrep.class);
                which = which+3;
                intent.putExtra("nbPlayers", which);
                startActivity(intent);
            }
        };
        build.setAdapter(dialogAdapter, dialogClickListener);
        build.show();
    }

    private void launchVersus() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(R.string.versus_size);
        build.setIcon(R.drawable.icon);
        // Rows map one to one onto sizes, so the clicked index picks the size directly: row 1
        // gives "10", parsed to 10.
        BaseAdapter dialogAdapter = new VersusAdapter();
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                final Intent intent = new Intent(getApplicationContext(),QuizVs.class);
                // Keeps the size so onActivityResult can restart the same match on "play again"
                // (result RETRY).
                versusSize = Integer.valueOf(sizes[which]);
                intent.putExtra("size", versusSize);
                startActivityForResult(intent, Constantes.QUIZ_VERSUS);
            }
        };
        build.setAdapter(dialogAdapter, dialogClickListener);
        build.show();
    }

    private void onlineLoginDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        // Not cancelable, so the user must choose a button. Log in sets autoLaunch to 2, so
        // onSignInSucceeded starts the online game.
        build.setCancelable(false);
        build.setTitle(R.string.online_not_signed_title);
        build.setMessage(R.string.online_not_signed_message);
        build.setNegativeButton(R.string.no_thanks, null);
        build.setPositiveButton(R.string.log_in, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                autoLaunch = 2;
                beginUserInitiatedSignIn();
            }
        });
        build.show();
    }

    /**
     * Started for result, so onActivityResult can clear launchFromInvite when the game returns.
     */
    private void launchOnline() {
        final Intent intent = new Intent(this, QuizRt.class);
        startActivityForResult(intent, Constantes.QUIZ_ONLINE);
    }

    private void promptOnline() {
        // Once the user picks Never, the prompt is off for good.
        if (!prefs.getBoolean("promptOnline", true)) return;
        // "ddMMyyyyHH": the first 8 characters are the day and the last 2 the hour of the day
        // (00..23).
        String now = new SimpleDateFormat("ddMMyyyyHH").format(Calendar.getInstance().getTime());
        String today = now.substring(0, 8);
        if (prefs.getString("promptForOnline", "").equals(today)) return;
        // Prompts only during the 20:00 hour, at most once per day.
        if (!now.substring(8, 10).equals("20")) return;
        // The day is stored before the dialog shows, so choosing Later still uses up that day's
        // prompt.
        prefs.edit().putString("promptForOnline", today).commit();
        final AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(R.string.online_not_signed_title);
        build.setIcon(R.drawable.icon);
        build.setMessage(R.string.online_prompt);
        build.setCancelable(false);
        build.setNeutralButton(R.string.later, null);
        build.setNegativeButton(R.string.never, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().putBoolean("promptOnline", false).commit();
            }
        });
        build.setPositiveButton(R.string.sure, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                launchOnline();
            }
        });
        build.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each menu button is registered with this listener
        // in onCreate.
        if (R.id.question==v.getId()) {
            startActivity(new Intent(this, Question.class));
        } else if (R.id.trophies==v.getId()) {
            startActivity(new Intent(this, Achievements.class));
        } else if (R.id.play==v.getId()) {
            switchDisplay();
        } else if (R.id.apps==v.getId()) {
            apps();
        } else if (R.id.connectionButton==v.getId()) {
            // The connection button toggles: signed out starts a sign-in, signed in logs out and
            // resets the label at once.
            if (!isSignedIn()) {
                beginUserInitiatedSignIn();
            } else {
                signOut();
                setSignedOutLayout();
                Toast.makeText(this, R.string.log_out_message, Toast.LENGTH_LONG).show();
            }
        } else if (R.id.ranking==v.getId()) {
            // When signed out, OK starts a sign-in and sets autoLaunch to 1, so the leaderboard
            // opens once sign-in succeeds.
            if (!isSignedIn()) {
                AlertDialog.Builder build = new AlertDialog.Builder(context);
                build.setIcon(R.drawable.icon);
                build.setTitle(R.string.leaderboards_title);
                build.setMessage(R.string.leaderboards_message);
                build.setCancelable(false);
                build.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        beginUserInitiatedSignIn();
                        autoLaunch = 1;
                    }
                });
                build.setNeutralButton(R.string.later, null);
                build.show();
            } else {
                // Request code 0 matches no branch in onActivityResult, so closing the leaderboard
                // triggers nothing.
                startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), Constantes.leaderBord_google), 0);
            }
        } else if (R.id.solo==v.getId()) {
            // Each mode records its analytics event before it launches or shows its dialog.
            analytics.gameMode(Analytics.MODE_NORMAL);
            startActivityForResult(new Intent(this, QuizSolo.class), Constantes.QUIZ_SOLO);
        } else if (R.id.versus==v.getId()) {
            analytics.gameMode(Analytics.MODE_VERSUS);
            launchVersus();
        } else if (R.id.multi==v.getId()) {
            analytics.gameMode(Analytics.MODE_MULTI);
            launchMulti();
        } else if (R.id.online==v.getId()) {
            analytics.gameMode(Analytics.MODE_ONLINE);
            if (!isSignedIn()) {
                onlineLoginDialog();
            } else {
                launchOnline();
            }
        }
    }

    /**
     * Set when a size is picked in launchVersus and reused when a versus match returns RETRY.
     */
    private int versusSize;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // BACK from QuizSolo means no score; any other result code is the score total shown by
        // QuizSoloScore (request CODE_SCORE).
        if (requestCode == Constantes.QUIZ_SOLO && resultCode != Constantes.BACK) {
            final Intent scoreResult = new Intent(this, QuizSoloScore.class);
            scoreResult.putExtra("total", resultCode);
            startActivityForResult(scoreResult, Constantes.CODE_SCORE);
            // Records when the score screen opens, under "t_stop".
            prefs.edit().putLong("t_stop", Calendar.getInstance().getTimeInMillis()).commit();
        } else if (requestCode == Constantes.QUIZ_VERSUS && resultCode == Constantes.RETRY) {
            final Intent quizVersus = new Intent(this,QuizVs.class);
            quizVersus.putExtra("size",versusSize);
            startActivityForResult(quizVersus, Constantes.QUIZ_VERSUS);
        } else if (requestCode == Constantes.CODE_SCORE && resultCode == Constantes.RETRY) {
            // A retry from the score screen starts a new solo game, whose result comes back as
            // QUIZ_SOLO. Play can loop game → score → game without going back to the menu.
            final Intent quizSolo = new Intent(this, QuizSolo.class);
            startActivityForResult(quizSolo, Constantes.QUIZ_SOLO);
            prefs.edit().putLong("t_start", Calendar.getInstance().getTimeInMillis()).commit();
        } else if (requestCode == Constantes.QUIZ_ONLINE) {
            launchFromInvite = false;
        }
    }

    /**
     * Versus sizes as strings: VersusAdapter shows them and launchVersus parses the chosen one
     * with Integer.valueOf.
     */
    private String[] sizes = { "5", "10", "15", "20" };

    /**
     * Three rows labelled 3, 4 and 5; launchMulti adds the same offset of 3 to the clicked index.
     */
    private class MultiAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.quiz_multi_item, null);
            }
            final TextView tv = (TextView) convertView.findViewById(R.id.text);
            tv.setText(""+(position+3));
            tv.setTypeface(tfComic);
            return tv;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * One row per entry of sizes, labelled with the entry's text.
     */
    private class VersusAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.quiz_multi_item, null);
            }
            final TextView tv = (TextView) convertView.findViewById(R.id.text);
            tv.setText(sizes[position]);
            tv.setTypeface(tfComic);
            return tv;
        }

        @Override
        public int getCount() {
            return sizes.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Opens a store search for the publisher's apps. If no activity handles the market: link, the
     * same search opens as a web address.
     */
    private void apps() {
        analytics.moreGames();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:Example Studio"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:Example Studio"));
            startActivity(intent);
        }
    }

    private void setSignedInLayout() {
        connection.setText(R.string.log_out);
    }

    private void setSignedOutLayout() {
        connection.setText(R.string.log_in);
    }

    /**
     * A failed sign-in only resets the label; autoLaunch keeps its value.
     */
    @Override
    public void onSignInFailed() {
        setSignedOutLayout();
    }

    /**
     * Unlocks online each of the eleven trophies whose local flag is set, flag by flag onto
     * trophy1..trophy11. Flags come from displayTrophy, checkTrophy or other screens.
     */
    private void loadAchievements() {
        if(prefs.getBoolean(getString(R.string.t_beginner), false)) {
            Games.Achievements.unlock(getApiClient(), Constantes.trophy1);
        }
        if(prefs.getBoolean(getString(R.string.t_lalose), false)) {
            Games.Achievements.unlock(getApiClient(), Constantes.trophy2);
        }
        if(prefs.getBoolean(getString(R.string.t_socialnetwork), false)) {
            Games.Achievements.unlock(getApiClient(), Constantes.trophy3);
        }
        if(prefs.getBoolean(getString(R.string.t_donator), false)) {
            Games.Achievements.unlock(getApiClient(), Constantes.trophy4);
        }
        if(prefs.getBoolean(getString(R.string.t_confirmed), false)) {
            Games.Achievements.unlock(getApiClient(), Constantes.trophy5);
        }
        if(prefs.getBoolean(getString(R.string.t_serie), false)) {
            Games.Achievements.unlock(getApiClient(), Constantes.trophy6);
        }
        if(prefs.getBoolean(getString(R.string.t_touch), false)) {
            Games.Achievements.unlock(getApiClient(), Constantes.trophy7);
        }
        if(prefs.getBoolean(getString(R.string.t_pro), false)) {
            Games.Achievements.unlock(getApiClient(), Constantes.trophy8);
        }
        if(prefs.getBoolean(getString(R.string.t_onfire), false)) {
            Games.Achievements.unlock(getApiClient(), Constantes.trophy9);
        }
        if(prefs.getBoolean(getString(R.string.t_loyal), false)) {
            Games.Achievements.unlock(getApiClient(), Constantes.trophy10);
        }
        if(prefs.getBoolean(getString(R.string.t_regular), false)) {
            Games.Achievements.unlock(getApiClient(), Constantes.trophy11);
        }
    }

    @Override
    public void onSignInSucceeded() {
        setSignedInLayout();
        // Cleared by every branch below that opens something else. The daily online prompt is
        // tried only when sign-in leads nowhere else.
        boolean promptOnline = true;
        // Trophies won while signed out, at startup included, are uploaded at every sign-in.
        loadAchievements();
        // Runs once per install: uploads the local high score, and skips the online prompt that
        // time.
        if (prefs.getBoolean("initGoogle", true)) {
            int highscore = prefs.getInt("h1",0);
            // Only scores in 1..total are sent; anything outside that range is skipped.
            if (highscore <= Constantes.total && highscore > 0) {
                Games.Leaderboards.submitScore(getApiClient(), Constantes.leaderBord_google, highscore);
            }
            prefs.edit().putBoolean("initGoogle", false).commit();
            promptOnline = false;
        }
        // An invitation comes before any pending autoLaunch, which then stays set for a later
        // sign-in.
        if (getInvitationId() != null && launchFromInvite) {
            final Intent intent = new Intent(this, QuizRt.class);
            intent.putExtra("invitationId", getInvitationId());
            startActivityForResult(intent, Constantes.QUIZ_ONLINE);
            launchFromInvite = false;
            promptOnline = false;
        } else if(autoLaunch==1) {
            // Reset before acting so the leaderboard opens only for this sign-in.
            autoLaunch = 0;
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), Constantes.leaderBord_google), 0);
            promptOnline = false;
        } else if (autoLaunch==2) {
            autoLaunch = 0;
            launchOnline();
            promptOnline = false;
        }
        if (promptOnline) {
            promptOnline();
        }
    }
}
