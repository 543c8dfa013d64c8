/*
 * Lets a model element expose the classifiers it lists through an iterator and take new ones
 * through addClassifier.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.Iterator;

/**
 * 分類子の一覧を持つモデル要素に使用するインターフェース。
 */
public interface ClassifierCollection {

    public Iterator iterator();

    public void addClassifier(UClassifier classifier);
}
