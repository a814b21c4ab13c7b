/*
 * Game screen view: a SimulateView built from an activity and a FishActivity, which gets its
 * sprite list through init straight after construction.
 */
package com.renneza.tom.pkyyy.view;

import android.app.Activity;

import com.renneza.game.SimulateView;
import com.renneza.game.Sprite;
import com.renneza.tom.pkyyy.controller.FishActivity;

import java.util.List;

/**
 * 水族馆View，显示一局游戏的精灵
 */
public class AquariumView extends SimulateView {

	public AquariumView(Activity activity, FishActivity fishActivity,
			List<Sprite> sprites) {
		super(activity, fishActivity);
		init(sprites);
	}
}
