package photo.com.base.viewmodels;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import photo.com.R;
import photo.com.base.datasource.NetworkState;
import photo.com.base.datasource.NetworkState.Status;
import photo.com.base.model.Request;

import timber.log.Timber;

/**
 * Base view model class that is needed to be extended for any kind of viewModel.
 */
public abstract class BaseViewModel<S, T extends Request> extends AndroidViewModel {
    public LiveData<NetworkState<S>> networkStateLiveData;
    public Bundle args;
    public T requestModel;
    /**
     * Receives requestModel from request(). It is null after onCleared.
     */
    protected MutableLiveData<T> requestData;

    public BaseViewModel(@NonNull Application application, @Nullable final Bundle bundle) {
        super(application);
        requestData = new MutableLiveData<>();
        this.args = bundle;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        requestModel = null;
        networkStateLiveData = null;
        requestData = null;
        args = null;
    }
    /**
     * Determine whether the given status is a successful completion.
     *
     * @param status given status.
     * @return true if the status is complete.
     */
    public boolean isComplete(final NetworkState.Status status) {
        return status == Status.SUCCESS;
    }

    /**
     * If we have a response from the network and failure.
     *
     * @param status given Network State.
     * @return true if we have a message.
     */
    public boolean hasMessage(final Status status) {
        return status == Status.FAILED;
    }

    /**
     * Whether the progress bar should be active. It should be active if and only if
     * the network is running.
     *
     * @param status current network status.
     * @return View.VISIBLE if active, invisible otherwise
     */
    public int getProgressVisibility(Status status) {
        return status == Status.RUNNING ? View.VISIBLE : View.INVISIBLE;
    }

    public boolean isRefreshing(Status status) {
        return status == Status.RUNNING;
    }

    public abstract List<String> getRequiredArgs();

    /**
     * Null args with a non-null required list gives false. A null or empty required list gives
     * true. Example: required ["arg_uid"] with args holding only "username" gives false.
     */
    public boolean hasRequiredArgs() {
        if (args == null && getRequiredArgs() != null) {
            return false;
        }

        if (args != null && getRequiredArgs() != null && getRequiredArgs().size() != 0) {
            for (String arg : getRequiredArgs()) {
                if (!args.containsKey(arg)) {
                    return false;
                }
            }
        } else if (args == null) {
            // From here args is non-null for callers even when no arguments were passed.
            args = new Bundle();
        }

        return true;
    }

    public boolean request() {
        if (requestModel == null) {
            Timber.e("requestModel is null.");
            return false;
        }

        // requestData is null only after onCleared.
        if (requestModel.isValid() && requestData != null) {
            // LiveData.setValue must be called on the main thread.
            requestData.setValue(requestModel);
            return true;
        }

        Timber.i("request not valid.");
        return false;
    }

    @StringRes
    public int getGeneralErrorMessage() {
        if (requestModel == null || !requestModel.isValid()) {
            return R.string.general_error;
        }
        // 0 means there is no error message for a valid request model.
        return 0;
    }
}
