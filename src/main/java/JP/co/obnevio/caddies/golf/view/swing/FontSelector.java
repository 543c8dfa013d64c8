package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.Font;

/**
 * フォントを選ぶダイアログの操作です。showDialog の戻り値を getApproveOption, getCancelOption と比べます。
 */
public interface FontSelector {

    void resetSizeRange();

    void setSizeRange(int minSize, int maxSize);

    /**
     * Returns the button that closed the dialog. Compare it with getApproveOption or
     * getCancelOption, not with fixed numbers.
     */
    int showDialog(String title);

    void setSelectedFont(Font selectedFont);

    void setUnderlined(boolean underLined);

    void setStrikeThrough(boolean strikeThrough);

    Font getSelectedFont();

    boolean isUnderlined();

    boolean isStrikeThrough();

    void setStylePanelDisabled(boolean disabled);

    void setExtraStylesVisible(boolean visible);

    /**
     * Each auto flag has its own default value (name, style, size) and its own visibility setter.
     */
    void setAutoName(boolean select);

    void setSampleString(String sampleName);

    void setDefaultFontName(String name);

    void setAutoStyle(boolean select);

    void setDefaultStyleName(String styleName);

    void setAutoSize(boolean select);

    void setDefaultSize(int fontSize);

    int getApproveOption();

    int getCancelOption();

    void setAutoNameVisible(boolean visible);

    void setAutoSizeVisible(boolean visible);

    void setAutoStyleVisible(boolean visible);

    void setUseDefaults(boolean select);

    boolean isAutoName();

    boolean isAutoStyle();

    boolean isAutoSize();
}
