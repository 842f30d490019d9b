/*
 * Connects a HomePageFragment to its inflated layout. The constructor finds each required view in
 * source and stores it in the fragment field of the same name. For the enter-code, redeem-history
 * and scan views, it also installs click listeners that call back into the fragment. unbind undoes
 * this: it nulls every field the constructor set, detaches those three listeners, and can succeed
 * only once per binding.
 */
package com.telbero.android.merchantapp.main;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnelin.flutter.R;
import com.telbero.android.merchantapp.base.ui.view.pulldown.PullDownView;
import com.telbero.android.merchantapp.zxing.camera.view.ViewfinderView;

public class HomePageFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets this to null, which is how a second unbind call is detected.
   */
  private HomePageFragment target;

  /**
   * These clickable views are held here only so unbind can remove their listeners later.
   */
  private View viewEnterCode;

  private View viewRedeemHistory;

  private View viewScan;

  /**
   * Every lookup is required, so a missing id or a view of the wrong class makes the constructor
   * throw, with the field name in the message. The fragment fields are written directly, so they
   * must be visible within this package.
   */
  public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
    this.target = target;

    View view;
    // This view is both a field and a click target. It is found once with findRequiredView and
    // then cast separately, so an error message can name both the field and the method.
    view = Utils.findRequiredView(source, R.id.tv_enter_code, "field 'tvEnterCode' and method 'toEnterCode'");
    target.tvEnterCode = Utils.castView(view, R.id.tv_enter_code, "field 'tvEnterCode'", TextView.class);
    viewEnterCode = view;
    // A debouncing listener ignores a click that closely follows one it has just handled, so a
    // rapid double tap calls toEnterCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toEnterCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_redeem_history, "field 'tvRedeemHistory' and method 'toRedeemHistory'");
    target.tvRedeemHistory = Utils.castView(view, R.id.tv_redeem_history, "field 'tvRedeemHistory'", TextView.class);
    viewRedeemHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toRedeemHistory();
      }
    });
    // Views with no click handler use findRequiredViewAsType, which finds and casts in a single
    // step.
    target.pullDownView = Utils.findRequiredViewAsType(source, R.id.pull_down_view, "field 'pullDownView'", PullDownView.class);
    target.layoutScan = Utils.findRequiredViewAsType(source, R.id.layout_scan, "field 'layoutScan'", FrameLayout.class);
    target.layoutScanCover = Utils.findRequiredViewAsType(source, R.id.layout_scan_cover, "field 'layoutScanCover'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'ivScan' and method 'toCodeScan'");
    target.ivScan = Utils.castView(view, R.id.iv_scan, "field 'ivScan'", ImageView.class);
    viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toCodeScan();
      }
    });
    target.tvScanTag = Utils.findRequiredViewAsType(source, R.id.tv_scan_tag, "field 'tvScanTag'", TextView.class);
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_body, "field 'layoutBody'", LinearLayout.class);
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'imgCover'", ImageView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinder_view, "field 'viewfinderView'", ViewfinderView.class);
    target.captureTvDes = Utils.findRequiredViewAsType(source, R.id.capture_tv_des, "field 'captureTvDes'", TextView.class);
    target.tvSpreadAll = Utils.findRequiredViewAsType(source, R.id.tv_spread_all, "field 'tvSpreadAll'", TextView.class);
    target.llSpread = Utils.findRequiredViewAsType(source, R.id.ll_spread, "field 'llSpread'", LinearLayout.class);
    target.llSpreadAll = Utils.findRequiredViewAsType(source, R.id.ll_spread_all, "field 'llSpreadAll'", LinearLayout.class);
    // vFixColor is kept as a plain View, so no cast is applied to it.
    target.vFixColor = Utils.findRequiredView(source, R.id.v_fix_color, "field 'vFixColor'");
    target.rlNotice = Utils.findRequiredViewAsType(source, R.id.rl_notice, "field 'rlNotice'", RelativeLayout.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    target.tvNoticeDescription = Utils.findRequiredViewAsType(source, R.id.tv_notice_description, "field 'tvNoticeDescription'", TextView.class);
    target.rlNoticeCancel = Utils.findRequiredViewAsType(source, R.id.rl_notice_cancel, "field 'rlNoticeCancel'", RelativeLayout.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.flMessage = Utils.findRequiredViewAsType(source, R.id.fl_message, "field 'flMessage'", FrameLayout.class);
    // viewMessageHint is also a plain View; it is the last field bound and the last nulled in
    // unbind.
    target.viewMessageHint = Utils.findRequiredView(source, R.id.view_message_hint, "field 'viewMessageHint'");
  }

  @Override
  public void unbind() {
    // Copies the target into a local and clears the field before anything else, so a repeated
    // unbind throws IllegalStateException instead of clearing fields twice.
    HomePageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvEnterCode = null;
    target.tvRedeemHistory = null;
    target.pullDownView = null;
    target.layoutScan = null;
    target.layoutScanCover = null;
    target.ivScan = null;
    target.tvScanTag = null;
    target.layoutBody = null;
    target.imgCover = null;
    target.surfaceView = null;
    target.viewfinderView = null;
    target.captureTvDes = null;
    target.tvSpreadAll = null;
    target.llSpread = null;
    target.llSpreadAll = null;
    target.vFixColor = null;
    target.rlNotice = null;
    target.tvNotice = null;
    target.tvNoticeDescription = null;
    target.rlNoticeCancel = null;
    target.constraintLayout = null;
    target.tvTitle = null;
    target.flMessage = null;
    target.viewMessageHint = null;

    // The listeners capture the fragment. Removing them, and then dropping the view references,
    // means neither this binding nor the views keep pointing back to the fragment.
    viewEnterCode.setOnClickListener(null);
    viewEnterCode = null;
    viewRedeemHistory.setOnClickListener(null);
    viewRedeemHistory = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
  }
}
