/*
 * Drives SwipeTouchListener with synthetic down, move and up events and records each callback in a
 * shared string. It expects no callback while App level is 0, the longer axis to decide the
 * direction, and a distance of 90 px to fall short.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.AppTestBase;
import app.database.App;

import org.junit.Test;

public class SwipeTouchListenerTest extends AppTestBase {
    private final StringBuilder calls = new StringBuilder();

    /**
     * Builds a 40 ms gesture from (200, 200) with a midway move; the up event's return value says
     * whether the gesture was handled. The view is passed as null.
     */
    private boolean fling(SwipeTouchListener listener, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        listener.onTouch(null, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        listener.onTouch(null, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200 + dx / 2, 200 + dy / 2, 0));
        return listener.onTouch(null, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
    }

    @Test
    public void flingsPickTheLongerDirectionPastTheThreshold() {
        SwipeTouchListener listener = new SwipeTouchListener(AppState.context) {
            @Override
            public void onSwipeRight() { calls.append("right "); }

            @Override
            public void onSwipeLeft() { calls.append("left "); }

            @Override
            public void onSwipeBottom() { calls.append("bottom "); }

            @Override
            public void onSwipeTop() { calls.append("top "); }
        };
        // At level 0 the fling is still consumed (true), but no callback runs.
        assertTrue(fling(listener, 180, 0));
        assertEquals("", calls.toString());

        App.getInstance().level = 1;
        // (180, 40) counts as right because its horizontal part is larger; (30, 180) likewise
        // counts as bottom.
        assertTrue(fling(listener, 180, 40));
        assertTrue(fling(listener, -180, 0));
        assertTrue(fling(listener, 30, 180));
        assertTrue(fling(listener, 0, -180));
        assertEquals("right left bottom top ", calls.toString());

        // Half the distance returns false and calls nothing.
        assertFalse(fling(listener, 90, 0));
        assertEquals("right left bottom top ", calls.toString());
    }
}
