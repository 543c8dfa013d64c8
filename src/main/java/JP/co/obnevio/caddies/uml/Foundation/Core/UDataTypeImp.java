/*
 * Models a UML data type. ensureWellFormed defers to the classifier checks, and
 * ensureContainOnlyOpration enforces that a data type has only query operations and no
 * realizations, specifications, structural features or association ends, throwing the same
 * semantics error for each.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * DataTypeImpクラスは、DataTypeの実装を提供します。<br>
 *
 */
public class UDataTypeImp extends UClassifierImp implements UDataType {

    //////////////////////////////////////////////////////////////////////////
    // instance variables
    //////////////////////////////////////////////////////////////////////////

    static final long serialVersionUID = 3085226668479309088L;

    //////////////////////////////////////////////////////////////////////////
    // instance methods
    //////////////////////////////////////////////////////////////////////////

    /**
     * データ定義を満たしているかどうか判定する
     */
    public void ensureWellFormed()
    {
        super.ensureWellFormed();
    }

    /**
     * dataTypeが問い合わせ操作のみを持つかチェックする
     */
    public void ensureContainOnlyOpration()
    {
        // One message key serves every violation, so the exception does not say which rule failed.
        String key = "semantics_error.message";

        // The checks run in a fixed order, and the first violation stops the method.
        if (realization.size() != 0)
        {
            throw new UMLSemanticsException(key);
        }

        if (specification.size() != 0)
        {
            throw new UMLSemanticsException(key);
        }

        if (structuralFeature.size() != 0)
        {
            throw new UMLSemanticsException(key);
        }

        // Queryのみ通す
        for (int i = 0; i < behavioralFeature.size(); i++)
        {
            UBehavioralFeature behavioralfeature =
                (UBehavioralFeature) behavioralFeature.get(i);

            // Any behavioral feature that is not a query fails. The cast requires every entry to
            // be a UBehavioralFeature.
            if (!behavioralfeature.isQuery())
            {
                throw new UMLSemanticsException(key);
            }
        }

        // Association ends are checked last, after all operations have passed.
        if (associationEnd.size() != 0)
        {
            throw new UMLSemanticsException(key);
        }
    }
}
