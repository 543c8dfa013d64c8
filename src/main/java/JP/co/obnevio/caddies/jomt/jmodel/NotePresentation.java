/*
 * Presents a UComment as a note whose label is the display text from AliasResolver. Auto-resize is
 * forced off, so the height is only grown to the default height on update or resize and never
 * shrunk. The default size comes from TextMetrics applied to the label, split into lines for width
 * and wrapped to the current width for height. Both sizes are raised to fixed minimums. Only fill
 * and font style keys are accepted.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

import unnamed.AliasResolver;

/**
 * コメントのプレゼンテーションを表現します。
 */
public class NotePresentation extends LabelPresentation implements INotePresentation {

    static final long serialVersionUID = 4694203944709468171L;

    /**
     * ノート内のテキストの上側マージン。
     */
    public static final double TOP_MARGIN = 4;

    /**
     * ノート内のテキストの下側マージン。
     */
    public static final double BOTTOM_MARGIN = 4;

    /**
     * ノートの行間距離
     */
    public static final double LINE_SPACE = 0;

    /**
     * コンストラクター
     */
    public NotePresentation() {
        // Auto-resize starts off, and setAutoResize keeps it off.
        doAutoResize = false;
    }


    /**
     * {@inheritDoc}
     */
    public boolean isValidModel(UModelElement model) {
        if (model instanceof UComment && super.isValidModel(model)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * {@inheritDoc}
     */
    public String getNoteString() {
        // Reads the comment body directly, while sizing uses getLabel's display text instead.
        return ((UComment)model).getBody();
    }


    /**
     * プレゼンテーションのラベルを取得します。<p>
     *
     * @return ラベル文字列
     */
    public String getLabel() {
        return AliasResolver.getDisplayText((Object) getModel());
    }


    /**
     * オートリサイズフラグを設定します。<p>
     * コメントのプレゼンテーションの場合、常にオートリサイズを無効にします。
     *
     * @param autoResize 無視されます
     */
    public void setAutoResize(boolean autoResize) {
        doAutoResize = false;
    }


    /**
     * プレゼンテーションの観測インターフェースです。<p>
     * 更新時にリサイズ処理を行います。
     *
     * @param o 観測対象オブジェクト
     * @param arg 変更情報
     */
    public void update(Observable o, Object arg) {
        if (isValid()) {
            super.update(o, null);
            // Resizing happens between the superclass update and notification, so observers see
            // the grown height; unlike the anchor, the argument is passed on.
            resize();
            this.notifyObservers(arg);
        }
    }


    /**
     * リサイズ処理を行います。<p>
     * コメントの場合、現在の高さがデフォルトの高さを下回らないようにリサイズします。
     */
    public void resize() {
        // suppressResize lets callers hold off resizing; an invalid note is never resized.
        if (suppressResize || !isValid()) {
            return;
        }

        if (!doAutoResize) {
            double defaultHeight = getDefaultHeight();
            // Grows only. Example: height 30 with default 42 becomes 42, while a height of 60 is
            // kept.
            if (defaultHeight > getHeight()) {
                setHeight(defaultHeight);
            }
        }
    }


    /**
     * プレゼンテーションの状態を保存します。<p>
     *
     * @param h 格納先のハッシュテーブル
     */
    public void storeState(Hashtable h) {
        super.storeState(h);
    }


    /**
     * プレゼンテーションの状態を復元します。<p>
     *
     * @param h 復元元のハッシュテーブル
     */
    public void restoreState(Hashtable h) {
        // Marks the note changed before the superclass restores its fields.
        this.setChanged();
        super.restoreState(h);
    }


    /**
     * このプレゼンテーションオブジェクトのクローンを作成します。<p>
     *
     * @return クローンオブジェクト
     */
    public Object clone() {
        NotePresentation clone = (NotePresentation)super.clone();

        return clone;
    }


    /**
     * セットすることのできるスタイルキーか否かを返します。
     *
     * @param key スタイルキー
     * @return true:セットすることができる場合
     *         false:セットすることができない場合
     */
    public boolean isSupportedStyleKey(String key) {
        // The key must be non-null; a null key throws NullPointerException here.
        if (key.equals("fill.color")
            || key.equals("font.name")
            || key.equals("font.size")
            || key.equals("font.color")
            || key.equals("font.struckthrough")
            || key.equals("font.style")
            || key.equals("font.underlined")
            || key.equals("font")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Splits only on "\n", keeping a trailing empty line. Example: "ab\ncd\n" gives "ab", "cd" and
     * "". An empty label gives one empty string, and any "\r" stays in the text.
     */
    public String[] analyzeNoteString() {
        List list = new ArrayList();
        String lineSeparator = "\n";
        String noteString = this.getLabel();
        int startIndex = 0;
        int endIndex = 0;
        while (true) {
            endIndex = noteString.indexOf(lineSeparator, startIndex);
            if (endIndex == -1) {
                list.add(noteString.substring(startIndex));
                break;
            } else {
                list.add(noteString.substring(startIndex, endIndex));
                startIndex = endIndex + 1;
            }
        }
        return (String[]) list.toArray(new String[list.size()]);
    }


    /**
     * ノートに表示される文字列の幅を検索して、その最大値にマージンを加えて返却します。
     *
     * @return デフォルトの幅
     */
    public double getDefaultWidth() {
        // 各行の文字列の幅を算出
        String[] noteStrings = analyzeNoteString();
        // The widest line, or the stereotypes if wider, plus 10 on each side. Example: a widest
        // line of 40 gives 60, and anything under 25.5 is raised to getMinWidth.
        double max = 0;
        for (int i = 0; i < noteStrings.length; i++) {
            max = Math.max(max, TextMetrics.getStringWidth(getFont(), noteStrings[i]));
        }
        // ステレオタイプのある幅と比較
        max = Math.max(this.getStereotypesWidth(), max);
        // さらに、テキスト幅のマージンを加味して結果を返却
        return Math.max(this.getMinWidth(), 10.0 + max + 10.0);
    }


    /**
     * デフォルトの高さを取得します。
     *
     * @return デフォルトの高さ
     */
    public double getDefaultHeight() {
        // Text wraps within the width less 14. Example: a wrapped height of 30 with no stereotypes
        // gives 30 + 4 + 4 = 38, and the result is never below getMinHeight, 20.
        double width = this.getWidth() - 4.0 - 10.0;
        double height = TextMetrics.getTextHeight(getFont(), this.getLabel(), width, LINE_SPACE);
        height += this.getStereotypesHeight() + TOP_MARGIN + BOTTOM_MARGIN;
        // 結果が小さすぎるようですと、最小値を返却する
        return Math.max(this.getMinHeight(), height);
    }


    /**
    * このモデル要素の最小幅を返します。<p>
    *
    * @return 最小幅
    */
    public double getMinWidth() {
        return 25.5;
    }


    /**
    * このモデル要素の最小高さを返します。<p>
    *
    * @return 最小高さ
    */
    public double getMinHeight() {
        return 20;
    }

}
