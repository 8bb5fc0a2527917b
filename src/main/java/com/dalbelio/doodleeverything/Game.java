/*
 * Builds the shared GameResource in Application.onCreate, which runs before any activity's
 * onCreate, then sets up the extension libraries and app init.
 */
package com.dalbelio.doodleeverything;

import android.app.Application;

import com.dalbelio.Utils.GameResource;

public class Game extends Application {
	private static GameResource mGameResource;

	public static GameResource getGameResource() {
		return mGameResource;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mGameResource = new GameResource(this);
		GameService.CreateExtendsLibs(this);
		GameService.InitAppInit(this);
	}
}
