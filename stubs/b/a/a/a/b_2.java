// Stand-in for the Play Billing client (no Play Store here): the client type.
package b.a.a.a;

public abstract class b_2 {
    public abstract void b(h params, i listener);
}
