package com.dalbelio.doodleeverything;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shown when TapTap refuses the player for their age; it can't be dismissed.
 */
public class TapTapDialog extends Dialog {
	public TapTapDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(getContext());
		text.setText(R.string.taptap_age_limit);
		text.setPadding(32, 32, 32, 32);
		setContentView(text);
		// Back and outside taps leave the dialog shown, so the age limit stays in front of the
		// game.
		setCancelable(false);
	}
}
