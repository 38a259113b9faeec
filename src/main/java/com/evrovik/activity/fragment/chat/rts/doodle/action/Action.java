/*
 * Base class for a drawing step on a Canvas. The constructor fixes the start point, color and
 * size. Subclasses draw in onDraw and follow the pointer in onMove, and onStart is an optional
 * hook that does nothing here.
 */
package com.evrovik.activity.fragment.chat.rts.doodle.action;

import android.graphics.Canvas;
import android.graphics.Color;

public abstract class Action {
    public void onStart(Canvas canvas) {
    }

    public abstract void onDraw(Canvas canvas);

    public abstract void onMove(float x, float y);

    public boolean isSequentialAction() {
        return false;
    }

    protected float startX;
    protected float startY;
    protected float stopX;
    protected float stopY;
    protected int color = Color.BLACK;
    protected int size;

    Action(float startX, float startY, int actionColor, int actionSize) {
        this.startX = startX;
        this.startY = startY;
        // The stop point starts equal to the start point, so before any onMove the start and stop
        // coordinates are the same.
        this.stopX = startX;
        this.stopY = startY;
        this.color = actionColor;
        this.size = actionSize;
    }
}
