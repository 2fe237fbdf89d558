/*
 * Feeds Adobe Mobile analytics. setData builds a map of persistent context values from the
 * initialization data provider and device helpers, and sets the Adobe user identifier. trackPage
 * and trackEvent send states and actions, and merge any per-call data with that persistent map.
 * onResume and onPause start and pause Adobe lifecycle collection. setData must run before
 * tracking for the persistent values to be attached; until then the map is empty.
 */
package com.solrotix.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;

import java.util.HashMap;
import java.util.Map;

class OmnitureAnalyticsModule
implements AnalyticsModule, AnalyticsInitializationDataConsumer
{

	/**
	 * Shared by every tracking call. Each setData call overwrites its keys, so the latest
	 * initialization data wins.
	 */
	private Map<String, Object> mPersistentContextData = new HashMap<String, Object>();

	public OmnitureAnalyticsModule(final Context context)
	{
	}

	@Override
	public void setData(final Context context, final AnalyticsInitializationDataProvider initData)
	{
		mPersistentContextData.put("Registration Status", initData.isLoggedIn() ? "Logged In" : "Logged Out");

		// Logged-out users always get "insider:unknown", whatever the premium flag says.
		if (initData.isLoggedIn())
		{
			mPersistentContextData.put("Insider Status", String.format("insider:%s", initData.isPremiumUser() ? "yes" : "no"));
		} else
		{
			mPersistentContextData.put("Insider Status", "insider:unknown");
		}

		// String.valueOf turns a null value into the text "null", so the map never holds null for
		// these keys.
		mPersistentContextData.put("Registration Type", String.valueOf(initData.getLoginType()));
		mPersistentContextData.put("SWID", String.valueOf(initData.getSwid()));
		mPersistentContextData.put("Has Favorites", initData.hasFavorites() ? "Yes":"No");

		String currLanguage = initData.getCurrentLanguage();
		// Falls back to the device language when the provider returns null or an empty string.
		if (TextUtils.isEmpty(currLanguage))
		{
			currLanguage = String.valueOf(AnalyticsUtils.getCurrentLanguage());
		}

		mPersistentContextData.put("Language Code", currLanguage);

		mPersistentContextData.put("Orientation", String.valueOf(AnalyticsUtils.getCurrentOrientation(context)));
		mPersistentContextData.put("AppNamePlatform", String.valueOf(AnalyticsUtils.getCurrentPlatform(context)));

		mPersistentContextData.put("AppName", String.valueOf(initData.getOmnitureChannel()));
		mPersistentContextData.put("User Agent", String.valueOf(AnalyticsUtils.getUserAgentString(context)));
		mPersistentContextData.put("Feed Variable", String.valueOf(initData.getOmnitureAppName()));
		mPersistentContextData.put("Carrier Name", String.valueOf(AnalyticsUtils.getCarrierName(context)));

		// Stored as returned, so a null edition stays null in the map, unlike the String.valueOf
		// values above.
		mPersistentContextData.put("edition", initData.getCurrentEdition());

		// set the visitor ID as the Adobe user identifier
		Config.setUserIdentifier(initData.getVisitorId());
	}

	@Override
	public void onResume(Context context) {
		Config.collectLifecycleData();
	}

	@Override
	public void onPause(Context context) {
		Config.pauseCollectingLifecycleData();
	}

	@Override
	public void upload()
	{
		return;
	}

	@Override
	public void trackPage(final Context context, final String page, final Map<String, String> pageData)
	{
		if (pageData == null || pageData.isEmpty())
		{
			// With no page data, the persistent map itself is passed rather than a merged copy.
			Analytics.trackState(page, mPersistentContextData);
		} else
		{
			// A fresh map keeps per-call data out of the shared persistent map.
			HashMap<String, Object> hashMapContextData = new HashMap<>();
			for (Map.Entry<String, String> entry : pageData.entrySet())
			{
				hashMapContextData.put(entry.getKey(), entry.getValue());
			}

			// Add persistent context data that is shared across tracking calls
			for (Map.Entry<String, Object> entry : mPersistentContextData.entrySet())
			{
				// Copied after the page data, so on a shared key the persistent value wins. For
				// example, pageData {"AppName":"x"} is sent with the stored AppName instead.
				hashMapContextData.put(entry.getKey(), entry.getValue());
			}

			Analytics.trackState(String.valueOf(page), hashMapContextData);
		}
	}

	@Override
	public void trackEvent(final Context context, final String event, final Map<String, String> eventData, final int customerValueIncrease)
	{
		if (eventData == null || eventData.isEmpty())
		{
			// Without event data, the action carries only the persistent map and gets no "event"
			// key.
			Analytics.trackAction(event, mPersistentContextData);
		} else
		{
			HashMap<String, Object> hashMapContextData = new HashMap<>();
			for (Map.Entry<String, String> entry : eventData.entrySet())
			{
				hashMapContextData.put(entry.getKey(), entry.getValue());
			}

			// Add persistent context data that is shared across tracking calls
			for (Map.Entry<String, Object> entry : mPersistentContextData.entrySet())
			{
				// Persistent values override event data on a shared key, and the "event" key put
				// below overrides both.
				hashMapContextData.put(entry.getKey(), entry.getValue());
			}

			// Add event name to contextData
			hashMapContextData.put("event", event);

			Analytics.trackAction(String.valueOf(event), hashMapContextData);

		}
	}
}
