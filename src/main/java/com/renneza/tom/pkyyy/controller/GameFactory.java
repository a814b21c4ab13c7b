/*
 * Runs the fish-eating game as one shared controller. The first getInstance call, given a Context,
 * creates it and restores the saved GameRecord from SharedPreferences. gameLoad then builds the
 * current round's sprite list on a new thread. As a SpriteAction, action takes the sprite list,
 * removes eaten or departed sprites, scores through eatByShark and refills the fish; eatByShark
 * grows the shark or launches a crown. As a SimulateStatusListener, status waits for that crown,
 * moves to the next round, saves and returns to StartupActivity. loadAquarium, action and status
 * share shark, infoBar, crownCatch and roundScores, and all three synchronize on the factory.
 */
package com.renneza.tom.pkyyy.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.RectF;

import com.renneza.game.Global;
import com.renneza.game.SimulateStatusListener;
import com.renneza.game.SimulateView;
import com.renneza.game.Sprite;
import com.renneza.game.SpriteAction;
import com.renneza.tom.pkyyy.StartupActivity;
import com.renneza.tom.pkyyy.model.ActiveBackGround;
import com.renneza.tom.pkyyy.model.BossFish;
import com.renneza.tom.pkyyy.model.CrownCatch;
import com.renneza.tom.pkyyy.model.Fish;
import com.renneza.tom.pkyyy.model.FishGroup;
import com.renneza.tom.pkyyy.model.FishJar;
import com.renneza.tom.pkyyy.model.InfoBar;
import com.renneza.tom.pkyyy.model.Shark;

import java.util.LinkedList;
import java.util.List;

/**
 * 游戏控制器：加载每一关的水族馆，控制吃鱼、成长、过关，保存游戏记录
 */
public class GameFactory implements SpriteAction, SimulateStatusListener
{
	/**
	 * Startup means no round is in play: loadAquarium turns it into River, and status moves River
	 * to Sea, Sea to Spole, and Spole back to Startup.
	 */
	public static enum GameRound { Startup, River, Sea, Spole }

	/** 游戏记录 */
	public static class GameRecord
	{
		public GameRound gameRound = GameRound.Startup;
		/**
		 * Set true by status when Spole is cleared; it is saved and restored with the rest of the
		 * record.
		 */
		public boolean isGameCycle = false;
		/** 吃到的鱼数 */
		public int totalScores = 0;
		/** 获得的皇冠数 */
		public int mermaids = 0;
		/**
		 * Holds only totalScores and mermaids, and stays null until a cycle is finished or a saved
		 * best is restored.
		 */
		public GameRecord bestGameRecord = null;
	}

	/** 一关的精灵，按顺序绘制 */
	public static class Aquarium
	{
		/**
		 * loadAquarium fills it in this order: the jar, the moving backgrounds, the fish, the
		 * shark and last the info bar, so the bar is drawn over everything else it built.
		 */
		public final List<Sprite> sprites = new LinkedList<Sprite>();
	}

	/** 每吃这么多条鱼长大一级，最大时再吃这么多条过关 */
	public static final int growCount = 10;

	/** True when the factory was created without a saved record, until a game is loaded. */
	public static boolean isNewCreate = false;

	/** 提交给游戏大厅的分数，跟随totalScores */
	public static int nSubmitScoreResult = 0;

	/**
	 * Preferences file shared by save and restore; the key names must stay the same on both sides.
	 */
	private static final String PREFS = "GameRecord";

	private static GameFactory gameFactory = null;

	/**
	 * Final, so the same record object lives through every round; loadAquarium and status change
	 * its fields in place.
	 */
	public final GameRecord gameRecord = new GameRecord();
	/**
	 * Replaced only at the end of loadAquarium, so a reader sees either the old list or a fully
	 * built one.
	 */
	public Aquarium aquarium = null;

	private Shark shark = null;
	private InfoBar infoBar = null;
	/**
	 * Non-null from the moment a crown is earned until status handles it; while it is set,
	 * eatByShark still scores but grants no growth or crown.
	 */
	private CrownCatch crownCatch = null;
	/** 本关吃到的鱼数 */
	private int roundScores = 0;

	private GameFactory()
	{
	}

	/** The first call creates the factory and restores the saved record; later calls may pass null. */
	public static synchronized GameFactory getInstance(Context context)
	{
		// Only the first call reads the context, so once the instance exists later callers can
		// pass null.
		if (gameFactory == null)
		{
			gameFactory = new GameFactory();
			// isNewCreate is true exactly when no record had been saved, and loadAquarium clears
			// it again.
			isNewCreate = !gameFactory.restore(context);
		}
		return gameFactory;
	}

	private boolean restore(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// The "gameRound" key marks that a record exists; without it every field keeps its
		// default.
		if (!sp.contains("gameRound"))
		{
			return false;
		}
		// The stored name must match a GameRound constant, or valueOf throws
		// IllegalArgumentException.
		gameRecord.gameRound = GameRound.valueOf(sp.getString("gameRound", GameRound.Startup.name()));
		gameRecord.isGameCycle = sp.getBoolean("isGameCycle", false);
		gameRecord.totalScores = sp.getInt("totalScores", 0);
		gameRecord.mermaids = sp.getInt("mermaids", 0);
		if (sp.contains("bestTotalScores"))
		{
			// The best record is made only when a best total was saved; its round and cycle flag
			// keep their defaults.
			gameRecord.bestGameRecord = new GameRecord();
			gameRecord.bestGameRecord.totalScores = sp.getInt("bestTotalScores", 0);
			gameRecord.bestGameRecord.mermaids = sp.getInt("bestMermaids", 0);
		}
		// Keeps the submitted score in step with the restored total before any round is loaded.
		nSubmitScoreResult = gameRecord.totalScores;
		return true;
	}

	/** 保存游戏记录 */
	public void save(Context context)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString("gameRound", gameRecord.gameRound.name());
		editor.putBoolean("isGameCycle", gameRecord.isGameCycle);
		editor.putInt("totalScores", gameRecord.totalScores);
		editor.putInt("mermaids", gameRecord.mermaids);
		// Without a best record the best keys already in the file are left as they are, since this
		// editor removes nothing.
		if (gameRecord.bestGameRecord != null)
		{
			editor.putInt("bestTotalScores", gameRecord.bestGameRecord.totalScores);
			editor.putInt("bestMermaids", gameRecord.bestGameRecord.mermaids);
		}
		// commit writes synchronously on the calling thread; status calls save just before it
		// leaves the screen.
		editor.commit();
	}

	/** Builds the round's aquarium on its own thread, then tells the listener. */
	public void gameLoad(final GameLoadListener gameLoadListener)
	{
		// gameLoadFinish runs on this new thread, not the caller's, and only after aquarium has
		// been assigned.
		new Thread(new Runnable() {
			public void run()
			{
				loadAquarium();
				gameLoadListener.gameLoadFinish();
			}
		}).start();
	}

	/**
	 * Synchronized so that action and status cannot run against a half-built round, with a new
	 * shark and info bar but old scores.
	 */
	private synchronized void loadAquarium()
	{
		// A Startup record begins a fresh cycle: both totals reset and play starts at River. Any
		// other round keeps its totals, so scores add up across River, Sea and Spole.
		if (gameRecord.gameRound == GameRound.Startup)
		{
			gameRecord.totalScores = 0;
			gameRecord.mermaids = 0;
			gameRecord.gameRound = GameRound.River;
		}
		isNewCreate = false;
		roundScores = 0;
		// Clearing the crown lets eatByShark award growth and a crown again in the new round.
		crownCatch = null;

		Aquarium newAquarium = new Aquarium();
		switch (gameRecord.gameRound)
		{
		case Sea:
			newAquarium.sprites.add(FishJar.createFishJar(FishJar.BackGround.Sea));
			newAquarium.sprites.add(ActiveBackGround.createActiveBackGround(ActiveBackGround.ActiveType.Sea));
			break;
		case Spole:
			newAquarium.sprites.add(FishJar.createFishJar(FishJar.BackGround.Spole));
			newAquarium.sprites.add(ActiveBackGround.createActiveBackGround(ActiveBackGround.ActiveType.Spole1));
			newAquarium.sprites.add(ActiveBackGround.createActiveBackGround(ActiveBackGround.ActiveType.Spole2));
			break;
		// Default covers River, the only round left once Startup has been turned into River above.
		default:
			newAquarium.sprites.add(FishJar.createFishJar(FishJar.BackGround.River));
			newAquarium.sprites.add(ActiveBackGround.createActiveBackGround(ActiveBackGround.ActiveType.River));
			break;
		}
		// The fish go in before the shark and the bar, so they are drawn beneath both.
		newAquarium.sprites.addAll(createFishGroup().getFishs());
		shark = Shark.createShark();
		newAquarium.sprites.add(shark);
		infoBar = InfoBar.createInfoBar();
		newAquarium.sprites.add(infoBar);
		// Draws the bar's first frame with the current totals before the aquarium is published.
		updateInfoBar();
		aquarium = newAquarium;
	}

	/**
	 * Picks the fish type from the round, with River fish for any other round. It then picks a
	 * uniformly random entry point and size from their enum values.
	 */
	private FishGroup createFishGroup()
	{
		FishGroup.Type type = FishGroup.Type.RiverFish;
		if (gameRecord.gameRound == GameRound.Sea)
		{
			type = FishGroup.Type.SeaFish;
		}
		else if (gameRecord.gameRound == GameRound.Spole)
		{
			type = FishGroup.Type.Penguin;
		}
		FishGroup.EntryPoint[] entryPoints = FishGroup.EntryPoint.values();
		FishGroup.Size[] sizes = FishGroup.Size.values();
		return FishGroup.createFishGroup(type, entryPoints[Global.random.nextInt(entryPoints.length)],
				sizes[Global.random.nextInt(sizes.length)]);
	}

	/** 打开游戏界面并关闭当前界面 */
	public void startFishActivity(Activity activity)
	{
		// Finishing the current activity after starting the game keeps it off the back stack.
		activity.startActivity(new Intent(activity, FishActivity.class));
		activity.finish();
	}

	/** 重画信息栏 */
	public void updateInfoBar()
	{
		// Set even before any info bar exists, so the submitted score always follows totalScores.
		nSubmitScoreResult = gameRecord.totalScores;
		if (infoBar != null)
		{
			infoBar.update(gameRecord.totalScores, gameRecord.mermaids);
		}
	}

	/** 每帧：吃鱼、成长、过关、补充鱼群 */
	@Override
	public synchronized void action(List<Sprite> sprites)
	{
		if (sprites == null)
		{
			return;
		}
		// Changes are gathered here and applied after the loop, because removing or inserting
		// while a standard list is iterated with for-each throws ConcurrentModificationException.
		List<Sprite> removed = new LinkedList<Sprite>();
		List<Sprite> added = new LinkedList<Sprite>();
		// hasFish means some fish is still uneaten in this pass; hasBoss means a boss fish is
		// still on screen.
		boolean hasFish = false, hasBoss = false;

		for (Sprite sprite : sprites)
		{
			if (sprite instanceof Fish)
			{
				Fish fish = (Fish) sprite;
				// Every fish touching the shark's mouth is eaten, so one pass can score several
				// fish.
				if (shark != null && RectF.intersects(shark.currentEatRect(), fish.currentEatedRect()))
				{
					removed.add(fish);
					eatByShark(added);
				}
				else
				{
					hasFish = true;
				}
			}
			else if (sprite instanceof BossFish)
			{
				BossFish bossFish = (BossFish) sprite;
				// A boss fish that has left is dropped and not counted, so the next refill may
				// bring a new one.
				if (bossFish.isOut())
				{
					removed.add(bossFish);
					continue;
				}
				hasBoss = true;
				// A boss with food in its mouth removes that fish. A boss with no target takes the
				// first fish it touches that the shark has not already eaten in this pass.
				if (bossFish.catchFoodInMouth())
				{
					removed.add(bossFish.currentFood());
					bossFish.foodDead();
				}
				else if (bossFish.currentFood() == null)
				{
					for (Sprite food : sprites)
					{
						if (food instanceof Fish && !removed.contains(food)
								&& RectF.intersects(bossFish.currentEatRect(), ((Fish) food).currentEatedRect()))
						{
							bossFish.eat(food);
							break;
						}
					}
				}
			}
			else if (sprite instanceof CrownCatch && ((CrownCatch) sprite).isOut())
			{
				removed.add(sprite);
			}
		}

		// Example: when the last fish is eaten, hasFish stays false and a new random group is
		// added; a boss joins only if none is still swimming.
		if (!hasFish)
		{
			added.addAll(createFishGroup().getFishs());
			if (!hasBoss)
			{
				added.add(createBossFish());
			}
		}

		for (Sprite sprite : removed)
		{
			sprite.stop();
			sprites.remove(sprite);
		}
		for (Sprite sprite : added)
		{
			// New fish swim under the player's fish and the info bar; the crown flies over all.
			int index = sprite instanceof CrownCatch || !sprites.contains(shark) ? sprites.size() : sprites.indexOf(shark);
			sprites.add(index, sprite);
			sprite.start();
			sprite.resume();
		}
	}

	/**
	 * Example with growCount 10: the shark grows at 10 and 20 fish in the round, reaching its
	 * third and largest size. At 30 it earns a crown instead of growing, and after that nothing
	 * more is granted until the next round loads.
	 */
	private void eatByShark(List<Sprite> added)
	{
		gameRecord.totalScores++;
		roundScores++;
		updateInfoBar();
		if (crownCatch == null)
		{
			if (roundScores == growCount * 3)
			{
				gameRecord.mermaids++;
				// The crown starts at the shark's top-left position and flies to the centre of the
				// bar's crown icon.
				PointF from = new PointF(shark.position.x, shark.position.y);
				crownCatch = CrownCatch.createCrownCatch(from, infoBar.crownPosition());
				added.add(crownCatch);
			}
			else if (roundScores % growCount == 0)
			{
				shark.grow();
			}
		}
	}

	private BossFish createBossFish()
	{
		BossFish.EntryPoint entryPoint =
				Global.random.nextBoolean() ? BossFish.EntryPoint.Left : BossFish.EntryPoint.Right;
		BossFish bossFish = BossFish.createBossFish(entryPoint, BossFish.Type.Big);
		// The boss enters at a random side and drifts sideways at +2 from Left or -2 from Right;
		// its vertical speed is nextFloat() - 0.5, which lies in [-0.5, 0.5).
		float hSpeed = entryPoint == BossFish.EntryPoint.Left ? 2.0f : -2.0f;
		bossFish.setSpeed(hSpeed, Global.random.nextFloat() - 0.5f);
		return bossFish;
	}

	/** 每帧：皇冠飞到信息栏后进入下一关，最后一关后一轮结束 */
	@Override
	public synchronized void status(Activity activity, SimulateView view, List<Sprite> sprites)
	{
		// Nothing happens until eatByShark has launched a crown and that crown reports isOut.
		if (crownCatch == null || !crownCatch.isOut())
		{
			return;
		}
		// Cleared first, so one crown advances the round only once.
		crownCatch = null;
		switch (gameRecord.gameRound)
		{
		case River:
			gameRecord.gameRound = GameRound.Sea;
			break;
		case Sea:
			gameRecord.gameRound = GameRound.Spole;
			break;
		// Reached after Spole: the cycle is marked done and the best record is updated.
		default:
			gameRecord.isGameCycle = true;
			// Only a strictly higher total replaces the best; a tie keeps the older record and its
			// crown count.
			if (gameRecord.bestGameRecord == null || gameRecord.totalScores > gameRecord.bestGameRecord.totalScores)
			{
				GameRecord best = new GameRecord();
				best.totalScores = gameRecord.totalScores;
				best.mermaids = gameRecord.mermaids;
				gameRecord.bestGameRecord = best;
			}
			// Startup makes the next loadAquarium reset the totals and begin again at River.
			gameRecord.gameRound = GameRound.Startup;
			break;
		}
		// The record is saved before the screen changes, so the new round or the finished cycle
		// survives leaving the game.
		save(activity);
		activity.startActivity(new Intent(activity, StartupActivity.class));
		activity.finish();
	}
}
