/* Stand-in for the cn.zero common library's DrawableRightCenterTextView: a TextView whose text and
   right drawable are centred together, as one block, in the view's width. */
package cn.zero.android.common.view.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class DrawableRightCenterTextView extends TextView {

    public DrawableRightCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableRightCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getCompoundDrawables()[2] != null && getLayout() != null && getLayout().getLineCount() > 0) {
            // The block is drawn flush with the right edge; move it left by half the free width.
            float free = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight() - getLayout().getLineWidth(0);
            canvas.translate(-Math.max(0, free) / 2f, 0);
        }
        super.onDraw(canvas);
    }
}
