package JP.co.obnevio.caddies.er.util;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERDataTypeProperty;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ERモデルのためのユーティリティ。
 */
public class ERUtilities {

	/** データ型の長さ・精度の指定: なし */
	public static final String NONE = "None";
	/** データ型の長さ・精度の指定: 任意 */
	public static final String OPTIONAL = "Optional";
	/** データ型の長さ・精度の指定: 必須 */
	public static final String REQUIRED = "Required";

	/** リレーションシップ端点の多重度 0..* */
	public static final String IS_ZERO_TO_MULTI = "0..*";
	/** リレーションシップ端点の多重度 1..* */
	public static final String IS_ONE_TO_MULTI = "1..*";
	/** リレーションシップ端点の多重度 0..1 */
	public static final String IS_ZERO_TO_ONE = "0..1";
	/** 端点の多重度が定数 (n..n) */
	public static final String IS_CONSTANT = "isconstant";

	private ERUtilities() {
	}

	/**
	 * 名前の ERデータ型。見つからなければ null。
	 */
	public static UClassifier getERDataType(String name) {
		if (name == null) {
			return null;
		}
		return ModelQueries.findERDataTypeByName(name);
	}

	/**
	 * データ型テンプレートに含まれる組み込みデータ型の名前か。
	 */
	public static boolean isBuiltInDataType(String name) {
		ERDataTypeProperty prop = ERDataTypeProperty.getInstance();
		String[] items = prop.getDataTypeItems(prop.getTemplateName());
		for (int i = 0; i < items.length; i++) {
			if (prop.getLabel(items[i]).equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 長さ・精度の値 ("10" や "10,2") がデータ型の指定 (NONE/OPTIONAL/REQUIRED) に合うか。
	 * 値は 0 以上の整数で、長さがなしなら精度も書けない。
	 */
	public static boolean isValideLengthAndPrecision(String length, String precision, String value) {
		String v = value == null ? "" : value.trim();
		String[] parts = v.equals("") ? new String[0] : v.split(",", -1);
		if (parts.length > 2) {
			return false;
		}
		String len = parts.length > 0 ? parts[0].trim() : "";
		String pre = parts.length > 1 ? parts[1].trim() : "";
		if (parts.length > 1 && len.equals("")) {
			return false;
		}
		return isValidPart(length, len) && isValidPart(precision, pre)
			&& !(parts.length > 1 && pre.equals(""));
	}

	private static boolean isValidPart(String kind, String part) {
		if (part.equals("")) {
			return !REQUIRED.equals(kind);
		}
		if (NONE.equals(kind)) {
			return false;
		}
		for (int i = 0; i < part.length(); i++) {
			if (!Character.isDigit(part.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 端点の多重度の種類: IS_ZERO_TO_MULTI、IS_ONE_TO_MULTI、IS_ZERO_TO_ONE、定数なら IS_CONSTANT、
	 * それ以外は範囲文字列そのもの ("" を含む)。
	 */
	public static String getERRelationshipEndCardinality(UAssociationEnd end) {
		UMultiplicityRange range = getRange(end);
		if (range == null) {
			return "";
		}
		String str = UMultiplicityRange.toRangeString(range);
		if (IS_ZERO_TO_MULTI.equals(str) || IS_ONE_TO_MULTI.equals(str)
			|| IS_ZERO_TO_ONE.equals(str)) {
			return str;
		}
		if (range.getLower() == range.getUpper() && range.getLower() >= 0) {
			return IS_CONSTANT;
		}
		return str;
	}

	/**
	 * 定数の多重度の値。多重度がなければ -1。
	 */
	public static int getERRelationshipEndConstantNum(UAssociationEnd end) {
		UMultiplicityRange range = getRange(end);
		return range == null ? -1 : range.getLower();
	}

	private static UMultiplicityRange getRange(UAssociationEnd end) {
		if (end == null) {
			return null;
		}
		UMultiplicity m = end.getMultiplicity();
		if (m == null || m.getMultiplicityRanges().isEmpty()) {
			return null;
		}
		return m.getMultiplicityRange(0);
	}

	/**
	 * 他の属性の内部キーとしてまとめられていない (表示される) 属性。主キー、非主キーの順。
	 */
	public static List getEntityAttributesWithoutIdentifiedInv(EREntity entity) {
		List ret = new ArrayList();
		for (Iterator it = entity.getShowKeys().iterator(); it.hasNext();) {
			ERAttribute attr = (ERAttribute) it.next();
			if (attr.getIdentifiedAttribute() == null) {
				ret.add(attr);
			}
		}
		return ret;
	}

	/**
	 * エンティティの種類 (タグ付き値 jude.erentity.kind)。なければ空文字。
	 */
	public static String getEntityKindName(EREntity entity) {
		return getTaggedValueString(entity, "jude.erentity.kind");
	}

	/**
	 * エンティティの物理名 (タグ付き値 alias3)。なければ空文字。
	 */
	public static String getEntityPhysicalName(UModelElement element) {
		return getTaggedValueString(element, ERModelUtils.TAG_ALIAS3);
	}

	private static String getTaggedValueString(UModelElement element, String tag) {
		UTaggedValue tv = element.getTaggedValue(tag);
		if (tv == null || tv.getValue() == null || tv.getValue().getBody() == null) {
			return "";
		}
		return tv.getValue().getBody();
	}

	/**
	 * リレーションシップの外部キーのうち、pk を参照するもの。なければ null。
	 */
	public static ERAttribute getReferenceFK(ERRelationship relationship, ERAttribute pk) {
		for (Iterator it = relationship.getFKs().iterator(); it.hasNext();) {
			ERAttribute fk = (ERAttribute) it.next();
			if (fk.getReferencedPrimaryKey() == pk) {
				return fk;
			}
		}
		return null;
	}

	public static EREntity getEREntityByLogicalName(String name) {
		return (EREntity) findByName(ModelQueries.getEREntities(), name, false);
	}

	public static EREntity getEREntityByPhysicalName(String name) {
		return (EREntity) findByName(ModelQueries.getEREntities(), name, true);
	}

	public static ERAttribute getERAttributeByLogicalName(EREntity entity, String name) {
		return (ERAttribute) findByName(entity.getStructuralFeatures(), name, false);
	}

	public static ERAttribute getERAttributeByPhysicalName(EREntity entity, String name) {
		return (ERAttribute) findByName(entity.getStructuralFeatures(), name, true);
	}

	private static UModelElement findByName(List elements, String name, boolean physical) {
		if (name == null || name.equals("")) {
			return null;
		}
		for (Iterator it = elements.iterator(); it.hasNext();) {
			UModelElement e = (UModelElement) it.next();
			String n = physical ? getEntityPhysicalName(e) : e.getNameString();
			if (name.equals(n)) {
				return e;
			}
		}
		return null;
	}
}
