/*
 * Lets the user drag a view around the screen with a finger, keeps it inside the display, and
 * treats a touch that never moved as a click. Positions come from raw screen coordinates recorded
 * at ACTION_DOWN, so moving the view does not shift the reference point.
 */
package com.talronex.ielts.reading.listening.writing.helper;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

import com.talronex.ielts.reading.listening.writing.BaseActivity;

public class MultiTouchListener implements View.OnTouchListener {


    public BaseActivity mainActivity;

    protected boolean isMoved = false;

    public MultiTouchListener(BaseActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                initialViewX = view.getX();
                initialViewY = view.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A touch that did not drag the view counts as a click
                if (!isMoved) view.callOnClick();
                // Clearing the state readies the listener for the next gesture.
                initialTouchX = 0;
                initialTouchY = 0;
                initialViewX = 0;

                initialViewY = 0;
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float newMoveX = event.getRawX();
                float newMoveY = event.getRawY();

                // The new position is the view's start plus the finger's travel, floored at 0: a
                // view at x 100 touched at 300 and dragged to 350 lands at 150.
                float newX = Math.max(newMoveX - initialTouchX + initialViewX, 0);
                float newY = Math.max(newMoveY - initialTouchY + initialViewY, 0);

                // Keep the view inside the screen bounds
                int maxWidth = Resources.getSystem().getDisplayMetrics().widthPixels - view.getWidth();
                int maxHeight = Resources.getSystem().getDisplayMetrics().heightPixels - view.getHeight();

                newX = Math.min(maxWidth, newX);
                newY = Math.min(maxHeight, newY);
                view.setX(newX);

                view.setY(newY);

                // A drag along either axis is a move, not a click.
                if (newMoveX!=initialTouchX || newMoveY!=initialTouchY){
                    isMoved = true;
                }


                break;

        }
        // Consuming every event stops the view's own click handling, which is why ACTION_UP calls
        // callOnClick itself.
        return true;
    }


    protected float x;
    protected float y;
    protected float initialTouchX, initialTouchY, initialViewX, initialViewY;


}
