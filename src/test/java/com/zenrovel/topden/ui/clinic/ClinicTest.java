/*
 * Tests the work-clinic settings. The flow runs through the manage list, the region screen with
 * its three-wheel picker, the clinic choice screen and the add form, with each screen built from
 * the intent its caller started. Finished screens hand their results back through passResultBack
 * in reverse order. seed logs in, writes one clinic in the first region of the dictionaries and
 * links it as a work clinic, and keeps the uid that workClinicOf uses to find the dentist's links.
 * Other tests check the picker's reload after a province change, refusal of empty name or address,
 * and a phone change.
 */
package com.zenrovel.topden.ui.clinic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.BookTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.ui.clinic.clinicSelect.ClinicSelectActivity;
import com.zenrovel.topden.ui.clinic.clinicadd.ClinicAddActivity;
import com.zenrovel.topden.ui.clinic.manage.ClinicManageActivity;
import com.zenrovel.topden.ui.clinic.mod.WorkClinicModActivity;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.zenrovel.topden.UiTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A work clinic is added from the clinic settings (region picked, clinic chosen or created),
 * modified, and shown in the list; the server holds it; empty required fields are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ClinicTest {

    /**
     * Set by seed and read by workClinicOf, so only tests that call seed can use workClinicOf.
     */
    private long uid;

    @BeforeClass
    public static void server() {
        // Started once for the whole class instead of in each test.
        TestServer.get();
    }

    /** A dentist of his own with one work clinic in Beijing's 东城区 (dictionary 1/101/10101). */
    private long seed(String phone, String clinicName) {
        uid = AccountTestSupport.loginDentist(phone, "吴医生").getUid();
        // The pinyin is made distinct per phone by prefixing it. Region ids 1/101/10101 are the
        // picker's first entries, so this clinic lies in the region picked later.
        long clinicId = TestServer.get().put("clinic", row("name", clinicName, "pinyin", "a" + phone,
                "address", "东城区一号", "provinceId", 1, "cityId", 101, "areaId", 10101, "auditStatus", 0));
        // Links the clinic to the dentist with a phone, so it appears in the manage list.
        TestServer.get().put("workClinic", row("uid", uid, "clinicId", clinicId, "clinicTel", "010-1111"));
        return clinicId;
    }

    @Test
    public void addsAClinicOfThePickedRegionToTheManageList() {
        seed("13900007311", "东城口腔");
        // A second clinic in the same area that is not yet linked. It is the one chosen and added
        // below.
        long other = TestServer.get().put("clinic", row("name", "安定门口腔", "pinyin", "andingmen",
                "address", "安定门二号", "provinceId", 1, "cityId", 101, "areaId", 10101, "auditStatus", 0));
        ClinicManageActivity manage = openManage();

        // the title bar's add button opens the region screen; no region yet is refused
        manage.findViewById(R.id.right_btn).performClick();
        // The intent is kept as the request under which the region screen's result is later handed
        // to the manage screen.
        Intent toAddress = UiTestSupport.waitForStarted(manage, ClinicAddressActivity.class);
        assertNotNull(toAddress);
        ClinicAddressActivity address = Robolectric.buildActivity(ClinicAddressActivity.class, toAddress).setup().get();
        // Next with no region chosen shows a toast and starts nothing.
        address.findViewById(R.id.next_btn).performClick();
        assertEquals("选择地址信息", ShadowToast.getTextOfLatestToast());

        // the wheels come from the server's dictionaries: 北京市 / 北京市 / 东城区 first
        address.findViewById(R.id.address_text).performClick();
        // The latest dialog is the region picker. The area wheel is filled once its first value is
        // present.
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker areas = picker.findViewById(R.id.area_picker);
        assertTrue(UiTestSupport.idleUntil(() -> areas.getDisplayedValues() != null
                && "东城区".equals(areas.getDisplayedValues()[0])));
        // Confirming with the first entries writes province, city and area names joined without
        // separators into the address text.
        picker.findViewById(R.id.confirm_button).performClick();
        assertEquals("北京市北京市东城区", ((TextView) address.findViewById(R.id.address_text)).getText().toString());

        // the region's clinics; the chosen one comes back with the phone typed for it
        address.findViewById(R.id.next_btn).performClick();
        Intent toSelect = UiTestSupport.waitForStarted(address, ClinicSelectActivity.class);
        ClinicSelectActivity select = Robolectric.buildActivity(ClinicSelectActivity.class, toSelect).setup().get();
        RecyclerView list = select.findViewById(R.id.recyclerView);
        // The choice list is loaded from the server for the picked region, so the unlinked clinic
        // appears.
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(list).contains("安定门口腔")));
        clickRowWithText(list, "安定门口腔");
        Intent toAdd = UiTestSupport.waitForStarted(select, ClinicAddActivity.class);
        ClinicAddActivity add = Robolectric.buildActivity(ClinicAddActivity.class, toAdd).setup().get();
        // The chosen clinic's name is prefilled, and only the phone is typed.
        assertEquals("安定门口腔", ((EditText) add.findViewById(R.id.edit_text_input_clinic_name)).getText().toString());
        ((EditText) add.findViewById(R.id.text_view_clinic_tel)).setText("010-2222");
        add.findViewById(R.id.button_add_submit).performClick();

        // Results go back in reverse order of opening: add to select, select to region, region to
        // manage. Each step waits for the child to finish first.
        passResultBack(add, select, toAdd);
        passResultBack(select, address, toSelect);
        passResultBack(address, manage, toAddress);

        RecyclerView clinics = manage.findViewById(R.id.clinic_list);
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(clinics).contains("安定门口腔")));
        assertTrue(UiTestSupport.texts(clinics).contains("010-2222"));
        assertTrue(UiTestSupport.texts(clinics).contains("东城口腔"));
        // A workClinic row now links the uid to the second clinic with the typed phone.
        Map<String, Object> added = workClinicOf(other);
        assertNotNull(added);
        assertEquals("010-2222", added.get("clinicTel"));
        // The manage screen itself sets RESULT_OK after the add.
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
    }

    /** Turning the province wheel to one with more cities than the one shown loads its cities and areas. */
    @Test
    public void aSecondProvinceLoadsItsCities() {
        // Only a login is needed; the region screen is built without an intent.
        AccountTestSupport.loginDentist("13900007314", "吴医生");
        ClinicAddressActivity address = Robolectric.buildActivity(ClinicAddressActivity.class).setup().get();
        address.findViewById(R.id.address_text).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker provinces = picker.findViewById(R.id.province_picker);
        NumberPicker cities = picker.findViewById(R.id.city_picker);
        NumberPicker areas = picker.findViewById(R.id.area_picker);
        assertTrue(UiTestSupport.idleUntil(() -> areas.getDisplayedValues() != null
                && "东城区".equals(areas.getDisplayedValues()[0])));

        // 浙江省 has two cities where 北京市 has one
        BookTestSupport.scrollPicker(provinces, Arrays.asList(provinces.getDisplayedValues()).indexOf("浙江省"));
        // Both conditions are polled together, so the wait covers the city list and the area list
        // loading for the first city.
        assertTrue(UiTestSupport.idleUntil(() -> Arrays.asList("杭州市", "宁波市").equals(Arrays.asList(cities.getDisplayedValues()))
                && "西湖区".equals(areas.getDisplayedValues()[0])));
        picker.findViewById(R.id.confirm_button).performClick();
        assertEquals("浙江省杭州市西湖区", ((TextView) address.findViewById(R.id.address_text)).getText().toString());
    }

    /** Confirming right after the province wheel turns, before its cities arrive, returns no city of the old province. */
    @Test
    public void confirmWaitsForTheNewProvincesCities() {
        AccountTestSupport.loginDentist("13900007315", "吴医生");
        ClinicAddressActivity address = Robolectric.buildActivity(ClinicAddressActivity.class).setup().get();
        address.findViewById(R.id.address_text).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker provinces = picker.findViewById(R.id.province_picker);
        NumberPicker areas = picker.findViewById(R.id.area_picker);
        assertTrue(UiTestSupport.idleUntil(() -> areas.getDisplayedValues() != null
                && "东城区".equals(areas.getDisplayedValues()[0])));

        // Confirm is pressed right after the scroll, before the new cities arrive. The dialog
        // stays open; after the areas load, a second confirm writes the new province's names.
        BookTestSupport.scrollPicker(provinces, Arrays.asList(provinces.getDisplayedValues()).indexOf("浙江省"));
        picker.findViewById(R.id.confirm_button).performClick();
        assertTrue(picker.isShowing());
        assertTrue(UiTestSupport.idleUntil(() -> "西湖区".equals(areas.getDisplayedValues()[0])));
        picker.findViewById(R.id.confirm_button).performClick();
        assertEquals("浙江省杭州市西湖区", ((TextView) address.findViewById(R.id.address_text)).getText().toString());
    }

    @Test
    public void createsANewClinicRefusingEmptyNameOrAddress() {
        seed("13900007312", "东城口腔");
        // The choice screen is opened directly with a province extra built by province(), and it
        // lists the seeded clinic.
        Intent toSelect = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ClinicSelectActivity.class);
        toSelect.putExtra("province", province());
        ClinicSelectActivity select = Robolectric.buildActivity(ClinicSelectActivity.class, toSelect).setup().get();
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(select.findViewById(R.id.recyclerView)).contains("东城口腔")));

        // The right button creates a new clinic instead of choosing one. The form shows the
        // province name as its region.
        select.findViewById(R.id.right_btn).performClick();
        Intent toAdd = UiTestSupport.waitForStarted(select, ClinicAddActivity.class);
        ClinicAddActivity add = Robolectric.buildActivity(ClinicAddActivity.class, toAdd).setup().get();
        assertEquals("北京市", ((TextView) add.findViewById(R.id.text_view_clinic_region)).getText().toString());
        EditText name = add.findViewById(R.id.edit_text_input_clinic_name);
        EditText street = add.findViewById(R.id.edit_text_intput_address);
        // Clinic row count before any submit, so the refused submits can be shown to add nothing.
        int clinicsBefore = TestServer.get().rows("clinic").size();

        // An empty submit is refused for the name first. With a name but no address it is refused
        // for the address. The form stays open and no clinic row is added.
        add.findViewById(R.id.button_add_submit).performClick();
        assertEquals("诊所名称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("新街口腔");
        add.findViewById(R.id.button_add_submit).performClick();
        assertEquals("地址详情不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(clinicsBefore, TestServer.get().rows("clinic").size());

        street.setText("新街口三号");
        ((EditText) add.findViewById(R.id.text_view_clinic_tel)).setText("010-3333");
        // With name, address and phone filled, the form finishes and creates a clinic row with the
        // address and provinceId 1.
        add.findViewById(R.id.button_add_submit).performClick();
        assertTrue(UiTestSupport.idleUntil(add::isFinishing));
        Map<String, Object> created = null;
        for (Map<String, Object> c : TestServer.get().rows("clinic")) {
            if ("新街口腔".equals(c.get("name"))) {
                created = c;
            }
        }
        assertNotNull(created);
        assertEquals("新街口三号", created.get("address"));
        assertEquals(1L, ((Number) created.get("provinceId")).longValue());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The result intent carries the typed phone and a Clinic bean whose clinicId equals the
        // new row's clinicId.
        Intent result = shadowOf(add).getResultIntent();
        assertEquals("010-3333", result.getStringExtra("clinicTel"));
        assertEquals(((Number) created.get("clinicId")).longValue(),
                ((com.zenrovel.topden.data.bean.dict.Clinic) result.getSerializableExtra("clinic")).getClinicId().longValue());
    }

    @Test
    public void modifiesAClinicsPhone() {
        long clinicId = seed("13900007313", "东城口腔");
        ClinicManageActivity manage = openManage();
        RecyclerView clinics = manage.findViewById(R.id.clinic_list);
        // Clicks the edit button in the first row; openManage has already waited for that holder
        // to exist.
        clinics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wcl_edit).performClick();
        Intent toMod = UiTestSupport.waitForStarted(manage, WorkClinicModActivity.class);
        assertNotNull(toMod);
        WorkClinicModActivity mod = Robolectric.buildActivity(WorkClinicModActivity.class, toMod).setup().get();
        assertEquals("东城口腔", ((TextView) mod.findViewById(R.id.work_clinic_name)).getText().toString());
        EditText tel = mod.findViewById(R.id.work_clinic_tel);
        assertEquals("010-1111", tel.getText().toString());
        // The phone is typed with surrounding spaces, and the stored value is trimmed.
        tel.setText(" 010-9999 ");
        mod.findViewById(R.id.work_clinic_confirm).performClick();
        assertTrue(UiTestSupport.idleUntil(mod::isFinishing));
        assertEquals("010-9999", workClinicOf(clinicId).get("clinicTel"));

        // After the result is handed back, the manage list shows the new phone.
        passResultBack(mod, manage, toMod);
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(clinics).contains("010-9999")));
    }

    private ClinicManageActivity openManage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the manage screen with request code 200 and builds it from the started intent. It
        // then waits for the seeded clinic and the holder at position 0 before returning.
        ClinicManageActivity.start(from, 200);
        Intent intent = UiTestSupport.waitForStarted(from, ClinicManageActivity.class);
        ClinicManageActivity manage = Robolectric.buildActivity(ClinicManageActivity.class, intent).setup().get();
        RecyclerView clinics = manage.findViewById(R.id.clinic_list);
        assertTrue(UiTestSupport.idleUntil(() -> UiTestSupport.texts(clinics).contains("东城口腔")
                && clinics.findViewHolderForAdapterPosition(0) != null));
        return manage;
    }

    /**
     * A province with only id 1 and its name set, matching the dictionary entry the seeded clinic
     * uses.
     */
    private static com.zenrovel.topden.data.bean.dict.Province province() {
        com.zenrovel.topden.data.bean.dict.Province p = new com.zenrovel.topden.data.bean.dict.Province();
        p.setProvinceId(1L);
        p.setProvinceName("北京市");
        return p;
    }

    /** Hands the finished child's result to the screen that started it for that intent. */
    private static void passResultBack(Activity child, Activity parent, Intent request) {
        // The child must have finished before its result code and intent are read.
        assertTrue(UiTestSupport.idleUntil(child::isFinishing));
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // settle(500) follows each hand-back before the next step.
        UiTestSupport.settle(500);
    }

    /**
     * Clicks the first laid-out row whose texts include the given text. Finding none throws an
     * AssertionError.
     */
    private static void clickRowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (UiTestSupport.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Collects every workClinic row of the current uid and clinic id, and returns the last in row
     * order. It returns null when there is none.
     */
    private Map<String, Object> workClinicOf(long clinicId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : TestServer.get().rows("workClinic")) {
            if (((Number) r.get("uid")).longValue() == uid && ((Number) r.get("clinicId")).longValue() == clinicId) {
                out.add(r);
            }
        }
        return out.isEmpty() ? null : out.get(out.size() - 1);
    }
}
