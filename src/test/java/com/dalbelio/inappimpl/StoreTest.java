/*
 * Tests the in-app store reached through GameService. In this host the licence check is refused
 * and the game ends, and without a Play Store prices and buys cannot proceed. Purchases are fed
 * straight into the store's purchasesUpdatedListener, as the billing client would deliver them.
 * Each purchase reaches the engine as a receipt and is kept in the purchase list, in the engine's
 * "inapps" record and in the analytics preferences. Consuming a receipt removes that purchase.
 */
package com.dalbelio.inappimpl;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dalbelio.doodleeverything.GameService;
import com.dalbelio.doodleeverything.GameTestBase;
import com.dalbelio.doodleeverything.JAnalyticsManager;
import com.dalbelio.host.Engine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StoreTest extends GameTestBase {
	/**
	 * The purchase JSON the test feeds in; the second purchase swaps in another product id and
	 * token.
	 */
	private static final String PURCHASE = "{\"orderId\":\"GPA.1\","
			+ "\"productId\":\"mana_pack\",\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"token-1\"}";

	private InAppImpl store() throws Exception {
		// The private mInternalInAppSystem field is read by reflection to reach the listener and
		// buy directly.
		Field field = GameService.class.getDeclaredField("mInternalInAppSystem");
		field.setAccessible(true);
		return (InAppImpl) field.get(service);
	}

	@Test
	public void theLicenceCheckIsRefusedAndEndsTheGame() throws Exception {
		// checkLicensing is private and is invoked by reflection.
		Method check = GameService.class.getDeclaredMethod("checkLicensing");
		check.setAccessible(true);
		check.invoke(service);
		idle();
		// The refused check finishes the activity, sends the engine no checkLicensingCallback and
		// leaves in-app disabled.
		assertTrue(activity.isFinishing());
		assertTrue(Engine.calls("checkLicensingCallback").isEmpty());
		assertFalse(service.isInAppEnabled());
	}

	@Test
	public void withoutAPlayStoreThePriceListIsToWait() throws Exception {
		assertFalse(service.hasInAppSupport());
		service.createInternalInAppSystem();
		assertTrue(service.isInAppEnabled());
		assertNotNull(store());
		service.retrievePriceList("mana_pack,mana_big", 5L);
		// Without a store, the price list fails with an empty object and the caller's opaque
		// value.
		assertArrayEquals(new Object[]{false, "{}", 5L}, engine("retrievePriceListCallback"));
		service.buyInApp("mana_pack", 6L);
		// The buy sends no callback at all, instead of a failure.
		assertTrue(Engine.calls("buyInAppCallback").isEmpty());
	}

	@Test
	public void aPurchaseReachesTheEngineIsKeptAndIsGoneOnceConsumed() throws Exception {
		service.createInternalInAppSystem();
		BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
		// Delivers one OK purchase straight to the listener, with no buy started.
		store().purchasesUpdatedListener.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(PURCHASE, "sig")));

		Object[] bought = engine("buyInAppCallback");
		// The opaque value is 0 because no buy was pending. The success flag is at index 2 and the
		// product id at index 4.
		assertEquals(0L, bought[0]);
		assertEquals(true, bought[2]);
		assertEquals("mana_pack", bought[4]);
		JSONObject receipt = new JSONObject((String) bought[1]);
		// The receipt wraps the original purchase JSON as Data and the signature as Sig.
		assertEquals(PURCHASE, receipt.getString("Data"));
		assertEquals("sig", receipt.getString("Sig"));

		// Each kept purchase is listed with its product name and the same receipt the engine
		// received.
		JSONArray kept = new JSONArray(service.retrievePurchasesJ());
		assertEquals("mana_pack", kept.getJSONObject(0).getString("name"));
		assertEquals(bought[1], kept.getJSONObject(0).getString("receipt"));

		Purchase big = new Purchase(PURCHASE.replace("mana_pack", "mana_big").replace("token-1", "token-2"), "sig");
		store().purchasesUpdatedListener.onPurchasesUpdated(ok, Collections.singletonList(big));
		// the engine's purchase record stays JSON; analytics lists every bought id
		JSONTokener record = new JSONTokener(service.getSharedPreferences("inapps"));
		assertEquals(2, ((JSONObject) record.nextValue()).getJSONArray("inapps").length());
		assertFalse(record.more());
		// The analytics preferences list bought ids comma-joined, in buying order.
		assertEquals("mana_pack,mana_big", activity.getSharedPreferences(JAnalyticsManager.USER_PREFS, 0).getString("inapps", null));

		// Consuming the first receipt forwards the result to the engine and drops that purchase,
		// leaving only mana_big.
		GameService.consumeInAppSend(9L, true, "", (String) bought[1]);
		assertArrayEquals(new Object[]{9L, true, ""}, engine("consumeInAppCallback"));
		assertEquals("mana_big", new JSONArray(service.retrievePurchasesJ()).getJSONObject(0).getString("name"));
	}

	@Test
	public void aCancelledBuyReportsTheCancel() throws Exception {
		service.createInternalInAppSystem();
		// The buy is answered through a callback that forwards the result map to the engine as
		// buyInAppSend would.
		store().buyInApp("mana_pack", 3L, new com.dalbelio.inappsystem.InAppCallback() {
			@Override
			public void callback(java.util.HashMap<String, Object> result) {
				GameService.buyInAppSend((Long) result.get("opaque"), "", (Boolean) result.get("success"), (String) result.get("errorMsg"), "");
			}
		});
		// Without a store, the buy fails with the error message "4".
		assertArrayEquals(new Object[]{3L, "", false, "4", ""}, engine("buyInAppCallback"));
		// With nothing bought, the purchase list is an empty string, not an empty JSON array.
		assertEquals("", service.retrievePurchasesJ());
	}

	@Test
	public void inAppIdsAreCorrectedFromTheAsset() {
		// By the asset's corrections, this id maps to itself both ways and has no bonus.
		assertEquals("mana_pack", service.getFullCorrectedInAppId("mana_pack"));
		assertEquals("mana_pack", service.getFullOriginalInAppId("mana_pack"));
		assertEquals("", service.getBonusForInApp("mana_pack"));
	}
}
