// Stand-in for the Play Billing client (no Play Store here): holder of the purchases receiver.
package b.a.a.a;

import android.content.Context;

public class v {
    public Context a;
    public u b;

    public v(Context a, g listener) {
        this.a = a;
        this.b = new u(this, listener);
    }
}
