/*
 * Shared constants and mutable statics: frame-rate tuning values, scale factors, the screen size
 * and Resources filled in by GameActivity, a Random, and bitmap decode options.
 */
package com.renneza.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.util.Random;

public class Global {
	/**
	 * Delay that SimulateView passes to Util.sleep between FPS ticks.
	 */
	public static final int globalFpsGene = 20;

	public static final int initFpsGene = 60;

	public static final int maxFpsGene = 100;

	public static final int minFpsGene = 20;

	public static final int incFpsGene = 5;

	public static final float scaleVGene = 0.5627198f;

	/**
	 * 640 / 960, about 0.667.
	 */
	public static final float scaleHGene = 640f / 960f;

	public static int screenWidth = 0;

	public static int screenHeight = 0;

	public static Point screenCenter = null;

	public static Resources resources = null;

	public static final Random random = new Random();

	public static final BitmapFactory.Options alphaBitmapOps = new BitmapFactory.Options();

	static {
		// ARGB_4444 keeps alpha at 2 bytes per pixel instead of the 4 used by ARGB_8888, at a
		// lower color depth.
		alphaBitmapOps.inPreferredConfig = Bitmap.Config.ARGB_4444;
	}
}
