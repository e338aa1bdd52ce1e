/*
 * Maps each domain history entry to a view model carrying its visit time, title, address and
 * favicon address, keeping the input order; an empty list gives an empty list.
 */
package com.mg.kode.kodebrowser.ui.model.converter;

import com.mg.kode.kodebrowser.domain.model.HistoryModel;
import com.mg.kode.kodebrowser.ui.model.HistoryViewModel;

import java.util.ArrayList;
import java.util.List;

public class HistoryViewModelConverter {

    public static List<HistoryViewModel> toViewModel(List<HistoryModel> histories) {
        List<HistoryViewModel> models = new ArrayList<>();
        for (HistoryModel history : histories) {
            models.add(new HistoryViewModel(history.getVisitedAt(), history.getTitle(), history.getUrl(), history.getFaviconUrl()));
        }
        return models;
    }
}
