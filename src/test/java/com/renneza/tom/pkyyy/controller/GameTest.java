/*
 * Runs the start screen, the FishActivity it launches and that activity's SimulateView under
 * Robolectric, checking what the player sees and what the record holds. Each test starts from
 * TestSupport.newProcess. Every activity built through startScreen or play is kept in a list and
 * paused and stopped after the test. play presses load, waits for the start screen to finish, then
 * builds FishActivity from the intent it started. Sprites and the record are read from the
 * GameFactory singleton. Drawing the view onto a scratch canvas runs one frame, and eat uses such
 * frames to feed the player's Shark a counted number of fish.
 */
package com.renneza.tom.pkyyy.controller;

import static com.renneza.tom.pkyyy.TestSupport.canvas;
import static com.renneza.tom.pkyyy.TestSupport.content;
import static com.renneza.tom.pkyyy.TestSupport.idleUntil;
import static com.renneza.tom.pkyyy.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.renneza.game.Global;
import com.renneza.game.SimulateView;
import com.renneza.game.Sprite;
import com.renneza.tom.pkyyy.MainActivity;
import com.renneza.tom.pkyyy.MainMenu;
import com.renneza.tom.pkyyy.R;
import com.renneza.tom.pkyyy.StartupActivity;
import com.renneza.tom.pkyyy.TestSupport;
import com.renneza.tom.pkyyy.model.BossFish;
import com.renneza.tom.pkyyy.model.CrownCatch;
import com.renneza.tom.pkyyy.model.Fish;
import com.renneza.tom.pkyyy.model.FishJar;
import com.renneza.tom.pkyyy.model.InfoBar;
import com.renneza.tom.pkyyy.model.Shark;
import com.tom.pkgame.apis.CpInvokeOnGameEnd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;
import java.util.List;

/** The start screen and the game, as StartupActivity and FishActivity run them; native graphics draw sprites off the canvas's edges. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	/**
	 * Every controller built through startScreen or play, so stopActivities can pause and stop
	 * each one and none stays resumed into the next test.
	 */
	private final List<ActivityController<?>> running = new ArrayList<ActivityController<?>>();

	@Before
	public void newProcess() throws Exception {
		TestSupport.newProcess();
	}

	@After
	public void stopActivities() {
		for (ActivityController<?> controller : running) {
			// Pause before stop, the order the activity lifecycle requires.
			controller.pause().stop();
		}
	}

	private StartupActivity startScreen() {
		ActivityController<StartupActivity> controller = Robolectric.buildActivity(StartupActivity.class).setup();
		running.add(controller);
		return controller.get();
	}

	/** Presses load and runs the game activity that the start screen starts. */
	private FishActivity play(StartupActivity startup) throws Exception {
		startup.findViewById(R.id.Bt_StarLoad_Startup).performClick();
		// The start screen shows its help pages before it finishes, so this waits up to five
		// seconds rather than idling once.
		idleUntil(startup::isFinishing, 5000);
		Intent next = shadowOf(startup).getNextStartedActivity();
		assertEquals(FishActivity.class.getName(), next.getComponent().getClassName());
		// Built from the very intent the start screen started, so whatever that intent carries
		// reaches FishActivity.
		ActivityController<FishActivity> controller = Robolectric.buildActivity(FishActivity.class, next).setup();
		running.add(controller);
		return controller.get();
	}

	private static List<Sprite> sprites() {
		// A null context is passed here only after a screen has set up and created the factory;
		// call these helpers after startScreen.
		return GameFactory.getInstance(null).aquarium.sprites;
	}

	private static <T extends Sprite> T find(Class<T> type) {
		return TestSupport.find(sprites(), type);
	}

	private static GameFactory.GameRecord record() {
		return GameFactory.getInstance(null).gameRecord;
	}

	/** Places fish in the player's mouth, a frame each, until the count is eaten. */
	private static void eat(SimulateView view, int count) {
		// The target is relative to the current score, since each eaten fish adds one to
		// totalScores; for example a score of 9 and a count of 1 gives a target of 10.
		int target = record().totalScores + count;
		while (record().totalScores < target) {
			RectF mouth = find(Shark.class).currentEatRect();
			find(Fish.class).position.set(mouth.centerX(), mouth.centerY());
			// Each draw runs one frame, and in that frame the fish placed in the mouth is eaten.
			view.draw(canvas());
		}
	}

	private static int resourceOf(View view) {
		// The resource the view's background drawable was created from, which is how the screen's
		// look is compared.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void newRecordShowsPlainStartAndBackGoesToTheMenu() {
		StartupActivity startup = startScreen();
		// A fresh process has a new record: plain start button and startup background, with the
		// help image hidden.
		assertTrue(GameFactory.isNewCreate);
		assertEquals(R.drawable.startupbg, resourceOf(startup.findViewById(R.id.Ll_Startup)));
		assertEquals(R.drawable.startbt, resourceOf(startup.findViewById(R.id.Bt_StarLoad_Startup)));
		assertEquals(View.INVISIBLE, startup.findViewById(R.id.Iv_Startup).getVisibility());

		// myBtn leads back; the intent it starts builds a MainActivity whose content is the
		// MainMenu.
		startup.myBtn.performClick();
		Intent back = shadowOf(startup).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		assertTrue(content(main) instanceof MainMenu);
	}

	@Test
	public void loadShowsTheHelpPagesThenStartsTheGame() throws Exception {
		StartupActivity startup = startScreen();
		startup.findViewById(R.id.Bt_StarLoad_Startup).performClick();
		ImageView help = startup.findViewById(R.id.Iv_Startup);
		// Load shows help1, then help2, then finishes into FishActivity, setting the record's
		// round to River on the way.
		idleUntil(() -> help.getDrawable() != null, 3000);
		assertEquals(R.drawable.help1, shadowOf(((BitmapDrawable) help.getDrawable()).getBitmap()).getCreatedFromResId());
		idleUntil(() -> shadowOf(((BitmapDrawable) help.getDrawable()).getBitmap()).getCreatedFromResId() == R.drawable.help2, 3000);
		idleUntil(startup::isFinishing, 3000);
		assertEquals(FishActivity.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
		assertEquals(GameFactory.GameRound.River, record().gameRound);
	}

	@Test
	public void framesMoveTheFishInTheRoundsAquarium() throws Exception {
		FishActivity game = play(startScreen());
		List<Sprite> sprites = sprites();
		// The aquarium's order: FishJar first, the Shark second to last and the InfoBar last.
		assertTrue(sprites.get(0) instanceof FishJar);
		assertTrue(sprites.get(sprites.size() - 1) instanceof InfoBar);
		assertTrue(sprites.get(sprites.size() - 2) instanceof Shark);
		Fish fish = find(Fish.class);
		PointF before = new PointF(fish.position.x, fish.position.y);
		// The sleep lets the sprites move on their own; idling runs posted work, and the draw
		// renders a frame before the position is compared.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		content(game).draw(canvas());
		assertNotEquals(before, fish.position);
	}

	@Test
	public void accelerometerMovesThePlayersFish() throws Exception {
		SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the game starts, so the game has a sensor to listen
		// to.
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		play(startScreen());
		Shark shark = find(Shark.class);
		float x = shark.position.x, y = shark.position.y;
		// Left edge and top edge lowered: the fish swims left and up.
		SensorEvent event = SensorEventBuilder.newBuilder()
				.setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 5, -5, 7 }).build();
		// Values x=5 and y=-5 are tilted per the comment above; the sleep gives the Shark time to
		// move.
		shadowOf(sensorManager).sendSensorEventToListeners(event);
		Thread.sleep(200);
		assertTrue(shark.position.x < x);
		assertTrue(shark.position.y < y);
	}

	@Test
	public void thePlayersFishEatsAFishAndTheInfoBarShowsIt() throws Exception {
		SimulateView view = (SimulateView) content(play(startScreen()));
		// Same 320 by 470 size as TestSupport.canvas, so the two frames can be compared pixel for
		// pixel.
		Bitmap before = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(before));
		Fish fish = find(Fish.class);
		RectF mouth = find(Shark.class).currentEatRect();
		fish.position.set(mouth.centerX(), mouth.centerY());
		Bitmap after = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(after));
		assertFalse(sprites().contains(fish));
		assertEquals(1, record().totalScores);
		InfoBar bar = find(InfoBar.class);
		// The InfoBar's region at the top left must differ between the frames, showing that the
		// bar redrew the new score.
		assertFalse(Bitmap.createBitmap(before, 0, 0, bar.width, bar.height)
				.sameAs(Bitmap.createBitmap(after, 0, 0, bar.width, bar.height)));
	}

	@Test
	public void growsEveryTenFishAndWinsTheCrownAtThirty() throws Exception {
		SimulateView view = (SimulateView) content(play(startScreen()));
		// Worked sequence: 9 fish leave the mouth's width alone, the tenth grows it, the twentieth
		// grows it again, the twenty-ninth still gives no crown, and the thirtieth brings the
		// crown and one mermaid.
		float mouth = find(Shark.class).currentEatRect().width();
		eat(view, 9);
		assertEquals(mouth, find(Shark.class).currentEatRect().width(), 0.01);
		eat(view, 1);
		float grown = find(Shark.class).currentEatRect().width();
		assertTrue(grown > mouth);
		eat(view, 10);
		assertTrue(find(Shark.class).currentEatRect().width() > grown);
		eat(view, 9);
		assertNull(find(CrownCatch.class));
		assertEquals(0, record().mermaids);
		eat(view, 1);
		assertNotNull(find(CrownCatch.class));
		assertEquals(1, record().mermaids);
	}

	@Test
	public void theCrownEndsTheRoundAndTheStartScreenOffersContinue() throws Exception {
		FishActivity game = play(startScreen());
		SimulateView view = (SimulateView) content(game);
		eat(view, 30);
		CrownCatch crown = find(CrownCatch.class);
		// The crown goes out by itself; the next frame removes it, finishes the game, moves the
		// round to Sea and starts the start screen again.
		idleUntil(crown::isOut, 3000);
		view.draw(canvas());
		assertFalse(sprites().contains(crown));
		assertTrue(game.isFinishing());
		assertEquals(GameFactory.GameRound.Sea, record().gameRound);
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());

		StartupActivity startup = startScreen();
		// After a round the start screen offers continue over the river background, with the help
		// image visible.
		assertEquals(R.drawable.continuebt, resourceOf(startup.findViewById(R.id.Bt_StarLoad_Startup)));
		assertEquals(R.drawable.river_bg, resourceOf(startup.findViewById(R.id.Ll_Startup)));
		assertEquals(View.VISIBLE, startup.findViewById(R.id.Iv_Startup).getVisibility());
	}

	@Test
	public void aBossEatsAFish() throws Exception {
		SimulateView view = (SimulateView) content(play(startScreen()));
		// Bosses appear only after fish are eaten, so one fish is eaten per frame until a BossFish
		// shows.
		while (find(BossFish.class) == null) {
			eat(view, 1);
		}
		int scores = record().totalScores;
		BossFish boss = find(BossFish.class);
		Fish fish = find(Fish.class);
		RectF mouth = boss.currentEatRect();
		// A fish at the boss's mouth becomes its current food on the next frame; once the food is
		// caught, a further frame removes it.
		fish.position.set(mouth.centerX(), mouth.centerY());
		view.draw(canvas());
		assertSame(fish, boss.currentFood());
		idleUntil(boss::catchFoodInMouth, 3000);
		view.draw(canvas());
		assertFalse(sprites().contains(fish));
		assertNull(boss.currentFood());
		// A fish eaten by a boss leaves the player's score unchanged.
		assertEquals(scores, record().totalScores);
	}

	@Test
	public void aBossAtFullSpeedStillTurnsAtTheSide() throws Exception {
		// A start screen is set up before the boss is made on its own, outside any game.
		startScreen();
		BossFish boss = BossFish.createBossFish(BossFish.EntryPoint.Left, BossFish.Type.Big);
		// Started 40 pixels from the right side and moving right at 4.5 per step.
		boss.position.x = Global.screenWidth - 40;
		boss.setSpeed(4.5f, 0);
		boss.start();
		boss.resume();
		float[] farthest = { boss.position.x };
		// farthest holds the largest x seen; the wait ends once x is more than 20 below it, that
		// is, once the boss has turned back, for example x=290 after a peak of 315.
		idleUntil(() -> boss.position.x < (farthest[0] = Math.max(farthest[0], boss.position.x)) - 20, 3000);
		boss.stop();
	}

	@Test
	public void theSoundIconSwitchesTheMusic() throws Exception {
		FishActivity game = play(startScreen());
		SimulateView view = (SimulateView) content(game);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(game.mMediaPlayer).getState());
		// (20, 90) is the sound icon: each touch flips isSoundOn and pauses or restarts the
		// player.
		touch(view, 20, 90);
		assertFalse(SimulateView.isSoundOn);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(game.mMediaPlayer).getState());
		touch(view, 20, 90);
		assertTrue(SimulateView.isSoundOn);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(game.mMediaPlayer).getState());

		// Each resume plays a new player and releases the old one.
		MediaPlayer before = game.mMediaPlayer;
		// The last controller is FishActivity's.
		running.get(running.size() - 1).pause().resume();
		// END means the old player was released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(game.mMediaPlayer).getState());
	}

	@Test
	public void gameMenuNoPlaysOnYesReturnsToTheMenuWhichSubmitsTheScore() throws Exception {
		// From the main menu's start row, as the host runs each activity started.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Message 1 makes MainActivity show the MainMenu; the draw lays out its rows before the
		// touch at (160, 166) hits the start row.
		TestSupport.show(main, 1);
		MainMenu menu = (MainMenu) content(main);
		menu.draw(canvas());
		touch(menu, 160, 166);
		// Held here because this is the callback the game's score must reach at the end.
		CpInvokeOnGameEnd invoke = MainActivity.cpInvoke;
		// The started MainActivity is run as the host would, and it in turn starts the start
		// screen.
		Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		assertEquals(StartupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		FishActivity game = play(startScreen());
		SimulateView view = (SimulateView) content(game);
		eat(view, 1);
		// The bottom-right corner toggles the game menu: the first touch opens it, the second (no)
		// closes it and the game goes on.
		touch(view, view.getWidth() - 10, view.getHeight() - 10);
		assertTrue(view.isGomenu);
		touch(view, view.getWidth() - 10, view.getHeight() - 10);
		assertFalse(view.isGomenu);
		assertFalse(game.isFinishing());

		touch(view, view.getWidth() - 10, view.getHeight() - 10);
		// With the menu open again, the bottom-left corner (yes) finishes the game and returns to
		// MainActivity.
		touch(view, 10, view.getHeight() - 10);
		assertTrue(game.isFinishing());
		MainActivity back = Robolectric.buildActivity(MainActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		assertTrue(content(back) instanceof MainMenu);
		// The one fish eaten is the score the callback received.
		assertEquals(1, invoke.getSubmittedScore());
	}

	@Test
	public void backIsConsumedAndHomeInTheGameExits() throws Exception {
		KeyEvent backKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		StartupActivity startup = startScreen();
		// Back is consumed on the start screen, by the game and by its view, and none of these
		// finish the game.
		assertTrue(startup.onKeyDown(KeyEvent.KEYCODE_BACK, backKey));
		FishActivity game = play(startup);
		SimulateView view = (SimulateView) content(game);
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, backKey));
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, backKey));
		assertFalse(game.isFinishing());
		// Home pressed in the view finishes the game.
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		assertTrue(game.isFinishing());
	}
}
