/*
 * Builds, caches and shows a set of popup dialogs and one full-screen PopupWindow for an Android
 * screen. Each show method inflates its layout and creates its Dialog only on the first call. It
 * keeps the Dialog and the views it later updates in fields, and later calls at most refresh text
 * or selection before showing it again. Click listeners passed on the first call are wired once
 * and stay; later calls' listeners are dropped, except the nickname dialog's sure button, which is
 * rewired on each show. The dialog close methods need their show method to have run first, while
 * closePopup also works when nothing was shown.
 */
package com.milatec.shuangmuxi.util;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.view.multiselectcalendarview.customview.CustomCalendarView;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * State lives per instance, so each dialog stays bound to the Context it was first built with; a
 * different Context passed on a later call is ignored once that dialog exists.
 */
public class DialogUtil {
    /**
     * Lazily created dialogs, one per kind, each null until its show method first runs.
     */
    private Dialog favorDialog;
    private Dialog teacherDialog;
    private Dialog leaveDialog;
    private Dialog setNickNameDialog;
    private Dialog deleteDialog;
    private Dialog applyDialog;
    private Dialog twoTypeDialog;
    /**
     * Views kept from inflation so later show calls can change their text without inflating again.
     */
    private TextView tvFirst;
    private TextView tvSecond;
    private TextView tvFavorContent;
    private WebView webView;
    /**
     * Set only when the leave dialog is built, which is why getSelectdateList checks it for null.
     */
    private CustomCalendarView calendarview;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvSure;
    private TextView tvCancle;
    private TextView tvApplyContent;
    /**
     * Shows two labeled options. The labels are reset on every call, but the two click listeners
     * only take effect on the first call, because they are attached inside the creation branch.
     */
    public void showTwoTypeDialog(Context context, String firstStr,String secondStr, View.OnClickListener firstClickListener ,View.OnClickListener secondClickListener){
        if(twoTypeDialog == null){
           twoTypeDialog = new Dialog(context,R.style.unBindDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_search,null);
           tvFirst = (TextView) view.findViewById(R.id.tvFirst);
           tvSecond = (TextView) view.findViewById(R.id.tvSecond);
           twoTypeDialog.setContentView(view);
           Window dialogWindow = twoTypeDialog.getWindow();
           dialogWindow.setGravity(Gravity.CENTER);
           // Width is a scaled size from AutoUtils; height wraps the two options.
           dialogWindow.setLayout(AutoUtils.getPercentWidthSize(550), ViewGroup.LayoutParams.WRAP_CONTENT);
           twoTypeDialog.setCanceledOnTouchOutside(true);
           tvFirst.setOnClickListener(firstClickListener);
           tvSecond.setOnClickListener(secondClickListener);

        }
        tvFirst.setText(firstStr);
        tvSecond.setText(secondStr);
        twoTypeDialog.show();
    }
    /**
     * Confirm dialog whose text comes from its layout. Cancel dismisses it, while the sure
     * listener from the first call decides what confirm does, including whether to call
     * closeDeleteDialog.
     */
    public void showDeleteDialog(Context context, View.OnClickListener deleteClickListener) {
        if (deleteDialog == null) {
            deleteDialog = new Dialog(context, R.style.unBindDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_cart, null);
            // These locals shadow the fields of the same names, so building this dialog leaves the
            // nickname dialog's fields untouched.
            final TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            final TextView tvSure = (TextView) view.findViewById(R.id.tvSure);
            final TextView tvCancle = (TextView) view.findViewById(R.id.tvCancle);
            deleteDialog.setContentView(view);
            deleteDialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = deleteDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setLayout(AutoUtils.getPercentWidthSize(600), AutoUtils.getPercentHeightSize(320));
            tvSure.setOnClickListener(deleteClickListener);
            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
        }
        deleteDialog.show();
    }
    /**
     * Bottom-anchored date picker. When selectdateList has entries they are marked on the calendar
     * before showing; an empty list leaves whatever selection the calendar kept from a previous
     * show.
     */
    public void showLeaveDialog(Context context, List<String> selectdateList ,View.OnClickListener onClickListener){
        if(leaveDialog == null){
            leaveDialog = new Dialog(context, R.style.unBindDialog);
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_leave, null);
            calendarview = (CustomCalendarView) v.findViewById(R.id.calendarview);
            calendarview.setCancelOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leaveDialog.dismiss();
                }
            });
            // The sure listener is attached only here, so callers read the chosen dates through
            // getSelectdateList from inside it.
            calendarview.setSureOnClickListener(onClickListener);
            leaveDialog.setContentView(v);
            leaveDialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = leaveDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setLayout(AutoUtils.getPercentWidthSize(750), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (ListUtils.getSize(selectdateList)>0){
            calendarview.setSelect(selectdateList);
        }
        leaveDialog.show();
    }
    /**
     * Returns null before showLeaveDialog has ever built the calendar, otherwise the calendar's
     * current selection.
     */
    public List<String> getSelectdateList(){
        //获取选择的日期,格式为Str
        return calendarview==null?null:calendarview.getSelectdateList();
    }
    /**
     * Needs showLeaveDialog to have run first, since leaveDialog starts out null.
     */
    public void closeLeaveDialog(){
        leaveDialog.dismiss();
    }
    /**
     * Content is replaced only when non-empty; an empty or null string keeps the text from the
     * previous call or the layout default.
     */
    public void showApplyDialog(Context context,String content ,View.OnClickListener onClickListener){
        if(applyDialog == null){
            applyDialog = new Dialog(context, R.style.unBindDialog);
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_apply, null);
            tvApplyContent = (TextView) v.findViewById(R.id.tvContent);
            // Kept local because after creation only its listener, set once, matters.
            TextView tvSure = (TextView) v.findViewById(R.id.tvSure);

            applyDialog.setContentView(v);
            applyDialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = applyDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setLayout(AutoUtils.getPercentWidthSize(660), AutoUtils.getPercentHeightSize(300));
            tvSure.setOnClickListener(onClickListener);
        }
        if(!StringUtils.isEmpty(content)){
            tvApplyContent.setText(content);

        }
        applyDialog.show();

    }
    /**
     * Text dialog closed by its delete icon; content follows the same keep-when-empty rule as the
     * apply dialog.
     */
    public void showFavorDialog(Context context ,String content){
        if(favorDialog == null){
            favorDialog = new Dialog(context, R.style.unBindDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_favor, null);
            tvFavorContent = (TextView) view.findViewById(R.id.tvContent);
            ImageView ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
            favorDialog.setContentView(view);
            favorDialog.setCanceledOnTouchOutside(true);
            // Lets the TextView scroll its own text by touch when the text exceeds the view's
            // bounds.
            tvFavorContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            Window dialogWindow = favorDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setLayout(AutoUtils.getPercentWidthSize(600), ViewGroup.LayoutParams.WRAP_CONTENT);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favorDialog.dismiss();
                }
            });

        }
        if(!StringUtils.isEmpty(content)){
            tvFavorContent.setText(content);
        }
        favorDialog.show();
    }
    /**
     * Shows HTML content in a WebView, loaded as text/html in UTF-8. Loading happens only for
     * non-empty content, so an empty call shows the last loaded page again.
     */
    public void showTeacherDialog(Context context,String content){
        if(teacherDialog == null){
            teacherDialog = new Dialog(context, R.style.unBindDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_texcher_shop, null);
            webView = (WebView) view.findViewById(R.id.webView);
            ImageView ivDelete = (ImageView)view.findViewById(R.id.ivDelete);
            teacherDialog.setContentView(view);
            teacherDialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = teacherDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setLayout(AutoUtils.getPercentWidthSize(600), ViewGroup.LayoutParams.WRAP_CONTENT);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    teacherDialog.dismiss();
                }
            });

        }
        if(!StringUtils.isEmpty(content)){
            webView.loadDataWithBaseURL("",content,"text/html","UTF-8",null);
        }
        teacherDialog.show();
    }
    /**
     * General confirm dialog. The title is hidden when empty, the content keeps its earlier text
     * when empty, and both button labels fall back to fixed defaults.
     */
    public void showSetNickNameDialog(Context context, String titleStr,String contentStr, String sureText, String cancleText, View.OnClickListener onSureClickListener){
        if(setNickNameDialog == null){
            setNickNameDialog = new Dialog(context,R.style.unBindDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_nickname,null);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            tvSure = (TextView) view.findViewById(R.id.tvSure);
            tvCancle = (TextView) view.findViewById(R.id.tvCancle);
            setNickNameDialog.setContentView(view);
            setNickNameDialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = setNickNameDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setLayout(AutoUtils.getPercentWidthSize(600), ViewGroup.LayoutParams.WRAP_CONTENT);
            tvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNickNameDialog.dismiss();
                }
            });
        }
        // Visibility is set both ways on every call, so a title from an earlier call does not
        // linger when this call passes none.
        if(!StringUtils.isEmpty(titleStr)){
            tvTitle.setText(titleStr);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if(!StringUtils.isEmpty(contentStr)){
            tvContent.setText(contentStr);
        }
        // Without this reset, a custom label from an earlier call would stay on the button.
        if(!StringUtils.isEmpty(sureText)){
            tvSure.setText(sureText);
        } else {
            tvSure.setText("确定");
        }
        if(!StringUtils.isEmpty(cancleText)){
            tvCancle.setText(cancleText);
        } else {
            tvCancle.setText("取消");
        }
        // Rewired on every call, unlike the cancel button, so each caller gets its own confirm
        // action.
        tvSure.setOnClickListener(onSureClickListener);
        setNickNameDialog.show();
    }
    /**
     * This and the close methods below need the matching show method to have run, since each
     * dialog field starts null.
     */
    public void closeTwoTypeDialog(){
        twoTypeDialog.dismiss();
    }
    public void closeFavorDialog(){
        favorDialog.dismiss();
    }
    public void closeTeacherDialog(){
        teacherDialog.dismiss();
    }
    public void closeDeleteDialog(){
        deleteDialog.dismiss();
    }
    public void closeSetNickNameDialog(){
        setNickNameDialog.dismiss();
    }
    public void closeApplyDialog(){
        applyDialog.dismiss();
    }
    /**
     * Full-screen menu overlay, created on the first showPopup call.
     */
    private PopupWindow popupWindow;
    /**
     * Shows an overlay menu with three actions at the top of the window holding topView; tapping
     * the background body dismisses it.
     */
    public void showPopup(Context context, final View topView, View.OnClickListener onAddGroupClickListener, View.OnClickListener onAddFriendClickListener, View.OnClickListener onGetCodeClickListener) {
        if (popupWindow == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.popup_more, null);
            LinearLayout Linlay_body = (LinearLayout) view.findViewById(R.id.Linlay_body);
            TextView tvAddGroup = (TextView) view.findViewById(R.id.tvAddGroup);
            TextView tvAddFriend = (TextView) view.findViewById(R.id.tvAddFriend);
            TextView tvGetCode = (TextView) view.findViewById(R.id.tvGetCode);
            // MATCH_PARENT in both directions makes the popup cover the screen, so the background
            // layout catches taps outside the menu items.
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);
            tvAddGroup.setOnClickListener(onAddGroupClickListener);
            tvAddFriend.setOnClickListener(onAddFriendClickListener);
            tvGetCode.setOnClickListener(onGetCodeClickListener);
            Linlay_body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        // Gravity.TOP with zero offsets places the popup at the top of the window that contains
        // topView.
        popupWindow.showAtLocation(topView, Gravity.TOP, 0, 0);
        // Any dismissal makes topView clickable again. The listener is replaced on each show, so
        // it always refers to the topView of the latest call.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                topView.setClickable(true);
            }
        });

    }
    /**
     * Does nothing when showPopup has never run.
     */
    public void closePopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
