package com.fenralia.jude.api.inf.net;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Network access for plug-ins: opens URL connections.
 */
public interface NetworkAccessor {

	/**
	 * A failure to open the connection reaches the caller as an IOException.
	 */
	URLConnection openConnection(URL url) throws IOException;
}
