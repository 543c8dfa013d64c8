package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.ModelWriterFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiHandlerFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiOptions;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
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
 * モデルを XMI 文書に変換して書き出すラィタ。
 * 要素とプレゼンテーションは XmiUtil を通して、いま書いているラィタに渡されます。
 */
public class XmiDocumentWriter {

    private static final Logger log = LoggerFactory.getLogger(XmiDocumentWriter.class);

    /** いま文書を書いているラィタ (XmiUtil が使う) */
    static XmiDocumentWriter current;

    /** 図とプレゼンテーションの名前空間 (XmiWriter はこれを JUDE の接頭辞で書く)。 */
    static final String JUDE_NS = "http://modeler.example/namespace/";

    protected final XmiWriter xmiOut;

    protected boolean roseFormat = false;

    protected List includedElements = new ArrayList();

    protected List includedPresentations = new ArrayList();

    protected List exportElements = new ArrayList();

    /**
     * コンストラクタ。
     * @param output 出力先文字ストリーム
     */
    public XmiDocumentWriter(Writer output) throws IOException {
        xmiOut = new XmiWriter(output);
        XmiWriterBase.setWriter(xmiOut);
        current = this;
        XmiUtil.reset();
    }

    public void setRoseFormat(boolean roseFormat) {
        this.roseFormat = roseFormat;
    }

    public void setIncludedElements(List elements) {
        includedElements = elements;
        exportElements = elements;
    }

    public void setIncludedPresentations(List presentations) {
        includedPresentations = presentations;
    }

    /** 指定した ID の要素がすでに書き出されたかどうか。 */
    protected boolean isWritten(String id) {
        return XmiUtil.isRegistered(id);
    }

    protected String idOf(Object o) {
        return XmiUtil.idOf(o);
    }

    /**
     * データを読み込み、ストリームへ出力する。
     * @param pStore データの集合体
     */
    public void read(JomtEntityStore pStore) throws SAXException, IOException {
        if (roseFormat) {
            xmiOut.useRoseFormat();
        } else {
            xmiOut.useStandardFormat();
        }
        xmiOut.setIndent(2);
        AttributesImpl attr = new AttributesImpl();
        XmiWriter.addAttribute(attr, "xmi.version", "1.1");
        String umlNs = "org.omg.xmi.namespace.UML";
        xmiOut.declareNamespace(umlNs, "UML");
        XmiWriter.addAttribute(attr, "xmlns:UML", umlNs);
        xmiOut.startElement("XMI", attr);
        if (roseFormat) {
            writeRoseHeader();
        } else {
            writeHeader(pStore);
        }
        writeContent(pStore);
        xmiOut.endElement("XMI");
        xmiOut.endDocument();
    }

    /** XMI.header を書く (書き出したツールとモデルのバージョン)。 */
    protected void writeHeader(JomtEntityStore pStore) throws SAXException {
        xmiOut.startElementNs("", "XMI.header");
        writeDocumentation();
        AttributesImpl atts = new AttributesImpl();
        XmiWriter.addAttribute(atts, "xmi.name", "UML");
        XmiWriter.addAttribute(atts, "xmi.version", "1.4");
        XmiWriter.emptyElement("", "XMI.metamodel", atts);
        xmiOut.endElementNs("", "XMI.header");
    }

    /** Rose 向けの XMI.header。documentation (書き出したツール) があれば XmiPreReader が形式を判別できる。 */
    protected void writeRoseHeader() throws SAXException {
        xmiOut.startElementNs("", "XMI.header");
        writeDocumentation();
        AttributesImpl atts = new AttributesImpl();
        XmiWriter.addAttribute(atts, "xmi.name", "UML");
        XmiWriter.addAttribute(atts, "xmi.version", "1.3");
        XmiWriter.emptyElement("", "XMI.metamodel", atts);
        xmiOut.endElementNs("", "XMI.header");
    }

    private void writeDocumentation() throws SAXException {
        xmiOut.startElementNs("", "XMI.documentation");
        XmiWriter.writeTextElement("", "XMI.exporter", roseFormat ? "Jomt XMI writer for Rose" : "Jomt XMI writer");
        XmiWriter.writeTextElement("", "XMI.exporterVersion", String.valueOf(JomtEntityStore.modelVersion));
        xmiOut.endElementNs("", "XMI.documentation");
    }

    /** XMI.content: プロジェクトのモデルと、そこから参照される要素と、拡張部分のダイアグラムを書く。 */
    protected void writeContent(JomtEntityStore pStore) throws SAXException {
        xmiOut.startElementNs("", "XMI.content");
        Object model = pStore.getEntry("ProjectModel");
        if (model instanceof UElement) {
            writeElement((UElement) model);
        }
        // 参照だけを書いた要素 (モデルの外にあるプリミティブ型など) の本体。書くとまた増える。
        for (int i = 0; i < XmiUtil.elements.size(); i++) {
            Object o = XmiUtil.elements.get(i);
            if (o instanceof UElement && !isWritten(idOf(o))) {
                writeElement((UElement) o);
            }
        }
        writeExtra(pStore.getEntityIterator());
        xmiOut.endElementNs("", "XMI.content");
    }

    /** 要素を書く。書き出し済みの要素は参照として書く。ダイアグラムは拡張部分で書く。 */
    public void writeElement(UElement elem) {
        if (elem instanceof UDiagram) {
            return;
        }
        ModelWriter writer = ModelWriterFactory.createWriter(elem);
        if (writer == null) {
            return;
        }
        try {
            if (isWritten(idOf(elem))) {
                writer.writeReference();
            } else {
                writer.writeStart();
                writer.writeContent();
                writer.writeEnd();
            }
        } catch (SAXException ex) {
            log.error("error has occurred.", ex);
        }
    }

    /** プレゼンテーションを書く。書き出し済みのものは開くだけにする。 */
    public void writePresentation(IUPresentation pPresentation) {
        XmlPresentationWriter pw = XmiHandlerFactory.getPresentationWriter(pPresentation);
        if (pw == null) {
            return;
        }
        try {
            if (isWritten(idOf(pPresentation))) {
                pw.open();
            } else {
                pw.write();
                pw.writeChildren();
                pw.close();
            }
        } catch (SAXException ex) {
            log.error("error has occurred.", ex);
        }
    }

    /** XMI.extension にダイアグラムを書く。 */
    protected void writeExtra(Iterator pItr) throws SAXException {
        xmiOut.startElementNs("", "XMI.extension");
        while (pItr.hasNext()) {
            Object o = pItr.next();
            if (!(o instanceof UDiagram)) {
                continue;
            }
            DiagramHandler dh = XmiHandlerFactory.getDiagramHandler((UDiagram) o);
            if (dh == null) {
                continue;
            }
            if (isWritten(idOf(o))) {
                dh.open();
            } else {
                dh.writeBody();
                dh.close();
                dh.writeEnd();
            }
        }
        xmiOut.endElementNs("", "XMI.extension");
    }

    /**
     * 参照を書く: タグ名の要素に xmi.idref を付け、参照先を後で書くために記録する。
     * @param pObj 参照先
     * @param pTag 要素名
     */
    public void writeReference(IExObservable pObj, String pTag) throws SAXException {
        AttributesImpl atts = new AttributesImpl();
        XmiWriter.addAttribute(atts, "xmi.idref", idOf(pObj));
        boolean presentation = pObj instanceof IUPresentation;
        XmiWriter.emptyElement(presentation ? JUDE_NS : "org.omg.xmi.namespace.UML", pTag, atts);
        (presentation ? XmiUtil.pendingReferences : XmiUtil.elements).add(pObj);
    }

    /**
     * プレゼンテーションのリストを、pNsName の要素の中の参照として書く。
     * @param pList プレゼンテーションのリスト
     * @param pNsName 要素名
     */
    public void writePresentationList(List pList, String pNsName) throws SAXException {
        XmiWriter.startElement(JUDE_NS, pNsName);
        for (Object o : pList) {
            writeReference((IExObservable) o, "UPresentation");
        }
        XmiWriter.endElement(JUDE_NS, pNsName);
    }

    /** 出力先を閉じる。 */
    public void close() {
        try {
            xmiOut.close();
        } catch (IOException e) {
            log.error("error has occurred.", e);
        }
        if (current == this) {
            current = null;
        }
    }
}
