package com.fenralia.jude.api.inf.net;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * API view of NetworkAccessor.
 */
public interface NetworkAccessor {

	URLConnection openConnection(URL url) throws IOException;
}
