/*
 * Creates view models by reflection, passing each one the same Application and optional argument
 * Bundle held by the factory.
 */
package photo.com.base.viewmodels;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.InvocationTargetException;

import timber.log.Timber;

public class ViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final Bundle bundle;

    public ViewModelFactory(@NonNull final Application application, @Nullable final Bundle bundle) {
        this.application = application;
        this.bundle = bundle;
    }


    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            // getConstructor finds only a public (Application, Bundle) constructor, matching
            // BaseViewModel's; a missing constructor, or one that throws, is logged and rethrown
            // as a RuntimeException.
            return modelClass.getConstructor(Application.class, Bundle.class)
                    .newInstance(application, bundle);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException e) {
            Timber.e(e, "no view model found.");
            throw new RuntimeException("no view model found.");
        }
    }
}
