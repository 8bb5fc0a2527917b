/*
 * Single-method callback taking a string message, with four integer codes naming callback kinds.
 */
package com.dalbelio.iad;

public interface IAdsManagerCallback {

	public static int CheckBonus = 1;
	public static int UpdateMusic = 2;
	public static int EndShowAd = 3;
	public static int TurnMusicOff = 4;

	public void callback(String message);
}
