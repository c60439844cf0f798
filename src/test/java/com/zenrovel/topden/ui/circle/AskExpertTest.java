/*
 * Robolectric tests of asking an expert, from picking one in an area's expert list through the pay
 * order. Each test logs in with CircleTestSupport and seeds rows with TestServer.get().put, which
 * returns the new row's id. It then builds the screen from an intent, waits for background loads
 * with UiTestSupport.idleUntil, and asserts on the intent the screen starts or on rows read back
 * from the server. The third test swaps RxJava's IO scheduler for a TestScheduler so a load is
 * held until the screen has been destroyed; the hook is reset in a finally block so the later
 * tests get the real IO scheduler.
 */
package com.zenrovel.topden.ui.circle;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.CircleTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.data.bean.DentistTopicAreaExpert;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.ui.circle.recourse.selectedexpert.SelectedExpertActivity;
import com.zenrovel.topden.ui.payment.PayOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing an expert of an area (loaded from the server) leads to the pay order for that expert's price. */
@RunWith(RobolectricTestRunner.class)
public class AskExpertTest {

    /** The experts of the area, as the area list opens them. */
    private static SelectedExpertActivity openExperts(DentistTopicAreaExpert area) {
        // The extra key must be the one SelectedExpertActivity reads for its area. setup() takes
        // the activity through create, start and resume, so its expert list starts loading before
        // this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectedExpertActivity.class);
        intent.putExtra("dentistTopicAreaExpert", area);
        return Robolectric.buildActivity(SelectedExpertActivity.class, intent).setup().get();
    }

    @Test
    public void selectedExpertGoesToPayOrder() {
        // The result is discarded, so the call is made only so the shared server is obtained
        // before login uses it.
        TestServer.get();
        CircleTestSupport.login("13900005001", "褚医生");
        long clinic = TestServer.get().put("clinic", row("name", "和平口腔诊所"));
        // The expert's dentist row points at the clinic row by the id that put returned.
        long expert = TestServer.get().put("dentist", row("username", "13900005002", "realname", "卫教授",
                "title", 1, "clinicId", clinic, "expertAnswerCnt", 3, "expertAnswerWatchedCnt", 8));
        // This id belongs to the area-expert row, not to the dentist. The pay intent has to carry
        // this id, which the last assertion checks.
        long expertRow = TestServer.get().put("dentistTopicAreaExpert", row("dentistId", expert, "areaId", 7,
                "areaDict", "种植", "price", 50.0, "priority", 1));

        // Only the area id has to match the seeded row (7) for that expert to be listed.
        DentistTopicAreaExpert area = new DentistTopicAreaExpert();
        area.setAreaId(7L);
        area.setAreaDict("种植");
        area.setCount(1L);
        SelectedExpertActivity activity = openExperts(area);
        RecyclerView list = activity.findViewById(R.id.expert_rv);
        View root = activity.getWindow().getDecorView();
        // idleUntil returns false if the name never appears, so a list that fails to load fails
        // here rather than at the checkbox search.
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(root).contains("卫教授")));

        // Takes the first child row that has a checkbox and stops there. If no row has one, select
        // stays null and setChecked throws, which also fails the test.
        CheckBox select = null;
        for (int i = 0; i < list.getChildCount() && select == null; i++) {
            select = list.getChildAt(i).findViewById(R.id.checkbox);
        }
        select.setChecked(true);
        activity.findViewById(R.id.pay).performClick();

        // The pay click does not open the pay screen itself; the test reads the intent Robolectric
        // recorded for it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), next.getComponent().getClassName());
        // Doubles are compared with a 0.001 tolerance. The default of 0 means a missing price
        // extra fails against the seeded 50.0.
        assertEquals(50.0, next.getDoubleExtra(PayOrderActivity.PAY_MONEY, 0), 0.001);
        // The ids come back as a serializable ArrayList, and the elements are read as Number, so
        // either Integer or Long ids pass.
        ArrayList<?> ids = (ArrayList<?>) next.getSerializableExtra(PayOrderActivity.PAY_FOR_ASK_EXPERT_IDS);
        assertEquals(expertRow, ((Number) ids.get(0)).longValue());
    }

    /**
     * Paying for the question: the order the server makes carries, as its ask-expert key, the payer's
     * question (a draft to the chosen expert) that he writes after paying; without WeChat the screen says so.
     */
    @Test
    public void payingAnExpertGivesTheOrderItsQuestion() {
        TestServer.get();
        // The returned User supplies the uid used below to find this dentist's order and question.
        User me = CircleTestSupport.login("13900005003", "韩医生");
        long clinic = TestServer.get().put("clinic", row("name", "安康口腔诊所"));
        long expert = TestServer.get().put("dentist", row("username", "13900005004", "realname", "蒋教授",
                "clinicId", clinic));
        TestServer.get().put("dentistTopicAreaExpert", row("dentistId", expert, "areaId", 8, "areaDict", "正畸",
                "price", 30.0, "priority", 1));
        DentistTopicAreaExpert area = new DentistTopicAreaExpert();
        area.setAreaId(8L);
        area.setAreaDict("正畸");
        SelectedExpertActivity activity = openExperts(area);
        RecyclerView list = activity.findViewById(R.id.expert_rv);
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(list).contains("蒋教授")));
        CheckBox select = null;
        for (int i = 0; i < list.getChildCount() && select == null; i++) {
            select = list.getChildAt(i).findViewById(R.id.checkbox);
        }
        select.setChecked(true);
        activity.findViewById(R.id.pay).performClick();

        // The pay screen is built from the intent the expert screen started, so it gets the same
        // price and ask-expert ids.
        PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Waits until the balance label has text, which marks the pay screen's own load as done.
        // The result is not asserted.
        UiTestSupport.idleUntil(() -> ((android.widget.TextView) pay.findViewById(R.id.pay_text_balance_label)).getText().length() > 0);
        pay.findViewById(R.id.pay_text_bt_pay).performClick();
        // Robolectric has no WeChat installed, so paying ends in this toast. By then the server
        // has already made the order checked below.
        assertTrue(UiTestSupport.idleUntil(() -> "没有安装微信,支付失败!".equals(ShadowToast.getTextOfLatestToast())));

        // The order is found by the payer's uid, which shows that it was made for the logged-in
        // dentist.
        Map<String, Object> order = UiTestSupport.find("wechatPay", "dentistId", me.getUid());
        Map<?, ?> biz = (Map<?, ?>) ((List<?>) order.get("wechatBizs")).get(0);
        assertEquals("askExpert", biz.get("bizType"));
        assertNotNull(biz.get("bizKey"));
        // bizKey is a dentistTopic id. The question is expected to be type 3 with save type 1 (a
        // draft), naming the chosen expert's dentist id first in askExperts.
        Map<String, Object> question = UiTestSupport.find("dentistTopic", "id", biz.get("bizKey"));
        assertNotNull(question);
        assertEquals(me.getUid().longValue(), ((Number) question.get("dentistId")).longValue());
        assertEquals(3L, ((Number) question.get("topicType")).longValue());
        assertEquals(1L, ((Number) question.get("saveType")).longValue());
        assertEquals(expert, ((Number) ((List<?>) question.get("askExperts")).get(0)).longValue());
    }

    /** The pay screen closed while its balance is still loading never shows that balance. */
    @Test
    public void closedPayScreenGetsNoBalance() {
        TestServer.get();
        CircleTestSupport.login("13900005005", "许医生");
        // Every IO scheduler request now returns this TestScheduler, so background work queues
        // until triggerActions runs it.
        TestScheduler held = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> held);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class);
            intent.putExtra(PayOrderActivity.PAY_TYPE, 1);
            intent.putExtra(PayOrderActivity.PAY_MONEY, 30.0);
            ActivityController<PayOrderActivity> pay = Robolectric.buildActivity(PayOrderActivity.class, intent).setup();
            // The screen is destroyed while the balance request is still held, so its result can
            // only arrive after destroy.
            pay.pause().stop().destroy();
            held.triggerActions();
            // Runs the main-thread work the released request posts.
            UiTestSupport.settle(500);
            // The label still shows its initial text, so nothing from the late result was written
            // to it.
            assertEquals("余额", ((TextView) pay.get().findViewById(R.id.pay_text_balance_label)).getText().toString());
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
    }

    /** A checked expert's row, reused for other experts while the list scrolls, shows them unchecked. */
    @Test
    public void reusedRowShowsItsOwnExpertUnchecked() {
        TestServer.get();
        CircleTestSupport.login("13900005006", "秦医生");
        long clinic = TestServer.get().put("clinic", row("name", "长安口腔诊所"));
        // Twelve experts in one area make the list longer than the screen, so rows must be
        // recycled. The suffix 10 + i keeps each username distinct and the same length.
        for (int i = 0; i < 12; i++) {
            long expert = TestServer.get().put("dentist", row("username", "139000056" + (10 + i), "realname", "专家" + i,
                    "clinicId", clinic));
            TestServer.get().put("dentistTopicAreaExpert", row("dentistId", expert, "areaId", 19, "areaDict", "修复",
                    "price", 20.0, "priority", 1));
        }
        DentistTopicAreaExpert area = new DentistTopicAreaExpert();
        area.setAreaId(19L);
        area.setAreaDict("修复");
        SelectedExpertActivity activity = openExperts(area);
        RecyclerView list = activity.findViewById(R.id.expert_rv);
        // Waits until position 1 is laid out and bound before checking its box, so the checked row
        // is one that scrolls out of view.
        assertTrue(UiTestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null));
        ((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox)).setChecked(true);

        // Four scrolls of one full list height each move the checked row off screen and rebind
        // recycled rows to other experts.
        for (int step = 0; step < 4; step++) {
            list.scrollBy(0, list.getHeight());
            // A condition that is always true makes idleUntil only run the work that is already
            // pending, such as binding the rows the scroll revealed.
            UiTestSupport.idleUntil(() -> true);
            for (int i = 0; i < list.getChildCount(); i++) {
                CheckBox select = list.getChildAt(i).findViewById(R.id.checkbox);
                // Rows without a checkbox are let through. Any visible box that is checked fails
                // the test.
                assertTrue(select == null || !select.isChecked());
            }
        }
    }
}
