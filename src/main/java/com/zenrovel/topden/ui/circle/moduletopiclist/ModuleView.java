package com.zenrovel.topden.ui.circle.moduletopiclist;

/**
 * 病例圈
 */
public interface ModuleView {

}
