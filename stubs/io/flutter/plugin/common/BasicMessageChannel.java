// Stand-in for Flutter's io.flutter.plugin.common.BasicMessageChannel: sends host messages to the Dart end through the messenger.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
    private final BinaryMessenger messenger;
    private final String name;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public void send(T message, Reply<T> callback) {
        T reply = (T) messenger.send(name, message);
        if (callback != null) {
            callback.reply(reply);
        }
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
