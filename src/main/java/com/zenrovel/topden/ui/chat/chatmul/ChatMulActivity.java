/*
 * Screen for sending one text to several patients at once. initView wires up the input bar and
 * reads the "RELATION_ID" list of ids from the intent, then asks ChatMulPresenter to load those
 * relations. The presenter calls back showRecipients, which stores the relations and lists their
 * nicknames. Pressing send hands the stored recipients and the input text to the presenter, which
 * reports progress through showLoading and finishes the activity when done. Another button opens
 * MedicalAdviceActivity, and the text it returns is copied into the input. onDestroy clears the
 * presenter's subscriptions.
 */
package com.zenrovel.topden.ui.chat.chatmul;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.chat.MedicalAdviceActivity;
import com.zenrovel.topden.ui.chat.chatmul.ChatMulPresenter;
import com.zenrovel.topden.ui.chat.chatmul.ChatMulView;

import java.util.ArrayList;
import java.util.List;

public class ChatMulActivity extends BaseActivity implements ChatMulView {

    public static final int DEFAULT_TYPE = 0;

    private ChatMulPresenter presenter;

    /**
     * Stays null until the presenter delivers the loaded relations, and the send branch of onClick
     * does nothing while it is null.
     */
    private List<Relation> recipients;

    private EditText inputEdit;

    private RelativeLayout inputContainer;

    private Button sendButton;

    private Button plusButton;

    private View expressionPanel;

    private LinearLayout bottomPanel;

    private TextView recipientsView;

    /**
     * Builds a header holding the recipient count and a newline, then the nicknames joined by
     * commas with no trailing comma. For three relations A, B and C the text ends with "A,B,C". An
     * empty list leaves only the header, showing 0.
     */
    public void showRecipients(List<Relation> recipients) {
        this.recipients = recipients;

        StringBuilder recipientStr = new StringBuilder("您将发送消息给以下").append(recipients.size()).append("位患者：\n");
        if (recipients.size() > 0)  {
            // Every nickname but the last gets a comma after it, and the last is appended alone
            // below. The size check above keeps get(size - 1) from reading index -1 on an empty
            // list.
            for (int i = 0; i < recipients.size() - 1; i++) {
                recipientStr.append(recipients.get(i).getNickname()).append(",");
            }
            recipientStr.append(recipients.get(recipients.size() - 1).getNickname());
        }
        recipientsView.setText(recipientStr.toString());
    }

    public void hideLoading() {
        enableLoading(false);
    }

    public void showLoading(String msg) {
        enableLoading(true, msg);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_chat_mul;
    }


    @Override
    protected void initView(Bundle savedInstanceState)  {
        Intent intent = getIntent();

        presenter = new ChatMulPresenter(this);

        inputEdit = (EditText) findViewById(R.id.chat_edit);
        inputContainer = (RelativeLayout) findViewById(R.id.chat_input);
        // Starts with the unfocused background; the focus and click listeners below switch between
        // this one and the focused one.
        inputContainer.setBackgroundResource(R.drawable.chat_inputbar_background2);
        plusButton = (Button) findViewById(R.id.btn_plus);
        sendButton = (Button) findViewById(R.id.btn_send);
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputContainer.setBackgroundResource(R.drawable.chat_inputbar_backgroud3);
                } else {
                    inputContainer.setBackgroundResource(R.drawable.chat_inputbar_background2);
                }
            }
        });
        // A click shows the focused background and hides both panels. Those panel fields are
        // assigned further down in initView, so they are set before any click can arrive.
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputContainer.setBackgroundResource(R.drawable.chat_inputbar_backgroud3);
                expressionPanel.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.GONE);
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send appears only when there is text; with an empty input the plus button takes
                // its place, so the two never show together.
                if (!TextUtils.isEmpty(s)) {
                    plusButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    plusButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.showBackBtn();;
        this.setTitle("短信群发");
        expressionPanel = findViewById(R.id.panel_expression);

        recipientsView = (TextView) findViewById(R.id.txt_to);

        bottomPanel = (LinearLayout) findViewById(R.id.panel_bottom);



        // The extra is cast to ArrayList<Long> and passed straight to the presenter, which loads
        // the matching relations off the main thread.
        ArrayList<Long> ids = (ArrayList<Long>) intent.getSerializableExtra("RELATION_ID");

        presenter.loadRelations(ids);
    }

    /**
     * Toggles the expression panel. Opening it hides the keyboard and also shows the bottom panel;
     * closing it hides only the expression panel and leaves the bottom panel as it was.
     */
    public void more(View view) {
        if(expressionPanel.getVisibility() == View.GONE){
            hideKeyboard();
            expressionPanel.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.VISIBLE);
        } else {
            expressionPanel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1604 is the request code onClick uses when starting MedicalAdviceActivity, and results
        // without data are ignored.
        if (requestCode == 1604 && data != null) {
            String medicalAdvice = data.getStringExtra("medicalAdvice");
            if (medicalAdvice != null) {
                inputEdit.setText(medicalAdvice);
            }
            // Going through more() toggles the panel: it closes if it was open and opens if it was
            // hidden.
            this.more(expressionPanel);
        }
    }

    /**
     * Picks the action from the id of the clicked view.
     */
    public void onClick(View v)  {
        switch (v.getId())  {
            case R.id.btn_send:
                // Recipients are set only once loading has delivered them, so a tap before that
                // sends nothing.
                if (recipients == null) {
                    return;
                }
                String content = this.inputEdit.getText().toString();
                presenter.sendMessages(recipients, content);
                break;
            case 2131230988:
                Intent intent = new Intent();
                intent.setClass(this, MedicalAdviceActivity.class);
                intent.putExtra("from_type", 1602);
                startActivityForResult(intent, 1604);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes any pending load or send so their callbacks are no longer delivered to this
        // activity after it is destroyed.
        presenter.unsubscribeAll();
    }

    /**
     * Only closes the expression panel; the bottom panel is left alone.
     */
    public void editClick(View view)  {
        if (expressionPanel.getVisibility() == View.VISIBLE) {
            expressionPanel.setVisibility(View.GONE);
        }
    }
}
