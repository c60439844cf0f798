/*
 * Base class for the handlers SyncDataService builds by reflection, so each subclass needs a
 * public no-argument constructor. Subclasses override handle, which does nothing here, and can
 * reach the service set before handle through getService.
 */
package com.zenrovel.topden.task.sync.handler;

import com.zenrovel.topden.task.sync.SyncDataService;
import com.zenrovel.topden.task.sync.SyncListener;
import com.zenrovel.topden.task.sync.SyncRequest;

public abstract class SyncHandler {
    private SyncDataService service;

    public SyncHandler() {
    }

    public SyncDataService getService() {
        return service;
    }

    public void setService(SyncDataService service) {
        this.service = service;
    }

    public void handle(SyncListener listener, SyncRequest request) {

    }
}
