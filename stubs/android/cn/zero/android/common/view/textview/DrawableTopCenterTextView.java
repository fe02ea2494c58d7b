/* Stand-in for the cn.zero common library's DrawableTopCenterTextView: a TextView whose top
   drawable and text are centred together, as one block, in the view's height. */
package cn.zero.android.common.view.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class DrawableTopCenterTextView extends TextView {

    public DrawableTopCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableTopCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getCompoundDrawables()[1] != null && getLayout() != null) {
            // The block is drawn flush with the top; move it down by half the free height.
            int free = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom() - getLayout().getHeight();
            canvas.translate(0, Math.max(0, free) / 2f);
        }
        super.onDraw(canvas);
    }
}
