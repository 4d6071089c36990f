// Stand-in for a Play Games achievement under the minified names the code uses: C() the id, m0()
// the current steps, K() the total steps. Types: 0 standard, 1 incremental; states: 0 unlocked,
// 1 revealed, 2 hidden. The host side makes them; the achievements client changes them.
package m3;

public class a_2 {
    private final String id;
    private final int type;
    private int state;
    private int currentSteps;
    private final int totalSteps;

    public a_2(String id, int type, int state, int currentSteps, int totalSteps) {
        this.id = id;
        this.type = type;
        this.state = state;
        this.currentSteps = currentSteps;
        this.totalSteps = totalSteps;
    }

    public String C() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public int m0() {
        return currentSteps;
    }

    public int K() {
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
