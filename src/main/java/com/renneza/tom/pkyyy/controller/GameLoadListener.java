/*
 * Callback for the end of game loading; StartupActivity answers by opening the fish activity.
 */
package com.renneza.tom.pkyyy.controller;

public interface GameLoadListener
{
	public void gameLoadFinish();
}
