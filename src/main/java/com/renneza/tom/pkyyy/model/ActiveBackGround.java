/*
 * Builds a looping seven-frame background animation for one of four scene kinds and plays it on
 * its own thread. createActiveBackGround picks the drawable IDs and a base position for the kind,
 * decodes each frame, and scales the position by the global horizontal and vertical factors before
 * calling the private constructor. start launches the frame thread in a paused state, so frames
 * advance only after resume. pause and resume toggle a flag that the thread reads on each pass,
 * and stop ends its loop.
 */
package com.renneza.tom.pkyyy.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.renneza.game.Animation;
import com.renneza.game.Global;
import com.renneza.game.Orientation;
import com.renneza.game.Sprite;
import com.renneza.tom.pkyyy.R;
import com.renneza.util.Util;

public class ActiveBackGround extends Sprite {
	
	public static enum ActiveType { River, Sea, Spole1, Spole2 };
	
	public static ActiveBackGround createActiveBackGround(ActiveType type) {
		
		Bitmap[] frames = new Bitmap[7];
		int[] IDs = new int[frames.length];
		
		int frameWidth = 0, frameHeight = 0;
		float xPos = 0, yPos = 0;
		
		switch(type) {
		case River:
			IDs[0] = R.drawable.river_bg0; IDs[1] = R.drawable.river_bg1;
			IDs[2] = R.drawable.river_bg2; IDs[3] = R.drawable.river_bg3;
			IDs[4] = R.drawable.river_bg4; IDs[5] = R.drawable.river_bg5;
			IDs[6] = R.drawable.river_bg6;
			// Base positions are in unscaled units that the factory multiplies by
			// Global.scaleHGene and Global.scaleVGene, so River's 170 lands at 170 times the
			// horizontal factor.
			xPos = 170; yPos = 0;
			break;
		case Sea:
			IDs[0] = R.drawable.sea_bg0; IDs[1] = R.drawable.sea_bg1;
			IDs[2] = R.drawable.sea_bg2; IDs[3] = R.drawable.sea_bg3;
			IDs[4] = R.drawable.sea_bg4; IDs[5] = R.drawable.sea_bg5;
			IDs[6] = R.drawable.sea_bg6;
			xPos = 240; yPos = 0;
			break;
		case Spole1:
			IDs[0] = R.drawable.spole_bg0; IDs[1] = R.drawable.spole_bg1;
			IDs[2] = R.drawable.spole_bg2; IDs[3] = R.drawable.spole_bg3;
			IDs[4] = R.drawable.spole_bg4; IDs[5] = R.drawable.spole_bg5;
			IDs[6] = R.drawable.spole_bg6;
			xPos = 0; yPos = 48; 
			break;		
		case Spole2:
			IDs[0] = R.drawable.spole_bgo0; IDs[1] = R.drawable.spole_bgo1;
			IDs[2] = R.drawable.spole_bgo2; IDs[3] = R.drawable.spole_bgo3;
			IDs[4] = R.drawable.spole_bgo4; IDs[5] = R.drawable.spole_bgo5;
			IDs[6] = R.drawable.spole_bgo6;
			xPos = 385; yPos = 0;
			break;
		}
		
		for(int i = 0; i < IDs.length; i++) {
			Bitmap org = BitmapFactory.decodeResource(Global.resources,IDs[i]);
			frames[i] = Bitmap.createScaledBitmap(org, org.getWidth(),org.getHeight(), false);
			// The sprite size is taken from the last decoded frame, so all seven frames are
			// expected to share one size.
			frameWidth = frames[i].getWidth(); 
			frameHeight = frames[i].getHeight();
			// createScaledBitmap hands back org itself when the size is unchanged.
			if (frames[i] != org) org.recycle();
		}
		
		return new ActiveBackGround(frameWidth, frameHeight, frames, Global.scaleHGene * xPos, Global.scaleVGene * yPos);
	}
	
	private ActiveBackGround(int width, int height, Bitmap[] frames, float xPos, float yPos) {
		
		super(new PointF(xPos, yPos), width, height, ALIGN_LEFT | ALIGN_TOP);
		
		super.action = 	new Animation(	frames, Animation.TYPE_FORWARD_CYCLE, Orientation.Unknown);		
		super.frame = action.current();
	}
	
	/**
	 * The sprite starts stopped and paused: isRun controls how long the thread lives, and isPause
	 * only controls whether frames advance.
	 */
	private boolean isRun = false, isPause = true;

	/**
	 * Delay between frame steps, passed to Util.sleep on each loop pass.
	 */
	private int fpsGene = 250;

	@Override
	protected boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected boolean onTrackballEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void pause() {
		isPause = true;
	}

	@Override
	public void resume() {
		isPause = false;
	}

	@Override
	public void start() {
		// The guard stops a second start from launching another thread while one is running; after
		// stop, a new start spawns a fresh one.
		if(!isRun) {
			isRun = true;
			isPause = true;
			new Thread(new ActiveBackGroundAction()).start();
		}		
	}

	@Override
	public void stop() {
		isRun = false;
	}

	@Override
	public void recycle() {
		action.recycle();
	}
	
	private class ActiveBackGroundAction implements Runnable {

		@Override
		public void run() {
			while (isRun) {
				if (!isPause) {
					frame = action.next();
				}
				Util.sleep(fpsGene);
			}
		}
	}
}
