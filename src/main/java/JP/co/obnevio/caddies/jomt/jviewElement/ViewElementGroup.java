/*
 * Content-assist label view that edits its text in a single-line undo-capable field and uses a
 * CompletionInputHandler as its label shape, which TextViewBase casts it to. It also records the
 * last width and height passed to setBounds, and centres the field's text when alignment 1 is set.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import javax.swing.JTextField;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import unnamed.TextComponentHolder;
import unnamed.TextFieldAdapter;
import unnamed.UndoTextField;

/**
 * テキストフィールドを用いる画面表示用の要素クラスです。
 *
 */
public class ViewElementGroup extends TextViewBase {

    /** The size last given by setBounds; a hidden label is given 0 for both. */
    public double width;
    public double height;

    /**
     * ViewElementGroup のインスタンスを構築します。<br>
     */
    public ViewElementGroup() {
        super();
    }

    /**
     * ViewElementGroup のインスタンスを構築します。<br>
     * 
     * @param uo
     *            ユーザオブジェクト
     */
    public ViewElementGroup(ModelElementUserObject uo) {
        super(uo);
    }

    /**
     * 表示要素を初期化します。<br>
     *  
     */
    @Override
    protected void initializeShapes() {
        // Both parts are created once; the field must exist first because the handler copies
        // attributes from it, and the handler sits one below this element.
        if (textLayout == null) {
            textLayout = new TextFieldAdapter(new UndoTextField());
        }
        if (labelShape == null) {
            labelShape = new CompletionInputHandler();
            labelShape.applyAttributes(textLayout);
            labelShape.setZOrder(getZOrder() - 1);
        }
        setFilledState(false);
    }

    @Override
    public void setBounds(double x, double y, double width, double height) {
        super.setBounds(x, y, width, height);
        // Stored after the superclass call, so the fields match the last requested size.
        this.width = width;
        this.height = height;
    }

    /**
     * 配置を設定します。<br>
     * 配置に 1 が設定された場合、テキスト表示要素の水平配置を 0 にします。
     * 
     * @param align
     *            配置
     */
    @Override
    public void setAlignmentValue(int align) {
        super.setAlignmentValue(align);
        if (align == 1) {
            // Horizontal alignment 0 is SwingConstants.CENTER; other values leave the field
            // unchanged.
            setTextAlignment(0);
        }
    }

    /**
     * テキスト表示要素の配置を変更します。<br>
     * テキスト表示要素がセットされていない場合には何もしません。
     * 
     * @param align
     *            配置
     */
    private void setTextAlignment(int align) {
        if (textLayout != null) {
            ((JTextField) ((TextComponentHolder) textLayout)
                    .getTextComponent()).setHorizontalAlignment(align);
        }
    }

}
