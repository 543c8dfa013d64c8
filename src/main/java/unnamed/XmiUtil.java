package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XMI 出力で使う ID の管理と、いま書いているラィタ (XmiDocumentWriter) への書き出しを受け持ちます。
 */
public final class XmiUtil {

    private XmiUtil() {
    }

    /** 参照だけを書いたプレゼンテーション。後で本体を書くために記録する。 */
    public static final List pendingReferences = new ArrayList();

    /** pendingReferences の別名 (マインドマップの書き出しが使う)。 */
    public static final List pending = pendingReferences;

    /** 参照だけを書いたモデル要素。 */
    public static final List elements = new ArrayList();

    /** 書き出し済みの xmi.id */
    private static final Set<String> REGISTERED = new HashSet<>();

    /** REGISTERED の別名 (図の読み書きが直接消す)。 */
    public static final Set<String> writtenElements = REGISTERED;

    /** いま書いている図の xmi.id。 */
    private static String diagramId;

    public static void setDiagramId(String id) {
        diagramId = id;
    }

    public static void initialize() {
        reset();
    }

    /** 要素またはプレゼンテーションの xmi.id。 */
    public static String idOf(Object o) {
        if (o instanceof UElement) {
            return ((UElement) o).getId();
        }
        if (o instanceof IUPresentation) {
            return ((IUPresentation) o).getId();
        }
        if (o instanceof UMultiplicity) {
            return ((UMultiplicity) o).getId();
        }
        if (o instanceof UMultiplicityRange) {
            return ((UMultiplicityRange) o).getId();
        }
        return null;
    }

    public static String getId(Object o) {
        return idOf(o);
    }

    public static String getXmiId(Object o) {
        return idOf(o);
    }

    /** ID を書き出し済みとして記録します。 */
    public static void registerId(String id) {
        if (id != null) {
            REGISTERED.add(id);
        }
    }

    public static void writeId(String id) {
        registerId(id);
    }

    public static void writeXmiId(String id) {
        registerId(id);
    }

    public static boolean isRegistered(String id) {
        return id != null && REGISTERED.contains(id);
    }

    /** 新しい文書のために記録を消します。 */
    public static void reset() {
        REGISTERED.clear();
        pendingReferences.clear();
        elements.clear();
    }

    /** XMI 1 (Rose 形式) で書いているかどうか。 */
    public static boolean isXmiVersion1() {
        return XmiDocumentWriter.current != null && XmiDocumentWriter.current.roseFormat;
    }

    /** UML 1.x の完全な XMI (ポートとコネクタなし) で書いているかどうか。Rose 形式のとき。 */
    public static boolean isFullMode() {
        return isXmiVersion1();
    }

    public static void writePresentation(IUPresentation p) {
        if (XmiDocumentWriter.current != null) {
            XmiDocumentWriter.current.writePresentation(p);
        }
    }

    public static void addPresentation(IUPresentation p) {
        writePresentation(p);
    }

    public static boolean isWritten(String id) {
        return isRegistered(id);
    }

    public static void elementChanged(IUPresentation p) {
        writePresentation(p);
    }

    /** 要素 (またはプレゼンテーション) の本体を書きます。 */
    public static void writeElement(IExObservable o) {
        if (o instanceof IUPresentation) {
            writePresentation((IUPresentation) o);
        } else if (o instanceof UElement && XmiDocumentWriter.current != null) {
            XmiDocumentWriter.current.writeElement((UElement) o);
        }
    }

    public static void writeObject(IExObservable o) {
        writeElement(o);
    }

    public static void writeFeature(IExObservable o) {
        writeElement(o);
    }

    /** いま書いているラィタで参照 (xmi.idref) を書きます。 */
    public static void writeObservableRef(IExObservable o, String tagName) throws SAXException {
        XmiDocumentWriter.current.writeReference(o, tagName);
    }

    /** 参照を、参照先のクラス名 (U/I と Imp を除いたもの) の要素で書きます。 */
    public static void writeReference(Object o) throws SAXException {
        String name = o.getClass().getSimpleName();
        if (name.endsWith("Imp")) {
            name = name.substring(0, name.length() - 3);
        }
        if (name.matches("[UI][A-Z].*")) {
            name = name.substring(1);
        }
        writeObservableRef((IExObservable) o, name);
    }

    public static void writeListRefs(List list, String tagName) throws SAXException {
        XmiDocumentWriter.current.writePresentationList(list, tagName);
    }

    /** type.role の要素の中に、リストの各要素への参照を書きます。空のリストでは何も書きません。 */
    public static void writeIdrefList(List list, String ns, String type, String role) throws SAXException {
        if (list == null || list.isEmpty()) {
            return;
        }
        XmiWriter.startElement(ns, type + "." + role);
        for (Object o : list) {
            writeReference(o);
        }
        XmiWriter.endElement(ns, type + "." + role);
    }

    /** ModelElement 要素で xmi.idref を書きます。 */
    public static void writeIdReference(String id) {
        AttributesImpl atts = new AttributesImpl();
        XmiWriter.addAttribute(atts, "xmi.idref", id);
        try {
            XmiWriter.emptyElement("org.omg.xmi.namespace.UML", "ModelElement", atts);
        } catch (SAXException e) {
            throw new IllegalStateException(e);
        }
    }
}
