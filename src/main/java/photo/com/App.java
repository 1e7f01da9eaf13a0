package photo.com;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import photo.com.billing.datasource.BillingClientLifecycle;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

/**
 * Class {@link App} used for application level static field or method.
 */
public class App extends Application {

  /**
   * Null until onCreate runs. It then holds the application context, never an activity.
   */
  private static Context mContext;

  @Override
  public void onCreate() {
    super.onCreate();
    // Planted first so that anything the startup calls below log through Timber reaches this tree.
    Timber.plant(new CrashReportingTree());
    mContext = getApplicationContext();
    // authorize the app at startup
    UserClient.authorizeApp();
    // sync user data
    UserClient.syncUserData(mContext);
    // On API 26+ a notification needs its channel to exist, so the channels are made during
    // startup.
    createNotificationChannels();
    // initialize ads sdk
    MobileAds.initialize(this);
    // add devices ids for ads testing
    List<String> testDeviceIds = new ArrayList<>();
    testDeviceIds.add("D4A61D440F6B897AE85975D96A362F23");
    RequestConfiguration configuration =
        new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
    // Applies to ad requests made after this call.
    MobileAds.setRequestConfiguration(configuration);
  }

  /**
   * Create notification channels for android oreo and above.
   */
  private void createNotificationChannels() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Create the NotificationChannels, but only on API 26+ because
      // the NotificationChannel class is new and not in the support library
      NotificationManager notificationManager =
          getSystemService(NotificationManager.class);
      String[] notificationChannelIDs =
          getResources().getStringArray(R.array.notification_channel_ids);
      String[] notificationChannelDescriptions =
          getResources().getStringArray(R.array.notification_channel_descriptions);
      String[] notificationChannelNames =
          getResources().getStringArray(R.array.notification_channel_names);

      // Reads exactly three entries by index, so each of the three string arrays must hold at
      // least three items or this throws; items past the third are ignored. The same index pairs
      // an ID with its name and description.
      for (int i = 0; i < 3; i++) {
        NotificationChannel channel =
            new NotificationChannel(
                notificationChannelIDs[i],
                notificationChannelNames[i],
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(notificationChannelDescriptions[i]);
        notificationManager.createNotificationChannel(channel);
      }
    }
  }

  /**
   * Gets the {@link BillingClientLifecycle} singleton instance.
   *
   * @return {@code BillingClientLifecycle} instance
   */
  public BillingClientLifecycle getBillingClientLifecycle() {
    return BillingClientLifecycle.getInstance(this);
  }

  /**
   * Gets the app context.
   *
   * @return {@code Context} instance
   */
  public static Context getAppContext() {
    return mContext;
  }

  /** A tree which logs important information for crash reporting. */
  private static class CrashReportingTree extends Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
      if (priority == Log.VERBOSE /* 2 */ || priority == Log.DEBUG /* 3 */) {
        return;
      }

      // Without a throwable nothing is reported, whatever the priority.
      if (t == null) {
        return;
      }

      // Only WARN and ERROR throwables reach Crashlytics. INFO and ASSERT are dropped even with a
      // throwable, and the tag and message are never sent.
      if (priority == Log.ERROR /* 6 */ || priority == Log.WARN /* 5 */) {
        FirebaseCrashlytics.getInstance().recordException(t);
      }
    }
  }
}
