// Stand-in for the Play Billing client (no Play Store here): a billing result.
package b.a.a.a;

public class f {
    public int a;

    public f(int a) {
        this.a = a;
    }
}
