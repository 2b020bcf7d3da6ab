/*
 * Keeps a Play Games connection tied to the activity's start and stop, and remembers in private
 * preferences whether the user is signed in. onCreate builds the client with this activity as its
 * connection callback. onStart connects only when the "signedIn" flag is set, and otherwise calls
 * onSignInFailed at once; onStop always disconnects. A successful connection sets the flag, keeps
 * any invitation id from the connection hint and calls onSignInSucceeded. signOut clears the flag
 * first, so later starts stay signed out.
 */
package com.dalsatia.gpgs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

/**
 * Activity signed in to Play Games through a GoogleApiClient. The sign-in is remembered: once the
 * user has signed in, each start signs in again until the user signs out.
 */
public abstract class BaseGameActivity extends Activity implements GoogleApiClient.ConnectionCallbacks {

    private GoogleApiClient apiClient;
    private SharedPreferences gamePrefs;
    private String invitationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "signedIn" flag lives in this preferences file, so it outlasts the activity and the
        // process.
        gamePrefs = getSharedPreferences("gpgs", MODE_PRIVATE);
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(Games.API)
                .addConnectionCallbacks(this)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The default is false, so on a first launch nothing connects until
        // beginUserInitiatedSignIn is called.
        if (gamePrefs.getBoolean("signedIn", false)) {
            apiClient.connect();
        } else {
            onSignInFailed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The client is disconnected on every stop, and onStart reconnects it only when the flag
        // is still set.
        apiClient.disconnect();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return apiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        // Connects whatever the flag says; onConnected then sets the flag so later starts connect
        // by themselves.
        apiClient.connect();
    }

    public void signOut() {
        // Cleared even when not connected, so the next onStart does not connect.
        gamePrefs.edit().putBoolean("signedIn", false).commit();
        if (apiClient.isConnected()) {
            Games.signOut(apiClient);
            apiClient.disconnect();
        }
    }

    /** The id of the invitation that the last sign-in carried, or null. */
    public String getInvitationId() {
        return invitationId;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        gamePrefs.edit().putBoolean("signedIn", true).commit();
        Invitation invitation = connectionHint == null ? null
                : (Invitation) connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);
        // Replaced on every connection, so a connection without an invitation resets it to null.
        invitationId = invitation == null ? null : invitation.getInvitationId();
        onSignInSucceeded();
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();
}
