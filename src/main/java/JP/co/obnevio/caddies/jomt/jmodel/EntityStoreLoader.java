package JP.co.obnevio.caddies.jomt.jmodel;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * エンティティストアに読み込むインターフェースです。
 */
public interface EntityStoreLoader {

  /**
   * エンティティストアに読み込みます。
   */
  public void read(JomtEntityStore store) throws SAXException, IOException;
}
