/*
 * Wraps the NativeX monetization SDK as an ad provider built on AdBase. The constructor picks the
 * app id and logging mode, then calls onResume, which opens a session and registers the reward
 * listener. A successful session fetches an ad for the fixed placement. The ad-event listener sets
 * m_eventIsAvailable on FETCHED, clears it on DISMISSED and fetches again, so hasOffer tracks
 * whether a fetched ad is waiting. Redeemed rewards are summed and passed to addPoints, which
 * updates the base-class points and notifies the listener.
 */
package com.dalbelio.ads;

import android.app.Activity;

import java.util.List;

import com.dalbelio.iad.IAdsManager;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.reward.Reward;
import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

public class NativeXImpl extends AdBase {
	final private static String TAG = "NativeXImpl";

	private final String m_event  = "Store Open";
	private String m_app_id = "YOUR_NATIVEX_APP_ID";

	boolean m_eventIsAvailable = false;

	public NativeXImpl(Activity context, IAdsManager listener, String _app_id) {
		super(context, listener, "NativeXImpl");

		log("NativeXImpl app_id: " + _app_id);

		// When tested_ID is set, the placeholder id is kept and the supplied one is ignored.
		if (!tested_ID)
			m_app_id = new String(_app_id);

		if (DEBUG)
			MonetizationManager.enableLogging(true);
		else
			MonetizationManager.enableLogging(false);

		// Because the constructor calls onResume, a session is created at construction and again
		// on every later resume.
		onResume();
	}

	@Override
	public void onResume(){
		log("onResume");

		MonetizationManager.createSession(m_context, m_app_id, sessionListener);
		MonetizationManager.setRewardListener(rewardListener);
		log("NativeXImpl:ok");
	}

	@Override
	public void onDestroy(){
		log("onDestroy");

		MonetizationManager.release();
	}

	final SessionListener sessionListener = new SessionListener(){
		@Override
		public void createSessionCompleted(boolean successful, boolean isOfferWallEnabled, String message){
			if (successful){
				log("createSessionCompleted: ok");
				// An ad is fetched only after a successful session, so on failure
				// m_eventIsAvailable stays false and hasOffer returns false.
				MonetizationManager.fetchAd(m_context, m_event, onAdEventV2);
			} else {
				log("Oh no! Something isn't set up correctly - re-read the documentation or ask customer support for help https://selfservice.nativex.com/Help");
			}
		}
	};

	final RewardListener rewardListener = new RewardListener(){
		@Override
		public void onRedeem(RedeemRewardData rewardData) {
			log("onRedeem");

			// Amounts are doubles, summed here and then truncated by the int cast; for example,
			// 2.5 and 1.7 give 4.2, so 4 points are added.
			double totalRewardAmount = 0;
			List<Reward> rewards =  rewardData.getRewards();
			for (Reward reward : rewards) {
				log("Reward: rewardName:" + reward.getRewardName() +
						" rewardId:" + reward.getRewardId() +
						" amount:" + Double.toString(reward.getAmount()));
				totalRewardAmount += reward.getAmount();
			}

			addPoints((int) totalRewardAmount);
		}
	};

	public void adIsNotAvailable(String eventName) {
		log("Ad is not available for placement: " + eventName);
		m_eventIsAvailable = false;
	}

	public void adIsAvailable(String eventName) {
		log("Ad for placement ready: " + eventName);
		m_eventIsAvailable = true;
	}

	final OnAdEventV2 onAdEventV2 = new OnAdEventV2() {
		@Override
		public void onEvent(AdEvent event, AdInfo adInfo, String message){
			log("onEvent: " + event.name() + "   " + message);
			switch (event) {
				case FETCHED:
					adIsAvailable(adInfo.getPlacement());
					break;
				case DISMISSED:
					adIsNotAvailable(adInfo.getPlacement());
					// Fetching the same placement again after a dismissal lets a new FETCHED event
					// make an ad available again.
					MonetizationManager.fetchAd(m_context, adInfo.getPlacement(), onAdEventV2);
					break;
				case ERROR:
					log("Error: " + message);
					break;
				case BEFORE_DISPLAY:
					if (adInfo.willPlayAudio()) {
						m_listener.notify(4, "nativex");
					}
					break;
				default:
					break;
			}
		}
	};

	void addPoints(int points) {
		log("addPoint" + " points:" + points);
		// spendPoints_ runs before addPoints_, and both run even when the summed amount is zero.
		spendPoints_();
		addPoints_(points);

		//for Bonus Video
		if (isBonusVideoHint()) {
			m_listener.notify(3, makeJSON("nativex", "video", points));
		} else
		if (points != 0)
			m_listener.notify(1, "bonus_nativex");
	}

	@Override
	public boolean hasOffer(){
		// Both conditions must hold: the SDK is initialized and a fetched ad has not yet been
		// shown or dismissed.
		return MonetizationManager.isInitialized() && m_eventIsAvailable;
	}
	
	@Override
	public void showOffer(){
		// The flag is cleared before showing, so hasOffer returns false until the next FETCHED
		// event.
		m_eventIsAvailable = false;
		MonetizationManager.showReadyAd(m_context, m_event, onAdEventV2);
	}
}
