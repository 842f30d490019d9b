/*
 * Lets the user edit the text value of a CouponCell passed in the launching intent, shows a live
 * character count, and returns the edited value with the cell's key as a RESULT_OK result.
 * onCreate binds the views and records the starting value, and onPostCreate fills the input and
 * wires the listeners. The TextWatcher writes every edit back into mCell, so saving and back-press
 * both read the current text from the cell. On back-press, a changed value opens a confirm dialog;
 * its positive button leaves without a result and its negative button keeps the page open.
 */
package com.telbero.android.merchantapp.coupon;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.model.CouponCell;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/**
 * 优惠券文本修改
 */
public class CouponTextActivity extends BaseToolBarActivity implements ISimpleDialogListener {
    /**
     * Suffix appended to the current character count, so 12 characters display as "12/300".
     */
    public static final String MAX_LENGTH = "/300";

    @BindView(R.id.coupon_text_input)
    EditText mInput;
    @BindView(R.id.coupon_text_counter)
    TextView mCounter;
    @BindView(R.id.submit)
    Button mSave;
    @BindView(R.id.coupon_text_root)
    LinearLayout mRootLayout;

    private Unbinder mUnbinder;
    private CouponCell mCell;
    /**
     * Value at launch, which onBackPressed compares with the cell's current value to detect
     * unsaved edits.
     */
    private String mInValue;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_coupon_text);
        mUnbinder = ButterKnife.bind(this);
        // The intent must carry a "cell" extra with a non-null value, because the next line and
        // onPostCreate dereference both.
        mCell = (CouponCell) getIntent().getSerializableExtra("cell");
        mInValue = mCell.getValue();
        setTitle(getIntent().getExtras().getString("title"));

    }

    @Override
    public void onPostCreate() {
        // The text is set before the watcher is added, so this initial fill does not run the
        // listener.
        mInput.setText(mCell.getValue());
        mCounter.setText(mCell.getValue().length()+MAX_LENGTH);

        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count is the UTF-16 length of the whole current text, rebuilt on every
                // change.
                mCounter.setText(s.toString().length()+MAX_LENGTH);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Storing each edit in mCell keeps the cell as the one current value that the save
                // button and onBackPressed read.
                mCell.setValue(mInput.getText().toString());
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both "value" and "key" are returned, so the caller can tell which cell was
                // edited.
                Intent intent = new Intent();
                intent.putExtra("value", mCell.getValue());
                intent.putExtra("key", mCell.getKey());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        //点击布局隐藏软键盘
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the root layout outside the input closes the soft keyboard for that
                // window.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
    }

    @Override
    public void whenDestroy() {
        // Releases the ButterKnife bindings made in onCreate.
        mUnbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        if (!mCell.getValue().equals(mInValue)) {
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setTitle("离开此页")
                    .setMessage("确定离开此页面，不立即保存？")
                    .setPositiveButtonText("确定")
                    .setNegativeButtonText("取消")
                    .show();
        } else {
            finish();
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Confirming leaves without calling setResult, so the caller gets RESULT_CANCELED and the
        // edit is discarded.
        finish();
    }

    /**
     * Cancel closes only the dialog and keeps the user on the page.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }
}
