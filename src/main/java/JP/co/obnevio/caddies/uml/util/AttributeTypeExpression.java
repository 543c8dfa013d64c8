/*
 * Builds the display text for an attribute's type: the classifier name, any bound-template
 * information, and an array suffix taken from the multiplicity. getMultiplicity keeps only the
 * ranges up to the last implicit array range (lower and upper -100, with empty value strings).
 * getDimention renders each range in brackets and keeps the text only up to the last "[]".
 */
package JP.co.obnevio.caddies.uml.util;

import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.util.Iterator;
import java.util.List;

/**
 * 属性の型表記のユーティリティクラス。<BR>
 *
 */
public class AttributeTypeExpression extends TypeExpression {

    public AttributeTypeExpression(UClassifier classifier, UMultiplicity m) {
        super(classifier, m);
    }
    public AttributeTypeExpression(UClassifier classifier, int lastIndex) {
        super(classifier, lastIndex);
    }
    public AttributeTypeExpression(UClassifier classifier, int lastIndex, int[] indexList) {
        super(classifier, lastIndex, indexList);
    }

    /**
     * 文字列表記を戻します。<BR>
     * 
     * @return 文字列表記
     * 
     */
    @Override
    public String toString() {
        // getMultiplicity returns a new UMultiplicity. Any removal of ranges for void in
        // getExpression therefore changes that copy, not the stored multiplicity.
        return getExpression(this.getClassifier(), this.getMultiplicity());
    }

    /**
     * 分類子名かつ多重度から型表記を作成します。
     * 
     * @param classifier 分類子
     * @param multi 多重度
     * @return 型表記
     */
    public static String getExpression(UClassifier classifier, UMultiplicity multi) {
        String type = "";
        if (classifier == null) {
            // A null classifier gives an empty string, whatever the multiplicity.
            return type;
        }
        type = classifier.getNameString();
        StringBuilder buf = new StringBuilder(type);

        if (AnonymousBoundChecker.isUnnamedTemplateBinding(classifier)) {
            String str = JomtUtilities.getAnonymousBoundClassInfo(classifier);
            if (!str.equals("")) {
                buf.append(str);
            }

        }
        /* 型がvoidの場合は多重度の範囲をすべて削除する */
        if (classifier == JUPrimitive.VOID && multi != null) {
            // This changes the multiplicity object passed in, so a void type always prints with no
            // array suffix.
            multi.removeAllMultiplicityRanges();
        }
        
        buf.append(getDimention(multi));
        return buf.toString();
    }

    /**
     * 多重度から配列表記を作成します。<BR>
     * 
     * @param mm 多重度
     * @return 配列表記
     */
    public static String getDimention(UMultiplicity mm) {

        StringBuilder buf = new StringBuilder("");

        if (mm == null) {
            return buf.toString();
        }

        List list = mm.getMultiplicityRanges();
        for (Iterator ite = list.iterator(); ite.hasNext();) {
            UMultiplicityRange range = (UMultiplicityRange) ite.next();
            buf.append("[");
            buf.append(UMultiplicityRange.toRangeString(range));
            buf.append("]");
        }

        // The text is cut right after the last "[]". For example, if the ranges render as "", "3"
        // and "", the buffer is "[][3][]" and the whole of it is kept. If they render as "" and
        // "3", the buffer is "[][3]" and only "[]" is kept. With no empty range at all, the result
        // is "".
        int end = buf.lastIndexOf("[]");
        if (end != -1) {
            return buf.substring(0, end + "[]".length());
        }

        return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UMultiplicity getMultiplicity() {
        UMultiplicity ret = super.getMultiplicity();
        if (ret == null) {
            return null;
        }
        // Ranges 0 through the last implicit index are copied into a new multiplicity. With no
        // implicit range the index is -1, so the copy holds no ranges.
        UMultiplicity dst = new UMultiplicity();
        for (int i = 0; i <= getLastArrayIndex(ret); ++i) {
            UMultiplicityRange r = ret.getMultiplicityRange(i);
            dst.addMultiplicityRange(r);
        }
        return dst;
    }
    private int getLastArrayIndex(UMultiplicity m) {
        int index = -1;
        for (int i = 0; i < m.getMultiplicityRanges().size(); ++i) {
            UMultiplicityRange r = m.getMultiplicityRange(i);
            // Null entries are skipped. The last matching index wins, so [] [3] [] gives 2.
            if (r == null) continue;
            // implicit array length (lower/upper both -100 and empty); ex - a[]
            if (r.getLower() == -100 &&
                r.getUpper() == -100 &&
                "".equals(r.getLowerValue()) && "".equals(r.getUpperValue())) {
                index = i;
            }
        }
        return index;
    }
}
