package com.zenrovel.topden.ui.circle.moduletopiclist;

/**
 * 病例圈列表
 */
public interface ModuleListContract {
  
}
