/*
 * Holds one payment outcome tagged with the channel that produced it. PaymentUtils fills it from
 * the SDK result, and isSuccess reads resultStatus according to the channel.
 */
package com.welnelin.android.vendor.payment;

import androidx.annotation.NonNull;

public class PayResult {

    @NonNull
    private String channel;

    private String resultStatus;
    private String result;
    private String memo;

    PayResult(@NonNull String channel) {
        this.channel = channel;
    }

    /**
     * For "alipay" a status of "9000" or "8000" counts as success. For "wechatpay" only "0" does,
     * which is how parseWechatResult stores errCode 0. Any other channel or a null status gives
     * false.
     */
    public boolean isSuccess() {
        if ("alipay".equals(channel)) {
            return  "9000".equals(resultStatus)
                    || "8000".equals(resultStatus);
        } else if ("wechatpay".equals(channel)) {
            return String.valueOf(0).equals(resultStatus);
        }

        return false;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

}
