/*
 * Mutable holder for a selection's start and end coordinates plus a status code, printed in full
 * by toString.
 */
package com.zenrovel.topden.widget.calendar;

class Select {
    public float eX = 0.0F; //结束X坐标
    public int status = 0; //状态
    public float sX = 0.0F; //开始X坐标
    public float sY = 0.0F; //开始Y坐标
    public float eY = 0.0F; //结束Y坐标

    public Select() {
    }

    @Override
    public String toString() {
        return "Select{eX=" + this.eX + ", status=" + this.status + ", sX=" + this.sX + ", sY=" + this.sY + ", eY=" + this.eY + '}';
    }
}
