/*
 * Acts as a single entry point that loads one ad provider by reflection and forwards ad requests,
 * queries and Activity lifecycle events to it. init stores the Activity, the resource map and the
 * callback map, and then initAdProviders tries each known provider key in turn. It may also create
 * an AdMob app-open object, which takes priority for app-open ads, and it sets isInit last.
 * Lifecycle, points, consent and several query methods do nothing before isInit is set. Show
 * requests are posted to the UI thread, and providers report events back through notify, which
 * dispatches to the callback registered for each integer code.
 */
package com.dalbelio.ads.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class AdManager extends IAdsManager {
	/**
	 * Names a private SharedPreferences file used by getSettingInt and setSettingInt, which is
	 * separate from the default preferences where AdBase keeps points.
	 */
	private static final String VERSION_TYPE	=  "AdManager.VERSION_TYPE";


	public static final String APPLOVIN_MAX	= "applovin_max";
	public static final String CLEVER		= "clever";
	public static final String INTERSTITIAL_COUNTER	= "interstitial_counter";

	private static final String	TAG = "!*** AdManager";


	
	/**
	 * Maps a provider key to a class simple name under com.dalbelio.ads. A key with no entry is
	 * logged and skipped.
	 */
	static Map<String, String> ads_map = new HashMap<String, String>();
	static {
		ads_map.put(APPLOVIN_MAX, "MAXImpl");
		ads_map.put(CLEVER, "CleverImpl");
	}
	
	boolean mAdsConsent								= false;
    private String mFindedLibs					    = "";

    private IAdmobAppOpen m_adMobAppOpen;
	public String getFindedLibs() {
        return mFindedLibs;
    }
	void log(String message) {
		AdBase.log(TAG, message);
	}
	/**
	 * Joins the keys of loaded providers with single spaces; when both load the result is
	 * "applovin_max clever".
	 */
	private void addFindedLibs(String lib){
		if(mFindedLibs.isEmpty() == false){
			mFindedLibs+=" "+lib;
		}else{
			mFindedLibs+=lib;
		}
	}
    /**
     * Resolves the key through ads_map; an unmapped or empty name is logged and reflection is
     * skipped.
     */
    private boolean findAndInitAds(String key){
		log("findAndInitAds: "+key);
		String adsProviderName = ads_map.get(key);
		if(adsProviderName != null && adsProviderName.length() > 0)
			return findAndInitAds(adsProviderName, key);
		log("not found kei ads "+key);
		return false;
	}
	// Loads the provider implementation by reflection, if it is bundled with the app
	private boolean findAndInitAds(String adsProviderName, String key) {
		try {
			// The class must have a public constructor taking (Activity, IAdsManager, Map). A
			// missing class returns false quietly, while a missing constructor or a constructor
			// that throws is logged.
			Constructor<?> cons = Class.forName("com.dalbelio.ads." + adsProviderName).getConstructor(Activity.class, IAdsManager.class, Map.class);
			// Passes this as the listener, so the provider's callbacks reach notify below. Each
			// success overwrites any provider loaded before it.
			m_adProvider = (AdBase)cons.newInstance(mMainActivity, this, mResources);
			addFindedLibs(key);
			return true;
		} catch (ClassNotFoundException e) {
		} catch (Exception e) {
			// getCause is set when the constructor itself threw; for a missing constructor it is
			// null and only the name and " error " are logged.
			Log.e(TAG, "" + adsProviderName + " error " + (e.getCause() != null ? e.getCause().getMessage() : ""));
		}
		return false;
	}


	/**
	 * Stays null until a provider loads; every forwarding method checks it before use.
	 */
	AdBase m_adProvider;

	public AdManager() {
		log("AdManager create");
	}


	Map<String, String> mResources;

	Map<Integer, IAdsManagerCallback> mCallbacks = null;
	Activity mMainActivity = null;
	/**
	 * mCallbacks and mResources must be set before initAdProviders, because providers receive
	 * mResources and may call notify as soon as they are built.
	 */
	@Override
	public void init(final Activity mainActivity, final Map<String, String> resources, final Map<Integer, IAdsManagerCallback> callbacks) {

		mMainActivity = mainActivity;
		mCallbacks = callbacks;
		mResources = resources;
		log("init");
	    initAdProviders();
	}


	/**
	 * Becomes true at the end of initAdProviders even when no provider or AdMob object loaded.
	 */
	Boolean isInit = false;
	private void initAdProviders() {
		log("initAdProviders");

		// The order matters: if both classes are bundled, the CLEVER instance replaces the
		// AppLovin one as m_adProvider, although both keys are recorded in mFindedLibs.
		findAndInitAds(APPLOVIN_MAX);
		findAndInitAds(CLEVER);


		// The app-open id comes from the "adMobAppOpen" resource. If the AdMob class is absent,
		// the exception is logged, m_adMobAppOpen stays null and app-open requests go to the
		// provider.
		String admobAppOpenId = mResources.get("adMobAppOpen");
		if(admobAppOpenId != null && admobAppOpenId.isEmpty() == false){
			log("admobAppOpenId: "+admobAppOpenId);
			try{
				log("try create admob app open ");
				m_adMobAppOpen = (IAdmobAppOpen) Class.forName("com.dalbelio.admob.AdMobAppOpen").newInstance();
				if(m_adMobAppOpen != null){
					m_adMobAppOpen.init(mMainActivity, this, admobAppOpenId);
				}
			} catch (Exception e) {
				log(e.getMessage());
			}
		}else {
			log("admobAppOpenId: not found");
		}

		synchronized (isInit) {
			isInit = true;
		}
	}


	@Override
	public boolean onBackPressed() {
		// A back press before init or without a provider returns false; otherwise the provider's
		// answer is returned.
		synchronized (isInit) {
			if(isInit == false)
				return false;
		}

		if(m_adProvider != null)
			return m_adProvider.onBackPressed();

		return false;
	}


	@Override
	public void onStart(){
		log("onStart");
		synchronized (isInit) {
			if(isInit == false)
				return;
		}
		if(m_adProvider != null)
			m_adProvider.onStart();
	}
	@Override
	public void onResume(){
		log("onResume");
		synchronized (isInit) {
			if(isInit == false)
				return;
		}
		if(m_adProvider != null)
			m_adProvider.onResume();
	}
	@Override
	public void onPause(){
		log("onPause");
		synchronized (isInit) {
			if(isInit == false)
				return;
		}
		if(m_adProvider != null)
			m_adProvider.onPause();
	}
	@Override
	public void onStop(){
		log("onStop");
		synchronized (isInit) {
			if(isInit == false)
				return;
		}
		if(m_adProvider != null)
			m_adProvider.onStop();
	}
	@Override
	public void onDestroy(){
		log("onDestroy");
		synchronized (isInit) {
			if(isInit == false)
				return;
		}
		if(m_adProvider != null)
			m_adProvider.onDestroy();
	}
	
	@Override
	public void showOffer() {
		if(m_adProvider == null)
			return;

		// The null check runs on the caller's thread, and the provider call is posted to the UI
		// thread, so callers may be on any thread.
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run () {
				m_adProvider.showOffer();
			}
		});
	}


    @Override
	public void showInterstitial(final String placement) {
        if(m_adProvider == null)
            return;

        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                m_adProvider.showInterstitial(placement);
            }
        });
	}

	@Override
	public void showReward(final String bonusId, final String placement){
        if(m_adProvider == null)
            return;

        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                m_adProvider.showReward(placement, bonusId);
            }
        });


	}



	@Override
	public void setVisibleBanner(final boolean visible, final String placement){
		if(m_adProvider == null)
			return;

		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run () {
				m_adProvider.setVisibleBanner(visible, placement);
			}
		});
	}



	@Override
	public void showMrec(final boolean visible, final String placement) {
		if(m_adProvider == null)
			return;

		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run () {
				m_adProvider.showMrec(visible, placement);
			}
		});
	}


	@Override
	public void showAppOpen(final String placement) {
        // AdMob app-open wins when present and is called directly on the caller's thread; the
        // provider is used only when there is no AdMob object.
        if(m_adMobAppOpen != null){
            m_adMobAppOpen.showAdIfAvailable(placement);
            return;
        }

        if(m_adProvider == null)
            return;

        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                m_adProvider.showAppOpen(placement);
            }
        });
	}

	@Override
	public int getPoints(String placement){
		synchronized (isInit) {
			if(isInit == false)
				return 0;
		}
		if(m_adProvider != null){
			try{
				return m_adProvider.getPoints();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return 0;
	}

	@Override
	public void spendPoints(String placement){
		synchronized (isInit) {
			if(isInit == false)
				return;
		}
		try{
			if(m_adProvider != null)
				m_adProvider.spendPoints();
			
			
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	
	@Override
	public void notify(int type, final String placement){
		// Looks up the callback by event code, and a code with no registered callback is dropped.
		// For example, a reward end calls notify(3, placement), which then calls
		// mCallbacks.get(3).callback(placement). mCallbacks must be non-null, as init makes it.
		IAdsManagerCallback cb = mCallbacks.get(type);
		if(cb != null)
			cb.callback(placement);
	}
	
	@Override
	public void notify(int type, final String placement, Map<String, Object> data){
		// The three notify overloads pick the matching callback overload: placement only,
		// placement with data, or data only.
		IAdsManagerCallback cb = mCallbacks.get(type);
		if(cb != null)
			cb.callback(placement, data);
		
	}

	@Override
	public void notify(int type, Map<String, Object> data){
		IAdsManagerCallback cb = mCallbacks.get(type);
		if(cb != null)
			cb.callback(data);

	}

	@Override
	public boolean hasBanner(){
		if(m_adProvider != null)
			return m_adProvider.hasLoadedBanner();
		return false;
	}

	@Override
	public boolean hasOffer(){
		if(m_adProvider != null)
			return m_adProvider.hasOffer();
		return false;
	}
	
	@Override
	public boolean hasInterstitial(){
		if(m_adProvider != null)
			return m_adProvider.hasInterstitial();
		return false;
	}
	
	
	@Override
	public boolean hasReward(){
		if(m_adProvider != null)
		    return m_adProvider.hasReward();
		return false;
	}

	@Override
	public boolean hasMrec(){
		if(m_adProvider != null)
			return m_adProvider.hasMrec();
		return false;
	}
	@Override
	public void	 deleteMrec(){
		if(m_adProvider != null)
			m_adProvider.deleteMrec();
	}
	@Override
	public boolean hasAppOpen(){
        if(m_adMobAppOpen != null)
            return m_adMobAppOpen.hasAppOpen();
		if(m_adProvider != null)
			return m_adProvider.hasAppOpen();
		return false;
	}


	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		synchronized (isInit) {
			if(isInit == false)
				return;
		}
		if(m_adProvider != null)
			m_adProvider.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void setConsentStatus(boolean adsConsent) {
		// A consent value set before init is dropped rather than queued, so it has to be sent
		// again after init.
		synchronized (isInit) {
			if(isInit == false)
				return;
		}
		Log.e(TAG, "setConsentStatus");
		mAdsConsent = adsConsent;
		if(m_adProvider != null)
			m_adProvider.setConsentStatus(adsConsent);
	}






	public int getSettingInt(String name, int default_value){
		// Mode 0 opens the VERSION_TYPE file as private to the app; mMainActivity must already be
		// set by init.
		SharedPreferences settings = mMainActivity.getSharedPreferences(VERSION_TYPE, 0);
		return settings.getInt(name, default_value);
	}
	public void setSettingInt(String name, int val){
		SharedPreferences settings = mMainActivity.getSharedPreferences(VERSION_TYPE, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(name, val);
		editor.commit();

	}
	@Override
	public String getPlatformName() {
		// Reports "none" before init or without a provider, whereas the AdBase default is an empty
		// string.
		synchronized (isInit) {
			if(isInit == false)
				return "none";
		}
		if(m_adProvider != null)
			return m_adProvider.getPlatformName();
		return "none";
	}

	@Override
	public int[] getMrecSize() {
		if(m_adProvider != null)
			return m_adProvider.getMrecSize();
		// new int[2] is {0, 0}, which matches the AdBase default, while the IAdsManager base
		// returns null.
		return new int[2];
	}

	@Override
	public int[] getBannerSize() {
        if(m_adProvider != null)
            return m_adProvider.getBannerSize();
		return new int[2];
	}

	@Override
	public String getBannerFormat() {
		if(m_adProvider != null)
			return m_adProvider.getBannerFormat();
		return "";
	}

	@Override
	public float getLoadTime(final String placement) {
		synchronized (isInit) {
			if(isInit == false) return 0;
		}

		// Compares against the literal "APPOPEN", the same text as AdBase.AD_APPOPEN; a null
		// placement throws here. Only that placement is routed to AdMob.
		if(placement.compareTo("APPOPEN") == 0 && m_adMobAppOpen != null)
			return m_adMobAppOpen.getLoadTime();
        if(m_adProvider != null)
            return m_adProvider.getLoadTime(placement);
		return 0;
	}

	@Override
	public String getLastError(final String placement) {
		synchronized (isInit) {
			// Before init this returns a fixed message instead of an empty string, so callers can
			// tell "not ready" apart from "no error".
			if(isInit == false) return "ad manager not ready";
		}
        if(m_adProvider != null)
			return m_adProvider.getLastError(placement);
		return "";
	}

	@Override
	public void animateOut(final String placement) {
		if(m_adProvider != null)
			m_adProvider.animateOut(placement);
	}

	@Override
	public void animateIn(final String placement) {
		if(m_adProvider != null)
			m_adProvider.animateIn(placement);
	}

	@Override
	public void disableAdsBkg(final String bid) {
		if(m_adProvider != null)
			m_adProvider.disableAdsBkg(bid);
	}

	@Override
	public void enableAdsBkg(final String bid) {
		if(m_adProvider != null)
			m_adProvider.enableAdsBkg(bid);
	}

	@Override
	public boolean isBannerVisible() {
		if(m_adProvider != null)
			return m_adProvider.isBannerVisible();
		return false;
	}

	@Override
	public void showDebug() {

	}
}
