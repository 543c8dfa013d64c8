package com.fenralia.platform.connectors;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * URL への接続を、指定したプロキシ経由で開きます。プロキシが null なら直接接続します。
 */
public class NativeURL {

    /**
     * Only the static method is meant for use, so no instances are made.
     */
    private NativeURL() {
    }

    public static URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        return proxy == null ? url.openConnection() : url.openConnection(proxy);
    }
}
