/*
 * Opens a share popup for a weekly report poster, letting the user send the poster image to WeChat
 * friends or Moments or save it to the photo gallery. showPoster replaces any earlier static
 * instance. The base class then calls buildIcons, which turns the channels string into icons, and
 * setupContent, which finds the poster view, fills it with report data in mode 1 and sets up the
 * icon grid. A tapped icon closes the popup and draws the poster view into a bitmap, which is then
 * shared or saved.
 */
package com.telbero.android.merchantapp.common.weekly;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.common.utils.AppUtil;
import com.welnelin.android.common.utils.FastClickUtils;
import com.welnelin.android.common.utils.IOUtil;
import com.welnelin.android.vendor.auth.AuthConst;
import com.welnelin.android.vendor.share.ShareHandler;
import com.welnelin.flutter.R;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.wxapi.WeChatUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

//分享周报数据
public class SharePosterUtils extends BaseShareDialog {
    /**
     * Only the most recently shown popup is kept; showPoster dismisses the earlier one before
     * replacing it.
     */
    private static SharePosterUtils instance;

    /**
     * The same list object is returned by buildIcons, so it also becomes the base class's item
     * list.
     */
    private ArrayList<IconItem> iconItems = new ArrayList<>();
    private int shareMode = 0; //1 时填充周报数据
    private ShareBean shareBean;
    private View posterView;

    private ShareHandler shareHandler;

    public static void showPoster(Activity activity, ShareBean bean, String channels, int shareMode) {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
        instance = new SharePosterUtils(activity, bean);
        instance.shareMode = shareMode;
        // Modes other than 0 and 1 create the instance but show nothing.
        instance.showDialog(new View(activity), channels);
    }

    protected SharePosterUtils(Activity activity, ShareBean bean) {
        super(activity);
        this.shareBean = bean;
        // Runs after super so getActivity can return the activity passed in.
        initShareHandler();
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(IconItem iconItem) {
            if (FastClickUtils.isFastClick()) return;
            dismiss();
            // Ids come from buildIcons: 0 for WeChat friends, 1 for Moments, 7 for saving; the
            // last shareImage argument is true only for Moments.
            switch (iconItem.id) {
                case 1:
                    // 微信朋友圈
                    try {
                        Bitmap bitmap = captureView(posterView);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            WeChatUtils.getInstance(getActivity()).shareImage(shareBean.title, shareBean.desc, bitmap, true);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                        ToastUtils.showToastMessage("分享失败：" + t.getMessage());
                    }
                    break;

                case 0:
                    // 微信好友
                    Bitmap bitmap = captureView(posterView);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        WeChatUtils.getInstance(getActivity()).shareImage(shareBean.title, shareBean.desc, bitmap, false);
                    }
                    break;

                case 7:
                    // 保存到相册
                    bitmap = captureView(posterView);

                    // The name carries a yyyyMMddHHmmss timestamp, so two saves within the same
                    // second use the same file name.
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                            String.format(Locale.CHINA, "iqg_sh_share_%s.png"
                                    , new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(System.currentTimeMillis())));

                    FileOutputStream bos = null;
                    try {
                        bos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                        // Scanning the new file lets the gallery pick it up.
                        MediaScannerConnection.scanFile(getActivity(), new String[]{file.getPath()}, new String[]{"*/*"}, null);

                        ToastUtils.showToastMessage("图片已保存至相册");
                    } catch (Throwable t) {
                        t.printStackTrace();
                        ToastUtils.showToastMessage("保存失败：" + t.getMessage());
                    } finally {
                        if (bos != null) {
                            IOUtil.closeQuietly(bos);
                        }
                        try {
                            // The bitmap serves only this file, so it is recycled whether or not
                            // the write succeeded.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        } catch (Throwable ignored) {
                        }
                    }

                    break;
            }
        }
    };

    //将View绘制成Bitmap
    public static Bitmap captureView(View view) {
        // Uses the view's measured size, so the view must already have been measured; a zero width
        // or height makes createBitmap throw. RGB_565 stores no alpha channel, at two bytes per
        // pixel.
        Bitmap target = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(target);
        view.draw(canvas);
        return target;
    }


    public void showDialog(View view, String channels) {
        if (shareMode == 0 || shareMode == 1) {
            super.showDialog(view, channels, R.layout.common_share_poster);
        }
    }

    public void initShareHandler() {
        shareHandler = new ShareHandler(getActivity());
        shareHandler.setAppCredentials(AuthConst.APP_ID, AuthConst.APP_SECRET);
    }

    @Override
    protected ArrayList<IconItem> buildIcons(String channels) {
        // Cleared first because the list object is reused, so a rebuild does not keep icons from
        // an earlier call.
        iconItems.clear();
        if (shareBean == null) return iconItems;

        if (TextUtils.isEmpty(channels)) {
            // Null or empty channels fall back to save, WeChat friends and Moments, in that order.
            channels = "poster_save,weixin,weixin_timeline"; // 默认
        }

        // Icons follow the order of names in the string. Names match case-insensitively, unknown
        // names are skipped, and a repeated name adds its icon again. A string of only commas
        // splits to an empty array.
        String[] types = channels.split(",");
        if (types.length <= 0) {
            return iconItems;
        }
        for (String type : types) {
            if (TextUtils.isEmpty(type))
                continue;
            switch (type.toLowerCase()) {
                case "weixin":
                    if (shareHandler.isChannelAvailable(0))
                        iconItems.add(new IconItem(0, "weixin", "微信邀请", R.drawable.common_share_wechat, "weixin"));
                    break;

                case "weixin_timeline":
                    // Moments is gated on the same channel check as WeChat friends.
                    if (shareHandler.isChannelAvailable(0))
                        iconItems.add(new IconItem(1, "weixin_timeline", "朋友圈", R.drawable.common_share_timeline, "weixin_timeline"));
                    break;

                case "poster_save":
                    // Saving is offered only when the storage write permission is already granted.
                    if (AppUtil.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        iconItems.add(new IconItem(7, "poster_save", "保存到相册", R.drawable.common_share_save, "poster_save"));
                    break;
            }
        }
        return iconItems;
    }

    @Override
    protected void setupContent(View contentView) {
        posterView = contentView.findViewById(R.id.view_weekly_poster);
        if (shareMode == 1) {
            bindReport(contentView);
        }

        contentView.findViewById(R.id.view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = contentView.findViewById(R.id.icon_list);
        // One column per icon up to five, e.g. three icons give three columns and seven give rows
        // of five; the list is never empty here because the base class returns before setupContent
        // when it is.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), iconItems.size() <= 5 ? iconItems.size() : 5));
        recyclerView.setAdapter(new ShareAdapter(getActivity(), itemClickListener));
    }

    private void bindReport(View contentView) {
        if (shareBean.data != null && !shareBean.data.isEmpty()) {
            WeeklyReportUtils weeklyReportUtils = new WeeklyReportUtils();
            weeklyReportUtils.fillReport(contentView, shareBean.data, true);
        }
    }


}
