package com.renneza.tom.pkyyy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Splash surface. Its render thread draws the greeting image stretched to the screen, then signals
 * the activity through its handler.
 */
public class SdkView extends SurfaceView implements SurfaceHolder.Callback {
	MainActivity activity;
	Paint paint = new Paint();
	String familyName = "宋体";
	Typeface font = Typeface.create(familyName, Typeface.BOLD);
	Bitmap pkgame_greet;
	private TutorialThread thread;
	public int Width;
	public int Height;

	public SdkView(MainActivity activity) {
		super(activity);
		this.activity = activity;
		getHolder().addCallback(this);
		// 创建线程对象
		this.thread = new TutorialThread(getHolder(), this);
		pkgame_greet = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ground);
	}

	public void drawBackground(Canvas canvas) {
		pkgame_greet = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.pkgame_greet);
		// Each axis is scaled separately, so aspect is not kept: a 320x480 image on a 480x800
		// screen gets 1.5 by about 1.67. The screen size comes from the activity's metrics, not
		// the canvas.
		int w = pkgame_greet.getWidth(), h = pkgame_greet.getHeight();
		int phoneWidth = activity.metrics.widthPixels;
		int phoneHeight = activity.metrics.heightPixels;
		float scaleWidth = ((float) phoneWidth) / w;
		float scaleHeight = ((float) phoneHeight) / h;
		// 按屏幕尺寸缩放位图
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		canvas.drawBitmap(pkgame_greet, matrix, new Paint());
	}

	// 定义内部类描述线程
	class TutorialThread extends Thread {
		private SurfaceHolder surfaceHolder; // 定义句柄
		private SdkView sdkView;
		private int span = 50;// 刷新间隔
		// 加一个标识
		private boolean flag = false;

		// 实现一个构造方法，传入SurfaceHolder对象
		public TutorialThread(SurfaceHolder surfaceHolder, SdkView sdkView) {
			this.surfaceHolder = surfaceHolder;
			this.sdkView = sdkView;
		}

		// 方法，设置标识符
		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		// 重写的run方法
		@Override
		public void run() {
			while (this.flag) {
				Canvas c = null; // 画布
				try {
					// 获取画布的锁，下面对画布内容的修改在unlockCanvasAndPost(c)方法之前
					c = surfaceHolder.lockCanvas(null);
					synchronized (surfaceHolder) {
						sdkView.onDraw(c); // 绘制内容
					}
				} finally {
					// Runs even if onDraw throws, so a locked canvas is always posted.
					if (c != null) {
						// 释放锁
						surfaceHolder.unlockCanvasAndPost(c);
					}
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
		// The flag is cleared and the 3 s sleep in onDraw interrupted before joining, so the loop
		// ends at once. The join retries on interrupt until the thread exits.
		this.thread.setFlag(false);
		this.thread.interrupt();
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
		paint.setTextSize(18);
		// 获取手机屏幕宽度高度
		Width = canvas.getWidth();
		Height = canvas.getHeight();
		// 绘制背景
		drawBackground(canvas);
		// 启动界面显时间
		try {
			// Holds the frame for 3 s while the canvas is locked, then posts message 5 once and
			// ends the loop. A teardown interrupts the sleep, and then nothing is sent.
			Thread.sleep(3000);
			activity.myHandler.sendEmptyMessage(5);
			this.thread.setFlag(false);
		} catch (Exception error) {
		}

	}
}
