/*
 * Lets the player submit a new true-or-false question with its answer to a remote endpoint. A
 * press on either answer button locks both buttons and records the chosen answer in a shared
 * field. If the text is non-blank, it starts a background task that sends a GET request carrying
 * the question, the answer and the stored player name. The task's UI callback then reports success
 * or failure in a fading toast and unlocks the buttons. A help dialog appears on first launch, and
 * again whenever the question text is blank.
 */
package com.dalsatia.trueorfalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

public class Question extends Activity implements View.OnClickListener {

	SharedPreferences prefs;
	Analytics analytics;

	EditText questionEdit;
	/**
	 * Answer chosen by the last press; SendTask reads it on its background thread and again in
	 * onPostExecute, and the locked buttons keep it fixed until the task ends.
	 */
	boolean isTrue;
	TextView trueButton;
	TextView falseButton;

	View toast;
	TextView toastContent;
	Animation fadeIn, fadeOut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("TrueOrFalse", MODE_PRIVATE);
		analytics = new Analytics(this);
		
		setContentView(R.layout.question);

		questionEdit = (EditText) findViewById(R.id.question);
		trueButton = (TextView) findViewById(R.id.trueButton);
		falseButton = (TextView) findViewById(R.id.falseButton);

		toast = findViewById(R.id.toast);
		toastContent = (TextView) findViewById(R.id.toastContent);

		// set typefaces
		TextView title = (TextView) findViewById(R.id.title);
		Typeface customFont = Typeface.createFromAsset(getAssets(),
				"fonts/old_stamper.ttf");
		title.setTypeface(customFont);
		trueButton.setTypeface(customFont);
		falseButton.setTypeface(customFont);

		trueButton.setOnClickListener(this);
		falseButton.setOnClickListener(this);

		initAnim();
		showHelp(false);
	}

	@Override
	public void onClick(View v) {
		// Locking both buttons first stops a second press from starting another send or changing
		// isTrue mid-flight; they are unlocked in onPostExecute, or by the help dialog's OK button
		// when the text is blank.
		trueButton.setClickable(false);
		falseButton.setClickable(false);

		// A press on trueButton gives true, and any other view (here falseButton) gives false.
		isTrue = trueButton.equals(v);

		String questionString = questionEdit.getText().toString();
		// Whitespace-only text such as "   " counts as empty and brings up the help instead of
		// sending.
		if (isEmpty(questionString)) {
			showHelp(true);
		} else {
			new SendTask().execute(questionString);
			
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
			toastContent.setText(R.string.sending);
			toast.setVisibility(View.VISIBLE);
			toast.startAnimation(fadeIn);
		}
	}

	private class SendTask extends AsyncTask<String, Void, Void> {
		/**
		 * Set to false only when opening the connection throws IOException; an encoding failure
		 * leaves it true.
		 */
		boolean isConnectionOk = true;

		@Override
		protected Void doInBackground(String... params) {
			String questionString = params[0];

			StringBuilder query = new StringBuilder(
					"http://quiz-submit.example/submitvof");
			try {
				// URLEncoder turns spaces into "+" and escapes "&" and "=", so the question text
				// cannot break the q, a and n parameters apart.
				query.append("?q=").append(
						URLEncoder.encode(questionString, "UTF-8"));
				query.append("&a=").append(Boolean.toString(isTrue));
				// The player name comes from the shared "name" preference, falling back to
				// "anonymous" when none is stored.
				query.append("&n=").append(
						URLEncoder.encode(
								prefs.getString("name",
										"anonymous"), "UTF-8"));

			} catch (UnsupportedEncodingException e) {
				Log.e("Encoding error", "", e);
			}
			try {
				// Opening the stream is what sends the GET request; the response body is never
				// read, and the stream is closed at once.
				new URL(query.toString()).openStream().close();
			} catch (IOException e) {
				isConnectionOk = false;
				Log.e("Connexion error", "", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Both branches hide the spinner and fade the toast out after a delay; only the
			// success branch clears the text and records analytics.
			if (!isConnectionOk) {
				findViewById(R.id.progress).setVisibility(View.GONE);
				toastContent.setText(R.string.network_error);
				hideToast();
			} else {
				findViewById(R.id.progress).setVisibility(View.GONE);
				toastContent.setText(R.string.thx);
				hideToast();
				// The question text is cleared only on success, so after a network error the
				// player can press again without retyping.
				questionEdit.setText("");
				
				analytics.submitQuestion(isTrue);
			}
			trueButton.setClickable(true);
			falseButton.setClickable(true);
		}
	}

	private boolean isEmpty(String str) {
		return str == null || str.trim().equals("");
	}

	private void hideToast() {
		// The toast stays readable for 3000 ms before fadeOut starts.
		toast.postDelayed(new Runnable() {

			@Override
			public void run() {
				toast.startAnimation(fadeOut);
			}
		}, 3000);
	}

	private void showHelp(boolean force) {
		// The dialog shows while the stored flag is still true, which means until OK is first
		// pressed, or whenever force is true.
		if (prefs.getBoolean("isQuestionHelpNeeded", true) || force) {
			// show help on first launch
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog is not cancelable, so the OK handler runs and unlocks the buttons after a
			// blank submit.
			builder.setCancelable(false);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.submit_question);
			builder.setMessage(R.string.submit_question_help);
			builder.setPositiveButton("OK",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							prefs.edit()
									.putBoolean("isQuestionHelpNeeded", false)
									.commit();

							trueButton.setClickable(true);
							falseButton.setClickable(true);
						}
					});
			builder.show();
		}
	}

	private void initAnim() {
		fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Setting the view INVISIBLE when fadeOut ends keeps the toast hidden once the
				// animation no longer applies.
				toast.setVisibility(View.INVISIBLE);
			}
		});
	}

}
