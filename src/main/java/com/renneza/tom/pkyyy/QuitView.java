/*
 * Shows a quit confirmation on a SurfaceView, redrawn by a TutorialThread every 50 ms. A fresh
 * thread is created and started on each surfaceCreated, and surfaceDestroyed stops it and joins
 * it. Each frame, onDraw draws the prompt and two answers, each text twice (white, then red
 * shifted by a pixel). The thread also moves two offsets left by 2 px per frame. A touch-down in
 * the bottom-right corner sends message 1 to the activity's handler. A touch-down in the
 * bottom-left corner notifies Apis that the client is closing and exits the application.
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

import com.renneza.tom.pkyyy.view.MyApplication;
import com.tom.pkgame.apis.Apis;

/** 退出确认 */
public class QuitView extends SurfaceView implements SurfaceHolder.Callback {
	private TutorialThread thread;
	public int Width;
	public int Height;
	Paint paint = new Paint();
	 String familyName = "宋体";
	 Typeface font = Typeface.create(familyName, Typeface.BOLD);
	Bitmap ground;
	/**
	 * Two horizontal offsets 320 px apart, shifted 2 px per frame by the thread and wrapped from
	 * -320 back to 320.
	 */
	int startX_1 = 0;
	int startX_2 = 320;
	MainActivity activity;
	public QuitView(MainActivity activity) {
		super(activity);
		this.activity = activity;
		// 注册回调函数
		getHolder().addCallback(this);
		// 创建一个绘图线程
		thread = new TutorialThread(getHolder(), this);
		ground = BitmapFactory.decodeResource(getResources(),R.drawable.ground);
	}
	/**
	 * 更新背景图片
	 * 
	 * @param canvas
	 */
	public void drawBackground(Canvas canvas) {
		// Decodes ground again on every call, then scales each axis independently to
		// activity.metrics, which must already be set. Aspect ratio is not kept: a 320×480 image
		// on a 480×800 screen gets factors 1.5 and about 1.67.
		ground = BitmapFactory.decodeResource(getResources(),R.drawable.ground);
		// 取得该图片的宽和高
		int w = ground.getWidth();
		int h = ground.getHeight();

		// 取得想要缩放的matrix参数
		int phoneWidth = activity.metrics.widthPixels;
		int phoneHeight = activity.metrics.heightPixels;
		float scaleWidth = (float) phoneWidth / w;
		float scaleHeight = (float) phoneHeight / h;

		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		canvas.drawBitmap(ground, matrix, new Paint());
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Thread starts only once, so each new surface gets its own.
		thread = new TutorialThread(holder, this);
		// 设置循环标志位true
		thread.setFlag(true);
		// 启动线程
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 循环标志位设置false
		boolean retry = true;
		// Stops the loop and then joins, retrying after interruptions until the thread has ended,
		// which takes at most about one 50 ms sleep.
		thread.setFlag(false);
		// 销毁thread线程
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}

	}
	class TutorialThread extends Thread {
		private SurfaceHolder surfaceHolder;
		private QuitView quitView;
		private int span = 50;
		/** 线程的循环标志位 */
		private boolean flag = false;
		/**
		 * 构造函数，用于初始化变量
		 * 
		 * @param surfaceHolder
		 * @param quitView
		 */
		public TutorialThread(SurfaceHolder surfaceHolder, QuitView quitView) {
			this.surfaceHolder = surfaceHolder;
			this.quitView = quitView;
		}

		/**
		 * 设置循环标志位
		 * 
		 * @param flag
		 */
		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		@Override
		public void run() {
			while (flag) {
				Canvas c = null;
				try {
					// 得到当前画布并锁定
					c = surfaceHolder.lockCanvas(null);
					synchronized (surfaceHolder) {
						// 更新状态并在画布上画图
						quitView.onDraw(c);
					}
				} finally {
					// 结束锁定画图，并提交改变。
					if (c != null) {
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
				startX_1 -= 2;
				startX_2 -= 2;
				
				// Both offsets start even and move by 2, so each reaches -320 exactly. startX_1
				// first wraps after 160 frames and startX_2 after 320.
				if (startX_1 == -320) {
					startX_1 = 320;
				}

				if (startX_2 == -320) {
					startX_2 = 320;
				}
				// 让线程休眠span毫秒
				try {
					Thread.sleep(span);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 取字符串的长度
	 * @param paint
	 * @param str
	 * @return
	 */
	public static int getStringWidth(Paint paint, String str) {
		// Sums per-character widths, rounding each one up. For example, two glyphs of 10.2 px give
		// 11 + 11 = 22. A null or empty string returns 0.
		int iRet = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return iRet;
	}
	@Override
	public void onDraw(Canvas canvas) {
		paint.setTypeface(font);
		paint.setTextSize(25);
		Width = canvas.getWidth();
		Height = canvas.getHeight();
		paint.setColor(Color.WHITE);
		// A fixed -60 offset centres the prompt roughly, without measuring it. The red copy drawn
		// 1 px right of the white one gives an outline effect.
		canvas.drawText("是否退出？", canvas.getWidth()/2-60,canvas.getHeight()/2 , paint);
		paint.setColor(Color.RED);
		canvas.drawText("是否退出？", canvas.getWidth()/2-59,canvas.getHeight()/2 , paint);
		
		paint.setColor(Color.WHITE);
		canvas.drawText("否", canvas.getWidth()-40,canvas.getHeight()-10 , paint);
		paint.setColor(Color.RED);
		canvas.drawText("否", canvas.getWidth()-39,canvas.getHeight()-9 , paint);
		paint.setColor(Color.WHITE);
		canvas.drawText("是", 0,canvas.getHeight()-10 , paint);
		paint.setColor(Color.RED);
		canvas.drawText("是", 0,canvas.getHeight()-9 , paint);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			double x = event.getX();
			double y = event.getY();
			// The touch zones are larger than the glyphs: a 100 px square at the bottom-right for
			// 否, and an 80 px square at the bottom-left for 是.
			if (x > Width-100 && x < Width&&y>Height-100&&y<Height) { 
				activity.myHandler.sendEmptyMessage(1);
			}else if(x>0&&x<80&&y>Height-80&&y<Height){
				//退出
				Apis.getInstance().onClientClose();
				MyApplication.getInstance().exit();
			}
	}
		return super.onTouchEvent(event);
	}
}
