/*
 * Stand-in for the game-hall SDK's listener (com.tom.pkgame), which cannot be had here.
 */
package com.tom.pkgame.apis;

public interface PKGameListener {

	/** The hall lets a single game start; the callback takes the game's score at its end. */
	public void onStartGame(CpInvokeOnGameEnd invoke);
}
