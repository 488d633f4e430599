// Stand-in for the Webtrekk SDK's WebtrekkConfiguration: the tracking setup built with its Builder.
package webtrekk.android.sdk;

import java.util.List;

public class WebtrekkConfiguration {

    private WebtrekkConfiguration() {
    }

    public static class Builder {

        /**
         * The track ids and domain are dropped in this stub, while the SDK's configuration keeps
         * them.
         */
        public Builder(List<String> trackIds, String trackDomain) {
        }

        public Builder setLogLevel(Logger.Level logLevel) {
            return this;
        }

        public Builder disableFragmentsAutoTracking() {
            return this;
        }

        public Builder disableActivityAutoTracking() {
            return this;
        }

        public WebtrekkConfiguration build() {
            return new WebtrekkConfiguration();
        }
    }
}
