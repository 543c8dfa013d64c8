package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Desktop;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens a link clicked in a message in the system's browser.
 */
class HyperlinkOpener implements HyperlinkListener {

    private static final Logger logger = LoggerFactory.getLogger(HyperlinkOpener.class);

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks count. Entering and leaving a link, and links with no URL, are ignored.
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED || e.getURL() == null) {
            return;
        }
        try {
            Desktop.getDesktop().browse(e.getURL().toURI());
        } catch (Exception ex) {
            // Failures such as an unsupported desktop or a malformed URI are only logged, and the
            // user sees nothing.
            logger.error("error has occurred.", ex);
        }
    }
}
