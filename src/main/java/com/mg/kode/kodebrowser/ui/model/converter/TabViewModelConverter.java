/*
 * Turns stored tabs into the view models the tab screens show. Plain fields are copied one to one,
 * while the preview and the web view state are rebuilt through ImageUtils and ParcelUtils. The
 * list overload runs the single-tab conversion on each element in order and returns a new list.
 */
package com.mg.kode.kodebrowser.ui.model.converter;

import com.mg.kode.kodebrowser.data.model.Tab;
import com.mg.kode.kodebrowser.ui.model.TabViewModel;
import com.mg.kode.kodebrowser.utils.ImageUtils;
import com.mg.kode.kodebrowser.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

public class TabViewModelConverter {

    /**
     * The stored preview bytes become a bitmap and the stored state bytes a bundle again.
     */
    public static TabViewModel toViewModel(Tab tab) {
        TabViewModel model = new TabViewModel();
        model.setId(tab.getId());
        model.setTitle(tab.getTitle());
        model.setUrl(tab.getUrl());
        model.setCreatedAt(tab.getCreatedAt());
        model.setUpdatedAt(tab.getUpdatedAt());
        // Decoding happens on every call, so converting a list decodes every tab's preview and
        // state.
        model.setPreview(ImageUtils.toBitmap(tab.getPreview()));
        model.setWebViewState(ParcelUtils.toBundle(tab.getWebViewState()));
        return model;
    }

    public static List<TabViewModel> toViewModel(List<Tab> tabs) {
        List<TabViewModel> models = new ArrayList<>();
        for (Tab tab : tabs) {
            models.add(toViewModel(tab));
        }
        return models;
    }
}
