package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 引数の URL をブラウザ（ファイルの URL は関連付けられたアプリケーション）で開く。
 * コマンド文字列 "OpenURL%http://..." からも呼ばれる。
 */
public class OpenURLCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(OpenURLCommand.class);

    private URL url;

    @Override
    public void setArgumentString(String arg) {
        try {
            url = arg == null ? null : new URL(arg);
        } catch (MalformedURLException e) {
            logger.warn("invalid URL: {}", arg);
            url = null;
        }
    }

    public void setURL(URL url) {
        this.url = url;
    }

    @Override
    public void execute() {
        if (url == null) {
            setEndState(FAIL_END);
            return;
        }
        try {
            JomtUtilities.openDocument(url);
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
        }
    }
}
