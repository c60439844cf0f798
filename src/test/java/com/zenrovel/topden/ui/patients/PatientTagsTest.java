/*
 * Exercises the patient tag screens under Robolectric against the shared fake server: the tag
 * list, the tag detail with its member grid, the member picker, the add-tag screen and the patient
 * detail header. A screen that a test screen starts for a result is built by hand from the started
 * intent, and its result is fed back through receiveResult, since Robolectric launches nothing
 * itself. Checks read the server rows through rowsWhere as well as the widgets. answerInput and
 * clickItem fill input dialogs and tap adapter rows without a laid-out list. The last test holds
 * the IO scheduler so a screen closes before its load answers.
 */
package com.zenrovel.topden.ui.patients;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.repository.RelationRepository;
import com.zenrovel.topden.ui.chat.conversation.ChatActivity;
import com.zenrovel.topden.ui.patients.freecall.FreeCallActivity;
import com.zenrovel.topden.ui.patients.patientdetai.PatientDetailActivity;
import com.zenrovel.topden.ui.patients.TagMemberSelectPresenter.TagMemberSelectActivity;
import com.zenrovel.topden.ui.patients.addpatienttag.AddPatientTagActivity;
import com.zenrovel.topden.ui.patients.patientlabellist.PatientLabelListActivity;
import com.zenrovel.topden.ui.patients.tagdetail.TagDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static com.zenrovel.topden.PatientsTestSupport.login;
import static com.zenrovel.topden.PatientsTestSupport.putPatient;
import static com.zenrovel.topden.UiTestSupport.clickText;
import static com.zenrovel.topden.UiTestSupport.idleUntil;
import static com.zenrovel.topden.UiTestSupport.openNext;
import static com.zenrovel.topden.UiTestSupport.row;
import static com.zenrovel.topden.UiTestSupport.rowsWhere;
import static com.zenrovel.topden.UiTestSupport.server;
import static com.zenrovel.topden.UiTestSupport.settle;
import static com.zenrovel.topden.UiTestSupport.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tag added on the tag list is saved on the server, and the patients put in it on the tag
 * detail become its members there; a patient's tags picked on AddPatientTagActivity are saved too, and
 * the patient detail's header shows them with its buttons working.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientTagsTest {

    /**
     * Calls server() before the first test, so every test of the class puts its rows into it.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    /** Types the text into the latest AlertDialog's field and presses its positive button. */
    private static void answerInput(int fieldId, String text) {
        // Casts the latest dialog to AlertDialog, so it is called right after the step that opened
        // the input dialog. Any other kind of latest dialog would throw ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(fieldId)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // Takes a freshly bound row from the adapter rather than an on-screen child, so it works
        // on lists that were never laid out, and the position also serves as the row id. On the
        // tag grid the positions include the control cells after the members.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void aNewTagGetsPatientsAsMembersOnTheServer() {
        login(7405, "13910007405", "王医生");
        long zhang = putPatient(7405, "张一", "zhangyi", "13900074051", false);
        long li = putPatient(7405, "李二", "lier", "13900074052", false);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Started for a result with request code 107 from a bare caller, then taken up by
        // openNext.
        caller.startActivityForResult(new Intent(caller, PatientLabelListActivity.class), 107);
        PatientLabelListActivity labels = openNext(PatientLabelListActivity.class);

        // right_btn opens the name dialog. The new tag is written to the server under this
        // dentist's id, and it is polled for because the save runs asynchronously.
        labels.findViewById(R.id.right_btn).performClick();
        answerInput(R.id.et_content, "种植");
        assertTrue(idleUntil(() -> !rowsWhere("dentistRelationTag", "dentistId", 7405).isEmpty()));
        Map<String, Object> tagRow = rowsWhere("dentistRelationTag", "dentistId", 7405).get(0);
        assertEquals("种植", tagRow.get("tagName"));
        ListView list = labels.findViewById(R.id.lv_content);
        // The list holds only the new tag, and its freshly bound row shows the name.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1 && shows(list.getAdapter().getView(0, null, list), "种植")));

        clickItem(list, 0);
        TagDetailActivity detail = openNext(TagDetailActivity.class);
        // The detail opens on the tapped tag with its name field already filled.
        assertEquals("种植", ((EditText) detail.findViewById(R.id.patient_tag_name_input)).getText().toString());
        GridView grid = detail.findViewById(R.id.patient_grid);
        // The progress view hides once the tag's members have loaded; the grid's control cells are
        // clicked only after that.
        assertTrue(idleUntil(() -> detail.findViewById(R.id.progress).getVisibility() != android.view.View.VISIBLE));

        // the cell before last opens the member picker
        clickItem(grid, grid.getAdapter().getCount() - 2);
        // The picker intent is taken from the shadow and the picker is built from it.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        TagMemberSelectActivity select = Robolectric.buildActivity(TagMemberSelectActivity.class, pick).setup().get();
        RecyclerView members = select.findViewById(R.id.member_list);
        // Both of the dentist's patients are offered.
        assertTrue(idleUntil(() -> members.getAdapter().getItemCount() == 2));
        // Measuring and laying out at 480 by 800 makes the RecyclerView create view holders;
        // before that findViewHolderForAdapterPosition returns null.
        members.measure(0, 0);
        members.layout(0, 0, 480, 800);
        members.findViewHolderForAdapterPosition(0).itemView.performClick();
        members.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Confirming finishes the picker; its result code and intent are then passed back to the
        // detail by hand.
        select.findViewById(R.id.right_btn).performClick();
        assertTrue(select.isFinishing());
        shadowOf(detail).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The new member's cell is checked at 0 or 1, since the test does not fix the grid's
        // order.
        assertTrue(shows(grid.getAdapter().getView(0, null, grid), "张一")
                || shows(grid.getAdapter().getView(1, null, grid), "张一"));

        // Saving finishes the detail and writes the picked members as mapping rows of the tag.
        detail.findViewById(R.id.right_btn).performClick();
        assertTrue(idleUntil(detail::isFinishing));
        List<Map<String, Object>> maps = rowsWhere("dentistRelationTagMapping", "relationTagId", tagRow.get("id"));
        Set<Long> memberIds = new HashSet<>();
        for (Map<String, Object> m : maps) {
            // relationId is read through Number, so the check holds whether the server stores it
            // as Integer or Long.
            memberIds.add(((Number) m.get("relationId")).longValue());
        }
        // The tag's mapping rows name both patients and no one else.
        assertEquals(new HashSet<>(List.of(zhang, li)), memberIds);
    }

    @Test
    public void tagsPickedForAPatientAreSavedOnTheServer() {
        login(7402, "13910007402", "王医生");
        long id = putPatient(7402, "周三", "zhousan", "13900074021", false);
        // One existing tag; the test makes a second one from the screen.
        server().put("dentistRelationTag", row("dentistId", 7402, "tagName", "正畸"));
        // The patient is read through the repository and blocked on, so a Relation can be passed
        // as the screen's patient extra.
        Relation patient = RelationRepository.getInstance().getRelationById(id).toBlocking().single();

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(caller, AddPatientTagActivity.class);
        intent.putExtra("patient", patient);
        intent.putExtra("return", false);
        // Started for a result with request code 200.
        caller.startActivityForResult(intent, 200);
        AddPatientTagActivity screen = openNext(AddPatientTagActivity.class);
        ListView tags = screen.findViewById(R.id.tag_list);
        assertTrue(idleUntil(() -> tags.getAdapter().getCount() == 1));
        // Picks the existing tag for the patient.
        clickItem(tags, 0);

        // The add-tag row opens a name dialog. The new tag joins the list and is stored on the
        // server, making two tags for this dentist.
        screen.findViewById(R.id.add_tag_layout).performClick();
        answerInput(R.id.name_input, "洁牙");
        assertTrue(idleUntil(() -> tags.getAdapter().getCount() == 2));
        assertEquals(2, rowsWhere("dentistRelationTag", "dentistId", 7402).size());

        screen.findViewById(R.id.right_btn).performClick();
        assertTrue(idleUntil(screen::isFinishing));
        // Each mapping row's tag id is resolved to its name, so the check holds whatever ids the
        // server gave. Both names come back, so the tag made on the screen counts as picked too.
        Set<Object> tagNames = new HashSet<>();
        for (Map<String, Object> m : rowsWhere("dentistRelationTagMapping", "relationId", id)) {
            tagNames.add(rowsWhere("dentistRelationTag", "id", m.get("relationTagId")).get(0).get("tagName"));
        }
        assertEquals(Set.of("正畸", "洁牙"), tagNames);
        // The relation row itself is kept through the save.
        assertFalse(rowsWhere("relation", "id", id).isEmpty());
    }

    @Test
    public void aTagIsRenamedLosesAMemberAndIsDeletedOnTheServer() {
        login(7403, "13910007403", "王医生");
        long id = putPatient(7403, "郑四", "zhengsi", "13900074031", false);
        // One tag with one member, joined through a mapping row.
        long tagId = server().put("dentistRelationTag", row("dentistId", 7403, "tagName", "复诊"));
        server().put("dentistRelationTagMapping", row("dentistId", 7403, "relationId", id, "relationTagId", tagId));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Started with request code 106 on a DentistRelationTag built from the server row's id and
        // name.
        TagDetailActivity.start(caller, 106, new DentistRelationTag(tagId, "复诊", 0));
        TagDetailActivity detail = openNext(TagDetailActivity.class);
        GridView grid = detail.findViewById(R.id.patient_grid);
        // Three cells: the one member, then the two control cells, add at count - 2 and remove
        // mode at count - 1.
        assertTrue(idleUntil(() -> grid.getAdapter().getCount() == 3));
        assertTrue(shows(grid.getAdapter().getView(0, null, grid), "郑四"));

        EditText name = detail.findViewById(R.id.patient_tag_name_input);
        // An empty name is refused with a toast, and the screen stays open.
        name.setText("");
        detail.findViewById(R.id.right_btn).performClick();
        assertEquals("标签内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        name.setText("复诊患者");
        // the last cell switches to remove mode, where a tap drops the member
        clickItem(grid, grid.getAdapter().getCount() - 1);
        // In remove mode the tap on cell 0 drops the only member, leaving the two control cells: 3
        // - 1 = 2.
        clickItem(grid, 0);
        assertEquals(2, grid.getAdapter().getCount());
        // The save writes the new name and removes the mapping row, after which the screen
        // finishes.
        detail.findViewById(R.id.right_btn).performClick();
        assertTrue(idleUntil(detail::isFinishing));
        assertEquals("复诊患者", rowsWhere("dentistRelationTag", "id", tagId).get(0).get("tagName"));
        assertTrue(rowsWhere("dentistRelationTagMapping", "relationTagId", tagId).isEmpty());

        // Reopened on the renamed tag in order to delete it.
        TagDetailActivity.start(caller, 106, new DentistRelationTag(tagId, "复诊患者", 0));
        TagDetailActivity again = openNext(TagDetailActivity.class);
        // The delete button asks for confirmation first; the tag row is gone only after the
        // dialog's delete is tapped.
        again.findViewById(R.id.patient_tag_delete_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), "是否删除该标签?"));
        clickText(confirm.getWindow().getDecorView(), "删除");
        assertTrue(idleUntil(again::isFinishing));
        assertTrue(rowsWhere("dentistRelationTag", "id", tagId).isEmpty());
    }

    @Test
    public void leavingAfterASaveRefusedForAnEmptyNameStillAsksAboutTheEdits() {
        login(7406, "13910007406", "王医生");
        long tagId = server().put("dentistRelationTag", row("dentistId", 7406, "tagName", "拔牙"));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TagDetailActivity.start(caller, 106, new DentistRelationTag(tagId, "拔牙", 0));
        TagDetailActivity detail = openNext(TagDetailActivity.class);
        // The name is changed only after the tag's load has finished and the progress view is
        // hidden.
        assertTrue(idleUntil(() -> detail.findViewById(R.id.progress).getVisibility() != View.VISIBLE));

        ((EditText) detail.findViewById(R.id.patient_tag_name_input)).setText("");
        detail.findViewById(R.id.right_btn).performClick();
        assertEquals("标签内容不能为空", ShadowToast.getTextOfLatestToast());
        // After the refused save the back button must still ask whether to save the edits, rather
        // than close the screen.
        detail.findViewById(R.id.back_btn).performClick();
        assertFalse(detail.isFinishing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "内容已修改，是否保存？"));
    }

    @Test
    public void aTagMadeOnThePatientDetailShowsInItsHeaderWhoseButtonsWork() {
        login(7404, "13910007404", "王医生");
        // esname p7404 is the IM name that the header's message button must pass on as userId.
        long id = server().put("relation", row("dentistId", 7404L, "nickname", "钱九", "pinyin", "qianjiu",
                "patientTel", "13900074041", "esname", "p7404", "addTime", System.currentTimeMillis()));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PatientDetailActivity.start(caller, id);
        PatientDetailActivity detail = openNext(PatientDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // Waits for the header row to be bound, then lets the detail's other loads run before
        // tapping it.
        assertTrue(idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null));
        settle(500);

        // the header's add-tag prompt: a new tag made there is the patient's
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_add_relation).performClick();
        // The add-tag screen is built from the intent the header started for a result.
        ShadowActivity.IntentForResult toTags = shadowOf(detail).getNextStartedActivityForResult();
        AddPatientTagActivity screen = Robolectric.buildActivity(AddPatientTagActivity.class, toTags.intent).setup().get();
        ListView tags = screen.findViewById(R.id.tag_list);
        // Its result is not checked; the call is made for its idling, before the add-tag row is
        // tapped.
        idleUntil(() -> true);
        screen.findViewById(R.id.add_tag_layout).performClick();
        answerInput(R.id.name_input, "种植");
        // The new tag is the only one this dentist has.
        assertTrue(idleUntil(() -> tags.getAdapter().getCount() == 1));
        screen.findViewById(R.id.right_btn).performClick();
        assertTrue(idleUntil(screen::isFinishing));
        // The result is fed back by hand, after which the header is expected to show the new tag.
        shadowOf(detail).receiveResult(toTags.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        // The holder is looked up again on every poll, because rebinding can replace it, until its
        // label layout shows the new tag.
        assertTrue(idleUntil(() -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(0);
            return h != null && shows(h.itemView.findViewById(R.id.layout_relation_label), "种植");
        }));
        settle(500); // the detail's later loads rebind the header; tap once they are in
        View head = list.findViewHolderForAdapterPosition(0).itemView;
        // The message button starts ChatActivity with the patient's esname as userId.
        head.findViewById(R.id.tv_watcher).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("p7404", chat.getStringExtra("userId"));
        // The call button starts FreeCallActivity for a result with request code 205.
        head.findViewById(R.id.btn_call).performClick();
        ShadowActivity.IntentForResult call = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(FreeCallActivity.class.getName(), call.intent.getComponent().getClassName());
        assertEquals(205, call.requestCode);
    }

    @Test
    public void aPickedRowStaysCheckedAndAFixedMemberForcedWhenTheListIsBoundAgain() {
        login(7407, "13910007407", "王医生");
        long zhang = putPatient(7407, "张一", "zhangyi", "13900074071", false);
        putPatient(7407, "李二", "lier", "13900074072", false);
        putPatient(7407, "王五", "wangwu", "13900074073", false);
        // The patient passed as selectPatient is a fixed member, which the picker shows with the
        // forced check icon.
        Relation member = RelationRepository.getInstance().getRelationById(zhang).toBlocking().single();
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).setup().get(), TagMemberSelectActivity.class);
        intent.putExtra("selectPatient", new ArrayList<>(List.of(member)));
        TagMemberSelectActivity select = Robolectric.buildActivity(TagMemberSelectActivity.class, intent).setup().get();
        RecyclerView members = select.findViewById(R.id.member_list);
        assertTrue(idleUntil(() -> members.getAdapter().getItemCount() == 3));
        members.measure(0, 0);
        members.layout(0, 0, 480, 800);
        // rows run 李二, 王五, 张一; 李二 is picked, then the list is bound again
        members.findViewHolderForAdapterPosition(0).itemView.performClick();
        // notifyDataSetChanged followed by a fresh layout rebinds every row, so the icons read are
        // those a rebind produces, not those left over from the click.
        members.getAdapter().notifyDataSetChanged();
        members.measure(0, 0);
        members.layout(0, 0, 480, 800);
        // Each row's check icon is compared by the drawable resource it was created from.
        int[] icons = new int[3];
        for (int i = 0; i < 3; i++) {
            ImageView check = members.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_check);
            icons[i] = shadowOf(check.getDrawable()).getCreatedFromResId();
        }
        // Picked, unpicked and forced: after the rebind the picked row keeps its check and the
        // fixed member keeps the forced icon.
        assertArrayEquals(new int[] {R.drawable.checkbox_pre, R.drawable.checkbox_unchecked, R.drawable.checkbox_force_pre}, icons);
    }

    @Test
    public void aMemberPickedThroughTheSearchIsReturned() {
        login(7406, "13910007406", "王医生");
        putPatient(7406, "张一", "zhangyi", "13900074061", false);
        long li = putPatient(7406, "李二", "lier", "13900074062", false);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TagMemberSelectActivity select = Robolectric.buildActivity(TagMemberSelectActivity.class,
                new Intent(caller, TagMemberSelectActivity.class)).setup().get();
        RecyclerView members = select.findViewById(R.id.member_list);
        assertTrue(idleUntil(() -> members.getAdapter().getItemCount() == 2));
        RecyclerView results = UiTestSupport.search(select.findViewById(R.id.search_bar), "李");
        // The search dialog's result list is laid out so its first holder exists before it is
        // tapped.
        results.measure(0, 0);
        results.layout(0, 0, 480, 800);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        select.findViewById(R.id.right_btn).performClick();

        assertTrue(select.isFinishing());
        // addPatients carries only the patient picked through the search, with li's id.
        List<?> added = (List<?>) shadowOf(select).getResultIntent().getSerializableExtra("addPatients");
        assertEquals(1, added.size());
        assertEquals(li, (long) ((Relation) added.get(0)).getId());
    }

    /** The tag screen closed while its tag list is held no longer gets the list. */
    @Test
    public void closedTagScreenGetsNoTags() {
        login(7408, "13910007408", "王医生");
        long id = putPatient(7408, "吴六", "wuliu", "13900074081", false);
        server().put("dentistRelationTag", row("dentistId", 7408, "tagName", "正畸"));
        Relation patient = RelationRepository.getInstance().getRelationById(id).toBlocking().single();
        // Holds the IO scheduler, so the tag list the screen loads in setup answers only after
        // triggerActions.
        TestScheduler held = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> held);
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), AddPatientTagActivity.class).putExtra("patient", patient);
            ActivityController<AddPatientTagActivity> screen = Robolectric.buildActivity(AddPatientTagActivity.class, open).setup();
            ListView tags = screen.get().findViewById(R.id.tag_list);
            // The screen is destroyed before the held load is released; after settle its list must
            // still be empty.
            screen.pause().stop().destroy();
            held.triggerActions();
            settle(200);
            assertEquals(0, tags.getAdapter().getCount());
        } finally {
            // Puts back the default IO scheduler even when an assertion fails, so later tests do
            // not run on the held one.
            RxJavaHooks.setOnIOScheduler(null);
        }
    }
}
