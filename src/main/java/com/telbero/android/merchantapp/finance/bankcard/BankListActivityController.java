/*
 * Supplies the bank list to a sortable list screen by overriding the hooks of
 * AbstractSortListActivityController. The model fetched by BankListRequest is saved as JSON under
 * the preference key "BankList", and both the section list and the hot list are parsed back from
 * that same stored text. The server time is kept as a long under "BankListVersion" and read back
 * by getRequestTime, which returns 0 when nothing is stored. Sections are built as BankList
 * objects, and the hot group is labelled "热门银行".
 */
package com.telbero.android.merchantapp.finance.bankcard;

import android.text.TextUtils;

import com.telbero.android.merchantapp.base.gson.GsonClient;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.ui.activity.SortListActivity;
import com.telbero.android.merchantapp.base.ui.adapter.SortListAdapter;
import com.telbero.android.merchantapp.base.ui.controller.AbstractSortListActivityController;
import com.telbero.android.merchantapp.httprequest.BankListRequest;
import com.telbero.android.merchantapp.httprequest.SortableListRequest;
import com.telbero.android.merchantapp.model.BankList;
import com.telbero.android.merchantapp.model.BankListModel;
import com.telbero.android.merchantapp.model.Sortable;
import com.telbero.android.merchantapp.model.SortableList;
import com.telbero.android.merchantapp.model.SortableListModel;

import java.util.List;
import java.util.Map;

public class BankListActivityController extends AbstractSortListActivityController {


    public BankListActivityController(SortListActivity activity) {
        super(activity);
    }

    @Override
    protected List<SortableList> getSectionList() {
        // Each call parses the stored JSON again. When nothing is stored, the result is null
        // rather than an empty list.
        String json = PreferenceUtils.getSetting("BankList", "");
        if (!TextUtils.isEmpty(json)) {
            return GsonClient.getGson().fromJson(json, BankListModel.class).getList();
        } else
            return null;
    }

    @Override
    protected List<Sortable> getHotList() {
        String json = PreferenceUtils.getSetting("BankList", "");
        if (!TextUtils.isEmpty(json)) {
            return GsonClient.getGson().fromJson(json, BankListModel.class).getHotList();
        } else
            return null;
    }

    @Override
    protected void processData(SortableListModel model) {
        // The whole model is stored, so the sections and the hot list above both come from it;
        // each save overwrites the previous copy.
        PreferenceUtils.putSetting("BankList", GsonClient.getGson().toJson(model));
    }

    @Override
    protected SortableListRequest createRequest() {
        return new BankListRequest();
    }

    @Override
    public SortListAdapter createAdapter(SortListActivity activity, Map<Integer, SortableList> listMap) {
        return new SortListAdapter(activity, listMap);
    }

    @Override
    protected SortableList createSection(List<Sortable> list) {
        // Wraps a plain list of items in a BankList so that the list can serve as one section.
        BankList bankList = new BankList();
        bankList.setList(list);
        return bankList;
    }

    @Override
    protected void saveServerTime(long time) {
        // Pairs with getRequestTime below, which reads the same key back.
        PreferenceUtils.putLongSetting("BankListVersion", time);
    }

    @Override
    protected long getRequestTime() {
        return PreferenceUtils.getLongSetting("BankListVersion", 0);
    }

    @Override
    protected String getAlphabet() {
        return "热门银行";
    }
}
