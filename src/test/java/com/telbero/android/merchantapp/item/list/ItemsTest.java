/*
 * Drives the item screens the way a user reaches them, each step building a fresh activity from
 * the intent the previous one recorded. openList opens the list from a bare activity through
 * ItemListActivity.toList, previewOf opens an item's preview from its row, and formOpenedBy opens
 * the form behind a preview button. A change is checked by reopening these screens, so what is
 * compared is what the list and preview load again after saving. Rows, section titles and preview
 * cells are looked up in the adapters by item name or cell key, and the offline case also drives
 * the web pages over HTTP with the WebView's cookies.
 */
package com.telbero.android.merchantapp.item.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.model.AuctionProductCell;
import com.telbero.android.merchantapp.model.Item;
import com.telbero.android.merchantapp.model.Merchant;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Items: the list as the home page opens it (ItemListActivity.toList), the item form and its save, sending for audit,
 * adding one in place of a live one, the review state, change for audit, taking one offline with a reason.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** brand01 with its branch 101 chosen, as the merchant picker leaves it. */
    @Before
    public void signIn() {
        Host.signInAt("brand01", "brand123", new Merchant(101, "一号店"));
    }

    @Test
    public void listShowsSectionsByStateAndOpensReviewState() {
        ItemListActivity list = openList();
        // Binding the row first fails the test early when no item has that name.
        View rejected = row(list, "蟹粉小笼");
        assertTrue(titles(list).contains("未通过"));
        assertTrue(titles(list).contains("审核中"));
        rejected.findViewById(R.id.item_list_auction_preview).performClick();
        Intent intent = next(list);
        assertEquals(AuctionPreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The preview must be started with mode FROM_LIST.
        assertEquals(AuctionPreviewActivity.FROM_LIST, intent.getIntExtra("mode", 0));
        final AuctionPreviewActivity preview = open(intent);
        // The edit button turning visible is the condition for the preview having loaded; the
        // rejected item then shows its reason and no submit button.
        Host.waitUntil(() -> preview.mEdit.getVisibility() == View.VISIBLE);
        assertEquals("商品图片不清晰", preview.mReasonText.getText().toString());
        assertEquals(View.GONE, preview.mSubmit.getVisibility());
    }

    @Test
    public void editFormSavesTheChangedValueAndPreviewReadsItBack() {
        AuctionPreviewActivity preview = previewOf("双人下午茶");
        AuctionAddAllActivity form = formOpenedBy(preview, preview.mEdit);
        List<EditText> fields = fields(form);
        // Index 2 in layout order is the price field on this form.
        EditText price = fields.get(2);
        price.setText("66");
        form.mSave.performClick();
        // peek keeps the intent for next(form) below, which takes it.
        Host.waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent saved = next(form);
        // A save reopens the preview with mode FROM_SAVE, and that fresh preview reads the price
        // back.
        assertEquals(AuctionPreviewActivity.FROM_SAVE, saved.getIntExtra("mode", 0));
        final AuctionPreviewActivity after = open(saved);
        Host.waitUntil(() -> cell(after, "price") != null);
        assertEquals("66", cell(after, "price").getValue());
    }

    @Test
    public void priceFieldKeepsALoneDecimalPointAndTakesHalfAYuan() {
        AuctionPreviewActivity preview = previewOf("双人下午茶");
        AuctionAddAllActivity form = formOpenedBy(preview, preview.mEdit);
        List<EditText> fields = fields(form);
        EditText price = fields.get(2);
        price.requestFocus();
        // setText puts the lone '.' in at once, and it must still survive.
        price.setText(".");
        assertEquals(".", price.getText().toString());
        price.setText("0");
        price.append(".5");
        assertEquals("0.5", price.getText().toString());
    }

    @Test
    public void aRecycledRowDropsTheAdLinkOfTheItemItShowedBefore() {
        AuctionPreviewActivity preview = previewOf("双人下午茶");
        AuctionAddAllActivity form = formOpenedBy(preview, preview.mEdit);
        List<EditText> fields = fields(form);
        fields.get(6).setText("www.example.com/tea"); // the promotion link
        form.mSave.performClick();
        Host.waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        // The list is reopened so the saved link comes back from loading, not from the form.
        ItemListActivity list = openList();
        View tea = row(list, "双人下午茶");
        TextView adUrl = tea.findViewById(R.id.item_list_ad_url);
        // The link is shown with an http scheme put in front of what was typed.
        assertEquals("http://www.example.com/tea", adUrl.getText().toString());
        // Binds another item into the same row view, as a scrolling list recycles it; the same
        // adUrl view is checked afterwards.
        row(list, "清蒸鲈鱼", tea);
        assertEquals("", adUrl.getText().toString());
        // No click listener may remain from the earlier item's link.
        assertFalse(adUrl.hasOnClickListeners());
    }

    @Test
    public void submitSendsForAuditOnlyWhenRequiredCellsAreFilled() {
        AuctionPreviewActivity incomplete = previewOf("双人下午茶");
        incomplete.mCheckBox.setChecked(true);
        // This item lacks a required cell, so submit shows a message naming the missing picture
        // cell instead of sending.
        incomplete.mSubmit.performClick();
        Host.waitUntil(() -> message().contains("商品图片"));

        AuctionPreviewActivity complete = previewOf("周末早午餐");
        assertEquals(View.VISIBLE, complete.mSubmit.getVisibility());
        // Visible but not enabled before the box is checked.
        assertFalse(complete.mSubmit.isEnabled());
        complete.mCheckBox.setChecked(true);
        complete.mSubmit.performClick();
        Host.waitUntil(() -> message().startsWith("提交成功"));
        // A fresh preview shows the item's new state: a revert button and no submit.
        final AuctionPreviewActivity waiting = previewOf("周末早午餐");
        assertEquals(View.VISIBLE, waiting.mRevert.getVisibility());
        assertEquals(View.GONE, waiting.mSubmit.getVisibility());
    }

    @Test
    public void changeOfALiveItemGoesToAudit() {
        AuctionPreviewActivity preview = previewOf("招牌红烧肉套餐");
        assertEquals(View.VISIBLE, preview.mChange.getVisibility());
        assertEquals(View.VISIBLE, preview.mOffline.getVisibility());
        preview.mChange.performClick();
        final ChangeInfoAuditActivity change = open(next(preview));
        Host.waitUntil(() -> change.mLayoutRoot.getChildCount() > 0);
        List<EditText> fields = new ArrayList<>();
        collect(change.mLayoutRoot, EditText.class, fields);
        // The third text field of the change form is given a new value.
        fields.get(2).setText("55");
        change.mSave.performClick();
        // The change screen finishes after saving, and the reopened list must show the item in the
        // 审核中 section.
        Host.waitUntil(change::isFinishing);
        ItemListActivity list = openList();
        assertEquals("审核中", sectionOf(list, "招牌红烧肉套餐"));
    }

    @Test
    public void replacingALiveItemAddsANewDraft() {
        AuctionPreviewActivity live = previewOf("酸菜鱼双人餐");
        assertEquals(View.VISIBLE, live.mExchange.getVisibility());
        AuctionAddAllActivity form = formOpenedBy(live, live.mExchange);
        List<EditText> fields = fields(form);
        // The new item gets its own name, so its row can be found apart from the live one.
        fields.get(0).setText("招牌牛肉面");
        form.mSave.performClick();
        Host.waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        final AuctionPreviewActivity added = open(next(form));
        Host.waitUntil(() -> cell(added, "name") != null);
        assertEquals("招牌牛肉面", cell(added, "name").getValue());
        assertEquals(View.VISIBLE, added.mSubmit.getVisibility());
        // The replacement is listed under its new name in the 编辑中 section.
        assertEquals("编辑中", sectionOf(openList(), "招牌牛肉面"));
    }

    @Test
    public void offlineWithAReasonPutsTheLiveItemUnderOfflineReview() throws Exception {
        // Runs after the @Before sign-in and replaces it with the branch account; loadConfig is
        // called before any screen opens.
        Host.signIn("branch01", "branch123");
        Host.loadConfig();
        AuctionPreviewActivity preview = previewOf("拿铁咖啡");
        preview.mOffline.performClick();
        // Offline first asks for a choice in a list dialog; row 0 leads to the effect page screen.
        choose(0);
        AuctionOfflineActivity effect = open(next(preview));
        // Web pages are served under the test server's root plus web/.
        String web = Host.server().root() + "web/";
        assertEquals(web + "product-effect.html?cb_id=1007&branch_id=201",
                shadowOf((WebView) effect.findViewById(R.id.webview)).getLastLoadedUrl());
        // opera_right moves from the effect page to the reason screen.
        effect.findViewById(R.id.opera_right).performClick();
        AuctionOfflineReasonActivity reason = open(next(effect));
        WebView page = reason.findViewById(R.id.webview);
        assertEquals(web + "product-offline.html?cb_id=1007&branch_id=201", shadowOf(page).getLastLoadedUrl());

        // the page's form as the WebView sends it, with the session cookie the screen synced
        assertTrue(fetch(shadowOf(page).getLastLoadedUrl(), null).contains("value='1007'"));
        // Posts the reason as the page's form would, URL-encoded as UTF-8.
        String sent = fetch(web + "item-offline", "item_id=1007&reason=" + URLEncoder.encode("门店装修暂停营业", "UTF-8"));
        // (?s) lets . cross line breaks, and the greedy .* before href makes the last href in the
        // reply the one captured. It is joined to web/ and handed to the screen's WebViewClient as
        // the page's next navigation, after which the reason screen must be finishing.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, web + sent.replaceAll("(?s).*href='([^']+)'.*", "$1"));
        assertTrue(reason.isFinishing());

        ItemListActivity list = openList();
        assertEquals("审核中", sectionOf(list, "拿铁咖啡"));
        row(list, "拿铁咖啡").findViewById(R.id.item_list_auction_preview).performClick();
        final AuctionPreviewActivity after = open(next(list));
        // Once offline review has started, the preview offers revert and no longer offers offline.
        Host.waitUntil(() -> after.mRevert.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, after.mOffline.getVisibility());
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** GET (form null) or POST of a form, with the WebView's cookies for the URL; returns the page. */
    private static String fetch(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        if (form != null) {
            // setDoOutput makes HttpURLConnection send the form as a POST body.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the whole reply one token; an empty reply would throw
            // NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    /** Picks a row of the list dialog on screen. */
    private static void choose(int position) {
        // Waits until the newest alert dialog shows a ListView, as a list dialog does.
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof ListView);
        ListView rows = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The ListView itself is passed as the clicked view, and the position doubles as the id.
        rows.performItemClick(rows, position, position);
    }

    private static ItemListActivity openList() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // toList is called with a bare Activity as the caller; the intent it starts is then opened
        // as the list.
        ItemListActivity.toList(home);
        final ItemListActivity list = open(next(home));
        // Runs 400 ms of delayed main-looper work before the adapter is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The adapter may still be unset, hence the null check before counting sections.
        Host.waitUntil(() -> list.mListView.getAdapter() != null && ((ItemListAdapter) adapter(list)).getSectionCount() > 0);
        return list;
    }

    /** The item form the preview's button opens, once its cells are laid out. */
    private static AuctionAddAllActivity formOpenedBy(AuctionPreviewActivity preview, View button) {
        button.performClick();
        final AuctionAddAllActivity form = open(next(preview));
        Host.waitUntil(() -> form.mLayoutRoot.getChildCount() > 0);
        return form;
    }

    /**
     * Text fields in depth-first layout order; the tests index into it by that order.
     */
    private static List<EditText> fields(AuctionAddAllActivity form) {
        List<EditText> fields = new ArrayList<>();
        collect(form.mLayoutRoot, EditText.class, fields);
        return fields;
    }

    private static AuctionPreviewActivity previewOf(String name) {
        ItemListActivity list = openList();
        row(list, name).findViewById(R.id.item_list_auction_preview).performClick();
        final AuctionPreviewActivity preview = open(next(list));
        // The name cell appearing is the condition for the preview having loaded.
        Host.waitUntil(() -> cell(preview, "name") != null);
        return preview;
    }

    private static ItemListAdapter adapter(ItemListActivity list) {
        return (ItemListAdapter) list.mListView.getAdapter();
    }

    /**
     * Builds each section header with no recycled view and reads its title_name.
     */
    private static List<String> titles(ItemListActivity list) {
        List<String> titles = new ArrayList<>();
        for (int s = 0; s < adapter(list).getSectionCount(); s++) {
            View header = adapter(list).getSectionHeaderView(s, null, list.mListView);
            titles.add(((TextView) header.findViewById(R.id.title_name)).getText().toString());
        }
        return titles;
    }

    /**
     * Title of the first section holding an item of that name, or null when none does.
     */
    private static String sectionOf(ItemListActivity list, String name) {
        for (int s = 0; s < adapter(list).getSectionCount(); s++) {
            for (int p = 0; p < adapter(list).getCountForSection(s); p++) {
                if (name.equals(adapter(list).getItem(s, p).name)) return titles(list).get(s);
            }
        }
        return null;
    }

    private static View row(ItemListActivity list, String name) {
        return row(list, name, null);
    }

    /** The row the list's adapter binds for the named item, into the given recycled row if any. */
    private static View row(ItemListActivity list, String name, View convertView) {
        ItemListAdapter adapter = adapter(list);
        for (int s = 0; s < adapter.getSectionCount(); s++) {
            for (int p = 0; p < adapter.getCountForSection(s); p++) {
                Item item = adapter.getItem(s, p);
                if (name.equals(item.name)) return adapter.getItemView(s, p, convertView, list.mListView);
            }
        }
        // A name that matches no item fails the test, with the name in the message.
        throw new AssertionError("no row " + name);
    }

    /**
     * The first cell with that key in elv_item_preview_expand, or null while none has loaded.
     */
    private static AuctionProductCell cell(AuctionPreviewActivity preview, String key) {
        ExpandableListAdapter adapter = ((ExpandableListView) preview.findViewById(R.id.elv_item_preview_expand)).getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                AuctionProductCell cell = (AuctionProductCell) adapter.getChild(g, c);
                if (key.equals(cell.getKey())) return cell;
            }
        }
        return null;
    }

    /**
     * Empty text when no alert dialog has shown yet, so callers can poll with contains and
     * startsWith without a null check.
     */
    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Takes, and so removes, the next recorded start; null when none is left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Adds every view under view, itself included, that is an instance of type (subclasses too),
     * in depth-first order.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }
}
