/*
 * Tests of the license catalog and the billing listeners, with a fresh catalog in each test. The
 * helpers build purchases and SKU details from JSON under the id prefix P. Answers are fed
 * straight to the listeners: f(0) is accepted, and the other values used here, 1 and 6, change
 * nothing.
 */
package app.config;

import androidx.recyclerview.widget.RecyclerView;

import app.AppTestBase;
import app.billing.LicenseChecker;

import b.a.a.a.c_2;
import b.a.a.a.f;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import ru.code_samples.obraztsov_develop.codesamples.AboutActivity;

import static org.junit.Assert.*;

public class BillingTest extends AppTestBase {
    private static final String P = "ru.example_dev.code_samples_cplus";

    private static Purchase purchase(String id, long time) throws Exception {
        // Every purchase made here has purchaseState 1, acknowledged false and token "t"; id is
        // appended to P, so ".full_version" names P.full_version.
        return new Purchase("{\"productId\":\"" + P + id + "\",\"purchaseState\":1,\"purchaseTime\":" + time
                + ",\"acknowledged\":false,\"purchaseToken\":\"t\"}");
    }

    private static SkuDetails details(String json) throws Exception {
        // json continues the productId string, so it must start with the id suffix and close its
        // quote, as in ".full_version\"".
        return new SkuDetails("{\"productId\":\"" + P + json + "}");
    }

    @Test
    public void catalogStartsUnpaidWithoutPlayStore() {
        ProductCatalog catalog = AppState.getLicenseChecker();
        List<String> ids = catalog.getProductIds();
        // Sixteen products: three full-version ones first, then eleven at positions 3 to 13 whose
        // langIndex is the position minus 2 (so 1 to 11), then copy and unlock.
        assertEquals(16, ids.size());
        assertEquals(Arrays.asList(P + ".full_version", P + ".full_version_subscription_1",
                P + ".full_version_subscription_3"), ids.subList(0, 3));
        assertEquals(Arrays.asList(P + ".code_copy_ability", P + ".unlock_topics"), ids.subList(14, 16));
        for (int i = 3; i <= 13; i++)
            assertEquals(i - 2, catalog.products.get(i).langIndex);
        assertNull(catalog.findProduct(P + ".unknown"));

        assertEquals(0, ((c_2) catalog.catalogUpdater.billingClient).a);
        assertFalse(AppState.isLicensed());
        assertFalse(catalog.needsPurchase());
        assertFalse(catalog.isLocked());
        Set<String> hashes = new HashSet<>();
        for (LicenseChecker product : catalog.products) {
            assertFalse(product.salt, product.isActivated());
            // Each device hash is 32 lowercase hex digits, and no two products share one.
            assertTrue(product.getDeviceHash().matches("[0-9a-f]{32}"));
            hashes.add(product.getDeviceHash());
        }
        assertEquals(16, hashes.size());
        // A trial end an hour ahead activates code_copy without a purchase.
        catalog.code_copy.trialEnd = new Date(System.currentTimeMillis() + 3600000L);
        assertTrue(catalog.code_copy.isActivated());
    }

    @Test
    public void skuAnswerAttachesDetailsToItsProductOnly() throws Exception {
        ProductCatalog catalog = AppState.getLicenseChecker();
        AtomicBoolean received = new AtomicBoolean();
        AtomicReference<String> price = new AtomicReference<>("");
        SkuQueryListener listener = new SkuQueryListener(catalog.catalogUpdater, received, price);
        List<SkuDetails> answer = List.of(details(".code_copy_ability\",\"price\":\"$1.49\""));

        // f(6) leaves everything untouched. Only f(0) sets received, stores the price and gives
        // the details to code_copy alone, which is checked by identity.
        listener.a(new f(6), answer);
        assertNull(catalog.code_copy.skuDetails);
        assertFalse(received.get());

        listener.a(new f(0), answer);
        assertTrue(received.get());
        assertEquals("$1.49", price.get());
        for (LicenseChecker product : catalog.products)
            assertSame(product.salt, product == catalog.code_copy ? answer.get(0) : null, product.skuDetails);
    }

    @Test
    public void purchaseStoresKeyUnlocksAndRefreshesAbout() throws Exception {
        // The activity is set up first so that its ProductList adapter exists for the observer to
        // watch.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ProductCatalog catalog = AppState.getLicenseChecker();
        catalog.applySkuDetails(List.of(details(".full_version\"")));
        List<Integer> changed = new ArrayList<>();
        about.productList.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                changed.addAll(List.of(start, count));
            }
        });
        List<Purchase> bought = List.of(purchase(".full_version", System.currentTimeMillis()));

        // Answers with f(1) and f(6) store no key and notify no row change.
        catalog.catalogUpdater.b(new f(1), bought);
        catalog.catalogUpdater.b(new f(6), bought);
        assertEquals("", AppPrefs.getPrefs().getString("inAppKeyStrings", ""));
        assertFalse(catalog.needsPurchase());
        assertTrue(changed.isEmpty());

        // A daemon thread with a ten-second limit makes a hanging applyPurchase fail the test
        // instead of blocking the run, and the thread cannot keep the JVM alive.
        ExecutorService guard = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        guard.submit(() -> catalog.applyPurchase(bought.get(0))).get(10, TimeUnit.SECONDS);
        catalog.catalogUpdater.b(new f(0), bought);
        assertTrue(AppPrefs.getPrefs().getString("inAppKeyStrings", "").contains(catalog.full_version.getDeviceHash()));
        assertTrue(catalog.full_version.isActivated());
        assertTrue(catalog.needsPurchase());
        assertTrue(AppState.isLicensed());
        assertTrue(catalog.isLocked());
        // A single range change from 0 covering all 16 rows, so the whole list is refreshed, not
        // just the bought product.
        assertEquals(List.of(0, 16), changed);
    }

    @Test
    public void subscriptionEndIsSavedAndOnlyMovesForward() throws Exception {
        ProductCatalog catalog = AppState.getLicenseChecker();
        // P1M gives the subscription a one-month period.
        catalog.applySkuDetails(List.of(details(".full_version_subscription_1\",\"subscriptionPeriod\":\"P1M\"")));
        String hash = catalog.one_month.getDeviceHash();
        Calendar monthAhead = Calendar.getInstance();
        monthAhead.add(Calendar.MONTH, 1);
        Calendar bought = Calendar.getInstance();
        bought.add(Calendar.MONTH, -2);
        bought.add(Calendar.DATE, -1);
        Date now = new Date();

        // Bought two months and a day ago, the subscription's saved end lies after now but before
        // a month from now.
        catalog.applyPurchase(purchase(".full_version_subscription_1", bought.getTimeInMillis()));
        Date end = AppPrefs.getSubscriptionDate(hash);
        assertTrue(end + " after " + now, end.after(now) && end.before(monthAhead.getTime()));

        bought.add(Calendar.DATE, -10);
        // An older purchase leaves the saved end unchanged, so the end never moves back.
        catalog.applyPurchase(purchase(".full_version_subscription_1", bought.getTimeInMillis()));
        assertEquals(end, AppPrefs.getSubscriptionDate(hash));

        // After resetLicense, the next getLicenseChecker gives a catalog in which one_month is
        // active from the saved end and full_version is not, and the app still counts as licensed.
        AppState.resetLicense = true;
        ProductCatalog restarted = AppState.getLicenseChecker();
        assertTrue(restarted.one_month.isActivated());
        assertFalse(restarted.full_version.isActivated());
        assertTrue(AppState.isLicensed());
    }
}
