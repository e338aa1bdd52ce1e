package com.mg.kode.kodebrowser.ui.launch;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;
import com.mg.kode.kodebrowser.utils.Constants;

/**
 * Shown instead of the app when this version may no longer run: the only way on is the update in
 * the store.
 */
public class ForceUpdateActivity extends BaseActivity {

    /**
     * The title and text come from the layout as they are; nothing here changes them.
     */
    @BindView(R.id.tv_update_your_app_title)
    TextView tvUpdateTitle;

    @BindView(R.id.tv_update_text)
    TextView tvUpdateText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_force_update;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tv_force_update)
    void onUpdateClick() {
        // The update button opens the same store address that the rate screen uses.
        openUrl(Constants.URL_KODE);
    }
}
