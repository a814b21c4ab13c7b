/*
 * Application object that keeps the activities registered through addActivity and finishes them
 * all in exit.
 */
package com.renneza.tom.pkyyy.view;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用类，管理所有打开的Activity，退出时逐个关闭
 */
public class MyApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static MyApplication instance = null;

	private List<Activity> activities = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 加入Activity管理
	 */
	public void addActivity(Activity activity) {
		// An activity already in the list, as judged by equals, is not added twice.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 关闭所有Activity；进程由系统结束
	 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
