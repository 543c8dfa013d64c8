/*
 * Writes a time constraint presentation as a TimeConstraintPresentation XMI element and registers
 * the Digester rules that read it back. After the edge superclass writes its children,
 * writeChildren adds an optional name label and an optional list of points. addRules attaches the
 * label through setNamePresentation and rebuilds the points with addPointRule.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TimeConstraintPresentation;

import org.xml.sax.SAXException;

public class TimeConstraintPresentationXmiWriter extends EdgePresentationWriter {

    /**
     * Left null by the no-argument constructor, yet writeChildren reads it.
     */
    private ITimeConstraintPresentation timeConstraintPresentation;

    public TimeConstraintPresentationXmiWriter() {

    }

    public TimeConstraintPresentationXmiWriter(
            ITimeConstraintPresentation timeConstraintPresentation) {
        super(timeConstraintPresentation);
        elementName = "TimeConstraintPresentation";
        this.timeConstraintPresentation = timeConstraintPresentation;
    }

    /**
     * 子要素を書き出します。
     * 
     * @throws SAXException
     *             書き出しに失敗した場合
     */
    @Override
    public void writeChildren() throws SAXException {
        // スーパークラスのメソッドを実行
        super.writeChildren();

        // namePresentation プロパティを保存します。
        ILabelPresentation namePresentation = timeConstraintPresentation
                .getNamePresentation();
        // Without a name label the wrapper is left out; otherwise XmiUtil.writePresentation writes
        // the label inside it.
        if (namePresentation != null) {

            XmiWriter.startElement("http://modeler.example/namespace/",
                    "TimeConstraintPresentation.namePresentation");

            XmiUtil.writePresentation(namePresentation);

            XmiWriter.endElement("http://modeler.example/namespace/",
                    "TimeConstraintPresentation.namePresentation");
        }

        // points プロパティを保存します。
        Pnt2d points[] = timeConstraintPresentation.getPoints();
        // A null array writes nothing, but an empty array writes an empty points wrapper. Each
        // point must be non-null, since its coordinates are read directly.
        if (points != null) {

            XmiWriter.startElement("http://modeler.example/namespace/",
                    "TimeConstraintPresentation.points");

            // Points are flattened into alternating fields, x then y. Two points (1, 2) and (3, 4)
            // give four XMI.field elements holding 1, 2, 3 and 4, so a reader must pair them by
            // position.
            for (int i = 0; i < points.length; i++) {
                Pnt2d pnt2d = points[i];

                // x座標
                String value = String.valueOf(pnt2d.x);

                XmiWriter.writeTextElement("", "XMI.field", value);

                // y座標
                value = String.valueOf(pnt2d.y);

                XmiWriter.writeTextElement("", "XMI.field", value);
            }
            XmiWriter.endElement("http://modeler.example/namespace/",
                    "TimeConstraintPresentation.points");
        }
    }

    /**
     * The points rule is given true here, whereas the link writer passes false for its single
     * inclination points.
     */
    public static void addRules() {

        // 自分自身
        DigesterRules.addObjectCreate("!*/TimeConstraintPresentation",
                TimeConstraintPresentation.class);

        // 属性ルールの追加
        XmiWriterBase.addBaseRules("TimeConstraintPresentation");
        // Traceリンク追加
        EdgePresentationWriter.addPropertyRules("TimeConstraintPresentation");

        // namePresentation
        DigesterRules.addSetNext("!*/TimeConstraintPresentation.namePresentation/?",
                "setNamePresentation", ILabelPresentation.class.getName());

        // points
        DigesterRules.addPointRule("!*/TimeConstraintPresentation.points", "points",
                Pnt2d.class, true);
    }
}
