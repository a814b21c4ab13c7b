package com.renneza.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 工具类：线程休眠、切分帧序列图、左右镜像
 */
public class Util {

	/**
	 * 休眠，被中断时直接返回
	 * 
	 * @param millis
	 *            毫秒数
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 把一张序列图按列、行等分切成帧
	 * 
	 * @param src
	 *            序列图
	 * @param cols
	 *            列数
	 * @param rows
	 *            行数
	 * @return 帧数组[行][列]
	 */
	public static Bitmap[][] getBitmapSeq(Bitmap src, int cols, int rows) {
		int frameWidth = src.getWidth() / cols;
		int frameHeight = src.getHeight() / rows;
		Bitmap[][] frames = new Bitmap[rows][cols];
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				frames[row][col] = Bitmap.createBitmap(src, col * frameWidth,
						row * frameHeight, frameWidth, frameHeight);
			}
		}
		return frames;
	}

	/**
	 * 左右镜像
	 * 
	 * @param src
	 *            原图
	 * @return 左右翻转后的新位图
	 */
	public static Bitmap mirrorTrans(Bitmap src) {
		Matrix matrix = new Matrix();
		matrix.preScale(-1, 1);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
				matrix, false);
	}
}
