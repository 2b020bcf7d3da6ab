/*
 * Stand-in for Play Games' Invitations API. An invitation waits for its player, who gets it
 * through the registered listener, the connection hint at sign-in and the inbox; the inbox screen
 * is not rebuilt, and its intent carries the newest invitation as the one picked.
 */
package com.google.android.gms.games.multiplayer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Invitations {
    public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_INVITATIONS";

    /** Pending invitations by id, with the id of the invited player. */
    private final Map<String, String> pending = new LinkedHashMap<String, String>();
    private final Map<String, OnInvitationReceivedListener> listeners = new HashMap<String, OnInvitationReceivedListener>();

    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        Intent intent = new Intent(ACTION_SHOW);
        Invitation newest = newest(client.player.getPlayerId());
        if (newest != null) intent.putExtra(Multiplayer.EXTRA_INVITATION, newest);
        return intent;
    }

    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        listeners.put(client.player.getPlayerId(), listener);
    }

    /** Leaves an invitation for a player, and tells the player's listener later. */
    public void invite(String playerId, final Invitation invitation) {
        pending.put(invitation.getInvitationId(), playerId);
        final OnInvitationReceivedListener listener = listeners.get(playerId);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInvitationReceived(invitation);
                }
            });
        }
    }

    public void accept(String invitationId) {
        pending.remove(invitationId);
    }

    /** What a sign-in hands on: the player's newest invitation, if any. */
    public Bundle connectionHint(String playerId) {
        Invitation newest = newest(playerId);
        if (newest == null) return null;
        Bundle hint = new Bundle();
        hint.putParcelable(Multiplayer.EXTRA_INVITATION, newest);
        return hint;
    }

    private Invitation newest(String playerId) {
        Invitation newest = null;
        for (Map.Entry<String, String> invitation : pending.entrySet()) {
            if (invitation.getValue().equals(playerId)) newest = new Invitation(invitation.getKey());
        }
        return newest;
    }
}
