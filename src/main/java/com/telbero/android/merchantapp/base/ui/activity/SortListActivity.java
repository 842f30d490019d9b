/*
 * Shows a searchable, sectioned list whose adapter, loading and filtering belong to a controller
 * chosen by the TYPE extra. onCreate builds the controller before setupViews, because that step
 * hands the controller's adapter to the list and passes the swipe layout to
 * RefreshUtils.refreshDelayed. Each IHttpCallback method stops the refresh spinner, and the two
 * empty cases also set the empty view's text. Tapping an item posts a CellValueResultEvent with
 * the item's id and name, tagged with the caller's TAG and KEY, then finishes.
 */
package com.telbero.android.merchantapp.base.ui.activity;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.base.tools.swiprefresh.RefreshUtils;
import com.telbero.android.merchantapp.base.ui.controller.AbstractSortListActivityController;
import com.telbero.android.merchantapp.base.ui.controller.IHttpCallback;
import com.telbero.android.merchantapp.base.ui.controller.IListViewCallback;
import com.telbero.android.merchantapp.base.ui.controller.SortListControllerFactory;
import com.telbero.android.merchantapp.base.ui.view.pinneheader.PinnedHeaderListView;
import com.telbero.android.merchantapp.event.CellValueResultEvent;
import com.telbero.android.merchantapp.model.Sortable;

import org.greenrobot.eventbus.EventBus;

/**
 * 可搜索的分组列表，选中的项通过事件返回
 *
 */
public class SortListActivity extends BaseActivity implements
        SearchView.OnQueryTextListener,
        SwipeRefreshLayout.OnRefreshListener,
        IHttpCallback, IListViewCallback {

    /**
     * Sent as the result type in the item-click event, so receivers can tell it from
     * ImageViewActivity's PHOTO_RESULT.
     */
    public static final int SORT_RESULT = 0X68;                          //返回值
    public static final String TAG = "tag";
    public static final String VALUE = "value";                          //传过来的 value
    public static final String KEY = "key";                              //传过来的 key
    public static final String NAME = "name";
    public static final String TITLE = "title";                          //传过来的标题
    public static final String TYPE = "type";

    private AbstractSortListActivityController controller;

    private Toolbar tbSearch;

    private SwipeRefreshLayout srlSort;
    private PinnedHeaderListView lvSort;

    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sortlistview);
        String type = getIntent().getStringExtra(TYPE);

        // The controller comes first because setupViews reads its adapter. The views are found
        // before they are set up or given listeners.
        initController(type);
        findViews();
        setupViews();
        setupListeners();
    }

    /**
     * Setup is done in the Bundle overload of onCreate, so the no-argument base hooks stay empty.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onPostCreate() {

    }

    @Override
    public void whenDestroy() {
        // Cancels whatever load the controller has in flight when the screen goes away.
        controller.cancelRequest();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_view, menu);
        MenuItem searchItem = menu.findItem(R.id.app_bar_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = null;

        // A missing menu item or action view skips the search wiring, and the menu still shows.
        if (searchItem != null) {
            searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(this);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView itself. Filtering already
        // happens as the user types.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every text change re-filters through the controller, which also decides the return
        // value.
        return controller.filter(newText);
    }

    @Override
    public void onRefresh() {
        controller.loadData();
    }

    @Override
    public void onEmptyError() {
        srlSort.setRefreshing(false);
        tvEmpty.setText(R.string.http_error_empty_message);
        // tvEmpty is shown in place of the list while the adapter has no items.
        lvSort.setEmptyView(tvEmpty);
    }

    @Override
    public void onEmpty() {
        srlSort.setRefreshing(false);
        tvEmpty.setText(R.string.http_no_data_message);
        lvSort.setEmptyView(tvEmpty);
    }

    @Override
    public void onError(int errno, String errString) {
        srlSort.setRefreshing(false);
        ToastUtils.showToastMessage(errString);
    }

    @Override
    public void onSuccess(Object data) {
        srlSort.setRefreshing(false);
    }

    private void initController(String type) {
        controller = SortListControllerFactory.create(this, type);
    }

    private void findViews() {
        tbSearch = (Toolbar) findViewById(R.id.tb_search);

        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        srlSort = (SwipeRefreshLayout) findViewById(R.id.srl_sort);
        lvSort = (PinnedHeaderListView) findViewById(R.id.lv_sort);
    }

    private void setupListeners() {

        srlSort.setOnRefreshListener(this);

        lvSort.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                // The controller's adapter must hold Sortable items, or this cast throws on click.
                Sortable sortable = (Sortable) controller.getAdapter().getItem(section, position);

                String name = sortable.getName();
                // The item's id becomes the string value, and its name travels as the display
                // text.
                String value = String.valueOf(sortable.getId());
                String key = getIntent().getStringExtra(SortListActivity.KEY);
                String tag = getIntent().getStringExtra(SortListActivity.TAG);

                // Receivers match the result to their field by the tag and key the caller passed
                // in.
                EventBus.getDefault().post(new CellValueResultEvent(tag, key, value, name, SORT_RESULT));

                finish();
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {

            }
        });

    }

    private void setupViews() {
        setSupportActionBar(tbSearch);

        // Shows the up arrow through a set icon while the default home icon is hidden.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setIcon(R.drawable.ic_arrow_back_24dp);
        setTitle(getIntent().getStringExtra(SortListActivity.TITLE));

        lvSort.setAdapter(controller.getAdapter());

        // Starts the first load through RefreshUtils, with this activity as the refresh listener.
        RefreshUtils.refreshDelayed(srlSort, this);
    }

}
