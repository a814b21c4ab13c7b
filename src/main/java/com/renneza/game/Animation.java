/*
 * Steps through a fixed array of bitmaps, one frame per next() call, in the order chosen by one of
 * six types. frameIndex holds the index next() will show and can sit one past either end; the
 * one-shot types use that to clamp, the loop types use it to wrap, and isFinished reads it to
 * detect the end. reset() moves the index and the ping-pong direction back to the start for the
 * type. TYPE_REVERSE, TYPE_REVERSE_CYCLE and TYPE_CREF start at the last frame; TYPE_CREF has no
 * case of its own in next() and runs as the ping-pong.
 */
package com.renneza.game;

import android.graphics.Bitmap;

/**
 * ***********************************************************************
 * 动画管理类</br></br>
 * 通过给定的图片数组和播放类型来播放逐帧动画，动画播放类型：TYPE_FORWARD 正序一次、TYPE_REVERSE
 * 反序一次、TYPE_FORWARD_CYCLE 正序循环、TYPE_REVERSE_CYCLE 反序循环、TYPE_CYCLE 正反往返循环、
 * TYPE_CREF 从末帧开始的正反往返循环
 * 
 * ***********************************************************************
 */
public class Animation {
	/**
	 * 正序一次
	 */
	public final static int TYPE_FORWARD = 0x00;
	/**
	 * 反序一次
	 */
	public final static int TYPE_REVERSE = 0x01;
	/**
	 * 正序循环
	 */
	public final static int TYPE_FORWARD_CYCLE = 0x02;
	/**
	 * 反序循环
	 */
	public final static int TYPE_REVERSE_CYCLE = 0x03;
	/**
	 * 正反往返循环
	 */
	public final static int TYPE_CYCLE = 0x04;
	/**
	 * 从末帧开始的正反往返循环
	 */
	public final static int TYPE_CREF = 0x05;

	/**
	 * Bitmap that current() returns; reset() and each next() set it.
	 */
	protected Bitmap frame;
	private Bitmap[] frames = null;
	/**
	 * Index that next() shows; it may be -1 or maxIndex + 1 after the last step.
	 */
	private int frameIndex = 0;
	//最大帧索引
	private int maxIndex = 0;

	public final int frameSize;
	public final Orientation orientation;

	private int type = TYPE_CYCLE;
	/**
	 * True while the ping-pong walks toward higher indices.
	 */
	private boolean cycleDirection=true;

	/**
	 * 构造方法
	 * 
	 * @param frames
	 *            帧数数组
	 * @param type
	 *            动画类型，可选值：TYPE_FORWARD 正序一次、TYPE_REVERSE 反序一次、
	 *            TYPE_FORWARD_CYCLE 正序循环、TYPE_REVERSE_CYCLE 反序循环、
	 *            TYPE_CYCLE、TYPE_CREF 往返循环
	 * @param orientation
	 *            动画方向，Unknown 未定义、Left 向左、Right 向右，用于精灵的方向判断
	 */
	public Animation(Bitmap[] frames, int type, Orientation orientation) {
		// frames must be non-null and non-empty, because reset() reads frames[0] or
		// frames[maxIndex] at once.
		this.frameSize = frames.length;

		this.orientation = orientation;

		reset(frames, type);
	}

	/**
	 * 当前帧
	 */
	public Bitmap current() {
		return this.frame;
	}

	/**
	 * 下一帧
	 * 
	 * @return 下一帧位图
	 */
	public Bitmap next() {
		if (this.frames == null) {
			return null;
		}

		switch (this.type) {
		// With 3 frames this gives 0, 1, 2, then 2 on every later call, and the index stays at 3
		// for isFinished to read.
		case TYPE_FORWARD:
			if (this.frameIndex >= this.maxIndex) {
				this.frameIndex = this.maxIndex;
			}
			this.frame = this.frames[this.frameIndex];
			this.frameIndex++;
			break;
		// With 3 frames this gives 2, 1, 0, then 0 on every later call, and the index stays at -1.
		case TYPE_REVERSE:
			if (this.frameIndex <= 0) {
				this.frameIndex = 0;
			}
			this.frame = this.frames[this.frameIndex];
			this.frameIndex--;
			break;
		// Wraps after the last frame, so 3 frames give 0, 1, 2, 0, 1, 2.
		case TYPE_FORWARD_CYCLE:
			if (this.frameIndex > this.maxIndex) {
				this.frameIndex = 0;
			}
			this.frame = this.frames[this.frameIndex];
			this.frameIndex++;
			break;
		case TYPE_REVERSE_CYCLE:
			if (this.frameIndex < 0) {
				this.frameIndex = this.maxIndex;
			}
			this.frame = this.frames[this.frameIndex];
			this.frameIndex--;
			break;
		// Each end frame shows twice: with 3 frames the forward start gives 0,1,2,2,1,0,0,1… and
		// the TYPE_CREF start gives 2,1,0,0,1,2,2…
		case TYPE_CYCLE:
		default:
			if (cycleDirection && this.frameIndex > this.maxIndex) {
				cycleDirection=false;
				this.frameIndex = this.maxIndex;
			}else if (!cycleDirection && this.frameIndex < 0) {
				cycleDirection=true;
				this.frameIndex = 0;
			}
			this.frame = this.frames[this.frameIndex];
			if (cycleDirection) {
				this.frameIndex++;
			}else {
				this.frameIndex--;
			}
			break;
		}

		return this.frame;
	}

	/**
	 * 重置动画
	 * 
	 * @param frames
	 *            帧数据数据
	 * @param type
	 *            动画类型，可选值：TYPE_FORWARD 正序一次、TYPE_REVERSE 反序一次、
	 *            TYPE_FORWARD_CYCLE 正序循环、TYPE_REVERSE_CYCLE 反序循环、
	 *            TYPE_CYCLE、TYPE_CREF 往返循环
	 */
	private void reset(Bitmap[] frames, int type) {
		this.frames = frames;
		this.maxIndex = (frames.length - 1);
		this.type = type;
		reset();
	}

	/**
	 * 重置动画
	 */
	public void reset() {
		switch (this.type) {
		case TYPE_REVERSE:
		case TYPE_REVERSE_CYCLE:
		case TYPE_CREF:
			this.frameIndex = this.maxIndex;
			this.frame = this.frames[this.frameIndex];
			cycleDirection=false;
			break;
		default:
			this.frameIndex = 0;
			this.frame = this.frames[this.frameIndex];
			cycleDirection=true;
			break;
		}

		// 调用GC回收
		System.gc();
	}
	
	/**
	 * 动画是否结束
	 * @return 一次性动画是否已播放完毕，循环类型始终返回true
	 */
	public boolean isFinished(){
		boolean finished=true;
		switch (this.type) {
		case TYPE_FORWARD:
			// True once next() has returned the last frame, so a single frame counts too.
			finished=this.frameIndex > this.maxIndex;
			break;
		case TYPE_REVERSE:
			// True only after next() has returned frame 0.
			finished=this.frameIndex < 0;
			break;
		default:
			break;
		}
		
		return finished;
	}

	/**
	 * 回收动画资源
	 */
	public void recycle() {
		this.frame = null;
		if (this.frames != null) {
			for (int i = 0; i < this.frames.length; i++) {
				// The isRecycled check keeps a repeated recycle() from recycling a bitmap twice.
				if (!this.frames[i].isRecycled()) {
					this.frames[i].recycle();
				}
			}
		}
	}
}
