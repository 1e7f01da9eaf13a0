/*
 * Keeps billing state in the app's private SharedPreferences file. It stores one int membership
 * value under a fixed key and, for each purchase token, a Gson-serialized BillingSubscription
 * under the token string itself. Every subscription lookup goes through
 * getBillingSubscriptionFromToken, which turns an empty token, a missing entry or unparseable JSON
 * into null, so such tokens count as new. Writes always replace the whole record through
 * saveNewToken, and the update path copies the notified flag forward so that only the acknowledged
 * state changes.
 */
package photo.com.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import photo.com.App;
import photo.com.R;
import photo.com.billing.model.BillingSubscription;
import photo.com.users.models.UserDataPOJO;

import timber.log.Timber;

public class BillingUtility {

    /**
     * @param token
     * @return true if we have no mention of the token. false otherwise
     */
    public static boolean isTokenNewToCache(final String token) {
        // Also true for a null or empty token, or for a record that fails to parse.
        return getBillingSubscriptionFromToken(token) == null;
    }

    /**
     * Stores the user's membership value.
     *
     * @param membershipPaymentType the membership value to store.
     */
    public static void setMembership(int membershipPaymentType) {
        final Context context = App.getAppContext();
        final Resources resources = context.getResources();

        SharedPreferences prefs = context.getSharedPreferences(
                resources.getString(R.string.shared_prefs), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(
                resources.getString(R.string.key_is_member), membershipPaymentType);
        // apply writes to disk asynchronously, while reads through the preferences see the new
        // value at once.
        editor.apply();
    }

    public static int getMembership() {
        final Context context = App.getAppContext();
        final Resources resources = context.getResources();

        SharedPreferences prefs = context.getSharedPreferences(
                resources.getString(R.string.shared_prefs), Context.MODE_PRIVATE);
        // Returns 0 when no membership was ever stored.
        return prefs.getInt(
                resources.getString(R.string.key_is_member), 0);

    }

    /**
     * Save the subscription of a token to cache, replacing any cached value.
     *
     * @param token              The token to be saved.
     * @param isUserBeenNotified whether the user has been notified of the token.
     */

    public static void saveNewToken(final String token, boolean isUserBeenNotified, boolean isAcknowledged) {
        BillingSubscription billingSubscription = new BillingSubscription(isUserBeenNotified, token, isAcknowledged);
        Gson gson = new Gson();

        String subscriptionString;
        try {
            subscriptionString = gson.toJson(billingSubscription);
        } catch (Exception e) {
            Timber.wtf("failed to convert json");
            return;
        }

        final Context context = App.getAppContext();
        final Resources resources = context.getResources();

        SharedPreferences prefs = context.getSharedPreferences(
                resources.getString(R.string.shared_prefs), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The token is the preference key, so saving the same token again overwrites its earlier
        // record.
        editor.putString(token, subscriptionString);

        editor.apply();
    }

    public static void setAcknowledgeStateOfPurchase(boolean isAcknowledged, @Nullable final String token) {
        BillingSubscription currentSubscription = getBillingSubscriptionFromToken(token);

        // With nothing cached, the new record starts un-notified; otherwise the cached token and
        // notified flag are kept and only the acknowledged value changes.
        if (currentSubscription == null) {
            saveNewToken(token, false, isAcknowledged);
            Timber.d("No subscription found, creating new one.");
        } else {
            saveNewToken(currentSubscription.getToken(), currentSubscription.isUserBeenNotified(), isAcknowledged);
        }
    }

    /**
     * @param token The token to test against.
     * @return true if the given token exists and we've notified the user of the token. false otherwise.
     */
    public static boolean hasUserBeenNotifiedOfToken(final String token) {
        BillingSubscription billingSubscription = getBillingSubscriptionFromToken(token);

        if (billingSubscription == null) {
            return false;
        }

        return billingSubscription.isUserBeenNotified();
    }

    @Nullable
    private static BillingSubscription getBillingSubscriptionFromToken(@Nullable final String token) {

        if (TextUtils.isEmpty(token)) {
            Timber.d("No token to look for");
            return null;
        }

        final Context context = App.getAppContext();
        final Resources resources = context.getResources();

        SharedPreferences prefs = context.getSharedPreferences(
                resources.getString(R.string.shared_prefs), Context.MODE_PRIVATE);
        String billingSubscriptionGson = prefs.getString(token, null);
        if (billingSubscriptionGson == null) {
            return null;
        }
        final Gson gson = new Gson();

        try {
            return gson.fromJson(billingSubscriptionGson, BillingSubscription.class);
        } catch (Exception e) {
            // A corrupt record is reported as absent, so callers overwrite it with a fresh one.
            Timber.wtf("Failed to parse gson token");
            return null;
        }
    }

    public static void saveCurrentUserBillingData(UserDataPOJO userDataPOJO) {

        // Without a purchase token nothing is written, not even the membership value.
        if (userDataPOJO == null || TextUtils.isEmpty(userDataPOJO.getPurchaseToken())) {
            Timber.i("no billing info.");
            return;
        }

        final String purchaseToken = userDataPOJO.getPurchaseToken();
        BillingSubscription billingSubscription = getBillingSubscriptionFromToken(purchaseToken);
        final int membership = userDataPOJO.getMembership();

        // Membership is saved from the user data on every call that has a token, whether or not
        // the token was already cached.
        setMembership(membership);

        if (billingSubscription == null) { // no cached subscription for this token.
            // create a new token in cache.
            saveNewToken(purchaseToken, false, userDataPOJO.isAcknowledged());
        } else {
            // update token.
            setAcknowledgeStateOfPurchase(userDataPOJO.isAcknowledged(), userDataPOJO.getPurchaseToken());
        }
    }
}
