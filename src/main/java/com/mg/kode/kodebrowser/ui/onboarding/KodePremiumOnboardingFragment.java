/*
 * Shows the premium offer as the second onboarding page and passes its two buttons to the host,
 * which has to be OnboardingActivity because both handlers cast to it. One button ends onboarding
 * in the browser; the other ends it with the store opened on top.
 */
package com.mg.kode.kodebrowser.ui.onboarding;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.base.BaseFragment;

/**
 * The onboarding's last page: the premium offer with its free week, which the store sells.
 */
public class KodePremiumOnboardingFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kode_premium_onboarding, container, false);
        // ButterKnife wires the two click handlers below to this view, and the returned unbinder
        // is handed to the base fragment.
        setUnBinder(ButterKnife.bind(this, view));
        return view;
    }

    @OnClick(R.id.tv_not_interested_vpnhub)
    void onNotInterestedClick() {
        ((OnboardingActivity) getActivity()).finishOnboarding();
    }

    @OnClick(R.id.tv_install_now)
    void onStartFreeWeekClick() {
        ((OnboardingActivity) getActivity()).finishOnboardingInStore();
    }
}
