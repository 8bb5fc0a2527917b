/*
 * Forwards ad-revenue and in-app purchase amounts to Facebook's AppEventsLogger, and turns the
 * query of a deferred app link's target_url into user preferences. init must run first. It reads
 * two boolean resources, configures the SDK, creates the logger that both revenue methods use, and
 * starts an asynchronous deferred-link fetch whose callback passes the parsed pairs to the
 * analytics manager. The m_sendForceRevenue flag set there gates both revenue paths. The other
 * lifecycle and event hooks have empty bodies.
 */
package com.dalbelio.analytics.facebook;

import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.dalbelio.iAnalytics.AnalyticsEverything;
import com.dalbelio.iAnalytics.IAnalyticsListener;

import java.math.BigDecimal;
import java.net.URI;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class FacebookAnalyticsImpl extends AnalyticsEverything
{
    private static final String TAG = "!*** FacebookAnalyticsImpl";

    /**
     * Stays null until init. A revenue call made before then throws inside its try block and is
     * dropped.
     */
    private AppEventsLogger m_eventsLogger = null;
    /**
     * Set in init from send_force_revenue_to_facebook, which defaults to true. When false,
     * EventAdRevenue and EventInApp return before logging anything.
     */
    boolean m_sendForceRevenue = true;
    private CallbackManager callbackManager;


    // IAnalytics methods implementation
    @Override
    public void init(IAnalyticsListener analyticsListener, Map<String, Object> params) {
        // Runs before any use of the inherited m_analyticsManager and m_context below.
        super.init(analyticsListener, params);

        boolean enableAutoEvents = m_analyticsManager.getResourceBoolean("facebook_auto_events", false);
        m_sendForceRevenue = m_analyticsManager.getResourceBoolean("send_force_revenue_to_facebook", true);

        Log("createImpl>>");
        Log("Facebook is init: " + FacebookSdk.isInitialized());
        FacebookSdk.setAutoLogAppEventsEnabled(enableAutoEvents);
        FacebookSdk.setIsDebugEnabled(false);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        m_eventsLogger = AppEventsLogger.newLogger(m_context);
        m_initialized = true;

        // The handler runs after init has returned, so the preferences it sets arrive later. A
        // null result means no deferred link was found.
        AppLinkData.fetchDeferredAppLinkData(
                m_context,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        if (appLinkData == null) {
                            return ;
                        }
                        // here you have your deferredAppLinkData
                        Bundle args = appLinkData.getArgumentBundle();

                        // Only target_url is read, and an empty preference map is not passed on.
                        if (null != args && args.containsKey("target_url")) {
                            String referralString = args.getString("target_url");
                            Map<String, String> prefs = parseReferrer(referralString);
                            if (prefs.size() > 0) {
                                m_analyticsManager.setUserPrefs(prefs);
                            }
                        }
                    }
                }
        );

        Log("createImpl<<");
    }

    /**
     * Splits the URI query on '&' and then on '=', storing each pair under its key prefixed with
     * jb_. For the query "a=1&b" the result is jb_a=1 and jb_b mapped to the empty string. A later
     * duplicate key overwrites an earlier one, and text after a second '=' is dropped. A null or
     * unparsable URL yields an empty map.
     */
    private Map<String, String> parseReferrer(String url) {
        // get parameters and save them into property map
        Map<String, String> prefs = new HashMap<>();
        try {
            URI uri = new URI(url);
            String query = uri.getQuery();
            if (query != null)
            {
                String[] params = query.split("&");
                for (String param : params) {
                    String[] keyValue = param.split("=");
                    String key = keyValue[0];
                    String value = "";
                    if (keyValue.length > 1) {
                        value = keyValue[1];
                    }
                    prefs.put("jb_" + key, value);
                }
            }
        } catch (Exception exc) {
        }
        return prefs;
    }

    @Override
    public void tutorialProgress(String step) {
        // not implemented
    }

    @Override
    public void EventVideoCount(String amount) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_description", amount);
    }

    @Override
    public void EventAdRevenue(Map<String, Object> map) {
        if (!m_sendForceRevenue) {
            return;
        }
        Log("EventAdRevenue   ");
        try {
            // Both values are cast, so AdType must be a String and Revenue a Double. A missing
            // entry or another type throws, and the catch drops the event.
            String adType = (String) map.get("AdType");
            Log("adType in: " + adType);
            // Only REWARDED is renamed, to reward_video; other ad types pass through unchanged.
            if (adType.compareTo("REWARDED") == 0 ) {
                adType = "reward_video";
            }
            Log("adType modif: " + adType);
            double revenue = (double) map.get("Revenue");
            Log("revenue: " + revenue);
            // Ad events
            Bundle parameters = new Bundle();
            parameters.putString("ad_type", adType);
            parameters.putString("fb_currency", "USD");
            // Each call sends two things: an AdImpression event tagged with the ad type, then a
            // USD purchase for the revenue.
            m_eventsLogger.logEvent("AdImpression", parameters);
            // compute revenue price
            BigDecimal price = BigDecimal.valueOf(revenue);
            Log("price in BigDecimal: " + price);
            // and send
            m_eventsLogger.logPurchase(price, Currency.getInstance("USD"));
        } catch (Exception exc) {
                Log("error EventAdRevenue");
        }
    }

    @Override
    public void EventInApp(Events event, Map<String, String> params) {

        Log("EventInApp1");
        if (!m_sendForceRevenue) {
            return;
        }
        Log("EventInApp2");
        try {

            String currency  = params.get("InAppCurrency");
            // The price arrives in millionths of the currency unit: 1990000 micros gives 1990000 /
            // 1E06 = 1.99.
            long priceMicros = Long.parseLong(params.get("InAppPriceAmountMicros"));
            double revenue = priceMicros / 1E06;
            Log("revenue: " + revenue + "  currency: " + currency);
            BigDecimal price = BigDecimal.valueOf(revenue);
            // A missing or unknown currency code, or a non-numeric price, throws and is caught, so
            // no purchase is logged.
            m_eventsLogger.logPurchase(price, Currency.getInstance(currency));

        } catch (Exception exc) {
            Log("error EventInApp");
        }
    }

    @Override
    public void FlushBuffer() {
    }

    @Override
    public void onResume() {
        // not implemented
    }

    @Override
    public void onPause() {
        // not implemented
    }

    @Override
    public void onDestroy() {
        // not implemented
    }

    @Override
    public void onStart() {
        // not implemented
    }

    @Override
    public void onStop() {
        // not implemented
    }

    @Override
    public void Event(String name) {
        // not available
    }

    @Override
    public void Event(String name, Map<String, Object> params) {
        // not implemented
    }

    @Override
    public void setDefaultConfig(String config) {
        // not implemented
    }

    @Override
    public void EventAdRevenueMaxAd(Object ad) { }

    static void Log(String message)
    {
    }
}
