package com.zenrovel.topden.common.base;

public class OptionLimit extends Option<Integer[]> {
	private static final int DEFAULT_LIMIT = 1000;
	/**
	 * Until set, this holds a single slot with DEFAULT_LIMIT (1000). setLimit replaces the whole
	 * array.
	 */
	private Integer[] limit = new Integer[] { DEFAULT_LIMIT };

	public Integer[] getLimit() {
		return limit;
	}

	public void setLimit(Integer... limit) {
		this.limit = limit;
	}

	@Override
	public OptionFunc func() {
		return OptionFunc.LIMIT;
	}

	@Override
	public Integer[] getOption() {
		return limit;
	}

	@Override
	public void setOption(Integer[] t) {
		limit = t;
	}
}
