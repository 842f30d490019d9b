/*
 * Receives pushes from the igexin SDK and turns them into app actions. The client-id callback
 * passes the id to PushUtils for upload. Transmitted payloads are decoded as text: handleMessage
 * parses them as a JSON PushMessage, and payloads that look like an http(s) URL open directly in
 * SchemaActivity. handleMessage can toggle route mapping by command, play a sound through
 * MediaPlayerUtils and forward order-ticket data to Flutter over EventBus. It then either starts
 * an activity or posts a notification through sendNotification. The static notificationId counter
 * gives each notification its own id and PendingIntent request code.
 */
package com.telbero.android.merchantapp.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.telbero.android.merchantapp.R;
import com.welnelin.android.common.utils.DigestUtil;
import com.welnelin.flutter.FlutterNotifyEvent;
import com.welnelin.telbero.common.RouteMapped;
import com.welnelin.telbero.common.provider.Settings;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.telbero.android.merchantapp.SchemaActivity;
import com.telbero.android.merchantapp.main.MainActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PushService extends GTIntentService {
    /**
     * Used both to create the channel on Android 8+ and as each notification's channel, so the two
     * always match.
     */
    private static String DEFAULT_CHANNEL_ID = "default";
    /**
     * Static, so it starts at 0 each time the process starts and grows by one per posted
     * notification.
     */
    private static int notificationId;

    @Override
    public void onReceiveServicePid(Context context, int i) {
    }

    @Override
    public void onReceiveClientId(Context context, String s) {
        // PushUtils stores the id and uploads it only when a user is logged in.
        PushUtils.uploadClientId(s);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        byte[] payload = gtTransmitMessage.getPayload();
        if (payload != null) {
            // Decoded with the platform default charset.
            String content = new String(payload);
            Timber.tag(TAG).d("receiver payload = %s", content);

            try {
                // A shape check only: text wrapped in braces is treated as JSON, and malformed
                // JSON makes Gson throw, which the catch below logs.
                if (content.startsWith("{") && content.endsWith("}")) {
                    PushService.this.handleMessage(context, content);
                } else if (content.startsWith("http://") || content.startsWith("https://")) {
                    Intent intent = new Intent(context, SchemaActivity.class);
                    // NEW_TASK is needed because the activity is started from a service context,
                    // not from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(content));
                    context.startActivity(intent);
                }
            } catch (Throwable tr) {
                Timber.e(tr, "handle push message error");
            }
        }

        // Feedback is sent for every transmit message, including null payloads and ones whose
        // handling threw, because it sits outside the try.
        String taskId = gtTransmitMessage.getTaskId();
        String messageId = gtTransmitMessage.getMessageId();
        PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    private void handleMessage(Context context, String content) {
        PushMessage message = new Gson().fromJson(content, PushMessage.class);
        Intent intent = null;
        // A url message only prepares an intent here; whether it starts directly or sits behind a
        // notification depends on the title and body checks below.
        if ("url".equals(message.getType())) { // 在线链接
            intent = new Intent(context, SchemaActivity.class);
            intent.setData(Uri.parse(message.getUrl()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if ("command".equals(message.getType())) { // 推送口令执行指定操作
            String command = message.getCommand();
            // "000000" turns route mapping off and clears the mappings, "000001" turns it on.
            if (String.format("%s%s", "YOUR_GETUI_APP_ID", "000000").equals(command)) {
                Settings.putString("use.route.mapping", "false");
                RouteMapped.RouteMapping.clearMappings();
            } else if (String.format("%s%s", "YOUR_GETUI_APP_ID", "000001").equals(command)) {
                Settings.putString("use.route.mapping", "true");
            }
            return;
        }
        if (!TextUtils.isEmpty(message.getSound())) {
            // The sound URL is hashed with md5 to name the cached file, so the same URL always
            // maps to the same file and is downloaded only once while that file exists.
            MediaPlayerUtils.playSound(context, message.getSound(), String.format("/push/sounds/%s", DigestUtil.md5(message.getSound())));
        }
        if (message.getExtraData() != null && !message.getExtraData().isEmpty()) {
            HashMap extraData = new HashMap<>(message.getExtraData());
            // Only extra data whose type is print_order_ticket is posted; other extra data is
            // dropped.
            if ("print_order_ticket".equals(extraData.get("type"))) { // 打印订单小票
                EventBus.getDefault().post(new FlutterNotifyEvent("action_push_message_to_flutter", extraData));
            }
        }
        // Without both a title and a body there is no notification: a url intent is started
        // directly, and other types stop here. With both, the notification opens the url intent
        // or, by default, MainActivity.
        if (TextUtils.isEmpty(message.getTitle()) || TextUtils.isEmpty(message.getBody())) {
            if (intent != null) {
                context.startActivity(intent);
            }
        } else {
            if (intent == null) {
                intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            PushService.this.sendNotification(context, message, intent);
        }
    }

    private void sendNotification(Context context, PushMessage message, Intent intent) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            Timber.i("cannot find notification service");
            return;
        }

        // Creating a channel with an existing id again does not reset importance the user has
        // changed, so this runs on every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID, "默认", NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(channel);
        }

        // The channel id passed to the builder is the package name, but setChannelId below
        // replaces it with DEFAULT_CHANNEL_ID.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, context.getPackageName());

        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(message.getBody())
                .setContentTitle(message.getTitle())
                .setTicker(message.getBody())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setChannelId(DEFAULT_CHANNEL_ID);

        if (intent != null) {
            // The notification id is the request code, so each notification gets its own
            // FLAG_ONE_SHOT PendingIntent. Android 12+ requires the mutability flag.
            PendingIntent marketingIntent = PendingIntent.getActivity(context, notificationId,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(marketingIntent);
        }

        mNotificationManager.notify(notificationId, notificationBuilder.build());
        // Incremented after notify, so the notification id and the PendingIntent request code
        // always match.
        notificationId++;
    }
}
