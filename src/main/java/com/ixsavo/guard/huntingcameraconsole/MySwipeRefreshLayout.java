/*
 * Keeps pull-to-refresh from claiming gestures that drift sideways. The x position of each down
 * event is stored. On a later move, once the finger is further than the touch slop from that x in
 * either direction, interception is refused so the gesture stays with the child views. Otherwise
 * the parent class's own logic decides.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MySwipeRefreshLayout extends SwipeRefreshLayout
{
	 /**
	  * Touch slop in density-scaled pixels, set by whichever constructor runs.
	  */
	 private int touchSlop;
	    private float touchStartX;

	    public MySwipeRefreshLayout(final Context context) {
	        super(context);
	        final ViewConfiguration vc = ViewConfiguration.get(context);
	        touchSlop = vc.getScaledTouchSlop();
	    }

	    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        final ViewConfiguration vc = ViewConfiguration.get(context);
	        touchSlop = vc.getScaledTouchSlop();
	    }
	    
	    @Override
	    public boolean onInterceptTouchEvent(MotionEvent event) {

	        // The raw action still holds pointer-index bits, so events for secondary pointers
	        // match neither case and go straight to the parent class.
	        final int action = event.getAction();
	                
	        switch(action) {
	            case MotionEvent.ACTION_DOWN:
	                final MotionEvent downEvent = MotionEvent.obtain(event);
	                touchStartX = downEvent.getX();
	                downEvent.recycle();
	                break;
	            case MotionEvent.ACTION_MOVE:
	                final float eventX = event.getX();
	                // With a down at x=100 and a slop of 24, a move to x=125 or x=75 gives 25 and
	                // is refused, while x=124 still reaches the parent.
	                final float xDiff = Math.abs(eventX - touchStartX);
	                if (xDiff > touchSlop) { 
	                	return false;
	                }
	                break;
	        }
	        return super.onInterceptTouchEvent(event);
	    }
}
