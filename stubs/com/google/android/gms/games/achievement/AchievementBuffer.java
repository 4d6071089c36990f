// Stand-in for Play Games' achievement buffer: the achievements of one load, in order.
package m3;

import java.util.ArrayList;
import java.util.List;

public class b_2 extends ArrayList<a_2> {
    public b_2(List<a_2> achievements) {
        super(achievements);
    }
}
