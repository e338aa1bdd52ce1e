/*
 * Works in two modes chosen by an intent extra. When unlocking, each entry is hashed with
 * CryptUtils.getSHA and checked by AppLock. When setting, the entry must be typed twice before its
 * hash is stored and RESULT_OK is returned. Every entry must be exactly four characters. After an
 * unlock, the screen starts the intent AppLock kept, may show the launch interstitial depending on
 * remote config, and closes.
 */
package com.mg.kode.kodebrowser.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.interstitialads.InterstitialAdHolder;
import com.mg.kode.kodebrowser.interstitialads.KodeInterstitialAdHolder;
import com.mg.kode.kodebrowser.managers.AppLock;
import com.mg.kode.kodebrowser.managers.RemoteConfigManager;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;
import com.mg.kode.kodebrowser.utils.CryptUtils;

import javax.inject.Inject;

/**
 * The lock screen: the right passcode unlocks the app and opens the screen that waited for it.
 * Started to set a passcode, it asks for one twice and stores it.
 */
public class PasscodeActivity extends BaseActivity {

    public static final int PASSCODE_LENGTH = 4;

    private static final String EXTRA_SET_PASSCODE = "EXTRA_SET_PASSCODE";

    /**
     * True while this screen is in front, so the other screens neither start it again nor start
     * what it holds back.
     */
    public static boolean active;

    @Inject
    KodeInterstitialAdHolder interstitialAdHolder;

    private AppLock appLock;
    private boolean settingPasscode;
    /**
     * Holds the first entry while setting a passcode; it is null before that entry and again after
     * a mismatch.
     */
    private String firstEntry;
    private TextView title;
    private EditText passcodeField;

    public static Intent getSetPasscodeIntent(Context context) {
        return new Intent(context, PasscodeActivity.class).putExtra(EXTRA_SET_PASSCODE, true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_passcode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        appLock = ((KodeApplication) getApplication()).getApplicationComponent().getAppLock();
        settingPasscode = getIntent().getBooleanExtra(EXTRA_SET_PASSCODE, false);
        title = findViewById(R.id.tv_passcode_title);
        passcodeField = findViewById(R.id.et_passcode);
        title.setText(settingPasscode ? R.string.passcode_choose : R.string.passcode_enter);
        findViewById(R.id.tv_passcode_ok).setOnClickListener(v -> onPasscodeEntered(passcodeField.getText().toString()));
    }

    @Override
    protected void onResume() {
        // The flag is raised before the base onResume and dropped after the base onPause, so it
        // also covers the work done in the base class.
        active = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    private void onPasscodeEntered(String passcode) {
        // The field is cleared first, so every tap leaves it empty whatever the outcome; the typed
        // text has already been passed in as the argument.
        passcodeField.setText(null);
        if (passcode.length() != PASSCODE_LENGTH) {
            passcodeField.setError(getString(R.string.passcode_length));
        } else if (!settingPasscode) {
            unlock(passcode);
        } else if (firstEntry == null) {
            // Example of setting: 1234 is kept here and confirmation is asked for; a second 1234
            // saves the hash and returns RESULT_OK, while 4321 instead resets to the first step
            // with a mismatch error.
            firstEntry = passcode;
            title.setText(R.string.passcode_confirm);
        } else if (firstEntry.equals(passcode)) {
            appLock.setPasscode(CryptUtils.getSHA(passcode));
            setResult(RESULT_OK);
            finish();
        } else {
            firstEntry = null;
            title.setText(R.string.passcode_choose);
            passcodeField.setError(getString(R.string.passcode_mismatch));
        }
    }

    private void unlock(String passcode) {
        if (!appLock.checkPasscode(CryptUtils.getSHA(passcode))) {
            passcodeField.setError(getString(R.string.passcode_wrong));
            return;
        }
        // This is the intent AppLock kept for after unlocking; nothing is started when it is null,
        // and this screen closes either way.
        Intent finishedIntent = appLock.getFinishedIntent();
        if (finishedIntent != null) {
            startActivity(finishedIntent);
        }
        // The foreground interstitial waits while the app is locked
        if (RemoteConfigManager.getInstance().getForegroundInterstitialOption()) {
            interstitialAdHolder.show(InterstitialAdHolder.InterstitialPlace.LAUNCH);
        }
        finish();
    }

    /**
     * Back leaves a locked app instead of showing what the lock hides.
     */
    @Override
    public void onBackPressed() {
        // While setting a passcode, Back closes this screen without a result, so the settings
        // switch stays off. When locked, the task goes to the background instead, and the lock
        // screen is still on top on return.
        if (settingPasscode) {
            super.onBackPressed();
        } else {
            moveTaskToBack(true);
        }
    }
}
