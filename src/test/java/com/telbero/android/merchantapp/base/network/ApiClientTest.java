/*
 * Runs the app's request classes against the MerchantServer that Host starts, and checks how
 * answers reach callbacks and how the session and the verification token are kept between
 * requests. Each test builds a request, runs it through run or its own DataCallback, and blocks in
 * Host.waitUntil until a result or a started screen shows up. The tests share static app state
 * (the signed-in user, the cookie store, the settings and MerchantServer.tokenTtlMillis), so
 * Host.signIn has to come before any request that needs a session.
 */
package com.telbero.android.merchantapp.base.network;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.httprequest.AuthCodeRequest;
import com.telbero.android.merchantapp.httprequest.AuthVerifyRequest;
import com.telbero.android.merchantapp.httprequest.FinanceWithdrawRequest;
import com.telbero.android.merchantapp.httprequest.LoginRequest;
import com.telbero.android.merchantapp.httprequest.MyProfileRequest;
import com.telbero.android.merchantapp.main.MainActivity;
import com.telbero.android.merchantapp.model.AuthVerify;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.user.login.LoginNewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import server.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The request classes against the stand-in server: envelope, errors, session.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Runs once, before any test of the class.
     */
    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    /**
     * Runs before every test, so each one begins from the same Host.resetRouter call.
     */
    @Before
    public void freshApp() {
        Host.resetRouter();
    }

    /** Runs a request and returns the envelope, or the error as "code message". */
    private static Object run(BaseRequest<?> request) {
        // The callback may run on another thread than the one polling in waitUntil, so the result
        // passes through an AtomicReference. A success with a null result would leave the
        // reference null and never meet the wait condition.
        AtomicReference<Object> out = new AtomicReference<>();
        request.setCallback(new DataCallback() {
            @Override
            public void onSuccess(Object result) {
                out.set(result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // An error becomes a String such as "50101 text", so a caller tells an error from
                // an Envelope by the type of the returned object.
                out.set(errorCode + " " + errorMessage);
            }
        });
        // execute is called with null; the result comes back only through the callback set above.
        request.execute(null);
        Host.waitUntil(() -> out.get() != null);
        return out.get();
    }

    @Test
    public void signInChecksThePasswordAndKeepsTheSession() {
        LoginRequest wrong = new LoginRequest(null);
        wrong.setAccount("brand01");
        wrong.setPassword("nope");
        // A refused sign-in comes back through onSuccess as an Envelope carrying code 50101, not
        // through onError; had it come as an error, run would return a String and this cast would
        // throw ClassCastException.
        Envelope<User> refused = (Envelope<User>) run(wrong);
        assertEquals(50101, refused.status.code);
        assertEquals("账号或密码错误", refused.getMesage());

        User user = Host.signIn("brand01", "brand123");
        assertNotNull(user);
        // With no account set on the request, the profile answer for brand01 depends only on the
        // session that signIn left behind.
        Object profile = run(new MyProfileRequest(null));
        assertEquals("brand01", ((Envelope<User>) profile).data.userName);
    }

    @Test
    public void verificationTokenIsSentWithRequestsUntilItExpires() throws InterruptedException {
        User user = Host.signIn("brand01", "brand123");
        AuthCodeRequest code = new AuthCodeRequest(null);
        code.setMobile(user.bindMobile);
        code.setType(AuthCodeRequest.Type.AUTH);
        run(code);
        AuthVerifyRequest verify = new AuthVerifyRequest(null);
        verify.setMobile(user.bindMobile);
        // The code sent by the AuthCodeRequest is read back from the server, so the verification
        // succeeds without a device.
        verify.setAuthCode(MerchantServer.lastSmsCode(user.bindMobile));
        // kept the way the verification screen keeps it
        PreferenceUtils.putSetting("token", ((Envelope<AuthVerify>) run(verify)).data.token);

        // The withdraw request gets no explicit token; it depends on the one stored in settings
        // just above.
        FinanceWithdrawRequest withdraw = new FinanceWithdrawRequest(null);
        // 50802 is the answer while the token is fresh; the second call below must instead return
        // CODE_AUTH_OVERDUE.
        assertEquals(50802, ((Envelope<?>) run(withdraw)).status.code);
        long ttl = MerchantServer.tokenTtlMillis;
        // The TTL is cut to 1 ms and the thread sleeps 5 ms, so the stored token is older than the
        // TTL when the request runs again.
        MerchantServer.tokenTtlMillis = 1;
        try {
            Thread.sleep(5);
            assertEquals(Envelope.Status.CODE_AUTH_OVERDUE, ((Envelope<?>) run(withdraw)).status.code);
        } finally {
            // tokenTtlMillis is static, so it is put back even if the assertion fails; otherwise
            // later tests would see tokens expire after 1 ms.
            MerchantServer.tokenTtlMillis = ttl;
        }
    }

    @Test
    public void lostSessionLogsOutAndSendsToSignIn() {
        Host.signIn("brand01", "brand123");
        // Clearing the cookie store drops the session cookie while the app still holds a signed-in
        // user.
        com.welnelin.android.arch.cookie.OkCookieProvider.getInstance().clear();
        AtomicReference<Object> out = new AtomicReference<>();
        MyProfileRequest request = new MyProfileRequest(null);
        request.setCallback(new DataCallback() {
            @Override
            public void onSuccess(Object result) {
                out.set(result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Only the message is kept here; the final assertion expects neither callback to
                // have run.
                out.set(errorMessage);
            }
        });
        request.execute(null);
        Application app = RuntimeEnvironment.getApplication();
        // The test waits for a started activity rather than a callback, since a lost session is
        // answered with a jump to MainActivity.
        Host.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent relogin = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relogin.getComponent().getClassName());
        assertTrue(relogin.getBooleanExtra("clearStackToLogin", false));
        assertNull(User.getLoginUser());
        // Starting MainActivity with the relogin intent must in turn start LoginNewActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, relogin).setup().get();
        assertEquals(LoginNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The request's callback got nothing, neither a result nor an error.
        assertNull(out.get());
    }
}
