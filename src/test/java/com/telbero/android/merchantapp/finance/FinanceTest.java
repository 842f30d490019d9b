package com.telbero.android.merchantapp.finance;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.finance.bankcard.BankCardEditActivity;
import com.telbero.android.merchantapp.httprequest.BankGetRequest;
import com.telbero.android.merchantapp.model.Cell;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.Form;
import com.telbero.android.merchantapp.model.ResponseData;
import com.telbero.android.merchantapp.model.Section;
import com.telbero.android.merchantapp.user.VerificationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinanceTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    static void waitFor(Callable<Boolean> condition) {
        Host.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    @Test
    public void infoShowsBalanceCardAndRecordsAndWithdrawAsksForVerification() {
        Host.signIn("brand01", "brand123");
        FinancialManageActivity activity = Robolectric.buildActivity(FinancialManageActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.ll_financial_manage).getVisibility() == View.VISIBLE);
        assertEquals("8650.50", ((TextView) activity.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("5000.00", ((TextView) activity.findViewById(R.id.et_balance)).getText().toString());
        assertEquals("招商银行(尾号1234)", ((TextView) activity.findViewById(R.id.tv_bind_bankcard)).getText().toString());
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.ll_withdraw_history_item)).getChildCount());

        // No verification token yet: withdrawing first opens the SMS verification for a result.
        activity.findViewById(R.id.btn_withdraw).performClick();
        ShadowActivity.IntentForResult verify = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VerificationActivity.class.getName(), verify.intent.getComponent().getClassName());
        assertEquals(122, verify.requestCode);
    }

    @Test
    public void withdrawRecordsLoadTheNextPageAtTheEnd() {
        Host.signIn("brand01", "brand123");
        WithdrawHistoryActivity activity = Robolectric.buildActivity(WithdrawHistoryActivity.class).setup().get();
        RecyclerView records = activity.findViewById(R.id.rv_withdraw_history);
        waitFor(() -> records.getAdapter().getItemCount() == 10);

        // Scrolled to the end, then the scroll comes to rest there.
        records.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        records.layout(0, 0, 480, 400);
        records.scrollBy(0, 10000);
        records.smoothScrollBy(0, 1);
        records.stopScroll();
        waitFor(() -> records.getAdapter().getItemCount() == 12);
    }

    @Test
    public void bankCardEditSavesAnApplication() {
        Host.signIn("brand01", "brand123");
        BankCardEditActivity activity = Robolectric.buildActivity(BankCardEditActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.btn_save).getVisibility() == View.VISIBLE);
        EditText subBank = (EditText) activity.findViewByKey("sub_bank_name");
        subBank.setText("招商银行上海徐家汇支行");
        activity.findViewById(R.id.btn_save).performClick();
        waitFor(activity::isFinishing);

        AtomicReference<ResponseData> form = new AtomicReference<>();
        BankGetRequest request = new BankGetRequest(new DataCallback<Envelope<ResponseData>>() {
            @Override
            public void onSuccess(Envelope<ResponseData> envelope) {
                form.set(envelope.data);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
        request.setAction(BankGetRequest.Action.EDIT);
        request.execute(null);
        Host.waitUntil(() -> form.get() != null);
        String saved = null;
        for (Form f : form.get().getList()) {
            for (Section s : f.getSectionList()) {
                for (Cell c : s.getCellList()) {
                    if ("sub_bank_name".equals(c.getKey())) saved = c.getValue();
                }
            }
        }
        assertEquals("招商银行上海徐家汇支行", saved);
    }
}
