/*
 * Wraps the Supersonic mediation SDK's offerwall as an ad provider built on AdBase. The
 * constructor takes the app key and user id, gets the SDK instance, routes SDK logs to Logcat in
 * debug builds, registers the offerwall listener and initializes the offerwall. The pause, resume
 * and destroy methods forward to the SDK with the activity context, guarded against a null agent.
 * When the offerwall credits the user, the listener pushes the total credits through the
 * base-class point methods and notifies the listener. hasOffer and showOffer query and open the
 * offerwall.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.util.Log;

import com.dalbelio.iad.IAdsManager;
import com.supersonic.mediationsdk.logger.LogListener;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.sdk.InterstitialListener;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

public class SupersonicImpl extends AdBase {
	final private static String TAG = "SupersonicImpl";
	
    String m_appKey = "YOUR_SUPERSONIC_APP_KEY";
    String m_appUserId = "Unique_User_Id";
    private Supersonic mMediationAgent;

	public SupersonicImpl(Activity context, IAdsManager listener,
			String appKey, String appUserId) {
		super(context, listener, "SupersonicImpl");

		log("SupersonicImpl " + appKey + "   " + appUserId);

		// When tested_ID is set, the placeholder key and user id are used instead of the
		// arguments.
		if (!tested_ID) {
			m_appKey = appKey;
			m_appUserId = appUserId;
		}

		// The agent comes from the SDK factory, and every later call goes through this one field.
		mMediationAgent = SupersonicFactory.getInstance();

		if (DEBUG) {
			mMediationAgent.setLogListener(new LogListener() {
				@Override
				public void onLog(SupersonicLogger.SupersonicTag supersonicTag, String message, int logLevel) {
					// Every SDK message is logged at error level whatever its logLevel, so debug
					// output shows under the class tag.
					Log.e(TAG, "tag = " + supersonicTag.toString() + " " + message + " level = " + logLevel);
				}
			});
		}
		
		// The listener is registered before initOfferwall so that the init success or failure
		// callbacks reach it.
		mMediationAgent.setOfferwallListener(mOfferwallListener);
		
		mMediationAgent.initOfferwall(m_context, m_appKey, m_appUserId);
	}
	
	@Override
    public void onPause(){
    	log("onPause");
        // The null check keeps lifecycle calls from failing if the factory returned no agent.
        if (mMediationAgent != null) {
        	mMediationAgent.onPause(m_context);
        }
    }
	
	@Override
    public void onResume(){
    	log("onResume");
        if (mMediationAgent != null) {
        	mMediationAgent.onResume(m_context);
        }
    }
	
	@Override
    public void onDestroy(){
    	log("onDestroy");
        if (mMediationAgent != null) {
        	mMediationAgent.release(m_context);
        }
    }
	
	/**
	 * Each callback here only logs its event and any error text.
	 */
	private InterstitialListener mInterstitialListener = new InterstitialListener() {

		@Override
		public void onInterstitialInitSuccess() {
			log("onInterstitialInitSuccess");
		}

		@Override
		public void onInterstitialInitFail(SupersonicError error) {
			log("onInterstitialInitFail : " + error.toString());
		}

		@Override
		public void onInterstitialAvailability(boolean b) {
			log("onInterstitialAvailability : " + b);
		}

		@Override
		public void onInterstitialShowSuccess() {
			log("onInterstitialShowSuccess");
		}

		@Override
		public void onInterstitialShowFail(SupersonicError error) {
			log("onInterstitialShowFail : " + error.toString());
		}

		@Override
		public void onInterstitialAdClicked() {
			log("onInterstitialAdClicked");
		}

		@Override
		public void onInterstitialAdClosed() {
			log("onInterstitialAdClosed");
		}
	};

	private OfferwallListener mOfferwallListener = new OfferwallListener() {

		@Override
		public void onOfferwallInitSuccess() {
			log("onOfferwallInitSuccess");
		}

		@Override
		public void onOfferwallInitFail(SupersonicError error) {
			log("onOfferwallInitFail : " + error.toString());
		}

		@Override
		public void onOfferwallOpened() {
			log("onOfferwallOpened");
		}

		@Override
		public void onOfferwallShowFail(SupersonicError error) {
			log("onOfferwallShowFail : " + error.toString());
		}

		@Override
		public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
			log("onOfferwallAdCredited : " + credits + " ," + totalCredits + " ," + totalCreditsFlag);

            spendPoints_();
			addPoints_(totalCredits);

			// A zero total still updates points but sends no notification.
			if (totalCredits != 0)
				m_listener.notify(1, "supersonic");

			// Returning true acknowledges to the SDK that the credit was handled.
			return true;
		}

		@Override
		public void onGetOfferwallCreditsFail(SupersonicError error) {
			log("onGetOfferwallCreditsFail : " + error.toString());
		}

        @Override
        public void onOfferwallClosed() {
            log("onOfferwallClosed");
        }
	};

	/**
	 * These callbacks only log; the init-failure handler also reads the error code and message.
	 */
	private final RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {

		@Override
		public void onRewardedVideoInitSuccess() {
			log("onRewardedVideoInitSuccess");
		}

		@Override
		public void onRewardedVideoInitFail(SupersonicError error) {
			log("onRewardedVideoInitFail : " + error.toString());
			int ec = error.getErrorCode();
			String msg = error.getErrorMessage();
		}

		@Override
		public void onRewardedVideoAdOpened() {
			log("onRewardedVideoAdOpened");
		}

		@Override
		public void onRewardedVideoAdClosed() {
			log("onRewardedVideoAdClosed");
		}

		@Override
		public void onVideoAvailabilityChanged(boolean b) {
			log("onVideoAvailabilityChanged : " + b);
		}

		@Override
		public void onVideoStart() {
			log("onVideoStart");
		}

		@Override
		public void onVideoEnd() {
			log("onVideoEnd");
		}

		@Override
		public void onRewardedVideoAdRewarded(int i) {
			log("onRewardedVideoAdRewarded : " + i);
		}
	};
	
	@Override
	public boolean hasOffer() {
		// Without an agent there is nothing to show, so no offer is reported.
		if (mMediationAgent == null) {
			return false;
		}
		
		// Otherwise availability is taken directly from the SDK and not cached here.
		return mMediationAgent.isOfferwallAvailable();
	}

	@Override
	public void showOffer() {
		log("showOffer 1");

		// With a null agent showOffer only logs the first message and shows nothing.
		if (mMediationAgent != null) {
			log("showOffer 2");
			mMediationAgent.showOfferwall();
		}
	}
}
