/*
 * NetThor variant for delete operations; its initializer installs a DelRequestWrapper, and
 * setRequests stores the array on it.
 */
package com.zenrovel.topden.common;

import com.zenrovel.topden.common.base.DelRequest;
import com.zenrovel.topden.common.base.NetThor;
import com.zenrovel.topden.common.base.requestWrapper.DelRequestWrapper;

public class NetThorDel extends NetThor{
    {
        networkInfo.setRequestWrapper(new DelRequestWrapper());
    }

    public void setRequests(DelRequest[] delRequest){
        // The cast assumes the wrapper installed above has not been replaced.
        DelRequestWrapper delRequestWrapper = (DelRequestWrapper)networkInfo.getRequestWrapper();
        delRequestWrapper.setDelRequests(delRequest);
    }
}
