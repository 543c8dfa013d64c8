/*
 * Models a text label on a diagram whose size follows the font metrics of its text. Sizes are
 * measured on the label text, or on "m" when it is empty, so an empty label still has one
 * character's extent. resize, called after content, stereotype or observed changes, applies the
 * default size when auto-resize is on, and labels whose composite parent is a transition, link or
 * template binding also grow taller to fit their text without shrinking from that rule. Label
 * text, visibility and the auto-resize flag are saved to and restored from a Hashtable together
 * with the inherited state.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class LabelPresentation extends RectPresentation implements ILabelPresentation {

    static final long serialVersionUID = -5404483991848190661L;

    /**
     * Text shown and measured; setLabel and restoreState never assign null to it, and an empty
     * value is measured as "m".
     */
    protected String label = "";

    /**
     * ラベルの高さを保持する変数です。シリアライズしないよう transient 修飾子を付けています。
     */
    private transient double labelHeight = 0.0;

    /**
     * テキストのサイズを計算する際に用いる文字列である。
     */
    private static String DEFAULT_LABEL_FOR_SIZE = "m";

    /**
     * 現在は利用されない。
     */
	protected Font font = null;

    /**
     * フォントの情報を保持するための変数です。
     */
    protected JFont jFont = null;

    /**
     * 表示・非表示を制御する変数です。
     */
    protected boolean visibility = true;

    /**
     * 自動サイズ調整を制御する変数です。
     */
    protected boolean doAutoResize = true;

    /**
     * 改行されたラベルの上部の余裕分<BR>
     */
    public static final double LABEL_TOP_OFFSET = 0;
    
    /**
     * 改行されたラベルの下部の余裕分<BR>
     */
    public static final double LABEL_BOTTOM_OFFSET = 0;
    
    /**
     * 自動でサイズ調整された場合のデフォルトの幅を取得します。<br>
     * サブクラスでデフォルトの幅を変更したい場合はこのメソッドをオーバーライドしてください。
     * 
     * @return double :デフォルトの幅
     */
    @Override
    public double getDefaultWidth() {
        // Never narrower than getMinWidth: a text 8 wide with a minimum of 20 gives 20.
        return Math.max(getDefaultLabelWidth(), getMinWidth());
    }

    public double getDefaultLabelWidth() {
        String ls = getLabelForSize();
        // Uses the default string width of the label, unlike getLabelWidth, which uses
        // getStringWidth.
        return TextMetrics.getDefaultStringWidth(getFont(), ls);
    }

    /**
     * 自動でサイズ調整された場合のデフォルトの高さを取得します。<br>
     * サブクラスでデフォルトの高さを変更したい場合はこのメソッドをオーバーライドしてください。
     * 
     * @return double :デフォルトの高さ
     */
    @Override
    public double getDefaultHeight() {
        // Both offsets are 0, so this reduces to the larger of the label height and getMinHeight.
        return Math.max(LABEL_TOP_OFFSET+getDefaultLabelHeight()+LABEL_BOTTOM_OFFSET, 
                getMinHeight());
    }
    
    /**
     * ラベルの高さを更新する
     */
    @Override
    public void updateLabelFontHeight() {
        // Stores the single-line height of the current text and font into the labelHeight cache.
        String ls = getLabelForSize();
        // ラベルによってラベルの高さが変更されるのでここでこの値をチェックして更新する。
        labelHeight = TextMetrics.getStringHeight(getFont(), ls);
    }

    /**
     * ラベルの高さを取得します。
     */
    @Override
    public double getLabelHeight() {
        // Recomputed on every call; the labelHeight cache is neither read nor written.
        String ls = getLabelForSize();
        return TextMetrics.getStringHeight(getFont(), ls);
    }

    /**
     * ラベルの幅を取得します。
     */
    @Override
    public double getLabelWidth() {
        String ls = getLabelForSize();
        return TextMetrics.getStringWidth(getFont(), ls);
    }

    /**
     * ラベルの高さを取得します。<br>
     * 
     * @return double ラベルの高さ
     */
    @Override
	public double getDefaultLabelHeight() {
        /*
         * TransitionPresentation , TemplateBindingPresentation<br>
         * のラベルは幅に合わせて折り返すので、ラベルが変化するたびに幅に応じた高さを計算しなおす。<br>
         * 此処では常に与えられたラベルに対して構成される枠に収まる高さをreturnする
         */
        if (getCompositeParent() instanceof ITransitionPresentation
                || getCompositeParent() instanceof ITemplateBindingPresentation) {
            // get width in diagram
            labelHeight = TextMetrics.getWrappedHeight(getFont(), getLabelForSize(), getWidth(), LABEL_TOP_OFFSET);
        }
        else if (getCompositeParent() instanceof IPathPresentation
                || getCompositeParent() instanceof IMessageCLPresentation) {
            // Path and message parents use the single-line height, the same value the final branch
            // computes.
            String ls = getLabelForSize();
            labelHeight = TextMetrics.getStringHeight(getFont(), ls);
        }
        else {
            String ls = getLabelForSize();
            labelHeight = TextMetrics.getStringHeight(getFont(), ls);
        }
        // Each branch overwrites the labelHeight cache before it is returned; for transition and
        // template-binding parents the text is wrapped at the current getWidth, so narrowing such
        // a label makes it taller.
        return labelHeight;
    }

    /**
     * デフォルトの高さを計算するために用いる文字列を取得することができます。<br>
     * 空文字「""」の場合は m でサイズ計算します。<br>
     * サイズが異なる文字が入るようにしたい場合このメソッドをオーバーライドしてください。
     * 
     * @return String ラベル
     */
    protected String getLabelForSize() {
        String retval;
        String ls = getLabel();
        // null and "" both fall back to "m", so an empty label keeps a non-zero width and height
        // for sizing.
        if (ls == null || ls.equals("")) {
            retval = DEFAULT_LABEL_FOR_SIZE;
        }
        else {
            retval = ls;
        }
        return retval;
    }

    /**
     * 自動リサイズを行う時に縦幅を縮すことが可能かどうかを返します。 <br>
     * リサイズ時に高さが小さくなっても問題のないものはtrueとします。<br>
     * デフォルトはtrueです。<br>
     * 
     * @return boolean 判定結果
     */
    protected boolean doAutoShrinkHeight() {
        // true lets resize set the default height even when it is smaller than the current one; a
        // subclass returning false lets the height only grow.
        return true;
    }

    /**
     * 自動リサイズが有効な場合はデフォルトの幅と高さに合わせます。<br>
     * 遷移・リンク・テンプレートバインディングのラベルは高さが足りない場合に広げます。
     */
    @Override
    public void resize() {
        // suppressResize skips everything, including the parent-based growth further down.
        if( suppressResize ) {
            return;
        }
        if (isValid() && doAutoResize) {
            // if autosizing is set
            double dw = getDefaultWidth();
            // Width is applied before the height is computed because the wrapped height of
            // transition and template-binding labels depends on getWidth.
            setWidth(dw);
            // compute default height
            double dh = getDefaultHeight();
            boolean shrink = doAutoShrinkHeight();
            // With shrinking allowed the height is set outright; otherwise it only grows, e.g. a
            // default of 30 over a current 20 gives 30, while a default of 15 under 20 keeps 20.
            if (shrink) {
                setHeight(dh);
            }
            else {
                // expand only
                if (!shrink && dh > getHeight()) {
                    setHeight(dh);
                }
            }
        }
        // Runs even when auto-resize is off or the label is invalid: labels on transitions, links
        // and template bindings grow to fit their text but are not reduced here.
        if (getCompositeParent() instanceof ITransitionPresentation
                || getCompositeParent() instanceof IMMLinkPresentation
                || getCompositeParent() instanceof ITemplateBindingPresentation) {
            // compute default height
            double dh = getDefaultHeight();
            // expand only
            if (dh > getHeight()) {
                setHeight(dh);
            }
        }
    }

    @Override
    public void setAutoResize(boolean b) {
        // Only a real change flags the observable change; switching auto-resize on resizes at
        // once, while switching it off keeps the current size.
        if (this.doAutoResize != b) {
            setChanged();
            this.doAutoResize = b;
            if (doAutoResize) {
                resize();
            }
        }
    }

    /**
     * 表示非表示をセットします。テキストの非表示が必要な場合にセットして使用されます。
     */
    @Override
    public void setVisibility(boolean b) {
        if (this.visibility != b) {
            setChanged();
            this.visibility = b;
        }
    }

    /**
     * 表示・非表示のフラグを返します。
     */
    @Override
    public boolean getVisibility() {
        return visibility;
    }

    @Override
    public void setLabel(String s) {
        // null and an unchanged text are ignored, so no change is flagged; a new text does not
        // trigger resize here.
        if (s != null && !s.equals(getLabel()))
        {
            setChanged();
            this.label = s;
        }
    }

    /**
     * エンコードされたラベルをデコードして設定します。
     */
    @Override
    public void setEncodeLabel(String label) {
        // The decoded text goes through setLabel, so its null and equality rules apply.
        String decodeLabel = CollectionUtil.decode(label);
        setLabel(decodeLabel);
    }

    /**
     * フォントを返すメソッド。
     * @return -フォント
     */
    @Override
    public Font getFont() {
       // The font comes from the style that PresentationShapeChecks resolves for this
       // presentation; the jFont and font fields play no part.
       return TextMetrics.toFont(PresentationShapeChecks.getFont(this));
    }

    /**
     * labelの値を返します。
     */
    @Override
    public String getLabel() {
        return label;
    }

    /**
     * 自動リサイズ効果を適用させるかのオン／オフを返します。
     */
    @Override
    public boolean getAutoResize() {
        return doAutoResize;
    }

    /**
     * 観察対象の変化を受けてサイズを再計算します。
     */
    @Override
    public void update(Observable o, Object arg) {
        // The observed argument is not passed on, null is forwarded instead, and resize follows so
        // the size tracks the changed content.
        super.update(o, null);
        resize();
    }

    /**
     * ここで保存するデータとして label visibility doAutoResize がある。<br>
     * 
     * @param table 状態を格納する Hashtable
     */
    @Override
    public void storeState(Hashtable table) {
        // Skipped when null because Hashtable rejects null values; the two flags are autoboxed to
        // Boolean.
        if (label != null) {
            table.put("label", label);
        }
        table.put("visibility", visibility);
        table.put("doAutoResize", doAutoResize);
        super.storeState(table);
    }

    /**
     * @param table 状態を格納した Hashtable
     */
    @Override
    public void restoreState(Hashtable table) {
        // A change is flagged unconditionally; keys missing from the table keep the current
        // values, and the fields are assigned directly without triggering resize.
        setChanged();
        String _label = (String) table.get("label");
        if (_label != null) {
            this.label = _label;
        }
        Boolean _vis = (Boolean) table.get("visibility");
        if (_vis != null) {
            this.visibility = _vis.booleanValue();
        }
        Boolean _doAr = (Boolean) table.get("doAutoResize");
        if (_doAr != null) {
            this.doAutoResize = _doAr.booleanValue();
        }
        super.restoreState(table);
    }

    @Override
    public Object clone() {
        LabelPresentation dup = (LabelPresentation) super.clone();
        // The copy gets the same label text; String is immutable, so neither object can alter it
        // for the other.
        dup.label = this.label;
        return dup;
    }

    /**
     * リサイズで右側に最大伸ばせる幅を得ます。 ex.)LeftTopが(0,0) 右側へは無限大まで伸ばせる。
     * 
     * @return 上限は無し
     */
    @Override
    public double getMaxResizeRightWidth() {
        // No limit in any of the four directions: each getMaxResize method returns
        // Double.MAX_VALUE.
        return Double.MAX_VALUE;
    }

    /**
     * リサイズで下方向に最大伸ばせる幅を得ます。 ex.)LeftTopが(0,0) 下方向へは無限大まで伸ばせる。
     * 
     * @return 上限は無し
     */
    @Override
    public double getMaxResizeDownHeight() {
        return Double.MAX_VALUE;
    }

    /**
     * リサイズで左側に最大伸ばせる幅を得ます。 ex.)LeftTopが(0,0) 左側へは無限大まで伸ばせる。
     * 
     * @return 上限は無し
     */
    @Override
    public double getMaxResizeLeftWidth() {
        return Double.MAX_VALUE;
    }

    /**
     * リサイズで上側に最大伸ばせる幅を得ます。 ex.)LeftTopが(0,0) 上側へは無限大まで伸ばせる。
     * 
     * @return 上限は無し
     */
    @Override
    public double getMaxResizeUpHeight() {
        return Double.MAX_VALUE;
    }

    /**
     * リサイズで左側に伸ばす右側を固定して、 最小に縮めた上で伸ばせる幅を得ます。<br>
     * 始め右(100,100)左(80,100)右側を固定するとする。右側に合わせて幅を80から10程度に縮めても<br>
     * まだ左側に最大100までは伸ばせるという意味で100を返します。 <br>
     */
    @Override
    public double getMinResizeLeftWidth() {
        // Labels on transitions, links and template bindings may be shrunk to getMinWidth; any
        // other label cannot be dragged narrower than its default width, which fits its text.
        if (getCompositeParent() instanceof TransitionPresentation) {
            return getMinWidth();
        }
        else if (getCompositeParent() instanceof IMMLinkPresentation) {
            return getMinWidth();
        }
        else if (getCompositeParent() instanceof ITemplateBindingPresentation) {
            return getMinWidth();
        }
        else {
            return getDefaultWidth();
        }
    }

    /**
     * リサイズで上方向に伸ばす下側を固定して、 最小に縮めた上で伸ばせる幅を得ます。<br>
     * 始め下(100,100)上(80,100)下側を固定するとする。下側に合わせて幅を80から10程度に縮めても<br>
     * まだ上側に最大100までは伸ばせるという意味で100を返します。 <br>
     */
    @Override
    public double getMinResizeUpHeight() {
        // Vertical drags stop at the default height, whatever the parent.
        return getDefaultHeight();
    }

    /**
     * リサイズで右側に伸ばす左側を固定して、 最小に縮めた上で伸ばせる幅を得ます。<br>
     * 始め右(100,100)左(80,100)左側を固定するとする。左側に合わせて幅を80から10程度に縮めても<br>
     * まだ右側に最大100までは伸ばせるという意味で100を返します。 <br>
     */
    @Override
    public double getMinResizeRightWidth() {
        // Same parent rules as getMinResizeLeftWidth.
        if (getCompositeParent() instanceof TransitionPresentation) {
            return getMinWidth();
        }
        else if (getCompositeParent() instanceof IMMLinkPresentation) {
            return getMinWidth();
        }
        else if (getCompositeParent() instanceof ITemplateBindingPresentation) {
            return getMinWidth();
        }
        else {
            return getDefaultWidth();
        }
    }

    /**
     * リサイズで下方向に伸ばす上側を固定して、 最小に縮めた上で伸ばせる幅を得ます。<br>
     * 始め下(100,100)上(80,100)上側を固定するとする。上側に合わせて幅を80から10程度に縮めても<br>
     * まだ下側に最大100までは伸ばせるという意味で100を返します。 <br>
     */
    @Override
    public double getMinResizeDownHeight() {
        return getDefaultHeight();
    }

    /**
     * エイリアス名の幅の計算
     */
    @Override
    public double getIDWidth() {
        return TextMetrics.getStringWidth(getFont(), getAliasName());
    }

    /**
     * エイリアス名の高さの計算
     */
    @Override
    public double getIDHeight() {
        return TextMetrics.getStringHeight(getFont(), getAliasName());
    }

    /**
     * 表示するステレオタイプの文字列の高さの合計を計算する <BR>
     */
    @Override
    public double getStereotypesHeight() {
        double ret = 0.0;
        if (getStereotypeVisibility()) {
            List stereotypesList = getShownStereotypes();
            for (int i = 0; i < stereotypesList.size(); i++) {
                ret += TextMetrics.getStringHeight(getFont(), getStereotypeString(i));
            }
        }
        return ret;
    }

    /**
     * getStereotypesHeightに寄り添うメソッド <BR>
     * ステレオタイプの文字列の幅を計算する <BR>
     */
    @Override
    public double getStereotypesWidth() {
        double ret = 0.0;
        if (getStereotypeVisibility()) {
            List stereotypesList = getShownStereotypes();
            for (int i = 0; i < stereotypesList.size(); i++) {
                // The widest line wins rather than the sum: widths 40 and 55 give 55.
                ret = Math.max(ret, TextMetrics.getStringWidth(getFont(), getStereotypeString(i)));
            }
        }
        return ret;
    }

    @Override
    public void setStereotypeVisibility(boolean b) {
        // Size is recomputed so the label makes or frees room for the stereotype lines.
        super.setStereotypeVisibility(b);
        resize();
    }

    @Override
    public void validate(JomtEntityStore _store) {
        super.validate(_store);
    }

    /**
     * 各プレゼンテーションで予め決められている属性を見る
     */
    @Override
    public boolean attributesEqual(UPresentation p) {
        // Only the two flags are compared here before deferring to the inherited check; the label
        // text is not compared.
        if (!(p instanceof LabelPresentation)) {
            return false;
        }
        boolean retval = false;
        LabelPresentation lp = (LabelPresentation) p;
        if (lp.doAutoResize != this.doAutoResize || lp.visibility != this.visibility) {
            retval = false;
        }
        else {
            retval = super.attributesEqual(lp);
        }
        return retval;
    }

    @Override
    public void attributesCopy(UPresentation p) {
        // Inherited attributes are copied even when p is not a LabelPresentation; after that only
        // the two flags are taken, not the label text.
        super.attributesCopy(p);
        if (!(p instanceof LabelPresentation)) {
            return;
        }
        LabelPresentation lp = (LabelPresentation) p;
        this.doAutoResize = lp.doAutoResize;
        this.visibility = lp.visibility;
    }

    @Override
    public void setDepth(int i) {
        super.setDepth(i);
        // Depth is pushed to the composite parent, which then notifies its observers, so a label
        // and its owner share one depth.
        IUPresentation rest = getCompositeParent();
        if (rest instanceof IJomtPresentation) {
            IJomtPresentation jp = (IJomtPresentation) rest;
            jp.setDepth(i);
            rest.notifyObservers();
        }
    }

    @Override
    public boolean isSupportedStyleKey(String _key) {
    	
        boolean flg;
        
        // Exactly five keys are supported: the three line keys, font and font.color; any other key
        // gives false.
        if (!_key.equals("line.width") && !_key.equals("line.type") && !_key.equals("line.color")
                && !_key.equals("font") && !_key.equals("font.color")) {
        	flg = false;
        }
        else {
        	flg = true;
        }

        return flg;
    }

    /**
     * デフォルトの高さが現在の高さより大きい場合に
     * 高さを広げます。
     * 
     * resizeはより汎用的なのでこのメソッドの使用はできるかぎり避けてください。
     */
    @Override
    public void resizeWithAutoHeight() {
    	// Grow-only height adjustment that ignores doAutoResize and never shrinks; still skipped
    	// while suppressed or invalid.
    	if( suppressResize ) {
    		return;
    	}
    	if( !isValid() ) {
    		return;
    	}
    	
        {
            // compute default height
            double dh = getDefaultHeight();
            // expand only
            if (dh > getHeight()) {
                setHeight(dh);
            }
        }
    }

    /**
     * デフォルトの幅が現在の幅より大きい場合に
     * 幅を広げます。
     * 
     * resizeはより汎用的なのでこのメソッドの使用はできるかぎり避けてください。
     */
    @Override
    public void resizeWithAutoWidth() {
    	
    	if( suppressResize ) {
    		return;
		}
    	if( !isValid() ) {
    		return;
    	}
    	
        {
            // Same grow-only rule for width: a default of 80 over a current 60 gives 80, otherwise
            // the width is kept.
            double dh = getDefaultWidth();// 幅の場合
            // expand only
            if (dh > getWidth()) {
                setWidth(dh);
            }
        }
    }

    /**
     * 古いバージョンでフォントがJFontとしてなされていたものを新しいものに変更
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // After default deserialization both font fields are cleared, so a deserialized label
        // carries no stored font and getFont reads the style; the transient labelHeight comes back
        // as 0.0 until recomputed.
        stream.defaultReadObject();
        // 古いファイル場合
        // 変数は初期化されるのでJFontはnullに移行
        this.jFont = null;
        this.font = null;
    }

    /**
     * @return Default Value of Stylekey for THIS object.
     */
    @Override
    public String getDefaultStyleFromSystem(String _key) {
        if (_key.equals("font.color")) {
            // Labels default to black text; every other key uses the inherited default.
            return "#000000";
        }
        else {
            return super.getDefaultStyleFromSystem(_key);
        }
    }

    /**
     * 指定された文字列を幅に合わせて
     * 改行した状態の高さを算出
     */
    @Override
    public double getMultiLineHeight(String _label) {
        double h = 0.0;
        // 20 is taken off the width before wrapping: a 120-wide label wraps at 100.
        double width = getWidth() - 20.0;
        h = TextMetrics.getWrappedHeight(getFont(), _label, width, LABEL_TOP_OFFSET);
        return h;
    }

    @Override
    public void adjustAttachedClients(Rectangle2d _old, Rectangle2d _new) {
        // ラベルでは何もしない
    }

    /**
     * 空の矩形を返します。
     */
    @Override
    public Rectangle2d getTargetRect(UModelElement _modelElem) {
        // A new empty rectangle on each call, whatever element is passed.
        return new Rectangle2d();
    }

    /**
     * ステレオタイプの表示を設定し、サイズを再計算します。
     */
    @Override
    public void setStereotypeVisibility(UStereotype _st, boolean _b) {
        super.setStereotypeVisibility(_st, _b);
        resize();
    }

    protected IRectPresentation getMostLeft(List _list) {
        // Returns the element with the smallest getMinX; ties keep the earliest, an empty list
        // gives null, and each element must be an IRectPresentation or the cast fails.
        IRectPresentation ret = null;
        for (Iterator _it = _list.iterator(); _it.hasNext();) {
			IRectPresentation rect = (IRectPresentation)_it.next();
			if(ret == null || ret.getMinX() > rect.getMinX()) {
				ret = rect;
			}
		}
        return ret;
    }

    protected IRectPresentation getMostRight(List _list) {
        // Largest getMaxX, with the same tie, empty-list and cast rules.
        IRectPresentation ret = null;
        for (Iterator _it = _list.iterator(); _it.hasNext();) {
			IRectPresentation rect = (IRectPresentation)_it.next();
			if(ret == null || ret.getMaxX() < rect.getMaxX()) {
				ret = rect;
			}
		}
        return ret;
    }

    protected IRectPresentation getMostTop(List _list) {
        // Smallest getMinY, with the same rules.
        IRectPresentation ret = null;
        for (Iterator _it = _list.iterator(); _it.hasNext();) {
			IRectPresentation rect = (IRectPresentation)_it.next();
			if(ret == null || ret.getMinY() > rect.getMinY()) {
				ret = rect;
			}
		}
        return ret;
    }

    protected IRectPresentation getMostBottom(List _list) {
        // Largest getMaxY, with the same rules.
        IRectPresentation ret = null;
        for (Iterator _it = _list.iterator(); _it.hasNext();) {
			IRectPresentation rect = (IRectPresentation)_it.next();
			if(ret == null || ret.getMaxY() < rect.getMaxY()) {
				ret = rect;
			}
		}
        return ret;
    }

}
