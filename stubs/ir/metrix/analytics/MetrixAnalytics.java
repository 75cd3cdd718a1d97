// Stand-in for the Metrix SDK's MetrixAnalytics: keeps what it is given so a test can read it back.
package ir.metrix.analytics;

import ir.metrix.analytics.messaging.RevenueCurrency;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MetrixAnalytics {
    /** Custom events: slug -> attributes. */
    public static final List<Map.Entry<String, Map<String, String>>> events = new ArrayList<>();
    /** Revenues: slug -> amount and currency. */
    public static final List<Object[]> revenues = new ArrayList<>();

    private MetrixAnalytics() {
    }

    public static void newEvent(String slug, Map<String, String> attributes) {
        events.add(new AbstractMap.SimpleEntry<>(slug, attributes));
    }

    public static void newRevenue(String slug, double amount, RevenueCurrency currency) {
        revenues.add(new Object[]{slug, amount, currency});
    }
}
