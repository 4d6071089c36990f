// Stand-in for a Play Games achievement. Types: 0 standard, 1 incremental; states: 0 unlocked,
// 1 revealed, 2 hidden. The host side makes them; the achievements client changes them.
package com.google.android.gms.games.achievement;

public class Achievement {
    private final String id;
    private final int type;
    private int state;
    private int currentSteps;
    private final int totalSteps;

    public Achievement(String id, int type, int state, int currentSteps, int totalSteps) {
        this.id = id;
        this.type = type;
        this.state = state;
        this.currentSteps = currentSteps;
        this.totalSteps = totalSteps;
    }

    public String getAchievementId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    /** Incremental ones only: adds steps up to the total, and unlocks on reaching it. */
    public void increment(int steps) {
        if (type == 1) {
            currentSteps = Math.min(totalSteps, currentSteps + steps);
            if (currentSteps == totalSteps) {
                state = 0;
            }
        }
    }

    public void unlock() {
        state = 0;
    }
}
