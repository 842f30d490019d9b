/*
 * Runs the vendor certification screens with one seeded account per test. Activities are chained
 * by taking each recorded start intent and building the named activity from it, and open() first
 * asserts the target class. The tests cover a walk from city and merchant choice to a saved form,
 * a refused submit that lists empty fields, and a submit that updates the login user and goes to
 * review, then is approved and edited with validation. A rejected form is edited with an uploaded
 * photo and a map location. Helpers wait for forms and dialogs, force layout so list rows bind,
 * and search windows by text or type.
 */
package com.telbero.android.merchantapp.settled;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.model.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Vendor certification against the stand-in server: the walk from the help page to a saved form, the
 * preview's submit rules, the platform's verdicts and the edits after them. Seeded vendors: vendor01
 * (draft missing photos and contact), vendor05 (nothing saved), vendor03 (complete draft), vendor04 (rejected).
 */
@RunWith(RobolectricTestRunner.class)
public class SettledTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void certificationWalksCityAndMerchantToASavedForm() throws Exception {
        Host.signIn("vendor05", "vendor123");
        Activity cert = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        // The create button records the start of SelectCityActivity, which next(cert) pops.
        cert.findViewById(R.id.btn_create).performClick();
        SelectCityActivity city = open(SelectCityActivity.class, next(cert));
        RecyclerView cities = city.findViewById(R.id.rv_city);
        // row() forces a layout first, because a freshly set-up list may have no bound holders
        // yet.
        Host.waitUntil(() -> cities.getAdapter().getItemCount() == 3);
        row(cities, 1).performClick();                                   // 上海

        SelectMerchantActivity merchants = open(SelectMerchantActivity.class, next(city));
        RecyclerView pois = merchants.findViewById(R.id.rv_select_merchant);
        Host.waitUntil(() -> pois.getAdapter().getItemCount() == 6);
        assertEquals("弄堂生煎", ((TextView) row(pois, 0).findViewById(R.id.tv_merchant_name)).getText().toString());
        merchants.onLoadMore();                                          // an empty next page ends paging
        Host.waitUntil(() -> pois.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, merchants.findViewById(R.id.empty).getVisibility());
        Host.offline(merchants::onLoadMore);                             // a failed next page, then a search
        merchants.onQueryTextSubmit("面包");
        Host.waitUntil(() -> pois.getAdapter().getItemCount() == 1);
        // A further second of looper time runs any delayed work, and the search result must still
        // be the single row afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pois.getAdapter().getItemCount());
        row(pois, 0).performClick();
        // Confirms the chosen merchant in the positive button of the shown dialog, which leads on
        // to CreateMerchantActivity.
        click(merchants, DialogInterface.BUTTON_POSITIVE);

        CreateMerchantActivity create = open(CreateMerchantActivity.class, next(merchants));
        // Polls until some view shows the chosen merchant's name, meaning the form has been filled
        // in.
        Host.waitUntil(() -> text(create, "静安面包房") != null);
        assertEquals("上海", ((TextView) create.findViewById(R.id.city_content)).getText().toString());
        ((EditText) text(create, "静安面包房")).setText("静安面包房二店");
        create.findViewById(R.id.btnSave).performClick();
        // A successful save finishes the activity, and the preview it starts is then taken from
        // next(create).
        Host.waitUntil(create::isFinishing);

        VerifyPreviewActivity preview = preview(next(create));
        assertNotNull(text(preview, "静安面包房二店"));
        Button submit = preview.findViewById(R.id.btn_save);
        assertEquals("提交审核", submit.getText().toString());
        assertFalse(submit.isEnabled());
    }

    @Test
    public void submitWithEmptyRequiredFieldsIsRefused() {
        Host.signIn("vendor01", "vendor123");
        VerifyPreviewActivity preview = preview(null);
        ((CheckBox) preview.findViewById(R.id.check_box)).setChecked(true);
        preview.findViewById(R.id.btn_save).performClick();
        Host.waitUntil(() -> dialog(preview) != null);
        String message = ((TextView) dialog(preview).findViewById(android.R.id.message)).getText().toString();
        // All six empty fields appear in one quoted list inside a single message.
        assertEquals("\"营业执照、卫生许可证、联系人、联系电话、身份证号、身份证正面照\"未填写，请重新编辑后提交", message);
    }

    @Test
    public void submittedFormGoesToReviewAndIsEditedAfterPassing() {
        Host.signIn("vendor03", "vendor123");
        VerifyPreviewActivity preview = preview(null);
        ((CheckBox) preview.findViewById(R.id.check_box)).setChecked(true);
        preview.findViewById(R.id.btn_save).performClick();
        Host.waitUntil(() -> dialog(preview) != null);
        // After the submit, the logged-in user carries a positive branch id and the name from the
        // form.
        assertTrue(User.getLoginUser().getBranchId() > 0);
        assertEquals("阿香米线", User.getLoginUser().name);

        // Reopening the preview shows the review state: the save button is gone and the review
        // step is drawn in colorRed.
        VerifyPreviewActivity review = preview(null);
        assertEquals(View.GONE, review.findViewById(R.id.btn_save).getVisibility());
        TextView step = text(review, "平台审核");
        assertEquals(review.getResources().getColor(R.color.colorRed), step.getCurrentTextColor());

        // The server's review call must return true before the preview is reopened and expected to
        // offer "修改资料".
        assertTrue(Host.server().review("vendor", 32, true, null));
        VerifyPreviewActivity passed = preview(null);
        Button change = passed.findViewById(R.id.btn_save);
        assertEquals("修改资料", change.getText().toString());
        change.performClick();
        EditMerchantAuditActivity edit = open(EditMerchantAuditActivity.class, next(passed));
        Host.waitUntil(() -> text(edit, "阿香米线") != null);
        // an emptied contact name stays reported after the phone of its section is edited
        EditText contact = (EditText) text(edit, "王芳");
        contact.setText("");
        ((EditText) text(edit, "13800000032")).setText("13800000099");
        edit.findViewById(R.id.btn_submit).performClick();
        // Validation runs locally: idling is enough for the dialog to appear, with no server wait.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\"联系人\"未填写，请补充完整后提交", ((TextView) dialog(edit).findViewById(android.R.id.message)).getText().toString());
        // Restoring the contact and renaming the merchant lets the second submit pass and finish
        // the activity.
        contact.setText("王芳");
        ((EditText) text(edit, "阿香米线")).setText("阿香米线旗舰店");
        edit.findViewById(R.id.btn_submit).performClick();
        Host.waitUntil(edit::isFinishing);
        assertNotNull(text(preview(null), "阿香米线旗舰店"));
    }

    @Test
    public void rejectedFormShowsTheReasonAndIsEditedWithAPhotoAndTheMap() throws Exception {
        Host.signIn("vendor04", "vendor123");
        VerifyPreviewActivity preview = preview(null);
        // The rejected form shows the platform's reason above the re-edit button.
        assertEquals("营业执照照片不清晰", ((TextView) preview.findViewById(R.id.tv_reason)).getText().toString());
        Button again = preview.findViewById(R.id.btn_save);
        assertEquals("重新编辑", again.getText().toString());
        again.performClick();

        CreateMerchantActivity create = open(CreateMerchantActivity.class, next(preview));
        Host.waitUntil(() -> text(create, "营业执照") != null);
        ((View) text(create, "营业执照").getParent()).performClick();
        // toPhoto is kept because receiveResult below has to be given the same request intent.
        Intent toPhoto = next(create);
        PhotoActivity photo = open(PhotoActivity.class, toPhoto);
        photo.findViewById(R.id.iv_photo).performClick();
        Host.waitUntil(() -> dialog(photo) != null);
        // The choice list lives inside the dialog's own window, so it is searched from that decor
        // view.
        ListView ways = find(dialog(photo).getWindow().getDecorView(), ListView.class);
        ways.performItemClick(null, 1, 1);                                // 从相册选择
        Intent pick = next(photo);
        Uri image = Uri.parse("content://gallery/images/1");
        // The image bytes are fetched from the server and registered under the content URI that
        // the gallery result points to.
        try (InputStream png = new URL(Host.server().root() + "img/shop.png").openStream()) {
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(image, png);
            shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        }
        // The upload finishes PhotoActivity with a result intent whose "url" extra points under
        // the server's uploads/ path.
        photo.findViewById(R.id.btn_upload).performClick();
        Host.waitUntil(photo::isFinishing);
        Intent uploaded = shadowOf(photo).getResultIntent();
        assertTrue(uploaded.getStringExtra("url").startsWith(Host.server().root() + "uploads/"));
        // Returning the upload result to the create screen marks the photo row as uploaded.
        shadowOf(create).receiveResult(toPhoto, Activity.RESULT_OK, uploaded);
        assertEquals("已上传", ((TextView) ((View) text(create, "营业执照").getParent()).findViewById(R.id.tvPhotoCon)).getText().toString());

        // layoutEdit starts the map screen. Its save menu item sets the result, which is then
        // passed back to create.
        create.findViewById(R.id.layoutEdit).performClick();
        Intent toMap = next(create);
        SettledLocationActivity map = open(SettledLocationActivity.class, toMap);
        shadowOf(map).clickMenuItem(R.id.settled_location_save);
        shadowOf(create).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        // The location row shows the saved point as a bracketed pair of numbers.
        assertEquals("(121.4551,31.2286)", ((TextView) create.findViewById(R.id.tvContent)).getText().toString());

        create.findViewById(R.id.btnSave).performClick();
        Host.waitUntil(create::isFinishing);
        // After the re-edited form is saved, the preview offers "提交审核" again.
        assertEquals("提交审核", ((Button) preview(next(create)).findViewById(R.id.btn_save)).getText().toString());
    }

    /** The preview (by the given intent, else a fresh one) once its form has arrived. */
    private static VerifyPreviewActivity preview(Intent intent) {
        // When no intent is given, an explicit one is built, because open() reads its component to
        // check the class.
        VerifyPreviewActivity a = open(VerifyPreviewActivity.class, intent != null ? intent
                : new Intent(RuntimeEnvironment.getApplication(), VerifyPreviewActivity.class));
        ViewGroup form = a.findViewById(R.id.layout_create);
        // The form container gets children only once the form has arrived, so an empty container
        // means it is still loading.
        Host.waitUntil(() -> form.getChildCount() > 0);
        return a;
    }

    /**
     * Throws a NullPointerException if the intent is null or has no component, for example when
     * nothing was started.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Pops the oldest recorded start of this activity, so each start can be read only once.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The list is measured and laid out at a fixed 1080x1920 so holders get bound. Without this,
     * findViewHolderForAdapterPosition can return null and .itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Looks the dialog fragment up by the "simple_dialog" tag. Returns null before it is added,
     * and can also be null while the fragment has no Dialog yet.
     */
    private static AlertDialog dialog(FragmentActivity activity) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("simple_dialog");
        return f == null ? null : (AlertDialog) f.getDialog();
    }

    /**
     * Waits for the dialog, clicks the button, then idles so the click's work runs before the
     * caller goes on.
     */
    private static void click(FragmentActivity activity, int button) {
        Host.waitUntil(() -> dialog(activity) != null);
        dialog(activity).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first TextView (or EditText) under the activity's content showing the text. */
    private static TextView text(Activity activity, String value) {
        return text(activity.getWindow().getDecorView(), value);
    }

    /**
     * Depth-first, matching on the whole displayed text. Any TextView subclass counts, including
     * EditText and Button, and the first match in child order wins.
     */
    private static TextView text(View view, String value) {
        if (view instanceof TextView && value.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = text(((ViewGroup) view).getChildAt(i), value);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Same depth-first search as in the order list test: the view itself first, then children in
     * index order, or null when nothing matches.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T t = find(((ViewGroup) view).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
