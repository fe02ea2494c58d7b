/*
 * Gives each fragment a common frame. The inflated layout is wrapped in a FrameLayout so that a
 * ProgressViews cover can sit over it, and the fragment itself is the ApiListener passed to API
 * calls. onAttach keeps the WeApplication, and onCreateView builds the views and the
 * ProgressViews. onActivityCreated then runs the subclass hooks, so initialized() and
 * requestData() can rely on both. The show and remove progress methods only forward to that
 * ProgressViews, which is created in onCreateView and emptied in onDestroyView.
 */
package com.milatec.frame.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.milatec.frame.config.WeApplication;
import com.milatec.frame.web.ApiListener;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

import cn.zero.android.common.permission.PermissionGen;

/**
 * Base of the app's fragments: inflates getLayoutResId(), injects the views, then runs
 * initialized() and requestData() once the activity is created. Every API callback hides the
 * waiting signs; a failure shows the reply's message.
 */
public abstract class BaseFragment extends Fragment implements ApiListener {

    protected WeApplication application;
    private ProgressViews progress;

    public BaseFragment() {
    }

    protected abstract int getLayoutResId();

    protected abstract void initialized();

    protected abstract void requestData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the app's Application class to be a WeApplication, as MyApplication2 is;
        // otherwise attaching throws ClassCastException.
        application = (WeApplication) context.getApplicationContext();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(getLayoutResId(), container, false);
        // Injection runs on the inflated content before it is wrapped, so annotated view fields
        // are looked up by id inside the subclass's layout.
        x.view().inject(this, content);
        // This FrameLayout is the host that ProgressViews adds its full-size cover to, layered
        // over the content.
        FrameLayout root = new FrameLayout(getActivity());
        root.addView(content);
        progress = new ProgressViews(getActivity(), root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so injected views and progress already exist; requestData comes
        // second so a request can use what initialized set up.
        initialized();
        requestData();
    }

    @Override
    public void onDestroyView() {
        // Hides the dialog and detaches the cover before the views are torn down. The
        // ProgressViews object is kept, so a later callback's removeAll finds nothing showing and
        // does nothing.
        progress.removeAll();
        super.onDestroyView();
    }

    /** Hands the fragment what its host has for it. */
    public void onComeIn(Object data) {
    }

    public void showToast(CharSequence text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        progress.showDialog();
    }

    public void removeProgressDialog() {
        progress.removeDialog();
    }

    public void showProgressContent() {
        progress.showContent();
    }

    public void removeProgressContent() {
        progress.removeContent();
    }

    public void showDialog(String title, String message, String okText, String cancelText,
                           DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton(okText, ok).setNegativeButton(cancelText, cancel).show();
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        // Null extras start the screen with a bare intent.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void requestPermissions(int requestCode, String... permissions) {
        // PermissionGen reports the outcome for requestCode back through
        // onRequestPermissionsResult below.
        PermissionGen.needPermission(this, requestCode, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's answer on to PermissionGen, which a request made through
        // requestPermissions depends on.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        // Only hides the waiting signs; a subclass reads result in its own override and can tell
        // its requests apart by the URI in params.
        progress.removeAll();
    }

    @Override
    public void onError(Map<String, String> errParams) {
        progress.removeAll();
        // A reply can arrive after the fragment has left its activity; the toast is then skipped
        // because there is no context to show it in.
        if (getActivity() != null) {
            showToast(errParams.get("message"));
        }
    }

    @Override
    public void onException(Throwable ex) {
        // Transport failures and unreadable replies only hide the signs; no message is shown for
        // them.
        progress.removeAll();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        progress.removeAll();
    }
}
