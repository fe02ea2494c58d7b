/*
 * The member's trial-class sign-ups (Experience/experience) and a new sign-up: an organisation of
 * the chosen city (Experience/organizationList) and the child's year of birth
 * (Experience/addExperience). The list is loaded again after each sign-up.
 */
package com.milatec.shuangmuxi.ui.mine.family;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.interfaces.Experience;
import com.milatec.shuangmuxi.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ExperienceAty extends BaseAty {

    /** The kind of sign-up this screen lists and makes: a trial class. */
    private static final String FLAG = "1";

    @ViewInject(R.id.lvExperience)
    private ListView lvExperience;
    @ViewInject(R.id.tvOrg)
    private TextView tvOrg;
    @ViewInject(R.id.etxtBirth)
    private EditText etxtBirth;

    private Experience experience;
    /**
     * Read once in initialized, while region_id is read from the user info at each request.
     */
    private String m_id;
    /**
     * Null means no organisation has been chosen since opening or since the last sign-up.
     */
    private String org_id;
    /**
     * Both lists are final and refilled in place; the list adapter holds infoList.
     */
    private final List<Map<String, String>> infoList = new ArrayList<>();
    private final List<Map<String, String>> orgList = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("体验课");
        // The platform's two-line row shows each sign-up's org_name above its birth_time.
        adapter = new SimpleAdapter(this, infoList, android.R.layout.simple_list_item_2,
                new String[]{"org_name", "birth_time"}, new int[]{android.R.id.text1, android.R.id.text2});
        lvExperience.setAdapter(adapter);
        lvExperience.setEmptyView(findViewById(R.id.empty));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_experience;
    }

    @Override
    protected void initialized() {
        experience = new Experience();
        m_id = application.getUserInfo().get("m_id");
    }

    @Override
    protected void requestData() {
        showProgressContent();
        // Both requests run together, and their replies fill infoList and orgList separately.
        experience.experience(m_id, FLAG, this);
        // Only the member's city (region_id) and m_id are given; the other filters are left null.
        experience.organizationList(null, application.getUserInfo().get("region_id"), null, m_id, null, null, this);
    }

    @Override
    public void onComplete(RequestParams params, String result) {
        if (params.getUri().contains("Experience/experience")) {
            infoList.clear();
            infoList.addAll(JSONUtils.parseDataToMapList(result));
            adapter.notifyDataSetChanged();
        } else if (params.getUri().contains("Experience/organizationList")) {
            // The list is replaced rather than added to, so a repeated requestData leaves no
            // duplicates.
            orgList.clear();
            orgList.addAll(JSONUtils.parseDataToMapList(result));
        } else if (params.getUri().contains("Experience/addExperience")) {
            showToast(JSONUtils.parseKeyAndValueToMap(result).get("message"));
            // The form is emptied after a sign-up, so an organisation must be chosen again for the
            // next one.
            org_id = null;
            tvOrg.setText(null);
            etxtBirth.setText(null);
            // The list is fetched again so the new sign-up shows. The organisation list is kept as
            // it is.
            experience.experience(m_id, FLAG, this);
        }
        // The base handling runs last, after any of the three replies has been dealt with.
        super.onComplete(params, result);
    }

    @Event({R.id.linlayOrg, R.id.btnSign})
    private void onClick(View v) {
        if (v.getId() == R.id.linlayOrg) {
            // Before the organisation reply arrives, or when the city has none, orgList is empty
            // and no dialog opens.
            if (ListUtils.isEmpty(orgList)) {
                showToast("当前城市暂无可报名的机构");
                return;
            }
            // The names are built in orgList order, so which in the listener picks the matching
            // map.
            String[] names = new String[orgList.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = orgList.get(i).get("org_name");
            }
            new AlertDialog.Builder(this).setTitle("体验机构").setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    org_id = orgList.get(which).get("org_id");
                    tvOrg.setText(orgList.get(which).get("org_name"));
                }
            }).show();
        } else if (org_id == null) {
            showToast("请选择体验机构");
        } else if (etxtBirth.getText().toString().trim().isEmpty()) {
            showToast("请输入孩子的出生年份");
        } else {
            showProgressDialog();
            // The year is sent as typed, only trimmed; this screen checks nothing beyond
            // emptiness.
            experience.addExperience(m_id, org_id, etxtBirth.getText().toString().trim(), FLAG, this);
        }
    }
}
