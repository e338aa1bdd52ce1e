/*
 * Shows the browsing history through HistoryAdapter and a presenter that loads, deletes and clears
 * entries. Row actions come back as the View callbacks: open and open-in-new-tab finish the
 * activity with the chosen entry. Quick launch goes to the presenter, and delete goes to the
 * presenter and also drops the row at once.
 */
package com.mg.kode.kodebrowser.ui.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mg.kode.kodebrowser.R;
import com.mg.kode.kodebrowser.ui.base.BaseActivity;
import com.mg.kode.kodebrowser.ui.model.HistoryViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The visited pages, newest first. Opening one returns it to the tabs screen under "history":
 * result 1 loads it in the current tab, result 2 in a new tab.
 */
public class HistoryActivity extends BaseActivity implements HistoryContract.View {

    /**
     * Both codes differ from RESULT_OK (-1) and RESULT_CANCELED (0), so a back press, which gives
     * 0, can be told apart from a choice.
     */
    private static final int RESULT_OPEN_URL = 1;
    private static final int RESULT_OPEN_URL_IN_NEW_TAB = 2;
    private static final String EXTRA_HISTORY = "history";

    @Inject
    HistoryPresenter mPresenter;

    private HistoryAdapter adapter;

    public static Intent getIntent(Context context) {
        return new Intent(context, HistoryActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first because the clear button and the attach below both use mPresenter.
        getActivityComponent().inject(this);

        adapter = new HistoryAdapter(getSupportFragmentManager(), this);
        RecyclerView historyList = findViewById(R.id.rv_history);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setAdapter(adapter);
        findViewById(R.id.button_clear_all).setOnClickListener(v -> {
            mPresenter.clearAllHistories();
            // The list is emptied locally at once instead of being reloaded from the presenter.
            adapter.setItems(new ArrayList<>());
        });

        // Attach must come before getAllHistories so the loaded list can reach
        // showAllHistoriesInView.
        mPresenter.onAttach(this);
        mPresenter.getAllHistories();
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void showAllHistoriesInView(List<HistoryViewModel> histories) {
        adapter.setItems(histories);
    }

    @Override
    public void onOpenUrl(HistoryViewModel history) {
        finishWith(RESULT_OPEN_URL, history);
    }

    @Override
    public void onOpenUrlInNewTab(HistoryViewModel history) {
        finishWith(RESULT_OPEN_URL_IN_NEW_TAB, history);
    }

    @Override
    public void onAddToQuickLaunch(HistoryViewModel history) {
        mPresenter.saveToQuickLaunch(history.getTitle(), history.getUrl());
    }

    @Override
    public void onDeleteFromHistory(int position, HistoryViewModel history) {
        // The stored entry is identified by its visit time, and the row by its position in the
        // adapter.
        mPresenter.deleteHistory(history.getVisitedAt());
        adapter.removeItem(position);
    }

    private void finishWith(int resultCode, HistoryViewModel history) {
        // setResult must come before finish for the caller to receive the code and the extra.
        setResult(resultCode, new Intent().putExtra(EXTRA_HISTORY, history));
        finish();
    }
}
