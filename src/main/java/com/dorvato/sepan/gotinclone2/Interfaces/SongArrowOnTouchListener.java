/*
 * Lets the user drag a view sideways by shifting its left and right margins in opposite
 * directions, and reports the gesture to an onChangeListener. A press resets the direction
 * decision, and early moves decide once whether the drag is horizontal. A release either snaps the
 * view back or, when one edge has reached its limit, reports that side and resets after a delay.
 * The view must carry RelativeLayout.LayoutParams.
 */
package com.dorvato.sepan.gotinclone2.Interfaces;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class SongArrowOnTouchListener implements View.OnTouchListener{

    public onChangeListener listener;
    public enum Action{
        DOWN,UP,HANDLE_FINISH
    }
    public enum Side{
        LEFT,RIGHT
    }
    private View layArrows;
    /**
     * Left margin read at construction; initMargins restores both margins to it, and its magnitude
     * is the distance a drag must exceed before its direction is decided.
     */
    private int layArrowsStartMargin;
    private float startX,startY;
    private int arrowState=0; //0: not determined, 1: motion, 2:stop
    private float lastX;

    /**
     * When false, a release never reports a side and only restores the margins.
     */
    private boolean canChange=true;

    public SongArrowOnTouchListener(View youtubeButtons, onChangeListener listener, boolean canChange) {
        this.layArrowsStartMargin=((RelativeLayout.LayoutParams)youtubeButtons.getLayoutParams()).leftMargin;
        this.layArrows =youtubeButtons;
        this.listener=listener;
        this.canChange=canChange;
    }

    public void initMargins(){
        RelativeLayout.LayoutParams lpArr = ((RelativeLayout.LayoutParams) layArrows.getLayoutParams());
        lpArr.leftMargin=layArrowsStartMargin;
        lpArr.rightMargin=layArrowsStartMargin;
        layArrows.setLayoutParams(lpArr);
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                listener.onChange(SongArrowOnTouchListener.Action.DOWN, null);
                startX = motionEvent.getRawX();
                lastX = motionEvent.getRawX();
                startY = motionEvent.getRawY();
                arrowState=0;
                break;
            case MotionEvent.ACTION_UP:
                final RelativeLayout.LayoutParams layArrowParams = ((RelativeLayout.LayoutParams) layArrows.getLayoutParams());
                final SongArrowOnTouchListener.Side side;
                if(canChange){
                    // A side counts as reached when its margin is within 5 px of 0; the left
                    // margin is checked first.
                    if(Math.abs(layArrowParams.leftMargin)<5) side= SongArrowOnTouchListener.Side.LEFT;
                    else if(Math.abs(layArrowParams.rightMargin)<5) side= SongArrowOnTouchListener.Side.RIGHT;
                    else side=null;
                }else side=null;
                if(side!=null){
                    listener.onChange(SongArrowOnTouchListener.Action.UP, null);
                    // UP is sent at once; HANDLE_FINISH with the side, and the margin reset,
                    // follow 300 ms later on this thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onChange(SongArrowOnTouchListener.Action.HANDLE_FINISH, side);
                            initMargins();
                        }
                    }, 300);
                }else{
                    initMargins();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture judged not horizontal ignores the rest of its moves until the next
                // press.
                if(arrowState ==2) break;
                // Positive when the finger moved left since the previous event; lastX is updated
                // at the end of each handled move, so this is a per-event step.
                float deltaX =(lastX- motionEvent.getRawX());
                float deltaStartX = Math.abs(startX - motionEvent.getRawX());
                float deltaStartY = Math.abs(startY - motionEvent.getRawY());
                // Example with start margin -40: after 50 px sideways and 30 px vertical, 50 > 40
                // and 50 > 36, so motion; with 45 px vertical, 50 <= 54, so stop.
                if (deltaStartX > Math.abs(layArrowsStartMargin) && arrowState ==0) arrowState = (deltaStartX > deltaStartY*1.2) ? 1 : 2;
                if(arrowState ==1) {
                    RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) layArrows.getLayoutParams());
                    int intDeltaX = (int) deltaX;
                    // Normally both margins shift by the step, keeping their sum; if either would
                    // reach 0 or more, that edge is pinned instead (left at 0 if it would,
                    // otherwise right at 0) and the other margin stays unchanged.
                    if(!(lp.leftMargin -intDeltaX<0 && lp.rightMargin +intDeltaX<0)){
                        if(lp.leftMargin -intDeltaX>=0) lp.leftMargin =0;
                        else if(lp.rightMargin +intDeltaX>=0) lp.rightMargin =0;
                        layArrows.setLayoutParams(lp);
                    }else{
                        lp.leftMargin-=intDeltaX;
                        lp.rightMargin+=intDeltaX;
                        layArrows.setLayoutParams(lp);
                    }
                }
                lastX= motionEvent.getRawX();
                break;
        }
        // Returning false leaves the event to the view's own touch handling as well.
        return false;
    }

    /**
     * Receives DOWN and UP with a null side, and HANDLE_FINISH with the side that was reached.
     */
    public interface onChangeListener{
        public void onChange(SongArrowOnTouchListener.Action action, SongArrowOnTouchListener.Side side);
    }
}
