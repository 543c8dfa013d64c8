package JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader.XmiReader;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Rose などの他ツールが出力した XMI を読むリーダ。
 * それらの XMI は UML 名前空間のモデル要素だけを持つので、XmiReader の登録するモデルの規則だけで読み、
 * JUDE 独自の図の規則は登録しない。
 */
public class RoseXmiReader extends XmiReader {

    public RoseXmiReader() throws ParserConfigurationException, SAXException, FactoryConfigurationError {
        super();
    }
}
