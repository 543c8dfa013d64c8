/*
 * Writes an activation presentation with its links to a message, a termination presentation,
 * incoming and outgoing messages and left and right activations, and registers the digester rules
 * that read them back. writeAttributes adds the resize and visibility values after the base
 * attributes. writeChildren lets the superclass write first, then wraps each link in an element
 * named ActivationPresentation.<role>. registerRules binds each of those role elements to a setter
 * or adder on the rebuilt object, so the role names in both methods must stay in step.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.ModelWriterFactory;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * アクティベーションプレゼンテーションの XML ライター。
 */
public class ActivationPresentationXmlAdapter extends ImageDigesterRules {

    /**
     * Leaves activationPresentation null; only the one-argument constructor prepares an instance
     * for writing.
     */
    public ActivationPresentationXmlAdapter() {}

    /**
     * インスタンスを構築します。
     * 
     * @param activationPresentation アクティベーションプレゼンテーション
     */
    public ActivationPresentationXmlAdapter(IActivationPresentation activationPresentation) {
        super(activationPresentation);
        elementName = "ActivationPresentation";
        this.activationPresentation = activationPresentation;
    }

    private IActivationPresentation activationPresentation;

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
        // The attribute is named doAutoResize but the property is autoResize. The rule in
        // registerRules maps one to the other.
        String value = String.valueOf(activationPresentation.getAutoResize());
        writer.addAttribute(atts, "doAutoResize", value);
        value = String.valueOf(activationPresentation.getVisibility());
        // Visibility goes through String.valueOf and is read back by the plain visibility rule in
        // registerRules.
        writer.addAttribute(atts, "visibility", value);
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        // Every wrapper element in this method is written in this one namespace.
        String URI = "http://xmi-ext.example/namespace/";
        String parentTag = "ActivationPresentation";
        {// activator
        	UMessage activator = activationPresentation.getActivator();
            String tag = "activator";
            if (activator != null) {
                // A null exportTargets means no filter; when a target set is given, the activator
                // is written only if the set contains it.
                if (exportTargets == null || exportTargets.contains(activator)) {
                	writer.startElement(URI, parentTag + "." + tag);
                    // Only a reference to the message is written, not the message itself; if the
                    // factory returns no writer, the wrapper is written empty.
                    ModelWriter handle = ModelWriterFactory.createWriter(activator);
                    if (handle != null) {
                        handle.writeReferences();
                    }
                    writer.endElement(URI, parentTag + "." + tag);
                }

            }
        }
        {//relatedTp
        	ITerminationPresentation relatedTp = activationPresentation.getRelatedTp();
            String tag = "relatedTp";
            if (relatedTp != null) {
            	// Unlike the activator, the termination presentation is not filtered by
            	// exportTargets and is written whole through writeObservable.
            	writer.startElement(URI, parentTag + "." + tag);
                String elementName = "TerminationPresentation";
                writeObservable(relatedTp, elementName);
                writer.endElement(URI, parentTag + "." + tag);
            }
        }
        // One variable is reused for the four child lists.
        List list = null;
        {//子ノードの書き出し、先ずは入力メッセージから
        	list = activationPresentation.getAllIncomeMessages();
            String attach = "ActivationPresentation.inMessages";
            // writeList is called only for a list with at least one entry, so a null or empty list
            // leaves no wrapper element in the output.
            if (list != null && list.size() > 0) {
                writeList(attach, list);
            }
        }
        {//出力メッセージの書き出し
        	list = activationPresentation.getAllOutMessages();
            String attach = "ActivationPresentation.outMessages";
            if (list != null && list.size() > 0) {
                writeList(attach, list);
            }
        }
        {//子ノードの書き出し、今度は左アクティベーション
        	list = activationPresentation.getAllLeftActivation();
            String attach = "ActivationPresentation.leftActivationPs";
            if (list != null && list.size() > 0) {
                writeList(attach, list);
            }
        }
        {//最後に右アクティべーションの保存
        	list = activationPresentation.getAllRightActivations();
            String attach = "ActivationPresentation.rightActivationPs";
            if (list != null && list.size() > 0) {
                writeList(attach, list);
            }
        }
    }

    /**
     * アクティベーションプレゼンテーション用のレジスト処理
     */
    public static void registerRules() {
        String pattern = "!*/ActivationPresentation";
        digester.addObjectCreate(pattern, ActivationPresentation.class);
        XmiWriterBase.addBaseRules("ActivationPresentation");
        //フルエッジノード用の処理
        EdgePresentationWriter.addPropertyRules("ActivationPresentation");
        //ノードプレゼンテーションDigesterルールの追加
        ImageDigesterRules.addSizeProperties("ActivationPresentation");
        String attr = "doAutoResize";
        String property = "autoResize";
        digester.addSetProperties(pattern, attr, property);
        attr = "visibility";
        property = "visibility";
        digester.addSetProperties(pattern, attr, property);
        //		添付されるオブジェクト
        String uri = "org.omg.xmi.namespace.UML";
        // setRuleNamespaceURI applies to the rules added after it, so the activator rule is bound
        // to the UML namespace and every later rule to the next URI; moving a rule across these
        // calls changes which namespace it matches.
        digester.setRuleNamespaceURI(uri);
        // The /? suffix matches the element inside the wrapper; the object built for it is passed
        // to setActivator on the enclosing activation presentation.
        String pat = pattern + "." + "activator" + "/?";
        String method = "setActivator";
        Class paramType = UMessage.class;
        digester.addSetNext(pat, method, paramType.getName());
        uri = "http://objectclub.esm.co.jp/Jude/namespace/";
        digester.setRuleNamespaceURI(uri);
        pat = pattern + "." + "relatedTp" + "/?";
        method = "setRelatedTp";
        paramType = ITerminationPresentation.class;
        digester.addSetNext(pat, method, paramType.getName());
        // The message and activation wrappers use the same pattern shape, each bound to the adder
        // that matches the list written by writeChildren.
        pat = pattern + "." + "inMessages" + "/?";
        method = "addIncomeMessage";
        paramType = IMessagePresentation.class;
        digester.addSetNext(pat, method, paramType.getName());
        pat = pattern + "." + "outMessages" + "/?";
        method = "addOutMessage";
        paramType = IMessagePresentation.class;
        digester.addSetNext(pat, method, paramType.getName());
        pat = pattern + "." + "leftActivationPs" + "/?";
        method = "addLeftActivation";
        paramType = IActivationPresentation.class;
        digester.addSetNext(pat, method, paramType.getName());
        pat = pattern + "." + "rightActivationPs" + "/?";
        method = "addRightActivation";
        paramType = IActivationPresentation.class;
        digester.addSetNext(pat, method, paramType.getName());
    }

}
