package com.zenrovel.topden.model.callback;

import java.util.Map;

/**
 * Delivers results keyed by Long id, failures through onError.
 */
public abstract class LongMapCallback<T> extends BaseCallback{

    public abstract void onSuccess(Map<Long,T> result);
}
