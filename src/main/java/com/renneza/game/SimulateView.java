/*
 * Custom view that runs a sprite scene and an exit-menu overlay. start() starts the sprites and an
 * FPS thread in the paused state. resume() switches to running, and the thread then posts a
 * handler message each tick whose invalidate() leads to onDraw. Each onDraw lets the SpriteAction
 * move the sprites, draws each sprite's frame at its anchored position, calls the status listener
 * and draws the menu and sound icons. While isGomenu is set, onDraw draws only the yes/no exit
 * prompt. Touches toggle sound or open and answer that menu, and are then passed to the sprites.
 */
package com.renneza.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.renneza.tom.pkyyy.MainActivity;
import com.renneza.tom.pkyyy.R;
import com.renneza.tom.pkyyy.StartupActivity;
import com.renneza.tom.pkyyy.controller.FishActivity;
import com.renneza.tom.pkyyy.view.MyApplication;
import com.renneza.util.Util;

import java.util.List;

/**
 * ***********************************************************************
 * 模拟器View
 * 
 * ***********************************************************************
 */
public abstract class SimulateView extends View {
	private final static int STATUS_STOP = 0x00;
	private final static int STATUS_RUN = 0x01;
	private final static int STATUS_PAUSE = 0x02;

	/**
	 * Static, so every SimulateView shares the sound setting and it carries over from one view to
	 * the next.
	 */
	public static boolean isSoundOn =true;
	/** 模拟器状态 */
	private volatile int status = STATUS_STOP;

	/** 模拟器监听 */
	private SimulateStatusListener simulateStatusListener = null;

	/** 运动方法 */
	private SpriteAction spriteAction = null;

	/** 精灵列表 */
	private List<Sprite> sprites = null;

	/** FPS线程 */
	private volatile Thread fpsThread = null;

	private Paint framePaint = new Paint();

	// Activity上下文引用
	private Activity activity = null;

	/**
	 * Canvas size, recorded only while the exit menu is drawn.
	 */
	public int Width, Height;

	private int ScreenW = getWidth();

	private int ScreenH = getHeight();

	private SensorListener sensorListener = null;

	Paint paint = new Paint();
	String familyName = "宋体";
	Typeface font = Typeface.create(familyName, Typeface.BOLD);
	/**
	 * Intent back to MainActivity used by the menu's yes corner; b is an empty Bundle added as its
	 * extras.
	 */
	Intent in = new Intent(this.getContext(), MainActivity.class);
	Bundle b = new Bundle();

	public boolean isGomenu = false;// 是否出现游戏菜单层

	/**
	 * 构造方法，初始化Activity上下文引用
	 */
	public SimulateView(Activity activity,FishActivity fishActivity) {
		super(activity);
		this.activity = activity;
		this.fishActivity=fishActivity;
		if (img == null) {
			
			img = BitmapFactory.decodeResource(getResources(),
					R.drawable.backmainmenu);// 游戏菜单背景图
		}
		if (img_sound_true == null) {

			img_sound_true = BitmapFactory.decodeResource(getResources(),
					R.drawable.image_true);
		}
		if (img_sound_false == null) {

			img_sound_false = BitmapFactory.decodeResource(getResources(),
					R.drawable.image_flase);
		}
		// With sound on, the FishActivity's player starts as soon as the view is built, so
		// fishActivity and its mMediaPlayer must already be set.
		if (isSoundOn) {
			this.fishActivity.mMediaPlayer.start();
		}
		
	}

	/**
	 * 初始化
	 * 
	 * @param sprites
	 *            精灵列表
	 */
	public void init(List<Sprite> sprites) {
		this.sprites = sprites;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isConsumed = true;
		} else {
			// Home ends the app through MyApplication.exit(); Back is swallowed.
			if (keyCode == KeyEvent.KEYCODE_HOME) {
				MyApplication.getInstance().exit();
				isConsumed = true;
			} else {
				isConsumed = super.onKeyDown(keyCode, event);
			}

		}

		return isConsumed;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (!isGomenu) {
			super.onDraw(canvas);

			// The action runs before drawing, so sprites move once per drawn frame.
			if (spriteAction != null) {
				spriteAction.action(sprites);
			}

			if (sprites != null) {
				float dx = 0;
				float dy = 0;
				// Sprites paint in list order, so later ones cover earlier ones; a sprite with a
				// null frame is skipped.
				for (Sprite sprite : sprites) {
					if (sprite.frame != null) {
						// HCENTER is checked before LEFT and RIGHT, and centering is the fallback:
						// for x = 100 and width 40, HCENTER gives dx 80, LEFT 100 and RIGHT 60.
						if ((sprite.align & Sprite.ALIGN_HCENTER) == Sprite.ALIGN_HCENTER) {
							dx = sprite.position.x - (sprite.width >> 1);
						} else if ((sprite.align & Sprite.ALIGN_LEFT) == Sprite.ALIGN_LEFT) {
							dx = sprite.position.x;
						} else if ((sprite.align & Sprite.ALIGN_RIGHT) == Sprite.ALIGN_RIGHT) {
							dx = sprite.position.x - sprite.width;
						} else {
							dx = sprite.position.x - (sprite.width >> 1);
						}

						// The vertical anchor works the same way, with VCENTER winning over TOP
						// and BOTTOM.
						if ((sprite.align & Sprite.ALIGN_VCENTER) == Sprite.ALIGN_VCENTER) {
							dy = sprite.position.y - (sprite.height >> 1);
						} else if ((sprite.align & Sprite.ALIGN_TOP) == Sprite.ALIGN_TOP) {
							dy = sprite.position.y;
						} else if ((sprite.align & Sprite.ALIGN_BOTTOM) == Sprite.ALIGN_BOTTOM) {
							dy = sprite.position.y - sprite.height;
						} else {
							dy = sprite.position.y - (sprite.height >> 1);
						}
						canvas.drawBitmap(sprite.frame, dx, dy, framePaint);
					}
				}
			}

			// The listener runs after the sprites are drawn, once per frame.
			if (simulateStatusListener != null) {
				simulateStatusListener.status(activity, this, sprites);
			}
			// 判断是否画出游戏菜单图标
			if (img != null) {
				canvas.drawBitmap(img, getWidth() - img.getWidth(), getHeight()
						- img.getHeight(), null);
			}
			// The sound icon shows only when a SpriteAction is set.
			if (spriteAction != null) {
				if (isSoundOn) {
					if (img_sound_true != null) {
						canvas.drawBitmap(img_sound_true, 10f, 80f,
								null);
					}
				} else {
					if (img_sound_false != null) {
						canvas.drawBitmap(img_sound_false, 10f, 80f,
								null);
					}
				}
			}
		} else {
			// 画出游戏菜单提示框
			paint.setTypeface(font);
			paint.setTextSize(25f);
			Width = canvas.getWidth();
			Height = canvas.getHeight();
			paint.setColor(Color.WHITE);
			// Each text is drawn white, then red shifted by one pixel, which gives it a white
			// edge.
			canvas.drawText("是否退出？", canvas.getWidth() / 2 - 60, canvas.getHeight()
					/ 2, paint);
			paint.setColor(Color.RED);
			canvas.drawText("是否退出？", canvas.getWidth() / 2 - 59, canvas.getHeight()
					/ 2, paint);
			paint.setColor(Color.WHITE);
			// 否 sits at the bottom-right and 是 at the bottom-left, matching the 80-pixel touch
			// squares in onTouchEvent.
			canvas.drawText("否", canvas.getWidth() - 40, canvas.getHeight() - 10,
					paint);
			paint.setColor(Color.RED);
			canvas.drawText("否", canvas.getWidth() - 39, canvas.getHeight() - 9,
					paint);
			paint.setColor(Color.WHITE);
			canvas.drawText("是", 0, canvas.getHeight() - 10, paint);
			paint.setColor(Color.RED);
			canvas.drawText("是", 0, canvas.getHeight() - 9, paint);
		}
	}

	/**
	 * Bound to the Looper of the thread that builds the view, so invalidate() runs there and not
	 * on the FPS thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SimulateView.this.invalidate();
		}
	};

	/** 启动模拟 */
	public void start() {
		// Setting STOP first makes any running FPS loop exit, and the loop below waits for that
		// thread to end before a new one starts.
		this.status = STATUS_STOP;

		while (this.fpsThread != null && this.fpsThread.isAlive()) {
			Util.sleep(Global.globalFpsGene);
		}

		if (this.sprites != null) {
			for (Sprite sprite : this.sprites) {
				if (sprite instanceof SensorListener) {
					SensorManager sm = (SensorManager) this.activity
							.getSystemService(Context.SENSOR_SERVICE);
					// The field keeps only the last matching sprite; stop() also unregisters each
					// matching sprite directly.
					this.sensorListener = (SensorListener) sprite;
					sm.registerListener(this.sensorListener,
							SensorManager.SENSOR_ACCELEROMETER,
							SensorManager.SENSOR_DELAY_GAME);
				}
				sprite.start();
			}
		}

		// Starts paused, so no frames are posted until resume() sets RUN.
		this.status = STATUS_PAUSE;
		this.fpsThread = new Thread(new FPS());
		this.fpsThread.start();
	}

	/** 停止模拟 */
	public void stop() {
		SensorManager sensorManager = (SensorManager) this.activity
				.getSystemService(Context.SENSOR_SERVICE);
		if (this.sensorListener != null) {
			sensorManager.unregisterListener(this.sensorListener);
		}

		this.status = STATUS_STOP;
		// The thread is not joined. It exits after its current sleep, when it sees STOP or that it
		// is no longer the view's FPS thread.
		this.fpsThread = null;

		if (this.sprites != null) {
			for (Sprite sprite : this.sprites) {
				if (sprite instanceof SensorListener) {
					sensorManager.unregisterListener((SensorListener) sprite);
				}
				sprite.stop();
			}
		}

		System.gc();
	}

	/** 继续模拟 */
	public void resume() {
		if (this.sprites != null) {
			for (Sprite sprite : this.sprites) {
				sprite.resume();
			}
		}

		this.status = STATUS_RUN;
	}

	/** 暂停模拟 */
	public void pause() {
		if (this.sprites != null) {
			for (Sprite sprite : this.sprites) {
				sprite.pause();
			}
		}

		this.status = STATUS_PAUSE;
	}

	/** 启动恒定循环 */
	private class FPS implements Runnable {
		@Override
		public void run() {
			// A loop also ends once fpsThread no longer points to it, so a replaced or cleared
			// thread exits after its current sleep.
			while (status != STATUS_STOP && fpsThread == Thread.currentThread()) {
				// In the paused state the loop keeps ticking but posts nothing.
				if (status == STATUS_RUN) {
					handler.sendEmptyMessage(0);
				}

				Util.sleep(Global.globalFpsGene);
			}
		}
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		boolean isConsumed = false;
		if (this.sprites != null) {
			for (Sprite sprite : this.sprites) {
				// The first sprite that returns true ends the loop, so later sprites never see
				// that event.
				isConsumed = sprite.onTrackballEvent(event);
				if (isConsumed) {
					break;
				}
			}
		}

		return isConsumed;
	}

	Bitmap img;
	Bitmap img_sound_true;
	Bitmap img_sound_false;
	FishActivity fishActivity;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isConsumed = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			double x = event.getX(); // 获得坐标
			double y = event.getY();

			// 声音
			if ((x > 10 && (x < (10 + img_sound_true.getWidth()))
					&& y > 80 && y < (80 + img_sound_true.getHeight()))) {
				isSoundOn = !isSoundOn;
				if (isSoundOn) {
					fishActivity.mMediaPlayer.start();
				}else {
					fishActivity.mMediaPlayer.pause();
				}
				return true;
			}

			// The icon lies inside the 否 square, so one touch opens the menu and the next answers it.
			if (!isGomenu && x > (getWidth() - img.getWidth()) && x < (getWidth())
					&& y > (getHeight() - img.getHeight()) && y < (getHeight())) {
				isGomenu = true;
			} else if (isGomenu) {
				// 回主菜单
				if (x > 0 && x < 80 && y > getHeight() - 80
						&& y < getHeight()) {
					StartupActivity.MainAc =true;
					in.putExtras(b);
					activity.startActivity(in);
					fishActivity.finish();
					// 声音开启时暂停播放
					if (isSoundOn) {
						fishActivity.mMediaPlayer.pause();
					}
				}
				// 不退出
				if (x > getWidth() - 80 && x < getWidth() && y > getHeight() - 80
						&& y < getHeight()) {
					isGomenu = false;
				}
			}
		}
		// Redraws after every touch, so menu changes show even while the FPS loop is paused.
		postInvalidate();

		if (this.sprites != null) {
			for (Sprite sprite : this.sprites) {
				// Unlike trackball events, every sprite sees each touch, even while the menu is
				// open, and the results are OR-ed.
				isConsumed |= sprite.onTouchEvent(event);
			}
		}

		return isConsumed;
	}

	/**
	 * 设置运动方法
	 * 
	 * @param spriteAction
	 *            运动方法实现
	 */
	public void setSpriteAction(SpriteAction spriteAction) {
		this.spriteAction = spriteAction;
	}

	/**
	 * 设置模拟器状态监听器
	 * 
	 * @param simulateStatusListener
	 *            模拟器状态监听器实现
	 */
	public void setSimulateStatusListener(
			SimulateStatusListener simulateStatusListener) {
		this.simulateStatusListener = simulateStatusListener;
	}
}
