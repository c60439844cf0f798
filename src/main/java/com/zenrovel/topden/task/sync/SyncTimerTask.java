/*
 * Timer task that runs one pending sync request per tick, walking SyncDataService's key snapshot
 * and rebuilding it after the last key. It reads and writes the service's timerTask, index,
 * pendingKeys and pendingRequests fields directly.
 */
package com.zenrovel.topden.task.sync;

import java.util.TimerTask;

class SyncTimerTask extends TimerTask {

    final SyncDataService service;

    SyncTimerTask(SyncDataService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // A task that has been replaced or cleared in the service stops itself, so a stale task
        // runs no requests.
        if (this.service.timerTask != this) {
            this.cancel();
            return;
        }
        // Example: with keys A and B the runs go A, B, then the list is rebuilt and A runs again;
        // if the map is empty at that point, the task cancels itself and clears the field.
        if (this.service.index >= this.service.pendingKeys.size()) {
            if (this.service.pendingRequests.isEmpty()) {
                this.service.timerTask.cancel();
                this.service.timerTask = null;
                return;
            }
            this.service.pendingKeys.clear();
            this.service.pendingKeys.addAll(this.service.pendingRequests.keySet());
            this.service.index = 0;
        }
        String className = this.service.pendingKeys.get(this.service.index);
        try {
            // A key removed since the snapshot gives null, which executeRequest ignores;
            // exceptions are printed and the index still advances.
            SyncDataService.executeRequest(this.service, this.service.pendingRequests.get(className));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.service.index++;
    }
}
