/*
 * Supplies the zone list to a sortable list screen by overriding the hooks of
 * AbstractSortListActivityController. The model fetched by ZoneListRequest is saved as JSON under
 * the preference key "ZoneList", and the section list and the hot list are both parsed back from
 * that one stored text. The server time is kept as a long under "ZoneListVersion" and read back by
 * getRequestTime, which returns 0 when nothing has been saved. Sections are built as ZoneList
 * objects, and the hot group is labelled "热门城市".
 */
package com.telbero.android.merchantapp.finance.bankcard;

import android.text.TextUtils;

import com.telbero.android.merchantapp.base.gson.GsonClient;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.ui.activity.SortListActivity;
import com.telbero.android.merchantapp.base.ui.adapter.SortListAdapter;
import com.telbero.android.merchantapp.base.ui.controller.AbstractSortListActivityController;
import com.telbero.android.merchantapp.httprequest.SortableListRequest;
import com.telbero.android.merchantapp.httprequest.ZoneListRequest;
import com.telbero.android.merchantapp.model.Sortable;
import com.telbero.android.merchantapp.model.SortableList;
import com.telbero.android.merchantapp.model.SortableListModel;
import com.telbero.android.merchantapp.model.ZoneList;
import com.telbero.android.merchantapp.model.ZoneListModel;

import java.util.List;
import java.util.Map;

public class ZoneListActivityController extends AbstractSortListActivityController {


    public ZoneListActivityController(SortListActivity activity) {
        super(activity);
    }

    @Override
    protected List<SortableList> getSectionList() {
        // The stored JSON is parsed afresh on every call. An empty or absent setting yields null,
        // not an empty list.
        String json = PreferenceUtils.getSetting("ZoneList", "");
        if (!TextUtils.isEmpty(json)) {
            return GsonClient.getGson().fromJson(json, ZoneListModel.class).getList();
        } else
            return null;
    }

    @Override
    protected List<Sortable> getHotList() {
        String json = PreferenceUtils.getSetting("ZoneList", "");
        if (!TextUtils.isEmpty(json)) {
            return GsonClient.getGson().fromJson(json, ZoneListModel.class).getHotList();
        } else
            return null;
    }

    @Override
    protected void processData(SortableListModel model) {
        // Storing the entire model keeps its sections and hot list together for the two getters; a
        // newer save replaces the older one.
        PreferenceUtils.putSetting("ZoneList", GsonClient.getGson().toJson(model));
    }

    @Override
    protected SortableListRequest createRequest() {
        return new ZoneListRequest();
    }

    @Override
    public SortListAdapter createAdapter(SortListActivity activity, Map<Integer, SortableList> listMap) {
        return new SortListAdapter(activity, listMap);
    }

    @Override
    protected SortableList createSection(List<Sortable> list) {
        // Wraps a plain list of items in a ZoneList so that the list can serve as one section.
        ZoneList zoneList = new ZoneList();
        zoneList.setList(list);
        return zoneList;
    }

    @Override
    protected void saveServerTime(long time) {
        // Written under the same key that getRequestTime reads, so a saved time is what the next
        // request reports.
        PreferenceUtils.putLongSetting("ZoneListVersion", time);
    }

    @Override
    protected long getRequestTime() {
        return PreferenceUtils.getLongSetting("ZoneListVersion", 0);
    }

    @Override
    protected String getAlphabet() {
        return "热门城市";
    }
}
