/*
 * Draws a menu screen as a plain View: a full-screen background, a bottom banner with a greeting
 * and an icon, and five images stacked in a centred column. A touch-down is hit-tested against the
 * same rectangles onDraw uses. The hit is then passed to the running MainActivity, either by a
 * direct call or by an empty message on its myHandler. Width and Height are filled in only by
 * onDraw, so hit-testing depends on a draw having already happened. Each constructor loads the
 * bitmaps and stores itself in the static main_Instance.
 */
package com.renneza.tom.pkyyy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.renneza.tom.pkyyy.controller.FishActivity;
import com.tom.pkgame.apis.Apis;

/** 设置是否加载页面，单机，联网，设置，帮助，关于 */
public class MainMenu extends View {
	/**
	 * Canvas size cached by onDraw for onTouchEvent. Both stay 0 until the first draw, which
	 * centres every button's hit box on x = 0 instead of the screen middle.
	 */
	public int Width;
	public int Height;
	/**
	 * Only the StartupActivity constructor replaces this field-initialised instance; the two
	 * MainActivity constructors keep it.
	 */
	StartupActivity startupActivity = new StartupActivity();
	Paint paint = new Paint();
	MainMenu mainMenu;
	 String familyName = "宋体";
	 Typeface font = Typeface.create(familyName, Typeface.BOLD);
	 
	private int[] mainMenuImages = new int[4];// 图片IDs
	int space = 15;
	int status = 1;
	Bitmap button;
	Bitmap about;
	Bitmap quit;
	Bitmap help;
	Bitmap start;
	Bitmap tom;
	Bitmap processback;
	Bitmap icon;
	Bitmap pkgamemenubg;
	private StartupLauncher startupLauncher;
	public WebView webView;
	/**
	 * Used from StartupActivity. startGame and the touch branches call through main, the running
	 * MainActivity.
	 */
	public MainMenu(StartupActivity  s,StartupLauncher startupLauncher){
		super(s);
		main_Instance = this;
		this.startupLauncher = startupLauncher;
		setFocusableInTouchMode(true);
		this.startupActivity = s;
		// Taken from the static MainActivity.Instance rather than passed in, so that instance must
		// already exist when this menu is built.
		this.main = MainActivity.Instance;
		initBitmap();
		 
	}
	public interface StartupLauncher{
		public void launchStartup();
	}
	MainActivity main;
	FishActivity fishActivity;
		public MainMenu(MainActivity s,StartupLauncher startupLauncher) {
			super(s);
			// These three steps act on the static MainActivity.Instance, not on the passed s, and
			// run before the bitmaps are loaded.
			MainActivity.Instance.scoreUp();
			MainActivity.Tominit = false;
			MainActivity.Instance.Tom = true;
			main_Instance = this;
			this.startupLauncher = startupLauncher;
			setFocusableInTouchMode(true);
			this.main = s;
			initBitmap();
		}
		/**
		 * Sets no startupLauncher, so startGame only starts MainActivity.
		 */
		public MainMenu(MainActivity s,FishActivity fishActivity) {
			super(s);
			main_Instance = this;
			this.main = s;
			this.fishActivity = fishActivity;
			initBitmap();
		}
		
	/**
	 * Decodes each image once. onDraw and onTouchEvent read these bitmaps' sizes, so every
	 * constructor calls this before the view can be drawn or touched.
	 */
	public void initBitmap() {
		processback = BitmapFactory.decodeResource(getResources(),R.drawable.processback);
		start = BitmapFactory.decodeResource(getResources(), R.drawable.start);
		about = BitmapFactory.decodeResource(getResources(),R.drawable.about);
		quit = BitmapFactory.decodeResource(getResources(), R.drawable.quit);
		help = BitmapFactory.decodeResource(getResources(), R.drawable.help);
		tom = BitmapFactory.decodeResource(getResources(), R.drawable.tom);
		icon = BitmapFactory.decodeResource(getResources(), R.drawable.pkgame_notify_icon);
		pkgamemenubg = BitmapFactory.decodeResource(getResources(), R.drawable.pkgamemenubg);
	}
	@Override
	public void onDraw(Canvas canvas) {
		paint.setTypeface(font);
		paint.setTextSize(22);
		Width = canvas.getWidth();
		Height = canvas.getHeight();
		canvas.drawBitmap(processback, 0, 0, paint);
		canvas.drawBitmap(pkgamemenubg, 0, canvas.getHeight()-pkgamemenubg.getHeight(), paint);
		canvas.drawText(pkGameGreet, icon.getWidth()+10, canvas.getHeight()-50, paint);
		canvas.drawBitmap(icon, 0, canvas.getHeight()-pkgamemenubg.getHeight()+20, paint);
		// Rows start at y0 = processback height / 2 - 120 and step down by tom's height + 10. With
		// processback 800 px tall and tom 60 px tall, the rows sit at 280, 350, 420, 490 and 560.
		// The first two rows are centred on start's width, the last three on about's width.
		canvas.drawBitmap(start, canvas.getWidth() /2 - start.getWidth()/2, processback.getHeight() /2 - 120, paint);
		canvas.drawBitmap(tom, canvas.getWidth() /2 - start.getWidth()/2, processback.getHeight() /2 - 120+tom.getHeight()+10, paint);
		canvas.drawBitmap(about, canvas.getWidth()/2 - about.getWidth()/2,  processback.getHeight() /2 - 120+tom.getHeight()*2+20, paint);
		canvas.drawBitmap(help, canvas.getWidth()/2 - about.getWidth()/2,  processback.getHeight() /2 - 120+tom.getHeight()*3+30, paint);
		canvas.drawBitmap(quit, canvas.getWidth()/2 - about.getWidth()/2,  processback.getHeight() /2 - 120+tom.getHeight()*4+40, paint);
	}

	 public static String[] advStr = {"进入游戏","帮    助","关    于","退出游戏"};
	 
	 /**
	  * Field initialisers run after super(s), so getContext() already returns the owning activity
	  * here. The same Intent object is reused by every startGame call.
	  */
	 Intent in = new Intent(getContext(), MainActivity.class);
	Bundle b = new Bundle();
	 public void startGame() {
		 // The startupLauncher callback, where one is set, runs before the activity is launched.
		 if (startupLauncher != null) {
			 startupLauncher.launchStartup();
		 }
		 // Copies b's entries into the Intent; nothing is put into b in this class.
		 in.putExtras(b);
		 main.startActivity(in);
	 }
	/**
	 * Read once when the view is built, so onDraw keeps showing this value until a new MainMenu is
	 * created.
	 */
	String pkGameGreet = Apis.getGreet();
	 public static MainMenu main_Instance = null;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			double x = event.getX();
			double y = event.getY();
				// Each test uses strict inequalities against the rectangle drawn in onDraw, so a
				// touch exactly on an edge misses. With Width 480 and start 200 px wide, the first
				// row accepts 140 < x < 340.
				if(x>Width/2 - start.getWidth()/2&&x<Width/2 - start.getWidth()/2+start.getWidth()&&y>processback.getHeight() /2 - 120
						&&y<processback.getHeight() /2 - 120+start.getHeight()){
					Apis.getInstance().getGamehallService().startSingleGame(main);
				}else if(x>Width/2 - start.getWidth()/2&&x<Width/2 - start.getWidth()/2+start.getWidth()&&y>processback.getHeight() /2 - 120+tom.getHeight()+10
						&&y<processback.getHeight() /2 - 120+tom.getHeight()+10+start.getHeight()){
					// Second row: the vertical range starts at tom's row offset but uses start's
					// height as the row height.
					MainActivity.Instance.pkGame_menu();
				}else if(x>Width/2 - about.getWidth()/2&&x<Width/2 - about.getWidth()/2+help.getWidth()&&y>processback.getHeight() /2 - 120+tom.getHeight()*2+20
						&&y<processback.getHeight() /2 - 120+tom.getHeight()*2+20+help.getHeight()){
					// Codes 3, 4 and 8 are handled by MainActivity's myHandler. Branches are tried
					// in order, so only the first matching row fires.
					main.myHandler.sendEmptyMessage(3);
				}else if(x>Width/2 - about.getWidth()/2&&x<Width/2 - about.getWidth()/2+quit.getWidth()&&y>processback.getHeight() /2 - 120+tom.getHeight()*3+30
						&&y<processback.getHeight() /2 - 120+tom.getHeight()*3+30+quit.getHeight()){
					main.myHandler.sendEmptyMessage(4);
				}else if(x>Width/2 - about.getWidth()/2&&x<Width/2 - about.getWidth()/2+quit.getWidth()&&y>processback.getHeight() /2 - 120+tom.getHeight()*4+40
						&&y<processback.getHeight() /2 - 120+tom.getHeight()*4+40+quit.getHeight()){
					main.myHandler.sendEmptyMessage(8);
				}else if(x>0&&x<Width&&y>Height-pkgamemenubg.getHeight()&&y<Height){
					MainActivity.Instance.pkGame_jjc();
				}
				
				
		}
		// Requests a redraw for every touch action, not only ACTION_DOWN.
		postInvalidate();
		return super.onTouchEvent(event);
	}
	
	

}
