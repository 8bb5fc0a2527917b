/*
 * Holds the shared base for one ad provider, which is bound to an Activity, an IAdsManager
 * listener and a name. Subclasses must implement showReward and may override the other show, has,
 * size and lifecycle hooks, which by default do nothing or return false, zero or an empty string.
 * The name is also the key of a points counter in the app's default SharedPreferences: addPoints_
 * adds to it, getPoints_ reads it and spendPoints_ resets it. The public getPoints and spendPoints
 * delegate to these. The end-of-ad callbacks report back to the listener through notify with
 * integer codes.
 */
package com.dalbelio.ads.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.preference.PreferenceManager;
import android.util.Log;

public abstract class AdBase {
	public final Activity 		m_context;
	public IAdsManager 			m_listener = null;
	/**
	 * Returns false for null, for an empty string and for the literal text "null". For example,
	 * valid("null") is false and valid("x") is true. Any exception thrown by the checks also
	 * yields false.
	 */
	public static final boolean valid(String value){
		try{
			if(value == null || value.isEmpty() || value.compareTo("null") == 0)
				return false;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static void log(String TAG, String message) {
	}

	public static void log_force(String TAG, String message) {
	}
	
	public void log(String message){
	}
	
	/**
	 * Set once in the constructor and used both as the log tag and as the preferences key for
	 * points, so two providers built with the same name share one counter.
	 */
	private String AD_NAME;
	public String getName(){
		return AD_NAME;
	}
	/**
	 * These ad type names are static but not final, so any code can reassign them.
	 */
	public static String AD_INTERSTITIAL	= "INTER";
	public static String AD_APPOPEN			= "APPOPEN";
	public static String AD_REWARD			= "REWARDED";
	public static String AD_BANNER			= "BANNER";
	public static String AD_MREC			= "MREC";

	// needt test apiId
	public boolean tested_ID=false;

	public void showDebug()	{}

	static public String MESSAGE_INTERNET_NOT_REACHABILITY = "Internet isn't reachability!";
	/**
	 * t_context may be null; the point methods check for that and then do nothing or return 0.
	 */
	public AdBase(final Activity t_context, final IAdsManager t_listener, final String ad_name) {
		m_context = t_context;
		m_listener = t_listener;
		AD_NAME = ad_name;
	}
	
	/**
	 * AdManager calls this public pair, which forward to the underscored preference-backed
	 * versions below.
	 */
	public int getPoints(){
		return getPoints_();
	}
	
	public void spendPoints(){
		spendPoints_();
	}



	public  String getConsentText(){
		return "";
	}
	/**
	 * The only abstract method, so every provider has to implement it; AdManager passes the
	 * placement first and the bonus id second.
	 */
	abstract public void showReward(final String placement, final String bonusId);
	public boolean hasReward() { return false; }
	public void showOffer() {}
	public boolean hasOffer() { return false; }

	public void showInterstitial(final String placement) {}
	public boolean hasInterstitial() { return false; };
	public void showAppOpen(final String placement) {}
	public boolean hasAppOpen() { return false; };

	public void setVisibleBanner(boolean visible, final String placement){}

	public boolean hasLoadedBanner(){return false;}
	public boolean isBannerVisible(){return false;}
	public void showMrec(boolean visible, final String placement){};
	public boolean hasMrec() { return false; };
	public void deleteMrec(){};


	public void setConsentStatus(boolean val){}
	public void onStart(){}
	public void onStop(){}
	public void onResume(){}
	public void onPause(){}
	public void onDestroy(){}
	public void onActivityResult(int requestCode, int resultCode, Intent data){}
	public boolean onBackPressed(){
		return false;
	}

	
	// 3: reward ad finished
	public void __callback_end_reward(final String placement){
		m_listener.notify(3, placement);
	}
	
	// 4: interstitial ad finished
	public void __callback_end_interstitial(){
		// Sends code 4 with an empty placement, so the callback under key 4 can't tell which
		// placement ended.
		m_listener.notify(4, "");
	}

	
	
	/**
	 * Reads the stored value under AD_NAME (0 if absent), adds p and writes it back with a
	 * blocking commit. For example, stored 5 and p = 3 gives 8. The int sum wraps on overflow.
	 */
	public void	addPoints_(int p){
		if(m_context == null)
			return;
		Log.i(AD_NAME, "addPoints "+p);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(m_context);
		int pp = settings.getInt(AD_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(AD_NAME, pp+p);
		editor.commit();		
	}
	
	/**
	 * Returns 0 both when there is no context and when nothing has been stored yet.
	 */
	public int		getPoints_(){
		if(m_context == null)
			return 0;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(m_context);
		int pp = settings.getInt(AD_NAME, 0);
		Log.i(AD_NAME, "getPoints "+pp);
		return pp;
	}
	
	/**
	 * Resets the counter to zero rather than subtracting, so a stored 8 becomes 0 in one call.
	 */
	public void		spendPoints_(){
		if(m_context == null)
			return;
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(m_context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(AD_NAME, 0);
		editor.commit();		
	}

	public float getLoadTime(final String placement) {
		return 0;
	}



	public  int[] getMrecSize() {
		return new int[]{0,0};
	}
	public  void enableAdsBkg(String bid) {
	}

	public  void disableAdsBkg(String bid) {
	}

	public int[] getBannerSize() {return new int[]{0,0};}

	public  String getPlatformName(){
		return "";
	};

	public  String getBannerFormat(){
		return "";
	};

	public String getLastError(final String placement) { return "";}


	public void animateIn(final String placement){

	}
	public void animateOut(final String placement) {

	}

	/**
	 * Returns true only if an active network exists and offers Wi-Fi, cellular, Ethernet or
	 * Bluetooth transport; any other transport gives false. m_context must be non-null here.
	 */
	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);

		Network network = cm.getActiveNetwork();
		if (network == null) return false;

		NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
		return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
				|| capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
				|| capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
				|| capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));

	}
	
}
