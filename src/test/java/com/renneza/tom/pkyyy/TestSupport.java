package com.renneza.tom.pkyyy;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renneza.game.SimulateView;
import com.renneza.game.Sprite;
import com.renneza.tom.pkyyy.controller.GameFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the phone would do for the tests: a drawing surface, touches, media, and a fresh process. */
public final class TestSupport {

	/** A surface that hands out a real canvas, as a phone's would, so the views' own draw threads run. */
	@Implements(SurfaceView.class)
	public static class DrawingSurface extends ShadowSurfaceView {
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				return canvas();
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}
	}

	/** The static state a new process would start with. */
	public static void newProcess() throws Exception {
		MainActivity.Count_1 = 0;
		MainActivity.Tominit = true;
		MainActivity.cpInvoke = null;
		StartupActivity.MainAc = false;
		SimulateView.isSoundOn = true;
		Field factory = GameFactory.class.getDeclaredField("gameFactory");
		factory.setAccessible(true);
		factory.set(null, null);
		// The device plays the raw sound for a second.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	public static Canvas canvas() {
		return new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
	}

	public static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	public static void surfaceCreated(SurfaceView view) {
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
	}

	public static void surfaceDestroyed(SurfaceView view) {
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(view.getHolder());
		}
	}

	/** Runs the main looper until the condition holds, as the phone's main thread would. */
	public static void idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out after " + timeoutMillis + " ms");
			}
			Thread.sleep(20);
		}
	}

	/** Sends MainActivity the message that one of its screens sends. */
	public static void show(MainActivity main, int what) {
		main.myHandler.sendEmptyMessage(what);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Sprite> T find(List<Sprite> sprites, Class<T> type) {
		for (Sprite sprite : sprites) {
			if (type.isInstance(sprite)) {
				return (T) sprite;
			}
		}
		return null;
	}

	public static View content(android.app.Activity activity) {
		return ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
