/*
 * Builds the preference screen from R.xml.preferences over the preferences file named
 * ApplicationModule.PREFERENCES_NAME, after injecting its fields and fetching AppLock. Only the
 * passcode switch has a change listener. Five entries share one click handler that dispatches on
 * the key, and the search engine entry only has its summary refreshed on each resume. Turning the
 * lock on is handed to PasscodeActivity, whose result then turns the switch on.
 */
package com.mg.kode.kodebrowser.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.mg.kode.kodebrowser.KodeApplication;
import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.data.HistoriesRepository;
import com.mg.kode.kodebrowser.di.modules.ApplicationModule;
import com.mg.kode.kodebrowser.managers.AppLock;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;
import com.mg.kode.kodebrowser.utils.Constants;
import com.mg.kode.kodebrowser.utils.FileUtils;
import com.mg.kode.kodebrowser.utils.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The preferences (kept in the app's settings file), the passcode lock, clearing the history,
 * and the entries that lead on: search engine, premium, rating, feedback and the legal pages.
 */
public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {

    private static final int REQUEST_SET_PASSCODE = 1;

    @Inject
    SharedPreferences mSharedPrefs;
    @Inject
    HistoriesRepository historiesRepository;

    private AppLock appLock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseActivity) getActivity()).getActivityComponent().inject(this);
        appLock = ((KodeApplication) getActivity().getApplication()).getApplicationComponent().getAppLock();

        // This is set before the XML is loaded so that every preference reads and writes that
        // named file rather than the default one.
        getPreferenceManager().setSharedPreferencesName(ApplicationModule.PREFERENCES_NAME);
        addPreferencesFromResource(R.xml.preferences);

        findPreference(getString(R.string.preference_key_passcode_enabled)).setOnPreferenceChangeListener(this);
        // Only these five keys get the click listener. onPreferenceClick relies on that and treats
        // any key that matches none of the first four as the terms entry.
        for (int key : new int[]{R.string.preference_key_clear_history, R.string.preference_key_feedback,
                R.string.preference_key_report_a_bug, R.string.preference_key_privacy_policy, R.string.preference_key_terms}) {
            findPreference(getString(key)).setOnPreferenceClickListener(this);
        }
    }

    @Override
    public void onResume() {
        // The summary is refreshed on every resume from the value under the search engine key, or
        // from the google string resource when nothing is stored.
        super.onResume();
        // The engine is chosen on its own screen
        findPreference(getString(R.string.preference_key_search_engine))
                .setSummary(mSharedPrefs.getString(getString(R.string.preference_key_search_engine), getString(R.string.google)));
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (key.equals(getString(R.string.preference_key_clear_history))) {
            // Clearing runs on the io scheduler and the toast on the main thread; an error is only
            // logged through Timber.
            historiesRepository.clearAllHistories()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> UIUtils.showShortToast(getActivity(), getString(R.string.history_cleared)), Timber::e);
        } else if (key.equals(getString(R.string.preference_key_feedback))) {
            FileUtils.sendFeedback(getActivity());
        } else if (key.equals(getString(R.string.preference_key_report_a_bug))) {
            FileUtils.reportABug(getActivity());
        } else if (key.equals(getString(R.string.preference_key_privacy_policy))) {
            ((BaseActivity) getActivity()).openUrl(Constants.PRIVACY_POLICY);
        } else {
            ((BaseActivity) getActivity()).openUrl(Constants.TERMS);
        }
        return true;
    }

    /**
     * Switching the lock on first asks for the passcode; the switch turns on once it is set.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A SwitchPreference passes a Boolean. Returning false keeps the switch off until a
        // passcode is saved, while switching it off removes the passcode at once and lets the
        // change persist.
        if ((Boolean) newValue) {
            startActivityForResult(PasscodeActivity.getSetPasscodeIntent(getActivity()), REQUEST_SET_PASSCODE);
            return false;
        }
        appLock.removePasscode();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as Back from the passcode screen, leaves the switch off.
        // setChecked here also writes the new value to the preferences.
        if (requestCode == REQUEST_SET_PASSCODE && resultCode == Activity.RESULT_OK) {
            ((SwitchPreference) findPreference(getString(R.string.preference_key_passcode_enabled))).setChecked(true);
        }
    }
}
