package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Font;

/**
 * フォントを選ぶダイアログと、その見本の文字の寸法を扱う画面部品です。<br>
 * GraphicsFactory が作成し、FontViewManager が共有します。
 */
public interface TextPanel {

    /** 見本の文字を描いた大きさを測ります。 */
    int measureText(String text);

    void refreshText();

    void setDimensions(int width, int height);

    Font getTextFont();

    int getTextHeight();

    int getTextWidth();

    void setFirstFlag(boolean flag);

    void setSecondFlag(boolean flag);

    /** フォントが指定されている(編集できる)状態にします。 */
    void setFontSpecified(boolean specified);

    void setFontEditable(boolean editable);

    /**
     * Name, style and size can each be set alone. setFontString sets all three at once.
     */
    void setFontName(String name);

    void setFontStyle(String style);

    void setFontSize(int size);

    /** "name,style,size" 形式の文字列でフォントを選びます。 */
    void setFontString(String fontString);

    /**
     * Takes the font as a Font object. setFontString takes the same choice as text.
     */
    void setSelectedFont(Font font);

    void setUnderlined(boolean underlined);

    void setStruckthrough(boolean struckthrough);

    void setNameUpdateEnabled(boolean enabled);

    void setStyleUpdateEnabled(boolean enabled);

    void setSizeUpdateEnabled(boolean enabled);

    void setUnderlineUpdateEnabled(boolean enabled);

    void setStrikeUpdateEnabled(boolean enabled);

    void setColorUpdateEnabled(boolean enabled);

    void setColorEnabled(boolean enabled);

    void setBackgroundEnabled(boolean enabled);

    void setEffectEnabled(boolean enabled);

    void setBoldEnabled(boolean enabled);

    void setItalicEnabled(boolean enabled);

    void setPreviewEnabled(boolean enabled);
}
