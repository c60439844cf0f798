package com.zenrovel.topden.model.callback;

import java.util.List;

/**
 * Delivers a list of Long ids, failures through onError.
 */
public abstract class LongListCallback extends BaseCallback {

    public abstract void onSuccess(List<Long> ids);
}
