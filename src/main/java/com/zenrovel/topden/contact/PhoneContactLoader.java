package com.zenrovel.topden.contact;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.zenrovel.topden.data.bean.ContactInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone book as the friend search needs it: "numberList" holds every number (formatted, one
 * per contact, in pinyin order) and "numberDict" maps each number to its contact. With no
 * contacts the map is empty. The rows come from ContactListLoader.
 */
public class PhoneContactLoader extends AsyncTaskLoader<Map<String, Object>> {

    private final ContactListLoader contactLoader;
    private Map<String, Object> result;

    public PhoneContactLoader(Context context) {
        super(context);
        contactLoader = new ContactListLoader(context, true);
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public Map<String, Object> loadInBackground() {
        List<ContactInfo> contacts = contactLoader.loadInBackground();
        Map<String, Object> data = new HashMap<>();
        if (contacts.isEmpty()) {
            return data;
        }
        List<String> numbers = new ArrayList<>();
        Map<String, ContactInfo> dict = new HashMap<>();
        for (ContactInfo contact : contacts) {
            numbers.add(contact.getPhoneNumber());
            dict.put(contact.getPhoneNumber(), contact);
        }
        data.put("numberList", numbers);
        data.put("numberDict", dict);
        return data;
    }

    @Override
    public void deliverResult(Map<String, Object> data) {
        result = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }
}
