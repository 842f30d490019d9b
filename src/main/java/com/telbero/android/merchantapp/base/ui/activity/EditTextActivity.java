/*
 * Edits one text value passed in the launching intent and returns it. onCreate(Bundle) reads the
 * intent, then runs the overridable steps setContentView, findViews, setupListeners and setupViews
 * in that order; each step relies on the ones before it for its views or for max. A length filter
 * and a live "n/max" counter limit the input. Tapping the root hides the keyboard, and save calls
 * goBack, which sets the activity result and posts a CellValueResultEvent. Pressing back after
 * edits asks for confirmation first.
 */
package com.telbero.android.merchantapp.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbero.android.merchantapp.event.CellValueResultEvent;
import com.welnelin.android.browser.R;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import org.greenrobot.eventbus.EventBus;

public class EditTextActivity extends BaseToolBarActivity implements ISimpleDialogListener {

    public static final String TITLE = "title";
    public static final String VALUE = "value";
    public static final String MAX_LENGTH = "max";
    public static final String KEY = "key";
    public static final String TAG = "AuctionAdd";
    public static final int TEXT_RESULT = 101;

    private LinearLayout llRoot;
    private EditText etInput;
    private TextView tvCounter;
    private Button btnSave;
    private Intent intent;
    /**
     * Character limit taken from MAX_LENGTH, 300 when absent; both the length filter and the
     * counter read it.
     */
    private int max;

    /**
     * Left empty; all setup runs in onCreate(Bundle).
     */
    @Override
    public void onCreate() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView();

        intent = getIntent();

        // max must be read before setupListeners, which builds the length filter from it.
        max = intent.getIntExtra(MAX_LENGTH, 300);
        setTitle(intent.getStringExtra(TITLE));

        findViews();
        setupListeners();
        setupViews();
    }

    @Override
    public void onPostCreate() {
    }

    @Override
    public void whenDestroy() {
    }

    @Override
    public void onBackPressed() {
        String raw = etInput.getText().toString();

        String old = intent.getStringExtra(VALUE);

        // The confirm dialog only appears when the text differs from the starting value (none
        // counts as empty).
        if (!raw.equals(old == null ? "" : old)) {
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

    protected void setContentView() {
        // Goes through BaseToolBarActivity.setContentView(int), which inflates the layout into the
        // toolbar page's container.
        setContentView(R.layout.activity_edit_text);
    }

    protected void findViews() {
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        etInput = (EditText) findViewById(R.id.et_input);
        tvCounter = (TextView) findViewById(R.id.tv_counter);
        btnSave = (Button) findViewById(R.id.btn_save);
    }

    protected void setupListeners() {
        // Installed before setupViews sets the starting text, so the filter also applies to that
        // text, and a starting value longer than max is cut to max characters.
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts chars, the same unit LengthFilter uses; e.g. "abc" with max 300 shows
                // "3/300".
                tvCounter.setText(s.toString().length() + "/" + max);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Tapping the root area outside the field hides the soft keyboard.
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    protected void setupViews() {
        String value = intent.getStringExtra(VALUE);
        etInput.setText(value);
        // A missing VALUE extra (an empty cell) starts with empty text.
        tvCounter.setText(etInput.length() + "/" + max);
    }

    protected void goBack() {
        Intent intent = new Intent();
        // This is a new result intent; this.intent still refers to the launching intent, which
        // supplies KEY and TAG.
        intent.putExtra(VALUE, etInput.getText().toString());
        intent.putExtra(KEY, this.intent.getStringExtra(KEY));
        setResult(RESULT_OK, intent);
        // A form cell (TAG given) gets the text as a result event under TEXT_RESULT.
        EventBus.getDefault().post(new CellValueResultEvent(this.intent.getStringExtra(TAG), this.intent.getStringExtra(KEY), etInput.getText().toString(), null, TEXT_RESULT));
        // Called last, so the result is already set when the activity closes.
        finish();
    }
}
