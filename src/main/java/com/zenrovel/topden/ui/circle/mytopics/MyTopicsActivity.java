/*
 * Shows the user's topic hub: four buttons that open topic lists or the draft screen, plus a total
 * count that loads asynchronously. initView wires the buttons, sets the title and creates a
 * MyTopicsPresenter, whose loadCount writes the total straight into countView. onDestroy tells the
 * presenter to drop its pending request so the callback does not run against the finished screen.
 */
package com.zenrovel.topden.ui.circle.mytopics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.circle.dentisttopiclist.DentistTopicListActivity;
import com.zenrovel.topden.ui.circle.topicdraft.TopicDraftActivity;

public class MyTopicsActivity extends BaseActivity implements MyTopicsView, View.OnClickListener {

    public static final int DEFAULT_TYPE = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_my_topics;
    }

    /**
     * Package-private because MyTopicsPresenter sets the loaded total on it directly.
     */
    TextView countView;

    private MyTopicsPresenter presenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        countView = (TextView) findViewById(R.id.text_view);

        int[] ids = {
                R.id.btn_my_topic,
                R.id.btn_my_reply,
                R.id.btn_my_attention,
                R.id.btn_topic_draft
        };
        // All four buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        
        showBackBtn();
        setTitle("我的病例");
        presenter = new MyTopicsPresenter(this);
        presenter.loadCount();
    }

    @Override
    public void onClick(View v) {
        // Read on each click, so the opened list uses the account id that is current when the
        // button is tapped.
        long uid = AccountHelper.getInstance().getUid();
        switch (v.getId()) {
            case R.id.btn_my_topic:
                {
                    // The three list buttons open the same list screen, each with its own title
                    // and list type code.
                    DentistTopicListActivity.start(this, uid, "我发布的病例", 1);
                }
                break;
            case R.id.btn_my_reply:
                {
                    DentistTopicListActivity.start(this, uid, "我的回复", 3);
                }
                break;
            case R.id.btn_my_attention:
                {
                    DentistTopicListActivity.start(this, uid, "我关注的病例", 2);
                }
                break;
            case R.id.btn_topic_draft:
                {
                    Intent i = new Intent(this, TopicDraftActivity.class);
                    startActivity(i);
                }
                break;

            default: break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }
}
