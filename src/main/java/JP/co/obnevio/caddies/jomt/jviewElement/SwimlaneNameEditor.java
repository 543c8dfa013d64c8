/*
 * Text figure for a swimlane's name, edited in a word-wrapping text area. initializeShapes lazily
 * builds the text area editor and the input handler that hosts it, then hands on the editable
 * state, which setEditable can only forward once the editor exists. getCornerPoints reports the
 * four corners of the bounds, but only when the parent is a FrameViewElement or
 * SwimlanePresentationView.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import unnamed.TextAreaEditor;
import unnamed.UndoTextArea;

public class SwimlaneNameEditor extends TextViewBase {


    /** 境界の四隅の点 */
    private Pnt2d[] cornerPoints;

    /**
     * Only this constructor creates the bounds here; the other one leaves them to the superclass.
     */
    public SwimlaneNameEditor() {
        bounds = new Rectangle2d();
    }

    public SwimlaneNameEditor(ModelElementUserObject uo) {
        super(uo);
    }

    /**
     * テキストエリアを初期化する。
     */
    @Override
    protected void initializeShapes() {
        if (textLayout == null) {
            JTextArea textArea = new UndoTextArea();
            
            textLayout = new TextAreaEditor(textArea);
            // The editable state set before the editor existed is handed on to it.
            setEditable(isEditable());
            // 単語境界で折り返す。
            textArea.setWrapStyleWord(true);
            // 背景色を塗る。
            textArea.setOpaque(true);

            // Enterキーの処理を無視する。
            textArea.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke
                    .getKeyStroke(KeyEvent.VK_ENTER, 0), "enterKeyDispose");
            // Enter is bound to an action name whose action is null, so pressing it inserts no
            // line break.
            textArea.getActionMap().put("enterKeyDispose", null);
        }

        if (labelShape == null) {
            labelShape = new CompletionInputHandler();
            labelShape.setEditor(textLayout);
            // The handler sits one below this figure's z-order.
            labelShape.setDepth(getZOrder() - 1);
        }
        setFilledState(true);
    }

    /** 境界を設定する。 */
    @Override
    public void setBounds(double x, double y, double w, double h) {
        super.setBounds(x, y, w, h);
        // The wrap width follows the new width only while isLabelEmpty reports true.
        if (isLabelEmpty()) {
            nameText.setWrapWidth((float) w);
        }
    }

    /**
     * 編集可能かどうかを設定する。
     * 
     * @param editable
     *            編集可能にさせる場合はtrue、させない場合はfalse
     */
    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        // The constructor sets the state before initializeShapes has made the editor.
        if (textLayout != null) {
            ((TextAreaEditor) textLayout).setEditable(editable);
        }
    }

    public Pnt2d[] getCornerPoints() {
        // 親が対象の種類でない場合はnullを返す。
        if (!(getParent() instanceof FrameViewElement)
                && !(getParent() instanceof SwimlanePresentationView)) {
            return null;
        }
        // The array is allocated once and overwritten on each call, so every caller holds the same
        // array and sees the latest bounds.
        if (cornerPoints == null) {
            cornerPoints = new Pnt2d[4];
            cornerPoints[0] = new Pnt2d();
            cornerPoints[1] = new Pnt2d();
            cornerPoints[2] = new Pnt2d();
            cornerPoints[3] = new Pnt2d();
        }
        // Corner order is (x, y), (x, y+h), (x+w, y+h), (x+w, y); bounds (10, 20, 30, 40) give
        // (10, 20), (10, 60), (40, 60), (40, 20).
        cornerPoints[0].set(bounds.x, bounds.y);
        cornerPoints[1].set(bounds.x, bounds.y + bounds.height);
        cornerPoints[2].set(bounds.x + bounds.width, bounds.y + bounds.height);
        cornerPoints[3].set(bounds.x + bounds.width, bounds.y);
        return cornerPoints;
    }
}
