// Stand-in for Play Games' authentication result: a() tells whether a player is signed in.
package l3;

public class c_2 {
    private final boolean authenticated;

    c_2(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean a() {
        return authenticated;
    }
}
