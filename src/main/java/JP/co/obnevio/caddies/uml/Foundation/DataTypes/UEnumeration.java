/*
 * An enumeration data type that adds no members to UDataType beyond its serialVersionUID.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * <STRONG>UEnumerationクラス</STRONG>
 * <BR><BR>
 * ・<STRONG>列挙(Enumeration)は一連の名前付きのユーザー定義の値からなるデータ
 * 　　型(DataType)である</STRONG>。
 * <BR>
 */
public class UEnumeration extends UDataType {

	static final long serialVersionUID = -2428922861821440034L;
}
