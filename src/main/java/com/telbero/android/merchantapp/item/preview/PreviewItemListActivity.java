/*
 * Shows one item card as a preview list entry. toPreviewList packs an Item and its Item.Type into
 * the Intent, and onCreate unpacks both after binding the layout. onPostCreate then asks
 * PreviewUtils to inflate the matching card into layoutContent. Tapping the content opens
 * PreviewInfoActivity with the same type and item.
 */
package com.telbero.android.merchantapp.item.preview;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.model.Item;

public class PreviewItemListActivity extends BaseToolBarActivity {
    /**
     * Filled by ButterKnife.bind in onCreate, so it is null until then and PreviewUtils appends
     * the card as a child of it.
     */
    @BindView(R.id.layout_content) LinearLayout layoutContent;

    public static final String TYPE_TAG = "item_type";
    private Item.Type itemType; // 坑位类型
    private Item item;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_preview_item_list);
        ButterKnife.bind(this);

        // Both extras are written only by toPreviewList, and the item key is the literal "itemTag"
        // in both places, so the reader and the writer must keep the same key.
        itemType = (Item.Type) getIntent().getSerializableExtra(TYPE_TAG);
        item = getIntent().getParcelableExtra("itemTag");
    }

    @Override
    public void onPostCreate() {
        // Only NEARBY and COUNTDOWN add a card; any other type, or a missing extra, leaves
        // layoutContent empty but still clickable.
        if (itemType == Item.Type.NEARBY) {
            PreviewUtils.bindNearbyItem(layoutContent, item);
        }
        if (itemType == Item.Type.COUNTDOWN) {
            PreviewUtils.bindCountdownItem(layoutContent, item);
        }
        // A nearby card sets its own click listener, so taps landing on it are handled there, and
        // this one receives taps on the rest of the layout.
        layoutContent.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                PreviewInfoActivity.toInfo(PreviewItemListActivity.this, itemType, item);
            }
        });
    }

    public static void toPreviewList(Context context, Item.Type itemType, Item item) {
        Intent intent = new Intent(context, PreviewItemListActivity.class);
        intent.putExtra("itemTag", item);
        intent.putExtra(TYPE_TAG, itemType);
        context.startActivity(intent);
    }

    @Override
    public void whenDestroy() {

    }
}
