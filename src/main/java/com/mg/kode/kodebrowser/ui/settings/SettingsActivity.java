/*
 * Hosts SettingsFragment, adding it only on a fresh start. After recreation the framework restores
 * the fragment already in the container, and skipping the replace keeps it instead of swapping in
 * a new one.
 */
package com.mg.kode.kodebrowser.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;

/**
 * The settings screen; the caller reloads the search engine when it returns.
 */
public class SettingsActivity extends BaseActivity {

    public static Intent getIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Uses the platform fragment manager because SettingsFragment is a platform
            // PreferenceFragment, not a support fragment.
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }
}
