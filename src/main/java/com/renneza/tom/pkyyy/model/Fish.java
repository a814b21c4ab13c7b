/*
 * Runs a sprite that moves itself on its own thread. start launches a loop that, while not paused,
 * refreshes the range rectangle, switches the animation state, applies acceleration with clamping,
 * moves the position and advances the frame, then sleeps for fpsGene. Before entering the scene
 * the fish follows its entry speeds until it lands inside enterRect or crosses screenRect
 * vertically. After entry it turns at screenRect's horizontal edges and is pushed back at its
 * vertical edges, and screenRect is regenerated every five seconds. The loop starts paused, so
 * resume must follow start.
 */
package com.renneza.tom.pkyyy.model;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.renneza.game.Animation;
import com.renneza.game.Global;
import com.renneza.game.Sprite;
import com.renneza.util.Util;

public class Fish extends Sprite{

	private boolean isRun = false;
	private boolean isPause = true;
	private boolean isEnter = false;
	/**
	 * Delay passed to Util.sleep each loop; changeSpeed keeps it within
	 * Global.minFpsGene..Global.maxFpsGene.
	 */
	protected int fpsGene = Global.initFpsGene;
	/**
	 * Added to fpsGene every tick, but only after isChangeFpsGene is latched.
	 */
	protected int incFpsGene = Global.incFpsGene;
	/**
	 * Added to position each tick.
	 */
	protected float hSpeed = 0;
	protected float vSpeed = 0;
	/**
	 * Per-tick acceleration added to the speeds in changeSpeed.
	 */
	protected float incHSpeed = 0;
	protected float incVSpeed = 0;
	/**
	 * Symmetric clamp: with the default 0 both speeds are forced to 0 until the owner sets a
	 * limit.
	 */
	protected float maxHSpeed = 0;
	protected float maxVSpeed = 0;
	/**
	 * 鱼游动的画面，由水平移动和方向转向两个动画组成,以当前朝向为准
	 */
	protected Animation action = null;
	//从左到右游动
	protected Animation leftToRightMove;
	/**
	 * 从左到右转向
	 */
	protected Animation leftToRightTurn;

	//从右到左游动
	protected Animation rightToLeftMove;
	/**
	 * 从右到左转向
	 */
	protected Animation rightToLeftTurn;
	
	/**
	 * 进入屏幕的区域
	 */
	protected RectF enterRect = new RectF();
	/**
	 * enterRect is inset by 40 plus a random 0..19 horizontally and 40 plus 0..29 vertically.
	 */
	private static final int EnterRectHFix = 40;
	private static final int EnterRectVFix = 40;
	private static final int EnterRectHGene = 20;
	private static final int EnterRectVGene = 30;
	protected RectF screenRect = new RectF();
	/**
	 * screenRect is inset by a random 0..39 on each side, and its bottom is raised a further 80.
	 */
	private static final int ScreenRectHGene = 40;
	private static final int ScreenRectVGene = 40;
	/**
	 * 5000 ms between screenRect regenerations after entry.
	 */
	private static long paramChangeTime = 5*1000;
	/**
	 * 被吃到时的矩形，在此矩形内被吃掉
	 */
	private final RectF eatRect = new RectF();
	/**
	 * 被吃时，eatRect的宽高
	 */
	public final float eatWidth; 
	public final float eatHeight;
	
	/**
	 * Held at the current time until entry, so the first regeneration comes five seconds after
	 * entering.
	 */
	private long preParamChangeTime = System.currentTimeMillis();
	/**
	 * Latch that makes the fpsGene ramp start only once.
	 */
	private boolean isChangeFpsGene = false;

	public Fish(PointF position, int width, int height, int align) {
		super(position, width, height, align);
		// Half-extents: a width of 50 gives 12, so the eat rectangle is 24 wide and centred on the
		// position.
		eatWidth = width>>2;
		eatHeight = height>>2;
		generateEnterRect();
		generateScreenRect();
	}
	
	/**
	 * On an 800x480 screen, right falls in 761..800 and bottom in 361..400.
	 */
	private void generateScreenRect(){
		screenRect.set(Global.random.nextInt(ScreenRectHGene), 
				Global.random.nextInt(ScreenRectVGene), 
				Global.screenWidth-Global.random.nextInt(ScreenRectHGene), 
				Global.screenHeight-Global.random.nextInt(ScreenRectVGene)-80);
	}

	private void generateEnterRect(){
		enterRect.set(Global.random.nextInt(EnterRectHGene)+EnterRectHFix,
				Global.random.nextInt(EnterRectVGene)+EnterRectVFix,
				Global.screenWidth-Global.random.nextInt(EnterRectHGene)-EnterRectHFix,
				Global.screenHeight-Global.random.nextInt(EnterRectVGene)-EnterRectVFix);
	}
	
	protected void setFrame(Bitmap frame){
		this.frame = frame;
	}
	
	protected PointF getPosition(){
		return position;
	}
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void start() {
		// Only the first call while stopped spawns a thread. The thread starts paused.
		if (!isRun) {
			isRun = true;
			isPause = true;
			new Thread(new FishAction()).start();
		}
	}

	@Override
	public void resume() {
		isPause = false;
	}

	@Override
	public void pause() {
		isPause = true;
	}

	@Override
	public void stop() {
		// The loop exits after its current sleep, and start may then spawn a new thread.
		isRun = false;
	}

	@Override
	public void recycle() {
		
	}
	
	private class FishAction implements Runnable {

		@Override
		public void run() {
			// Order matters: speed changes chosen in changeStatus are applied in the same tick,
			// before the move.
			while (isRun) {
				if (!isPause) {
					changeParameters();
					changeStatus();
					changeSpeed();
					position.x += hSpeed;
					position.y += vSpeed;
					// action must already be set; FishGroup assigns it before the fish is started.
					frame = action.next();
				}
				// Sleeps even while paused, so the thread keeps polling isPause.
				Util.sleep(fpsGene);
			}
		}

	}
	/**
	 * 改变参数,每隔一段时间，改变鱼移动范围的参数
	 */
	private void changeParameters(){
		if(isEnter){
			long currentTime = System.currentTimeMillis();
			if(currentTime-preParamChangeTime>paramChangeTime){
				generateScreenRect();
				preParamChangeTime = currentTime;
			}
		}else{
			preParamChangeTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * 改变相关移动状态
	 */
	private void changeStatus() {
		if(isEnter){
			if(action==leftToRightMove){
				if(position.x>=screenRect.right&&hSpeed>0){
					//如果从左到右移动到右边界，并且hSpeed是从左到右移动的，改变到右左转动画
					action = rightToLeftTurn;
					// Spreads the reversal over the turn frames. With hSpeed 1.6 and 10 frames
					// this gives -0.178 per tick, reaching 0 after 9 ticks and then growing
					// negative until clamped.
					incHSpeed = -hSpeed/(action.frameSize-1);
				}
			}else if(action==rightToLeftMove){
				if(position.x<=screenRect.left&&hSpeed<0){
					//如果从右到左移动到左边界，并且hSpeed是从右到左移动的，改变到左右转动画
					action = leftToRightTurn;
					incHSpeed = -hSpeed/(action.frameSize-1);
				}
			}else if(action==leftToRightTurn){
				//如果鱼当前是左右转
				if(action.isFinished()){
					//如果左右转动画已经完成，改变到从左到右移动画
					action.reset();
					// incHSpeed is left as set at the turn, so the fish keeps accelerating in its
					// new direction up to maxHSpeed.
					action = leftToRightMove;
				}
			}else if(action==rightToLeftTurn){
				if(action.isFinished()){
					action.reset();
					action = rightToLeftMove;
				}
			}
			
			//处理当鱼超出活动范围时的速度方向
			if(position.y>screenRect.bottom&&vSpeed>0){
				// The opposite acceleration stays in force until the other edge is crossed, so the
				// fish oscillates vertically.
				incVSpeed = -0.2F;
			}else if(position.y<screenRect.top&&vSpeed<0){
				incVSpeed = 0.2F;
			}
		}else{
			// Strict inequalities, so a fish exactly on an edge has not entered.
			if(position.x>enterRect.left&&position.x<enterRect.right&&
					position.y>enterRect.top&&position.y<enterRect.bottom){
				//如果鱼已进入场景
				if(!isChangeFpsGene){
					isChangeFpsGene = true;
					// From here fpsGene grows by 1 each tick until clamped, slowing the loop.
					incFpsGene = 1;
				}
				isEnter = true;
			}
			// Crossing screenRect vertically also counts as entry, but it does not start the
			// fpsGene ramp.
			if(position.y>screenRect.bottom&&vSpeed>0){
				//鱼在场景下方并且向下游动时，视为已进入场景
				isEnter = true;
			}else if(position.y<screenRect.top&&vSpeed<0){
				//鱼在场景最上方并且向上游动时，视为已进入场景
				isEnter = true;
			}
		}
		
		if(isChangeFpsGene){
			fpsGene += incFpsGene;
		}
	}
	/**
	 * 改变速度
	 */
	private void changeSpeed(){
		if(isEnter){
			hSpeed += incHSpeed;
			vSpeed += incVSpeed;
		}else{
			hSpeed += incHSpeed;
			vSpeed += incVSpeed;
		}
		if(fpsGene<Global.minFpsGene){
			fpsGene=Global.minFpsGene;
		}else if(fpsGene>Global.maxFpsGene){
			fpsGene=Global.maxFpsGene;
		}
		if(hSpeed>maxHSpeed){
			hSpeed =maxHSpeed;
		}else if(hSpeed<-maxHSpeed){
			hSpeed = -maxHSpeed;
		}
		
		if(vSpeed>maxVSpeed){
			vSpeed=maxVSpeed;
		}else if(vSpeed<-maxVSpeed){
			vSpeed = -maxVSpeed;
		}
	}
	
	/**
	 * The same RectF instance is refilled on every call, so a caller must copy it to keep it.
	 */
	public RectF currentEatedRect(){
		eatRect.set(position.x-eatWidth, position.y-eatHeight, position.x+eatWidth, position.y+eatHeight);
		return eatRect;
	}
}
