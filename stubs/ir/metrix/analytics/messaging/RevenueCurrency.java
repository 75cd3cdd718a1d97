// Stand-in for the Metrix SDK's RevenueCurrency.
package ir.metrix.analytics.messaging;

public enum RevenueCurrency { IRR, EUR, USD }
