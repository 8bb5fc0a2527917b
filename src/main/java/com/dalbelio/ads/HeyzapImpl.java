/*
 * Wraps the Heyzap SDK as an AdBase: the constructor starts the SDK, prefetches incentivized,
 * plain video and interstitial ads, and registers one status listener for all three. Availability
 * queries and show calls go straight to the SDK's static ad classes. Before a video or
 * interstitial is shown the manager gets code 4 with "heyzap", and when any ad hides it gets code
 * 3 with JSON built by makeJSON.
 */
package com.dalbelio.ads;

import android.app.Activity;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.VideoAd;
import com.dalbelio.iad.IAdsManager;

public class HeyzapImpl extends AdBase {

	private final static String TAG = "HeyzapImpl";
	private String PUBLISHER_ID = "YOUR_HEYZAP_PUBLISHER_ID";

	private HeyzapAds.OnStatusListener statusListener = new HeyzapAds.OnStatusListener() {

		@Override
		public void onShow(String tag) {
			log("OnStatusListener:onShow " + tag);
		}

		@Override
		public void onClick(String tag) {
			log("OnStatusListener:onClick " + tag);
		}

		@Override
		public void onHide(String tag) {
			log("OnStatusListener:onHide " + tag);
			// Type is always "video" and mana 0, whichever ad hid; bonus is the id last passed to
			// a show*Base call.
			m_listener.notify(3, makeJSON("heyzap","video",0));
		}

		@Override
		public void onFailedToShow(String tag) {
			log("OnStatusListener:onFailedToShow " + tag);
		}

		@Override
		public void onAvailable(String tag) {
			log("OnStatusListener:onAvailable " + tag);
		}

		@Override
		public void onFailedToFetch(String tag) {
			log("OnStatusListener:onFailedToFetch " + tag);
		}

		@Override
		public void onAudioStarted() {
			log("OnStatusListener:onAudioStarted "  );
		}

		@Override
		public void onAudioFinished() {
			log("OnStatusListener:onAudioFinished" );
		}
	};

	public HeyzapImpl(Activity ctx, String pub_id,IAdsManager mng) {
		super(ctx,mng,"HeyzapImpl");
		log("HeyzapImpl ");
		// With tested_ID set, the SDK starts with the test publisher id and opens its test
		// activity; otherwise pub_id is used.
		if(tested_ID) {
			HeyzapAds.start("YOUR_HEYZAP_TEST_PUBLISHER_ID", m_context, 1);
			HeyzapAds.startTestActivity(m_context);
			log("HeyzapImpl tested_ID");
		}else{
			PUBLISHER_ID = pub_id;
			HeyzapAds.start(PUBLISHER_ID, m_context);
			log("HeyzapImpl "+PUBLISHER_ID);
		}
		VideoAd.fetch();
		IncentivizedAd.fetch();
		InterstitialAd.fetch();
		IncentivizedAd.setOnStatusListener(statusListener);
		InterstitialAd.setOnStatusListener(statusListener);
		VideoAd.setOnStatusListener(statusListener);
	}
	
	public boolean onBackPressed() {  
		return HeyzapAds.onBackPressed();
    } 
	
	@Override
	public boolean hasInterstitial() {
		return InterstitialAd.isAvailable();
	}
	
	@Override
	public boolean hasVideo() {
		boolean ret = IncentivizedAd.isAvailable(); 
		log("hasVideo IncentivizedAd ret:"+ret);
		// Incentivized ads take priority; plain video is only checked when none is ready.
		if(!ret){
			ret = VideoAd.isAvailable();
			log("hasVideo VideoAd ret:"+ret);
		}
		return ret;
	}

	@Override
	public void showVideo() {
		log("showVideo");
		// Sent even when neither ad type is available and nothing is displayed.
		m_listener.notify(4,"heyzap");
		if(IncentivizedAd.isAvailable()){
			IncentivizedAd.display(m_context);
		}else if(VideoAd.isAvailable()){
			VideoAd.display(m_context);
		}
	}

	@Override
	public void showInterstitial() {
		log("showInterstitial");
		m_listener.notify(4,"heyzap");
  		InterstitialAd.display(m_context);
	}
}
