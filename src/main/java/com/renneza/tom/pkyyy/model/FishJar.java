/*
 * Wraps a full-screen background image as a Sprite. createFishJar decodes the drawable chosen by
 * BackGround and scales it to Global.screenWidth by Global.screenHeight, then stores it as the
 * frame. The lifecycle and input methods do nothing, and recycle frees the bitmap.
 */
package com.renneza.tom.pkyyy.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.renneza.game.Global;
import com.renneza.game.Sprite;
import com.renneza.tom.pkyyy.R;

/**
 * 鱼缸类，用于加载环境图片
 * 
 */
public class FishJar extends Sprite{

	private FishJar(BackGround backGround) {
		// Covers the whole screen, anchored at its top-left corner.
		super(new PointF(0,0), Global.screenWidth, Global.screenHeight, ALIGN_LEFT | ALIGN_TOP);
		
	}
	
	public static FishJar createFishJar(BackGround backGround){
		Bitmap bg = null;
		switch (backGround) {
		case River:
			Bitmap org = BitmapFactory.decodeResource(Global.resources, R.drawable.river_bg);
			// filter false scales without bilinear filtering.
			bg = Bitmap.createScaledBitmap(org, Global.screenWidth, Global.screenHeight, false);
			break;
		case Sea:
			org = BitmapFactory.decodeResource(Global.resources, R.drawable.sea_bg);
			bg = Bitmap.createScaledBitmap(org, Global.screenWidth, Global.screenHeight, false);
			break;
		case Spole:
			org = BitmapFactory.decodeResource(Global.resources, R.drawable.spole_bg);
			bg = Bitmap.createScaledBitmap(org, Global.screenWidth, Global.screenHeight, false);
			break;
		}
		FishJar fishJar = new FishJar(backGround);
		fishJar.frame = bg;
		return fishJar;
	}
	
	@Override
	public void recycle() {
		// Frees the bitmap's pixels; the jar must not be drawn afterwards.
		frame.recycle();
	}

	@Override
	public void start() {
		
	}

	@Override
	public void stop() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	protected boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected boolean onTrackballEvent(MotionEvent event) {
		return false;
	}

	public enum BackGround{
		River,
		Sea,
		Spole
	}
}
