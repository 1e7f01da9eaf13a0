/*
 * Base for full-screen screens that use their own toolbar instead of the action bar. constructView
 * hides the action bar, wires the toolbar's post menu item and up arrow, and then hands the view
 * to the subclass's constructFullView. Network-state updates from the base fragment toggle a flag
 * that suppresses the post action while a request is loading.
 */
package photo.com.base.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

import photo.com.R;
import photo.com.base.NavigationUtility;
import photo.com.base.datasource.NetworkState;
import photo.com.base.model.Request;
import photo.com.base.viewmodels.BaseViewModel;

import timber.log.Timber;

public abstract class FullViewFragment<U extends Request, S, T extends BaseViewModel<S, U>> extends BaseFragment<U, S, T> {

    private boolean isToolBarClickEnabled;
    protected Toolbar simpleToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public final View constructView(@NonNull final View parentView, @Nullable Bundle savedInstanceState) {
        hideActionBar();
        isToolBarClickEnabled = true;

        simpleToolbar = parentView.findViewById(R.id.toolbar);
        // Without a toolbar or its menu, the method logs and returns null before constructFullView
        // runs.
        try {
            Objects.requireNonNull(simpleToolbar);
            Objects.requireNonNull(simpleToolbar.getMenu());
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }

        simpleToolbar.getMenu().findItem(R.id.menu_post_button).setOnMenuItemClickListener(item -> {
            if (isToolBarClickEnabled) {
                onClickToolbar();
            }
            // Returning false leaves the click unconsumed by this listener.
            return false;
        });

        simpleToolbar.setNavigationOnClickListener(view -> {
            hideKeyboardFrom(view.getContext(), view);
            NavigationUtility.navigateUp(view);
        });

        return constructFullView(parentView, savedInstanceState);
    }

    @Override
    public void onNetworkStateChange(NetworkState<S> loadingStateResource) {
        super.onNetworkStateChange(loadingStateResource);

        // Clicks are off only while the state reports LOADING; a null state or any other status
        // turns them back on, so onClickToolbar is not called while a request loads.
        if (loadingStateResource != null && loadingStateResource.getStatus() == NetworkState.LOADING().getStatus()) {
            enableToolBarClick(false);
        } else {
            enableToolBarClick(true);
        }
    }

    protected void enableToolBarClick(boolean isEnabled) {
        this.isToolBarClickEnabled = isEnabled;
    }

    public abstract void onClickToolbar();

    public abstract View constructFullView(@NonNull final View parent, @Nullable Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        simpleToolbar = null;
    }
}
