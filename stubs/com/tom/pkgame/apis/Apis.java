/*
 * Stand-in for the game-hall SDK's entry point (com.tom.pkgame), which cannot be had here.
 * It keeps what init is given, hands the game listener an end-of-game callback when a single
 * game starts, and greets with a plain line.
 */
package com.tom.pkgame.apis;

import android.app.Activity;

public class Apis {

	private static Apis instance = null;

	private PKGameListener gameListener = null;
	private GamehallService gamehallService = new GamehallService();
	public int freeCount;
	public String cp, gameId, channelId, version;

	public static synchronized Apis getInstance() {
		if (instance == null) {
			instance = new Apis();
		}
		return instance;
	}

	public void init(Activity activity, int freeCount, String cp, String gameId,
			String channelId, String version) {
		this.freeCount = freeCount;
		this.cp = cp;
		this.gameId = gameId;
		this.channelId = channelId;
		this.version = version;
	}

	public void setGameListener(PKGameListener gameListener) {
		this.gameListener = gameListener;
	}

	public static String getGreet() {
		return "欢迎来到游戏大厅";
	}

	public GamehallService getGamehallService() {
		return gamehallService;
	}

	public void onClientClose() {
		System.out.println("PKGame client closed");
	}

	public class GamehallService {

		/** Starts a single game: the listener is told at once, with a new end-of-game callback. */
		public void startSingleGame(Activity activity) {
			if (gameListener != null) {
				gameListener.onStartGame(new CpInvokeOnGameEnd());
			}
		}
	}
}
