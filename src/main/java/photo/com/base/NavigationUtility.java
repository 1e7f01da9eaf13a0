/*
 * Wraps Navigation component calls so that their exceptions do not reach the caller. Each method
 * finds a NavController from a View, Fragment or Activity and performs the action; on any
 * exception it logs and returns false or null instead. Navigate methods return true once the call
 * returns without throwing, and navigateUp methods pass on the controller's own result.
 */
package photo.com.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import photo.com.R;

import timber.log.Timber;

public class NavigationUtility {

  /**
   * Returns false both when there is nothing to go up to and when no controller is found or the
   * call throws.
   */
  public static boolean navigateUp(View view) {
    try {
      return Navigation.findNavController(view).navigateUp();
    } catch (Exception ex) {
      Timber.e(ex);
    }
    return false;
  }

  public static boolean navigateUp(Fragment fragment) {
    try {
      return NavHostFragment.findNavController(fragment).navigateUp();
    } catch (Exception ex) {
      Timber.e(ex);
    }
    return false;
  }

  public static boolean navigate(View view, int actionId, Bundle bundle) {
    try {
      Navigation.findNavController(view).navigate(actionId, bundle);
      return true;
    } catch (Exception ex) {
      Timber.e(ex);
    }
    return false;
  }

  public static boolean navigate(View view, int actionId) {
    try {
      Navigation.findNavController(view).navigate(actionId);
      return true;
    } catch (Exception ex) {
      Timber.e(ex);
    }
    return false;
  }

  public static boolean navigate(Fragment fragment, int resId) {
    try {
      NavHostFragment.findNavController(fragment).navigate(resId);
      return true;
    } catch (Exception ex) {
      Timber.e(ex);
    }
    return false;
  }

  public static boolean navigate(Fragment fragment, int resId, Bundle bundle) {
    try {
      NavHostFragment.findNavController(fragment).navigate(resId, bundle);
      return true;
    } catch (Exception ex) {
      Timber.e(ex);
    }
    return false;
  }

  /**
   * Looks up the controller hosted by the nav_host_fragment view in the activity's layout, and
   * returns null when it cannot be found.
   */
  public static NavController getNavigationController(Activity activity) {
    try {
      return Navigation.findNavController(activity, R.id.nav_host_fragment);
    } catch (Exception ex) {
      Timber.e(ex);
    }
    return null;
  }

  public static NavController getNavigationController(final View view) {
    try {
      return Navigation.findNavController(view);
    } catch (Exception ex) {
      Timber.e(ex);
    }
    return null;
  }
}
