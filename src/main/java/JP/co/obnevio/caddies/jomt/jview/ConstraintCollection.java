package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

import java.util.Iterator;

/**
 * 制約式のコレクションです。
 *
 */
public interface ConstraintCollection {

    /**
     * 制約式コレクションに対するIteratorを返します。
     *
     * @return 制約式コレクションに対するIterator
     */
    public Iterator iterator();

    /**
     * 制約式コレクションに制約式を追加します。
     *
     * @param constraint 付加する制約式
     */
    public void add(UConstraint constraint);

}
