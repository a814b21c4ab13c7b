/*
 * Drives GameFactory directly through whole rounds, without a SimulateView, to check the round
 * order, the end of a cycle, the best record and the record restored in a new process. Each test
 * starts from TestSupport.newProcess and a fresh StartupActivity. playRound loads the record's
 * current round, starts the sprites, and feeds the Shark until a CrownCatch appears and goes out.
 * It then calls action and status, which move the record on. All tests share the GameFactory
 * singleton, so record fields set before playRound choose the round that is played.
 */
package com.renneza.tom.pkyyy.controller;

import static com.renneza.tom.pkyyy.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.view.View;

import com.renneza.game.Sprite;
import com.renneza.tom.pkyyy.R;
import com.renneza.tom.pkyyy.StartupActivity;
import com.renneza.tom.pkyyy.TestSupport;
import com.renneza.tom.pkyyy.model.CrownCatch;
import com.renneza.tom.pkyyy.model.Fish;
import com.renneza.tom.pkyyy.model.Shark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** GameFactory's rules: round order, the cycle, the best record, and the record across processes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameFactoryTest {

	/**
	 * The activity handed to status at each round's end; the first test checks that the first
	 * round finishes it.
	 */
	private StartupActivity startup;

	@Before
	public void startScreen() throws Exception {
		// Clears GameFactory's singleton among other statics, so the StartupActivity built next
		// makes a fresh factory and record.
		TestSupport.newProcess();
		startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
	}

	private static GameFactory factory() {
		return GameFactory.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Loads the record's round and plays it to its crown, running the sprites as SimulateView would. */
	private void playRound() throws Exception {
		// The latch lets the test wait at most five seconds for gameLoad's callback; a false await
		// fails the test instead of letting it hang.
		CountDownLatch loaded = new CountDownLatch(1);
		factory().gameLoad(loaded::countDown);
		assertTrue(loaded.await(5, TimeUnit.SECONDS));
		List<Sprite> sprites = factory().aquarium.sprites;
		// Started and resumed as a view would run them, because the loop below waits for the crown
		// to go out on its own.
		for (Sprite sprite : sprites) {
			sprite.start();
			sprite.resume();
		}
		// Each pass puts one Fish at the centre of the Shark's mouth and lets action eat it;
		// GameTest shows the crown appears at the thirtieth fish.
		while (find(sprites, CrownCatch.class) == null) {
			RectF mouth = find(sprites, Shark.class).currentEatRect();
			find(sprites, Fish.class).position.set(mouth.centerX(), mouth.centerY());
			factory().action(sprites);
		}
		CrownCatch crown = find(sprites, CrownCatch.class);
		// At most three seconds; on timeout the loop simply ends and the test carries on.
		long end = System.currentTimeMillis() + 3000;
		while (!crown.isOut() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// One more action after the crown is out, then status with the start screen, is what
		// advances the round here.
		factory().action(sprites);
		factory().status(startup, null, sprites);
		for (Sprite sprite : sprites) {
			sprite.stop();
		}
	}

	@Test
	public void roundsGoRiverSeaSpoleThenTheCycleEnds() throws Exception {
		// True only in a fresh process; one played round turns it false.
		assertTrue(GameFactory.isNewCreate);
		playRound();
		assertFalse(GameFactory.isNewCreate);
		assertEquals(GameFactory.GameRound.Sea, factory().gameRecord.gameRound);
		assertTrue(startup.isFinishing());
		playRound();
		assertEquals(GameFactory.GameRound.Spole, factory().gameRecord.gameRound);
		// No best record exists until the Spole round completes a cycle.
		assertNull(factory().gameRecord.bestGameRecord);
		playRound();
		GameFactory.GameRecord record = factory().gameRecord;
		assertEquals(GameFactory.GameRound.Startup, record.gameRound);
		assertTrue(record.isGameCycle);
		// One mermaid is won per crown, so three rounds give 3.
		assertEquals(3, record.mermaids);
		assertEquals(record.totalScores, record.bestGameRecord.totalScores);
		assertEquals(GameFactory.nSubmitScoreResult, record.totalScores);

		// A new game starts from nothing.
		playRound();
		// Playing after a finished cycle starts over: one round leaves 1 mermaid and the round at
		// Sea.
		assertEquals(1, factory().gameRecord.mermaids);
		assertEquals(GameFactory.GameRound.Sea, factory().gameRecord.gameRound);
	}

	@Test
	public void theBestRecordIsTheBetterByTotalScores() throws Exception {
		GameFactory.GameRecord record = factory().gameRecord;
		// Set straight to Spole so a single playRound completes the cycle and compares records.
		record.gameRound = GameFactory.GameRound.Spole;
		record.bestGameRecord = new GameFactory.GameRecord();
		// 1000 is above what one round of thirty fish scores, so the old best must be kept.
		record.bestGameRecord.totalScores = 1000;
		playRound();
		assertEquals(1000, record.bestGameRecord.totalScores);

		record.gameRound = GameFactory.GameRound.Spole;
		// Lowered to 1, so the new total wins and the best copies both totalScores and mermaids.
		record.bestGameRecord.totalScores = 1;
		playRound();
		assertEquals(record.totalScores, record.bestGameRecord.totalScores);
		assertEquals(record.mermaids, record.bestGameRecord.mermaids);
	}

	@Test
	public void aNewProcessRestoresTheRecordAndTheStartScreenShowsIt() throws Exception {
		factory().gameRecord.gameRound = GameFactory.GameRound.Spole;
		playRound();
		GameFactory.GameRecord played = factory().gameRecord;

		// The old factory is dropped, so everything checked below must come from what the previous
		// process left behind.
		TestSupport.newProcess();
		StartupActivity again = Robolectric.buildActivity(StartupActivity.class).setup().get();
		GameFactory.GameRecord restored = factory().gameRecord;
		assertFalse(GameFactory.isNewCreate);
		assertEquals(GameFactory.GameRound.Startup, restored.gameRound);
		assertTrue(restored.isGameCycle);
		assertEquals(played.totalScores, restored.totalScores);
		assertEquals(played.mermaids, restored.mermaids);
		assertEquals(played.bestGameRecord.totalScores, restored.bestGameRecord.totalScores);
		assertEquals(played.totalScores, GameFactory.nSubmitScoreResult);
		// A restored, finished cycle shows the help image and the plain start button.
		assertEquals(View.VISIBLE, again.findViewById(R.id.Iv_Startup).getVisibility());
		assertEquals(R.drawable.startbt,
				shadowOf(again.findViewById(R.id.Bt_StarLoad_Startup).getBackground()).getCreatedFromResId());
	}
}
