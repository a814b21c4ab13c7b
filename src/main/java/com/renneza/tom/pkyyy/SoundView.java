/*
 * Shows a prompt asking whether to turn on sound effects, over a background that scrolls left, and
 * records the answer. A thread started in surfaceCreated locks the canvas, calls onDraw, moves the
 * two background copies 2 pixels left and sleeps 50 ms, repeating until surfaceDestroyed clears
 * its flag and joins it. onDraw also stores the canvas size in Width and Height, which
 * onTouchEvent uses to find the tap areas. A tap in the bottom-left or bottom-right 100-pixel
 * square sets SimulateView.isSoundOn and sends message 2 to the activity's handler.
 */
package com.renneza.tom.pkyyy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renneza.game.SimulateView;

public class SoundView extends SurfaceView implements SurfaceHolder.Callback {
	MainActivity activity;
	Paint paint = new Paint();
	String familyName = "宋体";
	Typeface font = Typeface.create(familyName, Typeface.BOLD);
	Bitmap ground;
	private TutorialThread thread;
	public int Width;
	public int Height;

	public SoundView(MainActivity activity) {
		super(activity);
		this.activity = activity;
		getHolder().addCallback(this);
		// 创建线程对象
		this.thread = new TutorialThread(getHolder(), this);
		ground = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ground);
	}

	public void drawBackground(Canvas canvas) {
		ground = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ground);
		int w = ground.getWidth(), h = ground.getHeight();
		int phoneWidth = activity.metrics.widthPixels;
		int phoneHeight = activity.metrics.heightPixels;
		// The scale stretches the bitmap to the full screen in each direction separately, so a
		// 320-wide bitmap on a 480-pixel screen gets a factor of 1.5.
		float scaleWidth = ((float) phoneWidth) / w;
		float scaleHeight = ((float) phoneHeight) / h;
		// 按屏幕尺寸缩放位图
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		canvas.drawBitmap(ground, matrix, new Paint());
	}

	/**
	 * Left edges of the two background copies; the drawing thread changes them after each frame
	 * and onDraw reads them for the next one.
	 */
	int startX_1 = 0;
	int startX_2 = 320;

	// 定义内部类描述线程
	class TutorialThread extends Thread {
		private SurfaceHolder surfaceHolder; // 定义句柄
		private SoundView soundView;
		private int span = 50;// 刷新间隔
		// 加一个标识
		private boolean flag = false;

		// 实现一个构造方法，传入SurfaceHolder对象
		public TutorialThread(SurfaceHolder surfaceHolder, SoundView soundView) {
			this.surfaceHolder = surfaceHolder;
			this.soundView = soundView;
		}

		// 方法，设置标识符
		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		// 重写的run方法
		@Override
		public void run() {
			// The flag is checked once per pass, so clearing it ends the loop only after the
			// current frame and sleep.
			while (this.flag) {
				Canvas c = null; // 画布
				try {
					// 获取画布的锁，下面对画布内容的修改在unlockCanvasAndPost(c)方法之前
					c = surfaceHolder.lockCanvas(null);
					synchronized (surfaceHolder) {
						soundView.onDraw(c); // 绘制内容
					}
				} finally {
					// The canvas is posted only when the lock succeeded, and posting is what makes
					// the frame visible.
					if (c != null) {
						// 释放锁
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
				startX_1 -= 2;
				startX_2 -= 2;
				// The wrap test is exact equality, so the start values and the step must land on
				// -320; from 0 that takes 160 frames. The copies stay 320 apart: when startX_1
				// reaches -320, startX_2 is 0.
				if (startX_1 == -320) {
					startX_1 = 320;
				}

				if (startX_2 == -320) {
					startX_2 = 320;
				}

				try {
					// 睡眠50毫秒
					Thread.sleep(span);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Thread starts only once, so each new surface gets its own.
		this.thread = new TutorialThread(holder, this);
		// 更改标识符
		this.thread.setFlag(true);
		// 启动线程
		this.thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// The thread is not interrupted, so the join can wait through the rest of one frame and
		// its 50 ms sleep.
		this.thread.setFlag(false);
		while (retry) {
			try {
				this.thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}

		}
	}

	// 绘图
	@Override
	public void onDraw(Canvas canvas) {
		paint.setTypeface(font);
		paint.setTextSize(22);
		// The background is drawn at its own size, not scaled, at the two scrolling offsets.
		canvas.drawBitmap(ground, startX_1, 0, paint);
		canvas.drawBitmap(ground, startX_2, 0, paint);
		// 获取手机屏幕宽度高度
		Width = canvas.getWidth();
		Height = canvas.getHeight();
		// 绘制提示文字
		paint.setColor(Color.BLACK);
		canvas.drawText("是否开启音效？", canvas.getWidth() / 2 - 60,
				canvas.getHeight() / 2 - 40, paint);
		// 绘制右下角否按钮
		paint.setColor(Color.WHITE);
		// Each label is drawn in white and then in red one pixel up and left, which leaves a white
		// edge like a shadow.
		canvas.drawText("否", canvas.getWidth() - 30, canvas.getHeight() - 10,
				paint);
		paint.setColor(Color.RED);
		canvas.drawText("否", canvas.getWidth() - 29, canvas.getHeight() - 9,
				paint);
		// 绘制左下角是按钮
		paint.setColor(Color.WHITE);
		canvas.drawText("是", 20, canvas.getHeight() - 10, paint);
		paint.setColor(Color.RED);
		canvas.drawText("是", 19, canvas.getHeight() - 9, paint);
	}

	/**
	 * 触屏响应方法
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// down动作
		if (action == MotionEvent.ACTION_DOWN) {
			double x = event.getX();
			double y = event.getY();
			// Width and Height stay 0 until the first frame, so both tests need a negative x or y
			// and no tap can match before then.
			if (x > Width - 100 && x < Width && y > Height - 100
					&& y < Height) {
				SimulateView.isSoundOn = false;
				activity.myHandler.sendEmptyMessage(2);
			} else if (x > 0 && x < 100 && y > Height - 100 && y < Height) {
				SimulateView.isSoundOn = true;
				activity.myHandler.sendEmptyMessage(2);
			}
		}
		return super.onTouchEvent(event);
	}
}
