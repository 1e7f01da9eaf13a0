/*
 * Reports whether the device has an active, connected network, using the app-wide context; a
 * missing ConnectivityManager or no active network both count as offline.
 */
package photo.com.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import photo.com.App;

public class NetworkUtility {
  public static boolean isNetworkAvailable() {

    ConnectivityManager connectivityManager = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager == null) {
      return false;
    }

    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
  }
}
