package com.mg.kode.kodebrowser.ui.home.quick_launch;

import android.os.Bundle;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;
import com.mg.kode.kodebrowser.utils.Constants;

/**
 * Offers the VPN app when it is not installed: install it from the store, or go back.
 */
public class VpnhubActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_vpnhub;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Install opens the store address and closes this screen, so going back returns to where
        // the offer came from. Either button closes the screen.
        findViewById(R.id.tv_install_now).setOnClickListener(v -> {
            openUrl(Constants.URL_VPNHUB);
            finish();
        });
        findViewById(R.id.tv_not_interested_vpnhub).setOnClickListener(v -> finish());
    }
}
