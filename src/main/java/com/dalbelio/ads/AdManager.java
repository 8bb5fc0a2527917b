/*
 * Routes the game's ad calls to the network wrappers kept in m_ads under the key constants. init
 * stores the activity, resource ids and callback map, then InitAds waits 30 seconds off the UI
 * thread before building, on the UI thread, each wrapper whose ids pass valid, and finally sets
 * isInit. Until then every lifecycle, show, query and points call returns early with false, 0 or
 * no action. Show calls are posted to the UI thread, while queries and points run on the caller's
 * thread. Wrappers report back through notify, which hands the data to the callback registered for
 * that code.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.dalbelio.iad.IAdsManager;
import com.dalbelio.iad.IAdsManagerCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdManager implements IAdsManager {
	
	public static final String ALL = "all";
	public static final String SUPERSONIC = "supersonic";
	public static final String HEYZAP = "heyzap";
	public static final String ADS = "admob";
	public static final String NATIVEX = "nativex";

    private final static String TAG="AdManager";

    private HeyzapImpl m_heyzap = null;
	private NativeXImpl m_nativeX = null;
    private SupersonicImpl m_supersonic = null;

	/**
	 * Keyed by HEYZAP, SUPERSONIC or NATIVEX; a network whose ids are absent or whose constructor
	 * throws gets no entry.
	 */
	Map<String, AdBase> m_ads = new HashMap<String, AdBase>();
	Map<String, String> mResources;
	Map<Integer,IAdsManagerCallback> mCallbacks = null;
	Activity mMainActivity = null;
	volatile Boolean isInit = false;
	
	void log(String msg){
	    if(AdBase.DEBUG) {
	      Log.e(TAG,msg);
	    }
	}
    /**
     * Rejects null, empty and the literal text "null", so a resource set to that string leaves its
     * network unbuilt.
     */
    private boolean valid(String str){
    	try{
    		if( str != null && !str.isEmpty() && str.compareTo("null") != 0 ){
    			return true;
    		} 
    	} catch(Exception E){
    		E.printStackTrace();
    	}
		return false;
    }

	@Override
	public void init(Activity activity, Map<String, String> resources, Map<Integer,IAdsManagerCallback> callbacks ) {
		mMainActivity = activity;
		mCallbacks = callbacks;
		mResources = resources;
		Log.e("AdManager", "init");
		// Returns at once; the networks are only created about 30 seconds later.
		new InitAds().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	// Waits in the background, then creates the ad networks on the UI thread
	class InitAds extends AsyncTask<Runnable, Void, Void> {
        protected Void doInBackground( final Runnable...runnables) {
        	// Fixed delay before the ad networks are created
        	Log.e(TAG, "start init ads wait");
        	try {
				Thread.sleep(30000);
			} catch (InterruptedException e2) {
					e2.printStackTrace();
			}
        	Log.e(TAG, "start init ads");
        	// Network objects are built on the UI thread. m_ads is filled here and read from
        	// callers' threads once the volatile isInit flag is seen set.
        	mMainActivity.runOnUiThread(new Runnable(){
        	    public void run(){
        	    	// The null checks keep a second InitAds run from building a wrapper again.
        	    	if( m_heyzap == null ) {
        				String id = mResources.get("heyzap_id");
        				if( valid(id) ){
        					Log.e(TAG, "heyzap_start");
        					try {
        						m_heyzap = new HeyzapImpl(mMainActivity, id, AdManager.this);
        						m_ads.put(HEYZAP, (AdBase)m_heyzap);
        					} catch(Exception e1) {e1.printStackTrace();}
        					Log.e(TAG, "heyzap_end");
        				}
        			}
        	    	
        	    	// SUPERSONIC -start
        			if( m_supersonic == null ){
        				String app_id=mResources.get("supersonic_app_id");
        				String user_id=mResources.get("supersonic_app_user_id");

        				// Both ids must be valid; one alone builds nothing.
        				if( valid(app_id) && valid(user_id) ){
        					try{
        						m_supersonic = new SupersonicImpl(mMainActivity,AdManager.this,app_id,user_id);
        						m_ads.put(SUPERSONIC, (AdBase)m_supersonic);
        					}catch(Exception e1){ e1.printStackTrace();}
        				}	
        			}
        			// SUPERSONIC - end

        			// NATIVEX - start 
        			if( m_nativeX == null ){
        				String app_id=mResources.get("nativex_app_id");
        				if( valid(app_id) ){
        					try{
                                    m_nativeX = new NativeXImpl(mMainActivity,AdManager.this,app_id);
        						m_ads.put(NATIVEX, (AdBase)m_nativeX);
        					}catch(Exception e1){ e1.printStackTrace();}
        				}		
        			}
        	    	
        			// NATIVEX - end
        			Log.e(TAG, "end_init_ads");
                    // Set last, after every put, so a caller that sees it set reads the filled
                    // map.
                    synchronized (isInit) {
                        AdManager.this.isInit = true;
                    }
        	    }
        	});

           return null;
        }

   }
	
	@Override
	public boolean onBackPressed() {
		log("onBackPressed");
        // Every public entry checks isInit first, so nothing touches m_ads while the background
        // setup may still be filling it.
        synchronized (isInit) {
            if (!isInit) return false;
        }
		boolean ret = false;
		for (Map.Entry<String, AdBase> ads  : m_ads.entrySet() ) {
			try{
				// Stops at the first wrapper that consumes the press; HashMap iteration order
				// decides which is asked first.
				if(ads.getValue().onBackPressed()){ ret = true; break; }
			} catch(Exception e){ e.printStackTrace(); }
		}
		return ret;
	}
	
	@Override
	public void onStart() {
		log("onStart");
        synchronized (isInit) {
            if (!isInit) return;
        }
		for (Map.Entry<String, AdBase> ads  : m_ads.entrySet() ) {
			try{
				ads.getValue().onStart();
			} catch(Exception e){ e.printStackTrace(); }
		}
	}

	@Override
	public void onResume() {
		log("onResume");
        synchronized (isInit) {
            if (!isInit) return;
        }
		for (Map.Entry<String, AdBase> ads  : m_ads.entrySet() ) {
			try{
				ads.getValue().onResume();
			} catch(Exception e){ e.printStackTrace(); }
		}
	}

	@Override
	public void onPause() {
		log("onPause");
        synchronized (isInit) {
            if (!isInit) return;
        }
		for (Map.Entry<String, AdBase> ads  : m_ads.entrySet() ) {
			try{
				ads.getValue().onPause();
			} catch(Exception e){ e.printStackTrace(); }
		}
	}

	@Override
	public void onStop() {
		log("onStop");
        synchronized (isInit) {
            if (!isInit) return;
        }
		for (Map.Entry<String, AdBase> ads  : m_ads.entrySet() ) {
			try{
				ads.getValue().onStop();
			} catch(Exception e){ e.printStackTrace(); }
		}
	}

	@Override
	public void onDestroy() {
		log("onDestroy");
        synchronized (isInit) {
            if (!isInit) return;
        }
		for (Map.Entry<String, AdBase> ads  : m_ads.entrySet() ) {
			try{
				ads.getValue().onDestroy();
			} catch(Exception e){ e.printStackTrace(); }
		}	
	}
	
	@Override
	public void showOffer(final String ad, final String bonusId){
		log("showAd : "+ ad + " : " + bonusId);
        synchronized (isInit) {
            if (!isInit) return;
        }
	    mMainActivity.runOnUiThread(new Runnable() {
				public void run() {
					// "all" matches case-insensitively and shows the first wrapper that has an
					// offer, in HashMap order; any other value must equal a key exactly, and an
					// unknown key shows nothing.
					if (ad.toLowerCase().compareTo(ALL) == 0) {
						for (Map.Entry<String, AdBase> ads  : m_ads.entrySet() ) {
							try{
								if(ads.getValue().hasOffer()){ 
								ads.getValue().showOfferBase(bonusId);
									break;   
								}
							} catch(Exception e){ e.printStackTrace(); }	
						}
					} else {
						AdBase a  = m_ads.get(ad); 
						if(a!=null){ 
							try{
								a.showOfferBase(bonusId);
							} catch(Exception e){ e.printStackTrace(); }	
						}
					}					
		        }});

	}

	@Override
	public void showInterstitial(final String ad, final String bonusId){
		log("showInterstitial : "+ ad + " : " + bonusId);
        synchronized (isInit) {
            if (!isInit) return;
        }
	    mMainActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (ad.toLowerCase().compareTo(ALL) == 0) {
						for (Map.Entry<String, AdBase> ads  : m_ads.entrySet() ) {
							try{
								if(ads.getValue().hasInterstitial()){ 
								ads.getValue().showInterstitialBase(bonusId);
									break;   
								}
							} catch(Exception e){ e.printStackTrace(); }	
						}
					} else {
						AdBase a  = m_ads.get(ad); 
						if(a!=null){ 
							try{
								a.showInterstitialBase(bonusId);
							} catch(Exception e){ e.printStackTrace(); }	
						}
					}					
		        }});
	}

	@Override
	public void showVideo(final String ad, final String bonusId){
		log("showInterstitial : "+ ad + " : " + bonusId);
        synchronized (isInit) {
            if (!isInit) return;
        }
	    mMainActivity.runOnUiThread(new Runnable() {
				public void run() {
					// The ad argument is not used: video always goes to the Heyzap wrapper, if it
					// was built.
					AdBase a  = m_ads.get(HEYZAP); 
					if(a!=null){ 
						try{
							a.showVideoBase(bonusId);
						} catch(Exception e){ e.printStackTrace(); }	
					}					
					
		        }});
	}

	@Override
	public int getPoints(final String adId, final String bonusId) {
		log("getPoints:"+ bonusId);
        synchronized (isInit) {
            if (!isInit) return 0;
        }
		int ret = 0; ;
		AdBase a  = m_ads.get(adId); 
			
		if(a!=null) {
			try {
				// bonusId is passed as the id; AdBase's default ignores it and returns the count
				// saved under the wrapper's AD_NAME.
				ret = a.getPoints(bonusId);
			} catch(Exception e){ e.printStackTrace(); }
		}else{
			log("getPoints:"+ bonusId + " is null" ); 
		}
		 
		return ret;

	}

	@Override
	public void spendPoints(final String adId, final String bonusId) {
		log("spendPoints"+ bonusId); 
        synchronized (isInit) {
            if (!isInit) return;
        }
		AdBase a  = m_ads.get(adId); 
		if(a!=null){ 
			try{
				// AdBase's default resets the stored count for that wrapper to zero.
				a.spendPoints(bonusId); 
			}catch(Exception e){ e.printStackTrace(); }
		}  					

	}

	@Override
	public void notify(int i, String data) {
		// Codes 1 to 4 only get debug labels here; the callback lookup below runs for any code,
		// even before isInit is set.
		if(AdBase.DEBUG){
			switch (i) {
			case 1:
				log("notify FORCE_CHECK_BONUS data="+data);
				break;
			case 2:
				log("notify force update music settings data="+data);
				break;
			case 3:
				log("notify end show ad data="+data);
				break;
			case 4:
				log("notify turn music off data="+data);
				break;
			}
		}
		// With no callback registered for the code, the data is dropped.
		IAdsManagerCallback calback = mCallbacks.get(i);
		if(calback != null ) { calback.callback(data); }
	}

	@Override
	public boolean hasOffer(String ad) {
		log("hasOffer "+ad);
        synchronized (isInit) {
            if (!isInit) return false;
        }
		// Same "all" rule as the show methods: true if any wrapper has an offer, and a wrapper
		// that throws is skipped.
		if (ad.toLowerCase().compareTo(ALL) == 0) {
			for (Map.Entry<String, AdBase> ads  : m_ads.entrySet() ) {
				try{
					if(ads.getValue().hasOffer()){ return true;} 
				} catch(Exception e){ e.printStackTrace(); }	
			}
			return false;
		}
		
		boolean ret = false;
		AdBase a  = m_ads.get(ad); 
		if(a!=null) {
			try{
				ret = a.hasOffer();
			} catch(Exception e){ e.printStackTrace(); }
		}
		 
		return ret;

	}

	@Override
	public boolean hasInterstitial(String ad) {
		log("hasInterstitial "+ad);
        synchronized (isInit) {
            if (!isInit) return false;
        }
		if (ad.toLowerCase().compareTo(ALL) == 0) {
			for (Map.Entry<String, AdBase> ads  : m_ads.entrySet() ) {
				try{
					if(ads.getValue().hasInterstitial()){ return true;} 
				} catch(Exception e){ e.printStackTrace(); }	
			}
			return false;
		}
		
		boolean ret = false;
		AdBase a  = m_ads.get(ad); 
		if(a!=null) {
			try{
				ret = a.hasInterstitial();
			} catch(Exception e){ e.printStackTrace(); }
		}
		 
		return ret;

	}

	@Override
	public boolean hasVideo(String ad) {
		log("hasVideoExact "+ad);
        synchronized (isInit) {
            if (!isInit) return false;
        }
		boolean ret = false;
		// Like showVideo, only the Heyzap entry is asked whatever ad names, and an exception from
		// it reaches the caller.
		AdBase a  = m_ads.get(HEYZAP); 
		if(a!=null) {
			ret = a.hasVideo();
		}
		return ret;
	}
}
