/*
 * Route name plus arbitrary parameters, serialized to JSON by PTFlutterBaseActivity to pick and
 * set up a Flutter page.
 */
package com.pt.ptflutterbase.Beans;

public class PTFlutterRouteBean {
    public PTFlutterRouteBean() {
    }

    public Object getParams() {
        return params;
    }

    public String getRoute() {
        return route;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    private String route;
    private Object params;

    /**
     * The second argument is stored as params.
     */
    public PTFlutterRouteBean(String route, Object reOpen) {
        this.route = route;
        this.params = reOpen;
    }
}
