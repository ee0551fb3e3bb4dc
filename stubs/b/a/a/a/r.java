// Stand-in for the Play Billing client (no Play Store here): the fixed billing results.
package b.a.a.a;

public final class r {
    public static final f b = new f(-2); // feature not supported (acknowledge)
    public static final f c = new f(3);  // billing unavailable
    public static final f d = new f(5);  // developer error (already connecting)
    public static final f h = new f(-2); // feature not supported (subscriptions)
    public static final f i = new f(5);  // developer error (invalid purchase token)
    public static final f k = new f(0);  // OK
    public static final f l = new f(-1); // service disconnected
}
