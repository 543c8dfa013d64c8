/*
 * A phrase that also carries a caption label and a caption value, and accepts only the figure and
 * table caption keys. The constructor rejects any other key, stores the result of
 * RtfHelper.nextCaptionNumber for that key as the caption type, and looks the key up in the
 * project view message properties to get the label text.
 */
package unnamed;

import com.lowagie.text.MarkupAttributes;
import com.lowagie.text.Phrase;
import com.lowagie.text.TextElementArray;

/**
 * Caption項目付きのPhraseです。
 */
public class CaptionPhrase extends Phrase implements MarkupAttributes, TextElementArray {

    /** Caption項目に出力するテキストです。 */
    private String captionText;

    /** Caption項目としての区別値です。 */
    private int captionType;


    /**
     * コンストラクタです。
     * 
     * @param captionText
     *            Caption項目に出力するデータ
     * @param type
     *            Caption項目として区別する値。<br>
     *            現時点では "rtf.caption.figure.label" と "rtf.caption.table.label" のみ。
     */
    public CaptionPhrase(String captionText, String type) {
        super(captionText);
        // This check runs after super(captionText) because the super call must come first; an
        // unsupported key throws before any caption value is requested.
        if ((!"rtf.caption.figure.label".equals(type))
                && (!"rtf.caption.table.label".equals(type))) {
            throw new IllegalArgumentException("Only support figure/table caption so far.");
        }
        this.captionType = RtfHelper.nextCaptionNumber(type);
        this.captionText = translate(type);
    }


    /**
     * Caption項目を取得します。
     * 
     * @return Caption項目に出力するデータ
     */
    public String getCaptionLabel() {
        // Returns the translated key text, not the captionText that was passed to the phrase
        // itself.
        return captionText;
    }


    /**
     * 区別値を取得します。
     * 
     * @return 区別値
     */
    public int getCaptionType() {
        return captionType;
    }


    /**
     * 実際の文言を取得します。
     * 
     * @param labelKey
     *            ベースとなるキー
     * @return 実際の文言
     */
    private static String translate(String labelKey) {
        String label = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getProperty(
                                   labelKey);
        // When the bundle has no entry for the key, the key itself is used as the label.
        return (label == null) ? labelKey : label;
    }
}
