package unnamed;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * The proxy chosen in the settings: the system's own settings (null proxy), a given HTTP proxy,
 * or a direct connection.
 */
public class ConfiguredProxyProvider implements ProxyProvider {
    private final boolean usePreconfig;
    private final boolean useProxy;
    private final String hostname;
    private final int port;

    public ConfiguredProxyProvider(boolean usePreconfig, boolean useProxy, String hostname, int port) {
        this.usePreconfig = usePreconfig;
        this.useProxy = useProxy;
        this.hostname = hostname;
        this.port = port;
    }

    public Proxy getProxy() {
        // The system setting wins over useProxy; null tells the caller to use the system's own
        // proxy.
        if (usePreconfig) {
            return null;
        }
        // With useProxy set but a null or empty host name, the connection is direct.
        if (useProxy && hostname != null && hostname.length() > 0) {
            // The host name is not looked up here. A port outside 0 to 65535 makes
            // createUnresolved throw an IllegalArgumentException.
            return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(hostname, port));
        }
        return Proxy.NO_PROXY;
    }
}
