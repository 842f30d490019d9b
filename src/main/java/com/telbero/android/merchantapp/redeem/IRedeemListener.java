/*
 * Declares one no-argument callback, notifyCanAdd, for implementers to provide.
 */
package com.telbero.android.merchantapp.redeem;

public interface IRedeemListener {
    void notifyCanAdd();
}
