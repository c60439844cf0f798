/*
 * Handles taps on ChatWithAdminActivity's expression grid. A tap either appends the chosen smiley
 * to the input or acts as a backspace that removes a whole smiley code at once. Nothing happens
 * while the input is not visible.
 */
package com.zenrovel.topden.ui.chat.conversation;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zenrovel.topden.adapter.ExpressionAdapter;
import com.zenrovel.topden.utils.SmileUtils;

class AdminExpressionItemClickListener implements AdapterView.OnItemClickListener {

    AdminExpressionItemClickListener(ChatWithAdminActivity activity, ExpressionAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String filename = adapter.getItem(position);
        try {
            // 文字输入框可见时，才可输入表情
            if (activity.inputEditText.getVisibility() == View.VISIBLE) {

                if (!filename.equals("delete_expression")) { // 不是删除键，显示表情
                    activity.inputEditText.append(SmileUtils.getSmile(activity, filename));
                } else { // 删除文字或者表情
                    if (!TextUtils.isEmpty(activity.inputEditText.getText().toString())) {
                        int selectionStart = activity.inputEditText.getSelectionStart();// 获取光标的位置
                        // With the cursor at 0 there is nothing before it to delete. Example: the
                        // text "hi/:ab" with the cursor at 6 gives tempStr "hi/:ab" and i = 2. If
                        // "/:ab" is a SmileUtils key, characters 2 to 6 are removed; otherwise
                        // only the one character before the cursor is removed.
                        if (selectionStart > 0) {
                            String body = activity.inputEditText.getText().toString();
                            String tempStr = body.substring(0, selectionStart);
                            int i = tempStr.lastIndexOf("/:");// 获取最后一个表情的位置
                            if (i != -1) {
                                CharSequence cs = tempStr.substring(i, selectionStart);
                                if (SmileUtils.containsKey(cs.toString()))
                                    activity.inputEditText.getEditableText().delete(i, selectionStart);
                                else
                                    activity.inputEditText.getEditableText().delete(selectionStart - 1, selectionStart);
                            } else {
                                activity.inputEditText.getEditableText().delete(selectionStart - 1, selectionStart);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final ChatWithAdminActivity activity;

    private final ExpressionAdapter adapter;
}
