/*
 * An EditText that accepts at most six numeric password characters and whose onDraw paints only
 * its own boxes and dots, never the text or a cursor. The number of dots follows the text length
 * each time the view is drawn.
 */
package com.milatec.shuangmuxi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The pay-password box: six digits, drawn as a row of six boxes with a dot in each one filled.
 */
public class RectangleEditTextView extends EditText {
    private static final int LENGTH = 6;
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectangleEditTextView(Context context) {
        this(context, null);
    }

    public RectangleEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The filter caps input at LENGTH, so filled in onDraw never exceeds the number of boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        line.setStyle(Paint.Style.STROKE);
        // A stroke of 1 dp in pixels; the boxes are inset by half of it so their outer edges are
        // not cut off at the view's border.
        line.setStrokeWidth(getResources().getDisplayMetrics().density);
        line.setColor(Color.parseColor("#CCCCCC"));
        dot.setColor(Color.parseColor("#333333"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each box is an equal share of the width less one stroke: at a width of 601 px and a
        // stroke of 1 px, box is 100 px.
        float box = (getWidth() - line.getStrokeWidth()) / LENGTH;
        float half = line.getStrokeWidth() / 2;
        int filled = getText().length();
        for (int i = 0; i < LENGTH; i++) {
            canvas.drawRect(half + i * box, half, half + (i + 1) * box, getHeight() - half, line);
            if (i < filled) {
                // The dot sits at the centre of its box, with a radius of one eighth of the box's
                // smaller side, e.g. 12.5 px for a 100 px box in a 120 px tall view.
                canvas.drawCircle(half + (i + 0.5f) * box, getHeight() / 2f, Math.min(box, getHeight()) / 8, dot);
            }
        }
    }
}
