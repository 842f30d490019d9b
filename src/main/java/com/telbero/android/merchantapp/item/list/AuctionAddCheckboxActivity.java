/*
 * Shows one checkbox for each option of an AuctionProductCell and returns the checked names joined
 * with "、". The cell's key chooses the title and a rule: for "holidays" an empty selection can be
 * saved and the tip is blank, while other keys need at least one box checked. mBoxList holds the
 * created boxes, and refreshTips, changeBoxToString and atLeastOneChecked all read checked state
 * from it, so onPostCreate must build it first. On back-press, the joined current selection is
 * compared with the starting value, and a confirm dialog opens if they differ.
 */
package com.telbero.android.merchantapp.item.list;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.StringUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.model.AuctionProductCell;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;

/**
 * 多选界面
 */
public class AuctionAddCheckboxActivity extends BaseToolBarActivity implements ISimpleDialogListener {
    public static final String TAG = "AuctionAdd";
    /**
     * Filled in onPostCreate in choice-list order, which also sets the order of names in the saved
     * value and in the tip.
     */
    private ArrayList<CheckBox> mBoxList = new ArrayList<>();


    @BindView(R.id.btn_holidays_submit)
    Button mSave;
    @BindView(R.id.auction_add_tips)
    TextView mTips;

    private AuctionProductCell mCell;
    /**
     * The starting value may be null, and onBackPressed treats null as an empty string.
     */
    private String mInValue;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_auction_add_checkbox);
        ButterKnife.bind(this);
        mCell = (AuctionProductCell) getIntent().getSerializableExtra("cell");
        mInValue = mCell.getValue();
        if("holidays".equals(mCell.getKey())){
            setTitle(R.string.activity_auction_add_checkbox_holiday_title);
        }else{
            setTitle(R.string.activity_auction_add_checkbox_partner_title);
        }
    }

    @Override
    public void onPostCreate() {
        LinearLayout checkBoxLayout = (LinearLayout) findViewById(R.id.checkbox_layout);
        ArrayList<String> choiceList = mCell.getChoiceList();
        // Earlier choices come from the stored value split on "、"; for example, "Sat、Sun"
        // pre-checks the boxes labelled Sat and Sun.
        ArrayList<String> chosenList = StringUtils.splitToList(mCell.getValue(),
                "、");
        if(choiceList != null) {
            for (String str : choiceList){
                CheckBox checkBox = new CheckBox(this);
                checkBox.setText(str);
                checkBox.setTextColor(getResources().getColor(R.color.textColorDark));
                checkBox.setTextSize(17);
                checkBox.setButtonDrawable(R.drawable.btn_green_checkbox);
                for(String chosenStr : chosenList){
                    if(chosenStr.equals(str)){
                        checkBox.setChecked(true);
                    }
                }

                // The listener is attached after the pre-check, so setChecked does not call
                // refreshTips while the list is still being built; the single call after the loop
                // covers every box.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        refreshTips();
                    }
                });
                checkBoxLayout.addView(checkBox);
                mBoxList.add(checkBox);
            }
        }
        refreshTips();

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any checked box allows a save; with none checked, only the "holidays" key saves
                // an empty value, and other keys show a toast and stay.
                if(atLeastOneChecked()){
                    goback();
                }else{
                    if(mCell.getKey().equals("holidays")){
                        goback();
                    }else{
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
        // Null is compared as "", so opening with no value and leaving with nothing checked does
        // not ask for confirmation.
        if(!changeBoxToString().equals(mInValue == null ? "" : mInValue)) {
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setTitle("离开此页")
                    .setMessage("确定离开此页面，不立即保存？")
                    .setPositiveButtonText("确定")
                    .setNegativeButtonText("取消")
                    .show();
        }else{
            finish();
        }
    }

    /**
     * Adds each checked name followed by "、" and then removes the trailing one; with A and B
     * checked, the tip is the prefix, then "A、B", then the suffix.
     */
    public void refreshTips(){
        String str = "您的商品需要在";
        for(CheckBox checkBox : mBoxList){
            if(checkBox.isChecked()){
                str += checkBox.getText().toString() + "、";
            }
        }
        str = str.substring(0, str.length() - 1);
        str += "接受乐享汇用户兑换";
        mTips.setText(str);

        // With nothing checked, the text built above is replaced by a warning, or cleared for
        // "holidays".
        if(!atLeastOneChecked()) {
            if (!mCell.getKey().equals("holidays")) {
                mTips.setText(R.string.auction_add_tips_none_chosen);
            } else {
                mTips.setText("");
            }
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        finish();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Joins the checked names in box order with "、"; no check gives "", which matches how a null
     * starting value is compared.
     */
    private String changeBoxToString(){
        String value = "";
        for(CheckBox checkBox : mBoxList){
            if(checkBox.isChecked()){
                value += checkBox.getText().toString() + "、";
            }
        }
        // The empty check skips the trim, because substring(0, -1) would throw.
        if(!value.isEmpty()){
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    private boolean atLeastOneChecked(){
        boolean atLeastOne = false;
        for (CheckBox checkBox : mBoxList){
            if(checkBox.isChecked()){
                atLeastOne = true;
            }
        }
        return atLeastOne;
    }

    /**
     * Returns the joined selection and the key as RESULT_OK. mCell is not updated, so the logged
     * value is the one the screen opened with.
     */
    private void goback(){
        String value = changeBoxToString();
        Intent intent = new Intent();
        intent.putExtra("value", value);
        intent.putExtra("key", mCell.getKey());
        Log.d(TAG, mCell.getValue());
        setResult(RESULT_OK, intent);
        finish();
    }
}
