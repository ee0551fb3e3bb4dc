// Stand-in for the Play Billing client (no Play Store here): setup-finished listener.
package b.a.a.a;

public interface d {
    void a(f billingResult);
}
