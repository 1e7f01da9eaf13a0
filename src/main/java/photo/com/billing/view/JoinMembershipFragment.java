/*
 * Shows the membership purchase screen, with a buy button labelled with a price and a toolbar
 * whose navigation icon goes up. The price first comes from the "arg_price" argument. It is
 * replaced when the app-wide billing lifecycle publishes SKU details, which also supply the
 * SkuDetails the buy flow is built from. Signed-out users are sent to account creation, while
 * signed-in users start the billing flow. Purchase updates go to the view model, and its success
 * state moves the user to the thank-you page once. The billing lifecycle is attached to the view
 * lifecycle in onCreateView and detached in onDestroyView.
 */
package photo.com.billing.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;
import java.util.Map;

import photo.com.App;
import photo.com.R;
import photo.com.analytics.AnalyticUtility;
import photo.com.base.NavigationUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.base.view.BaseSimpleFragment;
import photo.com.billing.datasource.BillingClientLifecycle;
import photo.com.billing.viewmodel.JoinMembershipViewModel;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

public class JoinMembershipFragment extends BaseSimpleFragment {

    /**
     * Formatted into the buy button label; holds the argument value until the SKU details supply
     * the store price.
     */
    private String price = "";
    private Button buyButton;
    @Nullable
    protected Toolbar simpleToolbar;
    private JoinMembershipViewModel viewModel;
    private BillingClientLifecycle billingClientLifecycle;
    /**
     * Set only by the SKU details observer and stays null until the membership SKU key is found;
     * the buy click builds its flow params from it.
     */
    private SkuDetails skuDetails;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            price = getArguments().getString("arg_price");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        hideActionBar();
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Scoped to the fragment rather than its view, so the view model and its pending state
        // outlive a rebuilt view.
        viewModel = new ViewModelProvider(this).get(JoinMembershipViewModel.class);

        simpleToolbar = rootView.findViewById(R.id.toolbar);

        String string = getString(R.string.membership_button_message, price);

        buyButton = rootView.findViewById(R.id.buy_button);
        buyButton.setText(string);
        // The listener reads billingClientLifecycle and skuDetails when clicked, so it sees the
        // values assigned further down and by the observers, not the ones present at this point.
        buyButton.setOnClickListener((view) -> {

            if (!UserClient.isUserSignedIn()) {
                //user isn't signed in, an account is required to purchase
                showSingleAlertDialog(
                        R.string.account_required_title,
                        R.string.account_required_message,
                        R.string.account_required_button_message,
                        R.style.AlertDialogThemeMembership,
                        (dialog, which) -> {
                            //navigate to account creation
                            NavigationUtility.navigate(view, R.id.action_global_createAccount);
                        });
            } else {
                // Any exception from building the params or launching the flow is logged and
                // reported with the generic error snackbar instead of escaping the click handler.
                try {
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();

                    if (billingClientLifecycle != null) {

                        AnalyticUtility.logButtonClick(requireContext(),
                                AnalyticUtility.getSelectContentMetric(AnalyticUtility.JOIN_BUY_BUTTON_ID,
                                        AnalyticUtility.JOIN_BUY_BUTTON_NAME,
                                        AnalyticUtility.MEMBERSHIP_BUTTON_CT));

                        billingClientLifecycle.launchBillingFlow(getActivity(), billingFlowParams);

                    }
                } catch (Exception e) {
                    Timber.e(e);
                    showSnackBar(R.string.default_error_message);
                }
            }
        });

        // The billing lifecycle is shared through the App object. Adding it as an observer of the
        // view lifecycle lets it follow the view's lifecycle events, and onDestroyView removes it
        // again.
        billingClientLifecycle = ((App) getActivity().getApplication()).getBillingClientLifecycle();
        getViewLifecycleOwner().getLifecycle().addObserver(billingClientLifecycle);

        // Update the UI when SKU details are found.
        billingClientLifecycle.skusWithSkuDetails.observe(getViewLifecycleOwner(), new Observer<Map<String, SkuDetails>>() {
            @Override
            public void onChanged(Map<String, SkuDetails> stringSkuDetailsMap) {

                // The map is keyed by SKU id and only the membership entry is used; if that entry
                // is missing, the previous price and SkuDetails stay in place.
                if (stringSkuDetailsMap != null && stringSkuDetailsMap.containsKey("capture_pal_membership")) {
                    price = stringSkuDetailsMap.get("capture_pal_membership").getPrice();
                    skuDetails = stringSkuDetailsMap.get("capture_pal_membership");
                    updateBuyButtonPrice();
                    Timber.d("found sku membership with price: %s", price);
                } else {
                    Timber.d("sku membership missing.");
                }
            }
        });

        // Each non-null purchase list is handed to the view model, which decides what to pass to
        // the repository and whether to signal the thank-you navigation observed below.
        billingClientLifecycle.purchaseUpdateEvent.observe(getViewLifecycleOwner(), new Observer<List<Purchase>>() {
            @Override
            public void onChanged(List<Purchase> purchases) {
                if (purchases != null) {
                    Timber.d("New Purchases");
                    processPurchases(purchases);
                }
            }
        });

        simpleToolbar.setNavigationOnClickListener(NavigationUtility::navigateUp);

        viewModel.networkStateLiveData.observe(getViewLifecycleOwner(), new Observer<NetworkState<Void>>() {
            @Override
            public void onChanged(NetworkState<Void> state) {

                if (state != null) {

                    if (state.isSuccess()) {

                        // The view model sets a success state only for a new purchase whose token
                        // has not been notified yet. The state is cleared once used, so the view
                        // made again on coming back does not open the page a second time.
                        NavigationUtility.navigate(getView(), R.id.action_global_thankYou2);
                        viewModel.networkStateLiveData.setValue(null);

                    }
                }
            }
        });

        return rootView;
    }

    private void processPurchases(List<Purchase> purchases) {

        viewModel.processPurchase(purchases);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_join_membership;
    }

    @Override
    protected String getScreenName() {
        return "membership-screen";
    }

    /**
     * Re-formats the label with the latest price; the null check skips the update when no button
     * has been bound.
     */
    private void updateBuyButtonPrice() {
        CharSequence string = getString(R.string.membership_button_message, price);
        if (buyButton != null) {
            buyButton.setText(string);
        }
    }

    /**
     * Drops the toolbar reference so it is not held past the view, and detaches the billing
     * lifecycle that onCreateView attached.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        simpleToolbar = null;
        getViewLifecycleOwner().getLifecycle().removeObserver(billingClientLifecycle);
    }
}
