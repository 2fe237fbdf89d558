/*
 * Copies seven optional string fields out of a JSON object; a null object or a missing key leaves
 * the field null.
 */
package com.solrotix.fantasy.util;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterParams {
	public String action;
	public String username;
	public String swid;
	public String BLUE;
	/**
	 * Upper-case and lower-case keys are read into separate fields, because JSON keys are
	 * case-sensitive.
	 */
	public String blue;
	public String RED;
	public String red;

	public RegisterParams(JSONObject json) {
		if (json != null) {
			action = getString("action", null, json);
			username = getString("username", null, json);
			swid = getString("swid", null, json);
			BLUE = getString("BLUE", null, json);
			blue = getString("blue", null, json);
			RED = getString("RED", null, json);
			red = getString("red", null, json);
		}
	}

	/**
	 * Returns the value as a string, or defaultValue when the key is absent or reading it fails.
	 */
	protected String getString(final String command, String defaultValue, JSONObject json) {
		if ((json != null) && (json.has(command))) {
			try {
				defaultValue = json.getString(command);
			} catch (JSONException e) {
			}
		}

		return defaultValue;
	}
}
