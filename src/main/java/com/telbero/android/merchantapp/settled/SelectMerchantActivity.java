/*
 * Lists merchant points near the chosen city page by page, with an optional search term. The user
 * can create a merchant from a picked entry or from scratch. getData builds one POIRequest at a
 * time from shared state: query, lastId as the paging cursor, and a location that is
 * cityCenterLocation when searching and the city's own point otherwise. onLoadMore appends a null
 * placeholder row, which the response callback removes. Both create paths set RESULT_OK before
 * opening CreateMerchantActivity and finishing, and SelectCityActivity uses that result to close
 * itself.
 */
package com.telbero.android.merchantapp.settled;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.model.LatLng;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.base.tools.umeng.UmengUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.base.ui.view.divider.DividerItemDecoration;
import com.telbero.android.merchantapp.comment.OnLoadMoreListener;
import com.telbero.android.merchantapp.httprequest.POIRequest;
import com.telbero.android.merchantapp.model.City;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.POIData;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;

/**
 * 选择商家
 */

public class SelectMerchantActivity extends BaseToolBarActivity implements SearchView.OnQueryTextListener, OnLoadMoreListener, ISimpleDialogListener {

  @BindView(R.id.rv_select_merchant)
  RecyclerView rvSelectMerchant;
  @BindView(R.id.btn_create)
  Button btnCreate;
  @BindView(R.id.empty)
  TextView empty;

  /**
   * Delay in milliseconds before the screen closes after a first page fails.
   */
  private static final int FINISH_TIME = 300;

  private City city;
  private LinearLayoutManager linearLayoutManager;

  private SelectMerchantAdapter selectMerchantAdapter;

  /**
   * While a next page is loading, the list ends in one null entry that serves as the placeholder
   * row.
   */
  private ArrayList<POIData> merchantList;

  /**
   * Null when this screen was opened from the city grid; requests then use city.lat and city.lng.
   */
  private LatLng cityCenterLocation;

  private POIRequest poiRequest;

  private String query;

  /**
   * Paging cursor from the last page's pagination; sent only on load-more requests and reset to 0
   * for a new search.
   */
  private int lastId;

  private String uid; // 选中商家的uid

  private Handler handler = new Handler();

  @Override
  public void onCreate() {
    setContentView(R.layout.activity_select_merchant);
    ButterKnife.bind(this);
  }

  @Override
  public void onPostCreate() {
    // A city extra is required, since the title reads city.name.
    city = getIntent().getExtras().getParcelable(SelectCityActivity.CITY_TAG);
    cityCenterLocation = getIntent().getExtras().getParcelable(SelectCityActivity.LOCATION_TAG);
    setTitle(getResources().getString(R.string.select_merchants) + "(" + city.name + ")");

    merchantList = new ArrayList<>();
    linearLayoutManager = new LinearLayoutManager(this);
    rvSelectMerchant.setHasFixedSize(true);
    rvSelectMerchant.setLayoutManager(linearLayoutManager);
    rvSelectMerchant.addItemDecoration(new DividerItemDecoration(this, 1));

    selectMerchantAdapter = new SelectMerchantAdapter(this, rvSelectMerchant, merchantList);
    rvSelectMerchant.setAdapter(selectMerchantAdapter);
    selectMerchantAdapter.setOnLoadMoreListener(this);
    getData(false);
    selectMerchantAdapter.setOnItemClickListener(new SelectMerchantAdapter.OnRecyclerViewItemClickListener() {
      @Override
      public void onItemClick(View view, POIData poiData) {
        // The uid is kept for onPositiveButtonClicked; the dialog only asks for confirmation.
        uid = poiData.uid;
        SimpleDialogFragment.createBuilder(SelectMerchantActivity.this, getSupportFragmentManager()).setTitle(R.string.dialog_title_create_merchant).setMessage(R.string.dialog_message_create_merchant).setPositiveButtonText(R.string.yes).setNegativeButtonText(R.string.dialog_exit).setListener(SelectMerchantActivity.this).show();
      }
    });

    btnCreate.setOnClickListener(new OnClickListenerWithCheck() {
      @Override
      public void onClickChecked(View v) {
        // RESULT_OK is set first so SelectCityActivity also closes; only the create flag is
        // passed, with no uid or city.
        setResult(RESULT_OK);
        startActivity(new Intent(SelectMerchantActivity.this, CreateMerchantActivity.class).putExtra("merchant_create", true));
        finish();
        UmengUtils.trackMerchantSelect(SelectMerchantActivity.this, false);
      }
    });

  }

  private void getData(final boolean isLoadMore) {
    // The previous request is detached before it is replaced, so only the newest one stays tied to
    // this screen, e.g. when a search starts while a page is loading.
    if (poiRequest != null) {
      poiRequest.detach();
    }
    poiRequest = new POIRequest(new DataCallback<Envelope<ArrayList<POIData>>>() {
      @Override
      public void onSuccess(Envelope<ArrayList<POIData>> poiEnvelope) {
        if (poiEnvelope.isSuccess()) {
          if (poiEnvelope.isEmpty() && isLoadMore) {
            // An empty next page ends paging: the placeholder row goes and the list stays.
            merchantList.remove(merchantList.size()-1);
            selectMerchantAdapter.notifyDataSetChanged();
            selectMerchantAdapter.setLoadMoreEnabled(false);
            selectMerchantAdapter.resetLoadingMore();
          } else if (poiEnvelope.isEmpty()) {
            empty.setVisibility(View.VISIBLE);
          } else {
            empty.setVisibility(View.GONE);
            ArrayList<POIData> newData = poiEnvelope.data;
            // On a next page, the placeholder is the last row and is replaced by the new items; on
            // a first page, the whole list is replaced.
            if (isLoadMore) {
              //删除加载更多的占位项
              merchantList.remove(merchantList.size()-1);
            }else {
              merchantList.clear();
            }
            merchantList.addAll(newData);
            selectMerchantAdapter.notifyDataSetChanged();
            // Example: a page with hasMore false turns off further onLoadMore calls until paging
            // is enabled again.
            lastId = poiEnvelope.pagination.lastId;
            selectMerchantAdapter.setLoadMoreEnabled(poiEnvelope.pagination.hasMore);
            selectMerchantAdapter.resetLoadingMore();
          }
        } else {
          makeToast(poiEnvelope.getMesage());
          // Only a failed first page closes the screen, FINISH_TIME ms after the toast; a failed
          // next page only shows the toast.
          if (!isLoadMore) {
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                finish();
              }
            },FINISH_TIME);
          }
        }
      }

      @Override
      public void onError(int statusCode, String message) {
        // After a transport error, paging stays enabled only for a next page, so a failed first
        // page turns it off before the screen closes.
        selectMerchantAdapter.setLoadMoreEnabled(isLoadMore);
        ToastUtils.showToastMessage(message);
        if (!isLoadMore) {
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              finish();
            }
          },FINISH_TIME);
        }else{
          // The placeholder row is removed one second later, unless a new search has emptied the
          // list since.
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              //删除加载更多的占位项
              merchantList.remove(null);
              selectMerchantAdapter.notifyDataSetChanged();
              selectMerchantAdapter.resetLoadingMore();
            }
          },1000);
        }
      }
    });
    // A first page always asks from cursor 0.
    poiRequest.setLastId(isLoadMore ? lastId : 0);
    // Example: with query "x" and a center passed from the located bar, the center point is sent;
    // with no query, or when opened from the grid (center null), city.lat and city.lng are sent.
    if (!TextUtils.isEmpty(query) && cityCenterLocation != null) {
      // 有搜索关键词并且城市中心经纬度点不为null
      poiRequest.setLocation(cityCenterLocation.latitude, cityCenterLocation.longitude);
    } else {
      poiRequest.setLocation(city.lat, city.lng);
    }
    if (!TextUtils.isEmpty(query)) {
      // With no query, no search term is set, so the request covers the location alone.
      poiRequest.setQuery(query);
    }
    // No loading dialog is passed, so requests run without a blocking dialog.
    poiRequest.execute((LoadingDialogInterface) null);
  }

  @Override
  public void whenDestroy() {
    if (poiRequest != null) {
      poiRequest.detach();
    }
  }

  // 添加SearchView
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.select_merchant_menu, menu);
    MenuItem item = menu.findItem(R.id.action_search);
    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    // If the menu item or its action view is missing, the screen has no search box and the query
    // stays null.
    SearchView searchView = (item != null) ? (SearchView) MenuItemCompat.getActionView(item) : null;
    if (searchView != null) {
      searchView.setSearchableInfo(
          searchManager.getSearchableInfo(getComponentName()));
      searchView.setOnQueryTextListener(this);
      searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
      searchView.setQueryHint(getResources().getString(R.string.search));
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    // A new search drops the cursor and the rows, then fetches page one for the new term.
    this.query = query;
    lastId = 0;
    merchantList.clear();
    selectMerchantAdapter.notifyDataSetChanged();
    getData(false);
    // Returning false lets SearchView also run its default submit handling.
    return false;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    // Only clearing the text reloads the unfiltered list; typing alone does not search until
    // submit.
    if (TextUtils.isEmpty(newText)) {
      query = null;
      lastId = 0;
      merchantList.clear();
      selectMerchantAdapter.notifyDataSetChanged();
      getData(false);
    }
    return false;
  }

  @Override
  public void onLoadMore() {
    // The null row is appended and shown, the list scrolls to the end, and getData(true) then
    // removes the row when the page arrives.
    merchantList.add(null);
    selectMerchantAdapter.notifyItemInserted(merchantList.size() - 1);
    rvSelectMerchant.smoothScrollToPosition(merchantList.size());
    getData(true);
  }

  @Override
  public void onPositiveButtonClicked(int requestCode) {
    setResult(RESULT_OK);
    // Sends the uid of the last tapped item and the city name to the create screen.
    startActivity(new Intent(this, CreateMerchantActivity.class).putExtra("merchant_create", true).putExtra("merchant_uid", uid).putExtra("merchant_city", city.name));
    finish();
    UmengUtils.trackMerchantSelect(this, true);
  }

  /**
   * Declining leaves the list open; uid keeps its value until the next tap.
   */
  @Override
  public void onNegativeButtonClicked(int requestCode) {
  }

  @Override
  public void onNeutralButtonClicked(int requestCode) {

  }
}
