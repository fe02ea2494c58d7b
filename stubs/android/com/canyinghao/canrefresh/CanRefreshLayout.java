/* Stand-in for the canrefresh library's CanRefreshLayout: a vertical layout around a content child
   (@id/can_content_view, else the first child) that refreshes when the content is pulled down from
   its top and loads more when pulled up at its end, each only while enabled and with its listener
   set. While busy it shows its header (@id/can_refresh_header) or footer (@id/can_refresh_footer),
   or a plain text line when the layout has none. autoRefresh() shows the header and calls
   onRefresh(). */
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milatec.shuangmuxi.R;

public class CanRefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private View header, content, footer;
    private boolean refreshEnabled = true, loadMoreEnabled = true, refreshing, loading;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private final int touchSlop;
    private float downX, downY;
    /** 1 while pulling down to refresh, -1 while pulling up to load more, else 0. */
    private int pulling;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = findViewById(R.id.can_content_view);
        if (content == null) {
            content = getChildAt(0);
        }
        header = findViewById(R.id.can_refresh_header);
        if (header == null) {
            header = line("正在刷新…");
            addView(header, 0);
        }
        footer = findViewById(R.id.can_refresh_footer);
        if (footer == null) {
            footer = line("正在加载…");
            addView(footer);
        }
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = 0;
        lp.weight = 1;
    }

    private TextView line(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        line.setPadding(pad, pad, pad, pad);
        return line;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void autoRefresh() {
        if (onRefreshListener != null) {
            refreshing = true;
            header.setVisibility(VISIBLE);
            onRefreshListener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void loadMoreComplete() {
        loading = false;
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0 && !refreshing && !loading) {
            float dy = ev.getY() - downY;
            if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                if (dy > 0 && refreshEnabled && onRefreshListener != null && !content.canScrollVertically(-1)) {
                    pulling = 1;
                } else if (dy < 0 && loadMoreEnabled && onLoadMoreListener != null && !content.canScrollVertically(1)) {
                    pulling = -1;
                }
            }
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
            onInterceptTouchEvent(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulling != 0
                && Math.abs(ev.getY() - downY) > 3 * touchSlop) {
            // A pull counts once it has gone past three touch slops, and nothing moves with the
            // finger; the canrefresh library instead drags its header or footer along with the
            // pull.
            if (pulling > 0) {
                autoRefresh();
            } else {
                loading = true;
                footer.setVisibility(VISIBLE);
                onLoadMoreListener.onLoadMore();
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pulling = 0;
        }
        return true;
    }
}
