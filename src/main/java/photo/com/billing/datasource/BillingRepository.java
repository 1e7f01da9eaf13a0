package photo.com.billing.datasource;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import photo.com.App;
import photo.com.billing.BillingUtility;
import photo.com.users.UserConstants;

import timber.log.Timber;

/**
 * Handles a new membership purchase: the token is cached as notified, the user becomes a member,
 * and the purchase is acknowledged through the billing client.
 */
public class BillingRepository {

    /**
     * Only a purchased purchase with a token counts; anything else changes nothing.
     */
    public void handleNewPurchase(Purchase purchase) {
        if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                || TextUtils.isEmpty(purchase.getPurchaseToken())) {
            Timber.w("handleNewPurchase: not a completed purchase.");
            return;
        }
        final String token = purchase.getPurchaseToken();
        // Notified, so the same purchase opens no second thank-you page.
        BillingUtility.saveNewToken(token, true, purchase.isAcknowledged());
        BillingUtility.setMembership(UserConstants.MEMBERSHIP_TRUE);
        if (!purchase.isAcknowledged()) {
            ((App) App.getAppContext()).getBillingClientLifecycle().acknowledgePurchase(token);
        }
    }
}
