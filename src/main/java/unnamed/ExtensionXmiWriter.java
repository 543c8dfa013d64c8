/*
 * Writes a model store as an XMI 1.1 document for selective export, emitting SAX events through
 * the inherited xmiOut. read picks the format and encoding, opens the XMI root element with two
 * namespaces, writes the header and the content, and then ends the document. The remaining
 * overrides filter what they are given. They check against the static
 * XmiExportOptions.exportPresentations set and the inherited exportElements and
 * includedPresentations collections. The constructor sets the static
 * XmiExportOptions.selectiveExport flag, which every writer shares.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiExportOptions;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiHandlerFactory;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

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
public class ExtensionXmiWriter extends SelectiveXmiWriter {

    public List includedElements = new ArrayList();

    public List excludedElements = new ArrayList();

    private static final Logger log = LoggerFactory.getLogger(ExtensionXmiWriter.class);

    /**
    * コンストラクタであります。
    * @param pWriter 出力先文字ストリーム
    */
    public ExtensionXmiWriter(final Writer pWriter) throws IOException {
        super(pWriter);

        // Static and shared: PlainXmiWriter's constructor sets it back to false, so among these
        // writers the one constructed last decides the value.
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

       // The Japanese encoding is used only when roseFormat is set and user.language is "ja" in
       // any letter case. Both namespaces below are declared in either format.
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
       // Presentations rejected by the filter produce no output at all, not even an open().
       if (!isIncluded(pPresentation)) {
           return;
       }
       XmlPresentationWriter pw = XmiHandlerFactory.getPresentationWriter(pPresentation);
       if (pw == null) {
           return;
       }
       try {
           // An id already written gets only pw.open(). Otherwise the write, children and close
           // sequence runs, with the writer disabled when the presentation is not itself in
           // exportElements.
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
     * 指定したプレゼンテーションが出力対象かどうかを返す。
     * @param pPresentation プレゼンテーション
     * @return プレゼンテーションが出力対象の時はtrue
     */
    private boolean isIncluded(final IUPresentation pPresentation) {
        // A null exportPresentations means no filter, so everything passes. Otherwise a
        // presentation passes if it is in the set, or if it is an IJomtPresentation whose
        // composite parent is in the set. For example, a child of a selected composite passes even
        // though the child itself was never selected.
        if (XmiExportOptions.exportPresentations != null) {
            if (pPresentation instanceof IJomtPresentation) {
                IJomtPresentation p = (IJomtPresentation) pPresentation;
                IUPresentation parent = p.getCompositeParent();
                if (parent != null && XmiExportOptions.exportPresentations.contains(parent)) {
                    return true;
                }
            }
            return XmiExportOptions.exportPresentations.contains(pPresentation);
        } else {
            return true;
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
                // Only diagrams found in includedPresentations or exportElements are written. Any
                // other object from the iterator is skipped.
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
            if (isWritten(idOf(dgm))) {
                dgmH.open();
            } else {
                // A diagram reached only through includedPresentations is still written, but with
                // the handler flag set to false before its body.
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

    @Override
    public void writePresentationList(
        List pList,
        String pNsName)
        throws SAXException {

        List exported = new ArrayList();
        // Keeps the items found in exportPresentations in their original order. The base class
        // receives the filtered list even when it is empty.
        for (Object value : pList) {
            if (XmiExportOptions.exportPresentations.contains(value)) {
                exported.add(value);
            }
        }
        super.writePresentationList(exported, pNsName);
    }

    @Override
    public void writeReference(
        final IExObservable pObj,
        final String pTag)
        throws SAXException {

        // Drops a reference to a presentation not in exportPresentations, or to a model element in
        // neither exportElements nor includedPresentations. Objects of any other type go to the
        // base class unchanged.
        if (pObj instanceof IUPresentation
                && !XmiExportOptions.exportPresentations.contains(pObj)) {
            return;
        }
        if (pObj instanceof UElement
                && !exportElements.contains(pObj)
                && !includedPresentations.contains(pObj)) {
            return;
        }
        super.writeReference(pObj, pTag);
    }
}
