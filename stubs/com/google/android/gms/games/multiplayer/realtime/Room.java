/* Stand-in for a real-time room: its id, its participants and, for the service, their clients. */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/**
 * Only id and participants; Play Games' Room also gives status, creator and variant.
 */
public class Room {
    private final String roomId;
    final int capacity;
    final ArrayList<Participant> participants = new ArrayList<Participant>();
    final ArrayList<GoogleApiClient> clients = new ArrayList<GoogleApiClient>();
    final ArrayList<RoomConfig> configs = new ArrayList<RoomConfig>();

    Room(String roomId, int capacity) {
        this.roomId = roomId;
        this.capacity = capacity;
    }

    public String getRoomId() {
        return roomId;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<Participant>(participants);
    }
}
