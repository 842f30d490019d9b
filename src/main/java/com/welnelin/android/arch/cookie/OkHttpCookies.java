/*
 * Wraps an OkHttp Cookie so it can go through Java serialization. The cookie is held only in
 * transient fields. writeObject writes its attributes as plain values, and readObject reads them
 * back in the same order and rebuilds a Cookie into clientCookies. getCookies returns that rebuilt
 * cookie when one exists and the wrapped one otherwise.
 */
package com.welnelin.android.arch.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class OkHttpCookies implements Serializable {

    private final transient Cookie cookies;
    private transient Cookie clientCookies;

    public OkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    public Cookie getCookies() {
        // An instance made by the constructor returns the wrapped cookie; after deserialization
        // the transient cookies field is null, so clientCookies is what comes back.
        Cookie _cookies = cookies;
        //因为这里实现了序列化接口 Cookies 对象属于不支持序列化 会抛出 NotSerializableException
        if (clientCookies != null) {
            _cookies = clientCookies;
        }
        return _cookies;
    }

    //自定义序列化方法
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The order of these writes is the stream format: readObject must read name, value,
        // expiry, domain, path and the four flags in exactly this sequence.
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    //自定义反序列化方法
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // persistent is read so the stream stays aligned, but it is not passed to the builder.
        boolean persistent = in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name).value(value).expiresAt(expiresAt);
        // Host-only cookies are rebuilt with hostOnlyDomain so they still match only that exact
        // host, while the others also match subdomains.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        clientCookies = builder.build();
    }
}
