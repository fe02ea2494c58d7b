/*
 * Shows a class's sign-in/sign-out list for one chosen day, with a horizontal strip of dates above
 * it and sign-in/sign-out buttons below. Each time the day, page, refresh or a sign action
 * changes, groupClassSignList is called again, and every response comes back through onComplete,
 * which rebuilds infoList. In teacher mode the rows can be checked, and choiceList is kept the
 * same length as infoList so that getMemberIds can join the checked members' ids for a batch sign
 * or sign-out. Students instead open SignAty for themselves. Teachers also get a swipe item for an
 * abnormal sign-out and can tap a row to see that member's record.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.StringUtils;
import cn.zero.android.common.view.FButton;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import cn.zero.android.common.view.swipetoloadlayout.view.listener.OnItemClickListener;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.GroupClass;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.student.SignAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.teacher.SignDateListAdapter;
import com.milatec.shuangmuxi.ui.mine.mineclass.teacher.SignRecordAty;
import com.milatec.shuangmuxi.util.DateUtils;
import com.zero.autolayout.utils.AutoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 签到/签退 列表
 */
public class SignListAty extends BaseAty implements AdapterView.OnItemClickListener, OnItemClickListener,
        CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    @ViewInject(R.id.can_content_view)
    private SwipeMenuListView swipeMenuListView;
    @ViewInject(R.id.fbtnSignIn)
    private FButton        fbtnSignIn;
    @ViewInject(R.id.fbtnSignOut)
    private FButton        fbtnSignOut;
    @ViewInject(R.id.cboxChooseAll)
    private CheckBox       cboxChooseAll;
    @ViewInject(R.id.refresh)
    private CanRefreshLayout refresh;
    @ViewInject(R.id.swipeToLoadRecyclerView)
    private SwipeToLoadRecyclerView swipeToLoadRecyclerView;
    @ViewInject(R.id.linlayBottom)
    private LinearLayout linlayBottom;

    /**
     * Rows of the current day's sign_list, added to page by page; the swipe menu, the row clicks
     * and getMemberIds all index into it by position.
     */
    private List<Map<String, String>> infoList = new ArrayList<>();
    /**
     * One flag per row of infoList, at the same index; initChoice rebuilds it after every load, so
     * the indexes line up with infoList.
     */
    private List<Boolean>             choiceList = new ArrayList<>();
    /**
     * Every day from the fixed start up to today as d/M/yyyy strings, oldest first, so today is
     * the last entry.
     */
    private List<String>              dateList   = new ArrayList<>();

    private SignListAdapter     signListAdapter;
    private SignDateListAdapter signDateListAdapter;

    /**
     * message holds a pending toast from a sign, sign-out or abnormal sign-out response; it is
     * shown after the list reload that follows, then cleared.
     */
    private String create_time,member_ids, message,group_id;
    /**
     * choicePosition is the index of the selected date in dateList; page is the 1-based page last
     * requested.
     */
    private int choicePosition, page;
    private boolean isTeacher;

    private GroupClass groupClass;
    private String choiceDate,today;
    private static final long ONE_DAY_MS = 24*60*60*1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("签到/签退");
        // Reads isTeacher, which initialized() fills from the intent; the select-all box only
        // exists for teachers.
        cboxChooseAll.setVisibility(isTeacher ? View.VISIBLE : View.GONE);

        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);

        swipeMenuListView.setOnItemClickListener(this);
        if (isTeacher)
            signListAdapter = new SignListAdapter(infoList, choiceList, this);
        else
            signListAdapter = new SignListAdapter(infoList);
        swipeMenuListView.setAdapter(signListAdapter);
        if (isTeacher) {
            // The single swipe item is index 0, which opens SignAty in abnormal sign-out mode for
            // that row's sign_id.
            swipeMenuListView.setMenuCreator(new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    menu.getViewType();
                    SwipeMenuItem infoItem = new SwipeMenuItem(getApplicationContext());
                    infoItem.setBackground(new ColorDrawable(getResources().getColor(R.color.white)));
                    infoItem.setWidth(AutoUtils.getPercentWidthSize(150));
                    infoItem.setTitle("异常签退");
                    infoItem.setTitleSize(14);
                    infoItem.setTitleColor(getResources().getColor(R.color.clr_main_deep_text));
                    menu.addMenuItem(infoItem);
                }
            });
            swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    switch (index) {
                        case 0:
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isAbnormalSignOut", true);
                            bundle.putString("sign_id", infoList.get(position).get("sign_id"));
                            startActivity(SignAty.class, bundle);
                            break;
                        case 1:
                            break;
                    }
                    return false;
                }
            });
            // Teachers only, because only they have a swipe menu for the refresh layout's gestures
            // to interfere with.
            swipeMenuListView.setOnTouchListener(onTouchListener);
        }



        // formatType is declared further down, but as an instance field initializer it is assigned
        // when the object is built, before onCreate runs.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(formatType);
        String date = sDateFormat.format(new Date());
        // Reverses the d/M/yyyy parts into year-month-day joined with dashes and keeps them
        // unpadded, so a single-digit day or month stays one digit; onItemClick builds choiceDate
        // the same way, so the two strings compare equal only on today's entry.
        today = date.split("/")[2] + "-" + date.split("/")[1] + "-" + date.split("/")[0];
        choiceDate = today;
        Log.e("打印日期" , create_time);
        Log.e("打印日期" , date);
        try {
            // Fills dateList from the fixed start string through today, both given in formatType;
            // if parsing throws, dateList stays empty.
            getBetweenDays(DateUtils.stringToLong("1/3/2015",formatType), DateUtils.stringToLong(date, formatType));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Selects the last entry, which is today.
        choicePosition = ListUtils.getSize(dateList) - 1;

        signDateListAdapter = new SignDateListAdapter(dateList, choicePosition);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        swipeToLoadRecyclerView.setOnItemClickListener(this);
        swipeToLoadRecyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);
        swipeToLoadRecyclerView.setAdapter(signDateListAdapter);
        // The scroll is deferred to a later message on the main thread so that it runs after the
        // adapter and layout manager have been attached.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadRecyclerView.getRecyclerView().scrollToPosition(choicePosition);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        showProgressDialog();
        page = 1;
        groupClass.groupClassSignList(application.getUserInfo().get("m_id"), group_id, choiceDate, String.valueOf(page), this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_sign_list;
    }

    @Override
    protected void initialized() {
        groupClass = new GroupClass();

        create_time = getIntent().getStringExtra("create_time");
        group_id = getIntent().getStringExtra("group_id");
        isTeacher = getIntent().getBooleanExtra("isTeacher", false);
        // requestData runs before onCreate's own code, so the first load needs today's date here.
        choiceDate = today = new SimpleDateFormat("yyyy-M-d").format(new Date());
    }

    @Override
    protected void requestData() {
        showProgressContent();

        page = 1;
        groupClass.groupClassSignList(application.getUserInfo().get("m_id"), group_id, choiceDate, String.valueOf(page), this);
    }

    @Override
    public void onComplete(final RequestParams params, final String result) {
        // 班级签到列表
        if (params.getUri().contains("GroupClass/groupClassSignList")) {
            Log.e("aaa", "GroupClass/groupClassSignList = " + result);
            Map<String, String> data = JSONUtils.parseDataToMap(result);

            // Students get each button only while that action is still open; if both are done, the
            // bottom bar is hidden.
            if (!isTeacher) {
                Map<String, String> user_sign_status = JSONUtils.parseKeyAndValueToMap(data.get("user_sign_status"));

                if (user_sign_status.get("is_sign").equals("1")) {
                    fbtnSignIn.setVisibility(View.GONE);
                } else {
                    fbtnSignIn.setVisibility(View.VISIBLE);
                }

                if (user_sign_status.get("is_sign_out").equals("1")) {
                    fbtnSignOut.setVisibility(View.GONE);
                } else {
                    fbtnSignOut.setVisibility(View.VISIBLE);
                }

                if (fbtnSignOut.getVisibility() == View.GONE && fbtnSignIn.getVisibility() == View.GONE) {
                    linlayBottom.setVisibility(View.GONE);
                } else {
                    linlayBottom.setVisibility(View.VISIBLE);
                }
            }
            // The bottom bar shows only on today: for a teacher always, for a student as just
            // computed.
            linlayBottom.setVisibility(today.equals(choiceDate) && (isTeacher || linlayBottom.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
            List<Map<String, String>> sign_list = JSONUtils.parseKeyAndValueToMapList(data.get("sign_list"));
            // Page 1 replaces the list. A later page that comes back empty steps page back, so the
            // next load-more asks for the same page again.
            if (page == 1) {
                infoList.clear();
            } else if (ListUtils.isEmpty(sign_list)) {
                --page;
                showToast("暂无更多数据");
            }
            infoList.addAll(sign_list);
            if (isTeacher) {
                // Every load resets all row checks to false, including load-more, so any earlier
                // selection is dropped.
                initChoice(false);
            }
            signListAdapter.notifyDataSetChanged();

            refresh.loadMoreComplete();
            refresh.refreshComplete();

            // onRefresh and onLoadMore each disable the other gesture while a request runs, and
            // both are turned back on here; load-more stays off when there are no rows.
            refresh.setRefreshEnabled(true);
            refresh.setLoadMoreEnabled(true);

            if (ListUtils.isEmpty(infoList)) {
                refresh.setLoadMoreEnabled(false);
            }
            super.onComplete(params, result);

            if (!StringUtils.isEmpty(message)) {
                showToast(message);
                message = "";
            }
        }
        // 签到
        else if (params.getUri().contains("GroupClass/sign")) {
            // Sign results don't change infoList directly; they store the server message and
            // reload page 1, and the page-1 branch above shows the toast.
            message = JSONUtils.parseKeyAndValueToMap(result).get("message");
            page = 1;
            groupClass.groupClassSignList(application.getUserInfo().get("m_id"), group_id, choiceDate, String.valueOf(page), this);
        }
        // 签退
        else if (params.getUri().contains("GroupClass/signOut")) {
            message = JSONUtils.parseKeyAndValueToMap(result).get("message");
            page = 1;
            groupClass.groupClassSignList(application.getUserInfo().get("m_id"), group_id, choiceDate, String.valueOf(page), this);
        }
        // 异常签退
        else if (params.getUri().contains("GroupClass/abnormalSignOut")) {
            message = JSONUtils.parseKeyAndValueToMap(result).get("message");
            page = 1;
            groupClass.groupClassSignList(application.getUserInfo().get("m_id"), group_id, choiceDate, String.valueOf(page), this);
        }
    }

    @Event({R.id.cboxChooseAll, R.id.fbtnSignIn, R.id.fbtnSignOut})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.cboxChooseAll:
                initChoice(cboxChooseAll.isChecked());
                signListAdapter.notifyDataSetChanged();
                break;
            case R.id.fbtnSignIn:
                if (isTeacher){
                    // Fills member_ids from the checked rows; if none is checked it is empty and
                    // the request is not sent.
                    getMemberIds();
                    if (StringUtils.isEmpty(member_ids)) {
                        showToast("请选择需要签到的成员");
                        return;
                    }
                    showProgressDialog();
                    groupClass.sign(member_ids, group_id, null, this);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSignIn", true);
                    bundle.putString("group_id", group_id);
                    startActivity(SignAty.class, bundle);
                }
                break;
            case R.id.fbtnSignOut:
                if (isTeacher){
                    getMemberIds();
                    if (StringUtils.isEmpty(member_ids)) {
                        showToast("请选择需要签退的成员");
                        return;
                    }

                    showProgressDialog();
                    groupClass.signOut(member_ids, group_id, null, this);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSignIn", false);
                    bundle.putString("group_id", group_id);
                    startActivity(SignAty.class, bundle);
                }
                break;
        }
    }

    /**
     * Joins the m_id of each checked row with commas in list order. For example, rows 0 and 2
     * checked with m_id 7 and 9 give "7,9". It depends on choiceList being at least as long as
     * infoList.
     */
    private void getMemberIds() {
        member_ids = "";
        for (int i = 0; i < ListUtils.getSize(infoList); i++) {
            if (choiceList.get(i)) {
                if (member_ids.equals("")) {
                    member_ids = infoList.get(i).get("m_id");
                } else {
                    member_ids = member_ids + "," + infoList.get(i).get("m_id");
                }
            }
        }
    }

    /**
     * Sets every row to the same state and keeps the select-all box matching it.
     */
    private void initChoice(boolean status) {
        choiceList.clear();
        for (int i = 0; i < ListUtils.getSize(infoList); i++) {
            choiceList.add(status);
        }
        cboxChooseAll.setChecked(status);
    }

    /**
     * Keeps the select-all box in step with the row checks; it is public so it can be called from
     * outside this class.
     */
    public void notifyChoose() {
        cboxChooseAll.setChecked(isAllChoose());
    }

    private boolean isAllChoose() {
        // Starts true, so an empty list counts as all chosen and the box shows checked.
        boolean allChoose = true;
        for (int i = 0; i < ListUtils.getSize(infoList); i++) {
            if (!choiceList.get(i)) {
                allChoose = false;
                break;
            }
        }
        return allChoose;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (isTeacher) {
            Bundle bundle = new Bundle();
            bundle.putString("group_id", group_id);
            bundle.putString("m_id", infoList.get(position).get("m_id"));
            startActivity(SignRecordAty.class, bundle);
        }
    }

    /**
     * During a drag the refresh layout is stopped from taking the touch, so a horizontal swipe
     * reaches the swipe menu, and on release it may intercept again; returning false leaves the
     * event to the list.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                    refresh.requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    refresh.requestDisallowInterceptTouchEvent(true);
                    break;
            }
            return false;
        }
    };

    @Override
    public void onItemClick(View view, int position) {
        choiceDate = dateList.get(position).split("/")[2] + "-" + dateList.get(position).split("/")[1] + "-" + dateList.get(position).split("/")[0];
        choicePosition = position;
        signDateListAdapter.notifyData(choicePosition);
        showProgressDialog();
        page = 1;
        groupClass.groupClassSignList(application.getUserInfo().get("m_id"), group_id, choiceDate, String.valueOf(page), this);
    }

    @Override
    public void onRefresh() {
        // Load-more is off until onComplete, so the two gestures don't send requests at the same
        // time.
        refresh.setLoadMoreEnabled(false);
        Log.e("aaaa" , "onRefresh date = " + choiceDate);
        page = 1;
        groupClass.groupClassSignList(application.getUserInfo().get("m_id"), group_id, choiceDate, String.valueOf(page), this);
    }

    /**
     * Used both to format and to parse dates, and as the shape that the split-on-slash code in
     * onCreate and onItemClick expects.
     */
    private String formatType = "d/M/yyyy";
    @Override
    public void onLoadMore() {
        // page is raised before the request; onComplete lowers it again if this page turns out
        // empty.
        refresh.setRefreshEnabled(false);
        ++page;
        groupClass.groupClassSignList(application.getUserInfo().get("m_id"), group_id, choiceDate, String.valueOf(page), this);
    }


    /**
     * Appends to dateList without clearing it, so it is only meant to run once; it is called from
     * onCreate.
     */
    private void getBetweenDays(long startTime,long endTime) {
        Date date_start = new Date(startTime);
        Date date_end = new Date(endTime);

        // Both ends are cut to local midnight, so the time of day inside startTime and endTime
        // does not affect the count.
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(date_start);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(date_end);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);

        // The midnight-to-midnight span in whole days, rounded, as a span across a daylight-saving
        // change is an hour off. For example, two days apart gives 2, and the loop below then adds 3
        // entries: the start, the day after and the end.
        int dayCount = (int) Math.round((toCalendar.getTimeInMillis() - fromCalendar.getTimeInMillis()) / (double) ONE_DAY_MS);//从间隔毫秒变成间隔天数

        // A span of 0 (same day) or a negative one (end before start) adds only the start date.
        if (dayCount >0) {
            for (int i = 0; i <= dayCount; i++) {
                long dayMillis = fromCalendar.getTimeInMillis();
                String dateStr = new SimpleDateFormat(formatType).format(dayMillis);
                Log.e("打印日期1",dateStr);
                dateList.add(dateStr);
                fromCalendar.add(Calendar.DATE, 1);
            }
        }else {
            String dateStr = new SimpleDateFormat(formatType).format(startTime);
            Log.e("打印日期2",dateStr);
            dateList.add(dateStr);
        }
    }
}
