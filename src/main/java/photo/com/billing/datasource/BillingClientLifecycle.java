/*
 * Keeps one Play Billing connection per Application object and shares it among every lifecycle
 * owner that registers this observer. create and destroy count the owners in a set, and open or
 * close the single BillingClient to match. When setup succeeds, it queries subscription details
 * for the premium membership product and posts them as a map, and purchase flow callbacks post
 * their purchase list. launchBillingFlow and getExistingPurchases need a ready client and
 * otherwise fall back to a response code or null. acknowledgePurchase marks the purchase
 * acknowledged in the billing cache through BillingUtility once the client answers OK. Values are
 * posted rather than set, so observers receive them on the main thread whichever thread the
 * callback ran on.
 */
package photo.com.billing.datasource;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import photo.com.billing.BillingUtility;
import photo.com.users.UserConstants;

import timber.log.Timber;

/**
 * The application's billing client. It is connected while at least one observed owner (the
 * activity, the join screen's view) is created, and the connection ends when none is left, so
 * repeated or overlapping create and destroy events are harmless. Once connected it posts the
 * membership product to skusWithSkuDetails; purchase flow results go to purchaseUpdateEvent.
 */
public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener {

    /**
     * Guarded by the synchronized getInstance and replaced whenever a different Application object
     * is passed in, so it always belongs to the last Application given.
     */
    private static BillingClientLifecycle instance;

    /**
     * Product details keyed by product id.
     */
    public final MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails = new MutableLiveData<>();

    /**
     * Writable only inside this class; purchaseUpdateEvent exposes this same object to observers
     * as read-only LiveData.
     */
    private final MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();

    /**
     * Purchases reported by a finished purchase flow.
     */
    public final LiveData<List<Purchase>> purchaseUpdateEvent = purchases;

    private final Application app;
    /**
     * A set, so a repeated ON_CREATE from the same owner counts once and a single ON_DESTROY
     * removes it again.
     */
    private final Set<LifecycleOwner> owners = new HashSet<>();
    /**
     * Null while no owner is created; create sets it and destroy clears it, and the callbacks and
     * public methods check it before use.
     */
    private BillingClient billingClient;

    private BillingClientLifecycle(Application app) {
        this.app = app;
    }

    /**
     * One instance per application.
     */
    public static synchronized BillingClientLifecycle getInstance(Application app) {
        // Reference comparison: the same Application gets the existing instance back, and any
        // other Application gets a fresh one with no owners or client.
        if (instance == null || instance.app != app) {
            instance = new BillingClientLifecycle(app);
        }
        return instance;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create(LifecycleOwner owner) {
        owners.add(owner);
        // Only the first owner builds and connects a client; later owners just join the set until
        // destroy empties it.
        if (billingClient == null) {
            Timber.d("Connecting the billing client.");
            billingClient = BillingClient.newBuilder(app).setListener(this)
                    .enablePendingPurchases().build();
            billingClient.startConnection(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy(LifecycleOwner owner) {
        owners.remove(owner);
        // The connection ends only when the last owner leaves. For example, with the activity and
        // the join view both created, destroying the view keeps the client until the activity is
        // destroyed too.
        if (owners.isEmpty() && billingClient != null) {
            Timber.d("Ending the billing connection.");
            billingClient.endConnection();
            billingClient = null;
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // The null check covers a setup callback that arrives after destroy has already ended the
        // connection and dropped the client.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || billingClient == null) {
            Timber.w("Billing setup failed: %d", billingResult.getResponseCode());
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(Collections.singletonList(UserConstants.PREMIUM_MEMBERSHIP))
                .build();
        // The query is asynchronous, and the map is built in its callback keyed by product id. A
        // failed or null result posts nothing, so skusWithSkuDetails keeps its previous value.
        billingClient.querySkuDetailsAsync(params, (result, skuDetailsList) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                Timber.w("Sku details query failed: %d", result.getResponseCode());
                return;
            }
            Map<String, SkuDetails> map = new HashMap<>();
            for (SkuDetails details : skuDetailsList) {
                map.put(details.getSku(), details);
            }
            skusWithSkuDetails.postValue(map);
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
        Timber.d("Billing service disconnected.");
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchaseList) {
        // Canceled or failed flows post nothing, and so does OK with a null list, so observers
        // only ever receive real purchase lists.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseList != null) {
            purchases.postValue(purchaseList);
        } else {
            Timber.d("No purchase: %d", billingResult.getResponseCode());
        }
    }

    /**
     * @return the response code; SERVICE_DISCONNECTED when there is no connection.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // isReady covers the gap between startConnection and a successful setup, as well as a
        // dropped connection.
        if (billingClient == null || !billingClient.isReady()) {
            Timber.e("launchBillingFlow: billing client not ready.");
            return BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
        }
        return billingClient.launchBillingFlow(activity, params).getResponseCode();
    }

    /**
     * @return the user's subscriptions, or null while not connected.
     */
    @Nullable
    public List<Purchase> getExistingPurchases() {
        if (billingClient == null || !billingClient.isReady()) {
            return null;
        }
        // Only subscriptions are queried, the same SUBS type used for the product details query.
        return billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
    }

    /**
     * The cache records the purchase as acknowledged once the billing client agrees.
     */
    void acknowledgePurchase(final String token) {
        // Unlike the other calls, this needs only a client and not a ready one. With no client,
        // the cache keeps the purchase as unacknowledged, just as it does when the answer is not
        // OK.
        if (billingClient == null) {
            Timber.w("acknowledgePurchase: no billing client.");
            return;
        }
        billingClient.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(),
                result -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        BillingUtility.setAcknowledgeStateOfPurchase(true, token);
                    } else {
                        Timber.w("Acknowledge failed: %d", result.getResponseCode());
                    }
                });
    }
}
