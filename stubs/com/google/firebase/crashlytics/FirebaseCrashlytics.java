// Stand-in for Firebase Crashlytics: takes recorded exceptions and sends nothing anywhere.
package com.google.firebase.crashlytics;

/**
 * Accepts and drops crash reports.
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
    }
}
