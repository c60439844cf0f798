package com.zenrovel.topden.common.base;

import java.util.HashMap;
import java.util.Map;

public class OptionOrderby extends Option<Map<String, Boolean>> {
	private Map<String, Boolean> orderby = new HashMap<String, Boolean>();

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
	 * A repeated name overwrites its earlier value. HashMap keeps no order among the named fields.
	 */
	public void addOption(String name, Boolean desc) {
		orderby.put(name, desc);
	}
}
