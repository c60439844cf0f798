/*
 * NetThor variant for update operations; its initializer installs a ModRequestWrapper, and
 * setRequests stores the array on it.
 */
package com.zenrovel.topden.common;

import com.zenrovel.topden.common.base.ModRequest;
import com.zenrovel.topden.common.base.NetThor;
import com.zenrovel.topden.common.base.requestWrapper.ModRequestWrapper;

public class NetThorMod extends NetThor{

    {
        networkInfo.setRequestWrapper(new ModRequestWrapper());
    };

    public void setRequests(ModRequest[] updateRequests){
        // The cast assumes the wrapper installed above has not been replaced.
        ModRequestWrapper modRequestWrapper = (ModRequestWrapper)networkInfo.getRequestWrapper();
        modRequestWrapper.setModRequests(updateRequests);
    }

}
