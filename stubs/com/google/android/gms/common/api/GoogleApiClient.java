/*
 * Stand-in for Google Play services' GoogleApiClient, which this machine cannot have. It signs
 * in to the Play Games stand-in: every sign-in is accepted, and each client is a player of its own.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.Games;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public static class Builder {
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
        }

        /** The stand-in serves only the Games API. */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks);
        }
    }

    private static int players;

    private final ConnectionCallbacks callbacks;
    private boolean connected;
    private boolean connecting;
    /** The signed-in player, made at the first sign-in and kept across later ones. */
    public Player player;

    private GoogleApiClient(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Signs in later on the main thread, with any pending invitation in the connection hint. */
    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) return;
                connecting = false;
                connected = true;
                if (player == null) {
                    players++;
                    player = new Player("player" + players, "Player" + players);
                }
                callbacks.onConnected(Games.Invitations.connectionHint(player.getPlayerId()));
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
