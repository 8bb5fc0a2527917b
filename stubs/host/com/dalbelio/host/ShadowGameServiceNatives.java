/*
 * Stand-in for the native C++ engine (a host program, not rebuilt): receives every native call of
 * GameService under Robolectric and keeps it in Engine for a run or a test to read.
 */
package com.dalbelio.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.dalbelio.doodleeverything.GameService")
public class ShadowGameServiceNatives {
	@Implementation
	protected static void loadResourceCallback(long opaque, byte[] data, int size) {
		Engine.record("loadResourceCallback", opaque, data, size);
	}

	@Implementation
	protected static void retrievePriceListCallback(boolean success, String priceList, long opaque) {
		Engine.record("retrievePriceListCallback", success, priceList, opaque);
	}

	@Implementation
	protected static void retrievePurchasesCallback(String items, long opaque) {
		Engine.record("retrievePurchasesCallback", items, opaque);
	}

	@Implementation
	protected static void acknowledgeInAppCallback(long opaque, boolean success, String errorMsg) {
		Engine.record("acknowledgeInAppCallback", opaque, success, errorMsg);
	}

	@Implementation
	protected static void buyInAppCallback(long opaque, String receiptString, boolean success, String errorMsg, String inAppId) {
		Engine.record("buyInAppCallback", opaque, receiptString, success, errorMsg, inAppId);
	}

	@Implementation
	protected static void consumeInAppCallback(long opaque, boolean success, String errorMsg) {
		Engine.record("consumeInAppCallback", opaque, success, errorMsg);
	}

	@Implementation
	protected static void buyManaCallbackExternalInAppSystem(long opaque, boolean isBuy) {
		Engine.record("buyManaCallbackExternalInAppSystem", opaque, isBuy);
	}

	@Implementation
	protected static void endShowRewardAdCallback(String bonusId) {
		Engine.record("endShowRewardAdCallback", bonusId);
	}

	@Implementation
	protected static void endShowInterstitialAdCallback(String interstitialId) {
		Engine.record("endShowInterstitialAdCallback", interstitialId);
	}

	@Implementation
	protected static void turnMusicOffCallback() {
		Engine.record("turnMusicOffCallback");
	}

	@Implementation
	protected static void forceCheckBonusCallback(String bonusId) {
		Engine.record("forceCheckBonusCallback", bonusId);
	}

	@Implementation
	protected static void sendAdEventToCPP(String eventID, String pairs) {
		Engine.record("sendAdEventToCPP", eventID, pairs);
	}

	@Implementation
	protected static void sendAdEventExtToCPP(String eventID, String pairs) {
		Engine.record("sendAdEventExtToCPP", eventID, pairs);
	}

	@Implementation
	protected static void sendAdRevenueEventToCPP(String retData) {
		Engine.record("sendAdRevenueEventToCPP", retData);
	}

	@Implementation
	protected static void updateMusicSettingCallback() {
		Engine.record("updateMusicSettingCallback");
	}

	@Implementation
	protected static void onCloseAdsClick() {
		Engine.record("onCloseAdsClick");
	}

	@Implementation
	protected static void onAbTestConfigUpdateCallback(boolean useAbTestGroup, String abTestGroup) {
		Engine.record("onAbTestConfigUpdateCallback", useAbTestGroup, abTestGroup);
	}

	@Implementation
	protected static void onBannerDisplayedCallback(boolean displayed) {
		Engine.record("onBannerDisplayedCallback", displayed);
	}

	@Implementation
	protected static void onMrecDisplayedCallback(boolean displayed) {
		Engine.record("onMrecDisplayedCallback", displayed);
	}

	@Implementation
	protected static void onRemoteConfigUpdateCallback(String updateJson) {
		Engine.record("onRemoteConfigUpdateCallback", updateJson);
	}

	@Implementation
	protected static void sendInAppEventExtToCPP(String fullproductid, String currency, double price) {
		Engine.record("sendInAppEventExtToCPP", fullproductid, currency, price);
	}

	@Implementation
	protected static void pixtelInitCallback(String initcallbackJson) {
		Engine.record("pixtelInitCallback", initcallbackJson);
	}

	@Implementation
	protected static void checkFollowTwitterCallback(long opaque, boolean isFollow, String msg) {
		Engine.record("checkFollowTwitterCallback", opaque, isFollow, msg);
	}

	@Implementation
	protected static void checkLicensingCallback(boolean isLicensed) {
		Engine.record("checkLicensingCallback", isLicensed);
	}

	@Implementation
	protected static void checkLikeFacebookCallback(long opaque, boolean isLike, String msg) {
		Engine.record("checkLikeFacebookCallback", opaque, isLike, msg);
	}

	@Implementation
	protected static void connectFacebookCallback(long opaque, boolean isConnect, String id, String accessToken, String mail) {
		Engine.record("connectFacebookCallback", opaque, isConnect, id, accessToken, mail);
	}

	@Implementation
	protected static void connectToGooglePlusCallback(long opaque, boolean isConnect, String id) {
		Engine.record("connectToGooglePlusCallback", opaque, isConnect, id);
	}

	@Implementation
	protected static void connectToSocialNetworkCallback(long opaque, boolean isConnect) {
		Engine.record("connectToSocialNetworkCallback", opaque, isConnect);
	}

	@Implementation
	protected static void connectTwitterCallback(long opaque, boolean isConnect, String id) {
		Engine.record("connectTwitterCallback", opaque, isConnect, id);
	}

	@Implementation
	protected static void eventAttachListener(String eventName) {
		Engine.record("eventAttachListener", eventName);
	}

	@Implementation
	protected static void eventDetachListener(String eventName) {
		Engine.record("eventDetachListener", eventName);
	}

	@Implementation
	protected static void eventSendToCpp(String eventKey, String eventValue) {
		Engine.record("eventSendToCpp", eventKey, eventValue);
	}

	@Implementation
	protected static boolean isSplashScreenActive() {
		Engine.record("isSplashScreenActive");
		return false;
	}

	@Implementation
	protected static void removeTag(String tag) {
		Engine.record("removeTag", tag);
	}

	@Implementation
	protected static void setTag(String tag) {
		Engine.record("setTag", tag);
	}

	@Implementation
	protected static void shareFacebookCallback(long opaque, boolean isShare) {
		Engine.record("shareFacebookCallback", opaque, isShare);
	}

	@Implementation
	protected static void shareToGooglePlusCallback(long opaque, boolean isShare) {
		Engine.record("shareToGooglePlusCallback", opaque, isShare);
	}

	@Implementation
	protected static void shareTwitterCallback(long opaque, boolean isShare) {
		Engine.record("shareTwitterCallback", opaque, isShare);
	}

	@Implementation
	protected static void videoPlaybackClosedCallback() {
		Engine.record("videoPlaybackClosedCallback");
	}

	@Implementation
	protected static void videoPlaybackEndedCallback() {
		Engine.record("videoPlaybackEndedCallback");
	}

	@Implementation
	protected static void videoPlaybackStartedCallback() {
		Engine.record("videoPlaybackStartedCallback");
	}
}
