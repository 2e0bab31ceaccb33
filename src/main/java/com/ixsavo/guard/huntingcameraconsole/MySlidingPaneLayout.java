/*
 * Lets a sliding pane be dragged open only by gestures that begin near the left edge. ACTION_DOWN
 * records where the touch started. On each move, if the pane is closed and that start lay beyond
 * the system edge slop, the parent class gets a cancelled copy of the event rather than the move.
 * Gestures starting inside the slop, or any gesture while the pane is open, go to the parent
 * unchanged.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

public class MySlidingPaneLayout extends SlidingPaneLayout
{
	private float touchStartX;
	private float touchStartY;
	
	/**
	 * Edge slop in pixels, already scaled for screen density; it is compared against the raw x of
	 * the down event.
	 */
	private float edgeSlop;
	
	public MySlidingPaneLayout(Context context) 
	{
		this(context, null);
	}

	public MySlidingPaneLayout(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}
	
	public MySlidingPaneLayout(Context context, AttributeSet attrs, int defStyleAttr) 
	{
		super(context, attrs, defStyleAttr);
		
		ViewConfiguration vc = ViewConfiguration.get(context);
		edgeSlop = vc.getScaledEdgeSlop();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		switch(ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			{
				touchStartX = ev.getX();
				touchStartY = ev.getY();
			}
			break;
			
			case MotionEvent.ACTION_MOVE:
			{
				float x = ev.getX();
				float y = ev.getY();
				
				// For a gesture that started further than edgeSlop from the left edge while the pane
				// is closed, the parent sees a CANCEL copy instead of the move.
				if(touchStartX > edgeSlop && !this.isOpen())
				{
					// A copy is changed so the caller's event keeps its real action; recycle
					// returns the copy to the pool once the parent has seen it.
					MotionEvent newEv = MotionEvent.obtain(ev);
					newEv.setAction(MotionEvent.ACTION_CANCEL);
					boolean result = super.onInterceptTouchEvent(newEv);
					newEv.recycle();
					return result;
				}
			}
			break;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
}
