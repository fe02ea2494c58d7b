/* Stand-in for the cn.zero common library's CouponFrameView: a FrameLayout whose background
   colour is drawn as a ticket, with round notches cut along its top and bottom edges. */
package cn.zero.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CouponFrameView extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CouponFrameView(Context context) {
        this(context, null);
    }

    public CouponFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = 3 * getResources().getDisplayMetrics().density;
        Path ticket = new Path();
        ticket.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        Path notches = new Path();
        for (float x = 3 * r; x < getWidth(); x += 4 * r) {
            notches.addCircle(x, 0, r, Path.Direction.CW);
            notches.addCircle(x, getHeight(), r, Path.Direction.CW);
        }
        ticket.op(notches, Path.Op.DIFFERENCE);
        canvas.drawPath(ticket, paint);
    }
}
