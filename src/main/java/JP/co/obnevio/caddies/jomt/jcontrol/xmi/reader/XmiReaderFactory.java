/*
 * Picks the XMI reader from one flag: a reader obtained through ReflectionUtil with root mode off,
 * or a RoseXmiReader with root mode on.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.RoseXmiReader;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * XMI (.xml)ファイルの読み込みクラスを生成するクラス。
 *
 */
public class XmiReaderFactory {
    public static XmiReader createReader(boolean isJude)
            throws ParserConfigurationException, SAXException,
            FactoryConfigurationError {
        if (isJude) {
            XmiReader reader = ReflectionUtil.getXMIJudeDiagramReader();
            // setRootMode also updates static options, so the most recently created reader decides
            // them.
            reader.setRootMode(false);
            return reader;
        } else {
            XmiReader reader = new RoseXmiReader();
            reader.setRootMode(true);
            return reader;
        }

    }
}
