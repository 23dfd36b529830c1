/*
 * Hosts the Game of Life view full screen, requests a redraw every 400 ms, and maps gestures to
 * display changes. A Timer thread posts each tick through the Handler, so invalidate runs on the
 * UI thread, and each redraw of the view also steps the simulation one generation. Touches pass
 * through the GestureDetector. A long press toggles the cell size and a confirmed single tap picks
 * a random color pair, while the other gesture callbacks only log and return false.
 */
package com.example.android.Lifegame;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class Lifegame extends Activity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{

	private GestureDetector _gestureDetector;

    LifegameView view;

	Handler handler = new Handler();

	Timer timer;
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	
		_gestureDetector = new GestureDetector(this,this);

		// Setup view.
        view = new LifegameView(getApplication());
        setContentView(view);
		
		view.back_color = Color.GRAY;
		view.color = 0xFFFF3A00;

        
		// Redraw (and advance one generation) every 400 ms on the UI thread.
		timer = new Timer(false);
		// The task first runs immediately and then repeats with a 400 ms delay between runs.
		// TimerTask.run executes on the timer's own thread, so invalidate is handed to the Handler
		// created on the main thread.
		timer.schedule(new TimerTask(){

			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						view.invalidate();
					}
				});
			}
			
		}, 0, 400);
	
	}  

	@Override
	protected void onDestroy() {
		// The timer thread would outlive the activity and keep redrawing its old view.
		timer.cancel();
		super.onDestroy();
	}

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // When the detector does not consume the event, the Activity's default handling decides
        // the return value.
        if (_gestureDetector.onTouchEvent(event))
            return true;
        else
            return super.onTouchEvent(event);
    }

	@Override
	public void onLongPress(MotionEvent e) {
		
		// Switches the pixel size of each cell between 4 and 6. N and M keep their values, so the
		// grid is drawn larger or smaller on screen rather than re-gridded, and the change shows
		// on the next timer tick.
		if(view.H==4)
			view.H = 6;
		else
			view.H = 4;
		
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		Log.v("INFO", "onDoubleTap");
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		Log.v("INFO", "onDoubleTapEvent");
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.v("INFO", "onDown");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.v("INFO", "onFling");
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.v("INFO", "onScroll");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.v("INFO", "onShowPress");
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.v("INFO", "onSingleTapUp");
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Each later check that passes overwrites the earlier pair, so the last one to succeed
		// wins. Blue comes out with chance 0.2, the startup pair 0.32, magenta 0.288, green 0.1536
		// and red 0.0384.
		float rand = (float)Math.random();
		if (rand <= 1.0){
			view.color = Color.RED;
			view.back_color = Color.LTGRAY;
		}
		rand = (float)Math.random();
		if (rand <= 0.8){
			view.color = Color.GREEN;
			view.back_color = Color.DKGRAY;
		}
		rand = (float)Math.random();
		if (rand <= 0.6){
			view.color = Color.MAGENTA;
			view.back_color = Color.WHITE;
		}
		rand = (float)Math.random();
		if (rand <= 0.4){
			view.color = 0xFFFF3A00;
			view.back_color = Color.GRAY;
		}
		rand = (float)Math.random();
		if (rand <= 0.2){
			view.color = Color.BLUE;
			view.back_color = Color.LTGRAY;
		}
		
		// This redraw also advances one generation, because LifegameView steps the simulation
		// inside onDraw.
		view.invalidate();
		return false;
	}

    
}
