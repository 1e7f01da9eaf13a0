// Stand-in for Firebase Performance Monitoring: makes traces that measure and send nothing.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

/**
 * Makes {@link Trace}s.
 */
public class FirebasePerformance {

    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public Trace newTrace(String name) {
        return new Trace();
    }

    /** @return a started trace */
    public static Trace startTrace(String name) {
        Trace trace = new Trace();
        trace.start();
        return trace;
    }
}
