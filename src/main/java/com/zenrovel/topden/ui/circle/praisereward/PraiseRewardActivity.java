/*
 * Lets the user pick a fixed reward amount for a dentist topic and hands the payment to
 * PayOrderActivity. The topic arrives as a serialized extra and fills the author avatar and
 * heading. Each amount button launches the payment screen with the topic id. A bus subscription
 * registered in initView finishes this screen when PayOrderActivity's channel fires, and onDestroy
 * unregisters it.
 */
package com.zenrovel.topden.ui.circle.praisereward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.payment.PayOrderActivity;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;

import java.util.Locale;

import rx.Observable;

/**
 * @desc 赞赏金额界面
 */
public class PraiseRewardActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected int getLayout() {
        return R.layout.activity_praise_reward;
    }

    ImageView avatarView;
    TextView titleView;

    private DentistTopic topic;
    private Observable<Event> eventObservable;
    @Override
    protected void initView(Bundle savedInstanceState) {
        avatarView = (ImageView) findViewById(R.id.doctor_avatar);
        titleView = (TextView) findViewById(R.id.post_title);

        TextView btnReward1 = (TextView) findViewById(R.id.reward_1);
        TextView btnReward2 = (TextView) findViewById(R.id.reward_2);
        TextView btnReward5 = (TextView) findViewById(R.id.reward_5);
        TextView btnReward10 = (TextView) findViewById(R.id.reward_10);
        TextView btnReward20 = (TextView) findViewById(R.id.reward_20);
        TextView btnReward50 = (TextView) findViewById(R.id.reward_50);

        int[] ids = {
                R.id.reward_1,
                R.id.reward_2,
                R.id.reward_5,
                R.id.reward_10,
                R.id.reward_20,
                R.id.reward_50
        };
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }

        setTitle("赞赏金额");
        showBackBtn();

        // Null when the extra is missing, in which case the avatar and heading are left unset.
        topic = (DentistTopic) getIntent().getSerializableExtra("TOPIC");

        if (topic != null) {
            User author = topic.getDentist();
            ImageLoadHelper.loadAvatar(avatarView, author.getPhoto());
            String postTitle = author.getRealname();
            // The author's real name fills the %s placeholder in the heading.
            titleView.setText(String.format(Locale.CHINA, "赞赏%s医生的帖子", postTitle));
        }
        // The returned observable is kept because unregister needs it together with the same
        // channel key.
        eventObservable = RxBus.get().register(PayOrderActivity.class.getName(), new PaySuccessSubscriber(this));
    }

    @Override
    public void onClick(View v) {
        // Any id outside the six buttons leaves the amount at 0. For example, tapping reward_20
        // sends PAY_MONEY as 20.0, a double.
        double amount = 0;
        switch (v.getId()) {
            case R.id.reward_1:
                amount = 1;
                break;
            case R.id.reward_2:
                amount = 2;
                break;
            case R.id.reward_5:
                amount = 5;
                break;
            case R.id.reward_10:
                amount = 10;
                break;
            case R.id.reward_20:
                amount = 20;
                break;
            case R.id.reward_50:
                amount = 50;
                break;
            default:
                break;
        }
        // The payment type code, the chosen amount and the topic id travel as extras, and the
        // result comes back under request code 113.
        Long topicId = topic.getId();
        Intent intent = new Intent(this, PayOrderActivity.class);
        intent.putExtra("PAY_TYPE", 3);
        intent.putExtra("PAY_MONEY", amount);
        intent.putExtra("PAY_FOR_ADMIRED_ID", topicId);
        startActivityForResult(intent, 113);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventObservable != null) {
            RxBus.get().unregister(PayOrderActivity.class.getName(), eventObservable);
        }
    }
}
