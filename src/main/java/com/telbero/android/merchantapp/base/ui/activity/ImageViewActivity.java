/*
 * Lets the user manage the images for one field. Earlier uploaded URLs arrive as one
 * comma-separated extra. New pictures come from the camera or the gallery, optionally pass through
 * a square crop and a rotation step, and wait as local Uris until uploaded. The two lists feed two
 * adapters, and their combined size decides whether the camera tile, header text and upload button
 * are shown. A successful upload appends the returned URLs, and goBack hands the joined list to
 * the caller through both the activity result and a posted CellValueResultEvent.
 */
package com.telbero.android.merchantapp.base.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.telbero.common.util.ImageLoader;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.BitmapUtils;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.tools.StringUtils;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.base.ui.adapter.UriAdapter;
import com.telbero.android.merchantapp.base.ui.adapter.UrlAdapter;
import com.telbero.android.merchantapp.base.ui.view.ListViewForScrollView;
import com.telbero.android.merchantapp.event.CellValueResultEvent;
import com.telbero.android.merchantapp.httprequest.ImageUpdateRequest;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.settled.HeadImageDialogFragment;
import com.soundcloud.android.crop.Crop;

import eu.inmite.android.lib.dialogs.IListDialogListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements both dialog listener interfaces so the source picker (a list dialog) and the delete
 * and leave confirmations (simple dialogs) all call back here. The confirmations are told apart by
 * the request codes DELETE_LOCAL, DELETE_NET and GET_AWAY.
 */
public class ImageViewActivity extends BaseToolBarActivity implements IListDialogListener, ISimpleDialogListener {
    private static final String NAME_CROP = "cropped";                     //剪切片的文件名
    private static final String NAME_SAMSUNG = "samsung_pic";
    private static final int BITMAP_HEIGHT = 1000;
    private static final int BITMAP_WIDTH = 1000;                          //压缩时的最大宽高
    public static final int REQUESTCODE_CAPTURE = 11;                      //拍照的 request code
    public static final int REQUESTCODE_PICK = 12;                         //调用相册 request code
    /**
     * Sent as the result type in the event from goBack, so receivers can tell this screen's result
     * from SortListActivity's SORT_RESULT.
     */
    public static final int PHOTO_RESULT = 0X67;                           //返回值
    public static final int DELETE_LOCAL = 1;                              //删除本地图片
    public static final int DELETE_NET = 2;                                //删除网络图片
    public static final int GET_AWAY = 3;                                  //离开当前页面
    public static final String VALUE = "value";                            //原来界面传过来的value
    public static final String KEY = "key";                                //原来界面传过来的 key
    public static final String TITLE = "title";                            //传过来的标题
    public static final String MAX_IMAGE_NUMBER = "max";                   //能上传的最大图片数
    public static final String CROP = "crop";                              //是否剪切的 key
    public static final String RESIZE = "resize";                          //是否压缩
    public static final double IMAGE_VIEW_RATIO = 0.556;                   //根据屏幕自适应屏幕宽度的倍数
    /**
     * Used as an intent extra name, not a log tag: goBack reads the caller's tag under this key
     * and puts it into the posted event.
     */
    public static final String TAG = "AuctionAdd";
    /**
     * Static, so the count carries on across instances in the same process. Each rotated save in
     * refreshUriListView takes the next samsung_pic name.
     */
    private static int SAMSUNG_PIC_NUMBER = 0;
    private List<Uri> mUriList = new ArrayList<>();                        //图片的Uri列表
    private ArrayList<String> mUrlList = new ArrayList<>();                 //图片的Url列表
    private Uri mCaptureUri;                                               //拍摄照片的Uri
    /**
     * Bumped after each added image and each rotation, so the next crop or rotation output gets a
     * new cropped+n file name.
     */
    private int mUriCounter;                                               //本地图片的编号，防止文件名冲突
    /**
     * Written by onDeleteImage and read by refreshListView once the user confirms. A second delete
     * request before confirming overwrites it.
     */
    private int mDeletePosition;                                           //记录删除的图片编号
    private ImageUpdateRequest mUploadRequest;                            //图片上传的请求
    /**
     * The launching intent, kept so goBack can echo KEY and TAG back to the caller.
     */
    private Intent intent;
    private UriAdapter mUriAdapter;               //本地图片的适配器
    private UrlAdapter mUrlAdapter;             //网络图片的适配器
    private int maxImageNumber;                                            //最大图片数
    private boolean isCrop;                                                //是否剪切
    private boolean isResize;                                              //是否压缩

    @BindView(R.id.tv_head)
    TextView mHeadText;
    @BindView(R.id.listview_image_url)
    ListViewForScrollView mNetPicList;
    @BindView(R.id.listview_image_uri)
    ListViewForScrollView mLocalPicList;
    @BindView(R.id.iv_camera)
    ImageView mCamera;
    @BindView(R.id.bt_upload)
    Button mUploadButton;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_auction_image);
        // Must follow setContentView, since the bindings look up views in the inflated layout.
        ButterKnife.bind(this);
        intent = getIntent();

        setTitle(intent.getStringExtra(TITLE));
        // At most five images unless the caller says otherwise.
        maxImageNumber = intent.getIntExtra(MAX_IMAGE_NUMBER, 5);
        isCrop = intent.getBooleanExtra(CROP, true);
        isResize = intent.getBooleanExtra(RESIZE, true);
        // Replaces the field's list before onPostCreate hands it to UrlAdapter, so the adapter and
        // this activity share this one instance.
        mUrlList = StringUtils.split(intent.getStringExtra(VALUE), ",");
        // Runs before any image is added, because mUriCounter restarts at 0 for each instance and
        // reuses the same cropped+n names.
        BitmapUtils.clearCacheFiles(this, NAME_CROP, NAME_SAMSUNG);
    }

    @Override
    public void onPostCreate() {
        // Both setup methods read getTotalPicNumber, so they depend on mUrlList already being
        // filled in onCreate.
        setupHeadText();
        setupCameraView();
        mUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPic();
            }
        });
        // Each adapter wraps the live list, so list edits followed by notifyDataSetChanged show on
        // screen.
        mUrlAdapter = new UrlAdapter(this, mUrlList, isResize);
        mNetPicList.setAdapter(mUrlAdapter);
        mUriAdapter = new UriAdapter(this, mUriList, isResize);
        mLocalPicList.setAdapter(mUriAdapter);
    }

    @Override
    public void whenDestroy() {
        // The request exists only after uploadPic has run, so screens closed without uploading
        // skip this.
        if (mUploadRequest != null) {
            mUploadRequest.detach();
        }
        ImageLoader.clearCache();
    }

    @Override
    public void onBackPressed() {
        // Only unsent local images trigger the prompt. Confirming it calls finish() alone, so no
        // result or event is sent. With no local images, the current URL list, including any
        // deletions, is returned.
        if (mUriList.size() != 0) {
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle("离开此页").setMessage("确定离开此页面，不立即上传照片？").setPositiveButtonText("确定").setNegativeButtonText("取消").setListener((ISimpleDialogListener) this).setRequestCode(GET_AWAY).show();
        } else {
            goBack(mUrlList);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Each request code is only acted on after the user confirms; the removal itself uses the
        // position stored by onDeleteImage.
        switch (requestCode) {
            case DELETE_LOCAL:
                refreshListView(mUriList, mUriAdapter);
                break;
            case DELETE_NET:
                refreshListView(mUrlList, mUrlAdapter);
                break;
            case GET_AWAY:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onListItemSelected(String value, int number) {
        // The index of the chosen entry in head_image_list_item: 0 takes a photo and 1 picks from
        // the gallery.
        switch (number) {
            case 0:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mCaptureUri = BitmapUtils.createCaptureUri(this);
                // A null Uri means no capture file could be made, so the camera is not started.
                if (mCaptureUri == null) {
                    ToastUtils.showToastMessage("存储空间不足");
                } else {
                    // With EXTRA_OUTPUT set, the camera writes the full image to this Uri and may
                    // return no data. That is why REQUESTCODE_CAPTURE falls back to mCaptureUri.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
                    startActivityForResult(intent, REQUESTCODE_CAPTURE);
                }
                break;
            case 1:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUESTCODE_PICK);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The capture file was created before the camera started, so a cancelled shot removes it.
        if (resultCode == RESULT_CANCELED && requestCode == REQUESTCODE_CAPTURE) {
            BitmapUtils.deleteUriFile(this, mCaptureUri);
        }
        // A result code of 404 whose "error" extra holds an OutOfMemoryError is shown as a storage
        // message. Any other outcome falls through to the RESULT_OK check below.
        if (resultCode == 404) {
            if (data.getExtras().get("error") instanceof OutOfMemoryError) {
                ToastUtils.showToastMessage("存储空间不足");
            }
        }
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUESTCODE_CAPTURE:
                // Prefers a Uri returned in the result. Otherwise it uses the file passed as
                // EXTRA_OUTPUT.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        startPhotoZoom(uri);
                    } else {
                        startPhotoZoom(mCaptureUri);
                    }
                } else {
                    startPhotoZoom(mCaptureUri);
                }
                break;
            case REQUESTCODE_PICK:
                startPhotoZoom(data.getData());
                break;
            case Crop.REQUEST_CROP:
                // The crop screen started in startPhotoZoom reports back here. Its output Uri is
                // added like an uncropped image.
                refreshUriListView(Crop.getOutput(data));
                break;
            default:
                break;
        }
    }

    /**
     * The request code decides which list the confirmed delete applies to. The position is kept
     * until onPositiveButtonClicked runs.
     */
    public void onDeleteImage(int requestCode, int position) {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle("删除照片").setPositiveButtonText("确定").setNegativeButtonText("取消").setListener((ISimpleDialogListener) this).setRequestCode(requestCode).show();
        mDeletePosition = position;
    }

    public void onRotatePic(int position) {
        Uri uri = mUriList.get(position);
        Matrix matrix = new Matrix();
        // Turns the picture a quarter turn each call, so four calls bring it back to its first
        // orientation.
        matrix.setRotate(90);
        Bitmap bitmap = BitmapUtils.decodeUri(this, uri);

        Bitmap resizeBitmap = null;
        if (bitmap != null) {
            resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        // Once the copy is saved, the old entry and its cache file go; the new Uri is then
        // inserted at the same index so the order stays.
        File file = null;
        try {
            file = BitmapUtils.saveBitmap(this, resizeBitmap, NAME_CROP + mUriCounter);
            // Incremented only after a successful save, so a failed save leaves the list and the
            // name counter as they were.
            mUriCounter++;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToastMessage("存储空间不足");
            return;
        }
        mUriList.remove(position);
        String url = uri.toString();
        // Deletes the replaced image's cache file by its last path segment, for example a Uri
        // ending in /cache/cropped3 deletes the file cropped3.
        BitmapUtils.deleteCacheFile(this, url.substring(url.lastIndexOf("/") + 1, url.length()));
        Uri resizeUri = Uri.fromFile(file);
        mUriList.add(position, resizeUri);
        mUriAdapter.notifyDataSetChanged();
    }

    private void setupHeadText() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The header text is scaled to the screen; for example, a width of 1080 px gives
        // (int)(1080 × 0.556) = 600 px.
        params.width = (int) (PhoneUtils.getScreenWidth() * IMAGE_VIEW_RATIO);
        params.gravity = Gravity.CENTER;
        mHeadText.setLayoutParams(params);
        // Hidden when there are no images yet. refreshUriListView shows it again after the first
        // add.
        if (getTotalPicNumber() == 0) {
            mHeadText.setVisibility(View.INVISIBLE);
        }
    }

    private void setupCameraView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = (int) (PhoneUtils.getScreenWidth() * IMAGE_VIEW_RATIO);
        // The camera tile is a square of the same scaled width as the header.
        params.height = (int) (PhoneUtils.getScreenWidth() * IMAGE_VIEW_RATIO);
        params.gravity = Gravity.CENTER;
        // Layout params take raw pixels, so this margin is 32 px, not 32 dp.
        params.topMargin = 32;
        mCamera.setLayoutParams(params);
        mCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked entry comes back through onListItemSelected with its index.
                HeadImageDialogFragment.SimpleListDialogBuilder listDialogBuilder = HeadImageDialogFragment.newBuilder(ImageViewActivity.this, getSupportFragmentManager()).setTitle("上传照片").setItems(ImageViewActivity.this.getResources().getStringArray(R.array.head_image_list_item)).setRequestCode(0);
                listDialogBuilder.show();
            }
        });
        // Already at the limit on entry, for example five URLs passed in with the default maximum
        // of five, so no more images can be added.
        if (getTotalPicNumber() >= maxImageNumber) {
            mCamera.setVisibility(View.GONE);
        }
    }

    //剪切图片
    private void startPhotoZoom(Uri uri) {
        // The crop writes into the cache dir as cropped+mUriCounter. The counter only moves on
        // once the result is added.
        Uri outUri = Uri.fromFile(new File(this.getCacheDir(), NAME_CROP + mUriCounter));
        String filePath = BitmapUtils.getRealFilePath(this, uri);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (isCrop) {
            // Forces a square crop. The result returns to onActivityResult as Crop.REQUEST_CROP.
            Crop.of(uri, outUri).asSquare().start(this);
        } else{
            refreshUriListView(uri);
        }

    }

    //删除图片后，刷新列表
    private void refreshListView(List list, BaseAdapter adapter) {
        // The raw List with an int argument removes by index, not by value.
        list.remove(mDeletePosition);
        adapter.notifyDataSetChanged();
        // The total has just dropped below the maximum, so adding is possible again.
        mCamera.setVisibility(View.VISIBLE);
        if (getTotalPicNumber() == 0) {
            // Nothing is left to upload or show, so the button and header go back to their empty
            // state.
            mUploadButton.setEnabled(false);
            mHeadText.setVisibility(View.INVISIBLE);
        }
    }

    //剪切图片后，刷新列表
    private void refreshUriListView(Uri uri) {
        // A null Uri, such as a missing crop output, adds nothing.
        if (uri != null) {
            //图片带有旋转角度时，先旋转后另存
            String path = BitmapUtils.queryImagePath(this, uri);
            int orientation = 0;
            // Without a file path, the orientation stays 0 and the image is added unrotated.
            if (path != null) {
                orientation = BitmapUtils.readPictureDegree(path);
            }
            if (orientation > 0) {
                Bitmap bitmap = BitmapUtils.decodeUri(this, uri);
                bitmap = BitmapUtils.rotateBitmap(bitmap, orientation);
                File file = null;
                try {
                    // A postfix increment, so the first rotated file is samsung_pic0 and the
                    // counter is then 1.
                    file = BitmapUtils.saveBitmap(this, bitmap, NAME_SAMSUNG + SAMSUNG_PIC_NUMBER++);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showToastMessage("存储空间不足");
                    return;
                }
                Uri rotateUri = Uri.fromFile(file);

                mUriList.add(rotateUri);
            } else {
                mUriList.add(uri);
            }
            // Counts every added image, rotated or not, so crop file names stay distinct.
            mUriCounter++;
            mUriAdapter.notifyDataSetChanged();


            // An equality test is enough, because the camera tile is hidden at the limit and no
            // more can be added.
            if (getTotalPicNumber() == maxImageNumber) {
                mCamera.setVisibility(View.GONE);
            }
            mHeadText.setVisibility(View.VISIBLE);
            mUploadButton.setEnabled(true);

        }
    }


    //根据本地图片的Uri列表转换为图片的列表，供初始化网络调用使用
    private ArrayList<Bitmap> getBitmapFromUriList(List<Uri> uriList) {
        // Decodes every local image in list order. With isResize, each is scaled by scaleBitmap to
        // the 1000 × 1000 bound.
        ArrayList<Bitmap> bitmapList = new ArrayList<>();
        for (int i = 0; i < uriList.size(); i++) {
            Bitmap bitmap = BitmapUtils.decodeUri(this, uriList.get(i));
            if (isResize) {
                bitmapList.add(BitmapUtils.scaleBitmap(bitmap, BITMAP_WIDTH, BITMAP_HEIGHT));
            } else {
                bitmapList.add(bitmap);
            }

        }
        return bitmapList;

    }

    //返回总图片数
    private int getTotalPicNumber() {
        // URLs and local Uris together count toward maxImageNumber.
        return mUrlList.size() + mUriList.size();
    }

    //回退的时候，返回的值
    private void goBack(ArrayList<String> urlList) {
        Intent intent = new Intent();
        String newValue = StringUtils.join(urlList);
        intent.putExtra(ImageViewActivity.VALUE, newValue);
        // Echoes the caller's KEY so the result can be matched to the field that opened this
        // screen.
        intent.putExtra(ImageViewActivity.KEY, this.intent.getStringExtra(ImageViewActivity.KEY));
        setResult(RESULT_OK, intent);
        // The event carries the caller's tag, its key, the joined URLs, no name, and PHOTO_RESULT.
        EventBus.getDefault().post(new CellValueResultEvent(this.intent.getStringExtra(ImageViewActivity.TAG), this.intent.getStringExtra(ImageViewActivity.KEY), newValue, null, PHOTO_RESULT));
        finish();
    }

    //上传图片
    private void uploadPic() {
        mUploadRequest = new ImageUpdateRequest(new DataCallback<Envelope<ArrayList<String>>>() {
            @Override
            public void onSuccess(Envelope<ArrayList<String>> obj) {
                // New URLs are appended after the existing ones. A reply that is not a success, or
                // has no data, leaves the screen open with no message.
                if (obj.isSuccess() && obj.data != null) {
                    mUrlList.addAll(obj.data);
                    goBack(mUrlList);
                }
            }

            @Override
            public void onError(int errno, String errString) {
                makeToast(errString);
            }
        });
        // All bitmaps are decoded here, before the request executes.
        mUploadRequest.setBitmaps(getBitmapFromUriList(mUriList));
        mUploadRequest.execute(this);
    }
}
