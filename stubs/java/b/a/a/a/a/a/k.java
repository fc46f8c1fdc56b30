package b.a.a.a.a.a;

import android.content.Context;

/**
 * Stand-in for one colour filter of the GL filter pack (closed library, not available), drawn
 * as the base pass-through filter.
 */
public class k extends b.a.a.a.a.b_2 {
    public k(Context context) {
    }
}
