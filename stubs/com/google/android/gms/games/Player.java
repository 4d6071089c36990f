// Stand-in for a Play Games player and its id. The host side makes one.
package com.google.android.gms.games;

public class Player {
    private final String id;

    public Player(String id) {
        this.id = id;
    }

    public String getPlayerId() {
        return id;
    }
}
