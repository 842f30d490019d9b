/*
 * Signs in, then calls HttpUtils.init again to rebuild the client and cookie store the way a fresh
 * app start would. The MSESSID cookie must still be held for the server root, but not for the same
 * server reached as localhost. A bank-list request through ApiManager must then succeed.
 */
package com.welnelin.android.arch.cookie;

import com.telbero.android.merchantapp.Host;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.common.ApiHeaderProvider;
import com.telbero.android.merchantapp.common.ApiManager;
import com.welnelin.android.arch.http.BaseResult;
import com.welnelin.telbero.common.util.HttpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CookieStoreTest {

    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void theSessionCookieOutlivesARestartAndGoesBackToItsHostOnly() {
        Host.signIn("brand01", "brand123");
        String root = Host.server().root();
        // the next start of the app builds its client and cookie store again from what was kept
        HttpUtils.init(ApiConfig.getHostRoot(), new ApiHeaderProvider(), true);
        // get(0) expects MSESSID to be the first cookie kept for the root; an empty list would
        // throw here instead.
        assertEquals("MSESSID", OkCookieProvider.getInstance().getCookies(root).get(0).name());
        assertTrue(OkCookieProvider.getInstance().getCookies(root.replace("127.0.0.1", "localhost")).isEmpty());

        // The callback stores its result here, and the polling lambda reads it from any thread.
        AtomicReference<BaseResult<String>> reply = new AtomicReference<>();
        ApiManager.get("api/brandadmin/finance/bank_list", null, reply::set, String.class);
        Host.waitUntil(() -> reply.get() != null);
        // The reply's toString is the failure message, so a failed run shows what the server
        // answered.
        assertTrue(reply.get().toString(), reply.get().isSuccess());
    }
}
