package com.solrotix.analytics;

import android.content.Context;

/**
 * Manage and delegate all specific tracking module logic
 */
enum AnalyticsModuleManager {
    /**
     * Enum singleton: the JVM creates INSTANCE once, so every caller shares the same modules and
     * the same stored provider.
     */
    INSTANCE;

    private OmnitureAnalyticsModule mOmniture;
    private LocalyticsAnalyticsModule mLocalytics;
    private NielsenAnalyticsModule mNielsen;
    /**
     * Wraps the same Omniture and Localytics instances handed out for the single types, so data
     * set on one is seen through the pair.
     */
    private AnalyticsModule mBoth;
    private AnalyticsInitializationDataProvider mProvider;

    /**
     * Get the singleton instance
     *
     * @return singleton instance
     */
    public static AnalyticsModuleManager getInstance() {
        return INSTANCE;
    }

    /**
     * A null provider only clears the stored reference; modules already created keep the data they
     * were last given. A non-null one is stored first so modules created later also receive it.
     */
    public synchronized void setDataProvider(Context context, AnalyticsInitializationDataProvider provider) {
        if (provider != null) {
            // Update current provider
            mProvider = provider;

            // Pass that data to known modules
            if (mOmniture != null) {
                mOmniture.setData(context, provider);
            }
            if (mLocalytics != null) {
                mLocalytics.setData(context, provider);
            }
            if (mNielsen != null) {
                mNielsen.setData(context, provider);
            }
        } else {
            mProvider = null;
        }
    }

    /*
     * get module instances, lazily instantiated
     */

    private OmnitureAnalyticsModule getOmnitureModule(Context context) {
        // Modules created after a provider is set get its data here; ones created before get it
        // from setDataProvider, so each module sees the latest provider either way.
        if (mOmniture == null) {
            mOmniture = new OmnitureAnalyticsModule(context);

            // If we already have a data provider set, pass on the data
            if (mProvider != null) {
                mOmniture.setData(context, mProvider);
            }
        }
        return mOmniture;
    }

    private LocalyticsAnalyticsModule getLocalyticsModule(Context context) {
        if (mLocalytics == null) {
            mLocalytics = new LocalyticsAnalyticsModule(context);

            // If we already have a data provider set, pass on the data
            if (mProvider != null) {
                mLocalytics.setData(context, mProvider);
            }
        }
        return mLocalytics;
    }

    private NielsenAnalyticsModule getNielsenAnalyticsModule(Context context) {
        if (mNielsen == null) {
            mNielsen = new NielsenAnalyticsModule(context);
        }

        // If we already have a data provider set, pass on the data
        if (mProvider != null) {
            // Unlike the other modules, Nielsen is given the provider on every lookup, not only on
            // creation; its setData creates the SDK only once, so repeated calls don't rebuild it.
            mNielsen.setData(context, mProvider);
        }

        return mNielsen;
    }

    private AnalyticsModule getBothModules(Context context) {
        if (mBoth == null) {
            // Built through the getters so the pair reuses, and creates if needed, the single-type
            // modules.
            mBoth = new OmnitureLocalyticsAnalyticsModule(getOmnitureModule(context),
                    getLocalyticsModule(context));
        }
        return mBoth;
    }

    /**
     * Return the correct {@link AnalyticsModule} for the given {@link EspnAnalyticsTrackingType}
     *
     * @param type the specific type of tracking module to get
     * @return an {@link AnalyticsModule} for the given {@link EspnAnalyticsTrackingType}, or null if there's no such corresponding module
     */
    public synchronized AnalyticsModule getModuleByType(Context context, EspnAnalyticsTrackingType type) {
        // Every current constant has a case, so default is reached only by a constant added
        // without one. A null type throws from the switch.
        AnalyticsModule module;
        switch (type) {
            case OMNITURE:
                module = getOmnitureModule(context);
                break;
            case LOCALYTICS:
                module = getLocalyticsModule(context);
                break;
            case OMNITURE_LOCALYTICS:
                module = getBothModules(context);
                break;
            case NIELSEN:
                module = getNielsenAnalyticsModule(context);
                break;
            default:
                module = null;
        }
        return module;
    }
}
