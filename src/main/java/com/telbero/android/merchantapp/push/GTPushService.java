/*
 * Extends the igexin SDK PushService unchanged, adding no members of its own.
 */
package com.telbero.android.merchantapp.push;

import com.igexin.sdk.PushService;

public class GTPushService extends PushService {
}
