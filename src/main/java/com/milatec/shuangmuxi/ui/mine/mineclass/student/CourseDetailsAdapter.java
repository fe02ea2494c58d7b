/*
 * Binds teaching-detail rows (status, content, expected finish time) into a RecyclerView for
 * CourseDetailsAty. The one-argument constructor only shows text, while the teacher constructor
 * also shows a checkbox and edit and delete links on every row. Checkbox state lives in
 * choiceList, which the activity owns and rebuilds to match the row list. The adapter writes each
 * tick into choiceList and calls notifyCboxChooseAll so the select-all box follows. Edit and
 * delete taps go to the activity's listener, with the row position stored as the view tag.
 */
package com.milatec.shuangmuxi.ui.mine.mineclass.student;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.util.ListUtils;

import com.milatec.shuangmuxi.R;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 教学明细
 * <p>
 * 该类不同于别状，它可能存在两种状态：Teacher and Student
 */
public class CourseDetailsAdapter extends RecyclerView.Adapter<CourseDetailsAdapter.ViewHolder> {
    /**
     * Set only by the teacher constructor and used to report checkbox changes back to the
     * activity.
     */
    private CourseDetailsAty courseDetailsAty;

    public class ViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tvCourseStatus)
        private TextView tvCourseStatus;
        @ViewInject(R.id.tvCourseDetails)
        private TextView tvCourseDetails;
        @ViewInject(R.id.tvFinishDate)
        private TextView tvFinishDate;
        @ViewInject(R.id.linlayEditAndDelete)
        private LinearLayout linlayEditAndDelete;
        @ViewInject(R.id.tvEdit)
        private TextView tvEdit;
        @ViewInject(R.id.tvDelete)
        private TextView tvDelete;
        @ViewInject(R.id.cboxChoice)
        private CheckBox cboxChoice;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView, then scales the row's sizes for the
            // screen.
            x.view().inject(this, itemView);
            AutoUtils.autoSize(itemView);
        }
    }

    private List<Map<String, String>> list;
    /**
     * In teacher mode this must hold at least as many entries as list, because onBindViewHolder
     * calls get(position) on it.
     */
    private List<Boolean> choiceList;
    private View.OnClickListener onClickListener;

    private boolean isTeacher = false;

    /**
     * Student mode: choiceList, onClickListener and courseDetailsAty stay null. They are never
     * read, because onBindViewHolder touches them only when isTeacher is true.
     */
    public CourseDetailsAdapter(List<Map<String, String>> list) {
        this.list = list;
    }

    public CourseDetailsAdapter(List<Map<String, String>> list, boolean isTeacher, List<Boolean> choiceList, View.OnClickListener onClickListener
            , CourseDetailsAty courseDetailsAty) {
        this.list = list;
        this.isTeacher = isTeacher;
        this.choiceList = choiceList;
        this.onClickListener = onClickListener;
        this.courseDetailsAty = courseDetailsAty;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleritem_course_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Map<String, String> map = list.get(position);
        // The status value is wrapped in a font tag so it shows in blue after the label.
        holder.tvCourseStatus.setText(Html.fromHtml("教学明细：<font color='#2894e7'>" + map.get("status") + "</font>"));
        holder.tvCourseDetails.setText(map.get("teach_content"));
        holder.tvFinishDate.setText("预计完成时间：" + map.get("finish_time"));

        // In student mode the checkbox and the edit/delete bar are left at the item layout's own
        // visibility.
        if (isTeacher) {
            holder.cboxChoice.setVisibility(View.VISIBLE);
            holder.linlayEditAndDelete.setVisibility(View.VISIBLE);

            // The tag carries the row position, which the shared click listener uses to look up
            // the row in its own list.
            holder.tvEdit.setTag(position);
            holder.tvDelete.setTag(position);

            holder.tvEdit.setOnClickListener(onClickListener);
            holder.tvDelete.setOnClickListener(onClickListener);

            // Restores the stored tick every time, because recycled holders keep the previous
            // row's state.
            holder.cboxChoice.setChecked(choiceList.get(position));
            holder.cboxChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing and re-inserting at position replaces that one entry and keeps the
                    // list the same size.
                    choiceList.remove(position);
                    choiceList.add(position, holder.cboxChoice.isChecked());
                    // 通知全选更改
                    courseDetailsAty.notifyCboxChooseAll();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(list);
    }
}
