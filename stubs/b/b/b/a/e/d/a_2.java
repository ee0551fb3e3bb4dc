// Stand-in for the Play Billing client (no Play Store here): its logging helper.
package b.b.b.a.e.d;

import android.util.Log;

public class a_2 {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.w(tag, msg);
    }
}
