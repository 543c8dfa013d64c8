package unnamed;

import java.net.Proxy;

/**
 * Gives the proxy that network connections go through.
 */
public interface ProxyProvider {

    /** The proxy to use, Proxy.NO_PROXY for a direct connection, or null for the system default. */
    Proxy getProxy();
}
