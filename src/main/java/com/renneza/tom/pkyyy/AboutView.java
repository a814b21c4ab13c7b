/*
 * Shows a scrolling background with centred text lines and a back label in the lower right corner,
 * drawn on a SurfaceView by its own thread. Each new surface starts a TutorialThread that calls
 * onDraw about every 50 ms and then moves the two background copies 2 pixels left, wrapping each
 * to 320 at -320. onDraw records the canvas size in Width and Height, and onTouchEvent uses those
 * values to test presses. A press in the bottom-right corner sends message 1 to the activity's
 * handler. surfaceDestroyed clears the thread's flag and waits for the thread to end.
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

public class AboutView extends SurfaceView implements
		SurfaceHolder.Callback
{
	Paint paint = new Paint();

	MainActivity activity;
	Bitmap ground;
	/**
	 * Offsets of the two background copies. They start 320 apart, move by the same step and wrap
	 * at the same point, so the gap between them stays 320.
	 */
	int startX_1 = 0;
	int startX_2 = 320;

	/**
	 * Each onDraw sets these from the canvas. Until the first frame they are 0, which puts the
	 * touch region at negative coordinates.
	 */
	public int Width;
	public int Height;
	String familyName = "宋体";
	Typeface font = Typeface.create(familyName, Typeface.BOLD);

	public AboutView(MainActivity activity)
	{
		super(activity);
		this.activity = activity;
		getHolder().addCallback(this);
		thread = new TutorialThread(getHolder(), this);
		this.ground = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ground);
	}

	/**
	 * Decodes ground again and stretches it to the display size from activity.metrics, scaling
	 * each axis on its own, so the aspect ratio can change. For example, a 320x480 image on a
	 * 720x1280 display scales by 2.25 and about 2.67. It also replaces the ground field that
	 * onDraw draws.
	 */
	public void drawBackground(Canvas canvas)
	{

		ground = BitmapFactory.decodeResource(getResources(),
				R.drawable.ground);
		int w = ground.getWidth();
		int h = ground.getHeight();
		int phoneWidth = activity.metrics.widthPixels;
		int phoneHeight = activity.metrics.heightPixels;
		float scaleWidth = (float) phoneWidth / w;
		float scaleHeight = (float) phoneHeight / h;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		canvas.drawBitmap(ground, matrix, new Paint());
	}

	private TutorialThread thread;

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		// A Thread can be started only once, so each new surface gets a new draw thread.
		thread = new TutorialThread(holder, this);
		thread.setFlag(true);
		thread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Keeps joining until the join succeeds, so an interrupt cannot make the method return
		// while the thread may still be drawing.
		boolean retry = true;
		thread.setFlag(false);
		while (retry)
		{
			try
			{
				thread.join();
				retry = false;
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	/**
	 * Adds each character's width rounded up, and returns 0 for null or empty input. For example,
	 * widths 17.2 and 18.0 give 18 + 18 = 36.
	 */
	public static int getStringWidth(Paint paint, String str)
	{
		int iRet = 0;
		if (str != null && str.length() > 0)
		{
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++)
			{
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return iRet;
	}

	public void onDraw(Canvas canvas)
	{
		paint.setTypeface(font);
		paint.setTextSize(18);
		canvas.drawBitmap(ground, startX_1, 0, paint);
		canvas.drawBitmap(ground, startX_2, 0, paint);
		Width = canvas.getWidth();
		Height = canvas.getHeight();
		paint.setColor(Color.BLACK);
		String[] str = { "游戏关于", "中文名称：摇摇鱼", "应用类型：Andorid单机游戏", "公司名称：示例软件有限公司",
				"客服电话:010-55501234-100", "客服邮箱：service@game.example","免责声明：本游戏的版权归示例网络","股份有限公司所有，游戏中的文字",
				"图片等内容均为游戏版权所有者的","个人态度或立场，中国移动对此不","承担任何法律责任。",
				"版本号：1.0.0 "};
		// Each line is centred by taking half its width from the canvas centre, and each baseline
		// is 30 pixels below the one before, starting at 40. For example, i = 4 sits at y = 160.
		for (int i = 0; i < str.length; i++)
		{

			canvas.drawText(str[i], canvas.getWidth() / 2
					- getStringWidth(paint, str[i]) / 2, 30 * i + 40, paint);
		}
		canvas.drawText("", canvas.getWidth() / 2 - 140,
				canvas.getHeight() / 2, paint);
		canvas.drawText("", canvas.getWidth() / 2 - 140,
				canvas.getHeight() / 2 + 40, paint);
		// The label is drawn white, then red one pixel right and down, so the white copy shows as
		// an edge at the top left.
		paint.setColor(Color.WHITE);
		canvas.drawText("返回", canvas.getWidth() - 40, canvas.getHeight() - 10,
				paint);
		paint.setColor(Color.RED);
		canvas.drawText("返回", canvas.getWidth() - 39, canvas.getHeight() - 9,
				paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			double x = event.getX();
			double y = event.getY();
			// The region is the bottom-right 100x100 square of the last drawn canvas, with
			// exclusive bounds. It holds the back label, and message 1 makes MainActivity show the
			// main menu.
			if (x > Width - 100 && x < Width && y > Height - 100 && y < Height)
			{
				activity.myHandler.sendEmptyMessage(1);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Runs one draw loop per surface: lock, draw, post, advance the enclosing view's offsets, then
	 * sleep.
	 */
	class TutorialThread extends Thread
	{
		private int span = 50;
		private SurfaceHolder surfaceHolder;
		private AboutView aboutView;
		/**
		 * run checks flag once per loop, so after setFlag(false) the current frame and sleep still
		 * finish.
		 */
		private boolean flag = false;

		public TutorialThread(SurfaceHolder surfaceHolder, AboutView aboutView)
		{
			this.surfaceHolder = surfaceHolder;
			this.aboutView = aboutView;
		}

		public void setFlag(boolean flag)
		{
			this.flag = flag;
		}

		public void run()
		{
			while (flag)
			{

				Canvas c = null;
				try
				{
					c = surfaceHolder.lockCanvas(null);
					synchronized (surfaceHolder)
					{
						aboutView.onDraw(c);
					}
				}
				finally
				{
					// The finally block releases the lock even if onDraw throws, and skips the
					// post when lockCanvas returned null.
					if (c != null)
					{
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
				// scroll the two background copies and wrap them around
				startX_1 = startX_1 - 2;
				startX_2 = startX_2 - 2;

				// The == test works because the offsets start at even values and move by 2, so
				// they reach -320 exactly. When startX_1 reaches -320, startX_2 is at 0.
				if (startX_1 == -320)
				{
					startX_1 = 320;
				}
				if (startX_2 == -320)
				{
					startX_2 = 320;
				}

				try
				{
					// Drawing time adds to these 50 ms, so the loop runs at most about 20 frames a
					// second.
					Thread.sleep(span);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
