/*
 * Shows two centred lines of help text over a scrolling background, with a back label in the lower
 * right corner. Each new surface starts a TutorialThread that calls onDraw every 50 ms and then
 * moves the two background copies 2 pixels left, wrapping each to 320 at -320. onDraw stores the
 * canvas size in Width and Height, and onTouchEvent uses those values to check for a press in the
 * bottom-right corner. Such a press sends message 1 to the activity's handler. surfaceDestroyed
 * stops the thread and waits for it.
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

public class HelpView extends SurfaceView implements
		SurfaceHolder.Callback
{
	Paint paint = new Paint();

	MainActivity activity;
	Bitmap ground;
	/**
	 * The two copies start 320 apart and move together, so they stay 320 apart.
	 */
	int startX_1 = 0;
	int startX_2 = 320;

	/**
	 * These hold the last drawn canvas size and stay 0 until the first frame.
	 */
	public int Width;
	public int Height;
	String familyName = "宋体";
	Typeface font = Typeface.create(familyName, Typeface.BOLD);

	public HelpView(MainActivity activity)
	{
		super(activity);
		this.activity = activity;
		getHolder().addCallback(this);
		thread = new TutorialThread(getHolder(), this);
		this.ground = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ground);
	}

	/**
	 * Decodes ground again and stretches it to the display metrics with separate x and y ratios,
	 * so the aspect ratio can change. It also replaces the bitmap that onDraw uses.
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
		// start() can run only once per thread, so each new surface gets a new draw thread.
		thread = new TutorialThread(holder, this);
		thread.setFlag(true);
		thread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// The loop repeats the join after each interrupt, so the method returns only once the draw
		// thread has ended.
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
	 * Rounds each character's width up before adding, and returns 0 for null or empty input. For
	 * example, widths 9.1, 9.1 and 9.0 give 10 + 10 + 9 = 29.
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
		String[] str = { "通过摇晃手机让小鱼移动,", "吃到更多的小鱼获得成长!" };
		// Both lines are centred horizontally, with baselines at height/2 - 40 and 32 pixels
		// lower. For a 533-pixel canvas they sit at 226 and 258.
		canvas.drawText(str[0], canvas.getWidth() / 2
				- getStringWidth(paint, str[0]) / 2, canvas.getHeight() / 2
				- 2 * 20, paint);
		canvas.drawText(str[1], canvas.getWidth() / 2
				- getStringWidth(paint, str[1]) / 2, canvas.getHeight() / 2
				- 2 * 20 + 32, paint);
		// The white label offset one pixel up and left of the red one shows as an edge.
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
			// Exclusive bounds on the bottom-right 100x100 square of the last frame, which covers
			// the back label. Message 1 returns to the main menu.
			if (x > Width - 100 && x < Width && y > Height - 100 && y < Height)
			{
				activity.myHandler.sendEmptyMessage(1);
			}
		}
		return super.onTouchEvent(event);
	}

	class TutorialThread extends Thread
	{
		private int span = 50;
		private SurfaceHolder surfaceHolder;
		private HelpView helpView;
		private boolean flag = false;

		public TutorialThread(SurfaceHolder surfaceHolder, HelpView helpView)
		{
			this.surfaceHolder = surfaceHolder;
			this.helpView = helpView;
		}

		public void setFlag(boolean flag)
		{
			this.flag = flag;
		}

		public void run()
		{
			// run reads flag once per loop, so a stop takes effect after the current frame and
			// sleep.
			while (flag)
			{

				Canvas c = null;
				try
				{
					c = surfaceHolder.lockCanvas(null);
					synchronized (surfaceHolder)
					{
						helpView.onDraw(c);
					}
				}
				finally
				{
					// The finally block posts only a non-null canvas, and posts it even if onDraw
					// throws.
					if (c != null)
					{
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
				// scroll the two background copies and wrap them around
				startX_1 = startX_1 - 2;
				startX_2 = startX_2 - 2;

				// The offsets are even and move by 2, so == -320 is reached exactly.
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
