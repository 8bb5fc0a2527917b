/*
 * Base for each ad network wrapper. It holds the activity, the manager to notify, a name used both
 * as log tag and preferences key, and an optional uptime timer. The public show*Base methods first
 * store the bonus id in m_bonus and then call the overridable show* hook, so JSON later built by
 * makeJSON carries that bonus. Lifecycle, availability and show hooks default to doing nothing or
 * returning false. Points are kept per AD_NAME in the default SharedPreferences.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalbelio.iad.IAdsManager;

abstract public class AdBase {
	
	static boolean DEBUG =false;

	protected String m_bonus;
	/**
	 * Null unless the four-argument constructor is given true; while null, resstart does nothing
	 * and getMillis returns 0.
	 */
	TimerElapsed timer = null;
	final Activity m_context;
	IAdsManager m_listener;
	boolean isOffer = false;
	String AD_NAME = "";
	boolean tested_ID = false;
	
	void resstart(){
		if (timer != null) timer.resstart();
	}
	
	long getMillis(){
		if (timer != null) return timer.getMillis();
		return 0;
	}
	
    public AdBase(Activity ctx, IAdsManager mng,String name) {
    	m_context = ctx;
    	m_listener = mng;
    	AD_NAME = name;
    	timer = null;
    }

    public AdBase(Activity ctx, IAdsManager mng,String name,boolean timer) {
    	m_context = ctx;
    	m_listener = mng;
    	AD_NAME = name;
    	if(timer){ this.timer = new TimerElapsed();}
    	else this.timer = null;
    }
            
	public boolean onBackPressed(){ return false;};	
	public void onResume(){};
	public void onStart(){};
	public void onPause(){};
	public void onDestroy(){};
	public void onStop(){};
	
	/**
	 * The id is ignored here; the count comes only from the AD_NAME key.
	 */
	public int getPoints(String id){ return getPoints_(); };
	public void spendPoints(String id){ spendPoints_(); };
	
	public void showOffer(){};
	public void showInterstitial(){};
	public void showVideo(){};
	
	public boolean hasOffer(){ return false; };
	public boolean hasInterstitial(){ return false; };
	public boolean hasVideo(){ return false; };
	
	public void showInterstitialBase(String bonus){ m_bonus = bonus; showInterstitial(); };
	public void showOfferBase(String bonus){ m_bonus = bonus; showOffer(); };
	public void showVideoBase(String bonus){ m_bonus = bonus; showVideo(); };
	
	/**
	 * True for exactly "1", "2" or "3", or any value starting "glow:"; e.g. "glow:5" gives true,
	 * while "4" or null gives false.
	 */
	public boolean isBonusVideoHint(){  return m_bonus != null && !m_bonus.isEmpty() &&
			( m_bonus.equals("1") || m_bonus.equals("2") || m_bonus.equals("3") || m_bonus.startsWith("glow:"));}  
	
	/**
	 * Joins the values into a JSON-shaped string with points unquoted;
	 * makeJSON("heyzap","video",0) with m_bonus "2" gives adId heyzap, type video, bonus "2", mana
	 * 0.
	 */
	String makeJSON(String adid, String adtype, String bonus, int points){
		String json ="{ \"adId\" : \"" + adid + "\", "+" \"type\" : \"" + adtype + "\", "+ "\"bonus\" : \"" + bonus + "\", " + "\"mana\" : "+ points +"}";
		return json;
	}
	
	String makeJSON(String adid, String adtype, int points){
		return makeJSON(adid, adtype, m_bonus, points);
	}
	
    private class TimerElapsed{
    	Long timer = 0L;
    	/**
    	 * Until resstart runs, getMillis measures distance from 60000 ms of uptime, so at uptime
    	 * 90000 it returns 30000.
    	 */
    	TimerElapsed(){ timer=60000L; }
    	
    	long getMillis(){
    		long millis_this = SystemClock.uptimeMillis();
    		long out = Math.abs(millis_this-timer);
    		return out;
    	}
    	
    	void resstart(){
    		timer=SystemClock.uptimeMillis();
    	}
    }
    	
// POINT SYSTEM
	void addPoints_(int addpoints){
		// Reads, adds and writes back under the AD_NAME key; commit writes before returning.
		if(m_context!=null){
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(m_context);
			int num = settings.getInt(AD_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			num+=addpoints;
			editor.putInt(AD_NAME, num);			
			editor.commit();	
		}
	}
	
	public int getPoints_() {
		int points_id = 0;
		if(m_context!=null){
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(m_context);
			points_id = settings.getInt(AD_NAME, 0);
			Log.i(AD_NAME,"getPoints "+points_id);
		}
		return points_id;
	}
	
	public void spendPoints_() {
		if(m_context!=null){
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(m_context);
			SharedPreferences.Editor editor = settings.edit();
			// Spending clears the whole balance to zero rather than subtracting an amount.
			editor.putInt(AD_NAME, 0);
			editor.commit();	
		}
	}
	
   void log(String msg){
	    if(DEBUG) {
	    	Log.i("AdManager "+AD_NAME,msg);
	    }
	}
}
