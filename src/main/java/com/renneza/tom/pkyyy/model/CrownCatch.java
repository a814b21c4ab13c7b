/*
 * Flies a crown image in a straight line from a start point toward a target, then hides it and
 * asks the game factory to refresh the info bar. The factory loads the shared crown bitmap once,
 * and the constructor derives per-step speeds. A single static thread then moves the crown each
 * tick until it is within 5 units of the target on both axes.
 */
package com.renneza.tom.pkyyy.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.renneza.game.Global;
import com.renneza.game.Sprite;
import com.renneza.tom.pkyyy.R;
import com.renneza.tom.pkyyy.controller.GameFactory;
import com.renneza.util.Util;

public class CrownCatch extends Sprite {

	private static Bitmap crown = null;
	
	public static CrownCatch createCrownCatch(PointF position, PointF dst) {
		if(crown == null) {
			crown = BitmapFactory.decodeResource(Global.resources, R.drawable.crown);
		}
		
		return new CrownCatch(position, dst);		
	}
	
	private boolean isRun = false, isPause = true;
	private int fpsGene = 10;
	private float hSpeed = 0.0f, vSpeed = 0.0f;
	private boolean isOut = false;
	private PointF dst;
	private static Thread crownCatchAction;
	
	/**
	 * The static crown bitmap must already be loaded, as createCrownCatch ensures, because the
	 * sprite size comes from it.
	 */
	public CrownCatch(PointF position, PointF dst) {
		super(position, crown.getWidth(), crown.getHeight(), ALIGN_HCENTER | ALIGN_VCENTER);
		
		this.dst = dst;
		
		// The larger axis moves 10 per step, the other proportionally
		float hd = position.x - dst.x, vd = position.y - dst.y; 
		if(Math.abs(hd) >= Math.abs(vd)) {
			hSpeed = -hd / Math.abs(hd) * 10;
			vSpeed = -vd / Math.abs(hd) * 10;
		} else {
			vSpeed = -vd / Math.abs(vd) * 10;
			hSpeed = -hd / Math.abs(vd) * 10;
		}			
	}
	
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
	public void recycle() {
		
	}

	@Override
	public void resume() {
		isPause = false;
	}

	@Override
	public void start() {
		// The thread reference is static, so only one crown can move at a time, and start is
		// ignored while another crown's thread runs.
		if(!isRun && crownCatchAction == null) {
			isRun = true;
			isPause = true;
			crownCatchAction = new Thread(new CrownCatchAction());
			crownCatchAction.start();
		}
	}

	@Override
	public void stop() {
		isRun = false;
	}
	
	public boolean isOut() {
		return isOut;
	}
	
	private class CrownCatchAction implements Runnable {
		
		@Override
		public void run() {

			while (isRun) {
				
				if (!isPause) {
					position.set(position.x + hSpeed, position.y + vSpeed);
					if(Math.abs(position.x - dst.x) < 5 && Math.abs(position.y - dst.y) < 5) {
						isRun = false;
						frame = null;
						isOut = true;
						GameFactory.getInstance(null).updateInfoBar();
					} else {
						frame = crown;
					}
				}

				Util.sleep(fpsGene);
			}
			
			// Clearing the static reference when the loop ends lets the next crown start.
			crownCatchAction = null;
		}
	}
}
