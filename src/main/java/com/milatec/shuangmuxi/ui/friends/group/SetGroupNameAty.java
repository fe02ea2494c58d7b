/*
 * Collects a group name and passes it back to the calling screen as an activity result under the
 * key "groupName"; nothing is sent to a server.
 */
package com.milatec.shuangmuxi.ui.friends.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import cn.zero.android.common.util.StringUtils;

import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.BaseAty;

import org.xutils.view.annotation.ViewInject;

public class SetGroupNameAty extends BaseAty {

    @ViewInject(R.id.etxtGroupName)
    private EditText etxtGroupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("群名称");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the finish action to the action bar; onOptionsItemSelected() handles its tap.
        getMenuInflater().inflate(R.menu.menu_finish, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_finish:
                // The text is trimmed before the check, so input that is only spaces counts as
                // empty and the screen stays open with a prompt. Otherwise RESULT_OK and the name
                // are set before finish(), so the caller receives them.
                String groupName = etxtGroupName.getText().toString().trim();
                if(StringUtils.isEmpty(groupName)){
                    showToast("请先输入群组名称");
                }else {
                    Intent data = new Intent();
                    data.putExtra("groupName", groupName);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
                break;
		}
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_set_groupname;
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void requestData() {

    }

}
