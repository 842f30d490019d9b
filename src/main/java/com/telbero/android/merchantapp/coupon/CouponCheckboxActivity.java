/*
 * Shows a multiple-choice editor for one coupon field. onCreate reads a CouponCell and a title
 * from the launching intent, and onPostCreate uses that cell to build one checkbox per choice. A
 * box starts checked when its label matches an entry of the cell's current value split on "、". The
 * save button returns the checked labels, joined with "、", and the cell key as an OK result.
 * Pressing back compares the current selection with the value on entry and asks for confirmation
 * before leaving if they differ.
 */
package com.telbero.android.merchantapp.coupon;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.StringUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.model.CouponCell;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class CouponCheckboxActivity extends BaseToolBarActivity implements ISimpleDialogListener {

    /**
     * Passed to setTextSize(float), which reads the value in scaled pixels.
     */
    public static final int FONT_SIZE = 17;

    @BindView(R.id.save_btn)
    Button mSaveBtn;

    /**
     * Boxes are added in choice-list order, and changeBoxToString walks this list, so the returned
     * value keeps that order.
     */
    private List<CheckBox> mBoxList = new ArrayList<>();

    private CouponCell mCell;
    /**
     * Value on entry; onBackPressed compares the current selection against it, reading null as "".
     */
    private String     mInValue;

    @Override
    public void onCreate() {
        setContentView(R.layout.simple_checkbox_list);
        ButterKnife.bind(this);

        // The intent must carry a CouponCell under "cell", because getValue is called on it right
        // away.
        mCell = (CouponCell) getIntent().getSerializableExtra("cell");
        mInValue = mCell.getValue();

        setTitle(getIntent().getExtras().getString("title"));
    }

    @Override
    public void onPostCreate() {

        LinearLayout layout = (LinearLayout) findViewById(R.id.checkbox_list);

        final ArrayList<String> choiceList = mCell.getChoiceList();
        final ArrayList<String> checkedList = StringUtils.splitToList(mCell.getValue(), "、");

        // With a null choice list no boxes are built and the save button keeps its layout
        // visibility, though its click listener is still set below.
        if (choiceList != null) {
            for (final String strChoice : choiceList) {
                final CheckBox aBox = new CheckBox(this);
                aBox.setText(strChoice);
                aBox.setTextColor(getResources().getColor(R.color.font_3));
                aBox.setTextSize(FONT_SIZE);
                aBox.setButtonDrawable(R.drawable.checkbox_selector);

                // Any one matching stored value checks the box; a later non-matching value never
                // unchecks it.
                for (String strValues : checkedList) {

                    // Compare the text before a full-width or ASCII parenthesis, otherwise the whole text
                    int i = strValues.indexOf("（");
                    int j = strChoice.indexOf("（");

                    // A prefix is used only when both strings have the same kind of bracket. For
                    // example, "A（x）" against "A(y)": the full-width check fails because j is -1,
                    // and the ASCII check fails because i is -1. The whole strings are then
                    // compared and do not match.
                    if (i == -1 || j == -1) {
                        i = strValues.indexOf("(");
                        j = strChoice.indexOf("(");
                        if (i == -1 || j == -1) {
                            // With no parenthesis in both strings the whole strings are compared.
                            i = strValues.length();
                            j = strChoice.length();
                        }
                    }

                    // With i and j both at a bracket, "A（x）" and "A（y）" compare "A" with "A" and
                    // the box is checked.
                    if (strValues.substring(0, i).equals(strChoice.substring(0, j))) {
                        aBox.setChecked(true);
                    }
                }

                layout.addView(aBox);

                mBoxList.add(aBox);
            }

            // The save button is shown only when there were choices to display.
            mSaveBtn.setVisibility(View.VISIBLE);
        }

        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Any change to the selection, including clearing it, triggers the leave dialog; an
        // unchanged selection closes the page at once.
        if (!changeBoxToString().equals(mInValue == null ? "" : mInValue)) {
            ((SimpleDialogFragment.SimpleDialogBuilder) SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setTitle("离开此页")
                    .setMessage("确定离开此页面，不立即保存？")
                    .setPositiveButtonText("确定")
                    .setNegativeButtonText("取消")
                    .setListener(this)).show();
        } else {
            finish();
        }
    }

    @Override
    public void whenDestroy() {
    }

    /**
     * Joins checked labels with "、". For example, boxes A, B, C with A and C checked give "A、C、",
     * which is trimmed to "A、C". With nothing checked the result is "".
     */
    private String changeBoxToString() {

        StringBuilder builder = new StringBuilder();

        for (CheckBox aBox : mBoxList) {
            if (aBox.isChecked()) {
                builder.append(new StringBuffer(aBox.getText().toString()));
                builder.append("、");
            }
        }

        String str = builder.toString();

        if (!str.isEmpty()) {
            // The separator is one character, so dropping the last character removes just the
            // trailing "、".
            str = str.substring(0, str.length() - 1);
        }

        return str;
    }

    private void goBack() {

        String str = changeBoxToString();

        Intent intent = new Intent();
        intent.putExtra("value", str);
        // The key lets the caller know which cell the returned value belongs to.
        intent.putExtra("key", mCell.getKey());

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Confirming the leave dialog finishes without setting a result, so the edits are dropped.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        finish();
    }

    /**
     * Cancelling leaves the dialog closed and the user on the page with the selection kept.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }
}
