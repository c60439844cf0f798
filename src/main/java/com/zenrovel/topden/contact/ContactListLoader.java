/*
 * Queries the contacts provider for display name and number on the loader's background thread,
 * then builds and sorts ContactInfo rows. deliverResult caches the list in contacts, and
 * onStartLoading hands back that cache instead of querying again. Numbers are deduplicated after
 * the optional formatting, so when several contacts share a number, the first row the cursor
 * returns keeps it.
 */
package com.zenrovel.topden.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.app.AppUtils;
import androidx.loader.content.AsyncTaskLoader;

import com.zenrovel.common.support.PinyinConverter;
import com.zenrovel.topden.data.bean.ContactInfo;
import com.zenrovel.topden.utils.StringUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Loads the device's phone contacts as ContactInfo rows, one per distinct number, sorted by pinyin
 * with the "#" group (names not starting with a letter) last. pinyinTag is the upper-case initial or
 * "#". With formatNumbers, "+86", "-" and spaces are stripped from the numbers.
 */
public class ContactListLoader extends AsyncTaskLoader<LinkedList<ContactInfo>> {

    private final boolean formatNumbers;
    private LinkedList<ContactInfo> contacts;

    public ContactListLoader(Context context, boolean formatNumbers) {
        super(context);
        this.formatNumbers = formatNumbers;
    }

    @Override
    protected void onStartLoading() {
        // Only a start with no cached list runs the query.
        if (contacts != null) {
            deliverResult(contacts);
        } else {
            forceLoad();
        }
    }

    @Override
    public LinkedList<ContactInfo> loadInBackground() {
        LinkedList<ContactInfo> result = new LinkedList<>();
        Set<String> numbers = new HashSet<>();
        Cursor cursor = getContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // A null cursor yields an empty list.
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                if (formatNumbers) {
                    number = StringUtil.filterPhoneNumber(number);
                }
                // A number that formatting leaves empty is skipped, and Set.add returns false for
                // a number already seen.
                if (TextUtils.isEmpty(number) || !numbers.add(number)) {
                    continue;
                }
                if (TextUtils.isEmpty(name)) {
                    // A contact without a name is listed and sorted under its number.
                    name = number;
                }
                String pinyin = AppUtils.normalizePinyin(PinyinConverter.getInstance().toPinyin(name));
                char initial = Character.toUpperCase(pinyin.charAt(0));
                // For example, pinyin starting with "z" gives tag Z, and pinyin starting with a
                // digit gives "#".
                String pinyinTag = initial >= 'A' && initial <= 'Z' ? String.valueOf(initial) : "#";
                result.add(new ContactInfo(name, number, pinyinTag, pinyin));
            }
        } finally {
            // The finally block closes the cursor even when reading a row throws.
            cursor.close();
        }
        Collections.sort(result, new Comparator<ContactInfo>() {
            @Override
            public int compare(ContactInfo lhs, ContactInfo rhs) {
                // "#" rows sort after every lettered row. Within each group, String.compareTo on
                // the pinyin decides the order, which is case-sensitive.
                boolean lhsOther = "#".equals(lhs.getPinyinTag());
                boolean rhsOther = "#".equals(rhs.getPinyinTag());
                if (lhsOther != rhsOther) {
                    return lhsOther ? 1 : -1;
                }
                return lhs.getPinyin().compareTo(rhs.getPinyin());
            }
        });
        return result;
    }

    @Override
    public void deliverResult(LinkedList<ContactInfo> data) {
        // The list is cached even while the loader is stopped, so the next onStartLoading can
        // deliver it.
        contacts = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }
}
