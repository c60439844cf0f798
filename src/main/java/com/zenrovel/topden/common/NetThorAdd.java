/*
 * NetThor variant for add operations; its instance initializer installs an AddRequestWrapper in
 * the inherited networkInfo, which must already exist once the superclass constructor has run.
 */
package com.zenrovel.topden.common;

import com.zenrovel.topden.common.base.AddRequest;
import com.zenrovel.topden.common.base.NetThor;
import com.zenrovel.topden.common.base.requestWrapper.AddRequestWrapper;

public class NetThorAdd extends NetThor{

    {
        networkInfo.setRequestWrapper(new AddRequestWrapper());
    };

    public void setRequests(AddRequest[] addRequests){
        // The cast only holds while the wrapper set above has not been replaced by one of another
        // type.
        AddRequestWrapper addRequestWrapper = (AddRequestWrapper)networkInfo.getRequestWrapper();
        addRequestWrapper.setAddRequests(addRequests);
    }

}
