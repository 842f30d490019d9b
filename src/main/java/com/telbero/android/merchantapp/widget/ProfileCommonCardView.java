/*
 * A card that lists menu models in a four-column grid, with an optional title group chosen once
 * from a styleable boolean when the view is built. setData hides the whole card for a null or
 * empty list; otherwise it puts a fresh grid layout manager and adapter on the recycler over the
 * caller's list. A tap on a cell reports that model's id to the listener given to
 * setClickListener. The listener is read at tap time, so it may be set before or after setData.
 * remove removes matching ids through the adapter built by the last non-empty setData.
 */
package com.telbero.android.merchantapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.model.ProfileMenuModel;

import java.util.List;

/**
 * desc 带可选标题的菜单卡片布局
 */
public class ProfileCommonCardView extends FrameLayout {

    private TextView mTvTitle;
    /**
     * Read only in initView, so the title group's visibility is fixed at construction and setTitle
     * never shows or hides it.
     */
    private boolean isHaveTitle = false;
    private Group mGroupTop;
    private RecyclerView mMenuRecycler;
    /**
     * The same list reference handed to the adapter in setData; an empty setData leaves the
     * previous list here.
     */
    private List<ProfileMenuModel> cardData;
    private Adapter adapter;
    private ItemClickListener mClickListener;
    private Context mContext;

    public ProfileCommonCardView(Context context) {
        this(context, null);
    }

    public ProfileCommonCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileCommonCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mContext = context;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ProfileCommonCardView);
            // Index 0 is the first attribute of the ProfileCommonCardView styleable; it falls back
            // to false when the attribute is absent or no attrs are given.
            isHaveTitle = array.getBoolean(0, false);
            array.recycle();
        }
        // With attachToRoot true the layout's children are added to this FrameLayout and the
        // returned view is this view, so the lookups below search the inflated tree.
        View mainView = LayoutInflater.from(context).inflate(R.layout.common_card_profile, this, true);
        mTvTitle = mainView.findViewById(R.id.tv_title);
        mGroupTop = mainView.findViewById(R.id.group_top);
        mMenuRecycler = mainView.findViewById(R.id.menu_recycler);
        // A constraint Group toggles every view it references together, so the title and any
        // decoration listed in group_top appear or vanish as one.
        if (isHaveTitle) {
            mGroupTop.setVisibility(VISIBLE);
        } else {
            mGroupTop.setVisibility(GONE);
        }
    }


    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Each non-empty call replaces the layout manager and adapter, so earlier adapter changes such
     * as removals are dropped.
     */
    public void setData(final List<ProfileMenuModel> data) {
        if (data == null || data.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        cardData = data;
        // Span count 4: for example, 6 items fill one row of 4 and a second row of 2.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false);
        mMenuRecycler.setLayoutManager(layoutManager);
        adapter = new Adapter(data);
        mMenuRecycler.setAdapter(adapter);
        // position indexes the captured data list, the same list the adapter was built on, so the
        // reported id is that of the tapped cell.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (mClickListener != null) {
                mClickListener.onCardItemClick(
                        data.get(position).getId()
                );
            }
        });

    }

    /**
     * Removes every entry whose id equals value, not just the first; before any non-empty setData
     * it returns without doing anything. adapter is set whenever cardData is, since setData
     * assigns both together.
     */
    public void remove(int value) {
        if (cardData == null || cardData.isEmpty()) {
            return;
        }
        try {
            int len = cardData.size();
            // Walk from the end so that entries the adapter removes from the shared list do not
            // shift the ones still to be visited.
            for (int i = len - 1; i >= 0; i--) {
                ProfileMenuModel v = cardData.get(i);
                if (value == v.getId()) {
                    adapter.remove(v);
                }
            }
        } catch (Throwable e) {
            // Any failure during removal is printed and swallowed, so callers get no signal that
            // nothing was removed.
            e.printStackTrace();
        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface ItemClickListener {
        void onCardItemClick(int id);
    }

    /**
     * Binds each model to item_profile_common_card by putting its image resource into the icon and
     * its title into the text.
     */
    public static class Adapter extends BaseQuickAdapter<ProfileMenuModel, BaseViewHolder> {

        public Adapter(List<ProfileMenuModel> d) {
            super(R.layout.item_profile_common_card, d);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProfileMenuModel item) {
            ImageView img = helper.getView(R.id.icon_img);
            TextView title = helper.getView(R.id.item_title);
            // getImage is used as a drawable resource id.
            img.setImageResource(item.getImage());
            title.setText(item.getTitle());
        }
    }
}
