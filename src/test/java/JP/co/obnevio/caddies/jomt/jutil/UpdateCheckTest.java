package JP.co.obnevio.caddies.jomt.jutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jmodel.ReleaseInfo;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.license.LicenseManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.EditionResolver;

/**
 * Help > Check for updates asks the update server named by a setting (here a file on this
 * machine): a newer version is listed, an equal one is not, and no answer gives no list.
 */
class UpdateCheckTest {

    /**
     * Writes a one-entry feed; the version appears both in the title and in a category term.
     */
    private static void writeFeed(File feed, String version) throws Exception {
        Files.writeString(feed.toPath(), "<feed><entry><title>Modeler " + version + "</title>"
                + "<category term=\"astah_professional\"/><category term=\"" + version + "\"/>"
                + "<updated>2026-12-01T00:00:00Z</updated></entry></feed>");
    }

    private static void setUp() {
        EditionResolver.applyEditionProperty();
        Jude.createAstahPropFilesFolder();
        AppState.settings = new FolderLayoutHelper();
        AppState.license = LicenseManager.getInstance();
        // Messages are suppressed so that no dialog waits for an answer during the check.
        MessageView.setSuppressed(true);
        // as the start does: failures of the web services go to the log
        WebServiceLogger.getInstance().setWriter(new PrintWriter(new StringWriter()));
    }

    @Test
    void newerVersionIsListedEqualOneIsNotAndNoAnswerGivesNone(@TempDir Path dir) throws Exception {
        setUp();
        File feed = dir.resolve("update.xml").toFile();
        // A file: URL of the temp feed, so the check reaches no network.
        AppState.settings.setString("jude.update_check.url", feed.toURI().toString());

        writeFeed(feed, "1.1");
        List newer = UpdateChecker.checkForUpdate(300000, true);
        assertEquals(1, newer.size());
        assertEquals("1.1", ((ReleaseInfo) newer.get(0)).getVersion());
        // the check at start announces it once and then keeps it among the announced versions
        AppState.settings.setString("check_latest.at_launching", "true");
        AppState.setEntityStoreEnabled(false);
        new LatestVersionChecker().run();
        // The announced version is stored in the ignore list setting, so later starts do not
        // announce it again.
        assertEquals("1.1", AppState.settings.getStringOrDefault("jude.ignore.check.versions"));

        writeFeed(feed, "1.0");
        // An equal version gives an empty list, not null.
        assertTrue(UpdateChecker.checkForUpdate(300000, true).isEmpty());

        // With the feed gone there is no answer, and that gives null, which is kept apart from
        // "nothing newer".
        feed.delete();
        assertNull(UpdateChecker.checkForUpdate(300000, true));
    }

    /** With "Use a proxy" set, the request goes to the proxy (a listener on this machine). */
    @Test
    void requestGoesThroughTheProxyOfTheSettings(@TempDir Path dir) throws Exception {
        setUp();
        File feed = dir.resolve("update.xml").toFile();
        writeFeed(feed, "1.1");
        List<URI> asked = new ArrayList<>();
        // Port 0 lets the system choose a free port; it is read back when the proxy setting is
        // written.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI());
            // The length sent is the feed's size, matching the bytes written after it.
            exchange.sendResponseHeaders(200, feed.length());
            exchange.getResponseBody().write(Files.readAllBytes(feed.toPath()));
            exchange.close();
        });
        proxy.start();
        try {
            // The .invalid domain never resolves, so the request can only succeed through the
            // proxy.
            AppState.settings.setString("jude.update_check.url", "http://update.invalid/check.xml");
            AppState.settings.setString("check_latest.use_proxy", "true");
            AppState.settings.setString("check_latest.proxy_address", "127.0.0.1");
            AppState.settings.setString("check_latest.proxy_port", String.valueOf(proxy.getAddress().getPort()));
            List newer = UpdateChecker.checkForUpdate(300000, true);
            // A request sent through an HTTP proxy carries the absolute URI, so the proxy sees the
            // full update URL.
            assertEquals(List.of(URI.create("http://update.invalid/check.xml")), asked);
            assertEquals("1.1", ((ReleaseInfo) newer.get(0)).getVersion());
        } finally {
            proxy.stop(0);
        }
    }
}
