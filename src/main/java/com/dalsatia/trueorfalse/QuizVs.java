/*
 * Runs a two-player true-or-false duel on one screen, with one set of views facing each player;
 * several top-side views are TextViewUD, which draw their text rotated about their centre.
 * onCreate builds the views, picks the first card without an image and shows it. A tap on any of
 * the four answer buttons goes to onClick, which scores the round and calls showAnswer. After
 * three seconds showAnswer either draws the next card through nextQuestion and showQuestion, or,
 * once a player reaches quizSize points, swaps in the score layout through showScore, which ends
 * with checkTrophies. These steps share the card in carte, the ids list, currentIds and the stored
 * "alreadyDone" string.
 */
package com.dalsatia.trueorfalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.games.Games;

/**
 * Affichage du quiz
 */
public class QuizVs extends Quiz implements View.OnClickListener {

    // Views
    TextView questionUp;
    TextView questionDown;
    TextViewUD detailUp;
    TextView detailDown;
    TextViewUD answerUp;
    TextView answerDown;
    TextView trueUp;
    TextView falseUp;
    TextView trueDown;
    TextView falseDown;
    View reponsesDown;
    View reponsesUp;
    TextViewUD scoreUp;
    TextView scoreDown;
    ImageView tamponTrueDown;
    ImageView tamponFalseDown;
    ImageView tamponTrueUp;
    ImageView tamponFalseUp;
    TextViewUD plusOneUp;
    TextView plusOneDown;
    View trophy;

    /**
     * Points for the top and bottom players. A player gains one for their own right answer and one
     * for each wrong answer by the opponent, and the game ends when either count reaches quizSize.
     */
    int nbCorrectUp, nbCorrectDown;

    /**
     * Runs the three-second delayed steps posted by showAnswer on the thread that created it in
     * onCreate.
     */
    Handler mHandler;

    boolean isAnsweredByUp;

    //region [onCreate]
    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quiz_vs);

        mHandler = new Handler();
        tamponFalseDown = (ImageView) findViewById(R.id.tamponFalseDown);
        tamponFalseUp = (ImageView) findViewById(R.id.tamponFalseUp);
        tamponTrueDown = (ImageView) findViewById(R.id.tamponTrueDown);
        tamponTrueUp = (ImageView) findViewById(R.id.tamponTrueUp);
        questionUp = (TextView) findViewById(R.id.questionUp);
        questionUp.setTypeface(tfOpen);
        questionDown = (TextView) findViewById(R.id.questionDown);
        questionDown.setTypeface(tfOpen);
        detailUp = (TextViewUD) findViewById(R.id.detailUp);
        detailUp.setTypeface(tfOpen);
        detailDown = (TextView) findViewById(R.id.detailDown);
        detailDown.setTypeface(tfOpen);
        trueDown = (TextView) findViewById(R.id.trueDown);
        trueUp = (TextView) findViewById(R.id.trueUp);
        falseUp = (TextView) findViewById(R.id.falseUp);
        falseDown = (TextView) findViewById(R.id.falseDown);

        falseDown.setOnClickListener(this);
        falseUp.setOnClickListener(this);
        trueUp.setOnClickListener(this);
        trueDown.setOnClickListener(this);

        trueUp.setTypeface(tfTampon);
        falseUp.setTypeface(tfTampon);
        trueDown.setTypeface(tfTampon);
        falseDown.setTypeface(tfTampon);

        reponsesDown = findViewById(R.id.reponsesDown);
        reponsesUp = findViewById(R.id.reponsesUp);
        scoreUp = (TextViewUD) findViewById(R.id.scoreVsUp);
        scoreDown = (TextView) findViewById(R.id.scoreVsDown);
        // TextViewUD rotates its canvas by this angle about the view centre in onDraw, so 180
        // turns the top score upside down for the player across the device.
        scoreUp.setAngle(180);
        scoreDown.setText("0 - 0");
        scoreUp.setText("0 - 0");
        answerDown = (TextView) findViewById(R.id.answerDown);
        answerDown.setTypeface(tfComic);
        answerUp = (TextViewUD) findViewById(R.id.answerUp);
        answerUp.setTypeface(tfComic);
        plusOneDown = (TextView) findViewById(R.id.plusOneDown);
        plusOneUp = (TextViewUD) findViewById(R.id.plusOneUp);

        // Ripple backgrounds need API 21; on older versions the buttons keep their layout
        // backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            trueUp.setBackgroundResource(R.drawable.ripple_true);
            falseUp.setBackgroundResource(R.drawable.ripple_false);
            trueDown.setBackgroundResource(R.drawable.ripple_true);
            falseDown.setBackgroundResource(R.drawable.ripple_false);
        }

        // Check questions done
        String alreadyDone = prefs.getString("alreadyDone", "");
        // If the list built from the stored done string has no ids left, every question has been
        // played. The stored string is then cleared and the list is rebuilt from currentIds before
        // a card is drawn.
        makeListe(alreadyDone, false);
        if (ids.size() == 0) {// all done
           prefs.edit().putString("alreadyDone", "").commit();
            makeListe(currentIds, false);
            analytics.endGame();
        }

        nbCorrectUp = 0;
        nbCorrectDown = 0;
        indexQuestion = getRandom(ids.size());
        quizSize = getIntent().getIntExtra("size", 10);
        // displayRules puts quizSize in its message, so it must run after quizSize is read from
        // the intent (default 10).
        displayRules();

        carte = makeCarte(ids.get(indexQuestion));
        // Cards with an image are not used in this mode: nextQuestion drops them and draws again
        // until a card without an image comes up.
        if (carte.image != null) {
            nextQuestion();
        }

        // Update done list
        alreadyDone = prefs.getString("alreadyDone", "");
        // The shown card id is appended with a ';' separator both to the stored done list and to
        // currentIds, so it counts as played.
        prefs.edit().putString("alreadyDone", alreadyDone + carte.id + ";").commit();
        currentIds += carte.id + ";";

        showQuestion();
    }
    //endregion

    //region [onClick]
    /**
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {
        isAnsweredByUp = false;

        if (v.equals(trueUp) || v.equals(falseUp)) {
            isAnsweredByUp = true;
        }

        // Both sides are locked and hidden together so only the first tap is scored for this card;
        // showQuestion unlocks them for the next one.
        trueUp.setClickable(false);
        falseUp.setClickable(false);
        reponsesDown.setVisibility(View.INVISIBLE);
        trueDown.setClickable(false);
        falseDown.setClickable(false);
        reponsesUp.setVisibility(View.INVISIBLE);

        // Four cases, chosen by the button and the card's truth. A right answer scores for whoever
        // tapped, a wrong one scores for the opponent, and the verdict appears on the tapper's
        // side only. Example: if the card is false and the top player taps true, the second branch
        // adds one to nbCorrectDown and shows the red verdict on top.
        if ((v.equals(trueUp) && carte.isTrue) || (v.equals(falseUp) && !carte.isTrue)) {
            nbCorrectUp++;
            answerUp.setVisibility(View.VISIBLE);
            answerUp.setTextColor(getResources().getColor(R.color.green));
            answerUp.setText(R.string.reponse_ok);
            plusOneUp.startAnimation(AnimationUtils.loadAnimation(QuizVs.this, R.anim.fade_in_out));
        } else if ((v.equals(trueUp) && !carte.isTrue) || (v.equals(falseUp) && carte.isTrue)) {
            nbCorrectDown++;
            answerUp.setVisibility(View.VISIBLE);
            answerUp.setTextColor(getResources().getColor(R.color.red));
            answerUp.setText(R.string.reponse_ko);
            plusOneDown.startAnimation(AnimationUtils.loadAnimation(QuizVs.this, R.anim.fade_in_out));
        } else if ((v.equals(trueDown) && carte.isTrue) || (v.equals(falseDown) && !carte.isTrue)) {
            nbCorrectDown++;
            answerDown.setVisibility(View.VISIBLE);
            answerDown.setTextColor(getResources().getColor(R.color.green));
            answerDown.setText(R.string.reponse_ok);
            plusOneDown.startAnimation(AnimationUtils.loadAnimation(QuizVs.this, R.anim.fade_in_out));
        } else if ((v.equals(trueDown) && !carte.isTrue) || (v.equals(falseDown) && carte.isTrue)) {
            nbCorrectUp++;
            answerDown.setVisibility(View.VISIBLE);
            answerDown.setTextColor(getResources().getColor(R.color.red));
            answerDown.setText(R.string.reponse_ko);
            plusOneUp.startAnimation(AnimationUtils.loadAnimation(QuizVs.this, R.anim.fade_in_out));
        }

        // Each side reads its own points first: with top 3 and bottom 1, the top shows "3 - 1" and
        // the bottom "1 - 3".
        scoreUp.setText(nbCorrectUp + " - " + nbCorrectDown);
        scoreDown.setText(nbCorrectDown + " - " + nbCorrectUp);

        showAnswer();
    }
    //endregion

    //region [nextQuestion]
    /**
     * Prochaine question
     */
    private void nextQuestion() {
        // Removes the current card before drawing, so a card with an image, skipped by the
        // recursive call below, also leaves ids. When ids runs empty, the stored done list is
        // cleared and the list is rebuilt from currentIds, as in onCreate.
        ids.remove(indexQuestion);
        if (ids.size() == 0) {// tout a été fait
            prefs.edit().putString("alreadyDone", "").commit();
            makeListe(currentIds, false);

            analytics.endGame();
        }
        indexQuestion = getRandom(ids.size());
        carte = makeCarte(ids.get(indexQuestion));

        if (carte.image != null) {
            nextQuestion();
        }
    }
    //endregion

    //region [showScore]
    /**
     * Affiche les scores obtenus
     */
    private void showScore() {
        // Affichage du layout score
        LayoutAnimationController lac = new LayoutAnimationController(
                AnimationUtils.loadAnimation(this, R.anim.slide_in_right), 0f);
        LayoutInflater factory = getLayoutInflater();
        // Replaces the whole quiz layout. From here findViewById searches the score layout only,
        // while the quiz view fields still refer to the detached quiz views.
        RelativeLayout layout = (RelativeLayout) factory.inflate(R.layout.quiz_vs_score, null);
        layout.setLayoutAnimation(lac);
        setContentView(layout);

        TextView resultDown = (TextView) findViewById(R.id.resultDown);
        TextView resultScoreDown = (TextView) findViewById(R.id.resultScoreDown);
        resultDown.setTypeface(tfComic);
        resultScoreDown.setTypeface(tfComic);

        TextViewUD resultUp = (TextViewUD) findViewById(R.id.resultUp);
        TextViewUD resultScoreUp = (TextViewUD) findViewById(R.id.resultScoreUp);
        resultUp.setTypeface(tfComic);
        resultScoreUp.setTypeface(tfComic);

        trophy = findViewById(R.id.trophy);

        // As during play, each side sees its own points first.
        resultScoreDown.setText(nbCorrectDown + " - " + nbCorrectUp);
        resultScoreUp.setText(nbCorrectUp + " - " + nbCorrectDown);

        // Gagné
        if (nbCorrectDown == quizSize) {
            resultDown.setText(R.string.you_win);
            resultDown.setTextColor(getResources().getColor(R.color.green));
            resultScoreDown.setTextColor(getResources().getColor(R.color.green));
            resultUp.setText(R.string.you_lose);
            resultUp.setTextColor(Color.RED);
            resultScoreUp.setTextColor(Color.RED);
        }

        // Réessayer
        TextView retry = (TextView) findViewById(R.id.retry);
        retry.setTypeface(tfComic);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller tells a retry apart from other exits by result code RETRY.
                QuizVs.this.setResult(Constantes.RETRY);
                QuizVs.this.finish();
            }
        });
        retry.setVisibility(View.VISIBLE);

        // Check trophies
        checkTrophies();
    }
    //endregion

    //region [showAnswer]
    /**
     * Affichage de la réponse
     */
    private void showAnswer() {
        // Tampon
        if (carte.isTrue) {
            // Stamps the true or false mark on both sides whatever was tapped, so each player sees
            // the right answer.
            tamponTrueDown.setVisibility(View.VISIBLE);
            tamponTrueUp.setVisibility(View.VISIBLE);

        } else {
            tamponFalseDown.setVisibility(View.VISIBLE);
            tamponFalseUp.setVisibility(View.VISIBLE);
        }

        // Détail
        if (carte.detail != null) {
            // detail is optional; with null, the detail views stay GONE as showQuestion left them.
            detailDown.setText(carte.detail);
            detailUp.setText(carte.detail);

            detailDown.setVisibility(View.VISIBLE);
            detailUp.setVisibility(View.VISIBLE);
        }

        // Next question
        if ((nbCorrectDown < quizSize) && (nbCorrectUp < quizSize)) {
            // Both branches wait 3000 ms so the players can read the stamp and detail. The next
            // card follows while both scores are below quizSize; the scores follow once either
            // reaches it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isReponseVisible = false;

                    // nextQuestion replaces carte, so the done-list update below records the new
                    // card, not the one just answered.
                    nextQuestion();

                    // Update done list
                    String alreadyDone = prefs.getString("alreadyDone", "");
                    prefs.edit().putString("alreadyDone", alreadyDone + carte.id + ";").commit();
                    currentIds += carte.id + ";";

                    // Question suivante
                    showQuestion();
                }
            }, 3000);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Setup prochain randomizer
                    int randomizer = prefs.getInt("randomizer", 1) + 1;
                    // randomizer cycles from 1 to 9: a stored 9 becomes 10 and wraps to 1, and
                    // with no stored value the default 1 becomes 2.
                    if (randomizer == 10) randomizer = 1;
                    prefs.edit().putInt("randomizer", randomizer).commit();

                    // Partie terminée, on affiche les scores
                    showScore();
                }
            }, 3000);
        }
    }
    //endregion

    //region [showQuestion]
    /**
     * Affichage de la question
     */
    private void showQuestion() {
        // Affichage des textes
        questionDown.setText(carte.question);
        questionUp.setText(carte.question);

        // Clears what showAnswer and onClick revealed for the previous card before the new one can
        // be answered.
        detailDown.setVisibility(View.GONE);
        detailUp.setVisibility(View.GONE);

        // Tampon
        tamponTrueDown.setVisibility(View.INVISIBLE);
        tamponTrueUp.setVisibility(View.INVISIBLE);
        tamponFalseDown.setVisibility(View.INVISIBLE);
        tamponFalseUp.setVisibility(View.INVISIBLE);

        reponsesDown.setVisibility(View.VISIBLE);
        reponsesUp.setVisibility(View.VISIBLE);
        answerUp.setVisibility(View.INVISIBLE);
        answerDown.setVisibility(View.INVISIBLE);
        trueUp.setClickable(true);
        falseUp.setClickable(true);
        trueDown.setClickable(true);
        falseDown.setClickable(true);
    }
    //endregion

    //region [displayRules]
    /**
     * Affichage des règles du jeu
     */
    private void displayRules() {
        // The dialog appears until OK is pressed once. Because it can't be cancelled, OK is the
        // only way to close it, and pressing it stores doRulesVersus as false.
        if (prefs.getBoolean("doRulesVersus", true)) {
            // Dialog d'info
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setCancelable(false);
            ad.setTitle(R.string.rules);
            ad.setIcon(R.drawable.icon);
            ad.setMessage(getString(R.string.rules_versus) + " " + quizSize);
            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    prefs.edit().putBoolean("doRulesVersus", false).commit();
                }
            });
            ad.show();
        }
    }
    //endregion

    //region [displayTrophy]
    /**
     * Affichage d'un trophé obtenu
     */
    private void displayTrophy(int resString, int resImage) {
        // trophy is only set in showScore, so this needs the score layout to be shown first. The
        // earned flag is stored under the text of resString, the same key checkTrophies reads.
        TextView text = (TextView) trophy.findViewById(R.id.desc);
        text.setText(resString);
        ImageView icon = (ImageView) trophy.findViewById(R.id.icon);
        icon.setImageResource(resImage);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.trophy);
        fadeInAnimation.setAnimationListener(aListener);
        trophy.startAnimation(fadeInAnimation);

        prefs.edit().putBoolean(getString(resString), true).commit();
    }
    //endregion

    //region [aListener]
    /**
     * Listener utilisé pour l'affichage d'un trophé
     */
    Animation.AnimationListener aListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // Shows the trophy banner only while its animation runs; onAnimationEnd hides it
            // again.
            trophy.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            trophy.setVisibility(View.INVISIBLE);
        }
    };
    //endregion

    //region [checkTrophies]
    /**
     * Vérification de l'obtention de trophé
     */
    private void checkTrophies() {
        // Marks versus as done before the check. The award also needs solo and multi done and is
        // given once: when signed in it is unlocked through the Play Games achievements API,
        // otherwise the local banner is shown and displayTrophy stores the flag.
        prefs.edit().putBoolean("isVersusDone", true).commit();
        if (!prefs.getBoolean(getString(R.string.t_touch), false) &&
                prefs.getBoolean("isSoloDone", false) && prefs.getBoolean("isMultiDone", false)) {
            // Unlock achievement
            if (isSignedIn()) {
                prefs.edit().putBoolean(getString(R.string.t_touch), true).commit();
                Games.Achievements.unlock(getApiClient(), Constantes.trophy7);
            } else {
                displayTrophy(R.string.t_touch, R.drawable.droid_silver);
            }
        }
    }
    //endregion
}
