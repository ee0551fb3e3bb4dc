/*
 * Connects a billing client, queries product details for the catalog's ids and handles purchase
 * results that the client sends back to this object as its listener. startConnection must run
 * first. It creates billingClient and binds to the billing service. When setup reports code 0, it
 * issues an "inapp" query and, if a feature check also returns 0, a "subs" query; both queries
 * feed SkuQueryListener objects that share one flag and one price holder. The purchase callback b
 * records the product in preferences, applies it to the catalog and refreshes the product list
 * screen. For an unacknowledged purchase it also submits an acknowledgement through
 * updateListener, which startConnection assigns.
 */
package app.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import b.a.a.a.a0;
import b.a.a.a.q;
import b.a.a.a.r;
import b.a.a.a.u;
import b.a.a.a.v;
import b.a.a.a.z;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import app.ProductList;
import ru.code_samples.obraztsov_develop.codesamples.AboutActivity;

public class BillingManager implements b.a.a.a.g {

	/**
	 * Created by startConnection, so it stays null until that runs; both the setup callback and
	 * the purchase callback read it.
	 */
	public b.a.a.a.b_2 billingClient;
	public final ProductCatalog skuProvider;
	/**
	 * Checked at the start of startConnection; when true, the call returns without creating a
	 * client.
	 */
	public boolean started = false;

	/**
	 * Assigned at the end of startConnection and passed as the response listener when a purchase
	 * is acknowledged.
	 */
	public PurchaseListener updateListener;

	public void startConnection() {
		if (this.started) return;
		// AppState.context must already be set; a null context throws instead of deferring the
		// connection.
		Context context = AppState.context;
		if (context == null) {
			throw new IllegalArgumentException("Please provide a valid Context.");
		} else {
			b.a.a.a.c_2 createdClient = new b.a.a.a.c_2(null, context, this);
			this.billingClient = createdClient;
			// Runs when setup finishes; only result code 0 leads to the queries, and any other
			// code ends the callback silently.
			b.a.a.a.d listener = new b.a.a.a.d() {
				public void a(b.a.a.a.f billingResult) {
					if (billingResult.a == 0 ) {
						BillingManager manager = BillingManager.this;
						// Both SkuQueryListener instances receive the same flag and price holder,
						// so results from the two queries land in one place.
						AtomicBoolean isResultReceived = new AtomicBoolean(false);
						AtomicReference<String> price = new AtomicReference<>("");
						List<String> productIds = manager.skuProvider.getProductIds();
						// The ids are copied into a fresh ArrayList before being put into the
						// params.
						ArrayList<String> ids = new ArrayList<>(productIds);
						b.a.a.a.b_2 billingClient = manager.billingClient;
						b.a.a.a.h querySkuDetailsParams = new b.a.a.a.h();
						querySkuDetailsParams.a = "inapp";
						querySkuDetailsParams.b = ids;
						billingClient.b(querySkuDetailsParams, new SkuQueryListener(manager, isResultReceived, price));
						b.a.a.a.c_2 billingClient1 = (b.a.a.a.c_2) manager.billingClient;
						// The feature check picks r.l when the client is not ready, r.k when its h
						// flag is set and r.h otherwise; only a result with code 0 triggers the
						// "subs" query.
						b.a.a.a.f responseCode = !billingClient1.c() ? r.l : (billingClient1.h ? r.k : r.h);
						// subscriptions are queried only when the client supports them
						if (responseCode.a == 0) {
							List<String> productIds2 = manager.skuProvider.getProductIds();
							ArrayList<String> ids2 = new ArrayList<>(productIds2);
							b.a.a.a.b_2 billingClient2 = manager.billingClient;
							b.a.a.a.h querySkuDetailsParams2 = new b.a.a.a.h();
							querySkuDetailsParams2.a = "subs";
							querySkuDetailsParams2.b = ids2;
							billingClient2.b(querySkuDetailsParams2, new SkuQueryListener(manager, isResultReceived, price));
						}
					}
				}
			};
			b.a.a.a.c_2 client = createdClient;
			// A client that is already ready reports r.k to the listener at once and does not bind
			// again.
			if (client.c()) {
				b.b.b.a.e.d.a_2.a("BillingClient", "Service connection is valid. No need to re-initialize.");
				listener.a(r.k);
			} else {
				// State 1 reports r.d and state 3 reports r.l to the listener; any other state
				// starts a new bind.
				int state = client.a;
				if (state == 1) {
					b.b.b.a.e.d.a_2.b("BillingClient", "Client is already in the process of connecting to billing service.");
					listener.a(r.d);
				} else if (state == 3) {
					b.b.b.a.e.d.a_2.b("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
					listener.a(r.l);
				} else {
					// Labeled block: a successful bind leaves through break connect, while every
					// other path falls through, resets the state to 0 and reports r.c.
					connect: {
						// State 1 is held while binding and is reset to 0 below if binding fails.
						client.a = 1;
						v setup = client.d;
						u receiver = setup.b;
						Context appContext = setup.a;
						IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
						// The b_4 flag ensures this receiver object registers for purchase updates
						// only once.
						if (!receiver.b_4) {
							appContext.registerReceiver(receiver.c.b, filter);
							receiver.b_4 = true;
						}
						b.b.b.a.e.d.a_2.a("BillingClient", "Starting in-app billing setup.");
						// The q object is stored in client.g because that same object is passed to
						// bindService below.
						client.g = new q(client, listener);
						Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
						intent.setPackage("com.android.vending");
						PackageManager packageManager = client.e.getPackageManager();
						// Only the first resolved service is used. It must come from the
						// com.android.vending package and have a class name; otherwise the method
						// falls through to the failure path.
						List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
						if (services != null && !services.isEmpty()) {
							ServiceInfo si = services.get(0).serviceInfo;
							if (si != null) {
								String packageName = si.packageName;
								String serviceName = si.name;
								if (!"com.android.vending".equals(packageName) || serviceName == null) {
									b.b.b.a.e.d.a_2.b("BillingClient", "The device doesn't have valid Play Store.");
								} else {
									ComponentName component = new ComponentName(packageName, serviceName);
									Intent bindIntent = new Intent(intent);
									bindIntent.setComponent(component);
									bindIntent.putExtra("playBillingLibraryVersion", client.b_4);
									// Flag 1 is Context.BIND_AUTO_CREATE.
									if (client.e.bindService(bindIntent, client.g, 1)) {
										b.b.b.a.e.d.a_2.a("BillingClient", "Service was bonded successfully.");
										break connect;
									}

									b.b.b.a.e.d.a_2.b("BillingClient", "Connection to Billing service is blocked.");
								}
							}
						}

						client.a = 0;
						b.b.b.a.e.d.a_2.a("BillingClient", "Billing service unavailable on device.");

						listener.a(r.c);
					}
				}

			}
			// Reached after every setup outcome except the null-context exception, so
			// acknowledgements have a listener once startConnection returns.
			this.updateListener = new PurchaseListener(this);
		}

	}

	public BillingManager(ProductCatalog skuProvider) {
		this.skuProvider = skuProvider;
	}

	@Override
	public void b(b.a.a.a.f billingResult, List<Purchase> purchases) {
		boolean acknowledged;
		if (billingResult.a == 0 && purchases != null && purchases.size() > 0) {
			Purchase purchase = purchases.get(0);
			// Only purchase state 1 is processed; any other state ends the method without a
			// message.
			if (purchase.a() == 1) {
				Toast.makeText(AppState.context, "purchase success", Toast.LENGTH_SHORT).show();
				String sku = purchase.b();
				// Keys accumulate in a single preference string, and the contains check stops the
				// same hash from being appended twice; for example, a stored "ab" plus the hash
				// "cd" becomes "abcd".
				String inAppKeyStrings =  AppPrefs.getPrefs().getString("inAppKeyStrings", "");
				String productId = AppState.getLicenseChecker().findProduct(sku).getDeviceHash();
				if (!inAppKeyStrings.contains(productId)) {
					inAppKeyStrings += productId;
					AppPrefs.setInAppKeys(inAppKeyStrings);
				}
				skuProvider.applyPurchase(purchase);
				refreshPurchaseUi();
				if (purchase.a() == 1) {
					JSONObject jsonObject = purchase.c;
					// True when the purchase JSON has acknowledged set to false; a missing key
					// defaults to true, which skips the acknowledgement.
					acknowledged = !jsonObject.optBoolean("acknowledged", true);

				} else {
					acknowledged = false;
				}
				if (acknowledged) {
					JSONObject jsonObj = purchase.c;
					// The token key is preferred and purchaseToken is the fallback. optString
					// returns an empty string rather than null when both are missing, so that case
					// reaches the empty-token check below.
					String purchaseToken = jsonObj.optString("token", jsonObj.optString("purchaseToken"));
					if (purchaseToken == null) {
						throw new IllegalArgumentException("Purchase token must be set");
					} else {
						b.a.a.a.a_2 acknowledgePurchaseParams = new b.a.a.a.a_2();
						acknowledgePurchaseParams.a = purchaseToken;
						b.a.a.a.b_2 billingClient = this.billingClient;
						PurchaseListener acknowledgePurchaseResponseListener = this.updateListener;
						b.a.a.a.c_2 client = (b.a.a.a.c_2) billingClient;
						b.a.a.a.f ackResult;
						// Not ready gives r.l, an empty token gives r.i and a cleared m flag gives
						// r.b. Only a client that passes all three checks submits the
						// acknowledgement.
						if (!client.c()) {
							ackResult = r.l;
						} else if (TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
							b.b.b.a.e.d.a_2.b("BillingClient", "Please provide a valid purchase token.");
							ackResult = r.i;
						} else if (!client.m) {
							ackResult = r.b;
						} else {
							z callable = new z(client, acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
							a0 timeoutCallback = new a0(acknowledgePurchaseResponseListener);
							// Runs the callable with a 30000 ms timeout and timeoutCallback. A
							// non-null return ends the method before the log line; a null return
							// calls client.d().
							if (client.g(callable, 30000L, timeoutCallback) != null) {
								return;
							}
							client.d();
						}

						Log.d("Billing", "Purchase acknowledged");
					}
				}
			}
		} else if (billingResult.a == 1) {
			Toast.makeText(AppState.context, "purchase cancelled", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(AppState.context, "purchase error", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Acts only when the current context is AboutActivity and its product list exists; every row
	 * is marked as changed so the adapter rebinds all of them.
	 */
	public final void refreshPurchaseUi() {
		Context context = AppState.context;
		if (context instanceof AboutActivity) {
			ProductList productList = ((AboutActivity) context).productList;
			if (productList != null) {
				ProductList.Adapter adapter = productList.adapter;
				int size = productList.items.size();
				adapter.notifyItemRangeChanged(0, size);
			}
		}
	}
}
