package com.appsflyer.adrevenue;

import android.app.Application;
import android.util.Log;

import androidx.core.util.Consumer;

import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdRevenueWrapperType;
import com.appsflyer.adrevenue.data.model.AppsFlyerAdEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Stand-in for AppsFlyer's ad revenue connector: records the networks and listener it is built
// with and logs initialization; it reports no ad events itself.
public final class AppsFlyerAdRevenue {
    private final Application application;
    private final List<AppsFlyerAdRevenueWrapperType> networks;
    private final Consumer<AppsFlyerAdEvent> listener;

    private AppsFlyerAdRevenue(Builder builder) {
        application = builder.application;
        networks = new ArrayList<>(builder.networks);
        listener = builder.listener;
    }

    /**
     * Unlike AppsFlyer's connector, which hooks into the listed ad networks and passes their
     * revenue events to the listener, this stub only logs the networks and whether application and
     * listener are null.
     */
    public static void initialize(AppsFlyerAdRevenue adRevenue) {
        Log.i("AppsFlyer", "adRevenue initialize " + adRevenue.networks
                + " application=" + (adRevenue.application != null)
                + " listener=" + (adRevenue.listener != null));
    }

    public static final class Builder {
        private final Application application;
        private final List<AppsFlyerAdRevenueWrapperType> networks = new ArrayList<>();
        private Consumer<AppsFlyerAdEvent> listener;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder addNetworks(AppsFlyerAdRevenueWrapperType... types) {
            networks.addAll(Arrays.asList(types));
            return this;
        }

        public Builder adEventListener(Consumer<AppsFlyerAdEvent> listener) {
            this.listener = listener;
            return this;
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue(this);
        }
    }
}
