package com.zenrovel.topden.common.base;

import java.util.LinkedHashMap;
import java.util.Map;

public class OptionOrderby extends Option<Map<String, Boolean>> {
	private Map<String, Boolean> orderby = new LinkedHashMap<String, Boolean>();

	@Override
	public OptionFunc func() {
		return OptionFunc.ORDERBY;
	}

	@Override
	public Map<String, Boolean> getOption() {
		return orderby;
	}

	@Override
	public void setOption(Map<String, Boolean> t) {
		orderby.clear();
		orderby.putAll(t);
	}

	/**
	 * A repeated name overwrites its earlier value. The named fields keep the order in which they were first added.
	 */
	public void addOption(String name, Boolean desc) {
		orderby.put(name, desc);
	}
}
