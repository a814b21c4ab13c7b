/*
 * Start screen shown before the aquarium game. It lays out a start or continue button, a
 * return-to-menu button, a spinner and an image view, each centered horizontally from base sizes
 * that are scaled once when the class loads. When a previous game record exists, the image view
 * shows a rank card with the current and best scores drawn onto it. Pressing the load button hides
 * the buttons and shows the spinner. For a new game it also plays a looping help slideshow on a
 * background thread. It then asks GameFactory to load, and gameLoadFinish posts to the handler,
 * which opens the fish activity.
 */
package com.renneza.tom.pkyyy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.renneza.game.Animation;
import com.renneza.game.GameActivity;
import com.renneza.game.Global;
import com.renneza.game.Orientation;
import com.renneza.tom.pkyyy.controller.GameFactory;
import com.renneza.tom.pkyyy.controller.GameLoadListener;
import com.renneza.tom.pkyyy.view.MyApplication;
import com.renneza.util.Util;

public class StartupActivity extends GameActivity implements GameLoadListener, View.OnClickListener
{
	/**
	 * Help slideshow frames in display order; initHelpAnimation decodes them lazily.
	 */
	private static int[] helpResIds =
			new int[] { R.drawable.help1, R.drawable.help2, R.drawable.help3, R.drawable.help4 };
	/**
	 * Base y, width and height values for the load button, spinner and image view; the static
	 * block converts them to screen pixels, and onCreate centers each one horizontally.
	 */
	private static float btY = 560;
	private static float btW = 259;
	private static float btH = 93;
	private static float pbY = 560;
	private static float pbW = 60;
	private static float pbH = 60;
	private static float ivY = 110;
	private static float ivW = 352;
	private static float ivH = 426;
	private Animation help = null;
	private Button load = null;
	private LinearLayout linearLayout = null;
	private ProgressBar progressBar = null;
	private ImageView imageView = null;
	private Thread helpThread = null;
	DisplayMetrics metrics = new DisplayMetrics();
	public static int Count = 1;
	/**
	 * Runs on the thread that created the activity, so view changes requested by the help thread
	 * or the load callback happen there. arg1 0 means loading finished, 1 shows the animation's
	 * current frame, and any other value advances one frame.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.arg1 == 0)
			{
				GameFactory.getInstance(StartupActivity.this).startFishActivity(StartupActivity.this);
			}
			else if (msg.arg1 == 1)
			{
				imageView.setImageBitmap(help.current());
				imageView.invalidate();
			}
			else
			{
				imageView.setImageBitmap(help.next());
				imageView.invalidate();
			}
		}
	};

	/**
	 * Volatile so that the help thread's loop sees the false written by hideHelp and exits.
	 */
	private volatile boolean isHelpShow = false;
	// sleep interval of the help thread, in milliseconds
	private int helpFpsGene = 200;
	/**
	 * Minimum milliseconds between help frames; with the 200 ms sleep, each frame stays up for
	 * about 1000 to 1200 ms.
	 */
	private int duration = 1000;
	public Button myBtn;
	public static boolean MainAc = false;
	MainMenu mainMenu;

	private class HelpAction implements Runnable
	{
		/**
		 * Set when the thread object is created, so the first advance comes at least one duration
		 * after the first frame appears.
		 */
		private long showTime = System.currentTimeMillis();

		public void run()
		{
			// Bitmaps are decoded here, off the handler's thread, before the first-frame message
			// is posted.
			initHelpAnimation();
			Message msg = new Message();
			msg.arg1 = 1;
			handler.sendMessage(msg);
			while (isHelpShow)
			{
				long cTime = System.currentTimeMillis();

				// Example: showTime 0, with checks at 200, 400 … 1000 ms; at 1000 the gap reaches
				// duration, a next-frame message is sent, and the clock restarts from 1000.
				if (cTime - showTime >= duration)
				{
					Message msg1 = new Message();
					showTime = cTime;
					msg1.arg1 = 2;
					handler.sendMessage(msg1);
				}
				Util.sleep(helpFpsGene);
			}
		}
	}

	/**
	 * Runs once when the class loads, so Global's scale factors must already be set by then.
	 * Vertical values use scaleVGene and widths use scaleHGene, while the spinner's 60 by 60 size
	 * stays unscaled. Example: with scaleVGene 0.5, btY 560 becomes 280.
	 */
	static
	{
		btY *= Global.scaleVGene;
		btW *= Global.scaleHGene;
		btH *= Global.scaleVGene;
		pbY *= Global.scaleVGene;
		ivY *= Global.scaleVGene;
		ivW *= Global.scaleHGene;
		ivH *= Global.scaleVGene;
	}

	private void initHelpAnimation()
	{
		// Only the first call decodes; later help sessions reuse the same Animation.
		if (help == null)
		{
			int len = helpResIds.length;
			Bitmap[] helps = new Bitmap[len];

			for (int i = 0; i < len; i++)
			{
				int id = helpResIds[i];
				helps[i] = BitmapFactory.decodeResource(Global.resources, id, Global.alphaBitmapOps);
			}
			help = new Animation(helps, Animation.TYPE_FORWARD, Orientation.Unknown);
		}
	}

	private void showHelp()
	{
		// The guard keeps at most one help thread started through this method.
		if (!isHelpShow)
		{
			imageView.setVisibility(View.VISIBLE);
			isHelpShow = true;
			helpThread = new Thread(new HelpAction());
			helpThread.start();
		}
	}

	private void hideHelp()
	{
		isHelpShow = false;
		// Blocks the caller until the help thread's run ends; its loop rechecks the flag after
		// each 200 ms sleep. With no thread, it returns at once.
		while (helpThread != null && helpThread.isAlive())
		{
			Util.sleep(100);
		}
		helpThread = null;
	}

	private void showGameRecord()
	{
		GameFactory.GameRecord gameRecord = GameFactory.getInstance(this).gameRecord;
		// A record card appears only for a reloaded game that is past the startup round, has
		// cycled, or holds a best record; otherwise the plain start background shows and the image
		// view is hidden.
		if (!GameFactory.isNewCreate
				&& (gameRecord.gameRound != GameFactory.GameRound.Startup || gameRecord.isGameCycle || gameRecord.bestGameRecord != null))
		{
			Bitmap rankBitmap =
					BitmapFactory.decodeResource(Global.resources, R.drawable.rank, Global.alphaBitmapOps);
			// Draws onto a new mutable bitmap the size of the rank image so that text can be
			// painted over it; the source is recycled right after being copied in.
			Bitmap recordBitmap =
					Bitmap.createBitmap(rankBitmap.getWidth(), rankBitmap.getHeight(), Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(recordBitmap);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(19.695194F);
			paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
			paint.setTextAlign(Paint.Align.CENTER);

			canvas.drawBitmap(rankBitmap, 0, 0, paint);
			rankBitmap.recycle();

			paint.setColor(Color.YELLOW);
			// Text is centered at half the card width (width >> 1) at fixed y offsets in card
			// pixels: current scores and mermaids at 115 and 175, best values at 310 and 360.
			canvas.drawText(gameRecord.totalScores + "", recordBitmap.getWidth() >> 1, 115.0F, paint);
			canvas.drawText(gameRecord.mermaids + "", recordBitmap.getWidth() >> 1, 175.0F, paint);

			if (gameRecord.bestGameRecord != null)
			{
				paint.setColor(Color.YELLOW);
				canvas.drawText(gameRecord.bestGameRecord.totalScores + "", recordBitmap.getWidth() >> 1,
						310.0F, paint);
				canvas.drawText(gameRecord.bestGameRecord.mermaids + "", recordBitmap.getWidth() >> 1, 360.0F,
						paint);
			}

			linearLayout.setBackgroundResource(R.drawable.river_bg);
			imageView.setImageBitmap(recordBitmap);
			imageView.setVisibility(View.VISIBLE);
			linearLayout.invalidate();
		}
		else
		{
			linearLayout.setBackgroundResource(R.drawable.startupbg);
			imageView.setVisibility(View.INVISIBLE);
			linearLayout.invalidate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.startup);
		linearLayout = findViewById(R.id.Ll_Startup);
		 System.out.println("StartupActivity========");
		 MyApplication.getInstance().addActivity(this);
		 
		 myBtn = findViewById(R.id.Mybutton);
		 // The anonymous listener set just below replaces this one, so myBtn clicks go to
		 // MainActivity and onClick handles only the load button.
		 myBtn.setOnClickListener(this);
		 myBtn.setBackgroundResource(R.drawable.backmainmenu);
		 myBtn.setOnClickListener(new Button.OnClickListener() {  
				public void onClick(View v) {
					MainAc=true;
						Intent intent = new Intent( StartupActivity.this, MainActivity.class );  
						startActivity( intent );
				}  
		 });

		 getWindowManager().getDefaultDisplay().getMetrics(metrics);
		load = findViewById(R.id.Bt_StarLoad_Startup);
		load.setTextColor(Color.YELLOW);
		load.setOnClickListener(this);

		imageView = findViewById(R.id.Iv_Startup);
		// Horizontal centering uses x = screen center minus half the width; for example, center
		// 240 with ivW 352 gives x 64.
		AbsoluteLayout.LayoutParams lp =
				new AbsoluteLayout.LayoutParams((int) ivW, (int) ivH, (int) (Global.screenCenter.x - ivW / 2), (int) ivY);
		imageView.setLayoutParams(lp);

		progressBar = findViewById(R.id.Pb_Startup);
		AbsoluteLayout.LayoutParams lp2 =
				new AbsoluteLayout.LayoutParams((int) pbW, (int) pbH, (int) (Global.screenCenter.x - pbW / 2), (int) pbY);
		progressBar.setLayoutParams(lp2);

		// The load button shows the start image while the saved round is still at startup, and the
		// continue image otherwise.
		if (GameFactory.getInstance(this).gameRecord.gameRound == GameFactory.GameRound.Startup)
		{
			load.setBackgroundResource(R.drawable.startbt);
		}
		else
		{
			load.setBackgroundResource(R.drawable.continuebt);
		}
		AbsoluteLayout.LayoutParams lp3 =
				new AbsoluteLayout.LayoutParams((int) btW, (int) btH, (int) (Global.screenCenter.x - btW / 2), (int) btY);
		load.setLayoutParams(lp3);
		// Placed 60 pixels below the load button; the offset is added after scaling, so it does
		// not follow the screen scale.
		AbsoluteLayout.LayoutParams lp4=new AbsoluteLayout.LayoutParams((int)btW,(int)btH,(int)(Global.screenCenter.x-btW/2),(int)btY+60);
		myBtn.setLayoutParams(lp4);
		myBtn.setVisibility(View.VISIBLE);

		GameFactory.getInstance(this).save(this);

		load.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		showGameRecord();
	}

	@Override
	public void gameLoadFinish()
	{
		// Posts instead of calling startFishActivity directly, so the switch runs on the handler's
		// thread whichever thread reports the finish.
		Message message = new Message();
		message.arg1 = 0;
		handler.sendMessage(message);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Returning true consumes Back, so this screen cannot be left with that key.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		if (v == load)
		{
			load.setVisibility(View.INVISIBLE);
			myBtn.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			// A fresh game plays the help slideshow over the river background while loading; a
			// continued game shows only the plain background.
			if (GameFactory.getInstance(this).gameRecord.gameRound == GameFactory.GameRound.Startup)
			{
				linearLayout.setBackgroundResource(R.drawable.river_bg);
				showHelp();
			}
			else
			{
				linearLayout.setBackgroundResource(R.drawable.startupbg);
				imageView.setVisibility(View.INVISIBLE);
			}
			// Starts loading with this activity as the listener; gameLoadFinish comes back when
			// loading ends.
			GameFactory.getInstance(this).gameLoad(this);
		}
	}

	@Override
	protected void onPause()
	{
		// Stops the help thread before the activity leaves; the repeat call in onStop finds no
		// thread and returns at once.
		hideHelp();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		hideHelp();
		super.onStop();
	}

	@Override
    protected void onResume(){
        super.onResume();
		IntentFilter filter=new IntentFilter();
		filter.addAction("ExitApp");
    }
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
public void onReceive(Context context, Intent intent){
        }
    };
    /**
     * Broadcasts the ExitApp action, then finishes this activity.
     */
    public void close(){
        Intent intent=new Intent();
        intent.setAction("ExitApp");
        sendBroadcast(intent);
        super.finish();
    }
}
