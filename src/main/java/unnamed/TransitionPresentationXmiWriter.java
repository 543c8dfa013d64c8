/*
 * Writes a transition presentation as a TransitionPresentation XMI element with an optional weight
 * label, and registers the Digester rules that read it back. writeChildren adds the weight wrapper
 * after the binary-relation superclass's children. addRules pairs that wrapper with a
 * setWeightPresentation rule, alongside the shared base, property and line rules.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;

import org.xml.sax.SAXException;

public class TransitionPresentationXmiWriter extends BinaryRelationPresentationHandler {

    private ITransitionPresentation transitionPresentation;

    public TransitionPresentationXmiWriter() {

    }

    public TransitionPresentationXmiWriter(ITransitionPresentation transitionPresentation) {
        super(transitionPresentation);
        elementName = "TransitionPresentation";
        this.transitionPresentation = transitionPresentation;
    }

    public static void addRules() {
        //自分自身
        DigesterRules.addObjectCreate("!*/TransitionPresentation",
                TransitionPresentation.class);
        // The weight rule reads the label nested in the TransitionPresentation.weightPresentation
        // wrapper that writeChildren writes.
        DigesterRules.addSetNext("!*/TransitionPresentation.weightPresentation/?",
                "setWeightPresentation", ILabelPresentation.class.getName());

        XmiWriterBase.addBaseRules("TransitionPresentation");
        // Traceリンク追加
        EdgePresentationWriter.addPropertyRules("TransitionPresentation");

        registerLineProperties("TransitionPresentation");
    }

    /**
     * 子要素の情報を書き出します。
     * 
     * @throws SAXException
     *             書き出しに失敗した場合
     */
    @Override
    public void writeChildren() throws SAXException {

        // スーパークラスのメソッドを実行
        super.writeChildren();

        // 重みプレゼンテーション保存
        ILabelPresentation weightPresentation = transitionPresentation
                .getWeightPresentation();
        // No weight label means no wrapper, so setWeightPresentation is not called when the file
        // is read back.
        if (weightPresentation != null) {

            XmiWriter.startElement("http://modeler.example/namespace/",
                    "TransitionPresentation.weightPresentation");

            XmiUtil.writePresentation(weightPresentation);

            XmiWriter.endElement("http://modeler.example/namespace/",
                    "TransitionPresentation.weightPresentation");
        }
    }
}
