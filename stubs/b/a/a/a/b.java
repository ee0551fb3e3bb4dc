// Stand-in for the Play Billing client (no Play Store here): acknowledge response listener.
package b.a.a.a;

public interface b {
    void a(f billingResult);
}
