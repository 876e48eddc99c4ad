/*
 * Draws a white square outline whose side and stroke width are fixed in density-independent pixels
 * and converted to whole pixels once, in the constructor.
 */
package com.raldefen.krishnaphotosuiteditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AmbilWarnaPrefWidgetView extends View {
    Paint paint;
    float rectSize;
    float strokeWidth;

    public AmbilWarnaPrefWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float scale = context.getResources().getDisplayMetrics().density;
        // Converts 24dp to whole pixels by rounding half up; at density 2.0, 24 * 2 + 0.5 = 48.5
        // floors to 48.
        this.rectSize = (float) Math.floor((24.0f * scale) + 0.5f);
        this.strokeWidth = (float) Math.floor((1.0f * scale) + 0.5f);
        this.paint = new Paint();
        this.paint.setColor(Color.WHITE);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the square by the stroke width on every side, so at density 2.0 the 2px stroke
        // spans 2 to 46 inside a 48px box; the size comes from the fields, not the view's measured
        // bounds.
        canvas.drawRect(this.strokeWidth, this.strokeWidth, this.rectSize - this.strokeWidth, this.rectSize - this.strokeWidth, this.paint);
    }
}
