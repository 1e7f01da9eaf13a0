/*
 * Receives purchase lists from the membership screen and passes each unacknowledged purchase with
 * state 1 to the billing repository. When such a purchase's token has not yet been marked as
 * notified, it also publishes a success state, which the screen turns into thank-you navigation.
 */
package photo.com.billing.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.Purchase;

import java.util.List;

import photo.com.base.datasource.NetworkState;
import photo.com.billing.BillingUtility;
import photo.com.billing.datasource.BillingRepository;

import timber.log.Timber;

public class JoinMembershipViewModel extends AndroidViewModel {

    /**
     * Public and mutable so the observing fragment can reset it to null after it navigates.
     */
    public MutableLiveData<NetworkState<Void>> networkStateLiveData = new MutableLiveData<>();
    BillingRepository billingRepository;

    public JoinMembershipViewModel(@NonNull Application application) {
        super(application);
        billingRepository = new BillingRepository();
    }

    public void processPurchase(List<Purchase> purchases) {

        if (purchases != null) {
            for (Purchase purchase : purchases) {

                String purchaseToken = purchase.getPurchaseToken();

                // Both branches hand an unacknowledged purchase with state 1 to the repository.
                // Only a token not yet notified also sets LOADED, and a list with several such
                // purchases sets it once for each.
                if (!purchase.isAcknowledged() && purchase.getPurchaseState() == 1 && !BillingUtility.hasUserBeenNotifiedOfToken(purchaseToken)) {
                    //purchase not acknowledged, not processed and should celebrate.
                    Timber.d("Found purchase that's not processed and celebrated.");
                    billingRepository.handleNewPurchase(purchase);
                    networkStateLiveData.setValue(NetworkState.LOADED());
                } else {

                    //found a purchase that needs processing
                    if (!purchase.isAcknowledged() && purchase.getPurchaseState() == 1) {
                        billingRepository.handleNewPurchase(purchase);
                        Timber.d("Found purchase that's not processed");
                    }
                }
            }
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        Timber.d("onCleared join membership view model called");
        billingRepository = null;
    }
}
