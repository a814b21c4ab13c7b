/*
 * Shows a splash image, then hands off to the next screen. surfaceCreated starts two new threads:
 * TutorialThread calls onDraw every 100 ms, and LogoViewThread changes status from 1 to 2 after
 * 2500 ms. status is the only state the two threads share. When onDraw sees status 2, it sends
 * message 5, which MainActivity maps to the sound view, and sets status 3 so the message is sent
 * one time. surfaceDestroyed clears both flags and waits for the draw thread.
 */
package com.renneza.tom.pkyyy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class LogoView extends SurfaceView implements
		SurfaceHolder.Callback
{
	public static int Width = 320;
	public static int Height = 533;
	MainActivity main;
	MainActivity activity;
	Paint paint;
	Paint paint2;

	Bitmap imageLogo_2;
	Bitmap ilogo;
	Bitmap background;
	Bitmap pkgame_greet;
	/**
	 * The draw thread and LogoViewThread both write this value. At 1 the splash shows, 2 means the
	 * time is up, and 3 means the handoff has been sent.
	 */
	int status = 1;
	int alpha = 255;
	int backgroundY = -200;
	int background2Y = -550;
	String familyName = "宋体";
	Typeface font = Typeface.create(familyName, Typeface.BOLD);

	public LogoView(MainActivity activity)
	{
		super(activity);
		this.activity = activity;
		getHolder().addCallback(this);
		thread = new TutorialThread(getHolder(), this);
		logoViewThread = new LogoViewThread(this);
		initBitmap();
	}

	/**
	 * Decodes pkgame_greet again and scales it by the display size over background's size. Both
	 * bitmaps come from the same resource, so their sizes match.
	 */
	public void drawBackground(Canvas canvas)
	{
		pkgame_greet = BitmapFactory.decodeResource(getResources(),
				R.drawable.pkgame_greet);
		int w = background.getWidth();
		int h = background.getHeight();
		int phoneWidth = activity.metrics.widthPixels;
		int phoneHeight = activity.metrics.heightPixels;
		float scaleWidth = (float) phoneWidth / w;
		float scaleHeight = (float) phoneHeight / h;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		canvas.drawBitmap(pkgame_greet, matrix, new Paint());
	}

	/**
	 * The constructor calls this before any frame, because onDraw needs paint and background.
	 */
	public void initBitmap()
	{
		paint = new Paint();
		paint2 = new Paint();
		background = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.pkgame_greet);
		ilogo = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.imagelo);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		paint.setTypeface(font);
		paint.setTextSize(18);
		// Clears to white every frame, so statuses 2 and 3 show a plain white screen.
		canvas.drawColor(Color.WHITE);
		if (status == 1)
		{
			// The splash is drawn at its own size from the top-left corner, without scaling.
			canvas.drawBitmap(background, 0, 0, paint);
		}
		else if (status == 2)
		{
			// Sent once: status moves on to 3, which LogoViewThread leaves unchanged.
			activity.myHandler.sendEmptyMessage(5);
			status = 3;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Two threads: one draws every 100 ms, the other drives status through its timed steps.
		// A Thread starts only once, so each new surface gets new ones.
		thread = new TutorialThread(holder, this);
		logoViewThread = new LogoViewThread(this);
		thread.setFlag(true);
		thread.start();
		logoViewThread.setFlag(true);
		logoViewThread.start();
	}

	private LogoViewThread logoViewThread;
	private TutorialThread thread;

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// The status thread gets only the stop signal. It leaves its loop after its current sleep,
		// and its own flag check keeps it from setting status 2 once stopped.
		boolean retry = true;
		logoViewThread.setFlag(false);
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

	class TutorialThread extends Thread
	{
		private int span = 100;
		private SurfaceHolder surfaceHolder;
		private LogoView logoView;
		private boolean flag = false;

		public TutorialThread(SurfaceHolder surfaceHolder, LogoView logoView)
		{
			this.surfaceHolder = surfaceHolder;
			this.logoView = logoView;
		}

		public void setFlag(boolean flag)
		{
			this.flag = flag;
		}

		/**
		 * Each pass locks the canvas, draws, and posts it in finally only when it is non-null,
		 * then sleeps 100 ms.
		 */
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
						logoView.onDraw(c);
					}
				}
				finally
				{
					if (c != null)
					{
						surfaceHolder.unlockCanvasAndPost(c);
					}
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
