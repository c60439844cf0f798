package com.zenrovel.topden.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.ui.account.login.LoginActivity;
import com.zenrovel.topden.ui.account.usercenter.UserCenterFragment;
import com.zenrovel.topden.ui.calendar.schedule.ScheduleActivity;
import com.zenrovel.topden.ui.main.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @After
    public void resume() {
        ShadowChoreographer.setPaused(false);
    }

    /** The mine tab of a dentist with a clinic who has not seen its guide: the guide shows its text and closes. */
    @Test
    public void firstRunGuideShowsAndCloses() {
        User me = AccountTestSupport.loginDentist("13800000202", "赵医生");
        long clinicId = TestServer.get().put("clinic", row("name", "北湖口腔"));
        TestServer.get().put("workClinic", row("uid", me.getUid(), "clinicId", clinicId, "clinicTel", "0571-1"));
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideUserCenter, false);
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideWorkCalendar, true);

        // The main screen's guides animate: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rb_mine)).performClick();
        // the detail text fades in once its panel has scaled in (666 ms each)
        assertTrue(UiTestSupport.clockUntil(() -> main.findViewById(R.id.content_text) != null
                && main.findViewById(R.id.content_text).isShown()));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View guide = main.findViewById(R.id.rl_guide_right_view);
        assertTrue(UiTestSupport.shows(guide, main.getString(R.string.main_guide_detail)));

        assertTrue(UiTestSupport.clickText(guide, main.getString(R.string.main_guide_close)));
        assertEquals(View.GONE, guide.getVisibility());
        assertTrue(AccountConfig.getInstance().getBooleanExtra(AccountConfig.Key.guideUserCenter, false));
    }

    /** The mine tab of a dentist without a work clinic shows the empty-clinic hint. */
    @Test
    public void dentistWithoutClinicSeesTheEmptyHint() {
        AccountTestSupport.loginDentist("13800000203", "周医生");
        UserCenterFragment mine = showMineTab();
        assertTrue(UiTestSupport.idleUntil(() -> mine.getView().findViewById(R.id.layout_clinic_container) != null));
        assertTrue(UiTestSupport.shows(mine.getView(), "还没有出诊诊所"));
    }

    /** The mine tab shows the logged-in dentist; logout after confirming clears the account and opens login. */
    @Test
    public void mineTabShowsDentistAndLogsOut() {
        AccountTestSupport.loginDentist("13800000201", "王医生");
        UserCenterFragment mine = showMineTab();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("王医生", ((TextView) mine.getView().findViewById(R.id.tv_name)).getText().toString());

        mine.getView().findViewById(R.id.logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_tip_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AccountHelper.getInstance().hasLogin());
        assertNotNull(UiTestSupport.waitForStarted(mine.requireActivity(), LoginActivity.class));
    }

    /**
     * A work clinic's card on the mine tab: tapping it opens the schedule at that clinic, and its
     * share word offers the clinic's booking link.
     */
    @Test
    public void clinicCardOpensScheduleAndShares() {
        User me = AccountTestSupport.loginDentist("13800000202", "周医生");
        long clinicId = TestServer.get().put("clinic", UiTestSupport.row("name", "南湖口腔", "address", "南湖路3号"));
        TestServer.get().put("workClinic", UiTestSupport.row("uid", me.getUid(), "clinicId", clinicId));
        // the guide over the first card was seen before
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideUserCenter, true);
        UserCenterFragment mine = showMineTab();
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.findText(mine.getView(), "南湖口腔") != null));

        // the clinic's name, on the card that takes the tap
        ((View) UiTestSupport.findText(mine.getView(), "南湖口腔").getParent()).performClick();
        Intent schedule = UiTestSupport.waitForStarted(mine.requireActivity(), ScheduleActivity.class);
        assertNotNull(schedule);
        assertEquals(clinicId, ((WorkClinic) schedule.getSerializableExtra("workClinic")).getClinicId().longValue());

        assertTrue(UiTestSupport.clickText(mine.getView(), "分享"));
        String[] shared = AccountTestSupport.sharedToWechat();
        assertNotNull(shared);
        assertTrue(shared[0], shared[0].contains("/clinic/" + clinicId + "?"));
    }

    /** The mine tab of the logged-in dentist, as the main screen shows it. */
    private static UserCenterFragment showMineTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserCenterFragment mine = new UserCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        return mine;
    }
}
