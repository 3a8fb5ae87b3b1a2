package com.jpardogo.listbuddies.lib.adapters;

import android.widget.BaseAdapter;

/**
 * An adapter whose positions loop: it reports a very large count and maps every position back onto
 * its data, so a list can scroll on past the data's end.
 */
public abstract class CircularLoopAdapter extends BaseAdapter {

    /** How many real items there are. */
    protected abstract int getCircularCount();

    @Override
    public int getCount() {
        return getCircularCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    /** The data position that a list position stands for. */
    public int getCircularPosition(int position) {
        return position % getCircularCount();
    }

    /** A list position in the middle of the loop that stands for the first item. */
    public int getMiddlePosition() {
        int middle = Integer.MAX_VALUE / 2;
        return middle - middle % getCircularCount();
    }

    @Override
    public long getItemId(int position) {
        return getCircularPosition(position);
    }
}
