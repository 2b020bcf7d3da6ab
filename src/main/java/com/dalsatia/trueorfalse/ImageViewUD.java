/*
 * Draws its image upside down by rotating the canvas 180 degrees about the view's center. The
 * constructors pass straight through to ImageView.
 */
package com.dalsatia.trueorfalse;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewUD extends ImageView {

	public ImageViewUD(Context context) {
        super(context);
   }
    
    public ImageViewUD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ImageViewUD(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the rotation to this draw only.
        canvas.save();
        final float px = getWidth() / 2.0f;
        final float py = getHeight() / 2.0f;
        canvas.rotate(180f,px,py);
        super.onDraw(canvas);
        canvas.restore();
    }
	
}
