/*
 * Writes the whole model store as XMI with no selection filter, emitting SAX events through the
 * inherited xmiOut. read fixes the format and encoding, opens the XMI root, writes the header and
 * the content, and ends the document. When roseFormat is set, the second namespace and the
 * XMI.extension wrapper are left out and presentation writers are only flushed. Diagrams can also
 * be left out entirely through AppState.roseXmiOnlyModel. The constructor clears the shared static
 * XmiExportOptions.selectiveExport flag.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiExportOptions;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiHandlerFactory;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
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

public class PlainXmiWriter extends XmiDocumentWriter {

    public List includedItems = new ArrayList();

    public List excludedItems = new ArrayList();

    private static final Logger log = LoggerFactory.getLogger(PlainXmiWriter.class);

    /**
     * コンストラクタ。
     * @param pWriter 出力先文字ストリーム
     */
    public PlainXmiWriter(final Writer pWriter) throws IOException {
        super(pWriter);

        // The flag is static and shared, so the value set by the most recently constructed writer
        // is the one in effect.
        XmiExportOptions.selectiveExport = false;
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
       // The format and encoding must be chosen before any element is started, because every later
       // SAX event is written with them. Japanese encoding is used only for Rose output when the
       // JVM's user.language is "ja" or the start flag -rose_xmi_japanese is given.
       if (roseFormat) {
           xmiOut.useRoseFormat();
           if (AppState.roseXmiJapanese || System.getProperty("user.language").toLowerCase().equals("ja")) {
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
       // The second namespace and its xmlns attribute appear only when roseFormat is false.
       // Otherwise the root carries just the UML namespace.
       if (!roseFormat) {
           String ns_name = "http://objectclub.esm.co.jp/Jude/namespace/";
           xmiOut.declareNamespace(ns_name, "JUDE");
           xmiOut.addAttribute(attr, "xmlns:JUDE", ns_name);
       }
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
       XmlPresentationWriter pw = XmiHandlerFactory.getPresentationWriter(pPresentation);
       if (pw == null) {
           return;
       }
       try {
           // With roseFormat set, the presentation writer is only flushed, with no open or full
           // write.
           if (roseFormat) {
               pw.flush();
           } else {
               // Each presentation id is written once in full with its children, and later calls
               // for the same id only open it. No enabled flag is touched here.
               if (isWritten(idOf(pPresentation))) {
                   pw.open();
               } else {
                   pw.write();
                   pw.writeChildren();
                   pw.close();
               }
           }
       } catch (SAXException ex) {
           log.error("error has occurred.", ex);
       }
   }

   /**
     * 拡張情報を出力する。
     * @param pItr 拡張情報のイテレータ
     * @exception SAXException SAX イベントが生成できなかった場合。
     */
    @Override
    protected void writeExtra(final Iterator pItr) throws SAXException {
        // The XMI.extension wrapper exists only when roseFormat is false. In the other case
        // diagrams are written with no wrapper around them.
        if (!roseFormat) {
            xmiOut.startElementNs("", "XMI.extension");
        }
        // -rose_xmi_only_model: the Rose form without diagrams.
        while (pItr.hasNext() && !(roseFormat && AppState.roseXmiOnlyModel)) {
            Object o = pItr.next();
            // Every diagram from the iterator is written, with no export-set check, and other
            // objects are skipped. When roseFormat and roseXmiOnlyModel are both true, the loop
            // condition fails before the first next(), so no diagram is written.
            if (o instanceof UDiagram) {
                writeDiagram((UDiagram) o);
            }
        }
        if (!roseFormat) {
            xmiOut.endElementNs("", "XMI.extension");
        }
    }

    /**
     * ダイアグラムの XMI 表現をオブジェクトに書き込む。
     *
     * @param pDgm ダイアグラム
     */
    public void writeDiagram(final UDiagram pDgm) {
        // A diagram whose id is already written gets only open(). Otherwise body, close and end
        // are written in that order. A SAX failure is logged rather than thrown.
        DiagramHandler dw =
            XmiHandlerFactory.getDiagramHandler(pDgm);
        if (dw == null) {
            return;
        }
        try {
            if (isWritten(idOf(pDgm))) {
                dw.open();
            } else {
                dw.writeBody();
                dw.close();
                dw.writeEnd();
            }
        } catch (SAXException e) {
            log.error("error has occurred.", e);
        }
    }
}
