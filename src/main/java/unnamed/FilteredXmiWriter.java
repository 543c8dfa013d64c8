/*
 * Writes a model store as an XMI 1.1 document for selective export through the inherited xmiOut
 * SAX output. read picks the format and encoding, opens the XMI root with two namespaces, writes
 * the header and the content, and ends the document. Every presentation handed to
 * writePresentation is written. Diagrams in the XMI.extension section are limited to those in
 * includedPresentations or exportElements. The constructor sets the shared static
 * XmiExportOptions.selectiveExport flag to true.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiExportOptions;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiHandlerFactory;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * 出力するデータを指定して、XMIに変換するラィタであります。
 *
 */
public class FilteredXmiWriter extends SelectiveXmiWriter {

    public List includedElements = new ArrayList();

    public List excludedElements = new ArrayList();

    private static final Logger log = LoggerFactory.getLogger(FilteredXmiWriter.class);

    /**
    * コンストラクタであります。
    * @param pWriter 出力先文字ストリーム
    */
    public FilteredXmiWriter(final Writer pWriter) throws IOException {
        super(pWriter);

        // This static flag is shared by all writers. Constructing a PlainXmiWriter afterwards sets
        // it back to false.
        XmiExportOptions.selectiveExport = true;
    }

   /**
    * データを読み込み、ストリームへ出力する。
    *
    * @param pStore データの集合体
    * @exception org.xml.sax.SAXException 内部ストリームにうまく SAX イベントを
    *                                     生成できなかった場合。
    * @exception java.io.IOException XMI 化して書き込む際に、エラーが発生した場合。
    */
   @Override
   public void read(JomtEntityStore pStore) throws SAXException, IOException {

       // The Japanese encoding is used only when roseFormat is set and user.language is "ja",
       // ignoring case. Other roseFormat output uses the default encoding.
       if (roseFormat) {
           xmiOut.useRoseFormat();
           if (System.getProperty("user.language").toLowerCase().equals("ja")) {
               xmiOut.useJapaneseEncoding();
           } else {
               xmiOut.useDefaultEncoding();
           }
       } else {
           xmiOut.useStandardFormat();
       }

       // バージョンを表す文字列を取得し、属性に追加する。
       xmiOut.setIndent(2);
       AttributesImpl attr = new AttributesImpl();
       xmiOut.addAttribute(attr, "xmi.version", "1.1");
       String uml_ns = "org.omg.xmi.namespace.UML";
       xmiOut.declareNamespace(uml_ns, "UML");
       String ns_name = "http://objectclub.esm.co.jp/Jude/namespace/";
       xmiOut.declareNamespace(ns_name, "JUDE");
       xmiOut.addAttribute(attr, "xmlns:JUDE", ns_name);
       xmiOut.addAttribute(attr, "xmlns:UML", uml_ns);
       xmiOut.startElement("XMI", attr);

       // ヘッダ部分を出力する。
       if (roseFormat) {
           writeRoseHeader();
       } else {
           writeHeader(pStore);
       }

       // 内容部分を出力する。
       writeContent(pStore);

       xmiOut.endElement("XMI");
       xmiOut.endDocument();

   }

   /**
    * プレゼンテーションを出力する。
    * @param pPresentation プレゼンテーション
    */
   @Override
   public void writePresentation(final IUPresentation pPresentation) {
       // No presentation filter is applied here. A presentation is skipped only when the factory
       // returns no writer for it.
       XmlPresentationWriter pw = XmiHandlerFactory.getPresentationWriter(pPresentation);
       if (pw == null) {
           return;
       }
       try {
           // An already-written id gets only pw.open(). A new presentation is written in full with
           // its children, with the writer disabled when it is not in exportElements.
           if (isWritten(idOf(pPresentation))) {
               pw.open();
           } else {
               if (!exportElements.contains(pPresentation)) {
                   pw.setEnabled(false);
               }
               pw.write();
               pw.writeChildren();
               pw.close();
           }
       } catch (SAXException e) {
           log.error("error has occurred.", e);
       }
   }

    /**
     * 拡張情報を出力する。
     * @param pItr 拡張情報のイテレータ
     * @exception SAXException SAX イベントが生成できなかった場合。
     */
    @Override
    protected void writeExtra(final Iterator pItr) throws SAXException {
        xmiOut.startElementNs("", "XMI.extension");
        while (pItr.hasNext()) {
            Object o = pItr.next();
            if (o instanceof UDiagram) {
                UDiagram dgm = (UDiagram) o;
                // A diagram is written only when it is in includedPresentations or exportElements.
                // Objects that are not diagrams are skipped.
                boolean isIncluded = false;
                if (includedPresentations.contains(o)
                        || exportElements.contains(o)) {
                    isIncluded = true;
                }
                if (isIncluded) {
                    writeDiagram(dgm);
                }
            }
        }

        xmiOut.declareNamespace("org.omg.xmi.namespace.UML", "UML");
        xmiOut.endElementNs("", "XMI.extension");
    }

    /**
     * ダイヤグラムをSAX Eventに変換する。
     * @param dgm ダイアグラム
     */
    private void writeDiagram(final UDiagram dgm) {
        DiagramHandler dgmH =
            XmiHandlerFactory.getDiagramHandler(dgm);
        if (dgmH == null) {
            return;
        }
        try {
            // A diagram already written by id gets only open(). Otherwise its flag is cleared when
            // it is not in exportElements, and then body, close and end are written in that order.
            if (isWritten(idOf(dgm))) {
                dgmH.open();
            } else {
                if (!exportElements.contains(dgm)) {
                    dgmH.setFlag(false);
                }
                dgmH.writeBody();
                dgmH.close();
                dgmH.writeEnd();
            }
        } catch (SAXException e) {
            log.error("error has occurred.", e);
        }
    }
}
