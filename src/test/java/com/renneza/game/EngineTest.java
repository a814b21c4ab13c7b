/*
 * Robolectric tests of the sprite engine, run with native graphics. Util's frame cutting and
 * mirroring are checked pixel by pixel. Animation's play types are checked through the frame
 * indices that next returns. SimulateView's fps thread is checked by reading its private field
 * across stop and start. Sprite alignment is checked by drawing one red Block on a black bitmap
 * and finding its top-left corner.
 */
package com.renneza.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.renneza.tom.pkyyy.TestSupport;
import com.renneza.tom.pkyyy.controller.FishActivity;
import com.renneza.tom.pkyyy.view.AquariumView;
import com.renneza.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sprite engine's rules: frame cutting and mirroring, play types, and sprite alignment. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {

	private static Bitmap solid(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	@Test
	public void utilCutsFramesByRowAndColumnAndMirrors() {
		// Each 2 × 1 cell has its colour on the left pixel and black on the right, so a mirror
		// swaps the two.
		int[][] colors = { { Color.RED, Color.GREEN, Color.BLUE }, { Color.YELLOW, Color.CYAN, Color.MAGENTA } };
		Bitmap sheet = Bitmap.createBitmap(6, 2, Bitmap.Config.ARGB_8888);
		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < 3; col++) {
				sheet.setPixel(col * 2, row, colors[row][col]);
				sheet.setPixel(col * 2 + 1, row, Color.BLACK);
			}
		}
		// 3 columns and 2 rows give frames[2][3], each frame 2 × 1 px.
		Bitmap[][] frames = Util.getBitmapSeq(sheet, 3, 2);
		assertEquals(2, frames.length);
		assertEquals(3, frames[0].length);
		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < 3; col++) {
				assertEquals(2, frames[row][col].getWidth());
				assertEquals(1, frames[row][col].getHeight());
				assertEquals(colors[row][col], frames[row][col].getPixel(0, 0));
			}
		}
		Bitmap mirrored = Util.mirrorTrans(frames[1][2]);
		assertEquals(Color.BLACK, mirrored.getPixel(0, 0));
		// frames[1][2] reads magenta then black, so its mirror reads black then magenta.
		assertEquals(Color.MAGENTA, mirrored.getPixel(1, 0));
	}

	/**
	 * Records the position of each bitmap that next returns, so it relies on next handing back the
	 * same Bitmap objects; any other bitmap is recorded as -1.
	 */
	private static List<Integer> play(int type, int steps) {
		Bitmap[] frames = { solid(1, 1, Color.RED), solid(1, 1, Color.GREEN), solid(1, 1, Color.BLUE) };
		Animation animation = new Animation(frames, type, Orientation.Unknown);
		List<Integer> played = new ArrayList<Integer>();
		for (int i = 0; i < steps; i++) {
			played.add(Arrays.asList(frames).indexOf(animation.next()));
		}
		return played;
	}

	@Test
	public void animationPlayTypes() {
		// Forward stops on the last frame and the cycle types wrap around. TYPE_CYCLE plays each
		// end frame twice when it turns, and TYPE_CREF runs backward and then forward.
		assertEquals(Arrays.asList(0, 1, 2, 2, 2), play(Animation.TYPE_FORWARD, 5));
		assertEquals(Arrays.asList(2, 1, 0, 0), play(Animation.TYPE_REVERSE, 4));
		assertEquals(Arrays.asList(0, 1, 2, 0, 1, 2), play(Animation.TYPE_FORWARD_CYCLE, 6));
		assertEquals(Arrays.asList(2, 1, 0, 2, 1, 0), play(Animation.TYPE_REVERSE_CYCLE, 6));
		assertEquals(Arrays.asList(0, 1, 2, 2, 1, 0, 0, 1), play(Animation.TYPE_CYCLE, 8));
		assertEquals(Arrays.asList(2, 1, 0, 0, 1, 2), play(Animation.TYPE_CREF, 6));

		Animation once = new Animation(new Bitmap[] { solid(1, 1, 0), solid(1, 1, 0), solid(1, 1, 0) },
				Animation.TYPE_FORWARD, Orientation.Right);
		assertFalse(once.isFinished());
		// Three frames finish only on the third next, and reset clears the flag.
		once.next();
		once.next();
		assertFalse(once.isFinished());
		once.next();
		assertTrue(once.isFinished());
		once.reset();
		assertFalse(once.isFinished());
	}

	@Test
	public void stopThenStartLeavesOneFpsLoop() throws Exception {
		TestSupport.newProcess();
		FishActivity activity = Robolectric.buildActivity(FishActivity.class).create().get();
		SimulateView view = new AquariumView(activity, activity, new ArrayList<Sprite>());
		Field fpsThread = SimulateView.class.getDeclaredField("fpsThread");
		fpsThread.setAccessible(true);
		view.start();
		// first is the thread running after the first start; the second start must not leave it
		// alive, and join waits up to 1 s to see that.
		Thread first = (Thread) fpsThread.get(view);
		view.stop();
		view.start();
		first.join(1000);
		assertFalse(first.isAlive());
		view.stop();
	}

	/** A plain sprite showing one frame. */
	private static class Block extends Sprite {
		Block(float x, float y, int width, int height, int align) {
			super(new PointF(x, y), width, height, align);
			frame = solid(width, height, Color.RED);
		}

		public void recycle() {}
		public void start() {}
		public void stop() {}
		public void resume() {}
		public void pause() {}
		protected boolean onTrackballEvent(MotionEvent event) { return false; }
		protected boolean onTouchEvent(MotionEvent event) { return false; }
	}

	/** Draws one sprite at (100, 100) and returns where its top-left corner lands. */
	private static int[] drawnAt(FishActivity activity, int width, int align) {
		List<Sprite> sprites = new ArrayList<Sprite>();
		sprites.add(new Block(100, 100, width, 20, align));
		Bitmap screen = solid(320, 470, Color.BLACK);
		new AquariumView(activity, activity, sprites).draw(new Canvas(screen));
		// The scan runs row by row, so the first red pixel found is the top-left corner; null
		// means nothing red landed in the 200 × 200 area.
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				if (screen.getPixel(x, y) == Color.RED) {
					return new int[] { x, y };
				}
			}
		}
		return null;
	}

	@Test
	public void simulateViewAlignsSpritesByTheirAnchor() throws Exception {
		TestSupport.newProcess();
		FishActivity activity = Robolectric.buildActivity(FishActivity.class).create().get();
		// With a 40 × 20 block at (100, 100), centred gives (80, 90), top-left gives (100, 100)
		// and right-bottom gives (60, 80). Align 0 with width 41 also gives (80, 90), so 0 centres
		// the block and 41 halves to 20.
		assertEquals(Arrays.toString(new int[] { 80, 90 }),
				Arrays.toString(drawnAt(activity, 40, Sprite.ALIGN_HCENTER | Sprite.ALIGN_VCENTER)));
		assertEquals(Arrays.toString(new int[] { 100, 100 }),
				Arrays.toString(drawnAt(activity, 40, Sprite.ALIGN_LEFT | Sprite.ALIGN_TOP)));
		assertEquals(Arrays.toString(new int[] { 60, 80 }),
				Arrays.toString(drawnAt(activity, 40, Sprite.ALIGN_RIGHT | Sprite.ALIGN_BOTTOM)));
		assertEquals(Arrays.toString(new int[] { 80, 90 }), Arrays.toString(drawnAt(activity, 41, 0)));
	}
}
