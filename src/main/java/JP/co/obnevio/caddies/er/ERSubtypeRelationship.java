package JP.co.obnevio.caddies.er;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

import java.util.List;

/**
 * ERモデルのサブタイプ関連。親の主キーを継承する外部キーとサブタイプ識別子属性を持つ。
 */
public interface ERSubtypeRelationship extends UGeneralization {

	List getSubTypeFKs();

	void addSubTypeFK(ERAttribute fk);

	void removeSubTypeFK(ERAttribute fk);

	ERAttribute getDiscriminatorAttribute();

	void setDiscriminatorAttribute(ERAttribute attr);

	/**
	 * Only this flag takes part in attributesEqual and copyAttributes. The FK list and the
	 * discriminator do not.
	 */
	boolean isConclusive();

	void setConclusive(boolean conclusive);
}
