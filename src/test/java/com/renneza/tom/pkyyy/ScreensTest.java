/*
 * Robolectric tests that walk MainActivity's screens from the launcher intent. They use
 * TestSupport's DrawingSurface shadow and its helpers to show a screen by number, draw it, touch
 * it and idle the main looper. They cover the logo's timed step, the sound prompt, loading, every
 * menu row and the banner, about, help and quit, the SDK splash, surfaces destroyed and made
 * again, and the back key. As the casts show, 5 is the sound prompt, 2 loading, 1 the menu and 7
 * the SDK splash.
 */
package com.renneza.tom.pkyyy;

import static com.renneza.tom.pkyyy.TestSupport.canvas;
import static com.renneza.tom.pkyyy.TestSupport.content;
import static com.renneza.tom.pkyyy.TestSupport.idleUntil;
import static com.renneza.tom.pkyyy.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;

import com.renneza.game.SimulateView;
import com.renneza.tom.pkyyy.controller.FishActivity;
import com.tom.pkgame.PKGame;
import com.tom.pkgame.apis.Apis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The screens before the game, from the launcher's MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.DrawingSurface.class)
public class ScreensTest {

	private MainActivity main;

	@Before
	public void launch() throws Exception {
		TestSupport.newProcess();
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The manifest's launcher entry must resolve to MainActivity.
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		// setup takes the activity through create, start and resume before each test.
		main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	private void show(int what) {
		TestSupport.show(main, what);
	}

	@Test
	public void launchInitsTheSdkAndShowsTheLogoUntilItsTimedStep() throws Exception {
		// Launch has already set the SDK's gameId to "1" and its freeCount to -1.
		assertEquals("1", Apis.getInstance().gameId);
		assertEquals(-1, Apis.getInstance().freeCount);
		assertTrue(content(main) instanceof LogoView);
		System.out.println("Screen reached: " + content(main).getClass().getSimpleName());
		TestSupport.surfaceCreated(main.logoView);
		// After 2 s and an idle the logo is still shown; the sound prompt must then appear within
		// another 3000 ms.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content(main) instanceof LogoView);
		idleUntil(() -> content(main) instanceof SoundView, 3000);
		System.out.println("Screen reached: " + content(main).getClass().getSimpleName());
		TestSupport.surfaceDestroyed(main.logoView);
	}

	@Test
	public void soundPromptSetsTheFlagAndShowsLoading() {
		show(5);
		SoundView sound = (SoundView) content(main);
		sound.onDraw(canvas());
		// Width and Height are set by onDraw. Touching 50 px in from the bottom-right corner turns
		// sound off, and touching 50 px in from the bottom-left turns it on.
		touch(sound, sound.Width - 50, sound.Height - 50);
		show(0);
		assertFalse(SimulateView.isSoundOn);
		assertTrue(content(main) instanceof ProcessView);

		show(5);
		sound = (SoundView) content(main);
		sound.onDraw(canvas());
		touch(sound, 50, sound.Height - 50);
		show(0);
		assertTrue(SimulateView.isSoundOn);
		assertTrue(content(main) instanceof ProcessView);
	}

	/** Native graphics: the loading sprites start off the canvas's left edge. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void loadingReachesTheMenu() throws Exception {
		// Loading must reach the menu within 30000 ms, with its progress at 100 or more.
		show(2);
		ProcessView process = (ProcessView) content(main);
		TestSupport.surfaceCreated(process);
		idleUntil(() -> content(main) instanceof MainMenu, 30000);
		assertTrue(process.process >= 100);
		TestSupport.surfaceDestroyed(process);
	}

	private MainMenu menu() {
		show(1);
		MainMenu menu = (MainMenu) content(main);
		menu.onDraw(canvas());
		return menu;
	}

	/** Rows are 40 px high from y 146, every 50 px; the banner is the bottom 80 px. */
	private void touchRow(MainMenu menu, int row) {
		// Example: row 2 is touched at y 146 + 100 + 20 = 266, the middle of its 40 px band;
		// idling then runs whatever the touch posted.
		touch(menu, menu.Width / 2, 146 + 50 * row + 20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startRowStartsASingleGameThroughTheSdk() {
		touchRow(menu(), 0);
		// Starting a game sets MainActivity.cpInvoke and finishes the menu's activity.
		assertNotNull(MainActivity.cpInvoke);
		// The menu starts the start screen, then MainActivity again, which the host runs last.
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(StartupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void hallRowAndBannerOpenTheHall() {
		MainMenu menu = menu();
		touchRow(menu, 1);
		Intent hall = shadowOf(main).getNextStartedActivity();
		assertEquals(PKGame.class.getName(), hall.getComponent().getClassName());
		// The hall opens with "from" set to "12" from the row and "03" from the banner, which is
		// touched at (160, Height - 20) inside the bottom 80 px.
		assertEquals("12", hall.getStringExtra("from"));
		touch(menu, 160, menu.Height - 20);
		assertEquals("03", shadowOf(main).getNextStartedActivity().getStringExtra("from"));
	}

	/** Draws the screen once, so it knows its size, then touches its bottom-right 100 px square. */
	private void touchBackSquare() {
		android.view.View screen = content(main);
		screen.draw(canvas());
		// The coordinates assume a 320 × 470 screen, so (270, 420) lies inside the back square.
		touch(screen, 320 - 50, 470 - 50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aboutAndHelpGoBackToTheMenu() {
		touchRow(menu(), 2);
		assertTrue(content(main) instanceof AboutView);
		touchBackSquare();
		assertTrue(content(main) instanceof MainMenu);

		touchRow(menu(), 3);
		assertTrue(content(main) instanceof HelpView);
		touchBackSquare();
		assertTrue(content(main) instanceof MainMenu);
	}

	@Test
	public void quitNoReturnsAndYesFinishesEveryActivity() {
		// Row 4 is quit: the back square returns to the menu, and touching (40, Height - 40)
		// answers yes and finishes MainActivity.
		touchRow(menu(), 4);
		assertTrue(content(main) instanceof QuitView);
		touchBackSquare();
		assertTrue(content(main) instanceof MainMenu);

		touchRow(menu(), 4);
		QuitView quit = (QuitView) content(main);
		quit.onDraw(canvas());
		touch(quit, 40, quit.Height - 40);
		assertTrue(main.isFinishing());
	}

	@Test
	public void sdkSplashLeadsToTheSoundPrompt() {
		show(7);
		SdkView sdk = (SdkView) content(main);
		// Drawing the splash and idling moves straight on to the sound prompt.
		sdk.onDraw(canvas());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content(main) instanceof SoundView);
	}

	/** The menu built for the start screen or for the game works through the running MainActivity. */
	@Test
	public void menusBuiltForTheOtherActivitiesWork() {
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// The start screen's menu gets a no-op callback and the game's menu gets a FishActivity;
		// both still change MainActivity's screen.
		MainMenu forStartup = new MainMenu(startup, () -> {});
		forStartup.onDraw(canvas());
		touchRow(forStartup, 2);
		assertTrue(content(main) instanceof AboutView);

		MainMenu forGame = new MainMenu(main, Robolectric.buildActivity(FishActivity.class).create().get());
		forGame.onDraw(canvas());
		touchRow(forGame, 0);
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The app goes to the background and back on each screen: its surface is destroyed and made again. */
	@Test
	public void screensOutliveARecreatedSurface() {
		// Each listed screen has its surface made and destroyed twice; 7, the SDK splash, comes
		// last so it stays shown.
		for (int what : new int[] { 2, 3, 4, 5, 6, 8, 7 }) {
			show(what);
			SurfaceView screen = (SurfaceView) content(main);
			TestSupport.surfaceCreated(screen);
			TestSupport.surfaceDestroyed(screen);
			TestSupport.surfaceCreated(screen);
			TestSupport.surfaceDestroyed(screen);
		}
		// The splash's teardown cut its 3 s wait short, and it sent nothing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content(main) instanceof SdkView);
	}

	@Test
	public void backIsConsumed() {
		// onKeyDown reports the back key as handled, and the activity does not finish.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(main.isFinishing());
	}
}
