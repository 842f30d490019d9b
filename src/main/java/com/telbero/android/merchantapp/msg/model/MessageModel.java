package com.telbero.android.merchantapp.msg.model;

import com.welnelin.telbero.common.Page;

/**
 * 消息列表
 */
public class MessageModel extends Page<MessageItem> {

}
