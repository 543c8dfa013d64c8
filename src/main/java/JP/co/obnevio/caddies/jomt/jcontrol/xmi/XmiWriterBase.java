package JP.co.obnevio.caddies.jomt.jcontrol.xmi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.DigesterRules;
import unnamed.RoseXmiParser;
import unnamed.XmiExporter;
import unnamed.XmiUtil;
import unnamed.XmiWriter;
import unnamed.XmlPresentationWriter;

/**
 * XMI 要素の書き出しと読み込みルール登録の共通基底。書き出し先 (writer)、読み込み中のパーサ
 * (digester)、書き出し済み ID の記録 (idRegistry) を static に共有する。
 * XmiElementWriter、XmiHandlerBase、XmiReferenceWriter、XmiRefWriter、PresentationRules、
 * XmiRules、XmiHandler、XmiElementHandler、XmiPresentationSupport、
 * XmiAttributeRules、PresentationBaseRules、ModelReferenceWriter はこのクラスの別名だった。
 */
public class XmiWriterBase {

    /** UML 名前空間。 */
    public static final String UML_NS = "org.omg.xmi.namespace.UML";

    /** 現在の書き出し先。static メソッドは XmiWriter の現在の出力へ書く。 */
    protected static XmiWriter writer;

    /** 読み込み中のパーサ (XmiParserHolder.setParser で設定される)。 */
    protected static RoseXmiParser digester;

    /** 書き出し済み要素の ID の記録。 */
    protected static final IdRegistry idRegistry = new IdRegistry();

    /** 書き出す対象。null ならすべて書き出す。 */
    public static Collection exportTargets;

    /** 名前などを伏せて書き出すかどうか。 */
    private static boolean masked;

    /** 書き出す要素の型名 (タグ名)。 */
    public String elementName;

    /** プレゼンテーションも書き出すかどうか。 */
    protected boolean includePresentations = true;

    /** 書き出し対象の図。 */
    protected Collection targetDiagrams = new ArrayList();

    /**
     * writer is static, so every instance writes to the last output set here, and two exports at
     * once would share one output.
     */
    public static void setWriter(XmiWriter w) {
        writer = w;
    }

    public static void setDigester(RoseXmiParser p) {
        digester = p;
    }

    /**
     * masked is process-wide and stays set until it is cleared here.
     */
    public static void setMasked(boolean flag) {
        masked = flag;
    }

    /** Names are hidden when set here or when the export hides them (XmiExporter's obfuscated export). */
    public static boolean isMasked() {
        return masked || XmiExporter.exportObfuscatedXmi;
    }

    /**
     * isAnonymized and isAnonymizing always give the same answer as isMasked.
     */
    public static boolean isAnonymized() {
        return isMasked();
    }

    public static boolean isAnonymizing() {
        return isMasked();
    }

    /** 指定要素への参照 (xmi.idref を持つ空要素) を書き出し、参照先の本体を後で書くために記録する。 */
    public static void writeIdref(Object element, String type) throws SAXException {
        AttributesImpl atts = new AttributesImpl();
        XmiWriter.addAttribute(atts, "xmi.idref", XmiUtil.getXmiId(element));
        XmiWriter.emptyElement(UML_NS, type, atts);
        XmiUtil.elements.add(element);
    }

    /** プレゼンテーションを要素として丸ごと書き出す (タグは各 writer が決める)。 */
    public static void writePresentation(IUPresentation p, String type) throws SAXException {
        XmlPresentationWriter pw = XmiHandlerFactory.getPresentationWriter(p);
        // A presentation with no writer is skipped without output. Otherwise the three steps run
        // in the order write, writeChildren, close.
        if (pw != null) {
            pw.write();
            pw.writeChildren();
            pw.close();
        }
    }

    /** 要素タグの共通ルール (xmi.id の読み込み) を登録する。 */
    public static void addBaseRules(String elementName) {
        // Maps the xmi.id attribute onto the id property of the object made for elementName.
        DigesterRules.addSetProperties("!*/" + elementName, "xmi.id", "id");
    }

    /** 親タグ type.role の中に list の各要素への参照を書き出す。空なら何も書かない。 */
    protected void writeReferenceList(List list, String ns, String type, String role) throws SAXException {
        // A null or empty list writes no wrapper element at all, so no empty role tag appears.
        if (list == null || list.isEmpty()) {
            return;
        }
        // For type "Association" and role "connection" the wrapper tag is
        // "Association.connection".
        XmiWriter.startElement(ns, type + "." + role);
        for (Object o : list) {
            // Every reference uses the ModelElement tag, whatever the list element's class.
            writeIdref(o, "ModelElement");
        }
        XmiWriter.endElement(ns, type + "." + role);
    }

    /** owner の参照リストを書き出す (owner は書き出す要素自身)。 */
    protected void writeReferenceList(Object owner, List list, String ns, String type, String role)
            throws SAXException {
        writeReferenceList(list, ns, type, role);
    }

    protected void writeCollection(List list, String ns, String type, String role) throws SAXException {
        writeReferenceList(list, ns, type, role);
    }

    /** 書き出し済み ID の記録。XmiUtil の登録済み ID と共有する。 */
    public static class IdRegistry {
        /**
         * IdRegistry holds no state of its own; every instance reads and writes XmiUtil's
         * registered IDs.
         */
        public String getId(Object o) {
            return XmiUtil.getXmiId(o);
        }

        public boolean isWritten(String id) {
            return XmiUtil.isRegistered(id);
        }

        public void markWritten(String id) {
            XmiUtil.registerId(id);
        }
    }
}
