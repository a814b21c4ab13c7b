/*
 * Builds a group of five, seven or nine Fish that enter the screen together in a formation.
 * createFishGroup runs its steps in a fixed order: create the fish, attach the animations, choose
 * each fish's starting animation from the entry point, place the formation off screen, then set
 * the speeds. The order is required. initFishPosition reads the current frame of the chosen
 * animation, and generateSpeed reads the dirSeed drawn by initFishsAction. Animation bitmaps are
 * decoded once per type into static arrays shared by all groups. Starting the fish is left to
 * callers through getFishs.
 */
package com.renneza.tom.pkyyy.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.renneza.game.Animation;
import com.renneza.game.Global;
import com.renneza.game.Orientation;
import com.renneza.game.Sprite;
import com.renneza.tom.pkyyy.R;
import com.renneza.util.Util;

import java.util.LinkedList;
import java.util.List;

/**
 * 鱼群（同时进场的鱼）
 * 
 */
public class FishGroup {

	public static enum Type {
		RiverFish, SeaFish, Penguin
	}

	/**
	 * Selects the number of fish: 5, 7 or 9.
	 */
	public static enum Size {
		Five,Seven,Nine
	}

	public static enum EntryPoint {
		LeftTop, Top, RightTop, Left, Right
	}

	private EntryPoint entryPoint;
	private Size size;
	private Type type;
	/**
	 * LinkedList, so the indexed get calls in initFishPosition walk the list.
	 */
	private List<Fish> fishs = new LinkedList<Fish>();
	/**
	 * Copied into every fish's sleep delay by generateSpeed.
	 */
	protected int fpsGene = 25;
	/**
	 * 从右到左游动的鱼图片
	 */
	private static Bitmap[] riverFishr2lm;
	/**
	 * 从左到右游动的鱼图片，由从右到左的图片镜像得到
	 */
	private static Bitmap[] riverFishl2rm;
	/**
	 * 转向鱼的图片
	 */
	private static Bitmap[] riverFishTurn;

	/**
	 * Centre of the formation after initFishPosition; null before that.
	 */
	private PointF position = null;

	private int dirSeed = 0;

	/**
	 * The defaults suit LeftTop, moving right and down. generateSpeed flips signs or replaces
	 * values for the other entry points.
	 */
	protected float initEnterHSpeed = 0.4F;
	protected float initEnterVSpeed = 2.4F;
	protected float incEnterHSpeed = 0.01F;
	protected float incEnterVSpeed = 0.008F;
	protected float maxEnterHSpeed = 1.6F;
	protected float maxEnterVSpeed = 2.4F;

	private static Bitmap[] seaFishr2lm;
	private static Bitmap[] seaFishl2rm;
	private static Bitmap[] seaFishTurn;
	
	private static Bitmap[] penguinr2lm;
	private static Bitmap[] penguinl2rm;
	private static Bitmap[] penguinTurn;
	
	private FishGroup(Type type, EntryPoint entryPoint, Size size) {
		this.type = type;
		this.entryPoint = entryPoint;
		this.size = size;
	}

	public static FishGroup createFishGroup(Type type, EntryPoint entryPoint,
			Size size) {
		FishGroup fishGroup = new FishGroup(type, entryPoint, size);
		fishGroup.createFishs();
		fishGroup.initDrawableRes();
		fishGroup.initFishsAction();
		fishGroup.initFishPosition();
		fishGroup.generateSpeed();
		return fishGroup;
	}

	/**
	 * All fish start at (0,0) and are placed later by initFishPosition.
	 */
	private void createFishs() {
		int count = 0;
		switch (size) {
		case Five:
			count = 5;
			break;
		case Seven:
			count = 7;
			break;
		case Nine:
			count = 9;
			break;
		}
		int width = 0;
		int height = 0;
		switch (type) {
		case RiverFish:
			width = 50;
			height = 32;
			break;
		case SeaFish:
			width = 55;
			height = 38;
			break;
		case Penguin:
			width = 60;
			height = 59;
			break;
		}
		Fish fish = null;
		for (int i = 0; i < count; i++) {
			fish = new Fish(new PointF(0, 0), width, height, Sprite.ALIGN_HCENTER | Sprite.ALIGN_VCENTER);
			fishs.add(fish);
		}
	}

	private void initDrawableRes() {
		switch (type) {
		case RiverFish:
			// Decodes only when a cache is empty, so later groups of the same type reuse the same
			// bitmaps.
			if(riverFishl2rm==null||riverFishr2lm==null||riverFishTurn==null){
				riverFishr2lm = Util.getBitmapSeq(BitmapFactory.decodeResource(Global.resources, R.drawable.riverfishr2l, Global.alphaBitmapOps), 10, 1)[0];
				riverFishl2rm = new Bitmap[riverFishr2lm.length];
				for (int i = 0; i < riverFishl2rm.length; i++) {
					// Mirrors the frames in reverse order: with 10 frames, l2rm[0] comes from
					// r2lm[9].
					riverFishl2rm[i] = Util.mirrorTrans(riverFishr2lm[riverFishl2rm.length-1-i]);
				}
				riverFishTurn = Util.getBitmapSeq(BitmapFactory.decodeResource(Global.resources, R.drawable.riverfishturn, Global.alphaBitmapOps), 10, 1)[0];
			}
			for(Fish fish : fishs){
				fish.leftToRightMove = new Animation(riverFishl2rm,Animation.TYPE_CYCLE,Orientation.Right);
				// Both turns share one bitmap array, one played forward and one reversed.
				fish.rightToLeftTurn = new Animation(riverFishTurn,Animation.TYPE_REVERSE,Orientation.Left);
				fish.rightToLeftMove = new Animation(riverFishr2lm,Animation.TYPE_CYCLE,Orientation.Left);
				fish.leftToRightTurn = new Animation(riverFishTurn,Animation.TYPE_FORWARD,Orientation.Right);
			}
			break;
		case SeaFish:
			if(seaFishl2rm==null||seaFishr2lm==null||seaFishTurn==null){
				seaFishr2lm = Util.getBitmapSeq(BitmapFactory.decodeResource(Global.resources, R.drawable.seafishr2l, Global.alphaBitmapOps), 10, 1)[0];
				seaFishl2rm = new Bitmap[seaFishr2lm.length];
				for (int i = 0; i < seaFishl2rm.length; i++) {
					seaFishl2rm[i] = Util.mirrorTrans(seaFishr2lm[seaFishl2rm.length-1-i]);
				}
				seaFishTurn = Util.getBitmapSeq(BitmapFactory.decodeResource(Global.resources, R.drawable.seafishturn, Global.alphaBitmapOps), 10, 1)[0];
			}
			for(Fish fish : fishs){
				fish.leftToRightMove = new Animation(seaFishl2rm,Animation.TYPE_CYCLE,Orientation.Right);
				fish.rightToLeftTurn = new Animation(seaFishTurn,Animation.TYPE_REVERSE,Orientation.Left);
				fish.rightToLeftMove = new Animation(seaFishr2lm,Animation.TYPE_CYCLE,Orientation.Left);
				fish.leftToRightTurn = new Animation(seaFishTurn,Animation.TYPE_FORWARD,Orientation.Right);
			}
			break;
		case Penguin:
			if(penguinl2rm==null||penguinr2lm==null||penguinTurn==null){
				penguinr2lm = Util.getBitmapSeq(BitmapFactory.decodeResource(Global.resources, R.drawable.penguinr2lm , Global.alphaBitmapOps), 10, 1)[0];
				penguinl2rm = new Bitmap[penguinr2lm.length];
				for (int i = 0; i < penguinl2rm.length; i++) {
					penguinl2rm[i] = Util.mirrorTrans(penguinr2lm[penguinl2rm.length-1-i]);
				}
				penguinTurn = Util.getBitmapSeq(BitmapFactory.decodeResource(Global.resources, R.drawable.penguinturn, Global.alphaBitmapOps), 10, 1)[0];
			}
			for(Fish fish : fishs){
				fish.leftToRightMove = new Animation(penguinl2rm,Animation.TYPE_CYCLE,Orientation.Right);
				// Penguin turns use Orientation.Unknown where the fish types use Left or Right.
				fish.rightToLeftTurn = new Animation(penguinTurn,Animation.TYPE_REVERSE,Orientation.Unknown);
				fish.rightToLeftMove = new Animation(penguinr2lm,Animation.TYPE_CYCLE,Orientation.Left);
				fish.leftToRightTurn = new Animation(penguinTurn,Animation.TYPE_FORWARD,Orientation.Unknown);
			}
			break;
		}
	}

	private void initFishsAction() {
		// One dirSeed serves the whole group, so every fish entering from Top faces the same way.
		// generateSpeed reads it again to match the speed sign.
		dirSeed = Global.random.nextInt(2);
		for (Fish fish : fishs) {
			switch (entryPoint) {
			case LeftTop:
				fish.action = fish.leftToRightMove;
				break;
			case Top:
				if (dirSeed == 0) {
					fish.action = fish.leftToRightMove;
				} else {
					fish.action = fish.rightToLeftMove;
				}
				break;
			case RightTop:
				fish.action = fish.rightToLeftMove;
				break;
			case Left:
				fish.action = fish.leftToRightMove;
				break;
			case Right:
				fish.action = fish.rightToLeftMove;
				break;
			}

		}
	}

	public void initFishPosition() {
		// Needs at least one fish with action set. The size of fish 0's frame sets the spacing for
		// the whole formation.
		int width = fishs.get(0).action.current().getWidth();
		int height = fishs.get(0).action.current().getHeight();
		List<PointF> positions = new LinkedList<PointF>();
		// By default the group sits two fish widths or heights beyond the edge it enters from.
		int fixX = width<<1;
		int fixY = height<<1;
		
		// With a 50x32 frame, LeftTop offsets by (-100,-64), Top centres x with y=-64, and Right
		// puts x at screenWidth+100 with y at half the screen height.
		switch (entryPoint) {
		case LeftTop:
			fixX = -fixX;
			fixY = -fixY;
			break;
		case Top:
			fixX = Global.screenWidth>>1;
			fixY = -fixY;
			break;
		case RightTop:
			fixX += Global.screenWidth;
			fixY = -fixY;
			break;
		case Left:
			fixX = -fixX;
			fixY = Global.screenHeight>>1;
			break;
		case Right:
			fixX += Global.screenWidth;
			fixY = Global.screenHeight>>1;
			break;
		}
		
		// Offsets around an origin: Five forms a plus, Seven a ring of six around the centre, and
		// Nine adds a fish two heights above and below.
		position = new PointF(0, 0);
		switch (size) {
		case Five:
			positions.add(position);
			positions.add(new PointF(position.x, position.y - height));
			positions.add(new PointF(position.x - width, position.y));
			positions.add(new PointF(position.x, position.y + height));
			positions.add(new PointF(position.x + width, position.y));
			break;
		case Seven:
			positions.add(position);
			positions.add(new PointF(position.x - (width >> 1), position.y
					- height));
			positions.add(new PointF(position.x - width, position.y));
			positions.add(new PointF(position.x - (width >> 1), position.y
					+ height));
			positions.add(new PointF(position.x + (width >> 1), position.y
					+ height));
			positions.add(new PointF(position.x + width, position.y));
			positions.add(new PointF(position.x + (width >> 1), position.y
					- height));
			break;
		case Nine:
			positions.add(position);
			positions.add(new PointF(position.x, position.y - (height << 1)));
			positions.add(new PointF(position.x - (width >> 1), position.y
					- height));
			positions.add(new PointF(position.x - width, position.y));
			positions.add(new PointF(position.x - (width >> 1), position.y
					+ height));
			positions.add(new PointF(position.x, position.y + (height << 1)));
			positions.add(new PointF(position.x + (width >> 1), position.y
					+ height));
			positions.add(new PointF(position.x + width, position.y));
			positions.add(new PointF(position.x + (width >> 1), position.y
					- height));
			break;
		}
		// Shifts the stored centre by the same offset as the fish.
		position = new PointF(position.x+fixX, position.y+fixY);
		for (int i = 0; i < fishs.size(); i++) {
			Fish fish = fishs.get(i);
			PointF p = positions.get(i);
			// Pairs fish i with offset i. The counts match because size drives both lists.
			fish.position.set(p.x+fixX, p.y+fixY);
			// Sets a frame so the fish can be drawn before its thread is started.
			fish.setFrame(fish.action.current());
		}
	}

	private void generateSpeed() {
		float extra = Global.random.nextFloat()/10;
		switch (entryPoint) {
		// When dirSeed is 1 the Top group faces right-to-left, so its horizontal speed and
		// acceleration are negated to match.
		case Top:
			if (dirSeed != 0) {
				initEnterHSpeed = -initEnterHSpeed;
				incEnterHSpeed = -incEnterHSpeed;
			}
			break;
		case RightTop:
			initEnterHSpeed = -initEnterHSpeed;
			incEnterHSpeed = -incEnterHSpeed;
			// Negating the vertical acceleration makes the downward speed decay from 2.4, while
			// for LeftTop it stays clamped at the 2.4 maximum.
			incEnterVSpeed = -incEnterVSpeed ;
			break;
		case Left:
			// Starts slightly upward; +0.008 per tick brings it to 0 after 25 ticks and then
			// downward.
			initEnterVSpeed = -0.2F;
			break;
		case Right:
			initEnterHSpeed = -initEnterHSpeed;
			incEnterHSpeed = -incEnterHSpeed;
			initEnterVSpeed = -0.2F;
			break;
		}

		// Every fish gets identical motion values, so the formation holds its shape until each
		// fish's own random rectangles cause it to diverge.
		for (Fish fish : fishs) {
			fish.incHSpeed = incEnterHSpeed;
			fish.incVSpeed = incEnterVSpeed;
			fish.maxHSpeed = maxEnterHSpeed;
			fish.maxVSpeed = maxEnterVSpeed;
			fish.hSpeed = initEnterHSpeed;
			fish.vSpeed = initEnterVSpeed;
			fish.fpsGene = fpsGene;
		}
	}

	public List<Fish> getFishs() {
		return fishs;
	}

}
