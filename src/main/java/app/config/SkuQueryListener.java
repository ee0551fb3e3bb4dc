/*
 * Receives a SKU details answer and passes the list to applySkuDetails of the manager's
 * skuProvider. It then flags receipt and records the first entry's price in the atomics it shares
 * with whoever started the query.
 */
package app.config;

import com.android.billingclient.api.SkuDetails;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Answer to a SKU details query, of in-app products and of subscriptions alike: the details are
 * attached to the catalog's products.
 */
public class SkuQueryListener implements b.a.a.a.i {
    public final BillingManager manager;
    public final AtomicBoolean received;
    public final AtomicReference<String> price;

    public SkuQueryListener(BillingManager manager, AtomicBoolean received, AtomicReference<String> price) {
        this.manager = manager;
        this.received = received;
        this.price = price;
    }

    @Override
    public void a(b.a.a.a.f billingResult, List<SkuDetails> list) {
        // A nonzero a or a null list returns before any change, so received stays false and the
        // products keep their details.
        if (billingResult.a != 0 || list == null)
            return;

        manager.skuProvider.applySkuDetails(list);
        received.set(true);
        // An empty list still sets received but leaves price as it was.
        if (!list.isEmpty())
            price.set(list.get(0).b.optString("price"));
    }
}
