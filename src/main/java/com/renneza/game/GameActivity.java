/*
 * Full-screen base activity that, when created, stores the display size, its center and the app
 * Resources in Global's static fields, and swallows the Back key.
 */
package com.renneza.game;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.renneza.tom.pkyyy.view.MyApplication;

public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置为全屏模式
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
	               WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		System.out.println("GameActivity==========");
		//加入Activity管理
		MyApplication.getInstance().addActivity(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Global's screen fields stay 0 and null until this runs.
		Global.screenWidth = dm.widthPixels;
		Global.screenHeight = dm.heightPixels;
		Global.resources = getResources();
		// >> 1 halves each side, so a 1080 x 1920 display gives a center of (540, 960).
		Global.screenCenter = new Point(Global.screenWidth >> 1,
				Global.screenHeight >> 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		// Back is consumed with no action, so it never closes the activity; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isConsumed = true;
		}
		else {
			isConsumed = super.onKeyDown(keyCode, event);
		}

		return isConsumed;
	}
}
