package com.renneza.game;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * ***********************************************************************
 * 精灵基类，管理精灵的基本信息（所有精灵都有的公有属性），如Bitmap、位置、宽度、高度等</br></br>
 * 
 * ***********************************************************************
 */
public abstract class Sprite {

	/**
	 * Bit flags meant to be OR'd. ALIGN_LEFT|ALIGN_TOP is 0x14 and makes position the bitmap's
	 * top-left corner.
	 */
	public final static int ALIGN_HCENTER = 0x01;
	public final static int ALIGN_VCENTER = 0x02;
	public final static int ALIGN_LEFT = 0x04;
	public final static int ALIGN_RIGHT = 0x08;
	public final static int ALIGN_TOP = 0x10;
	public final static int ALIGN_BOTTOM = 0x20;

	/** 当前动画 */
	protected Animation action;

	/** 当前帧位图 */
	protected Bitmap frame = null;

	/** 屏幕坐标 */
	public final PointF position;

	/** 宽度 */
	public final int width;

	/** 高度 */
	public final int height;

	/** 锚点Align*/
	public final int align;

	/**
	 * 构造方法，初始化坐标、宽度、高度和锚点
	 * 
	 * @param point
	 *            屏幕坐标
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param align
	 *            锚点
	 */
	public Sprite(PointF point, int width, int height,int align) {
		// Keeps the caller's PointF rather than a copy, so changing that point moves the sprite.
		// Final only fixes the reference.
		this.position = point;
		// width and height only place the anchor in SimulateView.onDraw; the bitmap is drawn at
		// its own size.
		this.width = width;
		this.height = height;
		this.align =align;
	}

	/**
	 * 获取方向
	 * 
	 * @return 方向值
	 */
	protected Orientation getOrientation() {
		// Unknown when no animation is set.
		return (this.action != null) ? this.action.orientation
				: Orientation.Unknown;
	}

	/** 回收内存 */
	public abstract void recycle();

	/** 开始动画 */
	public abstract void start();

	/** 停止动画 */
	public abstract void stop();

	/** 继续动画 */
	public abstract void resume();

	/** 暂停动画 */
	public abstract void pause();

	/**
	 * 是否处理Trackball事件
	 * 
	 * @param event
	 *            Trackball事件
	 * @return 是否已处理Trackball事件，返回true时不再交给后面的精灵处理
	 */
	protected abstract boolean onTrackballEvent(MotionEvent event);

	/**
	 * 是否处理屏幕事件
	 * 
	 * @param event
	 *            屏幕事件
	 * @return 是否已处理屏幕事件
	 */
	protected abstract boolean onTouchEvent(MotionEvent event);
}
