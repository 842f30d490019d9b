/*
 * Exercises the finance screens under Robolectric: the balance overview and a withdrawal that
 * first passes SMS verification, the paged withdrawal records, and the bank card preview and form.
 * Each screen is built by hand: a tap records an intent on the activity's shadow, and next() or a
 * helper takes that intent and builds the target. Results are fed back with receiveResult where a
 * test needs them. The server is started once for the class, while Host.resetRouter runs before
 * every test. waitFor is the common wait, and it keeps advancing the main looper so posted and
 * delayed work runs between checks.
 */
package com.telbero.android.merchantapp.finance;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.ui.activity.EditTextActivity;
import com.telbero.android.merchantapp.base.ui.activity.SortListActivity;
import com.telbero.android.merchantapp.finance.bankcard.BankCardEditActivity;
import com.telbero.android.merchantapp.imageviewer.PhotoViewsDialog;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.user.VerificationActivity;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import server.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinanceTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Before
    public void freshApp() {
        Host.resetRouter();
    }

    /**
     * Before each check the main looper is advanced by 100 ms of virtual time, so work posted to
     * it, delayed or not, runs even though nothing else drives the looper; the condition is then
     * evaluated on that state.
     */
    static void waitFor(Callable<Boolean> condition) {
        Host.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /**
     * Reads the text of any TextView, EditText included; any other view type throws
     * ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The next screen the activity started, opened. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // opened once; with nothing started it returns null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the class name first makes a wrong screen fail as a readable mismatch instead
        // of a cast error.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Builds the overview with no intent and returns it once ll_financial_manage is visible, the
     * condition used here for its content being shown.
     */
    private static FinancialManageActivity overview() {
        FinancialManageActivity activity = Robolectric.buildActivity(FinancialManageActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.ll_financial_manage).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void withdrawingAfterVerificationLowersTheBalanceAndHeadsTheRecords() {
        User user = Host.signIn("brand01", "brand123");
        // Dropping the stored token is what puts this run on the verification path described
        // below.
        PreferenceUtils.remove("token");
        FinancialManageActivity activity = overview();
        TextView balance = activity.findViewById(R.id.tv_balance);
        // Parsed before withdrawing so the expected new balance can be computed from it.
        double before = Double.parseDouble(text(balance));
        assertEquals("5000.00", text(activity.findViewById(R.id.et_balance)));
        assertEquals("招商银行(尾号1234)", text(activity.findViewById(R.id.tv_bind_bankcard)));
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.ll_withdraw_history_item)).getChildCount());

        // No verification token yet: withdrawing first verifies the bound mobile by SMS, then goes on.
        ((EditText) activity.findViewById(R.id.et_balance)).setText("100");
        activity.findViewById(R.id.btn_withdraw).performClick();
        // The withdrawal starts verification for a result, so the intent is read from the
        // for-result list together with its request code.
        ShadowActivity.IntentForResult verify = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VerificationActivity.class.getName(), verify.intent.getComponent().getClassName());
        assertEquals(122, verify.requestCode);
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, verify.intent).setup().get();
        verification.findViewById(R.id.btn_code).performClick();
        // Waited on before reading the code, so the tap's request has been handled first.
        waitFor(() -> !verification.findViewById(R.id.btn_code).isEnabled());
        ((EditText) verification.findViewById(R.id.et_code)).setText(MerchantServer.lastSmsCode(user.bindMobile));
        verification.findViewById(R.id.btn_reset).performClick();
        waitFor(verification::isFinishing);
        // The verification screen's result code is handed to the overview by hand, for the same
        // intent and with no data; after that the balance is expected to fall.
        shadowOf(activity).receiveResult(verify.intent, shadowOf(verification).getResultCode(), null);
        // Locale.US keeps '.' as the decimal separator whatever the default locale; with a balance
        // of 5000.00 the expected text is 4900.00.
        waitFor(() -> String.format(Locale.US, "%.2f", before - 100).equals(text(balance)));

        // The withdrawal heads the records, and opens its detail at the platform's review.
        activity.findViewById(R.id.tv_withdraw_history_all).performClick();
        WithdrawHistoryActivity history = next(activity, WithdrawHistoryActivity.class);
        RecyclerView records = history.findViewById(R.id.rv_withdraw_history);
        waitFor(() -> records.getAdapter().getItemCount() > 0);
        // Robolectric does not lay views out by itself, so the list is measured and laid out at
        // 480 by 800; without children, findViewHolderForAdapterPosition returns null.
        records.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        records.layout(0, 0, 480, 800);
        View top = records.findViewHolderForAdapterPosition(0).itemView;
        // The newest record sits at position 0 and shows its amount as a negative number with one
        // decimal.
        assertEquals("-100.0", text(top.findViewById(R.id.tv_withdraw_amount)));
        assertEquals("审核中", text(top.findViewById(R.id.tv_withdraw_state)));
        top.performClick();
        WithdrawDetailActivity detail = next(history, WithdrawDetailActivity.class);
        ViewGroup steps = detail.findViewById(R.id.layout_status);
        // The status steps are added after loading; three children is the condition before step 1
        // is read.
        waitFor(() -> steps.getChildCount() == 3);
        assertEquals("100.00", text(detail.findViewById(R.id.tv_amount)));
        TextView step = steps.getChildAt(1).findViewById(R.id.tv_title);
        assertEquals("平台审核", text(step));
        // Step 1 is the one drawn in red_primary.
        assertEquals(detail.getColor(R.color.red_primary), step.getCurrentTextColor());
    }

    @Test
    public void withdrawRecordsLoadTheNextPageAtTheEndAndRefreshToTheFirst() {
        Host.signIn("brand01", "brand123");
        WithdrawHistoryActivity activity = Robolectric.buildActivity(WithdrawHistoryActivity.class).setup().get();
        RecyclerView records = activity.findViewById(R.id.rv_withdraw_history);
        // The first page holds ten records.
        waitFor(() -> records.getAdapter().getItemCount() == 10);

        // Scrolled to the end, then the scroll comes to rest there.
        records.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        records.layout(0, 0, 480, 400);
        records.scrollBy(0, 10000);
        // scrollBy alone leaves the scroll state idle. smoothScrollBy puts it in settling, and
        // stopScroll then moves it back to idle, so scroll listeners see the list come to rest at
        // its end.
        records.smoothScrollBy(0, 1);
        records.stopScroll();
        // More than ten items, with view type 1 on the last row, is the condition for the next
        // page having been appended.
        waitFor(() -> records.getAdapter().getItemCount() > 10 && records.getAdapter().getItemViewType(records.getAdapter().getItemCount() - 1) == 1);

        // Pulled down: the first page again.
        activity.onRefresh();
        waitFor(() -> records.getAdapter().getItemCount() == 10);
    }

    /** The rows of a bank card preview: name → value. */
    private static Map<String, String> rows(ViewGroup cells) {
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            View name = cells.getChildAt(i).findViewById(R.id.textViewCellName);
            View value = cells.getChildAt(i).findViewById(R.id.textViewCellValue);
            // For example, a name reading 银行卡号： is stored under 银行卡号.
            if (name != null && value != null) rows.put(text(name).replaceAll("[\\uFFFC：]", ""), text(value));
        }
        return rows;
    }

    @Test
    public void boundCardPreviewShowsItsStateMasksTheIdNumberAndOpensThePhoto() {
        Host.signIn("brand01", "brand123");
        FinancialManageActivity activity = overview();
        activity.findViewById(R.id.rl_bind_bankcard).performClick();
        FinanceBankPreviewActivity preview = next(activity, FinanceBankPreviewActivity.class);
        ViewGroup cells = preview.findViewById(R.id.layoutCreate);
        waitFor(() -> cells.getChildCount() > 0);

        Map<String, String> rows = rows(cells);
        assertEquals("6225880112341234", rows.get("银行卡号"));
        assertEquals("招商银行", rows.get("开户银行"));
        assertEquals("上海", rows.get("开户城市"));
        // The ID number is masked: only its first and last characters stay, and each one between
        // becomes a dot.
        assertEquals("3················4", rows.get("联系人身份证号"));
        ViewGroup status = preview.findViewById(R.id.layoutStatus);
        // Status row 2 carries the passed state, drawn in orange.
        TextView passed = status.getChildAt(2).findViewById(R.id.textViewItemStatus);
        assertEquals("审核通过", text(passed));
        assertEquals(preview.getColor(R.color.orange), passed.getCurrentTextColor());
        assertEquals("删除银行账户", text(preview.findViewById(R.id.bottom_button)));

        preview.findViewById(R.id.imageViewCellPhoto).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PhotoViewsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // One page for the card's single photo.
        assertEquals(1, ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    /** Taps the form's picker and, on the sort list it opens, the row of that name (result 104). */
    private static void pick(BankCardEditActivity form, String key, String name) {
        form.findViewByKey(key).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(104, started.requestCode);
        SortListActivity list = Robolectric.buildActivity(SortListActivity.class, started.intent).setup().get();
        ListView rows = list.findViewById(R.id.lv_sort);
        // The sort list loads its rows after setup; indexing before then would find none.
        waitFor(() -> rows.getAdapter().getCount() > 0);
        // Rows are built fresh, one by one, with getView, and the row whose tv_title matches is
        // clicked; rows without a tv_title are passed over. The loop ends only once the sort list
        // is finishing, which the click on the match is expected to cause.
        for (int i = 0; !list.isFinishing(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            TextView title = row.findViewById(R.id.tv_title);
            if (title != null && name.equals(text(title))) rows.performItemClick(row, i, 0);
        }
        assertEquals(name, text(form.findViewByKey(key)));
    }

    /** Taps the form's text cell, writes the text on the editor it opens (result 101) and saves it. */
    private static void write(BankCardEditActivity form, String key, String value) {
        form.findViewByKey(key).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        EditTextActivity editor = Robolectric.buildActivity(EditTextActivity.class, started.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_input)).setText(value);
        editor.findViewById(R.id.btn_save).performClick();
        // The cell must then read exactly the value written, spaces included, which the
        // blank-branch case relies on.
        assertEquals(value, text(form.findViewByKey(key)));
    }

    /**
     * Builds the form with no intent and returns it once the save button is visible, the condition
     * used here for the form being ready.
     */
    private static BankCardEditActivity bankCardForm() {
        BankCardEditActivity form = Robolectric.buildActivity(BankCardEditActivity.class).setup().get();
        waitFor(() -> form.findViewById(R.id.btn_save).getVisibility() == View.VISIBLE);
        return form;
    }

    @Test
    public void bankCardFilledInThroughTheScreensIsSubmittedAndPreviewedUnderReview() {
        Host.signIn("brand01", "brand123");
        BankCardEditActivity form = bankCardForm();
        // The form opens with a bank already chosen.
        assertEquals("招商银行", text(form.findViewByKey("bank")));
        ((EditText) form.findViewByKey("account_name")).setText("鲜味餐饮杭州有限公司");
        ((EditText) form.findViewByKey("card_no")).setText("6222020200115678");
        ((EditText) form.findViewByKey("contacter_id_no")).setText("330106198502024321");
        // Bank and city come from sort list pickers and the branch from an editor screen; the
        // other three fields are typed straight into the form.
        pick(form, "bank", "工商银行");
        pick(form, "bank_zone", "杭州");
        write(form, "sub_bank_name", "工商银行杭州分行营业部");
        form.findViewById(R.id.btn_save).performClick();
        // A successful save finishes the form.
        waitFor(form::isFinishing);

        // The brand's application (no card id), as the preview shows it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinanceBankPreviewActivity.class).putExtra("brand_bank_id", 0);
        FinanceBankPreviewActivity preview = Robolectric.buildActivity(FinanceBankPreviewActivity.class, intent).setup().get();
        View button = preview.findViewById(R.id.bottom_button);
        // The bottom button shows once the application has loaded, so the rows are read after it.
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        Map<String, String> rows = rows(preview.findViewById(R.id.layoutCreate));
        assertEquals("6222020200115678", rows.get("银行卡号"));
        assertEquals("工商银行", rows.get("开户银行"));
        assertEquals("杭州", rows.get("开户城市"));
        assertEquals("工商银行杭州分行营业部", rows.get("开户支行"));
        ViewGroup status = preview.findViewById(R.id.layoutStatus);
        // Status row 1 is drawn in orange while the application is under review.
        assertEquals(preview.getColor(R.color.orange), ((TextView) status.getChildAt(1).findViewById(R.id.textViewItemStatus)).getCurrentTextColor());

        // Under review it can be withdrawn, which leaves it to edit again.
        assertEquals("撤销申请", text(button));
        button.performClick();
        waitFor(preview::isFinishing);
    }

    /**
     * Returns the message argument of the first SimpleDialogFragment the form holds, or null when
     * there is none. String.valueOf turns a missing message into the text null, so the caller's
     * wait ends as soon as any such fragment exists.
     */
    private static String message(BankCardEditActivity form) {
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof SimpleDialogFragment) return String.valueOf(f.getArguments().getCharSequence("message"));
        }
        return null;
    }

    @Test
    public void savingNamesTheMissingFieldsThenShowsTheServersRefusal() {
        Host.signIn("brand01", "brand123");
        BankCardEditActivity form = bankCardForm();
        ((EditText) form.findViewByKey("account_name")).setText("");
        ((EditText) form.findViewByKey("card_no")).setText("");
        form.findViewById(R.id.btn_save).performClick();
        waitFor(() -> message(form) != null);
        // Both blank fields are named in one message, account name first, joined by 、.
        assertEquals("\"开户名、银行卡号\"信息未填写完整，请填写", message(form));

        // Blank to the server though not empty here: the server's refusal shows and the form stays.
        ((EditText) form.findViewByKey("account_name")).setText("鲜味餐饮管理有限公司");
        ((EditText) form.findViewByKey("card_no")).setText("6225880112341234");
        write(form, "sub_bank_name", "  ");
        form.findViewById(R.id.btn_save).performClick();
        // The server's refusal reaches the user as a toast naming the branch field.
        waitFor(() -> "请完善：开户支行".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void aFormRestoredAfterRotationStillNamesTheMissingFields() {
        Host.signIn("brand01", "brand123");
        // The controller is kept so the same activity can be recreated as on a rotation.
        ActivityController<BankCardEditActivity> controller = Robolectric.buildActivity(BankCardEditActivity.class).setup();
        waitFor(() -> controller.get().findViewById(R.id.btn_save).getVisibility() == View.VISIBLE);
        // recreate() returns a new activity instance restored from saved state; the earlier
        // reference is not used after this.
        BankCardEditActivity form = controller.recreate().get();
        ((EditText) form.findViewByKey("card_no")).setText("");
        form.findViewById(R.id.btn_save).performClick();
        waitFor(() -> message(form) != null);
        // Only the card number is named, so the restored form kept the other required values.
        assertEquals("\"银行卡号\"信息未填写完整，请填写", message(form));
    }
}
