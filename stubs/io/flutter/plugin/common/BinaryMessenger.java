// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger: the host end of the channels, keyed by channel name.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /**
     * Sets the host handler of a channel (a MethodCallHandler or StreamHandler); null clears it.
     */
    void setMessageHandler(String channel, Object handler);

    /**
     * Sends a message to the Dart end of a channel and returns its reply.
     */
    Object send(String channel, Object message);
}
