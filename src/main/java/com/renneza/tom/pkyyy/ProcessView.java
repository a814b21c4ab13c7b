/*
 * Shows an animated loading screen on a SurfaceView, driven by a TutorialThread that is created
 * fresh in each surfaceCreated. Each loop iteration locks the canvas, calls onDraw directly, posts
 * the canvas, and then adds 5 to process. While process is below 100, onDraw draws a label and two
 * sprites whose x follows process. k cycles 0 to 3 each frame, alternating the sprite pairs and
 * lengthening the dots on the label. Once process reaches 100, type 1 scrolls both backgrounds
 * down until background1Y reaches 0 and then sends message 1 to the activity's handler.
 * surfaceDestroyed clears the loop flag and joins the thread.
 */
package com.renneza.tom.pkyyy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ProcessView extends SurfaceView implements SurfaceHolder.Callback{
	Bitmap processBitmap;
	Bitmap processBackground;
	/**进度条*/
	int process = 0;
	/**线程类*/
	private  TutorialThread thread;
	Bitmap x1;
	Bitmap x2;
	Bitmap y1;
	Bitmap y2;
	Bitmap background;
	Bitmap processback;
	/**
	 * Set at construction, before layout, when getWidth() still returns 0, so the label and
	 * sprites start from the left edge.
	 */
	int startX = getWidth();
	int startY = getHeight()+400;
	Paint paint;
	public interface Tt{
		public void tt();
	}
	MainActivity activity;
	int k = 0;
	int type;
	public ProcessView(MainActivity activity,int type) {
		super(activity);
		this.activity = activity;
		getHolder().addCallback(this);
		// Replaced in surfaceCreated before any start, so this first instance is never run.
		thread = new TutorialThread(getHolder(),this);
		this.type = type;
		initBitmap();
	}
	public void initBitmap() {
		paint = new Paint();
		paint.setTextSize(22);
		processBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress);
		processBackground = BitmapFactory.decodeResource(getResources(), R.drawable.processbackground);
		y1 = BitmapFactory.decodeResource(getResources(), R.drawable.y1);
		y2 = BitmapFactory.decodeResource(getResources(), R.drawable.y2);
		x1 = BitmapFactory.decodeResource(getResources(), R.drawable.x1);
		x2 = BitmapFactory.decodeResource(getResources(), R.drawable.x2);
		background = BitmapFactory.decodeResource(getResources(), R.drawable.background);
		processback = BitmapFactory.decodeResource(getResources(), R.drawable.processback);
	}
	int background2Y = 0;
	/**
	 * Starts 420 px above the top; the type 1 scroll moves it down 6 px per frame.
	 */
	int background1Y = -420;
	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(background, 0, background2Y, paint);
		canvas.drawBitmap(processback, 0, background1Y, paint);
		if(k==0){
			paint.setColor(Color.WHITE);
			if(process<100){
			    canvas.drawText("加载中",startX+processBitmap.getWidth()/2,getHeight()-20,paint);
			// Sprite x grows by processBitmap width / 100 per percent, using integer division: a
			// 250 px bar gives 2 px per percent, so at process 50 the offset is 100. A bar under
			// 100 px wide gives 0, and the sprites stay put.
			canvas.drawBitmap(y1, startX-x1.getWidth()-20+process*(processBitmap.getWidth()/100) , getHeight()/2, paint);
			canvas.drawBitmap(x1, startX+process*(processBitmap.getWidth()/100) , getHeight()/2+30, paint);
			}
		}else if(k == 1){
			paint.setColor(Color.WHITE);
			if(process<100){
				canvas.drawText("加载中.",startX+processBitmap.getWidth()/2,getHeight()-20,paint);
			canvas.drawBitmap(y2, startX-x1.getWidth()-20+process*(processBitmap.getWidth()/100) , getHeight()/2, paint);
			canvas.drawBitmap(x2, startX+process*(processBitmap.getWidth()/100) , getHeight()/2+30, paint);
			}
		}else if(k == 2){
			paint.setColor(Color.WHITE);
			if(process<100){
			    canvas.drawText("加载中..",startX+processBitmap.getWidth()/2,getHeight()-20,paint);
			canvas.drawBitmap(y1, startX-x1.getWidth()-20+process*(processBitmap.getWidth()/100) , getHeight()/2, paint);
			canvas.drawBitmap(x1, startX+process*(processBitmap.getWidth()/100) , getHeight()/2+30, paint);
			}
		}else{
			paint.setColor(Color.WHITE);
			if(process<100){
			    canvas.drawText("加载中...",startX+processBitmap.getWidth()/2,getHeight()-20,paint);
			canvas.drawBitmap(y2, startX-x1.getWidth()-20+process*(processBitmap.getWidth()/100) , getHeight()/2, paint);
			canvas.drawBitmap(x2, startX+process*(processBitmap.getWidth()/100) , getHeight()/2+30, paint);
			}
		}
		// Advances the animation phase once per drawn frame, so the four variants repeat every 4
		// frames.
		k= (k+1)%4;
	}

	/**
	 * 下面三个方法是SurfaceHolder.Callback接口的实现方法
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {	}
	/**
	 * A Thread can be started only once, so each new surface gets its own.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		thread = new TutorialThread(holder, this);
		// 设置循环标志位true
		thread.setFlag(true);
		// 启动线程

		thread.start();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 循环标志位设置false
		boolean retry = true;
		thread.setFlag(false);
		// 销毁thread线程
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}

	}
	class TutorialThread extends Thread {
		private SurfaceHolder surfaceHolder;
		private ProcessView processView;
		/**
		 * Frame delay in ms. With process rising 5 per frame, the bar completes after 20 frames,
		 * about 2 s plus drawing time.
		 */
		private int span = 100;
		/** 线程的循环标志位 */
		private boolean flag = false;
		/**
		 * 构造函数，用于初始化变量
		 * 
		 * @param surfaceHolder
		 * @param processView
		 */
		public TutorialThread(SurfaceHolder surfaceHolder, ProcessView processView) {
			this.surfaceHolder = surfaceHolder;
			this.processView = processView;
		}

		/**
		 * 设置循环标志位
		 * 
		 * @param flag
		 */
		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		@Override
		public void run() {
			while (flag) {
				Canvas c = null;
				try {
					// 得到当前画布并锁定
					c = surfaceHolder.lockCanvas(null);
					synchronized (surfaceHolder) {
						// 更新状态并在画布上画图
						processView.onDraw(c);
					}
				} finally {
					// 结束锁定画图，并提交改变。
					if (c != null) {
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
				// Checked before the increment below, so scrolling begins on the first frame that
				// is drawn with process already at 100, a frame that shows no sprites.
				if(processView.process>=100){
					if(processView.type == 1){
						 background2Y+=6;
						 background1Y+=6;
						 // -420 + 6 × 70 = 0, so after 70 scrolling frames the offset lands
						 // exactly on 0 and message 1 is sent once. The offsets keep growing
						 // afterwards, so this equality never holds again.
						 if(background1Y==0){
							 background1Y = 0;
							 processView.activity.myHandler.sendEmptyMessage(1);
						 }
						}else if(processView.type ==2){
							
						}
				}
				// 让线程休眠span毫秒
				try {
					// process is not capped and keeps climbing past 100, which the >= and < tests
					// only compare against.
					processView.process+=5;
					Thread.sleep(span);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
