/*
 * Each screen registers with AppManager on create and unregisters on destroy, which is how
 * killActivity finds it. onCreate runs in a fixed order: layout, view injection, ProgressViews
 * over the window's content frame, action bar setup, then the subclass hooks. The activity is also
 * the ApiListener for its requests. It adds helpers for toasts, dialogs, starting screens with
 * extras, permissions through PermissionGen, and copying a picked image into a local file.
 */
package com.milatec.shuangmuxi.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import com.milatec.frame.config.WeApplication;
import com.milatec.frame.tool.AppManager;
import com.milatec.frame.ui.ProgressViews;
import com.milatec.frame.web.ApiListener;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.zero.android.common.permission.PermissionGen;

/**
 * Base of the app's screens. onCreate sets the layout, injects the views, sets up mActionBar,
 * then runs initialized() and requestData(). Every API callback hides the waiting signs; a
 * failure shows the reply's message.
 */
public abstract class BaseAty extends AppCompatActivity implements ApiListener {

    protected ActionBar mActionBar;
    protected WeApplication application;
    private ProgressViews progress;

    protected abstract int getLayoutResId();

    protected abstract void initialized();

    protected abstract void requestData();

    /** The id of the layout's own title bar, which takes the action bar's place; 0 for none. */
    protected int getTitlebarResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so AppManager.killActivity can close the screen even while the rest of
        // onCreate is running.
        AppManager.getInstance().addActivity(this);
        // The cast needs the app's Application class to be a WeApplication, as MyApplication2 is.
        application = (WeApplication) getApplication();
        setContentView(getLayoutResId());
        // Must follow setContentView, because injection looks up the annotated views in the layout
        // just set.
        x.view().inject(this);
        // android.R.id.content is the frame that holds the layout, so a cover added there spans
        // the whole layout.
        progress = new ProgressViews(this, (ViewGroup) findViewById(android.R.id.content));
        mActionBar = getSupportActionBar();
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which finishes the
        // screen.
        mActionBar.setDisplayHomeAsUpEnabled(true);
        if (getTitlebarResId() != 0) {
            // Any nonzero id hides the action bar; the id itself isn't used here, and mActionBar
            // stays set for subclasses.
            mActionBar.hide();
        }
        // Both hooks run after the views and progress exist; requestData comes second so it can
        // use what initialized set up.
        initialized();
        requestData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing, so it doesn't outlive the activity's window.
        progress.removeAll();
        // Unregistering keeps AppManager from holding a destroyed screen.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void showToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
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
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(okText, ok).setNegativeButton(cancelText, cancel).show();
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        startActivity(intentFor(cls, extras));
    }

    public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(intentFor(cls, extras), requestCode);
    }

    /**
     * Both start helpers build their intent here, so null extras give a bare intent in either.
     */
    private Intent intentFor(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public void requestPermissions(int requestCode, String... permissions) {
        PermissionGen.needPermission(this, requestCode, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /** Opens the system's picker for one image; the choice comes back to request code 2083. */
    public void startSelectSignImageAty() {
        // getSelectImagePath takes the Intent that is delivered with this result.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 2083);
    }

    /** The local paths of the images picked through startSelectSignImageAty, each copied into a file. */
    public List<String> getSelectImagePath(Intent data) {
        List<String> paths = new ArrayList<>();
        // The current time in the name gives each pick its own file, so a path returned earlier
        // still points at its own copy.
        File file = new File(getCacheDir(), "pick-" + System.currentTimeMillis() + ".png");
        // Try-with-resources closes both streams whether the copy finishes or fails.
        try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies one buffer at a time; read returns -1 at the end of the stream, which ends
            // the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The path is added only after the whole copy succeeds, so a failed read returns an
            // empty list and shows a toast instead.
            paths.add(file.getPath());
        } catch (IOException e) {
            showToast("图片读取失败");
        }
        return paths;
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        progress.removeAll();
    }

    @Override
    public void onError(Map<String, String> errParams) {
        progress.removeAll();
        // Shows the message member of the failed reply's envelope.
        showToast(errParams.get("message"));
    }

    @Override
    public void onException(Throwable ex) {
        // Transport failures and unreadable replies only hide the signs, with no message shown.
        progress.removeAll();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        progress.removeAll();
    }
}
