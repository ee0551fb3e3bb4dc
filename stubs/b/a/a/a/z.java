// Stand-in for the Play Billing client (no Play Store here): acknowledge task.
// There is no store to tell, so it answers billing unavailable.
package b.a.a.a;

import java.util.concurrent.Callable;

public class z implements Callable<Void> {
    private final b listener;

    public z(c_2 client, a_2 params, b listener) {
        this.listener = listener;
    }

    @Override
    public Void call() {
        listener.a(r.c);
        return null;
    }
}
