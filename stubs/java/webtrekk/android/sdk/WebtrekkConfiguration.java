// Stand-in for the Webtrekk SDK's WebtrekkConfiguration: the tracking setup built with its Builder.
package webtrekk.android.sdk;

import java.util.List;

public class WebtrekkConfiguration {

    public final List<String> trackIds;
    public final String trackDomain;
    public final Logger.Level logLevel;
    public final boolean fragmentsAutoTracking;
    public final boolean activityAutoTracking;

    private WebtrekkConfiguration(Builder builder) {
        trackIds = builder.trackIds;
        trackDomain = builder.trackDomain;
        logLevel = builder.logLevel;
        fragmentsAutoTracking = builder.fragmentsAutoTracking;
        activityAutoTracking = builder.activityAutoTracking;
    }

    public static class Builder {

        private final List<String> trackIds;
        private final String trackDomain;
        private Logger.Level logLevel = Logger.Level.NONE;
        private boolean fragmentsAutoTracking = true;
        private boolean activityAutoTracking = true;

        public Builder(List<String> trackIds, String trackDomain) {
            this.trackIds = trackIds;
            this.trackDomain = trackDomain;
        }

        public Builder setLogLevel(Logger.Level logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder disableFragmentsAutoTracking() {
            fragmentsAutoTracking = false;
            return this;
        }

        public Builder disableActivityAutoTracking() {
            activityAutoTracking = false;
            return this;
        }

        public WebtrekkConfiguration build() {
            return new WebtrekkConfiguration(this);
        }
    }
}
