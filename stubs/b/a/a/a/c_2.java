// Stand-in for the Play Billing client (no Play Store here): the client.
// It never sells anything: queries answer billing unavailable with an empty list.
package b.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class c_2 extends b_2 {
    public int a;              // 0 disconnected, 1 connecting, 2 connected, 3 closed
    public String b_4 = "stand-in";
    public v d;
    public Context e;
    public q g;
    public boolean h = false;  // subscriptions supported
    public boolean m = false;  // acknowledge supported

    private ExecutorService executor;
    private Timer timer;

    public c_2(String unused, Context context, g listener) {
        this.e = context;
        this.d = new v(context.getApplicationContext(), listener);
    }

    public boolean c() {
        return a == 2 && g != null;
    }

    public f d() {
        return r.l;
    }

    public synchronized Future<?> g(Callable<?> task, long timeoutMillis, Runnable onTimeout) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
            timer = new Timer(true);
        }
        Future<?> future = executor.submit(task);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!future.isDone() && future.cancel(true)) {
                    onTimeout.run();
                }
            }
        }, timeoutMillis);
        return future;
    }

    /**
     * The params are ignored here, so the answer never depends on the product ids asked for; the
     * real client asks the Play Store for them.
     */
    @Override
    public void b(h params, i listener) {
        if (!c()) {
            listener.a(r.l, null);
        } else {
            listener.a(r.c, new ArrayList<>());
        }
    }
}
