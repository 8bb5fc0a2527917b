/*
 * Debug screen that builds a vertical column of buttons in code. Each button calls the shared
 * GameService with the placement "test_ads", and the reward button also uses the reward name
 * "test". The banner and MREC buttons toggle: the activity tracks whether each should be visible
 * and sends the new state on every tap.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Debug screen: one button for each ad format, shown through GameService.
 */
public class TestAdsActivity extends Activity {
	/**
	 * Visibility is tracked only here. The first tap on either toggle turns false into true and
	 * shows the ad, and the next tap hides it.
	 */
	private boolean mBannerVisible = false;
	private boolean mMrecVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final GameService service = GameService.getInstance();
		addButton(layout, R.string.test_ads_reward, new View.OnClickListener() {
			public void onClick(View view) {
				service.showReward("test", "test_ads");
			}
		});
		addButton(layout, R.string.test_ads_interstitial, new View.OnClickListener() {
			public void onClick(View view) {
				service.showInterstitial("test_ads");
			}
		});
		addButton(layout, R.string.test_ads_app_open, new View.OnClickListener() {
			public void onClick(View view) {
				service.showAppOpen("test_ads");
			}
		});
		addButton(layout, R.string.test_ads_banner, new View.OnClickListener() {
			public void onClick(View view) {
				mBannerVisible = !mBannerVisible;
				service.setVisibleBanner(mBannerVisible, "test_ads");
			}
		});
		addButton(layout, R.string.test_ads_mrec, new View.OnClickListener() {
			public void onClick(View view) {
				mMrecVisible = !mMrecVisible;
				service.setVisibleMrec(mMrecVisible, "test_ads");
			}
		});
		addButton(layout, R.string.test_ads_close, new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		setContentView(layout);
	}

	/**
	 * Buttons are appended in call order, so the layout's children are reward 0, interstitial 1,
	 * app open 2, banner 3, MREC 4 and close 5. AdsTest clicks buttons by these indices.
	 */
	private void addButton(LinearLayout layout, int textId, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(textId);
		button.setOnClickListener(listener);
		layout.addView(button);
	}
}
