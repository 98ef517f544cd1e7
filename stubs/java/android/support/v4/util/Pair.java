// Stand-in for android.support.v4.util.Pair (support-v4). It extends the obfuscated m, so code
// that reads the same pair as m sees first as a and second as b.
package android.support.v4.util;

import android.support.v4.f.m;

public class Pair<F, S> extends m<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        super(first, second);
        this.first = first;
        this.second = second;
    }
}
