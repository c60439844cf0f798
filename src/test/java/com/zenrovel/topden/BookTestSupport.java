package com.zenrovel.topden;

import com.zenrovel.topden.data.bean.User;

/**
 * Shared setup of the calendar, appointment and clinic screens' tests: a certified dentist logged in through the app's own
 * AccountHelper (operator and user with the same username, so IM is on) and its dentist row on the replacement
 * server (generic waits and rows: UiTestSupport).
 */
public final class BookTestSupport {

    private BookTestSupport() {
    }

    /** Logs in as the dentist uid (seeded on the server too). */
    public static User login(long uid, String phone, String realname) {
        AccountTestSupport.putDentist(uid, phone, realname);
        User me = AccountTestSupport.selectDentist(uid + 100000, "t", phone, uid, phone, realname, 3);
        return me;
    }

    /**
     * The dictionary version repository is an app-wide singleton that keeps the DAO of the first
     * test's database, while each test's application opens a fresh one: drop it, so that the book
     * tags are fetched into (and read from) this test's database.
     */
    public static void forgetDictVersions() {
        try {
            java.lang.reflect.Field f = com.zenrovel.topden.repository.DictVersionRepository.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Turns a number picker's wheel to the value the way a user's scroll ends on it: the value
     * changes and the picker's listener hears of it (setValue alone tells no listener).
     */
    public static void scrollPicker(net.simonvt.numberpicker.NumberPicker picker, int value) {
        try {
            java.lang.reflect.Method m = net.simonvt.numberpicker.NumberPicker.class
                    .getDeclaredMethod("setValueInternal", int.class, boolean.class);
            m.setAccessible(true);
            m.invoke(picker, value, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
