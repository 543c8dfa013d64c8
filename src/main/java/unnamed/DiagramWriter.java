/*
 * Writes a generic UML diagram as a Diagram element in three steps: writeBody opens the element
 * with id, name, type and version, close writes namespace, definition, tagged values,
 * presentations, style map and client dependencies inside it, and writeEnd closes it.
 * Presentations are written in the order sortPresentations returns; objects referenced along the
 * way are queued in XmiUtil.pendingReferences and written afterwards in repeated passes. open
 * writes only an idref reference to the diagram. addRules declares the reverse mapping from these
 * elements to a UDiagramImp and its style entries.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.ElementCounter;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class DiagramWriter
    extends XmiWriterBase
    implements DiagramHandler {

    /** UDiagram のインスタンス */
    protected UDiagram diagram;

    /**
     * インスタンスを構築する。
     */
    public DiagramWriter() {
    }

    /**
     * インスタンスを構築する。
     * @param d UDiagram のインスタンス
     */
    public DiagramWriter(UDiagram d) {
        this.diagram = d;

        // Subclasses overwrite this after calling super, as the activity and collaboration
        // handlers do, so writeBody and writeEnd use their own tag.
        elementName = "Diagram";
    }

    /**
     * 参照用の要素を書き出す。
     * @param obs 参照するオブジェクト
     * @param tag 要素名
     * @throws SAXException SAX例外
     */
    protected static void writeObjectReference(IExObservable obs, String tag)
        throws SAXException {

        // 今のオブジェクトを参照するXMI.idを取得する
        String id = XmiUtil.getId(obs);

        // 参照
        AttributesImpl atts = new AttributesImpl();
        // Writes an empty element carrying only xmi.idref, not the object's content, and queues
        // the object so that the pending-reference passes in close can write its full element if
        // it is a presentation of the diagram being written.
        XmiWriter.addAttribute(atts, "xmi.idref", id);
        XmiWriter.emptyElement("http://modeler.example/namespace/", tag, atts);

        // 後で要素を書き出すため、参照したオブジェクトを記録しておく。
        XmiUtil.pendingReferences.add(obs);
    }

    @Override
    public void open() throws SAXException {
        // Opening writes just a reference; the full element is produced by writeBody, close and
        // writeEnd.
        writeReference();
    }

    /** Writes only a reference to the diagram. */
    public void writeReference() throws SAXException {
        String tag = elementName;
        writeObjectReference(diagram, tag);
    }

    @Override
    public void writeBody() throws SAXException {
        String id = XmiUtil.getId(diagram);
        String tag = elementName;
        String name = diagram.getNameString();
        String typeInfo = diagram.getDiagramType();
 
        AttributesImpl atts = new AttributesImpl();
        XmiWriter.addAttribute(atts, "xmi.id", id);
        // Anonymized output keeps empty names empty and replaces any other name with element plus
        // the shared counter value, advancing the counter by one.
        if (!name.equals("") && isAnonymized()) {
            name = "element" + (ElementCounter.count++);
        }
        XmiWriter.addAttribute(atts, "name", name);
        XmiWriter.addAttribute(atts, "typeInfo", typeInfo);

        int version = diagram.getVersion();
        XmiWriter.addAttribute(atts, "version", String.valueOf(version));

        XmiWriter.startElementWithAttributes("http://modeler.example/namespace/", tag, atts);

        // Records the diagram's id with XmiUtil once its start tag has been written.
        registerDiagram();
    }

    /**
     * ダイアグラムを登録する。
     */
    protected void registerDiagram() {
        String id = XmiUtil.getId(diagram);
        XmiUtil.registerId(id);
    }

    @Override
    public void close() throws SAXException {
        // namespace
        UNamespace space = diagram.getNamespace();
        // A diagram without a namespace writes no ModelElement.namespace element at all.
        if (space != null) {
            String href = "org.omg.xmi.namespace.UML";
            String tag = "ModelElement.namespace";

            XmiWriter.startElement(href, tag);
            new GeneralizableElementWriter(space).writeReferences();
            XmiWriter.endElement(href, tag);
        }

        UUninterpreted uu = diagram.getDefinition();
        AttributesImpl atts = new AttributesImpl();
        String tagname = "definition";
        // The definition body is left out entirely when anonymizing; otherwise it is URL-encoded
        // and written as an xmi.value attribute, but only when the encoded text is non-empty.
        if (uu != null && !isAnonymized()) {
            String body = uu.getBody();
            if (body != null) {
                String text = CollectionUtil.urlEncode(body);

                if (text != null && text.length() > 0) {
                    atts.clear();
                    XmiWriter.addAttribute(atts, "xmi.value", text);
                    XmiWriter.emptyElement("org.omg.xmi.namespace.UML",
                        "ModelElement." + tagname, atts);
                }
            }
        }

        // taggedValue
        List taggedValues = diagram.getTaggedValue();
        // Each tagged value is written as a full element through XmiUtil.writeElement; a null or
        // empty list writes no wrapper element.
        if (taggedValues != null && !taggedValues.isEmpty()) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", "ModelElement.taggedValue");
            for (Object taggedValue : taggedValues) {
                XmiUtil.writeElement((IExObservable) taggedValue);
            }
            XmiWriter.endElement("org.omg.xmi.namespace.UML", "ModelElement.taggedValue");
        }

        // presentation
        List presentations = sortPresentations();      
        if (presentations != null) {
            final int cnt = presentations.size();
            // Nothing is written when there are no presentations; with at least one, the
            // Diagram.presentations wrapper is written even when includePresentations is false, in
            // which case it stays empty.
            if (cnt >= 1) {
                XmiUtil.reset();
                // Emptying the queue first means the draining loop below only sees references made
                // while writing this diagram's presentations.
                XmiUtil.pendingReferences.clear();
                XmiWriter.startElement("http://modeler.example/namespace/",
                    "Diagram.presentations");

                // A presentation owned by another diagram is written through writePresentation
                // with the UPresentation tag only when that diagram is in targetDiagrams;
                // otherwise it is skipped.
                if (includePresentations) {
                    for (int idx = 0; idx < cnt; idx++) {
                        IUPresentation pres =
                            (IUPresentation)presentations.get(idx);
                        // 自分に属するプレゼンテーションか？
                        if (!isOwnPresentation(pres)) {
                           // 外部Diagram所属プレゼンテーションは、
                           // その Diagram が出力対象に入っている場合のみ処理する。
                           if (targetDiagrams.contains(pres.getDiagram())) {
                               writePresentation(pres, "UPresentation");
                           }
                           continue;
                        }
                        // Owned presentations, including those with no diagram at all, are written
                        // in full.
                        XmiUtil.writePresentation(pres);
                    }
                    // Writing can queue further references, so each pass copies and clears the
                    // queue before working through the copy, and the loop repeats until a pass
                    // queues nothing new.
                    while (! XmiUtil.pendingReferences.isEmpty()) {
                        List uncollectedPresentations =
                            new ArrayList(XmiUtil.pendingReferences);
                        XmiUtil.pendingReferences.clear();
                        for (Iterator iter = uncollectedPresentations.iterator();
                             iter.hasNext();) {
                            Object obj = iter.next();
                            String id = XmiUtil.getId(obj);
                            // Objects whose id is already registered are skipped, and queued
                            // objects that are not presentations of this diagram are dropped
                            // without any output.
                            if (XmiUtil.isRegistered(id)) {
                                // すでに、処理されている
                                continue;
                            }
                            if (obj instanceof IUPresentation
                                && isOwnPresentation((IUPresentation)obj)) {
                                XmiUtil.writePresentation((IUPresentation)obj);
                            }
                        }
                    }
                }

                XmiWriter.endElement("http://modeler.example/namespace/",
                    "Diagram.presentations");
            }
        }

        // The style map is written after the presentations and before the client dependencies.
        writeStyleMap();

        // clientDependency
        List clientDependencys = diagram.getClientDependencys();
        if (clientDependencys != null) {
            String tag = "clientDependency";
            // When presentations are excluded, dependencies are narrowed to the export targets
            // before the reference list is written.
            if (!includePresentations) {
                clientDependencys = filterTargets(clientDependencys);
            }

            writeReferenceList(
                diagram, clientDependencys, "org.omg.xmi.namespace.UML",
                "ModelElement",              tag);
        }
    }

    /** The members of list among the export targets; list itself when everything is exported. */
    private List filterTargets(List list) {
        // A null exportTargets means everything is exported, so the same list is returned;
        // otherwise a new list keeps the matching members in their original order, duplicates
        // included.
        if (exportTargets == null) {
            return list;
        }
        List result = new ArrayList();
        for (Object o : list) {
            if (exportTargets.contains(o)) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * 自分に属するプレゼンテーションかチェックする。
     * @param pres IUPresentation
     * @return true: 自分に属するプレゼンテーション
     */
    private boolean isOwnPresentation(IUPresentation pres) {
        // A presentation with no diagram counts as this diagram's own; the diagram is compared by
        // identity, not with equals.
        return pres.getDiagram() == null || pres.getDiagram() == diagram;
    }
    
    /**
     * ユーザースタイル情報マップを出力する。
     * @throws SAXException SAX例外
     */
    protected void writeStyleMap()
        throws SAXException {
        Map styleMap = diagram.getStyleMap();
        // Keys and values are cast to String, so a map holding other types fails here with
        // ClassCastException; each entry becomes one empty Diagram.styleProperty element with key
        // and value attributes.
        if (styleMap != null && styleMap.size() > 0) {
            String root = "http://modeler.example/namespace/";
            String tag = "Diagram.customStyleMap";
            XmiWriter.startElement(root, tag);
            for (Iterator it = styleMap.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry)it.next();
                String key = (String)entry.getKey();
                String value = (String)entry.getValue();
                AttributesImpl atts = new AttributesImpl();
                XmiWriter.addAttribute(atts, "key", key);
                XmiWriter.addAttribute(atts, "value", value);
                XmiWriter.emptyElement(root, "Diagram.styleProperty", atts);
            }
            XmiWriter.endElement(root, tag);
        }
    }
    
    /**
     * Diagram に含まれるプレゼンテーションをソートする。
     * デフォルトではパスプレゼンテーションを後ろに持ってくるためだけに使用している。
     * @return プレゼンテーションのリスト
     */
    protected List sortPresentations() {
        // Paths are moved behind all other presentations, both groups keeping their original
        // order; e.g. [path P, node A, node B] becomes [A, B, P].
        List diagPresentations = new ArrayList();
        List allPresentations = diagram.getPresentations();
        List pathPresentations = new ArrayList();
        for (int i = 0; i < allPresentations.size(); i++) {
            if (allPresentations.get(i) instanceof IPathPresentation) {
                pathPresentations.add(allPresentations.get(i));
            } else {
                diagPresentations.add(allPresentations.get(i));
            }
        }
        diagPresentations.addAll(pathPresentations);
        return diagPresentations;
    }

    @Override
    public void writeEnd() throws SAXException {
        String tag = elementName;
        XmiWriter.endElement("http://modeler.example/namespace/", tag);
    }

    /**
     * デジェスタールールを設定する。
     */
    public static void addRules() {
        // UDiagram 作成
        DigesterRules.addObjectCreate("!*/Diagram", UDiagramImp.class);

        // xmi.id
        DigesterRules.addSetProperties("!*/Diagram", "xmi.id", "id");

        // xmi.idref
        DigesterRules.addSetProperties("!*/Diagram", "xmi.idref", "id");

        // version
        DigesterRules.addSetProperties("!*/Diagram", "version", "version");

        // name
        DigesterRules.addConvertedProperty("!*/Diagram", "name", "name", UName.class);

        // typeInfo
        DigesterRules.addSetProperties("!*/Diagram", "typeInfo", "diagramType");

        // customStyleMap
        DigesterRules.addObjectCreate("!*/Diagram.styleProperty", JEntry.class);
        // Each style property read back becomes a JEntry whose key and value come from the
        // attributes, and the next rule names addStyleEntry with the JEntry type as the method
        // that receives it, mirroring what writeStyleMap writes.
        DigesterRules.addConvertedProperty("!*/Diagram.styleProperty", "key", "key", String.class);
        DigesterRules.addConvertedProperty("!*/Diagram.styleProperty", "value", "value", String.class);
        DigesterRules.addSetNext("!*/Diagram.styleProperty", "addStyleEntry", JEntry.class.getName());
    }

	@Override
	public void setFlag(boolean flag) {
		// This flag decides in close whether presentations are written into the wrapper and
		// whether client dependencies are filtered by export target.
		this.includePresentations = flag;
	}

}
