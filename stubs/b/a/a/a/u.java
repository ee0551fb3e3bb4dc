// Stand-in for the Play Billing client (no Play Store here): purchases broadcast receiver.
// It passes on the response code only; it never reports a purchase on its own.
package b.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class u extends BroadcastReceiver {
    public boolean b_4; // registered
    public v c;

    private final g listener;

    public u(v c, g listener) {
        this.c = c;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.b(new f(intent.getIntExtra("response_code", 6)), null);
    }
}
