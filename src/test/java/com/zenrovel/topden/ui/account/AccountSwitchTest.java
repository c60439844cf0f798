/*
 * Robolectric tests of AccountSelectActivity for an operator who manages two dentists.
 * AccountTestSupport.loginOperator logs the operator in and returns the dentists in order. The
 * screen then replaces the saved accounts with those the server lists, and the tests wait for this
 * by watching AccountHelper's current account become a different object. Picking another row shows
 * a confirm dialog, and confirming starts MainActivity with that dentist as the account. Picking
 * the current row shows no dialog and leaves the screen open.
 */
package com.zenrovel.topden.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrovel.topden.AccountTestSupport;
import com.zenrovel.topden.R;
import com.zenrovel.topden.TestServer;
import com.zenrovel.topden.UiTestSupport;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.ui.account.accountSelect.AccountSelectActivity;
import com.zenrovel.topden.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountSwitchTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /**
     * Builds a row view from the adapter with no recycled view and returns its name text view, so
     * it works without a laid-out list.
     */
    private static TextView row(ListView list, int position) {
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_name);
    }

    /** An operator managing two dentists picks the other one, confirms, and is logged in as it. */
    @Test
    public void switchingToAnotherSavedAccountLogsInAsIt() {
        User[] dentists = AccountTestSupport.loginOperator("13800000600", "李医生", "张医生");
        // the mine tab's switch_account entry
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSelectActivity.class);
        Activity screen = Robolectric.buildActivity(AccountSelectActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.user_list);
        // the delegates the server lists for the operator replace the saved accounts
        assertTrue(UiTestSupport.idleUntil(() -> AccountHelper.getInstance().getAccount() != dentists[0]));
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second dentist; its label adds the manager suffix to the name.
        assertEquals("张医生(管理身份)", row(list, 1).getText().toString());

        // The position 1 and id 1 fire the list's item listener the way a tap on the second row
        // would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.tv_tip_confirm).performClick();

        // waitForStarted returns the started intent, or null if MainActivity was never started.
        assertNotNull(UiTestSupport.waitForStarted(screen, MainActivity.class));
        assertEquals(dentists[1].getUid(), AccountHelper.getInstance().getAccount().getUid());
        // The account holds the plain name, without the suffix the list shows.
        assertEquals("张医生", AccountHelper.getInstance().getAccount().getRealname());
        assertTrue(AccountHelper.getInstance().hasLogin());
    }

    /** Tapping the account already in use asks nothing and keeps it. */
    @Test
    public void tappingTheCurrentAccountChangesNothing() {
        User[] dentists = AccountTestSupport.loginOperator("13800000610", "赵医生", "钱医生");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSelectActivity.class);
        Activity screen = Robolectric.buildActivity(AccountSelectActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.user_list);
        assertTrue(UiTestSupport.idleUntil(() -> AccountHelper.getInstance().getAccount() != dentists[0]));
        // Records the latest dialog before the tap; finding the same object afterwards means no
        // dialog was shown.
        Dialog before = ShadowDialog.getLatestDialog();

        // Row 0 is the account already in use.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertTrue(before == ShadowDialog.getLatestDialog());
        assertEquals(dentists[0].getUid(), AccountHelper.getInstance().getAccount().getUid());
        // The list is still shown, so the screen did not close.
        assertTrue(screen.findViewById(R.id.user_list).isShown());
    }
}
