// Stand-in for the Play Billing client (no Play Store here): SKU query params.
package b.a.a.a;

import java.util.List;

public class h {
    public String a;       // "inapp" or "subs"
    public List<String> b; // product ids
}
