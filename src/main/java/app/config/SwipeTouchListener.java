/*
 * Turns touches on a view into swipe and tap callbacks. onTouch passes every event to a
 * GestureDetector whose listener classifies flings by dominant axis, distance and speed, then
 * calls one of the empty hook methods that subclasses override.
 */
package app.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.database.App;

public class SwipeTouchListener implements View.OnTouchListener {

    /**
     * A fling counts only past 100 px travel and 100 px/s speed on its dominant axis; 150 px at 80
     * px/s is ignored and returns false.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	public final GestureDetector gestureDetector;
	
	private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
		public boolean onDown(MotionEvent e) {
            return true;
        }
	
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;

            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();

		        // Различить горизонтальное и вертикальное направление по бОльшей длине.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) >
                            SWIPE_VELOCITY_THRESHOLD) {
                        // A right fling calls onSwipeRight only when the App level is above 0, yet
                        // returns true either way.
                        if (diffX > 0) {

                            // Закрыть страницу
                            if (App.getInstance().level > 0) {
                                onSwipeRight();
                            }

                        } else {

                            onSwipeLeft();
                        }
                    
                        result = true;
                    }

                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) >
                        SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
	        	
                        onSwipeBottom();

                    } else {
	        	
                        onSwipeTop();
                    }
                    
                    result = true;
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return result;
        }
        
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onSingleTap();
            return true;
        }
    }

    public SwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new SwipeGestureListener());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

	public void onSwipeRight() { }

	public void onSwipeLeft() { }

	public void onSwipeBottom() { }

	public void onSwipeTop() { }

	public void onSingleTap() { }
}
