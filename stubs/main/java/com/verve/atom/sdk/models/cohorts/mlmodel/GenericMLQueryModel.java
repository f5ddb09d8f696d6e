// Stand-in for the Atom SDK's model input record (com.verve.atom.sdk, not served): named values over one map.
package com.verve.atom.sdk.models.cohorts.mlmodel;

import java.util.Map;

public class GenericMLQueryModel {

	private final Map<String, Object> data;

	public GenericMLQueryModel(Map<String, Object> data) {
		this.data = data;
	}

	public Object getData(String key) {
		return data.get(key);
	}

	public Map<String, Object> getAllData() {
		return data;
	}
}
