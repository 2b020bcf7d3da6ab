/*
 * Stand-in for Play Games' real-time multiplayer service, working inside this process: auto-match
 * pairs the first clients that ask, invitations bring the invited player into the room, and
 * messages go from one participant's client to the other's. Every callback comes later on the
 * main thread, never inside the call. The service's own screens (select opponents, waiting room)
 * are not rebuilt: their intents only name them.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Every status this class hands to a callback is STATUS_OK, except a failed join's; Play Games
 * also reports network and room failures.
 */
public class RealTimeMultiplayer {
    public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.SELECT_OPPONENTS";
    public static final String ACTION_WAITING_ROOM = "com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM";

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private final ArrayList<Room> rooms = new ArrayList<Room>();
    /** Auto-match rooms that still wait for players. */
    private final ArrayList<Room> waiting = new ArrayList<Room>();
    private final Map<String, Room> invitations = new HashMap<String, Room>();
    private int count;

    /**
     * An auto-match request here joins the oldest waiting room whatever its criteria, and a new
     * room's size counts only the maximum auto-match players, ignoring the minimum; Play Games
     * matches players by those criteria.
     */
    public void create(GoogleApiClient client, RoomConfig config) {
        Room room = null;
        if (config.invitees.isEmpty() && !waiting.isEmpty()) {
            room = waiting.get(0);
        } else {
            Bundle criteria = config.autoMatchCriteria;
            int autoMatched = criteria == null ? 0 : criteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS);
            room = new Room("room" + ++count, 1 + config.invitees.size() + autoMatched);
            rooms.add(room);
            if (config.invitees.isEmpty()) waiting.add(room);
            for (String playerId : config.invitees) {
                Invitation invitation = new Invitation("invitation" + ++count);
                invitations.put(invitation.getInvitationId(), room);
                Games.Invitations.invite(playerId, invitation);
            }
        }
        enter(room, client, config);
        onRoomCreated(config.roomUpdateListener, room);
        connectIfFull(room);
    }

    /** Joins the invitation's room; an invitation that is no longer open fails, with no room. */
    public void join(GoogleApiClient client, RoomConfig config) {
        final Room room = invitations.remove(config.invitationId);
        final RoomUpdateListener listener = config.roomUpdateListener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onJoinedRoom(room == null ? GamesStatusCodes.STATUS_INTERNAL_ERROR : GamesStatusCodes.STATUS_OK, room);
            }
        });
        if (room == null) return;
        Games.Invitations.accept(config.invitationId);
        enter(room, client, config);
        connectIfFull(room);
    }

    public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        final Room room = find(roomId);
        int index = room == null ? -1 : room.clients.indexOf(client);
        if (index >= 0) {
            final String participantId = room.participants.remove(index).getParticipantId();
            room.clients.remove(index);
            room.configs.remove(index);
            if (room.participants.isEmpty()) {
                rooms.remove(room);
                waiting.remove(room);
            }
            for (final RoomConfig other : room.configs) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        other.roomStatusUpdateListener.onPeerLeft(room, Collections.singletonList(participantId));
                    }
                });
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId);
            }
        });
    }

    /**
     * Always a fresh token and STATUS_OK, even when the room is unknown or the client is not in
     * it; Play Games returns REAL_TIME_MESSAGE_FAILED when a send fails.
     */
    public int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback,
            byte[] messageData, String roomId, final String recipientParticipantId) {
        final int tokenId = ++count;
        send(client, messageData, roomId, recipientParticipantId);
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onRealTimeMessageSent(GamesStatusCodes.STATUS_OK, tokenId, recipientParticipantId);
                }
            });
        }
        return tokenId;
    }

    public void sendUnreliableMessage(GoogleApiClient client, byte[] messageData, String roomId,
            String recipientParticipantId) {
        send(client, messageData, roomId, recipientParticipantId);
    }

    /**
     * minPlayers, maxPlayers and allowAutomatch are ignored.
     */
    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch) {
        return new Intent(ACTION_SELECT_OPPONENTS);
    }

    /**
     * The room and minParticipantsToStart are ignored.
     */
    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        return new Intent(ACTION_WAITING_ROOM);
    }

    private void enter(Room room, GoogleApiClient client, RoomConfig config) {
        room.participants.add(new Participant("participant" + ++count, client.player));
        room.clients.add(client);
        room.configs.add(config);
    }

    private void onRoomCreated(final RoomUpdateListener listener, final Room room) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
            }
        });
    }

    private void connectIfFull(final Room room) {
        if (room.participants.size() < room.capacity) return;
        waiting.remove(room);
        for (final RoomConfig config : room.configs) {
            post(new Runnable() {
                @Override
                public void run() {
                    config.roomUpdateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
                }
            });
        }
    }

    /** Hands the bytes to the recipient's listener later, if the recipient is still in the room. */
    private void send(GoogleApiClient client, byte[] messageData, String roomId, final String recipientParticipantId) {
        final Room room = find(roomId);
        if (room == null || !room.clients.contains(client)) return;
        final RealTimeMessage message = new RealTimeMessage(messageData.clone());
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < room.participants.size(); i++) {
                    if (room.participants.get(i).getParticipantId().equals(recipientParticipantId)) {
                        room.configs.get(i).messageReceivedListener.onRealTimeMessageReceived(message);
                    }
                }
            }
        });
    }

    private Room find(String roomId) {
        for (Room room : rooms) {
            if (room.getRoomId().equals(roomId)) return room;
        }
        return null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
