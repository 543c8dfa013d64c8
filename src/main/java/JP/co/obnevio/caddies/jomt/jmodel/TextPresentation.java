/*
 * Stores a free text string for a diagram text element and keeps its displayed label and size in
 * step with it. setText and update recompute the label from the text through AliasResolver. The
 * overridden setLabel then calls resize, so every label change refits the shape. Sizing has two
 * modes: in auto-resize mode the parent sizes the shape from the label lines; otherwise the width
 * stays and only the height grows to fit the wrapped text. Undo state keeps the text under the
 * "text" key, and every style key is looked up with a "text." prefix.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.FontCache;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Observable;

import unnamed.AliasResolver;

/**
 * テキストクラス
 * 
 */
public class TextPresentation extends LabelPresentation implements ITextPresentation {

    /** serialVersionUID */
    static final long serialVersionUID = -8871990796453639829L;

    /** テキスト */
    private String text;

    /** 上部マージン */
    public static final double TOP_MARGIN = 4;

    /** 下部マージン */
    public static final double BOTTOM_MARGIN = 4;

    /** 行間 */
    public static final double LINE_SPACE = 8;

    /**
     * 引数で指定される素材がこのプレゼンテーションに適正かチェックします。
     * 
     * @param modelElement
     *            素材
     * @return 適正な素材ならtrue
     */
    @Override
    public boolean isValidModel(UModelElement modelElement) {
        // Returns true for any argument, so a text can sit on any model element or none.
        return true;
    }

    /**
     * テキストを設定します。
     * 
     * @param text
     *            テキスト
     */
    public void setText(String text) {
        // The text must be assigned before setAliasToLabel, because the display text is read back
        // from this object. Setting the label then resizes the shape.
        setChanged();
        this.text = text;
        setAliasToLabel();
    }

    /**
     * エイリアス名をラベルに設定します。
     */
    protected void setAliasToLabel() {
        // The label holds the resolved display text, not the raw text. Going through setLabel also
        // triggers a resize.
        setLabel(AliasResolver.getDisplayText(this));
    }

    /**
     * テキストを取得する．
     * 
     * @return テキスト
     */
    public String getText() {
        return text;
    }

    /**
     * ラベルを設定します。
     * 
     * @param label
     *            ラベル
     */
    @Override
    public void setLabel(String label) {
        // Refits the shape after each label change. resize returns early while resizing is
        // suppressed or the presentation is invalid.
        super.setLabel(label);
        resize();
    }

    /**
     * Only the text field changes, and it is URL-decoded; the label itself is left untouched here.
     */
    public void setLabelAsTextForXMI(String textForXMI) {
        setTextForXMI(textForXMI);
    }

    /**
     * XMI Importの処理でエクスポートした時の形式で文字列を設定する．
     * 
     * @param textForXMI
     */
    public void setTextForXMI(String textForXMI) {
        // No change is flagged and the label is not recomputed, so the shown label stays stale
        // until something calls setAliasToLabel or update.
        text = CollectionUtil.urlDecode(textForXMI);
    }

    /**
     * サイズを再設定する。 改行時は高さも再設定する。
     */
    public void resize() {
        // Skips all work while resizing is suppressed or the presentation is not valid.
        if (suppressResize || !isValid()) {
            return;
        }

        // In manual mode the height only grows to fit the text and never shrinks. For example, a
        // height of 20 with a default of 36 becomes 36, but a height of 50 stays 50.
        if (doAutoResize) {
            super.resize();
        } else {
            double defaultHeight = getDefaultHeight();
            if (defaultHeight > getHeight()) {
                setHeight(defaultHeight);
            }
        }
    }

    /**
     * 横幅の最小幅を取得します。
     * 
     * @return 横幅の最小幅
     */
    @Override
    public double getMinWidth() {
        // The minimum width is three widths of "m", but never below 30. An "m" 8 wide gives 24,
        // which is raised to 30; an "m" 12 wide gives 36.
        double ret = TextMetrics.stringWidthOf(getFont(), "m");
        if ((ret * 3) > 30) {
            return ret * 3;
        } else {
            return 30;
        }
    }

    /**
     * 高さの最小幅を取得します。
     * 
     * @return 高さの最小幅
     */
    @Override
    public double getMinHeight() {
        // One line height, with a floor of 15.
        double ret = TextMetrics.stringHeightOf(getFont(), "m");
        if (ret > 15) {
            return ret;
        } else {
            return 15;
        }
    }

    /**
     * デフォルトの横幅を取得します。
     * 
     * @return デフォルトの横幅
     */
    @Override
    public double getDefaultWidth() {
        // Splits the label into lines and takes the widest one, then adds 10 of padding on each
        // side. A widest line of 100 gives 120, unless the minimum width is larger.
        String[] texts = JomtUtilities.devideMultiLineString(getLabel());
        double maxWidth = 0;
        for (int i = 0; i < texts.length; i++) {
            maxWidth = Math.max(maxWidth, TextMetrics.stringWidthOf(getFont(), texts[i]));
        }
        return Math.max(10.0 + maxWidth + 10.0, getMinWidth());
    }

    /**
     * デフォルトの高さを取得します。
     * 
     * @return デフォルトの高さ
     */
    @Override
    public double getDefaultHeight() {
        // Each line takes its height plus LINE_SPACE, with the trailing space removed, plus the
        // top and bottom margins. Three lines of height 12 give (12+8)*3-8+4+4 = 60, floored at
        // getMinHeight.
        if (doAutoResize) {
            double space = LINE_SPACE;
            return Math.max((TextMetrics.stringHeightOf(getFont(), "m") + space) * JomtUtilities.devideMultiLineString(getLabel()).length - space
                    + TOP_MARGIN + BOTTOM_MARGIN, getMinHeight());
        }
        // Manual mode wraps the raw text, not the label, into the width minus 18. A width of 118
        // wraps at 100, and this result is not floored at the minimum height.
        double width = getWidth() - 18.0;
        return TOP_MARGIN + TextMetrics.stringHeightWrapped(getFont(), getText(), width, 0.0) + BOTTOM_MARGIN;
    }

    /**
     * オブザーバの通知を処理します。
     * 
     * 
     * @param o
     *            通知された Observable オブジェクト。
     * @param arg
     *            オブジェクトが渡す引数。
     */
    public void update(Observable o, Object arg) {
        // Notifications are ignored while the presentation is invalid. The alias is re-resolved
        // because the model's display text may have changed. The original arg is forwarded to this
        // object's own observers, while super receives null.
        if (isValid()) {
            super.update(o, null);
            setAliasToLabel();
            resize();
            notifyObservers(arg);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 図間・Undo用
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * このオブジェクトの状態を保存します。
     * 
     * @param state
     *            状態
     */
    public void storeState(Hashtable state) {
        // A null text is not stored, so restoring this state leaves the current text as it is.
        if (text != null) {
            state.put("text", text);
        }
        super.storeState(state);
    }

    /**
     * このオブジェクトの状態を元に戻します。
     * 
     * @param state
     *            状態
     */
    public void restoreState(Hashtable state) {
        // A missing "text" key keeps the current text. The label is not recomputed here.
        setChanged();
        Object obj = state.get("text");
        if (obj != null) {
            text = (String) obj;
        }
        super.restoreState(state);
    }

    /**
     * このオブジェクトのクローンを作成します。
     * 
     * @return このオブジェクトのクローン
     */
    @Override
    public Object clone() {
        // Adds nothing beyond super.clone; the text String is immutable, so sharing it is
        // harmless.
        TextPresentation ret = (TextPresentation) super.clone();
        return ret;
    }

    public boolean isSearchable() {
        return true;
    }

    /**
     * 親要素名を取得します。
     * 
     * @return 親要素名
     */
    public String getParentName() {
        // Qualifies the diagram name with its parent. Parent "pkg" and name "D" give "pkg::D"; a
        // null or empty parent gives just "D". Returns null when the text is on no diagram.
        UDiagram diagram = getDiagram();
        if (diagram != null) {
            String name = diagram.getNameString();
            String parent = diagram.getParentName();
            if (parent != null && !parent.equals("")) {
                name = parent + "::" + name;
            }
            return name;
        } else {
            return null;
        }
    }

    public String getSearchableTypeString() {
        return "Text";
    }

    /**
     * 文字列表現を取得します。
     * 
     * @return 文字列表現
     */
    @Override
    public String toString() {
        return getLabel();
    }

    public Font getFont() {
        // The font is resolved from this presentation's styles, and FontCache hands back a cached
        // instance.
        return FontCache.getCachedFont(PresentationShapeChecks.getFont(this));
    }

    public boolean isSupportedStyleKey(String key) {
        // Only these line, shape, fill and font keys are styles of a text; every other key is
        // rejected.
        return (key.equals("line.width") || key.equals("line.type") || key.equals("line.color")

        || key.equals("shape") || key.equals("fill.color") || key.equals("isfilled.color")

        || key.equals("font.name") || key.equals("font.size") || key.equals("font.color")
                || key.equals("font.struckthrough") || key.equals("font.style") || key.equals("font.underlined")
                || key.equals("font"));
    }

    public String getStyleKeyForDiagram(String key) {
        // "font.size" becomes "text.font.size". System keys use the same form.
        return "text." + key;
    }

    public String getStyleKeyForSystem(String key) {
        return getStyleKeyForDiagram(key);
    }

    public String getDefaultStyleFromSystem(String key) {
        // Text defaults are no border, line width "2", black lines and font, white fill and a
        // solid line. Any other key falls back to super.
        if (key.equals("line.width")) {
            return "2";
        } else if (key.equals("shape")) {
            return "border_none";
        } else if (key.equals("line.color")) {
            return "#000000";
        } else if (key.equals("font.color")) {
            return "#000000";
        } else if (key.equals("fill.color")) {
            return "#FFFFFF";
        } else if (key.equals("line.type")) {
            return "line";
        } else {
            return super.getDefaultStyleFromSystem(key);
        }
    }

    @Override
    public void setStyles(Map restyles) {
        // Auto mode refits through resize. Otherwise the change is flagged and width and height
        // are recomputed separately.
        super.setStyles(restyles);

        if (getAutoResize()) {
            resize();
        } else {
            setChanged();
            resizeWithAutoWidth();
            resizeWithAutoHeight();
        }
    }

    @Override
    protected String getStyleForCopy(String styleKey) {
        // The fill colour is copied as the raw stored style, not through the auto-resolving
        // lookup.
        if (styleKey.equals("fill.color")) {
            return PresentationShapeChecks.getRawStyle(this, styleKey);
        }

        String value = getValueStringWithAuto(styleKey);
        // A missing fill flag means transparent, which is copied as "false".
        if (styleKey.equals("isfilled.color") && value == null) {
            // 透明の場合
            return String.valueOf(false);
        }
        return value;
    }

    /**
     * ストリームを読み込みます。
     * 
     * @param in
     *            ストリーム
     * @throws IOException
     * @throws ClassNotFoundException
     */
    @SuppressWarnings("unused")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Streams that have no text field fall back to the label as the text.
        in.defaultReadObject();
        if (text == null) {
            text = label;
        }
    }

    @Override
    public boolean attributesEqual(UPresentation presentation) {
        // Compares the text first, then the inherited attributes. Any object that is not a
        // TextPresentation is unequal.
        if (!(presentation instanceof TextPresentation)) {
            return false;
        }
        TextPresentation test = (TextPresentation) presentation;
        if (!JomtUtilities.isEqualAttribute(text, test.text)) {
            return false;
        }
        return super.attributesEqual(test);
    }
}
