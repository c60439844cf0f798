/*
 * Handles taps in the expression grid. A normal item appends its expression to the chat input. The
 * delete item removes either the whole expression key just before the cursor or one character.
 */
package com.zenrovel.topden.ui.friend.conversation;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zenrovel.topden.adapter.ExpressionAdapter;
import com.zenrovel.topden.utils.SmileUtils;

/**
 * Inserts an expression into the input box or deletes the last one
 *
 */
class SmileItemClickListener implements AdapterView.OnItemClickListener {

    final ChatWithDentistActivity activity;
    final ExpressionAdapter adapter;

    SmileItemClickListener(ChatWithDentistActivity activity, ExpressionAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String filename = adapter.getItem(position);
        try {
            // Nothing happens while the input box is hidden.
            if (activity.inputEdit.getVisibility() == View.VISIBLE) {

                if (!filename.equals("delete_expression")) { // 不是删除键，显示表情
                    // Appends at the end of the text, not at the cursor.
                    activity.inputEdit.append(SmileUtils.getSmile(activity, filename));
                } else { // 删除文字或者表情
                    if (!TextUtils.isEmpty(activity.inputEdit.getText().toString())) {

                        int selectionStart = activity.inputEdit.getSelectionStart();// 获取光标的位置
                        // With the cursor at 0 there is nothing before it to delete.
                        if (selectionStart > 0) {
                            String body = activity.inputEdit.getText().toString();
                            String tempStr = body.substring(0, selectionStart);
                            int i = tempStr.lastIndexOf("/:");// 获取最后一个表情的位置
                            if (i != -1) {
                                CharSequence cs = tempStr.substring(i, selectionStart);
                                // For the text "ab/:xy" with the cursor at 6, i is 2. If "/:xy" is
                                // a known key, those four characters go and "ab" is left;
                                // otherwise only "y" is removed.
                                if (SmileUtils.containsKey(cs.toString())) {
                                    activity.inputEdit.getEditableText().delete(i, selectionStart);
                                } else {
                                    activity.inputEdit.getEditableText().delete(selectionStart - 1, selectionStart);
                                }
                            } else { // 删除文字
                                activity.inputEdit.getEditableText().delete(selectionStart - 1, selectionStart);
                            }
                        }

                    }
                }
            }

        } catch (Exception e) {
            // Any exception is printed and swallowed, so errors here do not reach the caller.
            e.printStackTrace();
        }
    }
}
