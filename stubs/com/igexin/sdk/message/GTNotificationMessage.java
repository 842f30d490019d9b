// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTNotificationMessage: a notification shown by the push SDK.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
