/*
 * Robolectric tests for the patient image screens, run against the shared test server. Images are
 * stored as patientImages rows or uploaded to the file store. PatientImgHistoryActivity is then
 * opened either from PatientDetailActivity or by an intent carrying its extras. Taps in its grid
 * start ImageSelectActivity or ImagePreviewActivity for a result; the tests build those screens
 * from the started intents and hand results back with receiveResult. Helpers lay the grid out to
 * reach its cells, open the preview in delete mode, and confirm deletions, while each test logs in
 * its own dentist id.
 */
package com.zenrovel.topden.ui.patients;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.easemob.chat.EMChatManager;
import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.ImageInfo;
import com.zenrovel.topden.helper.QiniuUploadHelper;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.ui.patients.patientdetai.PatientDetailActivity;
import com.zenrovel.topden.ui.patients.patientimghistory.ImageSelectActivity;
import com.zenrovel.topden.ui.patients.patientimghistory.PatientImgHistoryActivity;
import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static com.zenrovel.topden.PatientsTestSupport.login;
import static com.zenrovel.topden.UiTestSupport.clickText;
import static com.zenrovel.topden.UiTestSupport.idleUntil;
import static com.zenrovel.topden.UiTestSupport.openNext;
import static com.zenrovel.topden.UiTestSupport.parcelled;
import static com.zenrovel.topden.UiTestSupport.row;
import static com.zenrovel.topden.UiTestSupport.server;
import static com.zenrovel.topden.UiTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A patient's images from the server: the patient detail opens them as a list; when an
 * appointment picks from them, the picked ones come back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageHistoryTest {

    @BeforeClass
    public static void startServer() {
        server();
    }

    @After
    public void logoutIm() {
        // After each test the chat manager is logged out, with no callback.
        EMChatManager.getInstance().logout(null);
    }

    /**
     * Reads the title bar text, which in pick mode carries the ticked count.
     */
    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_tv)).getText().toString();
    }

    private static View cell(GridView grid, int position) {
        // The grid has no size until it is measured and laid out; exact 1080 by 1920 specs make it
        // create its child views.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // getChildAt takes a child index, so the adapter position is offset by the first visible
        // position.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    @Test
    public void thePatientDetailShowsThePatientsImages() {
        login(7701, "13910007701", "吴医生");
        // put returns the new row's id, which is used as the relationId of the image rows.
        long patient = server().put("relation", row("dentistId", 7701L, "nickname", "郑七", "pinyin", "zhengqi",
                "patientTel", "13900077011", "addTime", System.currentTimeMillis()));
        String first = server().baseUrl() + "/cdn/pano7701.jpg";
        String second = server().baseUrl() + "/cdn/ceph7701.jpg";
        server().put("patientImages", row("relationId", patient, "patientImg", first));
        server().put("patientImages", row("relationId", patient, "patientImg", second));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start sends the intent from the caller, and the detail screen is built from that intent.
        PatientDetailActivity.start(caller, patient);
        PatientDetailActivity detail = openNext(PatientDetailActivity.class);
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // The header at position 0 holds the photo entry, so the test waits until it is bound and
        // shown.
        assertTrue(idleUntil(() -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(0);
            return h != null && h.itemView.findViewById(R.id.layout_photo).isShown();
        }));
        settle(500); // the detail's later loads rebind the header; tap once they are in
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_photo).performClick();

        PatientImgHistoryActivity history = openNext(PatientImgHistoryActivity.class);
        assertEquals("图片列表", title(history));
        assertEquals("添加/编辑该患者时，曾经为该患者上传的图片", ((TextView) history.findViewById(R.id.tv_hint)).getText().toString());
        GridView grid = history.findViewById(R.id.grid_view);
        // Both stored images are listed.
        assertEquals(2, grid.getAdapter().getCount());
        // Opened from the detail screen, the grid is not in pick mode, so its cells show no check
        // box.
        assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.iv_check_box).getVisibility());

        // performItemClick takes the view, its position and an id; position 1 is the second image.
        grid.performItemClick(cell(grid, 1), 1, 1);
        Intent preview = shadowOf(history).getNextStartedActivityForResult().intent;
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The tapped image's URL must appear somewhere in the extras; the key it is stored under
        // is not checked.
        assertTrue(preview.getExtras().toString().contains(second));
    }

    @Test
    public void imagesPickedForAnAppointmentComeBackToIt() {
        login(7702, "13910007702", "冯医生");
        long patient = server().put("relation", row("dentistId", 7702L, "nickname", "王八", "pinyin", "wangba",
                "patientTel", "13900077021", "addTime", System.currentTimeMillis()));
        String first = server().baseUrl() + "/cdn/pano7702.jpg";
        String second = server().baseUrl() + "/cdn/ceph7702.jpg";
        String third = server().baseUrl() + "/cdn/bite7702.jpg";
        server().put("patientImages", row("relationId", patient, "patientImg", first));
        server().put("patientImages", row("relationId", patient, "patientImg", second));
        server().put("patientImages", row("relationId", patient, "patientImg", third));

        // as the appointment editor opens it from its photo dialog
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientImgHistoryActivity.class);
        // A relation id plus the edit flag open the screen in pick mode, where it loads the images
        // itself.
        intent.putExtra("RelationId", patient);
        intent.putExtra("PatientImgHisCanEdit", true);
        PatientImgHistoryActivity history = Robolectric.buildActivity(PatientImgHistoryActivity.class, intent).setup().get();
        GridView grid = history.findViewById(R.id.grid_view);
        // The images load from the server, so the test waits for all three.
        assertTrue(idleUntil(() -> grid.getAdapter().getCount() == 3));
        // The title counts ticked images over the total, starting at 0 of 3.
        assertEquals("请选择图片 (0/3)", title(history));

        // one is ticked in the grid
        cell(grid, 0).findViewById(R.id.iv_check_box).performClick();
        // Ticking the first cell's box raises the count to 1/3.
        assertEquals("请选择图片 (1/3)", title(history));

        // another is ticked in the big view
        grid.performItemClick(cell(grid, 2), 2, 2);
        // The started intent is passed through parcelled before the select screen is built from
        // it.
        Intent bigIntent = parcelled(shadowOf(history).getNextStartedActivityForResult().intent);
        assertEquals(ImageSelectActivity.class.getName(), bigIntent.getComponent().getClassName());
        ImageSelectActivity big = Robolectric.buildActivity(ImageSelectActivity.class, bigIntent).setup().get();
        // Waits until the pager has pages carrying select icons.
        idleUntil(() -> big.findViewById(R.id.iv_select_icon) != null);
        View shown = null;
        // Each page's select icon is tagged with its image's position, so the page tagged 2 is the
        // third image that was tapped. Tags other than 2, null included, are passed over.
        for (View v : pages(big)) {
            if (Integer.valueOf(2).equals(v.findViewById(R.id.iv_select_icon).getTag())) {
                shown = v;
            }
        }
        assertNotNull(shown);
        shown.findViewById(R.id.iv_select_icon).performClick();
        // The right button ends the select screen, with its picks as the result.
        big.findViewById(R.id.right_btn).performClick();
        assertTrue(big.isFinishing());
        // Robolectric does not deliver results on its own, so this calls history's
        // onActivityResult with the select screen's result for the intent history started.
        shadowOf(history).receiveResult(bigIntent, Activity.RESULT_OK, parcelled(shadowOf(big).getResultIntent()));
        // The pick made in the big view adds to the one made in the grid, giving 2/3.
        assertEquals("请选择图片 (2/3)", title(history));

        // Confirming ends the screen with RESULT_OK and the picks.
        history.findViewById(R.id.right_btn).performClick();
        assertTrue(history.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        // The picks come back as an ArrayList of ImageInfo under the "KeyRusult" key.
        @SuppressWarnings("unchecked")
        ArrayList<ImageInfo> picked = (ArrayList<ImageInfo>) shadowOf(history).getResultIntent().getSerializableExtra("KeyRusult");
        assertEquals(2, picked.size());
        // Positions 0 and 2 were ticked, so the first and third images come back and the second
        // does not.
        assertEquals(first, picked.get(0).remoteUrl);
        assertEquals(third, picked.get(1).remoteUrl);
    }

    /** The big view of a patient's image saves it to the device's pictures (保存). */
    @Test
    public void thePreviewSavesTheImageToThePictures() throws Exception {
        login(7703, "13910007703", "陈医生");
        // a picture on the server's file store, uploaded as the patient editor uploads one
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "xray7703.jpg");
        // A 40 by 30 bitmap written as a JPEG at quality 90 gives a real image file to upload.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The one-element array lets the callback lambda set the flag, because a captured local
        // must be effectively final.
        final boolean[] uploaded = new boolean[1];
        // The upload callback records whether the upload succeeded, and the test waits for that
        // before going on.
        QiniuUploadHelper.getInstance().uploadFile("xray7703.jpg", file.getPath(), (key, info, response) -> uploaded[0] = info.isOK(), null);
        assertTrue(idleUntil(() -> uploaded[0]));

        // the image list as the patient detail opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientImgHistoryActivity.class);
        // The screen is opened with a list of URLs instead of a relation id, and the file's key is
        // appended to the file-store URL.
        intent.putExtra("PatientImgHisList", new String[]{URLConstant.QINIU_IMG_URL + "/xray7703.jpg"});
        PatientImgHistoryActivity history = Robolectric.buildActivity(PatientImgHistoryActivity.class, intent).setup().get();
        GridView grid = history.findViewById(R.id.grid_view);
        // Tapping the only cell starts the preview for a result, and the preview is built from
        // that intent.
        grid.performItemClick(cell(grid, 0), 0, 0);
        ImagePreviewActivity big = Robolectric.buildActivity(ImagePreviewActivity.class,
                shadowOf(history).getNextStartedActivityForResult().intent).setup().get();

        big.findViewById(R.id.save).performClick();
        // Saving reports through a toast whose text starts with the saved prefix.
        assertTrue(idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存：")));
        // Exactly one row is inserted, and it goes into MediaStore's external images collection.
        assertEquals(1, shadowOf(big.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(big.getContentResolver()).getInsertStatements().get(0).getUri());
        // The test waits until the save button is enabled again.
        assertTrue(idleUntil(() -> big.findViewById(R.id.save).isEnabled()));
    }

    /** An image listed twice, both copies deleted in the preview: both places come back to the caller. */
    @Test
    public void bothCopiesDeletedInThePreviewComeBackAsTwoPlaces() {
        login(7704, "13910007704", "卫医生");
        String image = server().baseUrl() + "/cdn/pano7704.jpg";
        // The same URL is listed twice, so only the indices tell the two copies apart.
        ImagePreviewActivity big = preview(image, image);
        // Each delete removes the shown image, so after the first delete the second copy is the
        // one shown.
        deleteShown(big);
        deleteShown(big);
        // With nothing left to show, the preview finishes.
        assertTrue(big.isFinishing());
        // The indices refer to the list passed in: the second copy sat at index 1 there, even
        // though it was shown at index 0 when it was deleted.
        assertEquals("[0, 1]", String.valueOf(shadowOf(big).getResultIntent()
                .getIntegerArrayListExtra(ImagePreviewActivity.RESULT_INTENT_EXTRA_DELETED_INDEX_IN_ORIGINAL_LIST)));
    }

    /** The last image deleted, the preview shows the one now last; saving it, missing on the server, says so. */
    @Test
    public void afterDeletingTheLastImageSaveTakesTheShownOneAndReportsAFailedDownload() {
        login(7705, "13910007705", "蒋医生");
        ImagePreviewActivity big = preview(server().baseUrl() + "/cdn/pano7705.jpg",
                server().baseUrl() + "/cdn/ceph7705.jpg", server().baseUrl() + "/cdn/bite7705.jpg");
        ViewPager pager = big.findViewById(R.id.viewPager);
        // Shows the last of the three images, at index 2.
        pager.setCurrentItem(2);
        deleteShown(big);
        // Deleting it moves the pager to index 1, which is now the last image.
        assertEquals(1, pager.getCurrentItem());

        big.findViewById(R.id.save).performClick();
        // The shown image is not on the server, so saving ends in a download-failed toast.
        assertTrue(idleUntil(() -> "下载失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    /** Opens the preview in delete mode at the first image, as the appointment editor does. */
    private static ImagePreviewActivity preview(String... images) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are the image list, start index 0, delete mode on, and request code 205.
        ImagePreviewActivity.startActivityForResult(caller, new ArrayList<>(Arrays.asList(images)), 0, true, 205);
        return Robolectric.buildActivity(ImagePreviewActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
    }

    private static void deleteShown(ImagePreviewActivity big) {
        // The delete button asks in a dialog. clickText returns whether it found and clicked the
        // text, so a missing button fails the test.
        big.findViewById(R.id.tv_delete).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
    }

    private static java.util.List<View> pages(ImageSelectActivity big) {
        // Collects the pager's current child views, which are only the pages the pager has
        // created.
        java.util.List<View> out = new ArrayList<>();
        android.view.ViewGroup pager = big.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            out.add(pager.getChildAt(i));
        }
        return out;
    }
}
