/*
 * Holds every screen of the game as the activity's content view, and swaps views when its handler
 * receives messages 1 to 8 from them. Each message builds a new view and passes it to
 * setContentView. onCreate goes fullscreen, stores itself in Instance, fills metrics, and, while
 * Tominit is true, sets up the Apis singleton from the tompkgame.properties asset and registers as
 * its listener. The static Count_1 together with StartupActivity.MainAc chooses the first screen:
 * the logo, the main menu, or a relaunch through StartupActivity. onStartGame keeps the callback
 * that scoreUp later uses one time.
 */
package com.renneza.tom.pkyyy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.renneza.tom.pkyyy.controller.GameFactory;
import com.renneza.tom.pkyyy.view.MyApplication;
import com.tom.pkgame.PKGame;
import com.tom.pkgame.apis.Apis;
import com.tom.pkgame.apis.CpInvokeOnGameEnd;
import com.tom.pkgame.apis.PKGameListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MainActivity extends Activity implements PKGameListener {
	/**
	 * onStartGame sets this, and scoreUp uses and clears it. It is static, so it lives on after
	 * this instance.
	 */
	public static CpInvokeOnGameEnd cpInvoke = null;
	/**
	 * At 0, onCreate shows a first screen and sets 1. At 1, onCreate relaunches StartupActivity,
	 * finishes, and resets to 0. Being static, it holds across instances in one process.
	 */
	public static int Count_1 = 0;
	public static boolean Tominit = true;
	public static MainActivity Instance = null;
	public AboutView about;
	public HelpView helpView;
	public LogoView logoView;
	public MainMenu mainMenu;
	public QuitView quitView;
	public StartupActivity startupActivity;
	public SoundView soundView;
	public SdkView sdkView;
	ProcessView processView;
	/**
	 * The views' drawBackground methods read widthPixels and heightPixels from here, so onCreate
	 * fills it before building any view.
	 */
	DisplayMetrics metrics = new DisplayMetrics();

	/**
	 * Views post codes from their draw or touch code, and this handler swaps the content view on
	 * the thread that created it. The codes are 1 menu, 2 process, 3 about, 4 help, 5 sound, 6
	 * logo, 7 sdk and 8 quit, and any other code does nothing.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				initMainMenu();
			}
			if (msg.what == 2) {
				initProcessView();
			}
			if (msg.what == 3) {
				initAboutView();
			}
			if (msg.what == 4) {
				initHelpView();
			}
			if (msg.what == 5) {
				initSoundView();
			}
			if (msg.what == 6) {
				initLogoView();
			}
			if (msg.what == 7) {
				initSdkView();
			}
			if (msg.what == 8) {
				initQuitView();
			}
		}

	};

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

		}
	};
	public boolean Tom = false;

	public int nSubmitScoreResult = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Instance = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		MyApplication.getInstance().addActivity(this);

		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		System.out.println("Tominit========" + Tominit);
		if (Tominit) {
			Properties properties = new Properties();
			InputStream inputStream;
			try {
				// 从assets中获取properties
				inputStream = this.getAssets().open("tompkgame.properties");
				properties.load(inputStream);
				inputStream.close();
			} catch (IOException e) {
				System.out.println("Main里面的异常");
			}
			// Each missing key falls back to its default. If the asset cannot be opened,
			// properties stays empty and every default applies. parseInt throws
			// NumberFormatException on a count that is not a number.
			String freeCountStr  = properties.getProperty("tompkgamefreecount", "-1");
			int freeCount=Integer.parseInt(freeCountStr);
			String cp = properties.getProperty("tompkgamecpid", "00");
			String gameId = properties.getProperty("tompkgamegameid", "1");
			String channelId = properties.getProperty("tompkgamechannelid", "00");
			String version = properties.getProperty("tompkgameversion", "03");

			Apis.getInstance().init(this, freeCount, cp, gameId,
					channelId, version);

			Apis.getInstance().setGameListener(this);

		}

		// For example, the first launch with MainAc false shows the logo, and MainAc true shows
		// the menu and clears MainAc. A later onCreate with Count_1 at 1 starts StartupActivity
		// and finishes this activity.
		if (Count_1 == 0) {
			if (!StartupActivity.MainAc) {
				Count_1 = 1;
				initLogoView();

			}
			if (StartupActivity.MainAc) {
				StartupActivity.MainAc = false;
				Count_1 = 1;
				this.initMainMenu();
			}
		} else {
			if (Count_1 == 1) {
				Intent i = new Intent();
				i.setClass(this, StartupActivity.class);
				startActivity(i);
				this.finish();
				Count_1 = 0;
			}

		}

	}

	/**
	 * The back key is consumed here, so it never reaches the Activity's default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void initQuitView() {
		quitView = new QuitView(this);
		setContentView(quitView);
	}

	public void initSdkView() {
		sdkView = new SdkView(this);
		setContentView(sdkView);
	}

	public void initSoundView() {
		soundView = new SoundView(this);
		setContentView(soundView);
	}

	public void initHelpView() {
		helpView = new HelpView(this);
		setContentView(helpView);
	}

	public void initAboutView() {
		about = new AboutView(this);
		setContentView(about);
	}

	public void initProcessView() {
		processView = new ProcessView(this, 1);
		setContentView(processView);
	}

	public void initLogoView() {
		logoView = new LogoView(this);
		setContentView(logoView);
	}

	/**
	 * The launcher passed to MainMenu starts StartupActivity and finishes this activity.
	 */
	public void initMainMenu() {

		mainMenu = new MainMenu(this, new MainMenu.StartupLauncher() {

			public void launchStartup() {
				Intent i = new Intent();
				i.setClass(MainActivity.this, StartupActivity.class);
				startActivity(i);

				MainActivity.this.finish();

			}

		});
	
		setContentView(mainMenu);
	}

	protected void onResume() {
		System.out.println("onResume");
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
	}

	/**
	 * Sends the ExitApp broadcast, then finishes this activity.
	 */
	public void close() {
		System.out.println("close");
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}

	/**
	 * Opens PKGame with the from extra "03". pkGame_menu does the same with "12".
	 */
	public void pkGame_jjc() {

		Intent intent = new Intent(this, PKGame.class);

		intent.putExtra("from", "03");

		this.startActivity(intent);
	}

	public void pkGame_menu() {

		Intent intent = new Intent(this, PKGame.class);

		intent.putExtra("from", "12");

		this.startActivity(intent);
	}

	/**
	 * Called through PKGameListener. MainMenu.main_Instance must already be set when play starts.
	 */
	public void onStartGame(CpInvokeOnGameEnd invoke) {
		cpInvoke = invoke;
		MainMenu.main_Instance.startGame();
	}

	/**
	 * Submits GameFactory.nSubmitScoreResult, then clears cpInvoke, so further calls do nothing
	 * until the next onStartGame.
	 */
	public void scoreUp() {
		System.out.println("cpinovke============" + cpInvoke);
		if (cpInvoke != null) {
			cpInvoke.submitScore(this, GameFactory.nSubmitScoreResult, "");
			cpInvoke = null;
		}

	}
}
