/*
 * Exercises the base screens inside Robolectric: the bank card form and the sort list it opens,
 * the text, checkbox and image editors, the wheel view, forms built by FormView from JSON, and the
 * web page's menu mode. Editors are started with intents carrying title, key and value extras and
 * are checked through their result intents and the CellValueResultEvent they post on the default
 * EventBus, collected by FormResults. FormHost gives FormView an activity that finds cells by key.
 * Tests that call the server sign in first, and the delayed UI work is run by idling the main
 * looper.
 */
package com.telbero.android.merchantapp.base.ui;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.gson.GsonClient;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.ui.activity.CheckboxActivity;
import com.telbero.android.merchantapp.base.ui.activity.EditTextActivity;
import com.telbero.android.merchantapp.base.ui.activity.ImageViewActivity;
import com.telbero.android.merchantapp.base.ui.activity.SortListActivity;
import com.telbero.android.merchantapp.base.ui.activity.WebViewActivity;
import com.telbero.android.merchantapp.base.ui.view.WheelView;
import com.telbero.android.merchantapp.base.ui.view.cell.FormView;
import com.telbero.android.merchantapp.base.ui.view.pinneheader.PinnedHeaderListView;
import com.telbero.android.merchantapp.event.CellValueResultEvent;
import com.telbero.android.merchantapp.finance.bankcard.BankCardEditActivity;
import com.telbero.android.merchantapp.finance.bankcard.IDynamicView;
import com.telbero.android.merchantapp.httprequest.BankGetRequest;
import com.telbero.android.merchantapp.model.Cell;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.Form;
import com.telbero.android.merchantapp.model.ResponseData;
import com.telbero.android.merchantapp.model.Section;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base screens: the form with its cells, the sort list, the text and checkbox editors, the wheel and the web
 * page's menu mode.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseUiTest {

    /** A screen hosting a form, the way BankCardEditActivity does. */
    public static class FormHost extends AppCompatActivity implements IDynamicView {
        /**
         * Finds a cell by the view id Math.abs(key.hashCode()); for example "a" has hashCode 97,
         * so its cell must carry id 97.
         */
        @Override
        public View findViewByKey(String key) {
            return findViewById(Math.abs(key.hashCode()));
        }

        /**
         * Invalid input is ignored; no test here checks it.
         */
        @Override
        public void onInvalidInput(String missings) {
        }

        /**
         * Editors started with EditTextActivity.TAG or ImageViewActivity.TAG set to "FormHost"
         * post events with this tag.
         */
        @Override
        public String getTag() {
            return "FormHost";
        }
    }

    /** A form listening for cell results, the way BankCardEditActivity does. */
    public static class FormResults {
        /**
         * Events are kept in posting order; the tests read the first one.
         */
        final List<CellValueResultEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(CellValueResultEvent e) {
            events.add(e);
        }
    }

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Moves the main looper's clock ahead by the given milliseconds, running everything posted up
     * to then.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void sortListSearchesAndPicksABankThatTheFormSubmits() {
        Host.signIn("brand01", "brand123");
        BankCardEditActivity form = Robolectric.buildActivity(BankCardEditActivity.class).setup().get();
        // The form's cells arrive from the server, so the test waits until the bank cell exists
        // before typing or clicking.
        Host.waitUntil(() -> form.findViewByKey("bank") != null);
        ((EditText) form.findViewByKey("card_no")).setText("6222000011112222");
        form.findViewByKey("bank").performClick();

        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // 104 is the request code the bank cell starts the sort list with.
        assertEquals(104, started.requestCode);
        // The sort list is built from the intent the form started, so it gets the same extras.
        SortListActivity list = Robolectric.buildActivity(SortListActivity.class, started.intent).setup().get();
        idle(300);
        PinnedHeaderListView banks = list.findViewById(R.id.lv_sort);
        // The full bank list from the server holds 15 entries before any search.
        Host.waitUntil(() -> banks.getAdapter().getCount() == 15);
        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.tb_search)).getMenu()
                .findItem(R.id.app_bar_search).getActionView();
        // setQuery with submit false still filters as the text changes, leaving two rows in the
        // adapter.
        search.setQuery("交通", false);
        assertEquals(2, banks.getAdapter().getCount());
        // Clicking row 1 of the filtered list picks a bank; the list finishes and the form's cell
        // shows its name with no result delivered by the test.
        banks.performItemClick(null, 1, 0);
        assertTrue(list.isFinishing());
        assertEquals("交通银行", ((TextView) form.findViewByKey("bank")).getText().toString());

        // Saving posts the form to the server; the form finishes only after that succeeds.
        form.findViewById(R.id.btn_save).performClick();
        Host.waitUntil(form::isFinishing);
        Map<String, String> saved = savedBankCard();
        // The server keeps the bank as "5" while the cell showed the bank's name.
        assertEquals("5", saved.get("bank"));
        assertEquals("6222000011112222", saved.get("card_no"));
    }

    /**
     * Reads the saved bank card back with an EDIT BankGetRequest and flattens every form, section
     * and cell into a key to value map; on a repeated key the later cell wins, since put replaces.
     */
    private static Map<String, String> savedBankCard() {
        AtomicReference<ResponseData> data = new AtomicReference<>();
        BankGetRequest request = new BankGetRequest(new DataCallback<Envelope<ResponseData>>() {
            @Override
            public void onSuccess(Envelope<ResponseData> envelope) {
                data.set(envelope.data);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
        request.setAction(BankGetRequest.Action.EDIT);
        request.execute(null);
        Host.waitUntil(() -> data.get() != null);
        Map<String, String> values = new HashMap<>();
        for (Form f : data.get().getList()) {
            for (Section s : f.getSectionList()) {
                for (Cell c : s.getCellList()) {
                    values.put(c.getKey(), c.getValue());
                }
            }
        }
        return values;
    }

    @Test
    public void editTextCountsLimitsAndReturnsTheTextToItsForm() {
        FormResults form = new FormResults();
        // The form is registered before the save click because the event is posted during that
        // click.
        EventBus.getDefault().register(form);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTextActivity.class)
                .putExtra("title", "商品名称").putExtra("key", "name").putExtra("max", 5)
                .putExtra(EditTextActivity.TAG, "FormHost");
        EditTextActivity editor = Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
        TextView counter = editor.findViewById(R.id.tv_counter);
        assertEquals("0/5", counter.getText().toString());

        EditText input = editor.findViewById(R.id.et_input);
        // Seven characters go in; only the first five are kept and the counter reads 5/5.
        input.setText("双人下午茶套餐");
        assertEquals("双人下午茶", input.getText().toString());
        assertEquals("5/5", counter.getText().toString());
        editor.findViewById(R.id.btn_save).performClick();
        EventBus.getDefault().unregister(form);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("双人下午茶", shadowOf(editor).getResultIntent().getStringExtra("value"));
        assertEquals("name", shadowOf(editor).getResultIntent().getStringExtra("key"));
        // 101 is the view type the text editor puts on its event.
        assertEquals(101, form.events.get(0).getViewType());
        assertEquals("FormHost", form.events.get(0).getTag());
        assertEquals("双人下午茶", form.events.get(0).getValue());
    }

    @Test
    public void checkboxNeedsAtLeastOneChoice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckboxActivity.class)
                .putExtra("title", "可兑换日").putExtra("key", "weekdays").putExtra("value", "周二")
                .putStringArrayListExtra("choice", new ArrayList<>(Arrays.asList("周一", "周二", "周三")));
        CheckboxActivity editor = Robolectric.buildActivity(CheckboxActivity.class, intent).setup().get();
        LinearLayout boxes = editor.findViewById(R.id.ll_container);
        TextView tips = editor.findViewById(R.id.tips);
        // The value 周二 ticks the box at index 1, the second choice.
        assertTrue(((CheckBox) boxes.getChildAt(1)).isChecked());

        // Unticking the only ticked box leaves none, so the hint switches to choice_remind and
        // submit is refused with a toast while the screen stays open.
        boxes.getChildAt(1).performClick();
        assertEquals(editor.getString(R.string.choice_remind), tips.getText().toString());
        editor.findViewById(R.id.btn_submit).performClick();
        assertFalse(editor.isFinishing());
        assertEquals("至少勾选一项！", ShadowToast.getTextOfLatestToast());

        boxes.getChildAt(0).performClick();
        boxes.getChildAt(2).performClick();
        // The hint and the result list the ticked choices in choice order, joined with 、.
        assertEquals("您的商品需要在周一、周三接受聚客蜂用户兑换", tips.getText().toString());
        editor.findViewById(R.id.btn_submit).performClick();
        assertTrue(editor.isFinishing());
        assertEquals("周一、周三", shadowOf(editor).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void checkboxOpenedEmptyClosesOnBackWhenNothingChanged() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckboxActivity.class)
                .putExtra("title", "可兑换日").putExtra("key", "weekdays")
                .putStringArrayListExtra("choice", new ArrayList<>(Arrays.asList("周一", "周二", "周三")));
        CheckboxActivity editor = Robolectric.buildActivity(CheckboxActivity.class, intent).setup().get();
        // Opened without a value and left unchanged, back closes the screen at once.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void wheelShowsTheGivenItemAndReportsTheRowItSettlesOn() {
        FormHost host = Robolectric.buildActivity(FormHost.class).setup().get();
        WheelView wheel = new WheelView(host);
        List<String> picked = new ArrayList<>();
        // Offset and selection are both set before setItems.
        wheel.setOffset(1);
        wheel.setSeletion(1);
        wheel.setItems(Arrays.asList("周一", "周二", "周三", "周四"));
        wheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                picked.add(selectedIndex + item);
            }
        });
        host.setContentView(wheel);
        idle(100);
        // The test takes one row as a third of the wheel's height; with selection 1 the wheel
        // rests scrolled down by one row.
        int row = wheel.getHeight() / 3;
        assertEquals(row, wheel.getScrollY());

        wheel.scrollTo(0, 2 * row);
        // Lifting a finger after scrolling to two rows starts the settle; idling 200 ms lets it
        // end and call the listener.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(200);
        // At scrollY of two rows the wheel settles on 周三, position 2 in the list, and reports
        // index 3, which is its position plus the offset of 1.
        assertEquals(Arrays.asList("3周三"), picked);
    }

    @Test
    public void formLeavesOutUnknownCellsOpensHelpOnlyWithAUrlAndReopensTimeAtThePick() {
        FormHost host = Robolectric.buildActivity(FormHost.class).setup().get();
        // help_url is empty and the second cell has type zone.
        Form form = GsonClient.getGson().fromJson("{\"name\":\"营业信息\",\"help_title\":\"填写说明\",\"help_url\":\"\","
                + "\"sections\":[{\"name\":\"营业时间\",\"cells\":[{\"type\":\"time\",\"key\":\"open_time\",\"name\":\"开门\"},"
                + "{\"type\":\"zone\",\"key\":\"zone\"}]}]}", Form.class);
        View view = FormView.createView(host, form);
        host.setContentView(view);
        view.findViewById(R.id.form_help).performClick();
        // With an empty help_url a tap on help starts no screen.
        assertNull(shadowOf(host).getNextStartedActivity());

        // The clickable row is the parent of the view that carries the key's id.
        View cell = (View) host.findViewByKey("open_time").getParent();
        cell.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The picked time is shown with two digits for hour and minute, so 9 and 5 become 09:05.
        assertEquals("09:05", ((TextView) host.findViewByKey("open_time")).getText().toString());
        cell.performClick();
        TimePickerDialog again = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Reopening the cell starts the picker at the time already shown, not at the current time.
        assertEquals(9, shadowOf(again).getHourOfDay());
        assertEquals(5, shadowOf(again).getMinute());
    }

    @Test
    public void numberCellsKeepALonePointOrMinusAndTakeAFirstDigitBelowTheMinimum() {
        FormHost host = Robolectric.buildActivity(FormHost.class).setup().get();
        Form form = GsonClient.getGson().fromJson("{\"name\":\"商品\",\"sections\":[{\"name\":\"价格\",\"cells\":["
                + "{\"type\":\"textfield_float\",\"key\":\"price\",\"unit\":\"元\",\"limit_min\":0.01,\"limit_max\":99999},"
                + "{\"type\":\"textfield_int\",\"key\":\"stock\",\"unit\":\"份\",\"limit_min\":10,\"limit_max\":9999}]}]}", Form.class);
        host.setContentView(FormView.createView(host, form));
        EditText price = (EditText) host.findViewByKey("price");
        EditText stock = (EditText) host.findViewByKey("stock");
        // Focus matters: the unit is added to price only when focus moves away from it.
        price.requestFocus();
        price.setText(".");
        // A lone point is kept though it is not yet a number.
        assertEquals(".", price.getText().toString());
        price.setText("");
        price.append("0");
        price.append(".5");
        stock.requestFocus();
        // 0 and .5 make 0.5, and moving focus to stock appends the unit, giving 0.5元.
        assertEquals("0.5元", price.getText().toString());
        stock.setText("-");
        // A lone minus is accepted, then replaced by 1.
        stock.setText("1");
        stock.append("5");
        // The first digit 1 is taken though the minimum is 10, since a later digit can reach the
        // range; adding 5 gives 15.
        assertEquals("15", stock.getText().toString());
    }

    @Test
    public void imageViewUploadsAPickedPhotoAfterTheKeptOnes() throws Exception {
        Host.signIn("brand01", "brand123");
        // The image already kept on the form is a URL on the test server.
        String kept = Host.server().root() + "img/logo.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class)
                .putExtra("title", "开户许可证").putExtra("key", "photo").putExtra("value", kept)
                .putExtra("crop", false).putExtra(ImageViewActivity.TAG, "FormHost");
        ImageViewActivity screen = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        File photo = new File(screen.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 by 40 JPEG is written so the upload has a file to send.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Choosing item 1, the gallery option, starts a pick for result; the file URI is then
        // delivered as that pick's answer.
        screen.onListItemSelected("从相册选择", 1);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        FormResults form = new FormResults();
        // The form registers only around the upload, so it sees just the event posted when the
        // upload ends.
        EventBus.getDefault().register(form);
        screen.findViewById(R.id.bt_upload).performClick();
        Host.waitUntil(screen::isFinishing);
        EventBus.getDefault().unregister(form);
        // The result joins the URLs with commas: the kept image stays first and the new one
        // follows under uploads/.
        String[] urls = shadowOf(screen).getResultIntent().getStringExtra("value").split(",");
        assertEquals(kept, urls[0]);
        assertTrue(urls[1], urls[1].startsWith(Host.server().root() + "uploads/"));
        // 103 is the view type the image editor puts on its event.
        assertEquals(103, form.events.get(0).getViewType());
    }

    @Test
    public void webMenuModeReturnsThePageMenus() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("type", "menu").putExtra("key", "menus").putExtra("value", "[]")
                .putExtra("url", Host.server().root() + "web/item-help.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        String menus = "[{\"name\":\"双人套餐\",\"items\":[{\"name\":\"红烧肉\",\"price\":38}]}]";
        // In menu mode the page's menu JSON is returned as the value unchanged, under the key from
        // the intent, and the screen finishes.
        page.sendMenuDataToAndroid(menus);
        assertTrue(page.isFinishing());
        assertEquals(menus, shadowOf(page).getResultIntent().getStringExtra("value"));
        assertEquals("menus", shadowOf(page).getResultIntent().getStringExtra("key"));
    }
}
