package com.zenrovel.topden.data.bean;

/**
 * Body of a "scheduling" IM message, parsed from its JSON text: the clinic whose schedule is
 * shared and the page that shows it.
 */
public class ScheduleMessage {

    private String type;
    private String clinicName;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
