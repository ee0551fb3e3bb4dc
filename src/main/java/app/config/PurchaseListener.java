package app.config;

import android.util.Log;

/**
 * Acknowledge listener that BillingManager hands to the billing client.
 */
public class PurchaseListener implements b.a.a.a.b {
    public final BillingManager manager;

    public PurchaseListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(b.a.a.a.f billingResult) {
        Log.d("Billing", "Acknowledge result " + billingResult.a);
    }
}
