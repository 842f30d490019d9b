/*
 * Builds a coupon add/edit screen from a form description loaded from the server, then posts the
 * user's values back. onCreate reads the mode, coupon id and coupon type from the intent, and
 * onPostCreate calls loadData. On success, loadData hands the CouponData to setupView, which
 * inflates a header for each form and one row for each cell, with the widget chosen by the cell's
 * layout type. Each widget writes edits into its CouponCell and into mRequestMap; uploadData turns
 * that map into JSON for the POST. Text, checkbox and photo cells open other screens, whose
 * results come back through onActivityResult and find their widget and cell by key. Start and end
 * date cells share the selected-date fields and mRelateWidgetMap, so each one limits and adjusts
 * the other.
 */
package com.telbero.android.merchantapp.coupon;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.udesk.R;

import com.google.gson.Gson;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.DateUtils;
import com.telbero.android.merchantapp.base.tools.MyAssert;
import com.telbero.android.merchantapp.base.tools.NumberUtils;
import com.telbero.android.merchantapp.base.tools.StringUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.base.ui.activity.EditTextActivity;
import com.telbero.android.merchantapp.base.ui.activity.ImageViewActivity;
import com.telbero.android.merchantapp.base.ui.activity.WebViewActivity;
import com.telbero.android.merchantapp.base.ui.view.LimitDatePickerDialog;
import com.telbero.android.merchantapp.base.ui.view.WheelView;
import com.telbero.android.merchantapp.httprequest.CouponEditGetRequest;
import com.telbero.android.merchantapp.httprequest.CouponEditPostRequest;
import com.telbero.android.merchantapp.model.Coupon;
import com.telbero.android.merchantapp.model.CouponCell;
import com.telbero.android.merchantapp.model.CouponData;
import com.telbero.android.merchantapp.model.CouponForm;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.settled.MyTimePickerDialog;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements ISimpleDialogListener so that the leave-page dialog shown by onBackPressed calls back
 * into onPositiveButtonClicked.
 */
public class CouponEditActivity extends BaseToolBarActivity implements ISimpleDialogListener {
  @BindView(R.id.notice)
  TextView mNoticeText;
  @BindView(R.id.warning)
  TextView mWarningText;
  @BindView(R.id.widget_layout)
  LinearLayout mWidgetLayout;
  @BindView(R.id.btn_save)
  Button mSaveButton;
  /**
   * Set only by the load success callback, which is also the only place the save button is made
   * visible; uploadData walks this object's form list.
   */
  private CouponData mCouponData;
  /**
   * Keyed by cell key and sent whole as one JSON object. Widgets write their entries as the user
   * edits, and checkAllRequiredInput writes every cell of each required form again just before the
   * save.
   */
  private Map<String, String> mRequestMap = new HashMap<>();//提交给服务器的数据
  private Map<String, TextView> mSelectedWidgetMap = new HashMap<>();//用于回显需要返回的textview，必须随key一起存储
  private Map<String, CouponCell> mKeyCellMap = new HashMap<>();//根据不同key存储Cell,取出对应选中的值
  /**
   * Filled once per time cell in setupCellTimeView with the value from the server; read when that
   * cell's picker opens to preset the hour and minute.
   */
  private HashMap<String,String> timeMap = new HashMap<>();
  /**
   * Date text views by cell key. refreshDate looks up the "start_time" and "end_time" entries to
   * move the other end of the range.
   */
  private Map<String, View> mRelateWidgetMap = new HashMap<>();
  /**
   * Intent extra names shared with the editor screens; KEY and VALUE carry the cell key and its
   * value both ways.
   */
  public final static String CELL = "cell";
  public final static String KEY = "key";
  public final static String VALUE = "value";
  /**
   * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
   * how to show the returned value.
   */
  public final static int TEXT_RESULT = 101;
  public final static int LIST_RESULT = 102;
  public final static int PHOTO_RESULT = 103;
  /**
   * Extra holding MODE_EDIT or MODE_ADD. Any other value, including a missing one, gets the add
   * title, and no coupon id is sent with either request.
   */
  public final static String MODE = "mode";
  /**
   * -1 when the extra is absent; it is sent as the promo activity id only in edit mode.
   */
  private int mCouponId;
  private int mCouponType;
  public static final String COUPON_ID = "couponId";
  private CouponEditGetRequest mGetRequest;
  private CouponEditPostRequest mPostRequest;
  public static final String MODE_EDIT = "edit";
  public static final String MODE_ADD = "add";
  /**
   * Working state of the wheel dialog, shared by every select cell and reset each time one of them
   * opens.
   */
  private int mSelectedIndex;
  private String mSelectedString;
  /**
   * Built by checkAllRequiredInput from the names of required forms that have an empty cell, and
   * shown in the incomplete-input dialog.
   */
  private String mErrorMsg;
  private String mCurrentMode;
  /**
   * Chosen start and end dates. They are seeded from each date cell's limits when the cell is
   * built, changed by the picker and by refreshDate, and read to bound the other end's picker.
   */
  private Date mSelectStartDate;
  private Date mSelectEndDate;

  /**
   * Reads the extras first. The coupon type extra is asserted present because both the load and
   * the save requests send it.
   */
  @Override
  public void onCreate() {
    setContentView(R.layout.activity_coupon_edit);
    mCurrentMode = getIntent().getStringExtra(MODE);
    mCouponId = getIntent().getIntExtra(COUPON_ID, -1);
    mCouponType = getIntent().getIntExtra("coupon_type", -1);
    MyAssert.assertCondition(mCouponType != -1);

    if (MODE_EDIT.equals(mCurrentMode)) {
      setTitle(R.string.coupon_edit_title);
    } else {
      setTitle(R.string.coupon_add_title);
    }
    // Binding must follow setContentView, since the annotated fields are looked up in that layout.
    ButterKnife.bind(this);
  }

  /**
   * Starts the form load and wires save to validation plus the POST.
   */
  @Override
  public void onPostCreate() {
    loadData();
    mSaveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        uploadData();
      }
    });
  }

  /**
   * Detaches whichever requests exist. The post request stays null unless save passed validation
   * at least once.
   */
  @Override
  public void whenDestroy() {
    if (mGetRequest != null) {
      mGetRequest.detach();
    }
    if (mPostRequest != null) {
      mPostRequest.detach();
    }
  }

  /**
   * Back never finishes directly. The positive button of this dialog reaches
   * onPositiveButtonClicked and finishes; the negative one keeps the page and its unsaved values.
   */
  @Override
  public void onBackPressed() {
    SimpleDialogFragment.createBuilder(
        this, getSupportFragmentManager())
        .setTitle("离开此页")
        .setMessage("确定离开此页面，不立即保存？")
        .setPositiveButtonText("确定")
        .setNegativeButtonText("取消")
        .setListener(this)
        .show();
  }

  /**
   * Non-OK results, such as a cancelled editor, change nothing. Each case writes the returned
   * value to the widget, the cell and mRequestMap under the returned key. That key must have been
   * registered in mSelectedWidgetMap and mKeyCellMap by the text, checkbox or photo cell builder.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode != Activity.RESULT_OK) return;
    switch (requestCode) {
      case TEXT_RESULT:
        if (data != null) {
          String value = data.getExtras().getString(VALUE);
          String key = data.getExtras().getString(KEY);
          mSelectedWidgetMap.get(key).setText(value);//回显
          mKeyCellMap.get(key).setValue(value);
          mRequestMap.put(key, value);
        }
        break;
      case LIST_RESULT:
        if (data != null) {
          String value = data.getExtras().getString(VALUE);
          String key = data.getExtras().getString(KEY);
          mSelectedWidgetMap.get(key).setText(value);//回显
          mKeyCellMap.get(key).setValue(value);
          mRequestMap.put(key, value);
        }
        break;
      case PHOTO_RESULT:
        if (data != null) {
          String value = data.getExtras().getString(VALUE);
          String key = data.getExtras().getString(KEY);
          // The photo value itself is never shown; the row only says whether something is
          // uploaded, based on whether the value is empty.
          if (TextUtils.isEmpty(value)) {
            mSelectedWidgetMap.get(key).setText("未上传");
          } else {
            mSelectedWidgetMap.get(key).setText("已上传");
          }
          mKeyCellMap.get(key).setValue(value);
          mRequestMap.put(key, value);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Branch and type are always sent, and the coupon id only in edit mode, so add mode gets an
   * empty form of that type. On error the result is just a toast: no form is built and the save
   * button is never made visible.
   */
  private void loadData() {
    mGetRequest =
        new CouponEditGetRequest(new DataCallback<Envelope<CouponData>>() {
          @Override
          public void onSuccess(Envelope<CouponData> envelope) {
            mCouponData = envelope.data;
            setupView(mCouponData);
            mSaveButton.setVisibility(View.VISIBLE);
          }

          @Override
          public void onError(int errorCode, String errorMessage) {
            makeToast(errorMessage);
          }
        });
    mGetRequest.setBranchId(User.getLoginUser().getBranchId());
    if (MODE_EDIT.equals(mCurrentMode)) {
      mGetRequest.setPromoActivityId(mCouponId);
    }
    mGetRequest.setType(mCouponType);//优惠券类型
    mGetRequest.execute(this);
  }

  private void uploadData() {
    // A value below a field's minimum is clamped only when the field loses focus, and tapping
    // save leaves the focus in the field; dropping it here clamps the value before it is sent.
    View focused = getCurrentFocus();
    if (focused != null) {
      focused.clearFocus();
    }
    // Validation also copies every required cell's value into mRequestMap, so those keys are sent
    // even if their widgets never fired. When validation fails, mErrorMsg holds the form names for
    // the dialog.
    if (!checkAllRequiredInput(mCouponData)) {
      SimpleDialogFragment.createBuilder(
          this, getSupportFragmentManager())
          .setMessage(mErrorMsg + "信息未填写完整，请填写")
          .setNegativeButtonText("我知道了")
          .show();
      return;
    }

    mPostRequest =
        new CouponEditPostRequest(new DataCallback<Envelope<Coupon>>() {
          @Override
          public void onSuccess(Envelope<Coupon> envelope) {
            makeToast("保存成功");
            finish();
          }

          @Override
          public void onError(int errorCode, String errorMessage) {
            makeToast(errorMessage);
          }
        });
    // Uses the same branch, id rule and type as the load; the action is always "save".
    mPostRequest.setBranchId(User.getLoginUser().getBranchId());
    if (MODE_EDIT.equals(mCurrentMode)) {
      mPostRequest.setPromoActivityId(mCouponId);
    }
    mPostRequest.setAction("save");
    mPostRequest.setType(mCouponType);
    Gson gson = new Gson();
    // The map becomes a single JSON object string, for example key a with value x gives {"a":"x"}.
    // On success the screen finishes, and on error it stays open with the user's input.
    String data = gson.toJson(mRequestMap);
    mPostRequest.setData(data);
    mPostRequest.execute(this);
  }

  private void setupView(CouponData couponData) {
    mNoticeText.setText(couponData.getNotice());
    if (couponData.getWarning() != null) {
      mWarningText.setText(couponData.getWarning().getMessage());
    }
    // Clears earlier rows first, so a repeated load rebuilds the form instead of adding a second
    // copy. The warning text is set only when the data carries a warning.
    mWidgetLayout.removeAllViews();
    for (CouponForm couponForm : couponData.getFormList()) {
      setupFormView(couponForm);
    }
  }

  /**
   * Adds the form header and then one row per cell, all into the same flat mWidgetLayout. The help
   * line has three states: hidden when there is no help title; plain text with its drawables
   * removed when there is no URL; otherwise tappable, opening the URL in WebViewActivity.
   */
  private void setupFormView(final CouponForm form) {
    View formView = getLayoutInflater().inflate(R.layout.coupon_form_header, null);
    TextView formName = (TextView) formView.findViewById(R.id.coupon_form_name);
    formName.setText(form.getName());

    if (!form.isRequired()) {
      TextView required = (TextView) formView.findViewById(R.id.coupon_form_required_text);
      required.setVisibility(View.INVISIBLE);
    }

    TextView noticeText = (TextView) formView.findViewById(R.id.form_notice);
    String notice = form.getHelpTitle();
    if (TextUtils.isEmpty(notice)) {
      noticeText.setVisibility(View.INVISIBLE);
    } else if (TextUtils.isEmpty(form.getHelpUrl())) {
      noticeText.setText(form.getHelpTitle());
      noticeText.setCompoundDrawables(null, null, null, null);
    } else {
      noticeText.setText(form.getHelpTitle());
      noticeText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          WebViewActivity.jumpToWebviewActivity(CouponEditActivity.this, form.getHelpTitle(), form.getHelpUrl(), true);
        }
      });
    }
    mWidgetLayout.addView(formView);

    for (final CouponCell cell : form.getCellList()) {
      View childrenView = setupCellView(form, cell);
      mWidgetLayout.addView(childrenView);
    }
  }

  //根据数据返回正确的layout
  private View setupCellView(CouponForm form, CouponCell cell) {
    // A blank View is the fallback, so a layout type without a case still adds an empty row rather
    // than passing null to addView.
    View view = new View(this);
    switch (cell.getLayoutType()) {
      case TEXT:
        view = setupCellTextView(form, cell);
        break;
      case TEXT_FIELD:
        view = setupCellTextFieldView(cell);
        break;
      case TEXT_FIELD_INT:
        view = setupCellTextFieldIntView(cell);
        break;
      case TEXT_FIELD_FLOAT:
        view = setupCellTextFiledFloatView(cell);
        break;
      case PHOTOS:
        view = setupCellPhotoView(cell);
        break;
      case DATE:
        view = setupCellDateView(cell);
        break;
      case TIME:
        view = setupCellTimeView(cell);
        break;
      case CHECKBOX:
        view = setupCellCheckboxView(form, cell);
        break;
      case SELECT:
        view = setupCellSelectView(cell);
        break;
      case URL:
        view = setupCellUrlView(cell);
        break;
      default:
        break;
    }
    return view;
  }

  /**
   * Read-only row that opens EditTextActivity with the cell's key and current value. The edited
   * text returns under TEXT_RESULT, and the key lookups registered here put it back into this text
   * view and cell.
   */
  private View setupCellTextView(final CouponForm form, final CouponCell cell) {
    final String key = cell.getKey();
    String value = cell.getValue();
    View view = getLayoutInflater().inflate(R.layout.coupon_cell_text, null);
    TextView textView = (TextView) view.findViewById(R.id.text_view);
    if (value != null) {
      textView.setText(value);
    }
    mSelectedWidgetMap.put(key, textView);//放到key,textview字典里面存储起来,文本输入和列表选择都要用到
    mKeyCellMap.put(key, cell);//key 与cell 字典存储，用于直接修改cellbean
    textView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(CouponEditActivity.this, EditTextActivity.class);
        intent.putExtra("title", form.getName());
        intent.putExtra(KEY, cell.getKey());
        intent.putExtra(VALUE, cell.getValue());
        startActivityForResult(intent, TEXT_RESULT);
      }
    });
    return view;
  }

  /**
   * Free text with optional length bounds. A maxLength above 0 installs a LengthFilter that stops
   * typing at that length, while minLength only produces a warning and never blocks the value.
   */
  private View setupCellTextFieldView(final CouponCell cell) {
    String value = cell.getValue();
    final long minLength = cell.getLimitMin();
    final long maxLength = cell.getLimitMax();
    View view = getLayoutInflater().inflate(R.layout.coupon_cell_textfield, null);
    final EditText editText = (EditText) view.findViewById(R.id.edit_text);
    if (value != null) {
      editText.setText(value);
    }
    if (maxLength > 0) {
      editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter((int) maxLength)});
    }

    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Stored trimmed, while the length check below counts the untrimmed text; for example "ab
        // " counts as 3.
        cell.setValue(s.toString().trim());
      }

      @Override
      public void afterTextChanged(Editable s) {
        long length = editText.getText().toString().length();
        // Toasts on every change while the text is under the minimum, including while the first
        // characters are being typed; the value is stored either way.
        if (length < minLength) {
          makeToast("最少需要输入" + minLength + "个字");
        }
        if (length > maxLength && maxLength > 0) {
          makeToast("最多只能输入" + maxLength + "个字");
        }
        mRequestMap.put(cell.getKey(), cell.getValue());//afterTextChanged里面去请求的，onTextChanged输入一个字符就触发一次
      }
    });
    return view;
  }

  /**
   * Number field whose shown text may carry the unit suffix. The watcher strips the unit before
   * checking and storing, so the cell and mRequestMap hold the bare number.
   */
  private View setupCellTextFieldIntView(final CouponCell cell) {
    View view = getLayoutInflater().inflate(R.layout.coupon_cell_int, null);
    final EditText editText = (EditText) view.findViewById(R.id.edit_text);
    final String key = cell.getKey();
    final long minLimit = cell.getLimitMin();
    final long maxLimit = cell.getLimitMax();
    final String unit = cell.getUnit();
    if (cell.getValue() != null) {
      editText.setText(cell.getValue());
    }

    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        String str = editable.toString().trim();
        if (!TextUtils.isEmpty(unit)) {
          str = StringUtils.removeUnit(editable.toString().trim(), unit);
        }
        // Both limits 0 means no limit. Out-of-range input is replaced with the limit itself, a
        // value below the minimum only once the field has lost focus;
        // setText re-enters this watcher, but the clamped value is then in range so the recursion
        // stops.
        if ((minLimit != 0 || maxLimit != 0) && !TextUtils.isEmpty(str) && NumberUtils.isNumber(str)) {
          // Parsed as a double even in the integer field, so a value like "3.5" is compared rather
          // than rejected; input that is not a number, such as "-" alone, is left unchecked.
          if (Double.valueOf(str) > maxLimit) {
            // For example, with maxLimit 100 an input of 150 becomes "100", with the cursor moved
            // to the end and a toast naming the maximum.
            str = String.valueOf(maxLimit);
            editText.setText(str);
            editText.setSelection(str.length());
            makeToast("最大" + maxLimit);
          } else if (!editText.hasFocus() && Double.valueOf(str) < minLimit) {
            str = String.valueOf(minLimit);
            editText.setText(str);
            editText.setSelection(str.length());
            makeToast("最小" + minLimit);

          }
        }
        cell.setValue(str);
        mRequestMap.put(cell.getKey(), cell.getValue());
      }
    });
    // The unit is shown only while the field is unfocused. Gaining focus strips it for editing,
    // and losing focus appends it to non-empty text: with unit u, "5" becomes "5u". Every setText
    // re-runs the watcher, which strips the unit again, and on focus loss it runs with no focus,
    // so the minimum clamp applies then. With a null unit, setting the same text again on focus
    // loss exists only to trigger that watcher run.
    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        String str = editText.getText().toString();
        if (unit == null) {
          if (!hasFocus) {
            editText.setText(str);
          }
          return;
        } else {
          if (hasFocus) {
            String newStr = StringUtils.removeUnit(str, unit);
            editText.setText(newStr);
          } else {
            if (!TextUtils.isEmpty(str)) {
              editText.setText(str + unit);
            }
          }
        }
      }
    });
    return view;
  }

  /**
   * Same flow as the integer field, but the limits are doubles, so a clamped value is written with
   * a decimal part; a maximum of 100 becomes "100.0".
   */
  private View setupCellTextFiledFloatView(final CouponCell cell) {
    View view = getLayoutInflater().inflate(R.layout.coupon_cell_float, null);
    final EditText editText = (EditText) view.findViewById(R.id.edit_text);
    final String key = cell.getKey();
    final double minLimit = cell.getLimitMin();
    final double maxLimit = cell.getLimitMax();
    final String unit = cell.getUnit();
    if (cell.getValue() != null) {
      editText.setText(cell.getValue());
    }

    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        String str = editable.toString().trim();
        if (!TextUtils.isEmpty(unit)) {
          str = StringUtils.removeUnit(editable.toString().trim(), unit);
        }
        if ((minLimit != 0 || maxLimit != 0) && !TextUtils.isEmpty(str) && NumberUtils.isNumber(str)) {
          if (Double.valueOf(str) > maxLimit) {
            str = String.valueOf(maxLimit);
            editText.setText(str);
            editText.setSelection(str.length());
            makeToast("最大" + maxLimit);
          } else if (!editText.hasFocus() && Double.valueOf(str) < minLimit) {
            str = String.valueOf(minLimit);
            editText.setText(str);
            editText.setSelection(str.length());
            makeToast("最小" + minLimit);

          }
        }
        cell.setValue(str);
        mRequestMap.put(cell.getKey(), cell.getValue());
      }

    });
    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        String str = editText.getText().toString();
        if (unit == null) {
          if (!hasFocus) {
            editText.setText(str);
          }
          return;
        } else {
          if (hasFocus) {
            String newStr = StringUtils.removeUnit(str, unit);
            editText.setText(newStr);
          } else {
            if (!TextUtils.isEmpty(str)) {
              editText.setText(str + unit);
            }
          }
        }
      }
    });
    return view;
  }

  /*
   * The selectable date range is limited by the cell's min/max times and by the other
   * end of the start/end pair.
   */

  private View setupCellDateView(final CouponCell cell) {
    final String name = cell.getName();
    final String value = cell.getValue();
    final String key = cell.getKey();
    final long minTime = cell.getLimitMin();
    final long maxTime = cell.getLimitMax();
    final View view = getLayoutInflater().inflate(R.layout.coupon_cell_date, null);
    final TextView cellName = (TextView) view.findViewById(R.id.cell_name);
    final TextView dateText = (TextView) view.findViewById(R.id.time);
    // Both stay as the current moment if the limits cannot be converted.
    Date minDate = new Date();
    Date maxDate = new Date();
    try {
      // The division by 1000 used later with getEndOfDay shows these helpers take seconds, so the
      // cell limits are read as second timestamps.
      minDate = DateUtils.toDateOnly(minTime);
      maxDate = DateUtils.getEndOfDay(maxTime);
    } catch (ParseException e) {
      e.printStackTrace();
    }

    // Each date cell seeds one side: "start_time" seeds the start with its min, and any other key
    // seeds the end with its max. The start picker reads mSelectEndDate and the end picker reads
    // mSelectStartDate, so both kinds of cell need to have been built before either is tapped.
    if ("start_time".equals(key)) {
      mSelectStartDate = minDate;
    } else {
      mSelectEndDate = maxDate;
    }
    mRelateWidgetMap.put(key, dateText);
    cellName.setText(name);
    if (value != null && !value.isEmpty()) {
      long stringTime = DateUtils.parseDateToTimestamp(value);
      // A stored date outside the cell's limits is replaced by the min limit, shown and sent, so
      // the picker opens inside range.
      if (stringTime < minTime || stringTime > maxTime) {
        dateText.setText(DateUtils.formatTimestamp(minTime));
        cell.setValue(dateText.getText().toString());
      } else {
        dateText.setText(value);
      }
    }
    final Date minDate1 = minDate;
    final Date maxDate1 = maxDate;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The picker opens at the date currently shown; if that text does not parse, for example
        // when it is empty, it opens at today.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        try {
          Date date = DateUtils.parseDate(dateText.getText().toString());
          calendar.setTime(date);
        } catch (ParseException e) {
          e.printStackTrace();
        }
        //set min max limit
        Date minD = new Date();
        Date maxD = new Date();
        // Start picker range: from its own min up to the earlier of its own max and the end of the
        // chosen end day. End picker range: from the later of its own min and the chosen start, up
        // to its own max. For example, with the end chosen as day 10 and a max on day 20, start
        // can be picked up to the end of day 10.
        try {
          if ("start_time".equals(key)) {
            minD = minDate1;
            if (mSelectEndDate.after(maxDate1)) {
              maxD = maxDate1;
            } else {
              maxD = DateUtils.getEndOfDay(mSelectEndDate.getTime() / 1000);
            }
          } else {
            if (mSelectStartDate.before(minDate1)) {
              minD = minDate1;
            } else {
              minD = mSelectStartDate;
            }
            maxD = maxDate1;
          }
        } catch (ParseException e) {
          e.printStackTrace();
        }

        LimitDatePickerDialog dialog = new LimitDatePickerDialog(CouponEditActivity.this,
            new DatePickerDialog.OnDateSetListener() {
              @Override
              public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so one is added and both parts are
                // zero-padded. Month index 2 and day 5 give the suffix "-03-05".
                String monthStr = (monthOfYear + 1) >= 10 ? (monthOfYear + 1) + "" : "0" + (monthOfYear + 1);
                String date = year + "-" + monthStr + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth);
                try {
                  if ("start_time".equals(key)) {
                    mSelectStartDate = DateUtils.parseDate(date);
                    // A pick outside the cell's own limits falls back to the min for start or the
                    // max for end, with a toast.
                    if (mSelectStartDate.before(minDate1) || mSelectStartDate.after(maxDate1)) {
                      makeToast(getResources().getString(R.string.coupon_date_out_of_range));
                      date = DateUtils.formatDate(minDate1);
                      mSelectStartDate = minDate1;
                    }
                  } else {
                    mSelectEndDate = DateUtils.parseDate(date);
                    if (mSelectEndDate.before(minDate1) || mSelectEndDate.after(maxDate1)) {
                      makeToast(getResources().getString(R.string.coupon_date_out_of_range));
                      date = DateUtils.formatDate(maxDate1);
                      mSelectEndDate = maxDate1;
                    }
                  }
                  // May move the other end of the range. If parsing fails here, the picked date is
                  // still shown and stored below.
                  refreshDate(key, date);
                } catch (ParseException e) {
                  e.printStackTrace();
                }
                dateText.setText(date);
                cell.setValue(date);
                mRequestMap.put(cell.getKey(), cell.getValue());
              }
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(minD.getTime());
        dialog.getDatePicker().setMaxDate(maxD.getTime());
        dialog.show();
      }
    });
    return view;
  }

  /**
   * Opens CouponCheckboxActivity with the whole cell as an extra and takes the chosen text back
   * under LIST_RESULT. The map registration after the listener is enough, because the lookup only
   * happens when the result arrives.
   */
  private View setupCellCheckboxView(final CouponForm form, final CouponCell cell) {
    String value = cell.getValue();
    String key = cell.getKey();
    View view = getLayoutInflater().inflate(R.layout.coupon_cell_text, null);
    TextView textView = (TextView) view.findViewById(R.id.text_view);
    if (value != null) {
      textView.setText(value);
    }
    textView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(CouponEditActivity.this, CouponCheckboxActivity.class);
        intent.putExtra("title", form.getName());
        intent.putExtra(CELL, cell);
        startActivityForResult(intent, LIST_RESULT);
      }
    });
    mSelectedWidgetMap.put(key, textView);//放到列表字典里面
    mKeyCellMap.put(key, cell);//key,cell字典
    return view;
  }

  /**
   * The row shows an entry from choices while the stored value is an entry from indices. The shown
   * position is the last i whose indices[i], as a string, equals the value. For example, indices
   * {3,7} with value "7" give position 1 and show choices.get(1). No match, or no indices, leaves
   * the text empty.
   */
  private View setupCellSelectView(final CouponCell cell) {
    View view = getLayoutInflater().inflate(R.layout.coupon_cell_text, null);
    final TextView textView = (TextView) view.findViewById(R.id.text_view);
    final ArrayList<String> choices = cell.getChoiceList();
    final int[] indices = cell.getChoiceIndex();
    final int selectedPos;
    if (indices == null) {
      selectedPos = -1;
    } else {
      int tmpPos = -1;
      for (int i = 0; i < indices.length; i++) {
        if (String.valueOf(indices[i]).equals(cell.getValue())) {
          tmpPos = i;
        }
      }
      selectedPos = tmpPos;
    }

    if (choices != null && selectedPos != -1) {
      textView.setText(choices.get(selectedPos));
    } else {
      textView.setText("");
    }

    textView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mSelectedString = "";
        // Reset on every open so a value left over from another select cell is never written here;
        // if the wheel is not touched, the first choice is shown and taken when nothing was
        // selected before.
        mSelectedIndex = selectedPos != -1 ? selectedPos : 0;
        // An empty choice list opens no dialog and leaves the value unchanged.
        if (!choices.isEmpty()) {
          if (selectedPos != -1) {
            mSelectedString = choices.get(selectedPos);
          } else {
            mSelectedString = choices.get(0);
          }
          View outerView = LayoutInflater.from(CouponEditActivity.this).inflate(R.layout.dialog_wheel_view, null);
          WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view);
          // The offset pads the wheel, so onSelected reports positions shifted by one; the
          // listener subtracts that shift before storing the index.
          wv.setSeletion(selectedPos);
          wv.setOffset(1);
          wv.setItems(choices);
          wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
              mSelectedString = item;
              mSelectedIndex = selectedIndex - 1;
            }
          });
          new AlertDialog.Builder(CouponEditActivity.this)
              .setTitle("滑动选择")
              .setView(outerView)
              .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  textView.setText(mSelectedString);
                  // mSelectedIndex holds the wheel position minus the offset of 1 from onSelected,
                  // or the shown position if the wheel was never moved; it indexes indices, so
                  // choices and indices must have matching lengths and order.
                  cell.setValue(String.valueOf(indices[mSelectedIndex]));
                  mRequestMap.put(cell.getKey(), cell.getValue());
                }
              })
              .show();
        }
      }
    });
    return view;
  }

  //点击保存按钮时，去判断所有必填表单是否都填写了
  private boolean checkAllRequiredInput(CouponData couponData) {
    // Checks only forms marked required, cell by cell. A form name is appended once per empty
    // cell, so a form with two empty cells is listed twice. Each name gets a "、" prefix; the
    // leading one is then dropped and the list quoted, so forms A and B give "A、B" in quotes.
    boolean result = true;
    mErrorMsg = "";
    for (CouponForm form : couponData.getFormList()) {
      if (form.isRequired()) {
        for (CouponCell cell : form.getCellList()) {//检查表单下的子单元格是否都已填写
          String value = cell.getValue();
          mRequestMap.put(cell.getKey(), value);
          if (value == null || value.isEmpty()) {
            mErrorMsg = mErrorMsg + "、" + form.getName();
            result = false;
          }
        }
      } else {
        continue;
      }
    }
    if (mErrorMsg.startsWith("、")) {
      mErrorMsg = "\"" + mErrorMsg.substring(1, mErrorMsg.length()) + "\"";
    }
    return result;
  }

  //刷新日期
  private void refreshDate(String key, String date) throws ParseException {
    // Keeps start no later than end: picking a start after the shown end sets the end to the same
    // day, and the reverse for the end cell. Both "start_time" and "end_time" views must be
    // registered and hold parsable dates, otherwise the ParseException goes to the picker
    // callback. Only the other view's text and selected date change; its cell value and
    // mRequestMap entry are left as they were.
    Date newDate = DateUtils.parseDate(date);
    //开始日期晚于结束日期时，把另一端日期调整为当前选择的日期
    if ("start_time".equals(key)) {
      TextView mRelatedTextView = (TextView) mRelateWidgetMap.get("end_time");
      String endTime = mRelatedTextView.getText().toString();
      Date endDate = DateUtils.parseDate(endTime);
      if (endDate.before(newDate)) {
        mRelatedTextView.setText(date);
        mSelectEndDate = DateUtils.parseDate(date);
      }
    } else {
      TextView mRelatedTextView = (TextView) mRelateWidgetMap.get("start_time");
      String startime = mRelatedTextView.getText().toString();
      Date startDate = DateUtils.parseDate(startime);
      if (startDate.after(newDate)) {
        mRelatedTextView.setText(date);
        mSelectStartDate = DateUtils.parseDate(date);
      }
    }
  }
  /**
   * The row only says uploaded or not uploaded. ImageViewActivity receives the current value and
   * returns the new one under PHOTO_RESULT, and its title is this screen's title plus a suffix.
   */
  private View setupCellPhotoView(final CouponCell cell) {
    View view = getLayoutInflater().inflate(R.layout.coupon_cell_photos, null);
    final TextView textView = (TextView) view.findViewById(R.id.text_view);
    if (cell.getValue() != null && !cell.getValue().isEmpty()) {
      textView.setText("已上传");
    } else {
      textView.setText("未上传");
    }
    mSelectedWidgetMap.put(cell.getKey(), textView);
    mKeyCellMap.put(cell.getKey(), cell);
    textView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(CouponEditActivity.this, ImageViewActivity.class);
        intent.putExtra("title", getTitle() + "照片");
        intent.putExtra(KEY, cell.getKey());
        intent.putExtra(VALUE, cell.getValue());
        startActivityForResult(intent, PHOTO_RESULT);
      }
    });
    return view;
  }

  /**
   * The picker opens at the value the cell had when it was built, split on ":" into hour and
   * minute, or at the current time when that value was null or empty. Picks are stored
   * zero-padded, so 9 and 5 give "09:05", and are written to the cell, the row and mRequestMap.
   */
  private View setupCellTimeView(final CouponCell cell) {
    View view = getLayoutInflater().inflate(R.layout.coupon_cell_time, null);
    final TextView cellName = (TextView) view.findViewById(R.id.cell_name);
    final TextView timeText = (TextView) view.findViewById(R.id.time);
    String name = cell.getName();
    final String value = cell.getValue();
    final String key = cell.getKey();
    cellName.setText(name);
    if (value != null) {
      timeText.setText(value);
    }
    timeMap.put(cell.getKey(),cell.getValue());
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        if (!TextUtils.isEmpty(value)) {
          String time = timeMap.get(key);
          String[] times = time.split(":");
          hour = Integer.parseInt(times[0]);
          minute = Integer.parseInt(times[1]);
        }
        MyTimePickerDialog timePickerDialog = new MyTimePickerDialog(CouponEditActivity.this, new TimePickerDialog.OnTimeSetListener() {
          @Override
          public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            DecimalFormat df = new DecimalFormat("00");
            String hour = df.format(hourOfDay);
            String minuteS = df.format(minute);
            cell.setValue(hour + ":" + minuteS);
            timeText.setText(hour + ":" + minuteS);
            mRequestMap.put(cell.getKey(), cell.getValue());
          }
        },  hour, minute, true);
        timePickerDialog.show();
      }
    });
    return view;
  }

  /**
   * Positive button of the leave dialog: finish without saving.
   */
  @Override
  public void onPositiveButtonClicked(int requestCode) {
    finish();
  }

  /**
   * Cancel keeps the user on the page; the leave dialog sets no neutral button, so the neutral
   * callback below does nothing either.
   */
  @Override
  public void onNegativeButtonClicked(int requestCode) {
  }

  @Override
  public void onNeutralButtonClicked(int requestCode) {
  }

  /**
   * Text cell holding a URL, stored trimmed on each change. The raw input type requests the
   * email-address keyboard variant without changing how the text is displayed. The test button
   * opens the current trimmed text in WebViewActivity, titled with the cell name.
   */
  private View setupCellUrlView(final CouponCell cell) {
    View view = getLayoutInflater().inflate(R.layout.coupon_cell_url, null);
    final EditText editText = (EditText) view.findViewById(R.id.edit_text);
    editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    if (cell.getPlaceHolder() != null) {
      editText.setHint(cell.getPlaceHolder());
    }
    if (cell.getValue() != null) {
      editText.setText(cell.getValue());
    }
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        String input = s.toString().trim();
        cell.setValue(input);
      }

      @Override
      public void afterTextChanged(Editable s) {
        mRequestMap.put(cell.getKey(), cell.getValue());//edittext 请求键值对，统一在afterTextChanged里放入
      }
    });
    TextView testButton = (TextView) view.findViewById(R.id.test_url_button);

    testButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String url = editText.getText().toString().trim();
        WebViewActivity.jumpToWebviewActivity(CouponEditActivity.this, cell.getName(), url, false);
      }
    });
    return view;
  }
}
