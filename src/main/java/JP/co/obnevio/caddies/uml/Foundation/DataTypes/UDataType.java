package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

/**
 * <STRONG>UDataType.java</STRONG>
 * <BR><BR>
 * - データ型は2つの種類に分類される
 * <BR> ・値が唯一性を持っているデータ型(int,booleanなど)
 * <BR> 　例
 * <BR> 　　ａ：＝１とｂ：＝１はａとｂが同じになってはいけない
 * <BR> 　　　　　　　　　また、２つの値が１になっても、その重ねあわせの状態が１
 * <BR> ・唯一でない値を持つデータ型（自分で定義されたもの）
 * <BR> 　例
 * <BR> 　　Person a:= new Person(name=Tom);
 * <BR> 　　Person b:= new Person(name=Tom);
 * <BR> 
 * 　簡単に言えばデータ型は名前、属性(Attribute)、オペレーション(Operation)、条件(Constraint)
 * 　を持つ。<BR>
 * (1)説明：属性は「注釈」あるいは「データ型」として振る舞う。<BR>
 * 　データ型の属性が利用される例 <BR><BR>
 * 　　class Circle <BR>
 *	　{ <BR>
 *		　　Data type Point	{ <BR>
 *			  double x <BR>
 *			  ........<BR>
 *		　} <BR>
 *		　属性 <BR>
 *		　　Point center	<BR>
 *		　........ <BR>
 *	} <BR><BR>
 *
 * (2)説明：イベントを送信する論理において、対話するクラスタの各クラスは、<BR>
 * 　唯一の名前を持つポートを通して互いにつながっている。<BR>
 * 　クラスタの各ポートはデータ型で表されるインターフェースを(派生して)実装する。<BR>
 * 　その結果、クラスタ間で、同じインターフェースをそなえるポート間で原則的流れ を示す関連ができる。<BR>
 * 　クラスタとクラスは、同じ通信データを定義する。<BR>
 * 　これはポートの型を定義することである <BR>
 */
public class UDataType extends UClassifierImp implements JP.co.obnevio.caddies.uml.Foundation.Core.UDataType {

	/**
	 * Carries no state of its own; all of it comes from UClassifierImp. Keep this number fixed so
	 * that saved models still deserialize.
	 */
	static final long serialVersionUID = -376671310584686850L;
}
