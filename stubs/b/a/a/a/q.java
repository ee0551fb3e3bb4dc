// Stand-in for the Play Billing client (no Play Store here): billing service connection.
package b.a.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class q implements ServiceConnection {
    private final c_2 client;
    private final d listener;

    public q(c_2 client, d listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is ignored here; the real client reaches the Play service through it.
        client.a = 2;
        listener.a(r.k);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.a = 0;
    }
}
