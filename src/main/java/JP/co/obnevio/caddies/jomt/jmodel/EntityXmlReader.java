package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityRoot;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML を解析して jomt モデルを読み込むクラスのインターフェースです。
 */
public interface EntityXmlReader {

  /**
   * ルートモデルを設定します。
   */
  void setRoot(EntityRoot root);

  /**
   * モデルの読み込みが終了したことを通知します。
   */
  void finish();

  /**
   * 指定された XML ドキュメントを解析して、読み込みを行います。
   */
  String parseXml(InputSource source) throws IOException, SAXException;
}
