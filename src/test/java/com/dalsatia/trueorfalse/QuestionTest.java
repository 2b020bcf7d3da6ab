/*
 * Drives the question form opened from Home against a local HTTP server. Each test gets a new
 * server that writes every submission as one line in a temp file. The JVM's http.proxy properties
 * route java.net HTTP connections to that server. The send helper fills the field, clicks a button
 * and polls the toast until it leaves the sending text. The sent helper reads the lines back.
 * Tests check what reached the server, the help dialog's behaviour, and what the field keeps after
 * a success or a failure.
 */
package com.dalsatia.trueorfalse;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import example.quizsubmit.SubmitServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.dalsatia.trueorfalse.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The form sends to the submission server's stand-in, reached through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {
    private HttpServer server;
    private File submissions;

    @Before
    public void startServer() throws Exception {
        submissions = File.createTempFile("submissions", ".txt");
        // Port 0 makes the system pick a free port, which getAddress then reports for the proxy
        // setting.
        server = SubmitServer.start(0, submissions);
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clearing both properties keeps later tests in the same JVM from routing HTTP through a
        // stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        submissions.delete();
    }

    private static Question form() {
        Home home = home();
        click(home, R.id.question);
        // next skips other screens Home started, takes the one with request code -1, and checks
        // that it is a Question.
        return next(home, Question.class, -1);
    }

    /** Sends the text with a button, and waits for the answer of the network. */
    private static String send(Question form, String text, int button) throws InterruptedException {
        ((EditText) form.findViewById(R.id.question)).setText(text);
        click(form, button);
        TextView toast = form.findViewById(R.id.toastContent);
        // Polls at most 100 times at 50 ms, so about 5 seconds, while the toast still reads the
        // sending text. Each pass runs the main looper, so the reply from the network thread can
        // reach the view.
        for (int i = 0; i < 100 && toast.getText().toString().equals(form.getString(R.string.sending)); i++) {
            Thread.sleep(50);
            idle(0);
        }
        return toast.getText().toString();
    }

    private List<String> sent() throws Exception {
        return Files.readAllLines(submissions.toPath());
    }

    @Test
    public void sendsTrueAndFalseQuestions() throws Exception {
        Question form = form();
        assertEquals(form.getString(R.string.submit_question_help), shadowOf(dialog()).getMessage());
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals("Thank you!", send(form, "Cats can fly & swim?", R.id.falseButton));
        // After a successful send the field is emptied.
        assertEquals("", ((EditText) form.findViewById(R.id.question)).getText().toString());
        assertEquals("Thank you!", send(form, "Water is wet", R.id.trueButton));
        // Each line holds the text, the answer and the author, separated by tabs. The ampersand
        // arrives as typed, and the author column reads anonymous.
        assertEquals(Arrays.asList("Cats can fly & swim?\tfalse\tanonymous", "Water is wet\ttrue\tanonymous"), sent());

        // The help shows on the first visit only
        AlertDialog help = dialog();
        form();
        // The latest dialog is still the first help, so opening the form a second time showed
        // none.
        assertSame(help, dialog());
    }

    @Test
    public void anEmptyQuestionBringsTheHelpBack() throws Exception {
        Question form = form();
        press(AlertDialog.BUTTON_POSITIVE);
        AlertDialog help = dialog();
        ((EditText) form.findViewById(R.id.question)).setText("   ");
        // A question of blank spaces is refused: a new dialog opens and the file stays empty.
        click(form, R.id.trueButton);
        assertNotSame(help, dialog());
        assertTrue(dialog().isShowing());
        assertEquals(Collections.emptyList(), sent());
    }

    @Test
    public void withTheServerStoppedTheTextStays() throws Exception {
        // The proxy properties still point at this port, so the form's request finds no server.
        server.stop(0);
        Question form = form();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(form.getString(R.string.network_error), send(form, "Water is wet", R.id.trueButton));
        // On failure the field keeps the text, unlike the success path, where it was emptied.
        assertEquals("Water is wet", ((EditText) form.findViewById(R.id.question)).getText().toString());
    }
}
