/*
 * Stand-in for the game-hall SDK's end-of-game callback (com.tom.pkgame), which cannot be had
 * here. It keeps the last score submitted, as the hall's server would receive it.
 */
package com.tom.pkgame.apis;

import android.app.Activity;

public class CpInvokeOnGameEnd {

	private int submittedScore = -1;

	public void submitScore(Activity activity, int score, String extra) {
		submittedScore = score;
	}

	/** The last score submitted, -1 before any. */
	public int getSubmittedScore() {
		return submittedScore;
	}
}
