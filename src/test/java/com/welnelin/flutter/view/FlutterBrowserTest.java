/*
 * Opens FlutterBrowserActivity with a route in its "test" extra and works the Flutter engine of
 * its first fragment through that engine's DartExecutor. invoke sends a method call on a channel
 * as Dart would and waits for a Reply. getSentMessages shows what the app sent towards Dart. The
 * tests check the initial route, the platform, navigator, share and image-picker channels, an
 * EventBus push reaching Dart, the sign-in flow answered on resume, and a request reaching the
 * test server with the session.
 */
package com.welnelin.flutter.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.user.login.LoginNewActivity;
import com.welnelin.flutter.FlutterNotifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Flutter page: opened on its route, its channels answered by the app's handlers as Dart would call them.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterBrowserTest {
    /**
     * Name of the channel that most calls in these tests use.
     */
    private static final String PLATFORM = "com.welnelin.flutter/platform_plugin";

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** The answer Dart gets: "success:<value>", "error:<code>" or "notImplemented". */
    static class Reply implements MethodChannel.Result {
        /**
         * Null until a callback runs. volatile makes a write from another thread visible to the
         * polling reader.
         */
        volatile String answer;

        @Override
        public void success(Object result) {
            // A null result gives "success:null", which is what the logout and cancelled-picker
            // checks expect.
            answer = "success:" + result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answer = "error:" + errorCode;
        }

        @Override
        public void notImplemented() {
            answer = "notImplemented";
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so its fragment and engine
     * exist on return.
     */
    private static FlutterBrowserActivity open(String route) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlutterBrowserActivity.class).putExtra("test", route);
        return Robolectric.buildActivity(FlutterBrowserActivity.class, intent).setup().get();
    }

    private static DartExecutor dart(FlutterBrowserActivity activity) {
        // Takes the first added fragment to be the browser fragment; any other fragment there
        // would make the cast throw.
        FlutterBrowserFragment fragment = (FlutterBrowserFragment) activity.getSupportFragmentManager().getFragments().get(0);
        return fragment.getFlutterEngine().getDartExecutor();
    }

    private static String invoke(DartExecutor dart, String channel, String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        // keyValues alternate key and value: ("key", "pageSize", "value", 9) becomes
        // {key=pageSize, value=9}. An odd count throws on the last key, and a non-String key fails
        // the cast.
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        Reply reply = new Reply();
        dart.invokeMethod(channel, method, args, reply);
        // Returns only once one of the three Reply callbacks has set an answer.
        Host.waitUntil(() -> reply.answer != null);
        return reply.answer;
    }

    @Test
    public void pageOpensOnItsRouteAndChannelsAnswer() throws Exception {
        FlutterBrowserActivity activity = open("https://m.shop.example/bank-card");
        DartExecutor dart = dart(activity);
        // The first message on flutter/navigation is a MethodCall whose arguments are the route
        // from the extra.
        MethodCall route = (MethodCall) dart.getSentMessages("flutter/navigation").get(0);
        assertEquals("https://m.shop.example/bank-card", route.arguments);

        assertTrue(invoke(dart, PLATFORM, "getSystemInfo").contains("\"platform\":\"android\""));
        assertEquals("success:true", invoke(dart, PLATFORM, "canIUse", "method", "request"));
        // setStorage answers with the stored value, and getStorage must give back the same value
        // under the same key.
        assertEquals("success:9", invoke(dart, PLATFORM, "setStorage", "key", "pageSize", "value", 9));
        assertEquals("success:9", invoke(dart, PLATFORM, "getStorage", "key", "pageSize"));
        // A method the plugin does not handle answers notImplemented rather than an error.
        assertEquals("notImplemented", invoke(dart, PLATFORM, "vibrate"));

        HashMap<String, Object> push = new HashMap<>();
        push.put("type", "order");
        // The event goes to the default EventBus. Idling the looper runs any delivery posted to
        // the main thread before the check.
        EventBus.getDefault().post(new FlutterNotifyEvent(FlutterNotifyEvent.ACTION_PUSH_MESSAGE_TO_FLUTTER, push));
        shadowOf(Looper.getMainLooper()).idle();
        // Dart must receive the very map that was posted, compared by equals.
        assertEquals(push, dart.getSentMessages("com.welnelin.flutter/basic_message_channel").get(0));

        File document = new File(activity.getFilesDir(), "orders.xls");
        Files.write(document.toPath(), new byte[]{1, 2, 3});
        // shareDocument answers success with a result that prints as nothing, and leaves a chooser
        // wrapping ACTION_SEND as the next started activity.
        assertEquals("success:", invoke(dart, "com.welnelin.flutter/general_platform_plugin", "shareDocument", "file", document.getPath()));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The support directory must be the app's files directory itself.
        assertEquals("success:" + activity.getFilesDir().getPath(),
                invoke(dart, "com.welnelin.flutter/platform_plugin_navigator", "getApplicationSupportDirectory"));
        // pop answers "success" and finishes the activity.
        assertEquals("success:success", invoke(dart, "com.welnelin.flutter/platform_plugin_navigator", "pop"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountRouteAndScanMethodsAnswerAsTheWebBridgeDoes() {
        Host.resetRouter();
        Host.signIn("brand01", "brand123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlutterBrowserActivity.class)
                .putExtra("test", "https://m.shop.example/feedback");
        ActivityController<FlutterBrowserActivity> controller = Robolectric.buildActivity(FlutterBrowserActivity.class, intent).setup();
        DartExecutor dart = dart(controller.get());
        // With brand01 signed in, the tab list in getNativePath's JSON must hold exactly "/home".
        assertTrue(invoke(dart, PLATFORM, "getNativePath").contains("\"tabList\":[\"/home\"]"));
        // scanQRCode answers with error code "fail". logout answers success with null and clears
        // the logged-in user.
        assertEquals("error:fail", invoke(dart, PLATFORM, "scanQRCode"));
        assertEquals("success:null", invoke(dart, PLATFORM, "logout"));
        assertNull(User.getLoginUser());

        // login opens the sign-in screen and is answered when the page shows again
        Reply login = new Reply();
        // No wait follows this call, because the answer arrives only after the sign-in screen is
        // left.
        dart.invokeMethod(PLATFORM, "login", new HashMap<>(), login);
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), signIn.getComponent().getClassName());
        // Still null while the sign-in screen is up.
        assertNull(login.answer);
        Host.signIn("branch01", "branch123");
        // Pausing and then resuming the activity is how the page showing again is simulated. The
        // pending login must be answered then, with data naming branch01.
        controller.pause().resume();
        assertTrue(login.answer, login.answer.startsWith("success:") && login.answer.contains("branch01"));
    }

    @Test
    public void cancellingTheGalleryAnswersThePickerWithNull() {
        FlutterBrowserActivity activity = open("https://m.shop.example/feedback");
        Reply picked = new Reply();
        // The call is made without invoke, because the answer comes from the activity result, not
        // from the call.
        dart(activity).invokeMethod("com.welnelin.flutter/image_picker_plugin", "openImagePicker",
                Collections.singletonMap("type", 1), picked);
        // The picker starts an activity for a result, which the shadow gives back as
        // RESULT_CANCELED with no data.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        // No wait is used, so the null success must be sent before receiveResult returns.
        assertEquals("success:null", picked.answer);
    }

    @Test
    public void networkRequestGoesToTheServerWithTheSession() {
        // Signing in first lets the request go out with the session.
        Host.signIn("brand01", "brand123");
        DartExecutor dart = dart(open("https://m.shop.example/feedback"));
        // The query parameter must reach the server: the body has to contain poi-bj-2 and must not
        // contain poi-bj-1.
        String body = invoke(dart, PLATFORM, "request", "method", "GET", "path", "api/brandadmin/vendor/poi",
                "params", java.util.Collections.singletonMap("query", "胡同"));
        assertTrue(body, body.startsWith("success:") && body.contains("poi-bj-2"));
        assertFalse(body.contains("poi-bj-1"));
        // A PUT to myprofile must come back as error code -1.
        assertEquals("error:-1", invoke(dart, PLATFORM, "request", "method", "PUT", "path", "api/brandadmin/myprofile"));
    }
}
