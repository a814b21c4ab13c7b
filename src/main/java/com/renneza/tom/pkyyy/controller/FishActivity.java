/*
 * Game screen. onStart builds an AquariumView over GameFactory's aquarium sprites, makes
 * GameFactory its status listener and sprite action, and starts the simulation. Pause, resume and
 * stop are passed on to that view, but only once it exists. A MediaPlayer plays the background
 * sound; it is stopped on pause and rebuilt on resume. Back is swallowed, and touches are handed
 * to the view.
 */
package com.renneza.tom.pkyyy.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.renneza.game.GameActivity;
import com.renneza.game.SimulateView;
import com.renneza.tom.pkyyy.R;
import com.renneza.tom.pkyyy.view.AquariumView;
import com.renneza.tom.pkyyy.view.MyApplication;

public class FishActivity extends GameActivity
{
	private SimulateView simulateView = null;
	public MediaPlayer mMediaPlayer;
	@Override
	public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    initSounds();
	}

	public void initSounds(){
	    // Created once here; onPause and onResume use it only after a view has been built.
	    mMediaPlayer = MediaPlayer.create(this, R.raw.sound);
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		MyApplication.getInstance().addActivity(this);
		System.out.println("FishActivity==========");
		Log.d("MogeneSis", "FishActivity Start");
		// A new view is built on every start, using the sprites GameFactory holds at that moment.
		simulateView = new AquariumView(this, this, GameFactory.getInstance(this).aquarium.sprites);
		setContentView(simulateView);
		simulateView.setSimulateStatusListener(GameFactory.getInstance(this));
		simulateView.setSpriteAction(GameFactory.getInstance(this));
		simulateView.start();
		
	}

	@Override
	protected void onStop()
	{
		System.out.println("onStop");
		Log.d("MogeneSis", "FishActivity Stop");
		if (simulateView != null)
		{
			// Ends this view's simulation; the next onStart builds a fresh view rather than
			// restarting this one.
			simulateView.stop();
		}
		super.onStop();
	}

	@Override
	protected void onPause()
	{
		System.out.println("onPause");
		Log.d("MogeneSis", "FishActivity Pause");
		if (simulateView != null){
			System.out.println("simulateView!=null");
			// The player is stopped rather than paused, which is why onResume replaces it before
			// playing again.
			mMediaPlayer.stop();
			simulateView.pause();
		}
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		Log.d("MogeneSis", "Touch Event:" + event.getX() + "-" + event.getY());
		if (simulateView != null)
		{
			// Touches are passed to the view's trackball handler, and its result is returned.
			return simulateView.onTrackballEvent(event);
		}
		else
		{
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{
		return super.onTrackballEvent(event);
	}
	@Override
    protected void onResume(){
        super.onResume();
		System.out.println("onResume");
		if (simulateView != null){
			 // A new player is created on every resume, after the old one is released; it plays only
			 // while sound is switched on.
			 mMediaPlayer.release();
			 // A stopped MediaPlayer must be prepared again before start; create returns a player
			 // that is already prepared.
			 mMediaPlayer = MediaPlayer.create(this, R.raw.sound);
	           if(SimulateView.isSoundOn){
	                mMediaPlayer.start();
	            }
			simulateView.resume();
		}
		IntentFilter filter=new IntentFilter();
		filter.addAction("ExitApp");
    }
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
public void onReceive(Context context, Intent intent){
        }
    };
    /**
     * Broadcasts the ExitApp action, then finishes this activity.
     */
    public void close(){
        Intent intent=new Intent();
        intent.setAction("ExitApp");
        sendBroadcast(intent);
        super.finish();
    }
}
