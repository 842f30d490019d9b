/*
 * Lets the user tick any subset of a list of choices passed in the launching intent and returns
 * the ticked ones as one string joined with "、". onCreate loads the layout, binds the views and
 * sets the title. onPostCreate builds one checkbox per CHOICE entry, ticks those named in VALUE
 * and wires up the save button. mBoxList is the state shared by refreshTips, changeBoxToString and
 * atLeastOneChecked. Saving goes through goback, which sets the activity result and also posts a
 * CellValueResultEvent. Pressing back with changes asks for confirmation first.
 */
package com.telbero.android.merchantapp.base.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.browser.R;
import com.telbero.android.merchantapp.base.tools.StringUtils;
import com.telbero.android.merchantapp.event.CellValueResultEvent;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CheckboxActivity extends BaseToolBarActivity implements ISimpleDialogListener {

    public static final String TAG = "AuctionAdd";
    public static final String TITLE = "title";
    public static final String VALUE = "value";
    public static final String CHOICE = "choice";
    public static final String KEY = "key";
    public static final int LIST_RESULT = 102;

    private Intent intent;
    @BindView(R.id.btn_submit)
    Button mSave;
    @BindView(R.id.tips)
    TextView mTips;

    /**
     * Holds the checkboxes in CHOICE order; every read of the selection walks this list, so the
     * joined result follows that order.
     */
    private ArrayList<CheckBox> mBoxList = new ArrayList<>();

    @Override
    public void onCreate() {

        setContentView(R.layout.activity_checkbox);
        ButterKnife.bind(this);
        // Kept as a field because onPostCreate, the save button, back handling and goback all read
        // extras from the launching intent.
        intent = getIntent();
        setTitle(intent.getStringExtra(TITLE));
    }

    @Override
    public void onPostCreate() {
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.ll_container);

        ArrayList<String> choices = intent.getStringArrayListExtra(CHOICE);
        // VALUE is split on the same "、" that changeBoxToString joins with, so a saved result can
        // be passed back in to restore the ticks; e.g. choices [A, B, C] with VALUE "A、C" ticks A
        // and C.
        ArrayList<String> cur = StringUtils.split(intent.getStringExtra(VALUE), "、");

        if (choices != null) {
            for (String value : choices) {
                CheckBox box = new CheckBox(this);
                box.setText(value);
                box.setTextColor(getResources().getColor(R.color.secondText));
                box.setTextSize(17);
                box.setButtonDrawable(R.drawable.btn_checkbox);

                // Only values equal to a choice are ticked; a value matching no choice is dropped
                // and will be absent from the next result.
                for (String selected : cur) {
                    if (selected.equals(value)) {
                        box.setChecked(true);
                    }
                }

                // The listener is attached after the starting ticks, so pre-checking does not call
                // refreshTips once per box; the single call after the loop covers them all.
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        refreshTips();
                    }
                });

                llContainer.addView(box);
                mBoxList.add(box);
            }
        }

        refreshTips();

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving with nothing ticked is allowed only when KEY is "holidays", and then it
                // returns an empty string.
                if(atLeastOneChecked()) {
                    goback();
                }
                else {
                    if (intent.getStringExtra(KEY).equals("holidays")) {
                        goback();
                    }
                    else {
                        makeToast("至少勾选一项！");
                    }
                }
            }
        });
    }

    @Override
    public void whenDestroy() {

    }

    @Override
    public void onBackPressed() {
        // Compares the current selection, joined in choice order, with the original VALUE, where a
        // missing value counts as empty. Any difference, even the same items in another order
        // ("C、A" against "A、C"), opens the leave dialog; otherwise the page closes.
        String raw = changeBoxToString();
        String orig = intent.getStringExtra(VALUE);
        if (!raw.equals(orig == null ? "" : orig)) {
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
            builder.setTitle("离开此页");
            builder.setMessage("确定离开此页面，不立即保存？");
            builder.setPositiveButtonText("确定");
            builder.setNegativeButtonText("取消");
            builder.setListener(this);
            builder.show();
        }
        else {
            finish();
        }
    }

    public void refreshTips() {
        String ret = "您的商品需要在";
        for (CheckBox box : mBoxList) {
            if (box.isChecked()) {
                ret += (box.getText().toString() + "、");
            }
        }
        // Each ticked label is followed by "、", and cutting the last character removes the final
        // one: with A and C ticked the middle becomes "A、C". With nothing ticked the cut falls on
        // the prefix instead, but that text is replaced below.
        ret = ret.substring(0, ret.length() - 1);
        ret += "接受聚客蜂用户兑换";
        mTips.setText(ret);

        // With nothing ticked, the tip is cleared for the "holidays" key and set to choice_remind
        // for any other key.
        if (!atLeastOneChecked()) {
            if (intent.getStringExtra(KEY).equals("holidays")) {
                mTips.setText("");
            }
            else {
                mTips.setText(R.string.choice_remind);
            }
        }
    }

    @Override
    public void onPositiveButtonClicked(int i) {
        finish();
    }

    @Override
    public void onNegativeButtonClicked(int i) {

    }

    @Override
    public void onNeutralButtonClicked(int i) {

    }

    /**
     * Joins the ticked labels with "、" in list order; with none ticked it returns "", which
     * matches a missing original VALUE in onBackPressed.
     */
    private String changeBoxToString() {
        String ret = "";
        for (CheckBox box : mBoxList) {
            if (box.isChecked()) {
                ret += (box.getText().toString() + "、");
            }
        }
        if (!ret.isEmpty()) {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    private boolean atLeastOneChecked() {
        boolean ret = false;
        for (CheckBox box : mBoxList) {
            if (box.isChecked()) {
                ret = true;
            }
        }
        return ret;
    }

    private void goback() {
        String raw = changeBoxToString();
        // This is a new result intent; this.intent still refers to the launching intent, which
        // supplies KEY and TAG.
        Intent intent = new Intent();
        intent.putExtra(VALUE, raw);
        intent.putExtra(KEY, this.intent.getStringExtra(KEY));
        setResult(RESULT_OK, intent);
        // A form cell (TAG given) gets the choices as a result event under LIST_RESULT.
        EventBus.getDefault().post(new CellValueResultEvent(this.intent.getStringExtra(TAG), this.intent.getStringExtra(KEY), raw, null, LIST_RESULT));
        finish();
    }
}
