package com.jpardogo.listbuddies.lib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jpardogo.listbuddies.lib.R;
import com.jpardogo.listbuddies.lib.adapters.CircularLoopAdapter;

/**
 * Three lists side by side, with gaps between them, that scroll by themselves at different speeds.
 * Dragging one list takes the others along. Styled by ListBuddiesOptions: gap and gapColor, speed
 * (pixels a frame), listsDivider and listsDividerHeight, and which list goes faster when scrolling
 * by itself (autoScrollFaster) or when dragged along (scrollFaster).
 */
public class ListBuddiesLayout extends LinearLayout {
    private static final int LEFT = 1;
    private static final long FRAME_MS = 16;

    private final ListView[] lists = new ListView[3];
    private final int[] speeds = new int[3];
    private final int scrollFaster;
    private float lastY;
    private boolean dragging;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                for (int i = 0; i < lists.length; i++) {
                    if (lists[i].getChildCount() > 0) {
                        lists[i].scrollListBy(speeds[i]);
                    }
                }
            }
            postDelayed(this, FRAME_MS);
        }
    };

    public ListBuddiesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.listbuddies, this, true);
        lists[0] = (ListView) findViewById(R.id.list_left);
        lists[1] = (ListView) findViewById(R.id.list_right);
        lists[2] = (ListView) findViewById(R.id.list_right2);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListBuddiesOptions);
        int gap = a.getDimensionPixelSize(R.styleable.ListBuddiesOptions_gap, 0);
        int gapColor = a.getColor(R.styleable.ListBuddiesOptions_gapColor, Color.TRANSPARENT);
        int speed = a.getInt(R.styleable.ListBuddiesOptions_speed, 1);
        int faster = a.getInt(R.styleable.ListBuddiesOptions_autoScrollFaster, LEFT);
        scrollFaster = a.getInt(R.styleable.ListBuddiesOptions_scrollFaster, LEFT);
        if (a.hasValue(R.styleable.ListBuddiesOptions_listsDivider)) {
            for (ListView list : lists) {
                list.setDivider(a.getDrawable(R.styleable.ListBuddiesOptions_listsDivider));
            }
        }
        int dividerHeight = a.getDimensionPixelSize(R.styleable.ListBuddiesOptions_listsDividerHeight, -1);
        a.recycle();

        for (int id : new int[]{R.id.gap, R.id.gap2}) {
            View gapView = findViewById(id);
            gapView.getLayoutParams().width = gap;
            gapView.setBackgroundColor(gapColor);
        }
        speeds[0] = faster == LEFT ? 2 * speed : speed;
        speeds[1] = faster == LEFT ? speed : 2 * speed;
        speeds[2] = speed * 3 / 2 + 1;
        for (ListView list : lists) {
            if (dividerHeight >= 0) {
                list.setDividerHeight(dividerHeight);
            }
        }
    }

    /** Gives each list its adapter, starting in the middle of the loop. */
    public void setAdapters(CircularLoopAdapter left, CircularLoopAdapter right, CircularLoopAdapter right2) {
        CircularLoopAdapter[] adapters = {left, right, right2};
        for (int i = 0; i < lists.length; i++) {
            lists[i].setAdapter(adapters[i]);
            if (adapters[i].getCount() > 0) {
                lists[i].setSelection(adapters[i].getMiddlePosition());
            }
        }
    }

    public ListView getList(int index) {
        return lists[index];
    }

    /** A drag on one list moves the others along; the scrollFaster one moves twice as far. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (lastY - event.getY());
                lastY = event.getY();
                for (int i = 0; i < lists.length; i++) {
                    if (!isTouched(lists[i], event)) {
                        lists[i].scrollListBy(i == scrollFaster - 1 ? 2 * dy : dy);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private static boolean isTouched(View list, MotionEvent event) {
        return event.getX() >= list.getLeft() && event.getX() < list.getRight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(autoScroll);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}
