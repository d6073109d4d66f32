/*
 * A GestureDetector judges the touches. onInterceptTouchEvent feeds it each touch that lands on an
 * item and reports a click when the detector sees a single tap end. A long press is reported from
 * the detector's own callback, using the press position. The interceptor never claims a touch, so
 * the list keeps scrolling.
 */
package com.bralador.pqbos.topsmartatom.messengerhelper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on the items of a RecyclerView into item clicks: the listener gets
 * the item view and its adapter position. The touches still reach the list, so it scrolls.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    private final OnItemClickListener m_objListener;
    private final GestureDetector m_objGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        m_objListener = listener;
        m_objGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true for the lifting
                // touch of a tap, which is the signal onInterceptTouchEvent uses to fire
                // onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The item is found under the press position; a press over empty space gives no
                // callback.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && m_objListener != null)
                    m_objListener.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The detector only sees touches over an item, and only when a listener is set. The
        // reported position can be RecyclerView.NO_POSITION for an item that has none.
        if (child != null && m_objListener != null && m_objGestureDetector.onTouchEvent(e))
            m_objListener.onItemClick(child, view.getChildAdapterPosition(child));
        // Returning false leaves every touch to the RecyclerView, so its own onTouchEvent below is
        // never called for this listener.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
