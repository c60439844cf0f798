/*
 * Mutable holder for three strings: leader, urlPath and params.
 */
package com.pt.ptwebbase.Beans;

public class InnerH5Model {
    String leader;
    String urlPath;
    /**
     * params starts as an empty string, so the no-arg and two-argument constructors leave it ""
     * rather than null. Only the three-argument constructor or setParams can make it null.
     */
    String params = "";
    public String getLeader() {
        return leader;
    }

    public String getParams() {
        return params;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public InnerH5Model() {}

    public InnerH5Model(String leader, String urlPath, String params) {
        this.leader = leader;
        this.urlPath = urlPath;
        this.params = params;
    }

    public InnerH5Model(String leader, String urlPath) {
        this.leader = leader;
        this.urlPath = urlPath;
    }
}
