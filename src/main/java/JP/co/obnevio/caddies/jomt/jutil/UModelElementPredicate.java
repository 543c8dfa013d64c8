package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public interface UModelElementPredicate {
    /**
     * accepts()
     * 対象のモデル要素が適正ならばtrue そうでないならfalseを返す
     *
     * @param element モデル要素
     * @return boolean 適正ならtrue
     */
   public boolean accepts(UModelElement element);
}
