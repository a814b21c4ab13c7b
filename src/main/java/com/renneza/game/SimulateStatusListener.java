package com.renneza.game;

import android.app.Activity;

import java.util.List;

/**
 * ***********************************************************************
 * 模拟器状态监听器接口，用于监听模拟器运行状态</br></br>
 * 
 * ***********************************************************************
 */
public interface SimulateStatusListener {

	/**
	 * 状态
	 * 
	 * @param activity
	 *            当前Activity
	 * @param view
	 *            当前View
	 * @param sprites
	 *            精灵列表
	 */
	public void status(Activity activity,SimulateView view,List<Sprite> sprites);
}
