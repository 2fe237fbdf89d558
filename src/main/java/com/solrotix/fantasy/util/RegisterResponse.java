/*
 * Parses a command message from the web app into string fields plus a nested params object;
 * LinkLanguageInterface reads commandName to detect a successful login.
 */
package com.solrotix.fantasy.util;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResponse {
	public String commandName;
	public String commandname;
	public String callBack;
	public String loggingCallback;
	public String loggingcallback;

	public String testObj;

	public RegisterParams params;

	/**
	 * Unlike RegisterParams, this does no null check; each helper returns null for a null object,
	 * so all fields stay null and params is still created.
	 */
	public RegisterResponse(JSONObject json) {
		commandName = getString("commandName", null, json);
		commandname = getString("commandname", null, json);
		callBack = getString("callBack", null, json);
		loggingCallback = getString("loggingCallback", null, json);
		loggingcallback = getString("loggingcallback", null, json);
		testObj = getString("testObj", null, json);
		params = new RegisterParams(getJSONObject("params", null, json));
	}

	protected String getString(final String command, String defaultValue, JSONObject json) {
		if ((json != null) && (json.has(command))) {
			try {
				defaultValue = json.getString(command);
			} catch (JSONException e) {
			}
		}

		return defaultValue;
	}

	/**
	 * Returns the nested object, or defaultValue when it is absent or not an object.
	 */
	protected JSONObject getJSONObject(final String command, JSONObject defaultValue,
	        JSONObject json) {
		if ((json != null) && (json.has(command))) {
			try {
				defaultValue = json.getJSONObject(command);
			} catch (JSONException e) {
			}
		}

		return defaultValue;
	}
}
