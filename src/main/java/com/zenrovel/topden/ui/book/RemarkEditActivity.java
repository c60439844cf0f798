/*
 * Lets the user edit a remark and hand it back to the caller. Text passed in under
 * intent_extra_remark_content fills the input. Tapping the title bar's right button returns the
 * edited text with RESULT_OK under result_intent_extra_remark_content, then closes the screen.
 */
package com.zenrovel.topden.ui.book;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenrovel.topden.R;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.IntentUtil;
import com.pt.ptbase.Utils.PTTools;

public class RemarkEditActivity extends BaseActivity implements View.OnClickListener {

    EditText remarkInput;

    @Override
    protected void initView(Bundle savedInstanceState) {

     remarkInput= (EditText) findViewById(R.id.remark_input);

        setTitle("备注信息");
        showBackBtn();
        showRightBtn("完成", this);

        String remark= IntentUtil.getStringExtra(getIntent(),"intent_extra_remark_content");
        // A null or empty remark leaves the input as laid out instead of writing empty text into
        // it.
        if(!TextUtils.isEmpty(remark)){
            remarkInput.setText(remark);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_remark_edit;
    }

    @Override
    public void onClick(View view) {

        // Only the right title button registered in initView is handled here. The text is returned
        // untrimmed, so an emptied input is sent back as an empty string.
        if(view.getId()==R.id.right_btn){

            Intent intent=new Intent();

            intent.putExtra("result_intent_extra_remark_content",remarkInput.getText().toString());

            setResult(RESULT_OK, intent);

            PTTools.loge("finish12");
            finish();
        }

    }
}
