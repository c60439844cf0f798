/*
 * Edits a group's name, limited to 10 characters, and returns the new name to the caller. The
 * group arrives in the intent and prefills the input, and a text watcher keeps a live n/10
 * counter. The confirm button checks the name, writes it into the group and hands the group to the
 * presenter. On success the presenter calls finishWithResult, which puts the name in the result
 * intent.
 */
package com.zenrovel.topden.ui.friend.grouprename;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.IMDentistGroup;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.TouchButton;

public class GroupRenameActivity extends BaseActivity implements
        GroupRenameView, View.OnClickListener {

    GroupRenamePresenter presenter;
    EditText nameInput;
    TouchButton confirmButton;
    TextView countText;
    private IMDentistGroup group;

    @Override
    protected int getLayout() {
        return R.layout.activity_group_modify;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        nameInput = findViewById(R.id.et_topic);
        confirmButton = findViewById(R.id.bt_function);
        countText = findViewById(R.id.txt_length);

        // The clear and confirm buttons share one click handler that switches on the view id.
        for (int id : new int[]{R.id.btn_clear, R.id.bt_function}) {
            findViewById(id).setOnClickListener(this);
        }

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs after every edit. Past 10 characters the counter switches to a warning color,
            // so 12 characters shows "12/10" in that color; typing itself is not blocked.
            @Override
            public void afterTextChanged(Editable s) {
                int count = s.length();
                countText.setText(String.format("%d/10", count));
                countText.setTextColor(count > 10 ? 0xFFD0021B : 0xFFAAAAAA);
            }
        });

        setTitle("群聊名称");
        showBackBtn();
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("完成");

        presenter = new GroupRenamePresenter(this);

        // The starting intent must carry the group under this key, and its current name fills the
        // input.
        group = (IMDentistGroup) getIntent().getSerializableExtra("DENTIST_GROUP");
        ViewUtils.safeBindText(nameInput, group.getGroupName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                nameInput.setText("");
                break;
            case R.id.bt_function:
                String newName = nameInput.getText().toString();
                // Empty names and names over 10 characters are refused with a toast and no request
                // is sent. Length is counted in Java chars.
                if (TextUtils.isEmpty(newName)) {
                    showToast("群名称不能为空");
                    return;
                }
                if (newName.length() > 10) {
                    showToast("10个字以内");
                    return;
                }
                // The new name is set on the group before the request so the presenter sends it
                // and finishWithResult can read it back.
                group.setGroupName(newName);
                presenter.renameGroup(group);

                getActivity();
                BlinkTracker.getInstance().track(BlinkFunction.group, BlinkAction.modName, String.valueOf(group.getId()), newName);
                break;
        }
    }

    public void showLoading(String msg) {
        enableLoading(true, null);
    }

    public void hideLoading() {
        enableLoading(false);
    }

    /**
     * Returns RESULT_OK with the group's name under "groupName", then closes the screen.
     */
    public void finishWithResult() {
        Intent data = new Intent().putExtra("groupName", group.getGroupName());
        setResult(RESULT_OK, data);
        finish();
    }
}
