// Stand-in for the Google Mobile Ads request configuration: holds nothing, reaches no ad service.
package com.google.android.gms.ads;

import java.util.List;

/**
 * Ad request settings, made by its Builder.
 */
public class RequestConfiguration {

    public static class Builder {

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
