package com.greedygame.android;

/**
 * One campaign requirement from the init response, stored in the requirement table.
 */
public class RequirementItem {
	private String _key;
	private String _value;
	private String _type;

	public RequirementItem(String k, String v, String t) {
		_key   = k;
		_value = v;
		_type  = t;
	}

	public String getKey() {
		return _key;
	}

	public String getValue() {
		return _value;
	}

	public String getType() {
		return _type;
	}
}
