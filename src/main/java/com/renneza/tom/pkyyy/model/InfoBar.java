/*
 * Info bar sprite anchored at the screen's top-left. update redraws its frame with the fish count
 * and the crown count, and crownPosition gives GameFactory the point where a flying crown ends.
 * The three bitmaps are decoded once and shared by every bar; the lifecycle methods do nothing and
 * touches are not handled.
 */
package com.renneza.tom.pkyyy.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.renneza.game.Global;
import com.renneza.game.Sprite;
import com.renneza.tom.pkyyy.R;

/**
 * 信息栏，显示吃到的鱼数和获得的皇冠数
 */
public class InfoBar extends Sprite {

	private static Bitmap infobar = null, infofish = null, crown = null;

	public static InfoBar createInfoBar() {
		// If any of the three bitmaps is missing, all three are decoded again.
		if (infobar == null || infofish == null || crown == null) {
			infobar = BitmapFactory.decodeResource(Global.resources, R.drawable.infobar);
			infofish = BitmapFactory.decodeResource(Global.resources, R.drawable.infofish);
			crown = BitmapFactory.decodeResource(Global.resources, R.drawable.crown);
		}
		return new InfoBar();
	}

	private final Paint paint = new Paint();
	/** 皇冠图标在信息栏上的横坐标 */
	private final int crownX;

	private InfoBar() {
		// The size comes from the bar bitmap, so createInfoBar must have run before this
		// constructor.
		super(new PointF(0, 0), infobar.getWidth(), infobar.getHeight(), ALIGN_LEFT | ALIGN_TOP);
		// The crown icon starts at half the bar's width, e.g. 160 for a 320 px bar.
		crownX = width >> 1;
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(20);
	}

	/** 重画信息栏 */
	public void update(int totalScores, int mermaids) {
		// A fresh copy each time keeps old numbers from piling up; it is mutable because a Canvas
		// can only draw into a mutable bitmap.
		Bitmap bar = infobar.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bar);
		float textY = (height >> 1) + 7;
		canvas.drawBitmap(infofish, 5, (height - infofish.getHeight()) >> 1, paint);
		canvas.drawText("×" + totalScores, 10 + infofish.getWidth(), textY, paint);
		canvas.drawBitmap(crown, crownX, (height - crown.getHeight()) >> 1, paint);
		canvas.drawText("×" + mermaids, crownX + crown.getWidth() + 5, textY, paint);
		frame = bar;
	}

	/** 皇冠图标中心的屏幕坐标 */
	public PointF crownPosition() {
		// Example: a bar at (0, 0) with crownX 160, a 30 px wide crown and a 40 px high bar gives
		// (175, 20).
		return new PointF(position.x + crownX + (crown.getWidth() >> 1), position.y + (height >> 1));
	}

	@Override
	public void recycle() {
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}

	@Override
	protected boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected boolean onTrackballEvent(MotionEvent event) {
		return false;
	}
}
