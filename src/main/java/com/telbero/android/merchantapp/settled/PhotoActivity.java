/*
 * Lets the user fill one photo slot: take or pick a picture, view, rotate or delete it, upload it
 * and return the resulting URL to the caller with the slot's key, required flag and section name.
 * Tapping the image opens a HeadImageDialogFragment whose choice arrives in onListItemSelected;
 * camera or gallery results reach onActivityResult, which decodes the picture through setBitmap
 * into photoBitmap. The upload button sends photoBitmap and finishes with the returned URL. Delete
 * and leave confirmations return through onPositiveButtonClicked by request code, while photoUri,
 * url and photoBitmap carry state between these steps.
 */
package com.telbero.android.merchantapp.settled;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.BitmapUtils;
import com.telbero.android.merchantapp.base.tools.ImageUtils;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.httprequest.ImageUpdateRequest;
import com.telbero.android.merchantapp.model.Envelope;
import com.soundcloud.android.crop.Crop;

import eu.inmite.android.lib.dialogs.IListDialogListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;

public class PhotoActivity extends BaseToolBarActivity implements IListDialogListener, ISimpleDialogListener {
    /**
     * Request codes of the delete and leave confirmation dialogs, told apart in
     * onPositiveButtonClicked.
     */
    private static final int DELETE_PHOTO = 2;
    private static final int GET_AWAY = 3;
    /**
     * Request codes for the camera and gallery activities, handled in onActivityResult.
     */
    public static final int REQUESTCODE_CAPTURE = 11;
    public static final int REQUESTCODE_PICK = 12;
    /**
     * Extra keys read from the starting intent in onPostCreate and written back into the result
     * intent.
     */
    public static final String PHOTO_NAME = "name";
    public static final String PHOTO_URL = "url";
    public static final String PHOTO_KEY = "key";
    public static final String PHOTO_REQUIRED = "required";//是否必填项目
    public static final String PHOTO_SECTIONS_NAME = "sections_name";//传入个小标题名字,没有传入为空
    public static final int PHOTO_SIZE = 1000;


//整体进行设置，包括图片的设置
    @BindView(R.id.layout_photo)
    RelativeLayout layoutPhoto;

    //点击后选择拍照或从相册选取的图片
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;

    //删除照片的功能
    @BindView(R.id.tv_photo_delete)
    TextView tvPhotoDelete;


    //照片旋转的功能
    @BindView(R.id.tv_photo_rotate)
    TextView tvPhotoRotate;

    @BindView(R.id.tv_photo_upload)
    TextView tvPhotoUpload;

    //上传照片的按钮
    @BindView(R.id.btn_upload)
    Button btnUpload;

    /**
     * Kept so whenDestroy can detach the last upload request.
     */
    private ImageUpdateRequest imageUpdateRequest;

    private byte[] byteArray;


    //照片URI地址

    private Uri photoUri;

    /**
     * From the PHOTO_NAME extra; used as the action bar title and the picker dialog title.
     */
    private String title;
    private static final String CONTACTER_ID ="contacter_id_front_photo";

    /**
     * The layout must be set before binding, since ButterKnife looks the views up in it;
     * onPostCreate then relies on the bound fields.
     */
    @Override
    public void onCreate() {
        setContentView(R.layout.photo_layout);
        ButterKnife.bind(this);
    }

    /**
     * Starts as the PHOTO_URL extra, becomes the uploaded URL and is emptied by delete; an empty
     * value is what lets the back and leave paths set a result.
     */
    private String url;
    private String key;
    private boolean required;        //是否必填项目

    private String sectionsName;//传入个小标题名字,没有传入为空

    @Override
    public void onPostCreate() {
        // getExtras() is used without a null check, so the starting intent must carry extras; a
        // missing PHOTO_REQUIRED reads as false.
        key = getIntent().getExtras().getString(PHOTO_KEY);
        title = getIntent().getExtras().getString(PHOTO_NAME);
        url = getIntent().getExtras().getString(PHOTO_URL);
        required=getIntent().getExtras().getBoolean(PHOTO_REQUIRED);
        sectionsName=getIntent().getExtras().getString(PHOTO_SECTIONS_NAME);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        ivPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Rotate stays hidden until setBitmap decodes a local picture, because the rotate handler
        // works on photoBitmap, which a remote image loaded here does not set.
        if (!TextUtils.isEmpty(url)) {
            ImageUtils.getInstance().loadImage(ivPhoto, url);
            tvPhotoUpload.setVisibility(View.INVISIBLE);
            tvPhotoRotate.setVisibility(View.INVISIBLE);
        } else {
            tvPhotoUpload.setVisibility(View.INVISIBLE);
            tvPhotoDelete.setVisibility(View.INVISIBLE);
            tvPhotoRotate.setVisibility(View.INVISIBLE);
        }
        layoutPhoto.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override

            public void onGlobalLayout() {
                // Removing the listener first makes the sizing run once, after the first layout
                // pass.
                layoutPhoto.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // The image becomes a centred square of 0.625 times the screen width, e.g. 675 by
                // 675 on a 1080-wide screen.
                params.width= (int) (PhoneUtils.getScreenWidth()*0.625);
                params.height= (int) (PhoneUtils.getScreenWidth()*0.625);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                ivPhoto.setLayoutParams(params);
            }
        });

        // Tapping the image opens the source list; with no target fragment set, the chosen row
        // comes back to this activity's onListItemSelected.
        ivPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((HeadImageDialogFragment.SimpleListDialogBuilder) HeadImageDialogFragment.newBuilder(PhotoActivity.this, getSupportFragmentManager())
                        .setTitle(title)
                        .setItems(getResources().getStringArray(R.array.photo_get_way))
                        .setRequestCode(0))
                        .buildFragment();
            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploads whatever photoBitmap holds, rotated or not, as a one-item list;
                // setBitmap enables the button and delete disables it again.
                ArrayList<Bitmap> bitmaps = new ArrayList<>();
                bitmaps.add(photoBitmap);

                imageUpdateRequest = new ImageUpdateRequest(new DataCallback<Envelope<ArrayList<String>>>() {
                    @Override
                    public void onSuccess(Envelope<ArrayList<String>> envelope) {
                        // Only the first URL of the response is kept; it goes back to the caller
                        // with the key, required flag and section name copied from the start
                        // intent.
                        if (envelope.isSuccess() && envelope.data != null) {
                            url = envelope.data.get(0);
                            Intent intent = new Intent();
                            intent.putExtra(PHOTO_URL, url);
                            intent.putExtra(PHOTO_KEY, key);
                            intent.putExtra(PHOTO_REQUIRED,required);
                            intent.putExtra(PHOTO_SECTIONS_NAME, sectionsName);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            //返回失败信息
                            makeToast(envelope.getMesage());
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        makeToast(errorMsg);
                    }
                });
                imageUpdateRequest.setBitmaps(bitmaps);
                imageUpdateRequest.execute(PhotoActivity.this);
            }
        });

        // Asks for confirmation first; the answer arrives in onPositiveButtonClicked with
        // DELETE_PHOTO.
        tvPhotoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SimpleDialogFragment.SimpleDialogBuilder) ((SimpleDialogFragment.SimpleDialogBuilder) SimpleDialogFragment.createBuilder(PhotoActivity.this, getSupportFragmentManager())
                        .setTitle(getResources().getString(R.string.delete))
                        .setMessage(getResources().getString(R.string.delete))
                        .setPositiveButtonText(getResources().getString(R.string.ok))
                        .setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setListener((ISimpleDialogListener) PhotoActivity.this))
                        .setRequestCode(DELETE_PHOTO))
                        .show();
            }
        });
        tvPhotoRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap turns photoBitmap 90 degrees clockwise into a new filtered bitmap,
                // swapping its sides, e.g. 800 by 600 becomes 600 by 800, and the rotated copy is
                // what gets uploaded.
                Matrix m = new Matrix();
                m.setRotate((float) 90);
                photoBitmap = photoBitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), m, true);
                ivPhoto.setImageBitmap(photoBitmap);
            }
        });
    }

    @Override
    public void whenDestroy() {
        if (imageUpdateRequest != null) {
            imageUpdateRequest.detach();
        }
    }

    //拍照和从相册选出来
    @Override
    public void onListItemSelected(String value, int number) {
        // Row 0 launches the camera and row 1 the gallery; other positions do nothing.
        switch (number) {
            case 0:
                Intent i_camera = new Intent("android.media.action.IMAGE_CAPTURE");
                // The camera writes into a URI made beforehand and kept in photoUri, so the
                // picture can be found or deleted later; without one a toast is shown and nothing
                // launches.
                photoUri = BitmapUtils.createImageUri(this);
                if (photoUri == null) {
                    ToastUtils.showToastMessage("存储空间不足");
                } else {
                    i_camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(i_camera, REQUESTCODE_CAPTURE);
                }
                break;
            case 1:
                Intent i_photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i_photo, REQUESTCODE_PICK);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture leaves the prepared image at photoUri, so it is deleted here.
        if (resultCode == RESULT_CANCELED && requestCode == REQUESTCODE_CAPTURE) {
            // 取消了照相的操作
            BitmapUtils.deleteImage(this, photoUri);
        }

        // A result code of 404 carries a Throwable under "error"; only an OutOfMemoryError leads
        // to a toast, and the code then falls through to the RESULT_OK check.
        if (resultCode == 404) {
            Throwable e = (Throwable) data.getExtras().get("error");
            if (e instanceof OutOfMemoryError) {
                ToastUtils.showToastMessage("存储空间不足");
            }
        }

        // Every branch below needs a successful result.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUESTCODE_CAPTURE:
                // 从相机返回的数据
                if (data != null) {
                    // Uses the URI in data when one is returned, otherwise the photoUri prepared
                    // in onListItemSelected.
                    Uri uri = data.getData();
                    if (uri != null) {
                        startPhotoZoom(uri);
                    } else {
                        startPhotoZoom(photoUri);
                    }
                } else {
                    startPhotoZoom(photoUri);
                }
                break;
            case REQUESTCODE_PICK:
                // 从相册返回的数据
                startPhotoZoom(data.getData());
                break;
            case Crop.REQUEST_CROP:
                // setBitmap acts only when the bitmap is null, then decoding the crop output URI;
                // a bitmap in the "data" extra is not displayed.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                Uri uri = Crop.getOutput(data);
                setBitmap(uri, bitmap);
                break;
        }
    }

    /**
     * 显示获取到的照片
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Just shows the picture: setBitmap is given no bitmap, so it decodes from the URI.
        setBitmap(uri, null);
    }

    /**
     * Current picture used by rotate and upload; replaced by each decode, rotation and delete.
     */
    private Bitmap photoBitmap;

    /**
     * Updates the view, upload button, photoUri and the delete and rotate links only after a
     * successful decode from the URI.
     */
    private void setBitmap(Uri uri, Bitmap bitmap) {
        if (bitmap == null && uri != null) {
            Bitmap decoded = BitmapUtils.getBitmapFromUri(this, uri);
            // 解码失败时再试一次
            if (decoded == null) {
                decoded = BitmapUtils.getBitmapFromUri(this, uri);
            }
            // Two failed decodes leave the previous picture and state unchanged.
            if (decoded == null) {
                return;
            }
            photoBitmap = decoded;
            ivPhoto.setImageBitmap(photoBitmap);
            btnUpload.setEnabled(true);
            // A non-null photoUri makes a back press ask before leaving.
            photoUri = uri;
            tvPhotoDelete.setVisibility(View.VISIBLE);
            tvPhotoRotate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            case DELETE_PHOTO:
                // Puts the placeholder drawable back and clears photoUri and url, so a later back
                // press returns an empty URL without asking.
                photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_photo);
                ivPhoto.setImageBitmap(photoBitmap);
                btnUpload.setEnabled(false);
                photoUri = null;
                url = "";
                tvPhotoUpload.setVisibility(View.INVISIBLE);
                tvPhotoDelete.setVisibility(View.INVISIBLE);
                tvPhotoRotate.setVisibility(View.INVISIBLE);
                break;
            case GET_AWAY:
                // A result is set only when url is empty; otherwise the activity finishes without
                // one and the caller sees RESULT_CANCELED, e.g. when an existing photo was
                // replaced but not uploaded.
                if (TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.putExtra(PHOTO_KEY, key);
                    intent.putExtra(PHOTO_URL, url);
                    intent.putExtra(PHOTO_REQUIRED,required);
                    intent.putExtra(PHOTO_SECTIONS_NAME, sectionsName);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }
    }

    /**
     * Cancel on either confirmation leaves the photo and state as they are.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    @Override
    public void onBackPressed() {
        // A picked local photo, tracked by photoUri, triggers the GET_AWAY confirmation; otherwise
        // it behaves like confirming: a result only when url is empty, then finish.
        if (photoUri != null) {
            ((SimpleDialogFragment.SimpleDialogBuilder) ((SimpleDialogFragment.SimpleDialogBuilder) SimpleDialogFragment.createBuilder(PhotoActivity.this, getSupportFragmentManager())
                    .setTitle(getResources().getString(R.string.giveUpMethod))
                    .setMessage(getResources().getString(R.string.disguiseIt))
                    .setPositiveButtonText(getResources().getString(R.string.ok))
                    .setNegativeButtonText(getResources().getString(R.string.cancel))
                    .setListener((ISimpleDialogListener) PhotoActivity.this))
                    .setRequestCode(GET_AWAY))
                    .show();
        } else {
            if (TextUtils.isEmpty(url)){
                Intent intent = new Intent();
                intent.putExtra(PHOTO_KEY, key);
                intent.putExtra(PHOTO_URL, url);
                intent.putExtra(PHOTO_REQUIRED,required);
                intent.putExtra(PHOTO_SECTIONS_NAME, sectionsName);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }
}
