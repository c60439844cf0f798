/*
 * NetThor variant for count operations; its initializer installs a CountRequestWrapper, and
 * setRequest casts it back to store the request.
 */
package com.zenrovel.topden.common;

import com.zenrovel.topden.common.base.CountRequest;
import com.zenrovel.topden.common.base.NetThor;
import com.zenrovel.topden.common.base.requestWrapper.CountRequestWrapper;

public class NetThorCount extends NetThor {

    {
        networkInfo.setRequestWrapper(new CountRequestWrapper());
    }

    public void setRequest(CountRequest countRequest){
        // A ClassCastException follows if the wrapper has been swapped for another type.
        CountRequestWrapper countRequestWrapper = (CountRequestWrapper)networkInfo.getRequestWrapper();
        countRequestWrapper.setCountRequest(countRequest);
    }
}
