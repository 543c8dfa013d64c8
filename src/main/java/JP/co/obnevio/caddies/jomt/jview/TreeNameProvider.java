/*
 * Declares one operation that maps a classifier to the name shown for it.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * <p>Title: TreeNameProvider
 * <p>Description: 分類子の表示名を取得するインタフェース
 */
interface TreeNameProvider {

	String getClassifierName(UClassifier uc);

}
