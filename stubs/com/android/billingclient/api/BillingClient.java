// Stand-in for Play Billing's BillingClient (com.android.billingclient:billing). It connects, knows
// the one membership product, holds no purchase and answers every purchase flow unpaid: the user
// cancels and no purchase results. Results reach listeners later on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything runs in process: newBuilder ignores its context, and startConnection answers OK on a
 * later main-looper turn unless endConnection came first. onBillingServiceDisconnected is never
 * called, while the library calls it when its connection to the Play Store drops.
 */
public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface SkuType {
        String SUBS = "subs";
    }

    private static final String MEMBERSHIP_JSON =
            "{\"productId\":\"capture_pal_membership\",\"type\":\"subs\",\"price\":\"$2.99\"}";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;
    private boolean closed;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(() -> {
            if (!closed) {
                ready = true;
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
        closed = true;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener skuListener) {
        if (!ready) {
            handler.post(() -> skuListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        final List<SkuDetails> list = new ArrayList<>();
        try {
            SkuDetails membership = new SkuDetails(MEMBERSHIP_JSON);
            if (SkuType.SUBS.equals(params.getSkuType()) && params.getSkusList().contains(membership.getSku())) {
                list.add(membership);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> skuListener.onSkuDetailsResponse(result(BillingResponseCode.OK), list));
    }

    /** Holds no purchase: the list is empty once connected, null before. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(ready ? new ArrayList<>() : null);
    }

    /** Every flow ends unpaid: the user cancels and no purchase is reported. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    /** Acknowledging changes nothing here: it answers OK once connected. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener ackListener) {
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        handler.post(() -> ackListener.onAcknowledgePurchaseResponse(result(code)));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing, and build checks only the listener; the library's build also throws
         * unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
