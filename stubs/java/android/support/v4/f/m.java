// Stand-in for the support library's Pair, under its obfuscated name m (fields a, b are
// first, second).
package android.support.v4.f;

public class m<F, S> {
    public final F a;
    public final S b;

    public m(F a, S b) {
        this.a = a;
        this.b = b;
    }
}
