/*
 * Drives the follow-up screens end to end under Robolectric against the test server reached
 * through server(). Each test logs in as its own dentist id, seeds rows with put and row, opens a
 * screen through the intent the app itself builds, and clicks through views and dialogs. It then
 * reads the server's rows back to check what the screens wrote. Activities are chained by hand: a
 * click leaves the started intent on the current activity's shadow, the test builds the next
 * activity from it, and results go back through receiveResult. Loads that finish later are awaited
 * with idleUntil, whose boolean result is asserted.
 */
package com.zenrovel.topden.ui.followup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.ui.followup.followupplan.FollowUpPlanActivity;
import com.zenrovel.topden.ui.followup.followupplanrelation.FollowUpPlanRelationActivity;
import com.zenrovel.topden.ui.followup.followuprelation.FollowUpRelationActivity;
import com.zenrovel.topden.ui.followup.quickadd.FollowUpQuickAddActivity;
import com.zenrovel.topden.ui.followup.quickfollowuplist.QuickFollowUpListActivity;
import com.zenrovel.topden.ui.followup.template.FollowUpTemplateActivity;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.DialogUtils;
import com.zenrovel.topden.widget.ToastDialog;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.zenrovel.topden.FollowupTestSupport.login;
import static com.zenrovel.topden.UiTestSupport.find;
import static com.zenrovel.topden.UiTestSupport.idleUntil;
import static com.zenrovel.topden.UiTestSupport.row;
import static com.zenrovel.topden.UiTestSupport.server;
import static com.zenrovel.topden.UiTestSupport.texts;
import static com.zenrovel.topden.UiTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The follow-up jobs driven through their screens, opened as the app opens them, over the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowUpJobsTest {

    /**
     * Calls server() once before any test runs, so whatever setup it does is complete before the
     * first login and the first seeded row.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    /** Lays the list out so its rows exist, then returns the row at the adapter position. */
    private static View rowView(RecyclerView list, int position) {
        // Measuring with exact sizes and then laying out is what makes the RecyclerView create and
        // bind view holders; without these calls no row has been bound, and the lookup below finds
        // nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        // Null when the position was not bound, for example a position whose row falls below the
        // 2000-pixel height used above; the assertion turns that into a clear failure.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    /**
     * Keeps each followUpPlan row whose followUpId matches, comparing both sides as strings so a
     * Long id and an id stored as another Number type, such as 42L and 42, both read "42"; the
     * list is empty when nothing matches.
     */
    private static List<Map<String, Object>> plansOf(long followUpId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : server().rows("followUpPlan")) {
            if (String.valueOf(followUpId).equals(String.valueOf(r.get("followUpId")))) {
                out.add(r);
            }
        }
        return out;
    }

    /** A follow-up of the dentist's for the patient, with one plan (三天后拆线) already sent. */
    private static long followUpWithSentPlan(long dentistId, Relation relation, String name) {
        // Type 2 is the type the send tests expect on a follow-up created for a patient, while
        // templates are seeded with type 1; noticeDentist starts true, which the notice-switch
        // test relies on.
        long fid = server().put("followUp", row("name", name, "dentistId", dentistId, "type", 2L, "mode", 2L,
                "relationId", relation.getId(), "noticeDentist", true));
        // Status 2 is the status the list counts as sent in the later tests, where an added plan
        // with status 1 leaves the tally at "1 已发送 / 2".
        server().put("followUpPlan", row("followUpId", fid, "exhort", "三天后拆线", "unit", 1L, "number", 3L,
                "status", 2L));
        return fid;
    }

    /** The patient's follow-up list, opened as the patient page opens it. */
    private static FollowUpRelationActivity openFollowUps(Relation relation) {
        // A bare host activity gives start(...) a context to launch from; the launch is only
        // recorded on the host's shadow, and the recorded intent is then built into the real
        // screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FollowUpRelationActivity.start(host, 206, relation.getId(), relation.getNickname());
        return Robolectric.buildActivity(FollowUpRelationActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
    }

    private static Relation patient(long dentistId, String nickname) {
        // The server assigns the id, and the bean copies only that id and the nickname, which are
        // the two fields the screens receive through start and the menu dialog.
        long rid = server().put("relation", row("dentistId", dentistId, "nickname", nickname));
        Relation relation = new Relation();
        relation.setId(rid);
        relation.setNickname(nickname);
        return relation;
    }

    /** A template picked from the patient's follow-up menu, a plan added, the template saved. */
    @Test
    public void aPlanAddedToATemplateIsSavedOnTheServer() {
        // The dentist id passed to login matches the dentistId on every row seeded below, so the
        // lists show these rows.
        login(7101, "13800007101", "随访医生");
        Relation relation = patient(7101, "张三");
        // One template with one plan; the template list then reports two items, so the list puts
        // one row ahead of the templates and the template sits at position 1.
        long tid = server().put("followUp", row("name", "拔牙后复查", "dentistId", 7101L, "type", 1L, "mode", 1L));
        server().put("followUpPlan", row("followUpId", tid, "exhort", "注意饮食", "unit", 1L, "number", 3L));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the patient's menu with request code 203; clicking ln_two starts the template
        // screen from the host, and that intent is picked up next.
        DialogUtils.showButtomAlertDialog(host, relation, 203);
        ShadowDialog.getLatestDialog().findViewById(R.id.ln_two).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        FollowUpTemplateActivity templates = Robolectric.buildActivity(FollowUpTemplateActivity.class, open)
                .setup().get();
        RecyclerView list = templates.findViewById(R.id.recyclerView);
        // The list fills only after the server replies, so the item count is polled rather than
        // read once.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 2));
        View templateRow = rowView(list, 1);
        assertTrue(texts(templateRow).contains("拔牙后复查"));

        // Clicking the template row records a start of the plan screen, and the class name check
        // fails early if another screen is opened.
        templateRow.performClick();
        Intent planIntent = shadowOf(templates).getNextStartedActivity();
        assertEquals(FollowUpPlanActivity.class.getName(), planIntent.getComponent().getClassName());
        FollowUpPlanActivity plans = Robolectric.buildActivity(FollowUpPlanActivity.class, planIntent)
                .setup().get();
        // Row 0 of the plan list is its header.
        RecyclerView planList = plans.findViewById(2131231318);
        assertTrue(idleUntil(() -> planList.getAdapter().getItemCount() == 2));
        assertTrue(texts(rowView(planList, 1)).contains("注意饮食"));

        // A new plan through the edit screen and its time dialog.
        plans.findViewById(2131231308).performClick();
        // The edit screen is built from the intent the plan screen recorded, so it receives the
        // same extras the app would pass.
        Intent editIntent = shadowOf(plans).getNextStartedActivity();
        ActivityController<FollowUpPlanEditActivity> editCtl =
                Robolectric.buildActivity(FollowUpPlanEditActivity.class, editIntent).setup();
        FollowUpPlanEditActivity edit = editCtl.get();
        ((EditText) edit.findViewById(R.id.exhortEdit)).setText("按时刷牙");
        // Tapping the date layout shows a FollowUpTimeDialog, which becomes the latest dialog; the
        // type check guards the cast made next.
        edit.findViewById(R.id.dateEditLayout).performClick();
        Dialog timeDialog = ShadowDialog.getLatestDialog();
        assertTrue(timeDialog instanceof FollowUpTimeDialog);
        ((FollowUpTimeDialog) timeDialog).showWithType(2, 2, 2);
        // The dialog's time only counts once confirmNumber is clicked; saving without it would
        // leave the plan without a time.
        timeDialog.findViewById(R.id.confirmNumber).performClick();
        // Saving sets a result and finishes the edit screen, and the result is then handed back by
        // hand, because separately built activities do not pass results between themselves.
        edit.findViewById(R.id.saveButton).performClick();
        assertTrue(edit.isFinishing());
        shadowOf(plans).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Header plus the seeded plan plus the new one gives three.
        assertEquals(3, planList.getAdapter().getItemCount());

        // Leaving with changes offers the save menu; its first item saves the template.
        plans.findViewById(2131231409).performClick();
        // The save menu holds its choices in a RecyclerView, so its first item has to be laid out
        // through rowView before it can be clicked.
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView items = menu.findViewById(R.id.recyclerview);
        rowView(items, 0).performClick();
        // The save is sent to the server, and the screen finishes only after the reply, so
        // finishing is awaited.
        assertTrue(idleUntil(plans::isFinishing));

        List<Map<String, Object>> saved = plansOf(tid);
        List<String> exhorts = new ArrayList<>();
        for (Map<String, Object> p : saved) {
            exhorts.add(String.valueOf(p.get("exhort")));
        }
        // Exactly two plans for the template: the seeded one kept and the new one added once, with
        // no duplicate.
        assertEquals(2, saved.size());
        assertTrue(exhorts.contains("注意饮食"));
        assertTrue(exhorts.contains("按时刷牙"));
    }

    /** The template's plans sent from the plan screen start a follow-up for the patient. */
    @Test
    public void sendingATemplateStartsAFollowUpForThePatient() {
        login(7104, "13800007104", "随访医生");
        Relation relation = patient(7104, "赵六");
        long tid = server().put("followUp", row("name", "洗牙后", "dentistId", 7104L, "type", 1L, "mode", 1L));
        server().put("followUpPlan", row("followUpId", tid, "exhort", "半年后洗牙", "unit", 2L, "number", 6L));

        // Opened directly, with intent_params_uid set to the patient's relation id; this extra is
        // what ties the later send to this patient.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FollowUpTemplateActivity.class);
        open.putExtra("intent_params_uid", relation.getId());
        FollowUpTemplateActivity templates = Robolectric.buildActivity(FollowUpTemplateActivity.class, open)
                .setup().get();
        RecyclerView list = templates.findViewById(R.id.recyclerView);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 2));
        // The template is at position 1 because the list has one row ahead of the templates.
        rowView(list, 1).performClick();
        Intent planIntent = shadowOf(templates).getNextStartedActivity();
        FollowUpPlanActivity plans = Robolectric.buildActivity(FollowUpPlanActivity.class, planIntent)
                .setup().get();
        RecyclerView planList = plans.findViewById(2131231318);
        assertTrue(idleUntil(() -> planList.getAdapter().getItemCount() == 2));

        // The send button asks for confirmation; the click on the dialog's view confirms it.
        plans.findViewById(2131231412).performClick();
        ShadowDialog.getLatestDialog().findViewById(2131231187).performClick();
        // A ToastDialog appears once the send has gone through; the looper is then advanced five
        // seconds so work posted with a delay of up to that long runs before isFinishing is
        // checked.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ToastDialog));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(plans.isFinishing());
        // The plan screen ends with result code 420, which the opening screen receives.
        assertEquals(420, shadowOf(plans).getResultCode());

        Map<String, Object> sent = null;
        // The last follow-up whose relationId matches the patient is kept, which is the new one,
        // since this patient has no other follow-up.
        for (Map<String, Object> f : server().rows("followUp")) {
            if (String.valueOf(relation.getId()).equals(String.valueOf(f.get("relationId")))) {
                sent = f;
            }
        }
        assertNotNull(sent);
        // The sent follow-up has type 2 and takes its name from the template.
        assertEquals("2", String.valueOf(sent.get("type")));
        assertEquals("洗牙后", sent.get("name"));
        // The template's single plan is copied once onto the new follow-up.
        List<Map<String, Object>> sentPlans = plansOf(((Number) sent.get("id")).longValue());
        assertEquals(1, sentPlans.size());
        assertEquals("半年后洗牙", sentPlans.get(0).get("exhort"));
        // The template keeps its own plan.
        assertEquals(1, plansOf(tid).size());
    }

    /** A template made from the patient's follow-up menu, given a plan and sent, reaches that patient. */
    @Test
    public void aTemplateMadeForThePatientIsSentToThePatient() {
        login(7106, "13800007106", "随访医生");
        Relation relation = patient(7106, "钱七");
        // One existing template keeps the list count at two, so the load can be awaited the same
        // way as in the other tests.
        server().put("followUp", row("name", "拔牙后复查", "dentistId", 7106L, "type", 1L, "mode", 1L));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.showButtomAlertDialog(host, relation, 203);
        ShadowDialog.getLatestDialog().findViewById(R.id.ln_two).performClick();
        FollowUpTemplateActivity templates = Robolectric.buildActivity(FollowUpTemplateActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = templates.findViewById(R.id.recyclerView);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 2));

        // The add button opens a name dialog; its positive button creates the template and then
        // opens the plan screen.
        templates.findViewById(R.id.iv_add_template).performClick();
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) nameDialog.findViewById(R.id.edittext)).setText("种植后随访");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // waitForStarted polls for the start, so it does not matter whether the plan screen opens
        // right after the click or only after the server replies.
        Intent planIntent = waitForStarted(templates, FollowUpPlanActivity.class);
        assertNotNull(planIntent);
        FollowUpPlanActivity plans = Robolectric.buildActivity(FollowUpPlanActivity.class, planIntent)
                .setup().get();
        RecyclerView planList = plans.findViewById(2131231318);
        idleUntil(() -> true);

        plans.findViewById(2131231308).performClick();
        Intent editIntent = shadowOf(plans).getNextStartedActivity();
        FollowUpPlanEditActivity edit = Robolectric.buildActivity(FollowUpPlanEditActivity.class, editIntent)
                .setup().get();
        ((EditText) edit.findViewById(R.id.exhortEdit)).setText("三天后拆线");
        edit.findViewById(R.id.dateEditLayout).performClick();
        ((FollowUpTimeDialog) ShadowDialog.getLatestDialog()).showWithType(2, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmNumber).performClick();
        // The edit result is handed back by hand for the same reason as in the first test.
        edit.findViewById(R.id.saveButton).performClick();
        shadowOf(plans).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The new template starts with no plans, so the header and the added plan give two.
        assertEquals(2, planList.getAdapter().getItemCount());

        plans.findViewById(2131231412).performClick();
        ShadowDialog.getLatestDialog().findViewById(2131231187).performClick();
        // Sending creates a type 2 follow-up that carries the new template's name; it is awaited
        // because the send reaches the server later.
        assertTrue(idleUntil(() -> server().rows("followUp").stream().anyMatch(f -> "种植后随访".equals(f.get("name"))
                && "2".equals(String.valueOf(f.get("type"))))));
        Map<String, Object> sent = server().rows("followUp").stream().filter(f -> "种植后随访".equals(f.get("name"))
                && "2".equals(String.valueOf(f.get("type")))).findFirst().get();
        // The follow-up belongs to the patient the menu was opened for, and its first plan is the
        // one just added.
        assertEquals(String.valueOf(relation.getId()), String.valueOf(sent.get("relationId")));
        assertEquals("三天后拆线", plansOf(((Number) sent.get("id")).longValue()).get(0).get("exhort"));
    }

    /** A new template under a name already taken is refused and the name dialog reopens. */
    @Test
    public void aTemplateNameAlreadyTakenIsRefused() {
        login(7105, "13800007105", "随访医生");
        // Seeds a template under the name the dialog is about to reuse, so the create request is
        // refused.
        server().put("followUp", row("name", "根管治疗后", "dentistId", 7105L, "type", 1L, "mode", 1L));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FollowUpTemplateActivity.class);
        FollowUpTemplateActivity templates = Robolectric.buildActivity(FollowUpTemplateActivity.class, open)
                .setup().get();
        RecyclerView list = templates.findViewById(R.id.recyclerView);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 2));

        templates.findViewById(R.id.iv_add_template).performClick();
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) nameDialog.findViewById(R.id.edittext)).setText("根管治疗后");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The refusal shows as a toast once the server answers.
        assertTrue(idleUntil(() -> "该名称已存在".equals(ShadowToast.getTextOfLatestToast())));
        AlertDialog reopened = ShadowAlertDialog.getLatestAlertDialog();
        // A new dialog instance is shown instead of the old one, with the typed name filled back
        // in so it can be edited.
        assertTrue(reopened != nameDialog && reopened.isShowing());
        assertEquals("根管治疗后", ((EditText) reopened.findViewById(R.id.edittext)).getText().toString());
        // Still one template with that name, so the refused request added no row.
        assertEquals(1, server().rows("followUp").stream()
                .filter(f -> "根管治疗后".equals(f.get("name"))).count());
    }

    /** A template whose name is over the 15-character title cap is saved as a new one under another name. */
    @Test
    public void aTemplateWithALongNameIsSavedAsANewOne() {
        login(7108, "13800007108", "随访医生");
        // Seventeen characters, two over the 15-character cap, so the name dialog below shows it
        // cut short.
        String name = "种植牙术后三个月复查及注意事项提醒";
        long tid = server().put("followUp", row("name", name, "dentistId", 7108L, "type", 1L, "mode", 1L));
        server().put("followUpPlan", row("followUpId", tid, "exhort", "注意饮食", "unit", 1L, "number", 3L));
        server().put("followUpPlan", row("followUpId", tid, "exhort", "按时刷牙", "unit", 1L, "number", 7L));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FollowUpTemplateActivity.class);
        FollowUpTemplateActivity templates = Robolectric.buildActivity(FollowUpTemplateActivity.class, open)
                .setup().get();
        RecyclerView list = templates.findViewById(R.id.recyclerView);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 2));
        rowView(list, 1).performClick();
        FollowUpPlanActivity plans = Robolectric.buildActivity(FollowUpPlanActivity.class,
                shadowOf(templates).getNextStartedActivity()).setup().get();
        RecyclerView planList = plans.findViewById(2131231318);
        // Header plus the two seeded plans gives three.
        assertTrue(idleUntil(() -> planList.getAdapter().getItemCount() == 3));

        // Deleting the second plan and confirming changes the template, so leaving the screen
        // offers the save menu instead of just closing.
        rowView(planList, 2).findViewById(R.id.iv_del_plan).performClick();
        ShadowDialog.getLatestDialog().findViewById(2131231187).performClick();
        plans.findViewById(2131231409).performClick();
        // Item 1 of the save menu is the one that saves the template as a new one; it asks for a
        // name.
        rowView(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview), 1).performClick();
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = nameDialog.findViewById(2131231190);
        // The dialog is prefilled with the first 15 characters of the long name.
        assertEquals(name.substring(0, 15), input.getText().toString());
        input.setText("种植牙术后复查");
        // A new name under the cap is accepted, and the screen finishes once the save completes.
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(idleUntil(plans::isFinishing));
        // Exactly one template exists under the new name; the test does not check what happened to
        // the long-named one.
        assertEquals(1, server().rows("followUp").stream().filter(f -> "种植牙术后复查".equals(f.get("name"))).count());
    }

    /** A template whose name is over the 15-character title cap is renamed from the template list. */
    @Test
    public void aTemplateWithALongNameIsRenamed() {
        login(7109, "13800007109", "随访医生");
        long tid = server().put("followUp", row("name", "种植牙术后三个月复查及注意事项提醒", "dentistId", 7109L,
                "type", 1L, "mode", 1L));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FollowUpTemplateActivity.class);
        FollowUpTemplateActivity templates = Robolectric.buildActivity(FollowUpTemplateActivity.class, open)
                .setup().get();
        RecyclerView list = templates.findViewById(R.id.recyclerView);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 2));

        // A long press on the template row opens an item dialog, and item 0 opens the rename
        // dialog.
        rowView(list, 1).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) nameDialog.findViewById(R.id.edittext)).setText("种植后三月复查");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The rename is checked on the template's own row by id, polled until the server has the
        // new name.
        assertTrue(idleUntil(() -> "种植后三月复查".equals(find("followUp", "id", tid).get("name"))));
    }

    /** A quick follow-up filled from the quick list and sent; it then shows in that list. */
    @Test
    public void aQuickFollowUpIsAddedForThePatientAndListed() {
        login(7102, "13800007102", "随访医生");
        Relation relation = patient(7102, "李四");
        // An earlier follow-up for another relation id, 999, with a plan of unit 1 and number 7;
        // that plan is the one entry the quick list offers.
        long earlier = server().put("followUp", row("name", "复诊提醒", "dentistId", 7102L, "type", 2L, "mode", 1L,
                "relationId", 999L));
        server().put("followUpPlan", row("followUpId", earlier, "exhort", "一周后来复诊", "unit", 1L, "number", 7L));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.showButtomAlertDialog(host, relation, 203);
        // ln_one on the patient menu starts the quick-add screen for this patient.
        ShadowDialog.getLatestDialog().findViewById(R.id.ln_one).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        FollowUpQuickAddActivity quick = Robolectric.buildActivity(FollowUpQuickAddActivity.class, open)
                .setup().get();

        // Sending needs content and a time.
        quick.findViewById(R.id.btn_more).performClick();
        // With no content and no time set, sending stops at a toast, and no dialog is opened.
        assertEquals("请设置随访内容", ShadowToast.getTextOfLatestToast());

        quick.findViewById(R.id.btn_quick_list).performClick();
        Intent listIntent = shadowOf(quick).getNextStartedActivity();
        QuickFollowUpListActivity pick = Robolectric.buildActivity(QuickFollowUpListActivity.class, listIntent)
                .setup().get();
        RecyclerView list = pick.findViewById(R.id.recyclerView);
        // Only the earlier follow-up's plan is listed, so the count is one before this patient has
        // any.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 1));
        rowView(list, 0).performClick();
        // Picking a row finishes the list with result code 202, and passing that result back fills
        // the content field with the picked plan's text.
        assertEquals(202, shadowOf(pick).getResultCode());
        shadowOf(quick).receiveResult(listIntent, 202, shadowOf(pick).getResultIntent());
        assertEquals("一周后来复诊", ((EditText) quick.findViewById(R.id.edit_plan)).getText().toString());

        // With content now set, sending opens a confirmation dialog; clicking its view confirms
        // the send.
        quick.findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(2131231187).performClick();
        assertTrue(idleUntil(quick::isFinishing));
        // The quick-add screen closes with RESULT_OK once the server has accepted the follow-up.
        assertEquals(Activity.RESULT_OK, shadowOf(quick).getResultCode());

        Map<String, Object> added = null;
        for (Map<String, Object> f : server().rows("followUp")) {
            if (String.valueOf(relation.getId()).equals(String.valueOf(f.get("relationId")))) {
                added = f;
            }
        }
        assertNotNull(added);
        // The new follow-up is named after its content, and its one plan keeps the number 7 taken
        // from the picked plan.
        assertEquals("一周后来复诊", added.get("name"));
        List<Map<String, Object>> plans = plansOf(((Number) added.get("id")).longValue());
        assertEquals(1, plans.size());
        assertEquals("7", String.valueOf(plans.get(0).get("number")));

        // The list is opened again with the same intent, and it now shows the new quick follow-up
        // beside the earlier one, so the count goes from one to two.
        QuickFollowUpListActivity again = Robolectric.buildActivity(QuickFollowUpListActivity.class, listIntent)
                .setup().get();
        RecyclerView list2 = again.findViewById(R.id.recyclerView);
        assertTrue(idleUntil(() -> list2.getAdapter().getItemCount() == 2));
    }

    /** A patient's follow-up whose every plan is sent is listed under the completed heading. */
    @Test
    public void aFollowUpWithEveryPlanSentIsListedAsCompleted() {
        login(7107, "13800007107", "随访医生");
        Relation relation = patient(7107, "赵六");
        // One plan, and it is already sent, so all of this follow-up's plans are sent.
        followUpWithSentPlan(7107L, relation, "拔牙后随访");

        FollowUpRelationActivity followUps = openFollowUps(relation);
        RecyclerView list = followUps.findViewById(R.id.recycler_follow_up);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 1));
        List<String> shown = texts(rowView(list, 0));
        // Row 0 shows both the one-of-one sent tally and the completed heading.
        assertTrue(shown.contains("1 已发送 / 1"));
        assertTrue(shown.contains("已完成的随访"));
    }

    /** A patient's follow-ups listed, one opened with its plans, and cancelled. */
    @Test
    public void aPatientsFollowUpsAreListedAndOneIsOpened() {
        login(7103, "13800007103", "随访医生");
        Relation relation = patient(7103, "王五");
        long fid = followUpWithSentPlan(7103L, relation, "种植后随访");
        // A second plan with status 1 is not counted as sent, so the tally reads one sent of two.
        server().put("followUpPlan", row("followUpId", fid, "exhort", "一月后复查", "unit", 2L, "number", 1L,
                "status", 1L));

        FollowUpRelationActivity followUps = openFollowUps(relation);
        RecyclerView list = followUps.findViewById(R.id.recycler_follow_up);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 1));
        View item = rowView(list, 0);
        assertTrue(texts(item).contains("种植后随访"));
        assertTrue(texts(item).contains("1 已发送 / 2"));

        item.performClick();
        Intent planIntent = shadowOf(followUps).getNextStartedActivity();
        FollowUpPlanRelationActivity plans = Robolectric.buildActivity(FollowUpPlanRelationActivity.class, planIntent)
                .setup().get();
        RecyclerView planList = plans.findViewById(R.id.recycler_plans);
        // This plan list has no header row, so the sent plan is at position 0.
        assertTrue(idleUntil(() -> planList.getAdapter().getItemCount() == 2));
        assertTrue(texts(rowView(planList, 0)).contains("三天后拆线"));

        // Cancelling the unfinished follow-up removes it from the server.
        plans.findViewById(R.id.right_btn).performClick();
        // Confirming the cancel removes the follow-up on the server, and the screen finishes after
        // the reply.
        ShadowDialog.getLatestDialog().findViewById(2131231187).performClick();
        assertTrue(idleUntil(plans::isFinishing));
        for (Map<String, Object> f : server().rows("followUp")) {
            // No follow-up with the cancelled id is left among the server's rows.
            assertTrue(((Number) f.get("id")).longValue() != fid);
        }
    }

    /** The notice switch turns back when the server refuses the change (the follow-up was cancelled meanwhile). */
    @Test
    public void aRefusedNoticeChangeTurnsTheSwitchBack() {
        login(7110, "13800007110", "随访医生");
        Relation relation = patient(7110, "孙八");
        long fid = followUpWithSentPlan(7110L, relation, "拔牙后随访");
        server().put("followUpPlan", row("followUpId", fid, "exhort", "一月后复查", "unit", 2L, "number", 1L,
                "status", 1L));
        FollowUpRelationActivity followUps = openFollowUps(relation);
        RecyclerView list = followUps.findViewById(R.id.recycler_follow_up);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 1));
        rowView(list, 0).performClick();
        Intent planIntent = shadowOf(followUps).getNextStartedActivity();
        FollowUpPlanRelationActivity plans = Robolectric.buildActivity(FollowUpPlanRelationActivity.class, planIntent)
                .setup().get();
        // A second instance of the same plan screen cancels the follow-up first, so the first
        // instance still shows a follow-up the server no longer has.
        FollowUpPlanRelationActivity elsewhere = Robolectric.buildActivity(FollowUpPlanRelationActivity.class,
                planIntent).setup().get();
        elsewhere.findViewById(R.id.right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(2131231187).performClick();
        assertTrue(idleUntil(elsewhere::isFinishing));

        SwitchButton notice = plans.findViewById(R.id.switch_notice);
        // Seeded with notice on, the switch is turned off; the server refuses the change for the
        // cancelled follow-up, and the screen turns the switch back on.
        notice.setChecked(false);
        assertTrue(idleUntil(notice::isChecked));
    }

    /** A plan's send day counts calendar days, also across the spring clock change. */
    @Test
    public void aPlansSendDayCountsDaysAcrossTheSpringClockChange() {
        // The JVM-wide default zone is saved here and put back in finally, so later tests keep the
        // default they started with.
        TimeZone zone = TimeZone.getDefault();
        Calendar change = Calendar.getInstance();
        // The clock change is placed three days ahead, so a span of five days from today always
        // crosses it.
        change.add(Calendar.DATE, 3);
        try {
            // the clocks go forward an hour in three days and back two months later
            TimeZone.setDefault(new SimpleTimeZone(zone.getRawOffset(), "Spring", change.get(Calendar.MONTH),
                    change.get(Calendar.DAY_OF_MONTH), 0, 7200000, (change.get(Calendar.MONTH) + 2) % 12, 1, 0, 7200000));
            // With DST starting at 02:00 on that day-of-month (day-of-week 0 selects an exact
            // date) and ending on the 1st two months later, wrapping past December through the %
            // 12, five calendar days from today hold 119 hours rather than 120; the label still
            // reads five days only when days are counted by calendar date.
            assertEquals("5天后", DateUtils.getSimpleTemplateDate(null, 1, 5));
        } finally {
            // Restored even when the assertion fails, because the default zone would otherwise
            // stay changed for every test run after this one.
            TimeZone.setDefault(zone);
        }
    }
}
