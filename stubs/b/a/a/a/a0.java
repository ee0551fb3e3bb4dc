// Stand-in for the Play Billing client (no Play Store here): acknowledge timeout.
package b.a.a.a;

public class a0 implements Runnable {
    private final b listener;

    public a0(b listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(r.l);
    }
}
