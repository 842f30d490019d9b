/*
 * Lets a signed-in user pick the merchant to work under, from a list grouped by city. A refresh
 * loads the list through MerchantListRequest into cityMerchants. That list is copied into
 * searchResultCityMerchants, which the adapter reads, and typing in the search view refilters that
 * same list through SearchUtils. Tapping a merchant stores it on the login user, posts the
 * selection events and closes the screen; the toolbar menu logs out instead.
 */
package com.telbero.android.merchantapp.chosemerchant;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.swiprefresh.RefreshUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.base.ui.view.pinneheader.PinnedHeaderListView;
import com.telbero.android.merchantapp.event.ChoseMerchantEvent;
import com.telbero.android.merchantapp.event.ChoseMerchantEventNew;
import com.telbero.android.merchantapp.httprequest.MerchantListRequest;
import com.telbero.android.merchantapp.main.MainActivity;
import com.telbero.android.merchantapp.model.CityMerchant;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.Merchant;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.user.login.LoginNewActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Setup is split across base-class hooks: setToolbar sets the layout and binds views, onPostCreate
 * wires the list, and whenDestroy detaches the running request.
 */
public class ChoseMerchantActivity extends BaseActivity implements SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.lvSearch)
    PinnedHeaderListView lvSearch;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.srlMerchant)
    SwipeRefreshLayout srlMerchant;
    @BindView(R.id.empty)
    TextView empty;
    @BindView(R.id.swipe_refresh_layout_empty_view)
    SwipeRefreshLayout swipeRefreshLayoutEmptyView;

    /**
     * Full list from the last non-empty load; null until one arrives. Searches always filter this
     * list, never the shown one.
     */
    private ArrayList<CityMerchant> cityMerchants;

    /**
     * The same instance is handed to the adapter, so it is only cleared and refilled, never
     * reassigned; a new list would leave the adapter showing the old one.
     */
    private ArrayList<CityMerchant> searchResultCityMerchants;
    private CityMerchantAdapter cityMerchantAdapter;
    private MerchantListRequest merchantListRequest;

    @Override
    public void onCreate() {
        handIntent(getIntent());
    }

    @Override
    protected void setToolbar() {
        setContentView(R.layout.activity_chose_merchant);
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.drawable.ic_warning_vector);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setTitle("选择门店");
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            menu.clear();
            MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, "退出");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                User.logout();
                startActivity(new Intent(ChoseMerchantActivity.this, LoginNewActivity.class));
                finish();
                return false;
            }
        });
    }

    /**
     * Uses views bound in setToolbar, so that hook must have run first.
     */
    @Override
    public void onPostCreate() {
        srlMerchant.setOnRefreshListener(this);
        RefreshUtils.refreshDelayed(srlMerchant, this);

        searchResultCityMerchants = new ArrayList<>();
        cityMerchantAdapter = new CityMerchantAdapter(this, searchResultCityMerchants);
        lvSearch.setAdapter(cityMerchantAdapter);
        lvSearch.setEmptyView(swipeRefreshLayoutEmptyView);
        lvSearch.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                // Section picks the city and position the merchant within it, resolved against the
                // list currently shown, so a filtered view still yields the right merchant.
                Merchant merchant = cityMerchantAdapter.getItem(section, position);
                User user = User.getLoginUser();
                // Requires a signed-in user. Only the first pick, when the user has no merchant
                // yet, opens MainActivity; later picks only finish this screen.
                if (!user.hasChoseMerchant()) {
                    startActivity(new Intent(ChoseMerchantActivity.this, MainActivity.class));
                }
                user.choseMerchant = merchant;
                user.setZoneId(merchant.getZoneId());
                // Saved before the events are posted, so the stored user already holds the new
                // merchant when subscribers run.
                user.saveUser();

                EventBus.getDefault().post(new ChoseMerchantEvent());
                // The sticky event stays on the bus, so a subscriber that registers after this
                // screen closes still receives it.
                EventBus.getDefault().postSticky(new ChoseMerchantEventNew());
                finish();
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

            }
        });

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handIntent(intent);
    }

    private void handIntent(Intent intent) {

    }

    @Override
    public void whenDestroy() {
        if (merchantListRequest != null) {
            merchantListRequest.detach();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Clearing first keeps results of earlier queries out; a blank query copies back the whole
        // loaded list.
        searchResultCityMerchants.clear();
        ArrayList<CityMerchant> searches = SearchUtils.searchMerchants(s, cityMerchants);
        // searches is null only when the query is blank and nothing has loaded yet.
        if (searches != null) {
            searchResultCityMerchants.addAll(searches);
        }
        if (searchResultCityMerchants.size() == 0) {
            empty.setText(R.string.search_tip_empty);
        }
        cityMerchantAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onRefresh() {
        // Any earlier request is detached before the field is overwritten, as whenDestroy does for
        // the last one.
        if (merchantListRequest != null) {
            merchantListRequest.detach();
        }
        merchantListRequest = new MerchantListRequest(new DataCallback<Envelope<ArrayList<CityMerchant>>>() {
            @Override
            public void onSuccess(Envelope<ArrayList<CityMerchant>> entity) {
                // An empty answer keeps the previous list on screen and only changes the
                // empty-view text.
                if (entity.isEmpty()) {
                    empty.setText(R.string.merchant_list_empty);
                } else {
                    ChoseMerchantActivity.this.cityMerchants = entity.data;
                    ChoseMerchantActivity.this.searchResultCityMerchants.clear();
                    if (cityMerchants != null) {
                        ChoseMerchantActivity.this.searchResultCityMerchants.addAll(cityMerchants);
                    }
                    ChoseMerchantActivity.this.cityMerchantAdapter.notifyDataSetChanged();
                }
                // Cleared on both success paths and in onError, so the spinner does not stay on
                // after an answer.
                srlMerchant.setRefreshing(false);
            }

            @Override
            public void onError(int errorNo, String message) {
                srlMerchant.setRefreshing(false);
                makeToast(message);
                // A failed load closes the screen after showing the message.
                finish();
            }
        });
        merchantListRequest.execute((LoadingDialogInterface) null);
    }
}
