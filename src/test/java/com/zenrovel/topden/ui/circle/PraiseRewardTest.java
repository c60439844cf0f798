/*
 * Robolectric test of the praise and reward flows reached from a topic's detail screen. It seeds
 * an author, a praising fan, a topic, its heat row and one earlier reward. It then follows three
 * taps from the detail screen: to the praise list, to the reward record, and through the amount
 * screen to PayOrderActivity. Each next screen is built by hand from the Intent the previous one
 * started. The test ends by reading the pay order the server stored and the toast shown when no
 * payment app answers.
 */
package com.zenrovel.topden.ui.circle;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.CircleTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.ui.circle.praisereward.PraiseRewardActivity;
import com.zenrovel.topden.ui.circle.topicdetail.TopicDetailActivity;
import com.zenrovel.topden.ui.payment.PayOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From a topic's detail, the praise count opens the list of dentists who praised it, the reward avatars the
 * reward record, and the reward block leads through the amount screen to the pay order, whose order the server
 * records (the pay stand-in leaves it unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class PraiseRewardTest {

    @Test
    public void praiseListAndRewardOrder() {
        TestServer.get();
        // The uid of the logged-in dentist is kept because orders from other tests share the
        // server, and this id picks out this test's own order at the end.
        long me = CircleTestSupport.login("13900007001", "冯医生").getUid();
        long author = TestServer.get().put("dentist", row("username", "13900007002", "realname", "陈明"));
        long fan = TestServer.get().put("dentist", row("username", "13900007003", "realname", "蒋医生"));
        long module = TestServer.get().put("dentistTopicModule", row("moduleName", "晒病例", "priority", 1));
        long topicId = TestServer.get().put("dentistTopic", row("moduleId", module, "dentistId", author,
                "content", "全瓷冠边缘密合", "saveType", 0, "anonymous", false, "excellent", 0, "top", 0,
                "isDel", 0, "topicType", 1));
        // The heat row's praiseUsers list holds one dentist, so the detail screen labels the count
        // "1人赞过". The same label reappears on the praise list.
        TestServer.get().put("dentistTopicHeat", row("dentistTopicId", topicId, "readCnt", 3,
                "praiseUsers", Arrays.asList(fan)));
        long rewarder = TestServer.get().put("dentist", row("username", "13900007004", "realname", "沈医生"));
        // A single reward of money 2 is the only one for this topic, so the summed label must read
        // "已有2元赞赏".
        TestServer.get().put("dentistTopicPraiseReward", row("dentistTopicId", topicId, "dentistId", rewarder, "money", 2));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        open.putExtra("topicId", topicId);
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        View detailRoot = detail.getWindow().getDecorView();

        // The praise count opens the praise list with the dentists the server holds.
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.findText(detailRoot, "1人赞过") != null));
        UiTestSupport.findText(detailRoot, "1人赞过").performClick();
        Intent praiseIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(TopicPraiseActivity.class.getName(), praiseIntent.getComponent().getClassName());
        TopicPraiseActivity praise = Robolectric.buildActivity(TopicPraiseActivity.class, praiseIntent).setup().get();
        View praiseRoot = praise.getWindow().getDecorView();
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(praiseRoot).contains("蒋医生")));
        assertTrue(UiTestSupport.texts(praiseRoot).contains("1人赞过"));

        // The rewards already given are summed, and their avatars open the reward record.
        assertTrue(UiTestSupport.texts(detailRoot).contains("已有2元赞赏"));
        // The avatars start the same TopicPraiseActivity class as the praise count. The screen
        // built from this Intent is told apart by its "赞赏记录" title and by listing the rewarder
        // instead of the praiser.
        detail.findViewById(R.id.prv_avatar).performClick();
        Intent recordIntent = shadowOf(detail).getNextStartedActivity();
        TopicPraiseActivity record = Robolectric.buildActivity(TopicPraiseActivity.class, recordIntent).setup().get();
        View recordRoot = record.getWindow().getDecorView();
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(recordRoot).contains("沈医生")));
        assertTrue(UiTestSupport.texts(recordRoot).contains("赞赏记录"));

        // The reward block opens the amount screen for this topic's author.
        detail.findViewById(R.id.praise_block).performClick();
        Intent rewardIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PraiseRewardActivity.class.getName(), rewardIntent.getComponent().getClassName());
        PraiseRewardActivity reward = Robolectric.buildActivity(PraiseRewardActivity.class, rewardIntent).setup().get();
        // The title is built from the topic author's realname, which shows the amount screen got
        // the author and not the viewer.
        assertEquals("赞赏陈明医生的帖子", ((TextView) reward.findViewById(R.id.post_title)).getText().toString());

        // The 5-yuan button starts the pay order straight away, with the amount formatted to two
        // decimals as "￥5.00".
        reward.findViewById(R.id.reward_5).performClick();
        Intent payIntent = shadowOf(reward).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), payIntent.getComponent().getClassName());
        PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, payIntent).setup().get();
        assertEquals("赞赏金额", ((TextView) pay.findViewById(R.id.pay_text_label1)).getText().toString());
        assertEquals("￥5.00", ((TextView) pay.findViewById(R.id.pay_text_total_money)).getText().toString());
        // The result is not asserted; the wait only holds off the pay click until the balance
        // label has been filled in.
        UiTestSupport.idleUntil(() -> ((TextView) pay.findViewById(R.id.pay_text_balance_label)).getText().length() > 0);

        pay.findViewById(R.id.pay_text_bt_pay).performClick();
        // other test classes leave their orders on the shared server: wait for this dentist's own
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.find("wechatPay", "dentistId", me) != null));
        Map<String, Object> order = UiTestSupport.find("wechatPay", "dentistId", me);
        assertEquals("赞赏金额", order.get("desc"));
        // The order's first wechatBizs entry carries the business type and the data tying the
        // payment to this topic and amount.
        Map<?, ?> biz = (Map<?, ?>) ((List<?>) order.get("wechatBizs")).get(0);
        assertEquals("praiseReward", biz.get("bizType"));
        Map<?, ?> data = (Map<?, ?>) biz.get("bizData");
        assertEquals(topicId, ((Number) data.get("dentistTopicId")).longValue());
        // The amount is compared as a double with a 0.001 tolerance, since the stored number may
        // come back as any Number type.
        assertEquals(5.0, ((Number) data.get("praiseRewardMoney")).doubleValue(), 0.001);
        // No payment app answers, so the order stays unpaid and the screen says so.
        assertTrue(UiTestSupport.idleUntil(() -> "没有安装微信,支付失败!".equals(ShadowToast.getTextOfLatestToast())));
        // The screen stays open after the failed payment.
        assertTrue(!pay.isFinishing());
    }
}
