// Stand-in for the Play Billing client (no Play Store here): purchases-updated listener.
package b.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface g {
    void b(f billingResult, List<Purchase> purchases);
}
