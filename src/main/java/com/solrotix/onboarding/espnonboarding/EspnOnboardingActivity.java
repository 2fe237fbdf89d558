/*
 * Shows the onboarding start screen, where the user picks sign in, get started or the later text,
 * styled by the helper that EspnOnboarding holds. onCreate reads the intent extras, wires the
 * buttons, fills the views from the helper and registers a local receiver for the close-onboarding
 * broadcast, which onDestroy unregisters. Clicks go to EspnUserManager or to the helper. When the
 * close broadcast arrives or a login result succeeds, launchStartingIntent works out whether this
 * SWID is logging in for the first time and asks the helper to start the landing screen.
 */
package com.solrotix.onboarding.espnonboarding;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;

/**
 * EspnOnBoardingActivity will handle registration of new user to ESPN system.
 * You can override color, background, logo text and button text, locale and CSS.
 */


@SuppressWarnings("unused")
public class EspnOnboardingActivity extends Activity implements View.OnClickListener {

    public static final String KEY_USE_DID = "onboarding_use_did";

    /**
     * Boolean intent extra, read in onCreate and passed on to the helper's onGetStartedClicked.
     */
    public static final String KEY_USE_APPCOMPAT = "onboarding_use_appcompat";
    public static final String PAGE_NAME = "Start Screen";


    /**
     * Boolean intent extra; when true, the helper's onStartLandingIntent skips the
     * START_LANDING_INTENT broadcast and only finishes this activity.
     */
    public static final String GO_TO_LAST_SCREEN = "go_to_last_screen";

    private Button mRegisterButton;
    private Button mLoginButton;
    private boolean mUseSupport = false;

    private ImageView mBackground;
    private ImageView mLogoImage;

    private boolean goToLastScreen = false;

    private AbstractOnboardingHelper mHelper;

    /**
     * Listen for other onboarding screens that are asking for screen to be given the green light to close out.
     */

    BroadcastReceiver mCloseOnboardingReceiver = new BroadcastReceiver() {
        // Fired by AbstractOnboardingHelper.onLogin after a sign in or a registration completes.
        @Override
        public void onReceive(Context context, Intent intent) {
            // launchStartingIntent dereferences the helper, so it is skipped when the helper is
            // null, but the screen still closes.
            if (mHelper != null) {
                launchStartingIntent();
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        mUseSupport = getIntent().getBooleanExtra(KEY_USE_APPCOMPAT, false);
        goToLastScreen = getIntent().getBooleanExtra(GO_TO_LAST_SCREEN, false);

        setContentView(R.layout.onboarding);

        // EspnOnboarding.initialize must have run first, because getInstance() returns null until
        // then and is dereferenced here.
        mHelper = EspnOnboarding.getInstance().getListener();

        // Needs setContentView to have run so the buttons exist. It also shows or hides the later
        // text according to shouldUseLaterText.
        EspnOnboardingUtil.setupButtons(getWindow().getDecorView(), this);

        // default background as solid color
        mBackground = (ImageView) findViewById(R.id.did_background);

        // default logo image
        mLogoImage = (ImageView) findViewById(R.id.logo);

        // default register button
        mRegisterButton = (Button) findViewById(R.id.btn_get_started);

        // default login button
        mLoginButton = (Button) findViewById(R.id.btn_signin);

        mLogoImage.setVisibility(View.VISIBLE);
        // update screen with helper's dynamic view values
        setupActivityFromHelper();

        // Stays registered until onDestroy, so the close broadcast is handled even while the
        // screen is paused or stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCloseOnboardingReceiver, new IntentFilter(AbstractOnboardingHelper.CLOSE_ONBOARDING_ACTION));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mHelper != null) {
            mHelper.onTrackPage(PAGE_NAME);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHelper != null) {
            mHelper.onActivityResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHelper != null) {
            mHelper.onActivityPause(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repopulate views from the helper
        setupActivityFromHelper();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            mHelper.onActivityDestroy(this);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseOnboardingReceiver);
    }

    /**
     * Will populate onboarding view with getters from listener implementation
     */
    private void setupActivityFromHelper() {
        if (mHelper != null) {
            // use the first welcome photo as background if it exists
            List<WelcomeImagePhoto> backgrounds = mHelper.getWelcomeImagePhotos();

            // Background choice: a non-empty photo list shows its first image; otherwise a
            // non-zero color resource is used; with an empty list and color 0 the view is hidden.
            // A non-zero color is then applied below even when a photo is shown.
            if (backgrounds != null && backgrounds.size() > 0) {
                mBackground.setImageResource(backgrounds.get(0).getImageResource());
            } else {

                if (mHelper.getColorResource() != 0) {
                    mBackground.setBackgroundColor(getResources().getColor(mHelper.getColorResource()));
                } else {
                    mBackground.setVisibility(View.GONE);
                }
            }

            if (mHelper.getColorResource() != 0) {
                mBackground.setBackgroundColor(getResources().getColor(mHelper.getColorResource()));
            }

            // A value of 0 keeps the logo from the layout.
            if (mHelper.getLogoResource() != 0 && mLogoImage != null) {
                mLogoImage.setImageResource(mHelper.getLogoResource());
            }

            String buttonText = mHelper.getRegisterButtonText();
            // Empty or null text keeps the label from the layout; the same holds for the login
            // button.
            if (!TextUtils.isEmpty(buttonText) && mRegisterButton != null) {
                mRegisterButton.setText(buttonText);
            }

            buttonText = mHelper.getLoginButtonText();
            if (!TextUtils.isEmpty(buttonText) && mLoginButton != null) {
                mLoginButton.setText(buttonText);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // These ids are the same views setupButtons gave this listener.
        if (id == R.id.tv_start_trial) {
            launchTrial();
        } else if (id == R.id.btn_signin) {
            handleSignInBtnClick();
        } else if (id == R.id.btn_get_started) {
            handleGetStartedClicked();
        }

    }

    /**
     * Uses the two-argument overload, so the landing broadcast is always sent with first-login
     * false, and the pass-onboarding flag is stored.
     */
    private void launchTrial() {
        mHelper.onStartLandingIntent(this, false);
        EspnUserManager.getInstance(this).setPassOnboarding(true);
        finish();
    }

    protected void handleSignInBtnClick() {
        EspnUserManager.getInstance(this).signIn();
    }

    protected void handleRegisterBtnClick() {
        EspnUserManager.getInstance(this).register();
    }

    protected void handleGetStartedClicked() {
        mHelper.onGetStartedClicked(this, mUseSupport);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two request codes defined in EspnOnboarding are handled; any other code does
        // nothing.
        switch (requestCode) {
            case EspnOnboarding.LOGIN_REQUEST_CODE:
                handleLoginCallback(resultCode, data);
                break;
            case EspnOnboarding.REGISTER_REQUEST_CODE:
                handleRegisterCallback(resultCode);
                break;
        }
    }

    protected void handleLoginCallback(int resultCode, Intent data) {

        // Any result other than ACTION_SUCCESS leaves the screen open.
        if (resultCode == EspnOnboarding.ACTION_SUCCESS) {
            launchStartingIntent();
            setResult(3);
            finish();
        }
    }

    protected void handleRegisterCallback(int resultCode) {
        if (resultCode == EspnOnboarding.ACTION_SUCCESS) {

            if (mHelper != null) {
                // Registration always reports a first login, and the SWID is not recorded in the
                // has-logged-in list.
                mHelper.onStartLandingIntent(this, true);
            }
            finish();
        }
    }

    /**
     * Has the helper start the landing intent, flagging whether this is the logged in user's first login.
     */

    private void launchStartingIntent() {
        // First login means logged in and this SWID not yet recorded. The SWID is then added, so a
        // second login with the same SWID takes the else branch and passes false.
        if (EspnUserManager.getInstance().isLoggedIn() && !EspnUserManager.getInstance(this).hasLoggedIn(EspnUserManager.getInstance(this).getEspnCredentialSwid())) {
            EspnUserManager.getInstance(this).addHasLoggedInUser(EspnUserManager.getInstance(this).getEspnCredentialSwid());
            mHelper.onStartLandingIntent(this, true, goToLastScreen);
        } else {
            mHelper.onStartLandingIntent(this, false, goToLastScreen);
        }
    }
}
