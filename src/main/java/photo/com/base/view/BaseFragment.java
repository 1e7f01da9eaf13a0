/*
 * Base for fragments that are driven by a view model of type T. The final onCreateView inflates
 * the layout and looks up the optional progress views. It then builds T in a scope picked by
 * getEntry() and rejects a view model that lacks its required arguments. Next it observes the view
 * model's network state and wires swipe-to-refresh, and only then hands the view to constructView.
 * Any failure on that path returns a null view, usually after navigating back. Network states
 * drive the refresh spinner, progress views, snackbar messages and the onCompleteListener hook,
 * and onDestroyView drops the view references.
 */
package photo.com.base.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Objects;

import photo.com.R;
import photo.com.base.datasource.NetworkState;
import photo.com.base.model.Request;
import photo.com.base.viewmodels.BaseViewModel;
import photo.com.base.viewmodels.ViewModelFactory;

import timber.log.Timber;

/**
 * Custom class template for fragments
 */
public abstract class BaseFragment<U extends Request,S,T extends BaseViewModel<S,U>>
                                                    extends BaseSimpleFragment {

    /** Used to set up the view **/
    public abstract View constructView(View view, Bundle savedInstanceState);

    /** Used to get the swipe refresh id if available
     * Default is zero **/
    public int getSwipeLayoutId() {
       // Zero means the layout has no swipe refresh view to wire.
       return 0;
    }
    /** Allow sub-class to set entry **/
    public int getEntry() {
        // Picks the view model scope. R.id.feedItem uses that destination's back stack entry, any
        // other nonzero value uses the current destination's entry, and 0 scopes it to this
        // fragment.
        return 0;
    }

    public abstract Class<T> getViewModelClass();
    /**
     * Called from onNetworkStateChange whenever the view model reports the status as complete.
     */
    protected void onCompleteListener(final NetworkState<S> completeState) {

    }

    /**
     * Optional views: findViewById leaves them null when the layout lacks them, so every use
     * checks for null first.
     */
    private ProgressBar progressBar;

    private FrameLayout progressDialog;
    private TextView progressMessage;
    private SwipeRefreshLayout swipeRefreshLayout;
    public void onSwipeListener() {

    }

    /**
     * Assigned in onCreateView and null before it runs. Subclasses read it in constructView and
     * afterwards.
     */
    public T viewModel;

    private ViewModelFactory viewModelFactory;
    /**
     * Used constructing view
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // BaseSimpleFragment inflates getLayoutId() here.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        try {
            // Throws when the view is null or the fragment is not attached; the fragment then has
            // no view.
            requireNonNullAndHandle(view);
        } catch (Exception exception) {
            Timber.e(exception);
            return null;
        }
        progressBar = view.findViewById(R.id.progress_bar);
        progressDialog = view.findViewById(R.id.progress_dialog);
        progressMessage = view.findViewById(R.id.progress_message);
        // The factory receives the fragment arguments; hasRequiredArgs later checks that the view
        // model got what it needs.
        viewModelFactory =  new ViewModelFactory(
                requireActivity().getApplication(), getArguments());

        if (getEntry() == R.id.feedItem) {
            NavBackStackEntry originDirectionEntry;
            try {
                NavController navController = Navigation.
                        findNavController(requireActivity(), R.id.nav_host_fragment);
                // Throws if feedItem is not on the back stack. Any fragment scoped to this entry
                // gets the same instance of a given view model class, so they share state.
                originDirectionEntry = navController.getBackStackEntry(R.id.feedItem);
            } catch (Exception exception) {
                Timber.e(exception);
                getActivity().onBackPressed();
                return null;
            }
            viewModel = new ViewModelProvider(originDirectionEntry,
                    viewModelFactory).get(getViewModelClass());
        } else if (getEntry() != 0) {
            try {
                final NavController navController = Navigation.
                        findNavController(requireActivity(), R.id.nav_host_fragment);
                // requireNonNull throws when there is no current destination, which falls into the
                // catch below.
                final NavBackStackEntry navBackStackEntry = navController.
                        getBackStackEntry(Objects.requireNonNull(navController
                                .getCurrentDestination()).getId());
                viewModel = new ViewModelProvider(navBackStackEntry, viewModelFactory)
                        .get(getViewModelClass());
            } catch (Exception exception) {
                Timber.e(exception, "failed to launch view model");
                showSnackBar(R.string.default_error_message);
                getActivity().onBackPressed();
                return null;
            }

        }  else {
            viewModel = new ViewModelProvider(this,
                    viewModelFactory).get(getViewModelClass());
        }
        // A view model missing its arguments sends the user back with a generic error and leaves
        // the fragment without a view.
        if (!viewModel.hasRequiredArgs()) {
            requireActivity().onBackPressed();
            showSnackBar(getString(R.string.default_error_message));
            Timber.e(new IllegalArgumentException("View model missing args."));
            return null;
        }
        if (viewModel.networkStateLiveData != null) {
            // Tied to the view lifecycle, so the observer is removed when the view is destroyed
            // and never touches nulled views.
            viewModel.networkStateLiveData.observe(
                    getViewLifecycleOwner(),
                    this::onNetworkStateChange);
        } else {
            Timber.e(new NullPointerException("Network state is null, can't observe."));
        }
        // Only wired when a subclass returns a nonzero id; the refresh gesture then calls
        // onSwipeListener.
        if (getSwipeLayoutId() != 0) {
            swipeRefreshLayout = view.findViewById(getSwipeLayoutId());
            swipeRefreshLayout.setOnRefreshListener(this::onSwipeListener);
        }
        return constructView(view, savedInstanceState);
    }

    /**
     * Does nothing when the layout has no progress message view.
     */
    public void setProgressMessage(final int progressMsgid) {
        if (progressMessage != null) {
            progressMessage.setText(progressMsgid);
        }
    }

    /**
     * Can observe the network state from view model
     * @param networkState
     */
    public void onNetworkStateChange(final NetworkState<S> networkState) {
        // The view model decides, from the status alone, whether to show the spinner and a message
        // and whether the request is complete. Completion calls onCompleteListener before the
        // progress views update.
        NetworkState.Status currentStatus = networkState.getStatus();
        setRefreshing(viewModel.isRefreshing(networkState.getStatus()));
        if (viewModel.hasMessage(currentStatus)) {
            showSnackBar(networkState.getMsg());
        }

        if (viewModel.isComplete(currentStatus)) {
            onCompleteListener(networkState);
        }

        if (progressBar != null) {
            // The bar and the dialog always get the same visibility value.
            progressBar.setVisibility(viewModel.getProgressVisibility(currentStatus));
        }
        if (progressDialog != null) {
            progressDialog.setVisibility(viewModel.getProgressVisibility(currentStatus));
        }
    }

    private void setRefreshing(boolean refreshing) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only view-bound fields are cleared. The view model outlives the view, and onCreateView
        // rebuilds the rest.
        swipeRefreshLayout = null;
        progressBar = null;
        progressDialog = null;
        progressMessage = null;
        viewModelFactory = null;
    }

}
