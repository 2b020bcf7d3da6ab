/*
 * Runs a two-player online true-or-false race over a real-time multiplayer room, from choosing an
 * opponent through the game to the score screen. After the room connects, each side sends a random
 * number, and the larger number makes its receiver the client; the other side is the server. The
 * server pings to measure latency, sends each card as a reliable "[" delimited string, decides who
 * answered first, and advances questions. Every other exchange uses single-character codes handled
 * in handleMessage. Delayed runnables and the busy wait check the shared isOver flag, which
 * showMenu, onStop, onLeftRoom and onPeerLeft set to stop a game in progress.
 */
package com.dalsatia.trueorfalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantUtils;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

public class QuizRt extends Quiz {

	private static final String TAG = "QuizRt";

	/** Different orders */
	private static final String WRONG = "0";
	/**
	 * Codes "0" to "3" report answers: the server sends CORRECT or WRONG for its own answer, and
	 * the client sends FIRST_CORRECT or FIRST_WRONG to claim it answered first. handleMessage
	 * treats "[" and "r" as prefixes for cards and random numbers, so no code may start with those
	 * characters.
	 */
	private static final String CORRECT = "1";
	private static final String FIRST_CORRECT = "2";
	private static final String FIRST_WRONG = "3";
	/**
	 * These are handshake and timing codes: START and OKSTART begin a game, OKFIRST confirms a
	 * client's claim, NEXT switches question, and PING measures the round trip.
	 */
	private static final String START = "a";
	private static final String OKSTART = "b";
	private static final String OKFIRST = "c";
	private static final String NEXT = "d";
	private static final String PING = "e";

	/**
	 * The codes are encoded once here so that write can pass the same arrays on every send.
	 */
	private static final byte[] START_BYTES = START.getBytes();
	private static final byte[] OKSTART_BYTES = OKSTART.getBytes();
	private static final byte[] OKFIRST_BYTES = OKFIRST.getBytes();
	private static final byte[] NEXT_BYTES = NEXT.getBytes();
	private static final byte[] PING_BYTES = PING.getBytes();
	private static final byte[] CORRECT_BYTES = CORRECT.getBytes();
	private static final byte[] WRONG_BYTES = WRONG.getBytes();
	private static final byte[] FIRST_CORRECT_BYTES = FIRST_CORRECT.getBytes();
	private static final byte[] FIRST_WRONG_BYTES = FIRST_WRONG.getBytes();

	/** Multiplayer */
	final static int RC_INVITATION_INBOX = 10101;
	/**
	 * These are request codes that onActivityResult uses to tell the opponent picker, the waiting
	 * room and the invitation inbox apart.
	 */
	final static int RC_WAITING_ROOM = 10220;
	final static int RC_SELECT_PLAYERS = 10110;
	/**
	 * Records the menu choice made before sign-in finished (1 create, 2 invites, 3 random) so
	 * onSignInSucceeded can replay it; 0 means none.
	 */
	int buttonPushed;
	// random number
	long random;
	int tokenId;
	/**
	 * Set by the random-number comparison; false marks the server, which sends cards, measures the
	 * ping and arbitrates who answered first.
	 */
	private boolean isClient;
	boolean isRandom;
	// participants
	String participantName;
	/**
	 * Holds the opponent's full display name for the stats, while participantName keeps only the
	 * part before the first space for the game screen.
	 */
	String fullParticipantName;
	String participantId;
	// room data
	String mRoomId;
	// other data
	boolean isCorrect;
	/**
	 * True once this side has answered or the current question is decided, so later taps and late
	 * FIRST claims are ignored; it is reset when the next question is shown.
	 */
	boolean isTooLate;
	int givenAnswer;
	int indexCarte;
	/**
	 * Both scores are counted from this player's point of view and compared with quizSize to end
	 * the game.
	 */
	int scoreSelf;
	int scoreOther;
	TextView scoreSelfView;
	TextView scoreOtherView;
	/**
	 * Two-sided start handshake: the first flag records the opponent's START, the second records
	 * this player's own tap on start or retry.
	 */
	boolean isParticipantReadyToStart;
	boolean isReadyToStart;
	/**
	 * True outside a running game, so the pending next runnables, the delayed question switch and
	 * the wait for the random number stop or do nothing.
	 */
	boolean isOver;
	// layout
	View questionPanel;
	TextView trueButton;
	TextView falseButton;
	View trueTampon;
	View falseTampon;
	TextView question;
	TextView result;
	TextView detail;
	TextView plusOne;
	View trophy;
	View footer;
	// time at which the ping was sent, used to estimate the network delay
	long pingTime;
	/**
	 * Kept so that dialogs built inside anonymous listeners can use the activity as their context.
	 */
	Context context = this;
	/**
	 * Created with the activity, so the delayed runnables posted here run on the UI thread and may
	 * touch views.
	 */
	Handler handler = new Handler();
	// milliseconds the server waits before handling its own answer, half the measured round trip
	int delay = 100;

	/**
	 * Opens straight on the online menu; sign-in and room setup follow from the menu buttons and
	 * onSignInSucceeded.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showMenu();
		analytics.online(Analytics.ONLINE);
	}

	@Override
	public void onBackPressed() {
		// While the retry, start or question view is visible, back leaves the room instead of
		// closing the screen; onLeftRoom then returns to the menu.
		if ((findViewById(R.id.retry) != null && findViewById(R.id.retry).isShown()
				|| findViewById(R.id.start) != null && findViewById(R.id.start).isShown() || findViewById(R.id.question) != null
				&& findViewById(R.id.question).isShown())) {
			Games.RealTimeMultiplayer.leave(getApiClient(), roomUpdateListener, mRoomId);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Rebuilds the menu layout and rewires every button to buttonListener, because setContentView
	 * replaces all views that were found earlier.
	 */
	private void showMenu() {
		this.setContentView(R.layout.online);
		TextView randomButton = (TextView) findViewById(R.id.random);
		randomButton.setOnClickListener(buttonListener);
		TextView createButton = (TextView) findViewById(R.id.create);
		createButton.setOnClickListener(buttonListener);
		TextView invitesButton = (TextView) findViewById(R.id.invites);
		invitesButton.setOnClickListener(buttonListener);
		TextView startButton = (TextView) findViewById(R.id.start);
		startButton.setOnClickListener(buttonListener);
		findViewById(R.id.cancel).setOnClickListener(buttonListener);
		TextView title = (TextView) findViewById(R.id.title);
		footer = findViewById(R.id.footer);
		footer.setVisibility(View.VISIBLE);
		footer.setOnClickListener(buttonListener);
		title.setTypeface(tfTampon);
		randomButton.setTypeface(tfComic);
		createButton.setTypeface(tfComic);
		invitesButton.setTypeface(tfComic);
		startButton.setTypeface(tfComic);
		// Clears the handshake, scores and answer lock so that a later room starts from a clean
		// state.
		this.isParticipantReadyToStart = false;
		this.isReadyToStart = false;
		this.scoreSelf = 0;
		this.scoreOther = 0;
		this.isTooLate = false;
		// Marks the game as over so that runnables already posted by next, checkGameOver or the
		// send callback do nothing.
		isOver = true;
	}

	/**
	 * Show quiz
	 */
	private void showQuiz() {
		// Inflates the game layout and caches its views in fields that the message and answer
		// handlers use later, so it must run before any answer arrives.
		this.setContentView(R.layout.quiz_online);
		questionPanel = findViewById(R.id.questionPanel);
		question = (TextView) findViewById(R.id.question);
		detail = (TextView) findViewById(R.id.detail);
		trueButton = (TextView) findViewById(R.id.trueButton);
		falseButton = (TextView) findViewById(R.id.falseButton);
		trueButton.setOnClickListener(answerListener);
		falseButton.setOnClickListener(answerListener);
		trueButton.setTypeface(tfTampon);
		falseButton.setTypeface(tfTampon);
		trueTampon = findViewById(R.id.tamponTrue);
		falseTampon = findViewById(R.id.tamponFalse);
		trueTampon.setOnClickListener(onTamponClickListener);
		falseTampon.setOnClickListener(onTamponClickListener);
		result = (TextView) findViewById(R.id.result);
		result.setTypeface(tfComic);
		plusOne = (TextView) findViewById(R.id.plusOne);
		plusOne.setTypeface(tfComic);
		question.setTypeface(tfOpen);
		detail.setTypeface(tfOpen);
		TextView self = (TextView) findViewById(R.id.self);
		String firstName = Games.Players.getCurrentPlayer(getApiClient()).getDisplayName();
		// Keeps only the first word of the player's name; for example "Ann Lee" becomes "Ann".
		if (firstName.contains(" ")) {
			firstName = firstName.substring(0, firstName.indexOf(" "));
		}
		self.setText(firstName);
		TextView other = (TextView) findViewById(R.id.other);
		other.setText(participantName);
		scoreSelfView = (TextView) findViewById(R.id.selfScore);
		scoreSelfView.setText("0");
		scoreOtherView = (TextView) findViewById(R.id.otherScore);
		scoreOtherView.setText("0");
		// Constantes.goal is the winning score: the first side to reach it ends the game.
		quizSize = Constantes.goal;
		// The switch animation's end listener fills in the new card, so the listener must be
		// attached before showQuestion starts that animation.
		switchQuestion.setAnimationListener(switchAnimation);
		showQuestion();
		// isOver is cleared only after the first question is queued, so the game counts as running
		// from here on.
		isOver = false;
	}

	/**
	 * Show score
	 */
	private void showScore() {
		// Slide in score
		Animation slideInScore = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		// With a delay of 0 the layout animation slides in all child views together.
		LayoutAnimationController controllerScore = new LayoutAnimationController(slideInScore, 0);
		RelativeLayout score = (RelativeLayout) getLayoutInflater().inflate(R.layout.quiz_online_score, null);
		score.setLayoutAnimation(controllerScore);
		setContentView(score);
		TextView retry = (TextView) findViewById(R.id.retry);
		TextView result = (TextView) findViewById(R.id.result);
		TextView scoreText = (TextView) findViewById(R.id.score);
		retry.setTypeface(tfComic);
		result.setTypeface(tfComic);
		scoreText.setTypeface(tfComic);
		scoreText.setText(this.scoreSelf + " - " + this.scoreOther);
		// Winning means reaching quizSize exactly. The opponent's score is stored with a victory
		// and this player's score with a defeat, each against the opponent's short name.
		if (this.scoreSelf == quizSize) {
			result.setText(R.string.you_win);
			result.setTextColor(getResources().getColor(R.color.green));
			scoreText.setTextColor(getResources().getColor(R.color.green));
			data.addVictory(participantName, scoreOther);
			checkAchievements();
			analytics.online(Analytics.ONLINE_SCORE);
		} else {
			data.addDefeat(participantName, scoreSelf);
		}
		// change button for retry
		retry.setOnClickListener(buttonListener);
		// Resets the handshake and scores so that retry starts a new game with the same opponent
		// in the same room.
		this.isParticipantReadyToStart = false;
		this.isReadyToStart = false;
		this.scoreSelf = 0;
		this.scoreOther = 0;
		this.isTooLate = false;
		// Unlike showMenu, this leaves isOver false, because the room is still open for a retry.
		isOver = false;
		data.addOnlineGame();
		data.addOpponent(fullParticipantName);
	}

	/**
	 * Check achievements
	 */
	private void checkAchievements() {
		// Because of the else-if chain, at most one trophy is awarded per win; for example, at 5
		// victories the bronze trophy is given first if it is still locked.
		int victories = data.getVictories();
		if (victories > 0 && !data.isAchievementAlreadyUnlocked(R.string.t_helloworld)) {
			displayTrophy(R.string.t_helloworld, R.drawable.droid_bronze, Constantes.trophy12);
		} else if (victories >= 5 && !data.isAchievementAlreadyUnlocked(R.string.t_risingstar)) {
			displayTrophy(R.string.t_risingstar, R.drawable.droid_silver, Constantes.trophy13);
		} else if (victories >= 10 && !data.isAchievementAlreadyUnlocked(R.string.t_boss)) {
			displayTrophy(R.string.t_boss, R.drawable.droid_gold, Constantes.trophy14);
		}
	}

	/**
	 * Display trophy
	 * 
	 * @param id
	 *            id of the trophy
	 * @param iconres
	 *            icon ressource of the trophy
	 * @param googlePlayID
	 *            google play ID
	 */
	private void displayTrophy(int id, int iconres, String googlePlayID) {
		// When signed in, the achievement goes to the games service; otherwise a local trophy
		// banner is animated, and aListener hides it when the animation ends.
		if (isSignedIn()) {
			Games.Achievements.unlock(getApiClient(), googlePlayID);
		} else {
			trophy = findViewById(R.id.trophy);
			((TextView) trophy.findViewById(R.id.desc)).setText(id);
			((ImageView) trophy.findViewById(R.id.icon)).setImageResource(iconres);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.trophy);
			anim.setAnimationListener(aListener);
			trophy.startAnimation(anim);
		}
	}

	/** Animation listener */
	Animation.AnimationListener aListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			// Hides the banner again once its animation has finished.
			trophy.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {
			trophy.setVisibility(View.VISIBLE);
		}

	};

	/** Shows the new question once the switch animation is over */
	Animation.AnimationListener switchAnimation = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			// Runs after the panel has animated out. It swaps in the current card's text, hides
			// the previous stamp and detail, fades the panel back in and re-enables both answer
			// buttons.
			question.setText(carte.question);
			detail.setVisibility(View.GONE);
			// Only one stamp is visible after an answer, so the false stamp is hidden whenever the
			// true one is not shown.
			if (findViewById(R.id.tamponTrue).isShown()) {
				findViewById(R.id.tamponTrue).setVisibility(View.INVISIBLE);
			} else {
				findViewById(R.id.tamponFalse).setVisibility(View.INVISIBLE);
			}
			questionPanel.startAnimation(fadeIn);
			result.setVisibility(View.INVISIBLE);
			findViewById(R.id.trueOrFalse).setVisibility(View.VISIBLE);
			trueButton.setClickable(true);
			falseButton.setClickable(true);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	};

	/** Tampon listener */
	private View.OnClickListener onTamponClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping a visible stamp replays a fade-out and fade-in on it; hidden stamps ignore
			// the tap.
			if (v.isShown()) {
				v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_in));
			}
		}
	};

	/**
	 * Show question
	 */
	private void showQuestion() {
		// Only starts the outgoing animation; the card's text is set later by switchAnimation's
		// end listener.
		questionPanel.startAnimation(switchQuestion);
	}

	/**
	 * Show result
	 */
	private void showAnswer() {
		if (carte.isTrue) {
			trueTampon.setVisibility(View.VISIBLE);
		} else {
			falseTampon.setVisibility(View.VISIBLE);
		}
		// Checks for the string "null" because sendCarte concatenates a null detail as "null" and
		// makeCard reads it back as that text.
		if (carte.detail != null && !carte.detail.equals("null")) {
			detail.setText(carte.detail);
			detail.setVisibility(View.VISIBLE);
		} else {
			detail.setVisibility(View.GONE);
		}
	}

	private void updateScore() {
		scoreSelfView.setText(scoreSelf + "");
		scoreOtherView.setText(scoreOther + "");
	}

	/** Send Carte */
	private void sendCarte() {
		prepareQuestion(true);
		// Builds the card as "[" plus question, answer, detail and id, each followed by "["; for
		// example "[Q[true[null[7[". makeCard on the client splits the same layout.
		String cardString = "[" + carte.question + "[" + carte.isTrue + "[" + carte.detail + "[" + carte.id + "[";
		Games.RealTimeMultiplayer.sendReliableMessage(getApiClient(), this.reliableMessageSentCallback, cardString.getBytes(),
				mRoomId, participantId);
	}

	/** Prepare Cartes before game */
	private void prepareGame() {
		// Only the server pings, builds the question list and sends the first card. The client
		// starts with an empty Carte that makeCard fills in.
		if (!isClient) {
			// Get roundtrip for delay
			write(PING_BYTES);
			// The timestamp is taken just after the ping is written; the PING branch of
			// handleMessage halves the elapsed time to get delay.
			pingTime = Calendar.getInstance().getTimeInMillis();
			initList(true);
			sendCarte();
		} else {
			carte = new Carte();
		}
	}

	/** Write on connection */
	private void write(byte[] bytes) {
		// Sends an unreliable message to the single opponent. All codes except cards and the
		// random number go this way.
		Games.RealTimeMultiplayer.sendUnreliableMessage(getApiClient(), bytes, mRoomId, participantId);
	}

	/** Check that a player did not win */
	private void checkGameOver() {
		// When either side has reached the goal, this shows the score after the same 3 seconds
		// that next waits. The client calls it after each decided question; the server reaches
		// showScore through next.
		if (scoreSelf == quizSize || scoreOther == quizSize) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showScore();
				}
			}, 3000L);
		}
	}

	/** Show next carte after 3 seconds */
	private void next() {
		Log.d(TAG, "next");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "next - run");
				// Skips the step if the game was stopped meanwhile, for example because the peer
				// left or the activity stopped.
				if (!isOver) {
					if (scoreSelf != quizSize && scoreOther != quizSize) {
						// Removes the question just played from the pool before the next card is
						// prepared, so it cannot come up again.
						ids.remove(indexQuestion);
						sendCarte();
					} else {
						showScore();
					}
				} else {
					Log.d(TAG, "next - isOver");
				}
			}
		}, 3000L);
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		// Setting isOver first stops pending runnables. Leaving the room and disconnecting happen
		// only when a room is open on a connected client.
		isOver = true;
		if (getApiClient().isConnected() && mRoomId != null) {
			Games.RealTimeMultiplayer.leave(getApiClient(), roomUpdateListener, mRoomId);
			getApiClient().disconnect();
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		showMenu();
		super.onStop();
	}

	boolean isFirstSignIn = true;

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
		Games.Invitations.registerInvitationListener(getApiClient(), onInvitationReceivedListener);
		// The invitation listener is registered on every sign-in, but the pending action runs only
		// on the first sign-in of this activity.
		if (isFirstSignIn) {
			isFirstSignIn = false;
			// On the first online visit without an invitation, only the intro dialog is shown, and
			// a button pressed before sign-in is not replayed.
			if (prefs.getBoolean("isFirstOnline", true) && getIntent().getStringExtra("invitationId") == null) {
				prefs.edit().putBoolean("isFirstOnline", false).commit();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false);
				builder.setTitle(R.string.online_firsttime_title);
				builder.setMessage(R.string.online_firsttime_message);
				builder.setPositiveButton(R.string.ok, null);
				builder.show();
			} else if (getIntent().getStringExtra("invitationId") != null) {
				String invitationId = getIntent().getStringExtra("invitationId");
				prepareInviteeRoom(invitationId);
			} else if (buttonPushed == 1) {
				// invite player(s)
				Intent intent1 = Games.RealTimeMultiplayer.getSelectOpponentsIntent(getApiClient(), 1, 1, false);
				startActivityForResult(intent1, RC_SELECT_PLAYERS);
			} else if (buttonPushed == 2) {
				// invite inbox
				Intent intent2 = Games.Invitations.getInvitationInboxIntent(getApiClient());
				startActivityForResult(intent2, RC_INVITATION_INBOX);
			} else if (buttonPushed == 3) {
				launchQuickGame();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_SELECT_PLAYERS) {
			// A cancelled picker makes the create button clickable again; buttonListener disabled
			// it to block double taps.
			if (resultCode != Activity.RESULT_OK) {
				Log.i("Select player", "Result not OK");
				findViewById(R.id.create).setClickable(true);
				return;
			}
			ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
			int minAutoPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
			int maxAutoPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
			Bundle autoMatchCriteria = null;
			// An automatch bundle is added only if the picker asked for automatch players, so a
			// room with only invited players gets no criteria.
			if (minAutoPlayers > 0) {
				autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoPlayers, maxAutoPlayers, 0);
			}
			// create the room and specify a variant if appropriate
			RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
			roomConfigBuilder.setVariant(1);
			roomConfigBuilder.addPlayersToInvite(invitees);
			if (autoMatchCriteria != null) {
				roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
			}
			RoomConfig roomConfig = roomConfigBuilder.build();
			Games.RealTimeMultiplayer.create(getApiClient(), roomConfig);
			// prevent screen from sleeping during handshake
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// go to game screen
			toast(R.string.sending_invite);
		} else if (requestCode == RC_WAITING_ROOM) {
			// we got the result from the "waiting room" UI.
			if (resultCode != Activity.RESULT_OK) {
				// wait screen canceled
				Log.d(TAG, "Back from waiting room - NO OK - code = " + resultCode);
				// Leaves the room and returns to the menu when the waiting room is cancelled. When
				// it succeeds, nothing is done here, because onRoomConnected continues the setup.
				if (getApiClient().isConnected()) {
					Games.RealTimeMultiplayer.leave(getApiClient(), roomUpdateListener, mRoomId);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				showMenu();
				return;
			}
		} else if (requestCode == RC_INVITATION_INBOX) {
			// A cancelled inbox makes the invites button clickable again; a chosen invitation is
			// joined through prepareInviteeRoom.
			if (resultCode != Activity.RESULT_OK) {
				findViewById(R.id.invites).setClickable(true);
				return;
			}
			// Extract Invitation
			Bundle extras = data.getExtras();
			Invitation inv = extras.getParcelable(Multiplayer.EXTRA_INVITATION);
			prepareInviteeRoom(inv.getInvitationId());
		}
	}

	private void launchQuickGame() {
		isRandom = true;
		// Asks for exactly one automatched opponent (minimum and maximum both 1) and uses a bit
		// mask of 0, so no role exclusion applies.
		Bundle am = RoomConfig.createAutoMatchCriteria(1, 1, 0);
		RoomConfig.Builder rtmConfigBuilder = makeBasicRoomConfigBuilder();
		rtmConfigBuilder.setVariant(1);
		rtmConfigBuilder.setAutoMatchCriteria(am);
		RoomConfig config = rtmConfigBuilder.build();
		// create room:
		Games.RealTimeMultiplayer.create(getApiClient(), config);
		// prevent screen from sleeping during handshake
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void prepareInviteeRoom(String invId) {
		isRandom = false;
		// Swaps the menu buttons for the waiting toast while the join is in progress.
		findViewById(R.id.buttons).setVisibility(View.GONE);
		findViewById(R.id.toast).setVisibility(View.VISIBLE);
		findViewById(R.id.footer).setVisibility(View.GONE);
		RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
		roomConfigBuilder.setVariant(1);
		roomConfigBuilder.setInvitationIdToAccept(invId);
		Games.RealTimeMultiplayer.join(getApiClient(), roomConfigBuilder.build());
		// prevent screen from sleeping during handshake
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private RoomConfig.Builder makeBasicRoomConfigBuilder() {
		// Every room built here sends its messages to messageListener and its room and peer events
		// to the two listeners below.
		return RoomConfig.builder(roomUpdateListener).setMessageReceivedListener(messageListener)
				.setRoomStatusUpdateListener(roomStatusUpdateListener).setVariant(1);
	}

	private void setParticipantId(ArrayList<Participant> participants, String myId) {
		String myParticipantId = ParticipantUtils.getParticipantId(participants, myId);
		// Expects exactly two participants: whichever of the first two is not this player becomes
		// the opponent, giving the id that write and the card send use.
		participantId = participants.get(0).getParticipantId();
		if (participantId.equals(myParticipantId)) {
			participantId = participants.get(1).getParticipantId();
			participantName = participants.get(1).getDisplayName();
		} else {
			participantName = participants.get(0).getDisplayName();
		}
		Log.d(TAG, "setParticipantId: participantName = " + participantName);
		fullParticipantName = participantName;
		if (participantName.contains(" ")) {
			participantName = participantName.substring(0, participantName.indexOf(" "));
		}
	}

	private void setClientAndServer() {
		/**
		 * Once the room is connected, each player sends a random number; the player with the greater number is the server
		 */
		Log.d(TAG, "Sending random");
		// A zero value of random means "not generated yet" to the receiving overload, which waits
		// for this value.
		random = new Random().nextLong();
		tokenId = Games.RealTimeMultiplayer.sendReliableMessage(getApiClient(), null, ("r" + random).getBytes(), mRoomId, participantId);
	}

	private void setClientAndServer(long received) {
		Log.d(TAG, "Receving random");
		// The opponent's number may arrive before this side has made its own, so this waits in 100
		// ms steps until random is set or the game is over.
		while (random == 0 && !isOver) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
		}
		if (isOver) {
			return;
		}
		// The larger number decides the roles: receiving a number larger than our own makes this
		// side the client, for example received 9 against own 4.
		if (received > random) {
			// received is bigger than mine, I am the client
			isClient = true;
		} else {
			// I am the server
			isClient = false;
		}
		prepareGame();
	}

	/** Handle realtime messages */
	private void handleMessage(String message) {
		// START means the opponent has tapped start; if this player already has too, OKSTART
		// confirms it and both open the quiz.
		if (START.equals(message)) {
			isParticipantReadyToStart = true;
			if (isReadyToStart) {
				write(OKSTART_BYTES);
				showQuiz();
			}
		} else if (OKSTART.equals(message) && (question == null || !question.isShown())) {
			showQuiz();
		} else if ((WRONG.equals(message) || CORRECT.equals(message))) {
			// Received on the client: the server answered first. A wrong server answer scores for
			// this player, a right one for the opponent. No next call here, because the server
			// sends the next card.
			isTooLate = true;
			findViewById(R.id.trueOrFalse).setVisibility(View.INVISIBLE);
			result.setVisibility(View.VISIBLE);
			if (WRONG.equals(message)) {
				plusOne.startAnimation(fadeInOut);
				result.setText(participantName + " was wrong!");
				result.setTextColor(getResources().getColor(R.color.green));
				scoreSelf++;
			} else {
				result.setText("+1 for " + participantName);
				result.setTextColor(getResources().getColor(R.color.red));
				scoreOther++;
			}
			showAnswer();
			updateScore();
			checkGameOver();
		} else if (!isTooLate && (FIRST_CORRECT.equals(message) || FIRST_WRONG.equals(message))) {
			isTooLate = true;
			write(OKFIRST_BYTES);
			findViewById(R.id.trueOrFalse).setVisibility(View.INVISIBLE);
			result.setVisibility(View.VISIBLE);
			if (FIRST_WRONG.equals(message)) {
				plusOne.startAnimation(fadeInOut);
				result.setText(participantName + " was wrong!");
				result.setTextColor(getResources().getColor(R.color.green));
				scoreSelf++;
			} else {
				result.setText("+1 for " + participantName);
				result.setTextColor(getResources().getColor(R.color.red));
				scoreOther++;
			}
			next();
			showAnswer();
			updateScore();
		} else if (OKFIRST.equals(message)) {
			// Received on the client after its claim was accepted. Scoring uses the answer stored
			// in isCorrect when the button was tapped.
			if (isCorrect) {
				plusOne.startAnimation(fadeInOut);
				result.setVisibility(View.VISIBLE);
				result.setText(R.string.reponse_ok);
				result.setTextColor(getResources().getColor(R.color.green));
				scoreSelf++;
			} else {
				result.setVisibility(View.VISIBLE);
				result.setText(R.string.reponse_ko);
				result.setTextColor(getResources().getColor(R.color.red));
				scoreOther++;
			}
			showAnswer();
			updateScore();
			checkGameOver();
		} else if (NEXT.equals(message)) {
			result.setVisibility(View.GONE);
			isTooLate = false;
			showQuestion();
		} else if (PING.equals(message)) {
			// The client echoes the ping straight back; the server halves the round trip, for
			// example 240 ms elapsed gives a delay of 120 ms.
			if (isClient) {
				write(PING_BYTES);
			} else {
				// In case of lag
				delay = Math.round((Calendar.getInstance().getTimeInMillis() - pingTime) / 2);
			}
		} else if (message.startsWith("[")) {
			// Card text goes to makeCard; a message starting with "r" carries the opponent's
			// random number, which may be negative, for example "r-42".
			makeCard(message);
		} else if (message.startsWith("r")) {
			long receivedNumber = Long.valueOf(message.substring(1));
			setClientAndServer(receivedNumber);
		}
	}

	/** Fullscreen toast */
	private void toast(int resId) {
		((TextView) findViewById(R.id.toastContent)).setText(resId);
		// Replaces the menu buttons, start and cancel controls, and footer with a full-screen
		// message.
		findViewById(R.id.toast).setVisibility(View.VISIBLE);
		findViewById(R.id.startOrCancel).setVisibility(View.GONE);
		findViewById(R.id.buttons).setVisibility(View.GONE);
		findViewById(R.id.footer).setVisibility(View.GONE);
	}

	/** Create a card with a string */
	private void makeCard(String message) {
		// The leading "[" produces no empty token, so the tokens come out as question, answer,
		// detail and id. None of these fields may contain "[" or be empty, or the later fields
		// would shift.
		StringTokenizer tokens = new StringTokenizer(message, "[");
		carte.question = tokens.nextToken();
		carte.isTrue = Boolean.valueOf(tokens.nextToken());
		carte.detail = tokens.nextToken();
		carte.id = tokens.nextToken();
		// Before the quiz is open, receiving the first card is what shows the start and cancel
		// controls on the client.
		if (question == null || !question.isShown()) {
			findViewById(R.id.buttons).setVisibility(View.GONE);
			findViewById(R.id.toast).setVisibility(View.GONE);
			findViewById(R.id.startOrCancel).setVisibility(View.VISIBLE);
			findViewById(R.id.footer).setVisibility(View.GONE);
		}
	}

	/**
	 * True and false buttons listener
	 */
	private View.OnClickListener answerListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (!isTooLate) {
				// The server handles its own tap only after delay milliseconds, which gives a
				// client tap made slightly earlier time to arrive as a FIRST claim.
				if (!isClient) {
					// Server
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Checked again after the wait, because a FIRST claim may have locked
							// the question in the meantime.
							if (!isTooLate) {
								isTooLate = true;
								// remove buttons and show result
								trueButton.setClickable(false);
								falseButton.setClickable(false);
								findViewById(R.id.trueOrFalse).setVisibility(View.INVISIBLE);
								result.setVisibility(View.VISIBLE);
								isReponseVisible = true;
								// check answer
								if ((v.equals(trueButton) && carte.isTrue) || (!v.equals(trueButton) && !carte.isTrue)) {
									// A tap is right when the true button matches a true card or
									// the false button matches a false card. The server scores at
									// once and tells the client with CORRECT or WRONG.
									write(CORRECT_BYTES);
									plusOne.startAnimation(fadeInOut);
									result.setText(R.string.reponse_ok);
									result.setTextColor(getResources().getColor(R.color.green));
									scoreSelf++;
								} else {
									write(WRONG_BYTES);
									result.setText(R.string.reponse_ko);
									result.setTextColor(getResources().getColor(R.color.red));
									scoreOther++;
								}
								showAnswer();
								next();
								updateScore();
							}
						}
					}, delay);
				} else {
					// Client
					isTooLate = true;
					// remove buttons and show result
					trueButton.setClickable(false);
					falseButton.setClickable(false);
					findViewById(R.id.trueOrFalse).setVisibility(View.INVISIBLE);
					isReponseVisible = true;
					// check answer
					if ((v.equals(trueButton) && carte.isTrue) || (!v.equals(trueButton) && !carte.isTrue)) {
						// The client only claims the question and stores its answer; scoring waits
						// for the server's OKFIRST, and if the server was first its CORRECT or
						// WRONG decides the point instead.
						write(FIRST_CORRECT_BYTES);
						isCorrect = true;
					} else {
						write(FIRST_WRONG_BYTES);
						isCorrect = false;
					}
				}
			}
		}
	};

	/**
	 * Buttons listener
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (R.id.create == v.getId()) {
				// Disabling the button blocks repeat taps until a cancelled picker re-enables it
				// in onActivityResult.
				v.setClickable(false);
				isRandom = false;
				// Before sign-in completes, the choice is only stored in buttonPushed, and
				// onSignInSucceeded opens the picker later.
				if (!isSignedIn()) {
					buttonPushed = 1;
				} else {
					Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(getApiClient(), 1, 1, false);
					startActivityForResult(intent, RC_SELECT_PLAYERS);
				}
			} else if (R.id.random == v.getId()) {
				v.setClickable(false);
				if (!isSignedIn()) {
					buttonPushed = 3;
				} else {
					launchQuickGame();
				}
				analytics.online(Analytics.ONLINE_RANDOM);
			} else if (R.id.invites == v.getId()) {
				v.setClickable(false);
				if (!isSignedIn()) {
					buttonPushed = 2;
				} else {
					// show list of pending invitations
					Intent intent = Games.Invitations.getInvitationInboxIntent(getApiClient());
					startActivityForResult(intent, RC_INVITATION_INBOX);
				}
				analytics.online(Analytics.ONLINE_INVITE);
			} else if (R.id.start == v.getId() || R.id.retry == v.getId()) {
				// Start and retry use the same handshake: if the opponent is already ready,
				// OKSTART opens the quiz for both; otherwise START is sent and a waiting message
				// is shown.
				isReadyToStart = true;
				if (isParticipantReadyToStart) {
					write(OKSTART_BYTES);
					showQuiz();
				} else {
					write(START_BYTES);
					// After a game, the score layout has no start view, so the menu layout is
					// loaded again to show the waiting message.
					if (findViewById(R.id.start) == null) {
						setContentView(R.layout.online);
						((TextView) findViewById(R.id.title)).setTypeface(tfTampon);
					}
					findViewById(R.id.footer).setVisibility(View.GONE);
					findViewById(R.id.buttons).setVisibility(View.GONE);
					findViewById(R.id.startOrCancel).setVisibility(View.GONE);
					((TextView) findViewById(R.id.toastContent)).setText(getString(R.string.waiting_for) + " " + participantName + "... ");
					findViewById(R.id.toast).setVisibility(View.VISIBLE);
				}
			} else if (R.id.cancel == v.getId()) {
				// Leaving is confirmed with a dialog; onLeftRoom then returns to the menu.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setIcon(R.drawable.icon);
				builder.setTitle(R.string.cancel);
				builder.setMessage(R.string.cancel_message);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Games.RealTimeMultiplayer.leave(getApiClient(), roomUpdateListener, mRoomId);
					}
				});
				builder.setNegativeButton(R.string.no, null);
				builder.show();
			} else if (R.id.footer == v.getId()) {
				startActivity(new Intent(getApplicationContext(), QuizRtStats.class));
			}
		}
	};

	/**
	 * Room update listener
	 */
	private RoomUpdateListener roomUpdateListener = new RoomUpdateListener() {
		@Override
		public void onRoomCreated(int statusCode, Room room) {
			// A failed room creation returns to the menu. On success, the waiting room is shown
			// with Integer.MAX_VALUE as its minimum, so it does not start the game before every
			// player has connected.
			if (statusCode == GamesStatusCodes.STATUS_OK) {
				Log.i(TAG, "onRoomCreated - Succeed");
				mRoomId = room.getRoomId();
				// The waiting room result arrives in onActivityResult under RC_WAITING_ROOM.
				Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(getApiClient(), room, Integer.MAX_VALUE);
				startActivityForResult(i, RC_WAITING_ROOM);
			} else {
				Log.e(TAG, "onRoomCreated failed " + statusCode);
				showMenu();
			}
		}

		@Override
		public void onRoomConnected(int statusCode, Room room) {
			Log.i(TAG, "onRoomConnected - Succeed");
			// Clears isOver first so the wait for the opponent's random number can finish, then
			// sets the opponent and sends this side's number.
			isOver = false;
			mRoomId = room.getRoomId();
			setParticipantId(room.getParticipants(), Games.Players.getCurrentPlayerId(getApiClient()));
			setClientAndServer();
		}

		@Override
		public void onLeftRoom(int statusCode, String roomId) {
			Log.d(TAG, "onLeftRoom");
			// Marks the game over so pending runnables stop, then shows the menu.
			isOver = true;
			showMenu();
		}

		@Override
		public void onJoinedRoom(int statusCode, Room room) {
			Log.d(TAG, "onJoinedRoom");
			// A failed join, e.g. an expired invitation, has no room: back to the menu.
			if (statusCode != GamesStatusCodes.STATUS_OK) {
				showMenu();
				return;
			}
			// A successful join only stores the room id; the game starts from onRoomConnected.
			mRoomId = room.getRoomId();
		}
	};

	/**
	 * Room status update listener
	 */
	private RoomStatusUpdateListener roomStatusUpdateListener = new RoomStatusUpdateListener() {

		@Override
		public void onRoomAutoMatching(Room room) {
		}

		@Override
		public void onRoomConnecting(Room room) {
		}

		@Override
		public void onPeersConnected(Room room, List<String> peers) {
		}

		@Override
		public void onPeersDisconnected(Room room, List<String> peers) {
		}

		@Override
		public void onPeerLeft(Room room, List<String> peers) {
			Log.d(TAG, "onPeerLeft");
			// Stops the game at once, then asks the player to acknowledge; leaving the room brings
			// back the menu through onLeftRoom.
			isOver = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.disconnect_title);
			String message = participantName + " " + getString(R.string.disconnect_message);
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.disconnect_button, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mRoomId != null) {
						Games.RealTimeMultiplayer.leave(getApiClient(), roomUpdateListener, mRoomId);
					}
				}
			});
			builder.show();
		}

		@Override
		public void onPeerJoined(Room room, List<String> peers) {
		}

		@Override
		public void onPeerInvitedToRoom(Room room, List<String> peers) {
		}

		@Override
		public void onPeerDeclined(Room room, List<String> peers) {
		}

		@Override
		public void onConnectedToRoom(Room room) {
		}

		@Override
		public void onDisconnectedFromRoom(Room room) {
		}

		@Override
		public void onP2PDisconnected(String participant) {
		}

		@Override
		public void onP2PConnected(String participant) {
		}
	};

	private OnInvitationReceivedListener onInvitationReceivedListener = new OnInvitationReceivedListener() {
		@Override
		public void onInvitationReceived(Invitation invitation) {
			// An incoming invitation opens the inbox right away; accepting there continues through
			// onActivityResult.
			Intent intent = Games.Invitations.getInvitationInboxIntent(getApiClient());
			startActivityForResult(intent, RC_INVITATION_INBOX);
		}

		@Override
		public void onInvitationRemoved(String invitationId) {
		}

	};

	/**
	 * ReliableMessageSentCallback
	 */
	private RealTimeMultiplayer.ReliableMessageSentCallback reliableMessageSentCallback = new RealTimeMultiplayer.ReliableMessageSentCallback() {
		@Override
		public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
			/** Since this is launched for each message, check if question is displayed, the carte was sent */
			if ((question == null || !question.isShown())) {
				// The card sends, the only sends that use this callback, land here; before the
				// quiz is open this first card shows the server's start and cancel controls.
				findViewById(R.id.buttons).setVisibility(View.GONE);
				findViewById(R.id.toast).setVisibility(View.GONE);
				findViewById(R.id.startOrCancel).setVisibility(View.VISIBLE);
				findViewById(R.id.footer).setVisibility(View.GONE);
			} else {
				/** Carte was sent, send next signal */
				write(NEXT_BYTES);
				// During the game, NEXT goes to the client first, and the server switches its own
				// question after delay, which is half the measured round trip.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Does nothing if the game ended during the delay.
						if (!isOver) {
							result.setVisibility(View.GONE);
							isTooLate = false;
							showQuestion();
						}
					}
				}, delay);
				Log.i(TAG, "onRealTimeMessageSent - NEXT");
			}
		}
	};

	/**
	 * RealTimeMessageReceivedListener
	 */
	private RealTimeMessageReceivedListener messageListener = new RealTimeMessageReceivedListener() {
		@Override
		public void onRealTimeMessageReceived(RealTimeMessage message) {
			try {
				// Decodes the bytes with the platform charset and logs any failure in handling, so
				// a malformed message does not reach the caller.
				handleMessage(new String(message.getMessageData()));
			} catch (Exception e) {
				Log.e(TAG, "Error handling message", e);
			}
		}
	};
}
