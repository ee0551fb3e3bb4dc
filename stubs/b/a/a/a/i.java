// Stand-in for the Play Billing client (no Play Store here): SKU-details response listener.
package b.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface i {
    void a(f billingResult, List<SkuDetails> list);
}
