package com.dalsatia.trueorfalse;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Creation d'un TextView pouvant être upsidedown
 */
public class TextViewUD extends TextView {
    /**
     * The default is 180, so instances from a layout draw upside down without calling setAngle.
     */
    private int angle = 180;

    public TextViewUD(Context context) {
        super(context);
    }

    public TextViewUD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewUD(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAngle(int a) {
        angle = a;
    }

    @Override
    protected void onDraw(Canvas c) {
        // The rotation is wrapped in save/restore so it applies only to this view's text and not
        // to later drawing on the same canvas.
        c.save();
        // Need to calculate x,y for rotation point
        float cy = getHeight() / 2.0f;
        float cx = getWidth() / 2.0f;
        // The rotation pivots on the view's centre, so 180 flips the text in place without moving
        // it.
        c.rotate(angle, cx, cy);
        // will rotate in about center of this object
        super.onDraw(c);
        c.restore();
    }
}
