/*
 * Drives rewarded, interstitial, app-open, banner and MREC ads and reports their events to the ads
 * manager. The constructor sets consent and the user id and starts the SDK; only when
 * initialization completes does createAds build the formats whose ad units are present, so before
 * then every show does nothing and every has query returns false. Listener callbacks share state
 * with the public methods: load start times give load durations, failures give the last error per
 * type, and the rewarded flag and bonus id carry a reward from its grant to the close of the ad.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.dalbelio.ads.base.AdBase;
import com.dalbelio.ads.base.IAdsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * AppLovin MAX provider. Each format whose ad unit is set in the resources loads once the SDK is
 * up and again after each show. Events reach the ads manager under the codes GameService
 * registered: 2 music back on, 3 reward finished, 4 interstitial finished, 5 music off, 7 ad
 * shown, 8 and 9 revenue, 10 banner and 11 mrec displayed, 12 load failed.
 */
public class MAXImpl extends AdBase {
	/**
	 * Keys read from it: consent, user_id, maxSDK_KEY, the five ad unit names, and the view-id
	 * keys for ad places and backgrounds.
	 */
	private final Map<String, String> m_resources;
	/**
	 * Keyed by ad type; load and createAdView write the start in milliseconds and loaded turns it
	 * into seconds in m_loadTime.
	 */
	private final Map<String, Long> m_loadStart = new HashMap<String, Long>();
	private final Map<String, Float> m_loadTime = new HashMap<String, Float>();
	/**
	 * Cleared on a successful load, so getLastError shows only a failure not yet followed by a
	 * load.
	 */
	private final Map<String, String> m_lastError = new HashMap<String, String>();

	private MaxRewardedAd m_reward;
	private MaxInterstitialAd m_interstitial;
	private MaxAppOpenAd m_appOpen;
	private MaxAdView m_banner;
	private MaxAdView m_mrec;
	/**
	 * Loaded flags turn true on the first view load; visible flags record what the game asked for
	 * even before a load, so the displayed event can be sent once both hold.
	 */
	private boolean m_bannerLoaded = false;
	private boolean m_mrecLoaded = false;
	private boolean m_bannerVisible = false;
	private boolean m_mrecVisible = false;
	/**
	 * Set by the reward grant and read when the ad closes; a close without a grant pays nothing.
	 */
	private boolean m_rewarded = false;
	/**
	 * The id given to showReward, passed back when that reward is paid.
	 */
	private String m_bonusId = "";

	public MAXImpl(final Activity activity, final IAdsManager listener, final Map<String, String> resources) {
		super(activity, listener, "applovin_max");
		m_resources = resources;
		// Boolean.parseBoolean gives false for a missing or non-"true" value, so consent defaults
		// to withheld.
		AppLovinPrivacySettings.setHasUserConsent(Boolean.parseBoolean(resources.get("consent")), activity);
		AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
		sdk.setUserIdentifier(resources.get("user_id"));
		sdk.initialize(AppLovinSdkInitializationConfiguration.builder(resources.get("maxSDK_KEY"), activity).build(),
				new AppLovinSdk.SdkInitializationListener() {
					@Override
					public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
						createAds();
					}
				});
	}

	private void createAds() {
		String unit = m_resources.get("maxRewarderAdUnit");
		// valid rejects a missing, empty or "null" unit, which leaves that format's field null.
		if (valid(unit)) {
			m_reward = MaxRewardedAd.getInstance(unit, m_context);
			m_reward.setListener(new RewardListener());
			m_reward.setRevenueListener(m_revenueListener);
			load(AD_REWARD);
		}
		unit = m_resources.get("maxInterstitialAdUnit");
		if (valid(unit)) {
			m_interstitial = new MaxInterstitialAd(unit, m_context);
			m_interstitial.setListener(new FullscreenListener(AD_INTERSTITIAL));
			m_interstitial.setRevenueListener(m_revenueListener);
			load(AD_INTERSTITIAL);
		}
		unit = m_resources.get("maxAppOpenAdUnit");
		if (valid(unit)) {
			m_appOpen = new MaxAppOpenAd(unit, m_context);
			m_appOpen.setListener(new FullscreenListener(AD_APPOPEN));
			m_appOpen.setRevenueListener(m_revenueListener);
			load(AD_APPOPEN);
		}
		unit = m_resources.get("maxBannerAdUnit");
		if (valid(unit)) {
			// Banner and MREC views load as soon as they are built but stay hidden until
			// setVisibleBanner or showMrec shows them.
			m_banner = createAdView(unit, bannerFormat(), "bannerViewId", AD_BANNER);
		}
		unit = m_resources.get("maxMRECAdUnit");
		if (valid(unit)) {
			m_mrec = createAdView(unit, MaxAdFormat.MREC, "mrecViewId", AD_MREC);
		}
	}

	private MaxAdView createAdView(String unit, MaxAdFormat format, String placeId, String type) {
		MaxAdView view = new MaxAdView(unit, format, m_context);
		view.setListener(new AdViewListener(type));
		view.setRevenueListener(m_revenueListener);
		view.setVisibility(View.GONE);
		// The place's view id is stored as text in the resources; without a valid place the view
		// is still created and loaded but never attached.
		ViewGroup place = (ViewGroup) findView(placeId);
		if (place != null) {
			place.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Views load themselves here instead of through load, so their start time is recorded
		// here.
		m_loadStart.put(type, SystemClock.elapsedRealtime());
		view.loadAd();
		return view;
	}

	private View findView(String resourceKey) {
		try {
			// Integer.parseInt throws on a missing or non-numeric id, and that is caught to mean
			// no view.
			return m_context.findViewById(Integer.parseInt(m_resources.get(resourceKey)));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Only the three full-screen formats reload here; any other type only has its start time
	 * recorded.
	 */
	private void load(String type) {
		m_loadStart.put(type, SystemClock.elapsedRealtime());
		if (AD_REWARD.equals(type)) {
			m_reward.loadAd();
		} else if (AD_INTERSTITIAL.equals(type)) {
			m_interstitial.loadAd();
		} else if (AD_APPOPEN.equals(type)) {
			m_appOpen.loadAd();
		}
	}

	private void loaded(String type) {
		Long start = m_loadStart.get(type);
		if (start != null) {
			// Milliseconds to seconds: a load begun at 12000 ms and done at 14500 ms stores 2.5.
			m_loadTime.put(type, (SystemClock.elapsedRealtime() - start) / 1000f);
		}
		m_lastError.remove(type);
	}

	private void failed(String type, String adUnitId, MaxError error) {
		m_lastError.put(type, error.getMessage());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AdType", type);
		params.put("AdUnit", adUnitId);
		params.put("Error", error.getMessage());
		// Code 12 carries the ad type, the unit and the SDK message.
		m_listener.notify(12, "ad_load_failed", params);
	}

	private static Map<String, Object> adInfo(MaxAd ad) {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("AdType", ad.getFormat().getLabel());
		info.put("AdUnit", ad.getAdUnitId());
		info.put("NetworkName", ad.getNetworkName());
		info.put("Placement", ad.getPlacement() == null ? "" : ad.getPlacement());
		info.put("Revenue", ad.getRevenue());
		return info;
	}

	private final MaxAdRevenueListener m_revenueListener = new MaxAdRevenueListener() {
		@Override
		public void onAdRevenuePaid(MaxAd ad) {
			Map<String, Object> revenue = adInfo(ad);
			m_listener.notify(8, revenue);
			m_listener.notify(9, revenue);
		}
	};

	private class FullscreenListener implements MaxAdListener {
		final String m_type;

		FullscreenListener(String type) {
			m_type = type;
		}

		@Override
		public void onAdLoaded(MaxAd ad) {
			loaded(m_type);
		}

		@Override
		public void onAdDisplayed(MaxAd ad) {
			m_listener.notify(7, "ad_shown", adInfo(ad));
		}

		@Override
		public void onAdHidden(MaxAd ad) {
			if (AD_INTERSTITIAL.equals(m_type)) {
				__callback_end_interstitial();
			}
			m_listener.notify(2, "");
			// The next ad is requested as soon as one closes, so the has queries turn true again
			// once it loads; for banner and MREC types this only records a start time.
			load(m_type);
		}

		@Override
		public void onAdClicked(MaxAd ad) {
		}

		@Override
		public void onAdLoadFailed(String adUnitId, MaxError error) {
			failed(m_type, adUnitId, error);
		}

		@Override
		public void onAdDisplayFailed(MaxAd ad, MaxError error) {
			m_lastError.put(m_type, error.getMessage());
			m_listener.notify(2, "");
			load(m_type);
		}
	}

	private class RewardListener extends FullscreenListener implements MaxRewardedAdListener {
		RewardListener() {
			super(AD_REWARD);
		}

		@Override
		public void onUserRewarded(MaxAd ad, MaxReward reward) {
			m_rewarded = true;
		}

		@Override
		public void onAdHidden(MaxAd ad) {
			// Pays only when the grant came during this show, and clears the flag before the base
			// class restores the music and reloads.
			if (m_rewarded) {
				m_rewarded = false;
				__callback_end_reward(m_bonusId);
			}
			super.onAdHidden(ad);
		}
	}

	private class AdViewListener extends FullscreenListener implements MaxAdViewAdListener {
		AdViewListener(String type) {
			super(type);
		}

		@Override
		public void onAdLoaded(MaxAd ad) {
			// super records the load time and clears the error; the view-specific part then marks
			// the format loaded.
			super.onAdLoaded(ad);
			if (AD_BANNER.equals(m_type)) {
				m_bannerLoaded = true;
				// A banner the game already asked to show is announced as displayed now that it
				// has content.
				if (m_bannerVisible) {
					m_listener.notify(10, "true");
				}
			} else {
				m_mrecLoaded = true;
				if (m_mrecVisible) {
					m_listener.notify(11, "true");
				}
			}
		}

		@Override
		public void onAdExpanded(MaxAd ad) {
		}

		@Override
		public void onAdCollapsed(MaxAd ad) {
		}
	}

	@Override
	public void showReward(final String placement, final String bonusId) {
		if (hasReward()) {
			m_bonusId = bonusId;
			// Cleared before showing, so a grant left over from an earlier show cannot pay this
			// one.
			m_rewarded = false;
			// Sent before showAd so the music stops before the ad appears.
			m_listener.notify(5, "");
			m_reward.showAd(placement);
		}
	}

	@Override
	public boolean hasReward() {
		return m_reward != null && m_reward.isReady();
	}

	@Override
	public void showInterstitial(final String placement) {
		if (hasInterstitial()) {
			m_listener.notify(5, "");
			m_interstitial.showAd(placement);
		}
	}

	@Override
	public boolean hasInterstitial() {
		return m_interstitial != null && m_interstitial.isReady();
	}

	@Override
	public void showAppOpen(final String placement) {
		if (hasAppOpen()) {
			m_listener.notify(5, "");
			m_appOpen.showAd(placement);
		}
	}

	@Override
	public boolean hasAppOpen() {
		return m_appOpen != null && m_appOpen.isReady();
	}

	@Override
	public void setVisibleBanner(boolean visible, final String placement) {
		if (m_banner == null) {
			return;
		}
		// The request is remembered even before a load, so onAdLoaded can send code 10 later;
		// before a load nothing is sent here.
		m_bannerVisible = visible;
		showAdView(m_banner, visible, placement, "bannerBkgViewId");
		if (m_bannerLoaded) {
			m_listener.notify(10, String.valueOf(visible));
		}
	}

	@Override
	public boolean hasLoadedBanner() {
		return m_bannerLoaded;
	}

	@Override
	public boolean isBannerVisible() {
		return m_bannerVisible;
	}

	@Override
	public void showMrec(boolean visible, final String placement) {
		if (m_mrec == null) {
			return;
		}
		m_mrecVisible = visible;
		showAdView(m_mrec, visible, placement, "mrecBkgViewId");
		if (m_mrecLoaded) {
			m_listener.notify(11, String.valueOf(visible));
		}
	}

	@Override
	public boolean hasMrec() {
		return m_mrecLoaded;
	}

	@Override
	public void deleteMrec() {
		if (m_mrec != null) {
			// Hiding first stops refresh, hides the background and, if the MREC had loaded, sends
			// code 11 with false.
			showMrec(false, "");
			m_mrec.destroy();
			((ViewGroup) m_mrec.getParent()).removeView(m_mrec);
			// Clearing the field makes showMrec, onDestroy and animateIn treat the MREC as absent;
			// only createAds builds one, so none is built again.
			m_mrec = null;
			m_mrecLoaded = false;
		}
	}

	private void showAdView(MaxAdView view, boolean visible, String placement, String backgroundKey) {
		view.setPlacement(placement);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			view.startAutoRefresh();
		} else {
			view.stopAutoRefresh();
		}
		showBackground(backgroundKey, visible);
	}

	@Override
	public void setConsentStatus(boolean val) {
		AppLovinPrivacySettings.setHasUserConsent(val, m_context);
	}

	@Override
	public void onDestroy() {
		if (m_banner != null) {
			m_banner.destroy();
		}
		if (m_mrec != null) {
			m_mrec.destroy();
		}
	}

	@Override
	public String getPlatformName() {
		return getName();
	}

	private MaxAdFormat bannerFormat() {
		// Same size test as Utils.isTablet: large or bigger screens get the 728x90 leader format.
		int layout = m_context.getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
		return layout >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE ? MaxAdFormat.LEADER : MaxAdFormat.BANNER;
	}

	@Override
	public String getBannerFormat() {
		return bannerFormat().getLabel();
	}

	/**
	 * Width and height in pixels: 320x50 dp for a banner, 728x90 dp for a leader.
	 */
	@Override
	public int[] getBannerSize() {
		return bannerFormat() == MaxAdFormat.LEADER ? pixels(728, 90) : pixels(320, 50);
	}

	@Override
	public int[] getMrecSize() {
		return pixels(300, 250);
	}

	private int[] pixels(int widthDp, int heightDp) {
		float density = m_context.getResources().getDisplayMetrics().density;
		// Density converts dp to pixels: at 2.75 a 320x50 banner is 880x138, with 137.5 rounded
		// up.
		return new int[]{Math.round(widthDp * density), Math.round(heightDp * density)};
	}

	@Override
	public float getLoadTime(final String placement) {
		// Looked up by ad type such as AD_REWARD; a type with no finished load gives 0.
		Float time = m_loadTime.get(placement);
		return time == null ? 0 : time;
	}

	@Override
	public String getLastError(final String placement) {
		String error = m_lastError.get(placement);
		return error == null ? "" : error;
	}

	@Override
	public void animateIn(final String placement) {
		View view = AD_MREC.equals(placement) ? m_mrec : m_banner;
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			// Sets the view visible first so the 300 ms fade from its current alpha to 1 can be
			// seen.
			view.animate().alpha(1f).setDuration(300).start();
		}
	}

	@Override
	public void animateOut(final String placement) {
		View view = AD_MREC.equals(placement) ? m_mrec : m_banner;
		if (view != null) {
			view.animate().alpha(0f).setDuration(300).start();
		}
	}

	@Override
	public void enableAdsBkg(String bid) {
		showBackground(AD_MREC.equals(bid) ? "mrecBkgViewId" : "bannerBkgViewId", true);
	}

	@Override
	public void disableAdsBkg(String bid) {
		showBackground(AD_MREC.equals(bid) ? "mrecBkgViewId" : "bannerBkgViewId", false);
	}

	private void showBackground(String backgroundKey, boolean visible) {
		View background = findView(backgroundKey);
		if (background != null) {
			background.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
