// Stand-in for the Play Billing client (no Play Store here): acknowledge params.
package b.a.a.a;

public class a_2 {
    public String a; // purchase token
}
