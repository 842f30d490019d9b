package com.telbero.android.merchantapp.event;

/**
 * 选择商户成功后的事件
 */
public class ChoseMerchantEvent {
}
