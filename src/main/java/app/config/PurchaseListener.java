/*
 * Acknowledge callback that keeps no state: the manager argument is dropped, and each result only
 * logs its a field under the "Billing" tag.
 */
package app.config;

import android.util.Log;

/**
 * Acknowledge listener that BillingManager hands to the billing client.
 */
public class PurchaseListener implements b.a.a.a.b {

    /**
     * The manager that hands it on; the acknowledge result needs nothing of it.
     */
    public PurchaseListener(BillingManager manager) {
    }

    @Override
    public void a(b.a.a.a.f billingResult) {
        Log.d("Billing", "Acknowledge result " + billingResult.a);
    }
}
