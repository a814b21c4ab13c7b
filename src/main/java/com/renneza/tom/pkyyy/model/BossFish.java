/*
 * Drives a large fish sprite that swims in from one screen edge, turns back a limited number of
 * times, can stop to eat another sprite, and then leaves the screen. createBossFish loads six
 * shared animations on first use and places the fish off-screen on the chosen side. Once it is
 * started and resumed, a background thread runs changeStatus, which switches between move, turn
 * and eat animations and adjusts speeds. It then runs changePosition, which moves the fish and
 * detects its exit. Callers use eat, currentEatRect, catchFoodInMouth and foodDead to carry out a
 * feeding exchange.
 */
package com.renneza.tom.pkyyy.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.renneza.game.Animation;
import com.renneza.game.Global;
import com.renneza.game.Orientation;
import com.renneza.game.Sprite;
import com.renneza.tom.pkyyy.R;
import com.renneza.util.Util;

public class BossFish extends Sprite {

	public static enum EntryPoint {Left, Right};
	public static enum Type {Small, Middle, Big};
	
	private static Animation leftToRightMove = null, rightToLeftMove = null;
	private static Animation leftToRightTurn = null, rightToLeftTurn = null;
	private static Animation leftToRightEat = null, rightToLeftEat = null;
	
	public static BossFish createBossFish(EntryPoint entryPoint, Type type) {
		
		PointF position = new PointF();
		
		int width = 130;
		int height =110;
		
		BossFish bossFish = new BossFish(position,width, height);
		
		// The animations are shared by all boss fish and loaded only once
		if(leftToRightMove == null || rightToLeftMove == null || leftToRightTurn == null || rightToLeftTurn == null || leftToRightEat == null || rightToLeftEat == null) {
		
			Bitmap bossfishMove = BitmapFactory.decodeResource(Global.resources, R.drawable.bossfishr2lm, Global.alphaBitmapOps);
			Bitmap[][] bossr2lm = Util.getBitmapSeq(bossfishMove, 10, 1);
			rightToLeftMove = new Animation(bossr2lm[0], Animation.TYPE_CYCLE, Orientation.Left);
			
			// The left-to-right frames are the right-to-left frames mirrored and taken in reverse
			// order, so frame 0 here mirrors the last source frame.
			Bitmap[] bossl2rm = new Bitmap[bossr2lm[0].length];
			for(int i = 0; i < bossl2rm.length; i++)
				bossl2rm[i] = Util.mirrorTrans(bossr2lm[0][bossl2rm.length - 1 - i]);
			leftToRightMove = new Animation(bossl2rm, Animation.TYPE_CYCLE, Orientation.Right);
			
			System.gc(); Thread.yield();
			
			Bitmap bossfishEat = BitmapFactory.decodeResource(Global.resources, R.drawable.bossfishr2le, Global.alphaBitmapOps);
			Bitmap[][] bossr2le = Util.getBitmapSeq(bossfishEat, 10, 1);
			rightToLeftEat = new Animation(bossr2le[0], Animation.TYPE_FORWARD, Orientation.Left);
			Bitmap[] bossl2re = new Bitmap[bossr2le[0].length];
			for(int i = 0; i < bossl2re.length; i++)
				bossl2re[i] = Util.mirrorTrans(bossr2le[0][bossl2re.length - 1 - i]);
			leftToRightEat = new Animation(bossl2re, Animation.TYPE_FORWARD, Orientation.Right);
			
			System.gc(); Thread.yield();
			
			Bitmap bossfishTurn = BitmapFactory.decodeResource(Global.resources, R.drawable.bossfishturn, Global.alphaBitmapOps);
			Bitmap[][] bossturn = Util.getBitmapSeq(bossfishTurn, 10, 1);
			// Both turn directions share one frame array, and the right-to-left turn plays it with
			// the reverse type.
			leftToRightTurn = new Animation(bossturn[0], Animation.TYPE_FORWARD, Orientation.Right);
			rightToLeftTurn = new Animation(bossturn[0], Animation.TYPE_REVERSE, Orientation.Left);
			
			System.gc(); Thread.yield();
		}
		
		System.gc(); Thread.yield();
		switch (entryPoint) {
		case Left:
			bossFish.action = leftToRightMove;
			// Starting one fish width beyond the edge keeps the fish fully off-screen, vertically
			// centred, before it swims in.
			position.set( -width,  Global.screenCenter.y);
			break;
		case Right:
			bossFish.action = rightToLeftMove;
			position.set(Global.screenWidth + width, Global.screenCenter.y);
			break;
		}
		bossFish.frame = bossFish.action.current();
		return bossFish;
	}
	
	private final RectF eatRect = new RectF();
	
	/**
	 * With the factory's width of 130, eatWidth1 is 32, eatWidth2 is 65 and eatHeight2 is 45,
	 * giving a mouth box 33 wide and 45 tall beside the centre.
	 */
	public final int eatWidth1, eatHeight1, eatWidth2, eatHeight2;
	
	private boolean isRun = false, isPause = true, isEat = false;
	private float hSpeed = 0.0f, vSpeed = 0.0f , incHSpeed = 0.0f, incVSpeed = 0.0f;
	private int fpsGene = 20;
	private float left = 50.0f, right = Global.screenWidth - 50, top = 50.0f, bottom =  Global.screenHeight - 100;
	/**
	 * Turns are allowed while wanderCount is at most maxWanderCount, so the default of 2 permits
	 * three turns before the fish may leave.
	 */
	private int wanderCount = 0, maxWanderCount = 2;
	private boolean isOut = false;
	private Sprite food;
	private int foodDeadPoint = 5, foodDeadIndex = 0;
	
	private BossFish(PointF position, int width, int height) {
		
		super(position, width, height, ALIGN_HCENTER | ALIGN_VCENTER);
		
		eatWidth1 = width >> 2; eatHeight1 = 0;
		eatWidth2 = width >> 1; eatHeight2 =(int) ((width >> 1) * 0.7);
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
	public synchronized void start() {
		if(!isRun) {
			isRun = true;
			isPause = true;
			new Thread(new BossFishAction()).start();
		}
	}

	@Override
	public void stop() {
		isRun = false;
	}
	
	public void eat(Sprite food) {
		// Eating is accepted only during a move animation and not while already eating; otherwise
		// the call is ignored and food stays unchanged.
		if((action == leftToRightMove || action == rightToLeftMove) && !isEat) {
			isEat = true;
			this.food = food;
		}
	}
	
	public void setSpeed(float hSpeed, float vSpeed) {
		this.hSpeed = hSpeed;
		this.vSpeed = vSpeed;
	}
	
	public void setMaxWanderCount(int maxWanderCount) {
		this.maxWanderCount = maxWanderCount;
	}
	
	private void changeStatus() {
		
		boolean isChangeSpeedForShark = false;
		
		if(isEat && !(action == leftToRightEat || action == rightToLeftEat)) {			
			if(action.orientation == Orientation.Left)
				action = rightToLeftEat;
			else if(action.orientation == Orientation.Right)
				action = leftToRightEat;
		} else {
			if(action == leftToRightEat) {
				if(action.isFinished()) {
					action.reset();
					action = leftToRightMove;
					isEat = false;
				}
			} else if(action == rightToLeftEat) {
				if(action.isFinished()) {
					action.reset();
					action = rightToLeftMove;
					isEat = false;
				}
			} else if(action == leftToRightMove) {
				if(position.x > right && hSpeed > 0 && wanderCount <= maxWanderCount) {
					action = rightToLeftTurn;
					// Dividing by half the turn's frame count brings hSpeed to zero midway through
					// the turn and to its negation at the end. For example, hSpeed 3 over a
					// ten-step turn gives an increment of -0.6, so the speed reaches 0 after five
					// steps and -3 after ten.
					incHSpeed = -hSpeed / (rightToLeftTurn.frameSize >> 1);
					wanderCount++;
				}
			} else if(action == rightToLeftMove) {
				if(position.x < left && hSpeed < 0 && wanderCount <= maxWanderCount) {
					action = leftToRightTurn;
					incHSpeed = -hSpeed / (leftToRightTurn.frameSize >> 1);
					wanderCount++;
				}
			} else if(action == leftToRightTurn) {
				if(action.isFinished()) {
					action.reset(); action = leftToRightMove;
					// After a turn, a small increment keeps speeding the fish up in its new
					// direction until the cap below holds it near 4.
					incHSpeed = 0.01f;
					// A nearly level fish gets a vertical speed of 0.5 toward the screen's
					// vertical middle; for example, it moves downward when it is in the upper
					// half.
					if(Math.abs(vSpeed) < 0.5) {
						if(position.y < Global.screenHeight >> 1)
							vSpeed = 0.5f;
						else
							vSpeed = -0.5f;
					}
				}

			} else if(action == rightToLeftTurn) {
				if(action.isFinished()) {
					action.reset(); action = rightToLeftMove;
					incHSpeed = -0.01f;
					if(Math.abs(vSpeed) < 0.5) {
						if(position.y < Global.screenHeight >> 1)
							vSpeed = 0.5f;
						else
							vSpeed = -0.5f;
					}
				}				
			}
		}
		
		if((position.y > bottom || position.y < top) && !isChangeSpeedForShark) {
			vSpeed = -vSpeed;
		}
		
		// An increment is skipped only when the speed is already 4 or more in magnitude and the
		// increment points the same way, so speeds stay near 4 and a turn can still slow them.
		if((Math.abs(hSpeed) < 4) || (hSpeed >= 0 && incHSpeed <= 0) || (hSpeed <= 0 && incHSpeed >= 0))
			hSpeed += incHSpeed;
		if((Math.abs(vSpeed) < 4) || (vSpeed >= 0 && incVSpeed <= 0) || (vSpeed <= 0 && incVSpeed >= 0))
			vSpeed += incVSpeed;
	}

	private void changePosition() {
		
		position.set(position.x + hSpeed, position.y + vSpeed);
		
		// The fish counts as gone only after its turns are used up and it is more than two widths
		// past an edge, 260 units for width 130; the thread then ends.
		if(wanderCount > maxWanderCount && (position.x < -(width << 1) || position.x > (Global.screenWidth + (width << 1)))) {
			isRun = false;
			isOut = true;
		}
	}

	public boolean isOut() {
		return isOut;
	}
	
	@Override
	public Orientation getOrientation() {
		return super.getOrientation();
	}

	public boolean isEat() {
		return isEat;
	}

	/**
	 * Returns one shared RectF that each call overwrites; if the orientation is neither Left nor
	 * Right, the previous box is returned unchanged.
	 */
	public RectF currentEatRect() {
		
		if(action.orientation == Orientation.Left) {
			eatRect.set(position.x - eatWidth2, position.y + eatHeight1, position.x - eatWidth1, position.y + eatHeight2);
		} else if(action.orientation == Orientation.Right) {
			eatRect.set(position.x + eatWidth1, position.y + eatHeight1, position.x + eatWidth2, position.y + eatHeight2);
			
		}
		
		return eatRect;
	}
	
	public Sprite currentFood() {
		return food;
	}

	/**
	 * True once the run loop has counted foodDeadPoint (5) unpaused steps since food was set.
	 */
	public boolean catchFoodInMouth() {
		return foodDeadIndex >= foodDeadPoint;
	}

	public void foodDead() {
		food = null;
		foodDeadIndex = 0;
	}
	
	private class BossFishAction implements Runnable {
		
		@Override
		public void run() {
			
			// The status update picks the animation and speeds before the position moves with
			// them, and the frame comes from the animation just chosen.
			while(isRun) {
				if(!isPause) {
					changeStatus();
					changePosition();
					frame = action.next();
					if(food != null)
						foodDeadIndex++;
				}
				Util.sleep(fpsGene);				
			}
		}
	}
}
