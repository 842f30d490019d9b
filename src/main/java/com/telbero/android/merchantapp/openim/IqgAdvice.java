/*
 * Customizes the chat screen through the advice interfaces it implements: a title bar whose back
 * button finishes the host activity, three reply-bar shortcuts, and a view for location messages.
 * Each shortcut is matched by item id in onReplyBarItemClick and sends either a text message built
 * from OpenIMUtils device or merchant details, or a location message built from stored
 * preferences. The other custom message hooks return null or do nothing.
 */
package com.telbero.android.merchantapp.openim;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageAdvice;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.sdk.android.kernel.R;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;

import java.util.ArrayList;
import java.util.List;

public class IqgAdvice extends BaseAdvice implements CustomChattingReplyBarItemAdvice,
            CustomChattingTitleAdvice, CustomMessageAdvice {

        /**
         * These ids link each ReplyBarItem built in getReplybarItems to its branch in
         * onReplyBarItemClick; they must stay distinct so at most one branch runs per tap.
         */
        private static int ITEM_ID_1 = 1;
        private static int ITEM_ID_2 = 2;
        private static int ITEM_ID_3 = 3;

        public IqgAdvice(Pointcut pointcut) {
            super(pointcut);
        }

        @Override
        public View getCustomTitleView(final Fragment fragment, Context context, LayoutInflater inflater, YWConversation conversation) {
            // Inflated with no parent; the click override on the back view finishes the Activity
            // that holds the chat fragment.
            View titleView = inflater.inflate(R.layout.item_title, null);
            titleView.findViewById(R.id.back).setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void a(View v) {
                    fragment.getActivity().finish();
                }
            });
            return titleView;
        }

        @Override
        public boolean needHideTitleView(Fragment fragment, YWConversation conversation) {
            return false;
        }

        /**
         * Wraps any content in a plain text message; both info shortcuts send through it.
         */
        public static YWMessage createCustomMessage(String messageContent) {
            YWMessage message = YWMessageChannel.createTextMessage(messageContent);
            return message;
        }


        @Override
        public List<ReplyBarItem> getReplybarItems(Fragment fragment, YWConversation conversation) {

            // Display order is location, merchant info, then device info, so list order (ids 2, 3,
            // 1) differs from id order.
            List<ReplyBarItem> items = new ArrayList<ReplyBarItem>();
            ReplyBarItem item = new ReplyBarItem();
            item.setItemId(ITEM_ID_2);
            item.setItemImageRes(R.drawable.aliwx_reply_bar_location);
            item.setItemLabel("我的位置");
            items.add(item);

            ReplyBarItem item1 = new ReplyBarItem();
            item1.setItemId(ITEM_ID_3);
            item1.setItemImageRes(R.drawable.aliwx_reply_bar_merchant);
            item1.setItemLabel("商家信息");
            items.add(item1);

            ReplyBarItem item2 = new ReplyBarItem();
            item2.setItemId(ITEM_ID_1);
            item2.setItemImageRes(R.drawable.aliwx_reply_bar_device);
            item2.setItemLabel("设备信息");
            items.add(item2);

            return items;
        }

        @Override
        public void onReplyBarItemClick(Fragment fragment, ReplyBarItem item, YWConversation conversation) {

            // Three separate checks rather than else-if; with distinct ids only one matches.
            if (ITEM_ID_1 == item.getItemId()) {
                // Device shortcut: the text comes from OpenIMUtils.getDeviceInfo, which needs a
                // logged-in user.
                YWMessage message = createCustomMessage(OpenIMUtils.getDeviceInfo());
                conversation.getMessageSender().sendMessage(message, 100, null);
            }

            if (ITEM_ID_3 == item.getItemId()) {
                YWMessage message = createCustomMessage(OpenIMUtils.getBrandInfo());
                conversation.getMessageSender().sendMessage(message, 100, null);
            }

            if (ITEM_ID_2 == item.getItemId()) {
                // Coordinates default to 0.0 when never saved. If either is exactly 0 a toast is
                // shown and nothing is sent, so a stored lat of 31.2 with no lng gives the toast;
                // when both are non-zero a geo message goes out with the saved address, empty if
                // none.
                double latitude = PreferenceUtils.getDouble("lat_pref", 0.0);
                double longtitude = PreferenceUtils.getDouble("lng_pref", 0.0);
                String address = PreferenceUtils.getString("address_pref", "");

                if(latitude == 0 || longtitude == 0) {
                    ToastUtils.showToastMessage("未能定位到您的位置");
                } else {
                    YWMessage geoMessage = YWMessageChannel.createGeoMessage(latitude, longtitude, address);
                    conversation.getMessageSender().sendMessage(geoMessage, 100, null);
                }
            }
        }

        @Override
        public View getCustomMessageView(Fragment fragment, YWMessage message){
            return null;
        }

        @Override
        public void onCustomMessageClick(Fragment fragment,YWMessage message){

        }

        @Override
        public void onCustomMessageLongClick(Fragment fragment,YWMessage message){

        }

        @Override
        public View getCustomGeoMessageView(Fragment fragment, YWMessage message) {

            // Builds the location bubble from item_location_layout and fills location_info with
            // the message content; a new view is inflated on every call.
            LayoutInflater inflater = fragment.getLayoutInflater(null);
            View addressView = inflater.inflate(R.layout.item_location_layout, null);
            TextView info = (TextView) addressView.findViewById(R.id.location_info);
            info.setText(message.getContent());
            return addressView;
        }

        @Override
        public void onGeoMessageClick(Fragment fragment, YWMessage message) {

        }

    @Override
    public void onGeoMessageLongClick(Fragment fragment, YWMessage ywMessage) {

    }
}
