package photo.com.performance;

import com.google.firebase.perf.metrics.Trace;

/**
 * Counts the outcome of a request on its trace and stops the trace. Branches that record other
 * metrics stop their trace themselves.
 */
public class PerformanceUtility {

  public static void incrementSuccess(final Trace trace) {
    incrementAndStop(trace, "success");
  }

  public static void incrementFailure(final Trace trace) {
    incrementAndStop(trace, "failure");
  }

  public static void incrementNoNetwork(final Trace trace) {
    incrementAndStop(trace, "failure:no_network");
  }

  public static void incrementInvalidApi(final Trace trace) {
    incrementAndStop(trace, "failure:invalid_api");
  }

  private static void incrementAndStop(final Trace trace, final String metric) {
    if (trace == null) {
      return;
    }
    trace.incrementMetric(metric, 1);
    trace.stop();
  }
}
