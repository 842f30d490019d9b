/*
 * Builds the merchant profile screen: a user header, a banner carousel, a bank-card strip and five
 * cards of menu items, and sends each menu tap, by its integer tag, to an activity, an in-app
 * route, a dialog or a plugin call. A fragment-scoped ProfileViewModel feeds three LiveData
 * streams (user info, vendor info, banner links), which are observed in onCreate. A successful
 * user-info load copies server fields into the saved login User through bindUserInfo, which may
 * then request vendor info and rebuild the tools card. onResume redraws the header from the saved
 * User and requests fresh user info and banners, so this chain runs again on every return to the
 * screen. The tags set in setupCards and setupToolsCard must match the cases in onCardItemClick.
 */
package com.telbero.android.merchantapp.user.view;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.welnelin.android.arch.platform.permission.PermissionManager;
import com.welnelin.android.arch.tracker.TrackerFragment;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.common.utils.IOUtil;
import com.welnelin.flutter.R;
import com.welnelin.telbero.common.JumpService;
import com.welnelin.telbero.common.Resource;
import com.welnelin.telbero.common.RouteMapped;
import com.welnelin.telbero.common.model.ImageInfo;
import com.welnelin.telbero.common.model.ImageLink;
import com.welnelin.telbero.common.provider.Settings;
import com.welnelin.telbero.common.util.ImageLoader;
import com.welnelin.telbero.common.util.PluginUtils;
import com.welnelin.telbero.common.util.ToastUtils;
import com.welnelin.telbero.common.widget.BannerView;
import com.welnelin.telbero.common.widget.SimpleImageView;
import com.telbero.android.merchantapp.base.tools.BitmapUtils;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.browser.AIOBrowserActivity;
import com.telbero.android.merchantapp.chosemerchant.ChoseMerchantActivity;
import com.telbero.android.merchantapp.main.model.ImageLinkPage;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.ProfileMenuModel;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.model.VendorInfoData;
import com.telbero.android.merchantapp.order.view.OrderListActivity;
import com.telbero.android.merchantapp.user.UserInfoActivity;
import com.telbero.android.merchantapp.user.VerificationActivity;
import com.telbero.android.merchantapp.user.model.UserInfo;
import com.telbero.android.merchantapp.user.pincode.PinCodeModifyActivity;
import com.telbero.android.merchantapp.user.viewmodel.ProfileViewModel;
import com.telbero.android.merchantapp.user.widget.ProfileBankCardView;
import com.telbero.android.merchantapp.utils.PhoneUtils;
import com.telbero.android.merchantapp.widget.ProfileCommonCardView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cn.plugin.PluginException;

/**
 * @describe 个人主页
 */

public class ProfileFragment extends TrackerFragment implements BannerView.OnItemClickListener, ProfileCommonCardView.ItemClickListener {
    /**
     * Backing list for the tools card. It is cleared and refilled on every setupToolsCard call,
     * and this same instance is passed to the card.
     */
    private List<ProfileMenuModel> menuItems = new ArrayList<>();
    private ImageView avatarView;
    private TextView nameView;
    private TextView roleView;
    private View userInfoView;
    private ProfileBankCardView bankCardView;
    private ProfileCommonCardView storeCard;
    private ProfileCommonCardView cooperationCard;
    private ProfileCommonCardView helpCard;
    private ProfileCommonCardView dataCard;
    private ProfileCommonCardView toolsCard;
    private BannerView bannerView;
    private ProfileViewModel viewModel;
    /**
     * Banner items shown by bannerView. onItemClick resolves tapped positions against this list,
     * so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<ImageLink> bannerLinks = new ArrayList<>();
    /**
     * Screen width in pixels, measured only when the first banner item has positive dimensions.
     * Until then it stays 0, and that 0 is still passed to bannerView.setNewWidth.
     */
    private int screenWidth = 0;
    /**
     * Pixel height applied to the banner's layout params. When the newest first item lacks
     * dimensions, the height from an earlier load is kept; on a first load without dimensions it
     * is 0.
     */
    private int bannerHeight = 0;

    /**
     * Looks the link up in bannerLinks by position instead of using the item argument, so position
     * must be below bannerLinks.size().
     */
    @Override
    public void onItemClick(int position, ImageLink item) {
        JumpService.handleUrl(bannerLinks.get(position).getLink());
    }

    /**
     * Implemented by a host activity that wants each successfully loaded VendorInfoData; a host
     * that does not implement it is skipped.
     */
    public static interface OnVendorListener {
        void onVendor(VendorInfoData vendorInfoData);
    }

    /**
     * The observers are registered once per fragment instance with the fragment as lifecycle
     * owner, so they last from creation to destruction rather than following each view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the view model to this fragment keeps it, and its LiveData values, across
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
        viewModel.getUserInfoLiveData().observe(this, new Observer<Resource<UserInfo>>() {
            @Override
            public void onChanged(Resource<UserInfo> resource) {
                renderUserInfo(resource);
            }

            // LOADING and unlisted statuses do nothing; a SUCCESS with null data also returns
            // without touching the UI.
            void renderUserInfo(Resource<UserInfo> resource) {
                if (resource == null) return;
                switch (resource.status) {
                    case LOADING:
                        break;
                    case SUCCESS: {
                        final UserInfo data = resource.data;
                        if (data == null) return;
                        // Must come before refreshBanner, which reads back viewModel.getUserInfo()
                        // and passes it to bindUserInfo.
                        viewModel.setUserInfo(data);
                        refreshBanner();
                        // By this point bindUserInfo has already saved the user. The login user is
                        // fetched again so three fields that bindUserInfo does not copy can be
                        // stored, followed by a second save.
                        User user = User.getLoginUser();
                        user.setBrandSettleType(data.getBrandSettleType());
                        user.setVerifyMobile(data.getVerifyMobile());
                        user.setBranchInfo(data.getBranchInfo());
                        user.saveUser();
                    }
                    break;
                    case ERROR:
                        // Errors from the user-info request appear only as a toast; the header
                        // keeps its previous values.
                        ToastUtils.show(resource.getMessage());
                        break;
                    default:
                }
            }

        });
        viewModel.getVendorInfoLiveData().observe(this, new Observer<Resource<VendorInfoData>>() {
            @Override
            public void onChanged(Resource<VendorInfoData> resource) {
                renderVendorInfo(resource);
            }

            // Handles vendor-info results, which are requested only from bindUserInfo for vendor
            // users who still need verification or a merchant choice.
            void renderVendorInfo(Resource<VendorInfoData> resource) {
                if (resource == null) return;
                switch (resource.status) {
                    case LOADING:
                        break;
                    case SUCCESS: {
                        final VendorInfoData vendorInfoData = resource.data;
                        if (vendorInfoData == null) return;
                        // The host activity is told before the cards are trimmed, so it receives
                        // the data even if card removal throws below.
                        if (getActivity() instanceof OnVendorListener) {
                            ((OnVendorListener) getActivity()).onVendor(vendorInfoData);
                        }
                        // Any throwable from removing the card items is printed and swallowed, so
                        // the observer keeps running.
                        try {
                            if (vendorInfoData.status == 0 || vendorInfoData.status == 1) {
                                // Vendor status 0 or 1 drops the menu ids 3 (我的店码, store card)
                                // and 5 (我的业务员, cooperation card); remove() matches menu ids.
                                storeCard.remove(3);
                                cooperationCard.remove(5);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case ERROR:
                        ToastUtils.show(resource.getMessage());
                        break;
                    default:
                }
            }
        });

        // Banner results go to renderBanner, which both sizes the carousel and fills it.
        viewModel.getImageLinkLiveData().observe(this, resource -> {
            renderBanner(resource);
        });
    }

    /**
     * The first list item alone decides the banner height for every slide. For example, if the
     * first item reports width 0, the height from the previous load is reused even when later
     * items carry sizes.
     */
    private void renderBanner(Resource<ImageLinkPage> resource) {
        if (resource == null) return;
        switch (resource.status) {
            case LOADING:
                break;
            case SUCCESS:
                // An empty or missing list hides the carousel entirely; the next non-empty load
                // makes it visible again below.
                if (resource.data == null || resource.data.getList().isEmpty()) {
                    bannerView.setVisibility(View.GONE);
                    return;
                }
                bannerView.setVisibility(View.VISIBLE);
                int bannerWidth = resource.data.getList().get(0).width;
                int bannerHeight = resource.data.getList().get(0).height;
                if (bannerWidth > 0 && bannerHeight > 0) {
                    screenWidth = bannerView.getResources().getDisplayMetrics().widthPixels;
                    this.bannerHeight = DipUtil.getScaledHeight(bannerWidth, bannerHeight, screenWidth);
                }
                // The cast requires bannerView's parent in fragment_profile to be a
                // ConstraintLayout.
                ConstraintLayout.LayoutParams bannerLp = (ConstraintLayout.LayoutParams) bannerView.getLayoutParams();
                bannerLp.height = this.bannerHeight;
                bannerView.setLayoutParams(bannerLp);

                // Items without an image get an ImageInfo built from their pic URL, width and
                // height. Because this changes the response items in place, a repeated emission of
                // the same resource skips them.
                bannerLinks.clear();
                for (int i = 0; i < resource.data.getList().size(); i++) {
                    if (resource.data.getList().get(i).getImage() == null) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setUrl(resource.data.getList().get(i).pic);
                        imageInfo.setHeight(resource.data.getList().get(i).height);
                        imageInfo.setWidth(resource.data.getList().get(i).width);
                        resource.data.getList().get(i).setImage(imageInfo);
                    }
                }
                bannerLinks.addAll(resource.data.getList());
                // The width is set before setData, so the carousel has it when it lays out the new
                // items.
                bannerView.setNewWidth(screenWidth);
                bannerView.setData(bannerLinks, 5000);
                // Re-registered on every successful load. The listener is always this fragment,
                // which maps positions through bannerLinks.
                bannerView.setOnItemClickListener(this);
                break;
            case ERROR:
                ToastUtils.show(resource.getMessage());
                break;
            default:
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views and card menus are wired here, before onViewCreated triggers any requests.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onResume also requests image links, so the first display of the fragment sends two
        // banner requests.
        viewModel.requestImageLinks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is redrawn from the locally saved User before the server refresh that
        // refreshUserHeader triggers.
        refreshUserHeader();
        viewModel.requestImageLinks();
    }

    /**
     * Looks up every view and menu card, attaches the header click handlers, and fills the static
     * cards. The tools card is filled later, in bindUserInfo, because its items depend on the
     * wallet.
     */
    private void initViews(View view) {
        avatarView = view.findViewById(R.id.avatar_view);
        nameView = view.findViewById(R.id.name_view);
        roleView = view.findViewById(R.id.role_view);
        userInfoView = view.findViewById(R.id.user_info_view);
        bankCardView = view.findViewById(R.id.bank_card_view);
        dataCard = view.findViewById(R.id.data_card);
        toolsCard = view.findViewById(R.id.tools_card);
        cooperationCard = view.findViewById(R.id.cooperation_card);
        helpCard = view.findViewById(R.id.help_card);
        storeCard = view.findViewById(R.id.store_card);
        bannerView = view.findViewById(R.id.banner_view);
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only brand users can open the merchant chooser, which matches the arrow that
                // refreshUserHeader shows only for brand users.
                if (User.getLoginUser() != null && User.getLoginUser().isBrand) {
                    startActivity(new Intent(getActivity(), ChoseMerchantActivity.class));
                }
            }
        });

        userInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                User user = User.getLoginUser();
                // Without a logged-in user, taps on the user info area are ignored.
                if (user != null) {
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                }
            }
        });
        setupCards();
    }

    /**
     * Fills the data, store, cooperation and help cards with fixed items. One scratch list is
     * reused, and each card gets its own copy through new ArrayList, so the later clear() calls
     * leave the earlier cards' items intact. Tags 3 and 5 may be removed again by the vendor-info
     * observer.
     */
    private void setupCards() {
        List<ProfileMenuModel> menus = new ArrayList<>();
        menus.add(new ProfileMenuModel(R.drawable.ic_profile_service, "商品", 12));
        menus.add(new ProfileMenuModel(R.drawable.ic_profile_comment, "评论", 13));
        menus.add(new ProfileMenuModel(R.drawable.ic_profile_order, "订单", 14));
        menus.add(new ProfileMenuModel(R.drawable.ic_profile_data, "数据", 0));
        dataCard.setData(new ArrayList<>(menus));
        dataCard.setClickListener(this);

        menus.clear();
        storeCard.setTitle("门店管理");
        menus.add(new ProfileMenuModel(R.drawable.ic_profile_store_info, "门店信息", 17));
        menus.add(new ProfileMenuModel(R.drawable.ic_profile_store_qualifications, "门店资质", 18));
        menus.add(new ProfileMenuModel(R.drawable.ic_profile_miniprogram, "小程序码", 1));
        menus.add(new ProfileMenuModel(R.drawable.ic_profile_store_qrcode, "我的店码", 3));
        storeCard.setData(new ArrayList<>(menus));
        storeCard.setClickListener(this);

        menus.clear();
        cooperationCard.setTitle("合作信息");
        menus.add(new ProfileMenuModel(R.drawable.ic_profile_my_contract, "我的合同", 21));
        menus.add(new ProfileMenuModel(R.drawable.ic_profile_cooperation_plan, "合作方案", 22));
        menus.add(new ProfileMenuModel(R.drawable.ic_profile_contact, "我的业务员", 5));
        menus.add(new ProfileMenuModel(R.drawable.ic_profile_smart_store, "智慧门店", 20));
        cooperationCard.setData(new ArrayList<>(menus));
        cooperationCard.setClickListener(this);

        menus.clear();
        helpCard.setTitle("帮助中心");
        menus.add(new ProfileMenuModel(R.drawable.ic_profile_service_online, "在线客服", 7));
        menus.add(new ProfileMenuModel(R.drawable.ic_profile_feedback, "意见反馈", 19));
        menus.add(new ProfileMenuModel(R.drawable.ic_profile_manual, "使用手册", 16));
        menus.add(new ProfileMenuModel(R.drawable.ic_profile_contact_us, "联系我们", 8));
        helpCard.setData(new ArrayList<>(menus));
        helpCard.setClickListener(this);
        menus.clear();
    }

    /**
     * Passes the user info cached in the view model to bindUserInfo; the banner views are not
     * touched here.
     */
    private void refreshBanner() {
        bindUserInfo(viewModel.getUserInfo());
    }

    /**
     * Public entry point that redraws the name, the role line (a brand/store label plus the user
     * name), the avatar and the brand arrow from the saved login User. It then requests user info,
     * whose success path returns through the observer to bindUserInfo. Without a login user it
     * does nothing, and no request is sent.
     */
    public void refreshUserHeader() {
        User user = User.getLoginUser();
        if (user == null) return;
        nameView.setText(String.valueOf(user.getShowName()));
        roleView.setText(String.format("%s %s", user.isBrand ? "品牌" : "门店", user.userName));
        // The branch id is pushed into the view model as a string before requestUserInfo, which
        // comes at the end of this method.
        viewModel.setBranchId(String.valueOf(user.getBranchId()));
        // The avatar corner radius is 22.5 dp, converted to pixels for the current screen.
        ImageLoader.loadRounded(user.logo, avatarView, DipUtil.dip2px(getActivity(), 22.5f));
        if (user.isBrand) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_profile_arrow, 0);
        } else {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        viewModel.requestUserInfo();
    }

    /**
     * Copies each listed server field onto the saved login User, persists it, and records its user
     * name as the latest login account. It then decides whether vendor info is needed and which
     * bank-card and tools items to show.
     */
    public void bindUserInfo(UserInfo userInfo) {
        User user = User.getLoginUser();
        // Saves right away when the bound mobile number differs from the stored one, including
        // when no number was stored yet.
        if (user.bindMobile == null || !user.bindMobile.equals(userInfo.bindMobile)) {
            user.bindMobile = userInfo.bindMobile;
            user.saveUser();
        }

        user.id = userInfo.id;
        user.userId = userInfo.userId;
        user.brandId = userInfo.brandId;
        user.name = userInfo.name;
        user.brandName = userInfo.brandName;
        user.logo = userInfo.logo;
        user.userName = userInfo.userName;
        user.bindMobile = userInfo.bindMobile;
        user.isBrand = userInfo.isBrand;
        user.shareCode = userInfo.shareCode;
        user.openImAccount = userInfo.openImAccount;
        user.tokenAvailable = userInfo.tokenAvailable;
        user.vendor = userInfo.vendor;
        user.vendorVerified = userInfo.vendorVerified;
        user.branchVerified = userInfo.branchVerified;
        user.qrimg = userInfo.qrimg;
        user.wallet = userInfo.wallet;
        user.contact = userInfo.contact;
        user.pin = userInfo.pin;
        user.saveUser();
        User.saveLatestLoginAccount(user.userName);
        // Vendor info is requested only for vendor users who are unverified or have not chosen a
        // merchant. For example, vendor=true with branchVerified=true and a chosen merchant sends
        // no request.
        if (user.vendor && (!user.branchVerified || !user.hasChoseMerchant())) {
            viewModel.requestVendorInfo();
        }
        // With a wallet, the bank-card strip is shown and the tools card gets the bank-card item
        // (tag 6). Without one, the strip is hidden and the tag is left out. The tools card is
        // visible in both cases.
        if (user.wallet != null) {
            toolsCard.setVisibility(View.VISIBLE);
            bankCardView.setVisibility(View.VISIBLE);
            bankCardView.setWalletList(user.wallet);
            setupToolsCard(true);
        } else {
            toolsCard.setVisibility(View.VISIBLE);
            bankCardView.setVisibility(View.GONE);
            setupToolsCard(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so backing out of verification opens nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request code 13 comes from the verification screen started by menu tag 3. After a
            // successful verification it continues to the PIN editor with the user's current pin,
            // as the direct path in tag 3 does.
            case 13: {
                User user = User.getLoginUser();
                if (user == null) return;
                Intent intent = new Intent(getActivity(), PinCodeModifyActivity.class);
                intent.putExtra("pin", user.pin);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Rebuilds the tools menu from scratch on each call. With the wallet item the order is tags 4,
     * 6, 2, 15; without it the order is 4, 2, 15.
     */
    private void setupToolsCard(boolean showWallet) {
        menuItems.clear();
        menuItems.add(new ProfileMenuModel(R.drawable.ic_profile_materials_imported, "物料进货", 4));
        if (showWallet) {
            menuItems.add(new ProfileMenuModel(R.drawable.ic_profile_bank_card_manage, "银行卡管理", 6));
        }
        menuItems.add(new ProfileMenuModel(R.drawable.ic_profile_appointment_orders, "预约订单", 2));
        menuItems.add(new ProfileMenuModel(R.drawable.ic_profile_appointment_settings, "预约设置", 15));
        toolsCard.setTitle("实用工具");
        toolsCard.setClickListener(this);
        // The card gets the shared menuItems instance itself, not a copy, so the next call clears
        // and refills the list the card already holds.
        toolsCard.setData(menuItems);
    }

    /**
     * Dispatches a menu tap by the tag set in setupCards or setupToolsCard. Tags without a case
     * are ignored. Several cases return or break early when no login user or config is available.
     */
    @Override
    public void onCardItemClick(int tag) {
        switch (tag) {
            case 0: {
                User user = User.getLoginUser();
                if (user == null) break;
                Intent intent = new Intent(getActivity(), AIOBrowserActivity.class);
                // Opens the weekly statistics page in the in-app browser for the user's branch id.
                String url = String.format("https://stats-m.merchant.example/v2/weekly?branchId=%s", String.valueOf(user.getBranchId()));
                intent.putExtra("url", url);
                startActivity(intent);
            }
            break;
            case 1: {
                JumpService.handleUrl(RouteMapped.buildPath("/mini-qrcode?id=%s", "123"));
            }
            break;
            case 2: {
                User user = User.getLoginUser();
                if (user == null) break;
                // Opens the booking-record list filtered by the user's branch id.
                JumpService.handleUrl(RouteMapped.buildPath("/book-record-list?branch_id=%s", user.getBranchId()));
            }
            break;
            case 3: {
                // An empty stored token sends the user through verification first, with result
                // code 13, which onActivityResult handles. A non-empty token goes straight to the
                // PIN editor.
                if (TextUtils.isEmpty(PreferenceUtils.getSetting("token", ""))) {
                    Intent intent = new Intent(getActivity(), VerificationActivity.class);
                    intent.putExtra("description", getResources().getString(R.string.title_enter_info));
                    intent.putExtra("sub_description", getResources().getString(R.string.sub_title_enter_info));
                    startActivityForResult(intent, 13);
                    return;
                }
                User user = User.getLoginUser();
                if (user == null) return;
                Intent intent = new Intent(getActivity(), PinCodeModifyActivity.class);
                intent.putExtra("pin", user.pin);
                startActivity(intent);
            }
            break;
            case 4: {
                // Nothing happens when no mall URL is configured.
                if (TextUtils.isEmpty(Config.getMallUrl())) return;
                JumpService.handleUrl(Config.getMallUrl());
            }
            break;
            case 5: {
                final User user = User.getLoginUser();
                if (user == null) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.title_contact);
                // With a contact on the user, the dialog shows name and mobile plus a call button.
                // Without one, it shows the empty-staff message with only a confirm button.
                if (user.contact != null) {
                    builder.setMessage(user.contact.name + "，" + user.contact.mobile);
                    builder.setPositiveButton(R.string.btn_call, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // An ACTION_VIEW intent with a tel: URI opens the dialer with the
                                // number filled in. Any failure to start it is printed and
                                // swallowed.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri data = Uri.parse("tel:" + user.contact.mobile);
                                intent.setData(data);
                                startActivity(intent);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.btn_cancel, null);
                } else {
                    builder.setMessage(R.string.business_staff_empty);
                    builder.setPositiveButton(R.string.business_btn_confirm, null);
                }
                builder.show();
            }
            break;
            case 6: {
                User user = User.getLoginUser();
                if (user == null) break;
                JumpService.handleUrl(RouteMapped.buildPath("/bank-card?branchId=%s", user.getBranchId()));
            }
            break;
            case 7:
                try {
                    // Plugin failures are only printed; the tap then has no visible effect.
                    PluginUtils.invokePlugin("app", "service");
                } catch (PluginException e) {
                    e.printStackTrace();
                }
                break;
            case 8: {
                // Builds the customer-service dialog from the local config and does nothing when
                // no config is stored. The QR image and phone text are set only when the config
                // supplies them.
                final Config mConfig = Config.getLocalConfig();
                if (mConfig == null) break;
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_No_Border);
                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_profile_weixin_servics, null, false);
                SimpleImageView qrImage = dialogView.findViewById(R.id.qr_image);
                TextView qrTextView = dialogView.findViewById(R.id.tv_tips);
                TextView serviceTel = dialogView.findViewById(R.id.service_tel);
                ImageView qrImageSave = dialogView.findViewById(R.id.qr_image_save);
                ImageView btnClose = dialogView.findViewById(R.id.btn_close);
                if (mConfig.getQyWXQRImg() != null) {
                    qrImage.setImageURI(Uri.parse(mConfig.getQyWXQRImg()));
                }
                if (mConfig.getTel() != null) {
                    qrTextView.setText("客服电话：" + mConfig.getTel());
                }

                final AlertDialog alertDialog = dialog.setView(dialogView).create();
                alertDialog.show();
                // The width is applied after show(), converting 270 dp to pixels, so it replaces
                // the window size set when the dialog was shown.
                WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
                params.width = PhoneUtils.dip2px(getActivity(), 270);
                alertDialog.getWindow().setAttributes(params);
                // Both the phone view and the tips text dial the configured number. The save
                // button stores the QR view as an image, and the close button dismisses this
                // dialog.
                serviceTel.setOnClickListener(v -> callCustomerService(v));
                qrImageSave.setOnClickListener(v -> saveQrCode(qrImage, v));
                qrTextView.setOnClickListener(v -> callServiceTel(v));

                btnClose.setOnClickListener(v -> dismissDialog(alertDialog, v));
            }
            break;
            case 12: //item
                JumpService.handleUrl(RouteMapped.buildPath("/item-list"));
                break;
            case 13: //comment
                JumpService.handleUrl(RouteMapped.buildPath("/comment-list"));
                break;
            case 14://order
                startActivity(new Intent(getActivity(), OrderListActivity.class));
                break;
            case 15: //setting/book
                JumpService.handleUrl(RouteMapped.buildPath("/book-settings"));
                break;
            case 16: {
                final Config mConfig = Config.getLocalConfig();
                if (mConfig != null) {
                    // Opens the training manual URL from the local config only when it is
                    // non-empty.
                    if (!TextUtils.isEmpty(mConfig.trainingUrl)) {
                        JumpService.handleUrl(mConfig.trainingUrl);
                    }
                }
            }
            break;
            case 17: {//门店信息
                // The query is built from the kind of user. Branch users send the merchant id from
                // their branch info, and brand users send getBranchId(). For example, a branch
                // user with userId 42 and merchantId 7 gets "?userId=42&branchId=7". isBranch is
                // checked first, and a user who is neither gets no query.
                String params = "";
                if (User.getLoginUser().isBranch) {
                    params = "?userId=" + User.getLoginUser().userId + "&branchId=" + User.getLoginUser().getBranchInfo().merchantId;
                } else if (User.getLoginUser().isBrand) {
                    params = "?userId=" + User.getLoginUser().userId + "&branchId=" + User.getLoginUser().getBranchId();
                }
                final Config mConfig = Config.getLocalConfig();
                if (mConfig != null) {
                    // Navigation happens only with a local config and a non-empty branch-info URL.
                    if (!TextUtils.isEmpty(mConfig.branchApplyUrls.getBranchInfoUrl())) {
                        JumpService.handleUrl(mConfig.branchApplyUrls.getBranchInfoUrl() + params);
                    }
                }
            }
            break;
            case 18: { //门店资质
                // Builds the same query as tag 17 but appends it to the certification URL.
                String params = "";
                if (User.getLoginUser().isBranch) {
                    params = "?userId=" + User.getLoginUser().userId + "&branchId=" + User.getLoginUser().getBranchInfo().merchantId;
                } else if (User.getLoginUser().isBrand) {
                    params = "?userId=" + User.getLoginUser().userId + "&branchId=" + User.getLoginUser().getBranchId();
                }
                final Config mConfig = Config.getLocalConfig();
                if (mConfig != null) {
                    if (!TextUtils.isEmpty(mConfig.branchApplyUrls.getBranchCertInfoUrl())) {
                        JumpService.handleUrl(mConfig.branchApplyUrls.getBranchCertInfoUrl() + params);
                    }
                }
            }
            break;
            case 19: //意见反馈
                JumpService.handleUrl(RouteMapped.buildPath("/feedback"));
                break;
            case 20:  //智慧门店
                // The entry link comes from a stored setting; when it is empty, a no-permission
                // toast is shown instead.
                String link = Settings.getString("mini-store-entry-link");
                if (!TextUtils.isEmpty(link)) {
                    JumpService.handleUrl(link);
                } else {
                    ToastUtils.show("暂无权限打开");
                }
                break;
            case 21: // 合同
                JumpService.handleUrl(RouteMapped.buildPath("/v3/contract-list"));
                break;
            case 22: //合作方案
                JumpService.handleUrl(RouteMapped.buildPath("/v3/contract-plan"));
                break;
            default:
        }
    }

    /**
     * Needs an attached activity and asks for external-storage write permission. When granted, it
     * renders the QR view into a bitmap and writes it as a PNG into the public DCIM folder. When
     * denied, it offers a shortcut to the app settings.
     */
    private void saveQrCode(final SimpleImageView qrImage, View v) {
        if (getActivity() != null) {
            PermissionManager.with(getActivity()).setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setListener(new PermissionManager.OnPermissionListener() {
                        @Override
                        public void onPermissionResult(boolean granted, String[] permissions, int[] requestCode, boolean[] isPermanentlyDenied) {
                            if (granted) {//保存图片到相册
                                Bitmap bitmap = BitmapUtils.getViewBitmap(qrImage);
                                File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), String.format(Locale.CHINA, "iqg_qr_code_%s.png",
                                        ""));
                                FileOutputStream out = null;
                                try {
                                    out = new FileOutputStream(appDir);
                                    // PNG is lossless, so the quality argument of 100 does not
                                    // change the output.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    out.flush();
                                    // Scanning the new file lets gallery apps list it without
                                    // waiting for a media rescan.
                                    MediaScannerConnection.scanFile(getActivity(), new String[]{appDir.getPath()}, new String[]{"image/png"}, null);
                                    ToastUtils.show("图片已保存至相册");
                                } catch (Throwable throwable) {
                                    // Write failures are only printed, and no toast is shown.
                                    throwable.printStackTrace();
                                } finally {
                                    // The stream is closed and the bitmap recycled whether or not
                                    // the write succeeded, which frees the rendered pixels right
                                    // away.
                                    if (out != null) {
                                        IOUtil.closeQuietly(out);
                                    }
                                    try {
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            bitmap.recycle();
                                        }
                                    } catch (Throwable ignored) {
                                        // recycling failures are ignored
                                    }
                                }
                            } else {
                                new AlertDialog.Builder(getActivity())
                                        .setMessage("需要开启SD卡权限才能保存图片到相册")
                                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                PermissionManager.openAppSettings(getActivity());
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .show();
                            }
                        }
                    }).request();
        }
    }

    /**
     * Reads the local config again at tap time and opens the dialer with its phone number through
     * a tel: URI.
     */
    private void callCustomerService(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("tel:" + Config.getLocalConfig().getTel());
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Does the same as callCustomerService; it is wired to the tips text instead of the phone
     * view.
     */
    private void callServiceTel(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("tel:" + Config.getLocalConfig().getTel());
        intent.setData(data);
        startActivity(intent);
    }

    private static void dismissDialog(AlertDialog alertDialog, View v) {
        // Dismisses only while the dialog is still showing, so repeated close taps do nothing.
        if (alertDialog.isShowing()) {//点击关闭
            alertDialog.dismiss();
        }
    }
}
