// Stand-in for the Play Billing client (no Play Store here): a purchase, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public final JSONObject c;

    /**
     * The library's Purchase constructor also takes a signature.
     */
    public Purchase(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    // 1 = purchased
    public int a() {
        return c.optInt("purchaseState");
    }

    public String b() {
        return c.optString("productId");
    }
}
