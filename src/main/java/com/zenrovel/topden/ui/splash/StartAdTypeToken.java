/*
 * Keeps the full generic response type at runtime, so the parse in StartAdCallback gets
 * PTBaseNetResponseBean<StartAdBean> from getType().
 */
package com.zenrovel.topden.ui.splash;

import com.google.gson.reflect.TypeToken;
import com.zenrovel.topden.data.bean.StartAdBean;
import com.pt.ptbase.Bean.PTBaseNetResponseBean;

class StartAdTypeToken extends TypeToken<PTBaseNetResponseBean<StartAdBean>> {
}
