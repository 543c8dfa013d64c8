/*
 * Opens URL connections for the API through a proxy chosen from application settings. Each call
 * rereads the four check_latest settings, logs them at debug level and builds a fresh
 * ConfiguredProxyProvider. Nothing is cached, so a settings change applies from the next
 * connection.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import com.fenralia.jude.api.inf.net.NetworkAccessor;
import com.fenralia.platform.connectors.NativeURL;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkAccessorImpl implements NetworkAccessor {

    private static final Logger logger = LoggerFactory
            .getLogger(NetworkAccessorImpl.class);

    @Override
    public URLConnection openConnection(URL url) throws IOException {
        return NativeURL.openConnection(url, createProxySettings()
                .getProxy());
    }

    private ProxyProvider createProxySettings() {
        final boolean usePreconfig = AppState.settings.getBoolean(
                        "check_latest.use_preconfig");
        final boolean useProxy = AppState.settings
                .getBooleanOrDefault("check_latest.use_proxy");
        final String hostname = AppState.settings
                .getString("check_latest.proxy_address");
        final int port = AppState.settings
                .getIntWithDefault("check_latest.proxy_port");
        // The raw settings are logged so proxy problems can be traced from debug output.
        logger.debug("NetworkAccessorImp.usePreconfig:{}", usePreconfig);
        logger.debug("NetworkAccessorImp.useProxy:{}", useProxy);
        logger.debug("NetworkAccessorImp.hostname:{}", hostname);
        logger.debug("NetworkAccessorImp.port:{}", port);
        // All four values are passed on as read; the choice between preconfigured, explicit or no
        // proxy is left to the provider.
        return new ConfiguredProxyProvider(usePreconfig, useProxy,
                hostname, port);
    }
}
