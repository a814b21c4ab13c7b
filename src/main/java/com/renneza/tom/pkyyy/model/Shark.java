/*
 * Player sprite that swims with the phone's tilt. Accelerometer readings set its speed, and a
 * thread made by start moves it every fpsGene milliseconds once resume is called. Its three sizes
 * come from sprite sheets cut into ten frames, each frame mirrored for the left-to-right
 * direction. grow switches to the next size, and currentEatRect gives GameFactory the mouth area
 * to test against fish.
 */
package com.renneza.tom.pkyyy.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.renneza.game.Animation;
import com.renneza.game.Global;
import com.renneza.game.Orientation;
import com.renneza.game.Sprite;
import com.renneza.tom.pkyyy.R;
import com.renneza.util.Util;

/**
 * 玩家的小鱼（鲨鱼），随手机倾斜游动，吃鱼长大，共三种大小
 */
public class Shark extends Sprite implements SensorListener {

	/**
	 * One sheet per size; the array's length gives the three sizes and the cap that grow checks.
	 */
	private static final int[] sharkResIds =
			new int[] { R.drawable.shark1r2lm, R.drawable.shark2r2lm, R.drawable.shark3r2lm };
	/** 从右到左游动的图片，每种大小一组 */
	private static Bitmap[][] sharkr2lm = null;
	/** 从左到右游动的图片，由从右到左的图片镜像得到 */
	private static Bitmap[][] sharkl2rm = null;

	public static Shark createShark() {
		if (sharkr2lm == null || sharkl2rm == null) {
			sharkr2lm = new Bitmap[sharkResIds.length][];
			sharkl2rm = new Bitmap[sharkResIds.length][];
			for (int s = 0; s < sharkResIds.length; s++) {
				// Each sheet is cut into 10 columns in one row, and only that row is kept.
				sharkr2lm[s] = Util.getBitmapSeq(BitmapFactory.decodeResource(Global.resources, sharkResIds[s], Global.alphaBitmapOps), 10, 1)[0];
				sharkl2rm[s] = new Bitmap[sharkr2lm[s].length];
				for (int i = 0; i < sharkl2rm[s].length; i++) {
					// Mirrored in reverse order: with 10 frames, left-to-right frame 0 is the
					// mirror of right-to-left frame 9.
					sharkl2rm[s][i] = Util.mirrorTrans(sharkr2lm[s][sharkl2rm[s].length - 1 - i]);
				}
			}
		}
		// Starts in the middle of the screen; position is the frame's top-left corner.
		Bitmap first = sharkr2lm[0][0];
		// Example: a screen centre of (160, 235) and a 40 × 20 frame give a top-left corner of
		// (140, 225).
		PointF position = new PointF(Global.screenCenter.x - (first.getWidth() >> 1),
				Global.screenCenter.y - (first.getHeight() >> 1));
		return new Shark(position, first.getWidth(), first.getHeight());
	}

	/**
	 * Example: an x reading of 12 scales to 6 and is then capped to 5 pixels a step.
	 */
	private static final float speedGene = 0.5f, maxSpeed = 5.0f;

	private Animation leftToRightMove, rightToLeftMove;
	private int size = 0;
	/**
	 * The move thread starts paused and moves nothing until resume.
	 */
	private boolean isRun = false, isPause = true;
	private float hSpeed = 0.0f, vSpeed = 0.0f;
	/**
	 * Milliseconds slept per step, so 20 allows at most 50 moves a second.
	 */
	private int fpsGene = 20;
	/**
	 * Reused, so each currentEatRect call overwrites the rectangle that an earlier call returned.
	 */
	private final RectF eatRect = new RectF();

	private Shark(PointF position, int width, int height) {
		super(position, width, height, ALIGN_LEFT | ALIGN_TOP);
		initAction();
	}

	/** Takes the current size's animations, keeping the way the shark faces. */
	private void initAction() {
		boolean isRight = getOrientation() == Orientation.Right;
		leftToRightMove = new Animation(sharkl2rm[size], Animation.TYPE_CYCLE, Orientation.Right);
		rightToLeftMove = new Animation(sharkr2lm[size], Animation.TYPE_CYCLE, Orientation.Left);
		action = isRight ? leftToRightMove : rightToLeftMove;
		frame = action.current();
	}

	/** 长大一级，已是最大时不变；中心保持不动 */
	public synchronized void grow() {
		if (size < sharkResIds.length - 1) {
			int oldWidth = frame.getWidth(), oldHeight = frame.getHeight();
			size++;
			initAction();
			// Example: growing from 40 × 20 to 60 × 30 shifts the corner by (-10, -5), which keeps
			// the centre still.
			position.offset((oldWidth - frame.getWidth()) / 2f, (oldHeight - frame.getHeight()) / 2f);
		}
	}

	/** 嘴的矩形，在当前朝向的前端 */
	public synchronized RectF currentEatRect() {
		float w = frame.getWidth(), h = frame.getHeight();
		// The mouth covers the middle half of the height and the front quarter of the width. For
		// example, a 40 × 20 frame at (100, 100) facing right gives (130, 105, 140, 115).
		float top = position.y + h / 4, bottom = position.y + h * 3 / 4;
		if (getOrientation() == Orientation.Right) {
			eatRect.set(position.x + w * 3 / 4, top, position.x + w, bottom);
		} else {
			eatRect.set(position.x, top, position.x + w / 4, bottom);
		}
		return eatRect;
	}

	/** One step: faces its way of travel and moves, kept on screen. */
	private synchronized void move() {
		// Zero speed keeps the current animation, so the shark keeps facing its last direction.
		if (hSpeed > 0) {
			action = leftToRightMove;
		} else if (hSpeed < 0) {
			action = rightToLeftMove;
		}
		Bitmap next = action.next();
		// Clamped so the whole next frame stays on screen; e.g. a 320 px screen and a 40 px frame
		// keep x in [0, 280].
		float x = Math.max(0, Math.min(position.x + hSpeed, Global.screenWidth - next.getWidth()));
		float y = Math.max(0, Math.min(position.y + vSpeed, Global.screenHeight - next.getHeight()));
		position.set(x, y);
		frame = next;
	}

	/**
	 * The legacy accelerometer values point toward the ground: tilting the left edge down gives a
	 * negative x and swims left, tilting the top edge down gives a positive y and swims up.
	 */
	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
			// Example: an x reading of -4 gives hSpeed -2 and swims left; a y reading of 4 gives
			// vSpeed -2 and swims up.
			hSpeed = limit(values[SensorManager.DATA_X] * speedGene);
			vSpeed = limit(-values[SensorManager.DATA_Y] * speedGene);
		}
	}

	private static float limit(float speed) {
		return Math.max(-maxSpeed, Math.min(maxSpeed, speed));
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	@Override
	public void start() {
		if (!isRun) {
			isRun = true;
			isPause = true;
			// The isRun check stops a repeated start from making a second thread.
			new Thread(new SharkAction()).start();
		}
	}

	@Override
	public void stop() {
		// The thread sees the flag only after its current sleep, so it can keep running up to
		// fpsGene ms longer.
		isRun = false;
	}

	@Override
	public void resume() {
		isPause = false;
	}

	@Override
	public void pause() {
		isPause = true;
	}

	@Override
	public void recycle() {
	}

	@Override
	protected boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected boolean onTrackballEvent(MotionEvent event) {
		return false;
	}

	private class SharkAction implements Runnable {

		@Override
		public void run() {
			while (isRun) {
				if (!isPause) {
					move();
				}
				// Sleeping while paused as well keeps the loop from spinning.
				Util.sleep(fpsGene);
			}
		}
	}
}
