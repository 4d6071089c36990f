// Stand-in for a Play Games player: r0() is the player id. The host side makes one.
package l3;

public class k_2 {
    private final String id;

    public k_2(String id) {
        this.id = id;
    }

    public String r0() {
        return id;
    }
}
