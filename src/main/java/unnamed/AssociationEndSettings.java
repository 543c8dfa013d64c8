/*
 * Holds optional settings for one association end and copies onto a SimpleAssociationEnd only the
 * settings that were actually given. The setters fill the fields, and applyTo skips each null
 * string or false flag, so the end keeps its existing value for those. For aggregation, applyTo
 * chooses COMPOSITE when the passed kind is "By Value" and AGGREGATE otherwise.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

/**
 * AssociationEnd情報を記憶するクラスです。
 */
public class AssociationEndSettings
{

	String name = null;

	/**
	 * Stays null unless set, which leaves the end's multiplicity unchanged; when applied, every
	 * 'n' is replaced by '*', so "1..n" becomes "1..*".
	 */
	String multiplicity = null;

	/** trueのとき未指定のナビゲーション可能性を設定する */
	boolean navigable = false;

	String typeName = null;

	String definition = null;

	boolean aggregate = false;

	public AssociationEndSettings(){
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMultiplicity(String multiplicity) {
		this.multiplicity = multiplicity;
	}

	public void setNavigable(boolean navigable){
		this.navigable = navigable;
	}

	public void setAggregate(boolean aggregate) {
		this.aggregate = aggregate;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	/**
	 * 自分自身が保持する情報だけをAssociationEndオブジェクトに反映させます。
	 * @param end 反映先のAssociationEnd
	 */
	public void applyTo(SimpleAssociationEnd end, String aggregationKind) {
		// name
		if (name != null)
			end.setName(name);

		// multiplicity
		if (multiplicity != null)
			// 'n'は多重度'*'に変換する
			end.setMultiplicity(multiplicity.replace('n', '*'));

		// unspecified navigable
		if(navigable==true)
			end.setNavigableType("unspecified navigable");

		//singleAggregation
		if (aggregate==true){
			// A null or any other kind string gives AGGREGATE, and only the exact string "By
			// Value" gives COMPOSITE.
			end.setAggregation((aggregationKind!=null && aggregationKind.equals("By Value"))?
					UAggregationKind.COMPOSITE:UAggregationKind.AGGREGATE);
		}

		// definition
		if (definition != null)
			end.setDefinition(definition);
	}
}
