/*
 * Hosts an in-app browser screen on top of a base browser activity. It adds a toolbar whose title
 * follows the loaded page and a black status bar on Lollipop and later, and it adds an appsrc URL
 * parameter unless the launching intent turns that off. Most helper callbacks are empty or return
 * fixed values. The ones with an effect open another instance of this activity for a URL and
 * optional ad key, play a video in the app's player, report premium status, and close the screen
 * through finish, which also runs the exit animation.
 */
package com.solrotix.fantasy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrotix.adsdk.AdView;
import com.solrotix.fantasy.lm.BuildConfig;
import com.solrotix.fantasy.lm.R;
import com.solrotix.fantasy.util.Maps;
import com.solrotix.fantasy.util.NavigationUtil;
import com.solrotix.fantasy.util.actionbarhelper.ActionBarHelper;
import com.solrotix.fantasy.video.FantasyLMVideoPlayer;
import com.solrotix.onboarding.espnonboarding.EspnUserManager;
import com.solrotix.web.BrowserWebView;
import com.solrotix.web.EspnWebBrowserActivity;
import com.solrotix.web.JavascriptMethod;
import com.solrotix.web.WebViewHelper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

public class WebBrowserActivity extends EspnWebBrowserActivity implements WebViewHelper {

    public static final String IS_FROM_LOGIN = "is_from_login";

    public static final String IS_AD_VIEW = "is_ad_view";
    /**
     * Boolean intent extra read by getAdditionalParamsForUrl; when it is absent the value counts
     * as true, so the parameter is appended by default.
     */
    public static final String APPEND_APPSRC_PARAM = "append_appsrc";

    /**
     * Looked up in onCreate and read by setLoadingAnimationVisibility for the current URL and page
     * title.
     */
    private WebView mBrowserWebView;

    private Toolbar mToolbar;

    private TextView mToolbarTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity never sets a layout itself, so the toolbar and web view lookups below
        // depend on the views the base class's onCreate provides.
        super.onCreate(savedInstanceState);
        mToolbar = (Toolbar) findViewById(R.id.web_browser_toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar.setVisibility(View.VISIBLE);
        mBrowserWebView = (BrowserWebView) findViewById(R.id.espn_browser_web_view);

        setSupportActionBar(mToolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The page title is shown in the toolbar's own TextView while the action bar's
            // built-in title stays disabled; it starts empty until a page loads.
            mToolbarTitle.setText("");
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    protected ActionBarHelper createActionBarHelper() {
        return new ActionBarHelper(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected Map<String, String> getAdditionalParamsForUrl(String url) {
        // getBooleanExtra falls back to true, so appsrc=cbb is added unless the intent explicitly
        // passes false; in that case null is returned.
        if (getIntent().getBooleanExtra(APPEND_APPSRC_PARAM, true)) {
            Map<String, String> parameters = Maps.newMap();
            parameters.put("appsrc", "cbb");
            return parameters;
        }
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after the base class has finished the activity.
        NavigationUtil.finishWithAnimation(this);
    }

    @Override
    public void loadMiniBrowswerWithURLAndAd(String url, String adKey) {

        // Starts a fresh instance of this same activity instead of reusing the current one; the ad
        // key extra is only set when adKey is non-null.
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("browser_url", url);
        if (adKey != null) {
            intent.putExtra("browser_dbl_clk_key", adKey);
        }
        NavigationUtil.startActivityWithDefaultAnimation(this, intent);
    }

    @Override
    protected void trackShare(Intent sharingIntent) {
        // Not tracking
    }

    @Override
    public String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public boolean useAboutBlankOnPause() {
        // Tells the base class to use about:blank on pause; setLoadingAnimationVisibility skips
        // title updates for that URL.
        return true;
    }

    @Override
    protected String processOpenNativeUrl(String url) {
        return url;
    }

    @Override
    protected String processShareUrl(String url) {
        return url;
    }

    @Override
    public void setLoadingAnimationVisibility(boolean isVisible) {
        super.setLoadingAnimationVisibility(isVisible);

        // The toolbar title is refreshed on every loading-state change, but only for a real page:
        // an empty URL or about:blank leaves the previous title in place.
        if (mBrowserWebView != null && !TextUtils.isEmpty(mBrowserWebView.getUrl()) && !mBrowserWebView.getUrl().equals("about:blank")) {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                mToolbarTitle.setText(mBrowserWebView.getTitle());
                ab.setDisplayShowTitleEnabled(false);
            }
        }
    }

    @Override
    protected void loadAd() {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void setBackEnabled(boolean isBackEnabled) {

    }

    @Override
    public void setForwardEnabled(boolean isForwardEnabled) {

    }

    @Override
    public void setSharePageInfo(String pageTitle) {

    }

    @Override
    public void closeBrowser() {
        finish();
    }

    @Override
    public boolean isInsider() {
        // Premium status is read from the shared user manager on every call, so it follows the
        // current login.
        return EspnUserManager.getInstance().isPremiumUser();
    }


    @Override
    public void openSettings() {

    }

    @Override
    public void openSignIn() {

    }

    @Override
    public void showBrowser(String browserText) {

    }

    @Override
    public void JSONMessage(String jsonString, ObjectNode jsonBodyObject, JavascriptMethod headerObject) {
    }

    @Override
    public void updateEvent(ObjectNode jsonBodyObject) {

    }

    @Override
    public void shouldTrackAnalyticsEvent(String pageName, String url, String appSrc, String action) {

    }

    @Override
    public void fetchFavorites(String callbackMethod) {

    }

    @Override
    public void openVideoAtUrl(String url) {
    }

    @Override
    public void onAdLoaded(AdView adView) {
    }

    @Override
    public void onAdCompleted() {
    }

    @Override
    public boolean shouldOverrideVideoOpening(String url) {
        return false;
    }

    @Override
    public boolean shouldOverrideBrowserOpening(String url) {
        return false;
    }

    @Override
    public void openBrowserWithUrl(String url) {
    }

    @Override
    public void startVideo(String videoUrl) {
        // The URL string is parsed into a Uri, and playback starts at once in the app's player,
        // tied to this activity.
        FantasyLMVideoPlayer.newPlayer(this)
                .setContentUri(Uri.parse(videoUrl))
                .play();
    }

    @Override
    public void onLoginStatusChanged(boolean isLoggedIn) {

    }

}
