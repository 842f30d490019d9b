/*
 * Loads a sectioned list from the network, shows it through an adapter, and filters it by
 * substring. The constructor uses the activity as both callback targets and has the subclass build
 * an adapter over displayedSections. loadData builds the request through subclass hooks. On
 * success it rebuilds sections with a hot section first, copies them into displayedSections and
 * notifies the adapter. filter then rebuilds displayedSections from sections, so it always works
 * on the last successful load.
 */
package com.telbero.android.merchantapp.base.ui.controller;

import android.text.TextUtils;

import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.activity.SortListActivity;
import com.telbero.android.merchantapp.base.ui.adapter.SortListAdapter;
import com.telbero.android.merchantapp.httprequest.SortableListRequest;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.Sortable;
import com.telbero.android.merchantapp.model.SortableList;
import com.telbero.android.merchantapp.model.SortableListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractSortListActivityController {

    protected IHttpCallback httpCallback;

    private SortableListRequest request;

    protected IListViewCallback listViewCallback;

    protected SortListAdapter adapter;

    /**
     * The adapter holds this map, so it is only ever cleared and refilled in place, never
     * reassigned; replacing it would leave the adapter showing stale data.
     */
    protected Map<Integer, SortableList> displayedSections = new HashMap<>();
    /**
     * Replaced on each successful load, with keys numbered 0 to n-1 and no gaps.
     */
    protected Map<Integer, SortableList> sections = new HashMap<>();


    public AbstractSortListActivityController(SortListActivity activity) {
        this.httpCallback = activity;
        this.listViewCallback = activity;

        // Runs inside the superclass constructor, so a subclass's own field initializers have not
        // run yet when createAdapter is called.
        adapter = createAdapter(activity, displayedSections);
    }

    public abstract SortListAdapter createAdapter(SortListActivity activity, Map<Integer, SortableList> displayedSections);

    /**
     * create a section with data
     */
    protected abstract SortableList createSection(List<Sortable> items);

    /**
     * save the server time
     */
    protected abstract void saveServerTime(long serverTime);

    /**
     * Called only when the server sent both a non-empty section list and a non-empty hot list.
     */
    protected abstract void processData(SortableListModel data);

    /**
     * get sortable list item data
     * @return list of data
     */
    protected abstract List<SortableList> getSectionList();

    /**
     * get hot list items
     */
    protected abstract List<Sortable> getHotList(); // hot list

    /**
     * create a network request
     */
    protected abstract SortableListRequest createRequest();

    /**
     * get request time
     */
    protected abstract long getRequestTime();

    /**
     * get alphabet
     */
    protected abstract String getAlphabet();

    public void loadData() {

        request = createRequest();

        request.setCallback(new DataCallback<Envelope<SortableListModel>>() {
            @Override
            public void onSuccess(Envelope<SortableListModel> response) {
                // An empty envelope is reported through onEmptyError, and the displayed data is
                // left untouched.
                if (response.isEmpty()) {
                    httpCallback.onEmptyError();
                } else if (response.isSuccess()) {
                    // Success is reported with a null payload before any of the data is processed.
                    httpCallback.onSuccess(null);
                    saveServerTime(response.status.serverTime);
                    List<SortableList> sectionData = response.data.getList();
                    List<Sortable> hotList = response.data.getHotList();

                    // If either server list is missing or empty, both lists come from the subclass
                    // instead. A null fallback section list ends the load without changing what is
                    // shown.
                    if (sectionData == null || sectionData.size() == 0 || hotList == null || hotList.size() == 0) {
                        sectionData = getSectionList();
                        hotList = getHotList();
                        if (sectionData == null) {
                            return;
                        }
                    } else {
                        processData(response.data);
                    }

                    SortableList hotSection = createSection(hotList);
                    hotSection.setAlphabet(getAlphabet());
                    hotSection.setList(hotList);
                    // The hot section is inserted in place at index 0 of the returned list, so it
                    // is always keyed first.
                    sectionData.add(0, hotSection);
                    sections = new HashMap<>();
                    // Sections with no items are skipped and the keys are renumbered. For example,
                    // hot(3 items), A(0), B(2) becomes {0: hot, 1: B}.
                    int index = 0;
                    for (int i=0,count=sectionData.size(); i<count; i++) {
                        SortableList section = sectionData.get(i);
                        if (section.getList() != null && section.getList().size() > 0) {
                            sections.put(index++, section);
                        }
                    }

                    displayedSections.clear();
                    displayedSections.putAll(sections);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                httpCallback.onError(code, errorMessage);
            }
        });

        request.setTimestamp(getRequestTime());

        request.execute((LoadingDialogInterface) null);
    }

    public void cancelRequest() {
        if (request != null) {
            request.detach();
        }
    }

    public SortListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Always returns true. onEmpty fires when nothing matches, and the adapter is still notified
     * so the list empties.
     */
    public boolean filter(String key) {
        displayedSections.clear();
        Map<Integer, SortableList> filterSections = filterSections(key, sections);
        displayedSections.putAll(filterSections);

        if (displayedSections.size() == 0) {
            listViewCallback.onEmpty();
        }

        adapter.notifyDataSetChanged();

        return true;
    }

    /**
     * The key must be non-null because it is trimmed. A blank key shows the header and returns the
     * full map. Otherwise the match is a case-sensitive substring test on the trimmed key, and
     * every hit is merged into one section at key 0. For example, " Ba " matches "Bank" but not
     * "bank".
     */
    private Map<Integer, SortableList> filterSections(String key, Map<Integer, SortableList> data) {
        adapter.setHeadVisible(false); // 搜索的时候，默认不显示头部

        if (TextUtils.isEmpty(key.trim())) {
            adapter.setHeadVisible(true);
            return data;
        }

        Map<Integer, SortableList> filterSections = new HashMap<>();
        if (data == null || data.size() == 0) {
            return filterSections;
        }

        List<Sortable> zones = new ArrayList<>();
        key = key.trim();
        for (Integer i : data.keySet()) {
            List<Sortable> sortables = data.get(i).getList();
            for (Sortable sortable : sortables) {
                if (sortable.getName() != null && sortable.getName().contains(key)) {
                    zones.add(sortable);
                }
            }
        }

        if (zones.size() > 0) {
            filterSections.put(0, createSection(zones));
        }

        return filterSections;
    }


}
