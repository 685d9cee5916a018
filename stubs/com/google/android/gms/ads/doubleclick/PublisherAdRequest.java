// Stand-in for the Mobile Ads request (no ad network here): it only holds its custom targeting.
package com.google.android.gms.ads.doubleclick;

import java.util.HashMap;
import java.util.Map;

public final class PublisherAdRequest {

    public final Map<String, String> customTargeting = new HashMap<>();

    public static final class Builder {

        private final PublisherAdRequest request = new PublisherAdRequest();

        public Builder addCustomTargeting(String key, String value) {
            request.customTargeting.put(key, value);
            return this;
        }

        public PublisherAdRequest build() {
            return request;
        }
    }
}
