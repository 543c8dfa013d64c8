package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.Comparator;

/**
 * モデルの説明(Model Text)に関する比較処理を行います。<br>
 */
final class ModelTextComparator implements Comparator {

    /**
     * モデルの説明(Model Text)に関する比較処理を行います。<br>
     * 
     * @param o1
     *            比較対象のオブジェクト
     * @param o2
     *            被比較オブジェクト
     * @return 比較結果<br>
     *         ・０：同じ<br>
     *         ・マイナス値：o1 &lt; o2<br>
     *         ・プラス値：o1 &gt; o2
     */
    @Override
    public int compare(Object o1, Object o2) {
        UClassifier classifier1 = (UClassifier) o1;
        UClassifier classifier2 = (UClassifier) o2;
        // A null model text is compared as "", so elements without text sort first.
        Comparable c1 = JomtUtilities.getModelText(classifier1);
        if (c1 == null) {
            c1 = "";
        }
        String c2 = JomtUtilities.getModelText(classifier2);
        if (c2 == null) {
            c2 = "";
        }
        return c1.compareTo(c2);
    }

}
