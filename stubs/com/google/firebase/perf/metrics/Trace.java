// Stand-in for Firebase Performance Monitoring's trace: records and sends nothing; any call in any
// order is accepted.
package com.google.firebase.perf.metrics;

/**
 * A trace; its name is dropped.
 */
public class Trace {

    public void start() {
    }

    public void stop() {
    }

    public void incrementMetric(String metricName, long incrementBy) {
    }
}
