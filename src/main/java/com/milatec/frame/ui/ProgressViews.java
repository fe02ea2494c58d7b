/*
 * Creates each waiting sign lazily on its first show and keeps it for reuse. Each show and remove
 * checks whether the sign is already in that state, so repeated calls add nothing. The cover is
 * attached to and detached from the host ViewGroup given at construction.
 */
package com.milatec.frame.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The two waiting signs of a screen: a progress dialog, and a cover with a spinner over the
 * content until its data has arrived. Showing and hiding may be repeated in any order.
 */
public class ProgressViews {

    private final Context context;
    private final ViewGroup host;
    private ProgressDialog dialog;
    private FrameLayout cover;

    public ProgressViews(Context context, ViewGroup host) {
        this.context = context;
        this.host = host;
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中…");
            // Touches outside don't close it, so it stays up until removeDialog hides it.
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void removeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showContent() {
        if (cover == null) {
            cover = new FrameLayout(context);
            cover.setBackgroundColor(Color.WHITE);
            // A clickable cover takes the touches meant for the content beneath it.
            cover.setClickable(true);
            cover.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // A cover that already has a parent is showing; adding it a second time would throw
        // IllegalStateException, since a view can have only one parent.
        if (cover.getParent() == null) {
            host.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void removeContent() {
        if (cover != null && cover.getParent() != null) {
            host.removeView(cover);
        }
    }

    /** Hides both signs. */
    public void removeAll() {
        removeDialog();
        removeContent();
    }
}
