/*
 * Wraps one UML association end, held in aEnd, and makes its edits against the EntityStore.
 * Factory methods build a single end, or a whole two-ended association for parts and external
 * parts, and point this wrapper at the result through setElement. Most mutators mark the touched
 * elements modified and call notifyObserverModels before changing the end. That call spreads the
 * change to the association, the opposite end, connectors reached through the type, and the
 * opposite type. Validation checks the two-way links between the end, its association, its type
 * and its enclosing package.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * クラス図UMLオブジェクト拡張AssociationEndクラス<BR>
 */
public class SimpleAssociationEnd extends SimpleProperty {

	/**
	 * AssociationEndを保持する。
	 */
	protected UAssociationEnd aEnd;

	/**
	 * コンストラクタ
	 */
	public SimpleAssociationEnd() {
	}

	/**
	 * コンストラクタ
	 *
	 * @param store {@link EntityStore}
	 */
	public SimpleAssociationEnd(EntityStore store) {
		super(store);
	}

	/**
	 * コンストラクタ
	 *
	 * @param store {@link EntityStore}
	 * @param element {@link UAssociationEnd}
	 */
	public SimpleAssociationEnd(EntityStore store,
			UAssociationEnd element) {
		super(store);
		// Routing through setElement, rather than the super constructor alone, is what fills aEnd
		// as well as the inherited element.
		setElement(element);
	}

	/**
	 * AssociationEndを生成する。<BR>
	 * -Visibility=private<BR>
	 * -型に指定のClassifier<BR>
	 * を指定して生成する。<BR>
	 * Associationのconnectionにこのassociationendを登録する。<BR>
	 *
	 * @param namespace UNamespace
	 * @param assoc UAssociation
	 * @param owner UClassifier
	 * @return UAssociationEnd {@link UAssociationEnd} <BR>生成したAssociationEnd
	 */
	public UAssociationEnd createAssociationEnd(UNamespace namespace, UAssociation assoc, UClassifier owner) {

		// The new end is added to the store before any link is made, so the later markModified and
		// namespace calls act on a stored entity.
		UAssociationEndImp aEnd = new UAssociationEndImp();
		entityStore.addEntity(aEnd);

		setElement(aEnd);

		// This namespace can be replaced two lines down: when setType sees a changed type that has
		// a parent package, it moves the end into that package.
		setNamespace(namespace, aEnd);

		this.aEnd.setVisibility(UVisibilityKind.PRIVATE);

		// setType goes through setTypeSimple, which also adds the end to the owner's
		// association-end list, so the type side of the link is kept in step.
		setType(owner);

		// The association is marked modified before its connection list grows; the end is then
		// linked in both directions, connection first and back-reference second.
		EntityStore.markModified(assoc);
		assoc.addConnection(this.aEnd);
		this.aEnd.setAssociation(assoc);

		return this.aEnd;
	}

	public UAssociationEnd createPart(UClassifier secondClassifier) {
		// With no namespace, the four-argument form takes the parent package of the classifier
		// that ends up typing the part.
		return createPart(null, secondClassifier);
	}

	public UAssociationEnd createPart(UNamespace namespace, UClassifier secondClassifier) {
		return createPart(namespace, null, secondClassifier);
	}

	public UAssociationEnd createPart(UNamespace namespace, UClassifier firstClassifier, UClassifier secondClassifier) {
		// The name is the bundle label followed by the project's part counter. With counter 3, the
		// name is the label plus "3" and the counter becomes 4. The counter advances on each call,
		// even when no part is built.
		return createPart(namespace, firstClassifier, secondClassifier, MessageBundles
				.getProjectViewProps().getString("uml.part.label")
				+ (AppState.projectContext.getProject().partNum++));
	}

	public UAssociationEnd createPart(
			UNamespace namespace, UClassifier firstClassifier,
			UClassifier secondClassifier, String partName) {

		// When firstClassifier is null, secondClassifier types both ends, and the flag later marks
		// the part end's type as undefined.
		boolean isFirstClassifierNull = false;
		if (firstClassifier == null) {
			isFirstClassifierNull = true;
			firstClassifier = secondClassifier;
		}
		if (namespace == null && firstClassifier != null) {
			namespace = SimpleModelElement.getParentPackage(firstClassifier);
		}
		UAssociationEnd partEnd = null;

		// If either classifier is still null, nothing is created: partEnd stays null,
		// setElement(null) clears aEnd, and null is returned.
		if (firstClassifier != null && secondClassifier != null) {
			SimpleAssociation assoc = new SimpleAssociation(entityStore);
			UAssociation uass = new UAssociationImp();
			entityStore.addEntity(uass);
			setNamespace(namespace, uass);

			// The same wrapper builds both ends. After the second call it wraps the second end,
			// while partEnd keeps the first end, typed by firstClassifier. Each end's namespace
			// comes from the parent package of its own type.
			SimpleAssociationEnd ae1 = new  SimpleAssociationEnd(entityStore);
			// COMPOSITE on the second end is set on the model element directly, so the
			// opposite-end reset done by this class's setAggregation does not run here.
			partEnd = ae1.createAssociationEnd(SimpleModelElement.getParentPackage(firstClassifier), uass, firstClassifier);

			// 相手側の端はコンポジションにする
			ae1.createAssociationEnd(SimpleModelElement.getParentPackage(secondClassifier), uass, secondClassifier)
					.setAggregation(UAggregationKind.COMPOSITE);
			assoc.setAssociationEndsOwner(uass);
		}

		// The calling wrapper is left pointing at the part end, so the undefined-type flag and the
		// name apply to that end.
		setElement(partEnd);
		if (partEnd != null) {
			if (isFirstClassifierNull) {
				this.setTypeUndefined(true);
			}
			partEnd.setNameString(partName);
		}
		return partEnd;
	}

	public UAssociationEnd createExternalPart(UNamespace namespace, UClassifier firstClassifier, UClassifier secondClassifier) {
		// Same naming scheme as parts, using a separate label and the externalPartNum counter,
		// which also advances when null is returned.
		String externalPartName = MessageBundles.getProjectViewProps()
				.getString("uml.externalpart.label")
				+ (AppState.projectContext.getProject().externalPartNum++);
		UAssociationEnd externalPartEnd = null;
		if (firstClassifier != null && secondClassifier != null) {
			SimpleAssociation assoc = new SimpleAssociation(entityStore);
			// The association is built from secondClassifier then firstClassifier, and the end at
			// connection index 1 becomes the external part.
			externalPartEnd = assoc.createAssociation(new UClassifier[] { secondClassifier, firstClassifier })
					.getConnection(1);
			setElement(externalPartEnd);
			EntityStore.markModified(externalPartEnd);
			externalPartEnd.setNameString(externalPartName);
		}
		return externalPartEnd;
	}

	/**
	 * このオブジェクトが扱うElementを設定します。<BR>
	 * AssociationEndまたはnullの場合はaEndにも設定します。
	 * @param modelElement UElement
	 */
	protected void setElement(UElement modelElement) {
		// Any other element type leaves aEnd unchanged but is still passed up, so the inherited
		// element and aEnd can differ.
		if(modelElement instanceof UAssociationEnd || modelElement == null){
			aEnd = (UAssociationEnd) modelElement;
		}
		super.setElement(modelElement);
	}

	/**
	 * このAssociationEndに関係があるElementに変更を通知する。
	 * <BR>
	 * <LINK>
	 * <LI>Association
	 * <LI>OppositeAssociationEnd
	 * <LI>AssociationEnd.typeに接続するConnector
	 * <LI>OppositeAssociationEnd.type
	 * </LINK>
	 */
	protected void notifyObserverModels() {
		// Callers invoke this before mutating. The notices therefore reach the association,
		// opposite end and connectors as they stood before the change, for example the old type's
		// connectors when the type is replaced.
		super.notifyObserverModels();

		// Association
		notify(aEnd.getAssociation());

		// Opposite AssociationEnd
		notify(getOppositeAssociationEnd(aEnd));

		notifyConnectorOfAssociationEnd(aEnd);

		notifyConnectionSourceClassifier(aEnd);
	}

	/**
	 * connectionSourceClassifierのConnectorのユーザインタフェースに通知。
	 * <LINK>
	 * <LI>connectionSourceClassifierがあるassociationEnd
	 * <LI>connectionSourceClassifierとの接続Connector
	 * <LI>connectionSourceClassifierがあるassociation
	 * </LINK>
	 *
	 * @param associationEnd
	 *            UAssociationEnd
	 */
	private void notifyConnectorOfAssociationEnd(
			UAssociationEnd associationEnd) {
		// The walk starts at this end's type. It notifies the connectors of every association end
		// typed by it, then those of any property in its type-inverse list.
		UClassifier connectionSourceClassifier = associationEnd
				.getType();
		if (connectionSourceClassifier != null) {
			// List elements are cast to UAssociationEnd, so the type's association-end list must
			// hold only ends.
			List<?> associationEndList = connectionSourceClassifier
					.getAssociationEnds();
			for (Object associationEndItr : associationEndList) {
				UAssociationEnd connectedAssociationEnd = (UAssociationEnd) associationEndItr;
				notifyConnector(connectedAssociationEnd);
			}

			List<?> typeInvList = connectionSourceClassifier
					.getTypeInv();
			for (Object typeInvItr : typeInvList) {
				if (typeInvItr instanceof UProperty) {
					UProperty property = (UProperty) typeInvItr;
					notifyConnector(property);
				}
			}
		}
	}

	/**
	 * Propertyに接続するConnectorEndとそのConnectorに通知。
	 *
	 * @param property
	 *            UProperty
	 */
	private void notifyConnector(UProperty property) {
		// Each connector end is notified together with the association it belongs to.
		List<?> connectedConnectorEndList = property.getConnectorEnds();
		for (Object connectedConnectorEndItr : connectedConnectorEndList) {
			UConnectorEnd connectorEnd = (UConnectorEnd) connectedConnectorEndItr;
			notify(connectorEnd);
			notify(connectorEnd.getAssociation());
		}
	}

	/**
	 * connectionSourceClassifierに通知。
	 * <LINK>
	 * <LI>OppositeAssociationEnd.type
	 * </LINK>
	 *
	 * @param associationEnd
	 *            UAssociationEnd
	 */
	private void notifyConnectionSourceClassifier(UAssociationEnd associationEnd) {
		// With no association, getOppositeAssociationEnd returns null and nothing is notified.
		if (getOppositeAssociationEnd(aEnd) != null) {
			notify(getOppositeAssociationEnd(aEnd).getType());
		}
	}

	/**
	 * Navigableを設定する。<BR>
	 *
	 * @param b boolean
	 * @see UAssociationEnd#setNavigable(boolean)
	 */
	public void setNavigable(boolean b) {
		// The same order holds in most setters here: mark modified, notify observers, then change
		// the value.
		EntityStore.markModified(aEnd);
		notifyObserverModels();
		aEnd.setNavigable(b);
	}

	/**
	 * Navigableを取得する。<BR>
	 *
	 * @return boolean
	 * @see UAssociationEnd#isNavigable()
	 */
	public boolean getNavigable() {
		return aEnd.isNavigable();
	}

	public void setNavigableType(String naviType) {
		EntityStore.markModified(aEnd);
		notifyObserverModels();

		aEnd.setNavigableType(naviType);
	}

	/**
	 * NavigableTypeを取得する。<BR>
	 *
	 * @return String
	 * @see UAssociationEnd#getNavigableType()
	 */
	public String getNavigableType() {
		return aEnd.getNavigableType();
	}

	/**
	 * getQualifierを取得する<BR>
	 *
	 * @return quals {@link List}
	 * @see UAssociationEnd#getQualifiers()
	 */
	public List getQualifiers() {
		return aEnd.getQualifiers();
	}

	/**
	 * 限定子を追加する。<BR>
	 * SimpleAttributeに対してこのAssociationEndを設定する。<BR>
	 *
	 * @param qa UAttribute
	 * @see SimpleAttribute#setAssociationEnd(UAssociationEnd)
	 */
	public void addQualifier(UAttribute qa) {

		// Both the end and the qualifier are marked modified. The link itself is made by the
		// qualifier's SimpleAttribute wrapper, so getSimpleUml must return a SimpleAttribute for
		// qa.
		EntityStore.markModified(aEnd);
		notifyObserverModels();
		EntityStore.markModified(qa);

		SimpleAttribute sa = (SimpleAttribute) SimpleUmlUtil
				.getSimpleUml(qa);
		sa.setAssociationEnd(aEnd);
	}

	/**
	 * 限定子を除去する。<BR>
	 * #1 AssociationEndから指定したAttributeを削除 <BR>
	 * #2 指定したAttributeの所有者をnullに設定する <BR>
	 *
	 * @param qa UAttribute
	 * @see UAssociationEnd#removeQualifier(UAttribute)
	 */
	protected void removeQualifier(UAttribute qa) {
		// #1
		EntityStore.markModified(aEnd);
		// The qualifier is removed from the end first, then its back-reference is cleared, so
		// neither side keeps a half link.
		notifyObserverModels();
		aEnd.removeQualifier(qa);

		EntityStore.markModified(qa);

		// #2
		qa.setAssociationEnd(null);
	}

	/**
	 * 限定子を全て除去する。<BR>
	 *
	 * @see UAssociationEnd#getQualifiers()
	 * @see #removeQualifier(UAttribute)
	 */
	public void removeAllQualifier() {
		if (!aEnd.getQualifiers().isEmpty()) {
			// The qualifiers are copied to an array first because removeQualifier shrinks the list
			// being walked.
			Object[] tempArray = aEnd.getQualifiers().toArray();
			for (int i = 0; i < tempArray.length; i++) {
				removeQualifier((UAttribute) tempArray[i]);
			}
		}
	}

	/**
	 * AssociationEndにTypeを設定する
	 * @param clazz UClassifier
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty#setType(UClassifier)
	 */
	public void setType(UClassifier clazz) {
		// Setting the current type again does nothing, not even the special-dependency removal. A
		// null type only detaches the end, leaving the namespace as it is.
		if (clazz != this.getType()) {
			setTypeSimple(clazz);
			if (clazz != null) {
				// 型の親パッケージを名前空間に設定
				UPackage parent = getParentPackage(clazz);
				if (parent != null) {
					setNamespace(parent, aEnd);
				}
			}
			removeSpecialDependency();
		}
	}

	/**
	 * AssociationEndにTypeを設定する。<BR>
	 * @param clazz UClassifier
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty#setTypeSimple(UClassifier)
	 */
	public void setTypeSimple(UClassifier clazz) {
		// Both sides of the type link change together: the old type drops this end and the new
		// type gains it. validateAssociationAndClassifier checks that second side.
		UClassifier oldType = aEnd.getType();
		if (oldType == clazz) {
			return;
		}

		EntityStore.markModified(aEnd);
		notifyObserverModels();
		if (oldType != null) {
			EntityStore.markModified(oldType);
			oldType.removeAssociationEnd(aEnd);
		}
		aEnd.setType(clazz);
		if (clazz != null) {
			EntityStore.markModified(clazz);
			clazz.addAssociationEnd(aEnd);
		}
	}

	/**
	 * 所有者変更
	 *
	 * 指定されたモデル要素を反対側のAssociationEndの型にセットする。
	 * この端の型が未定義の場合は、この端の型にもセットする。
	 * @param owner UClassifier
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty#setOwner(UClassifier)
	 */
	public void setOwner(UClassifier owner) {
		// The opposite end is captured before any change. If this end's type is undefined it
		// receives owner first; then the wrapper points at the opposite end for the second setType
		// and is restored afterwards.
		UAssociationEnd ownerAssociation = aEnd;
		UAssociationEnd targetAssoEnd = getOppositeAssociationEnd(aEnd);
		if (isTypeUndefined()) {
			setType(owner);
		}
		// 一時的に反対側の端を対象にして型を設定し、元に戻す
		this.setElement(targetAssoEnd);
		setType(owner);
		this.setElement(ownerAssociation);
	}

	/**
	 * Aggregationを登録する。<BR>
	 * COMPOSITEまたはAGGREGATEを設定した場合、反対側のAssociationEndをNONEに設定する。<BR>
	 *
	 * @param kind UAggregationKind
	 * @see UAssociationEnd#setAggregation(UAggregationKind)
	 */
	public void setAggregation(UAggregationKind kind) {

		// 同一のAggregationKindのものをset しても無視されるようにする。
		if (shouldChanged(kind)) {

			// shouldChanged filters out same-kind assignments. For example, setting COMPOSITE on
			// an end that already has COMPOSITE marks and notifies nothing.
			EntityStore.markModified(aEnd);
			notifyObserverModels();
			aEnd.setAggregation(kind);

			// 反対側のAssociationEndを取得
			UAssociationEnd oppositeAssociationEnd =
				getOppositeAssociationEnd(aEnd);
			// A second wrapper over the opposite end is used only to send that end's own
			// notifications before its aggregation may change.
			SimpleAssociationEnd sae =
				new SimpleAssociationEnd(
					this.entityStore,
					oppositeAssociationEnd);
			EntityStore.markModified(oppositeAssociationEnd);
			sae.notifyObserverModels();

			// COMPOSITEまたはAGGREGATEに設定した場合、反対側をNONEに設定
			if (UAggregationKind.COMPOSITE.equals(kind)) {
				// Example: setting A to COMPOSITE while opposite end B is AGGREGATE leaves B as
				// NONE. Setting A to NONE leaves B unchanged.
				oppositeAssociationEnd.setAggregation(UAggregationKind.NONE);
			} else if (UAggregationKind.AGGREGATE.equals(kind)) {

				oppositeAssociationEnd.setAggregation(UAggregationKind.NONE);
			}
		}
	}

	public boolean isOppositeTypeUndefined() {
		UAssociationEnd oppositeAssociationEnd = getOppositeAssociationEnd(aEnd);
		// The undefined-type flag lives on the wrapper, so it is read from the wrapper that
		// SimpleUmlUtil returns for the opposite end.
		SimpleAssociationEnd sae = (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(oppositeAssociationEnd);
		return sae.isTypeUndefined();
	}

	/**
	 * AssociationEndのInitialValueを登録する。
	 * @param value String：InitialValue(ex.0)
	 * @see UAssociationEnd#setInitialValue(UExpression)
	 */
	public void setInitialValue(String value) {
		EntityStore.markModified(aEnd);
		notifyObserverModels();

		if (value == null) {
			// Null is stored as an empty expression, so getInitialValue then returns "" rather
			// than null, and validateInitialValue sees a value.
			value = "";
		}
		// UExpressionを生成
		UExpression expression =
			new UExpression(new UUninterpreted(value));

		// AssociationEndのinitialValueを登録する。
		aEnd.setInitialValue(expression);
	}

	/**
	 * AssociationEndのInitialValueを取得する。
	 * @return String:InitialValue(ex.0)
	 * @see UAssociationEnd#getInitialValue()
	 */
	public String getInitialValue() {
		// AssociationEndのinitialValueを取得する。
		if (aEnd.getInitialValue() != null) {
			// The string is the body of the uninterpreted body inside the expression. It is null
			// only when no expression was ever set.
			return aEnd.getInitialValue().getBody().getBody();
		} else {
			return null;
		}
	}

	/**
	 * 削除<BR>
	 * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#remove()
	 */
	public void remove() {

		// The association is marked modified because the end is about to be detached from it.
		EntityStore.markModified(aEnd);
		EntityStore.markModified(aEnd.getAssociation());

		//type 解除
        setType(null);
        // The type is cleared before the flag is reset, so the end is first removed from its old
        // type's association-end list.
        setTypeUndefined(false);

		// Each qualifier is removed through its own wrapper when one exists. The list is then
		// emptied on the end, which also covers qualifiers without a wrapper.
		Object[] temp = aEnd.getQualifiers().toArray();
		SimpleAttribute sa;
		for (int i = 0; i < temp.length; i++) {
			sa = (SimpleAttribute) SimpleUmlUtil.getSimpleUml((UAttribute) temp[i]);
			if (sa != null) {
				sa.remove();
			}
		}
		aEnd.removeAllQualifiers();

		//specification解除
		Object[] roleClazz =
			aEnd.getSpecifications().toArray();
		UClassifier tRole = null;
		// Each specification classifier drops this end as a participant before the end's
		// specification list is cleared.
		for (int i = 0; i < roleClazz.length; i++) {
			tRole = (UClassifier) roleClazz[i];
			EntityStore.markModified(tRole);
			tRole.removeParticipant(aEnd);
		}
		aEnd.removeAllSpecifications();

		//association解除
		aEnd.setAssociation(null);

		// The superclass removal runs last, after the type, qualifier, specification and
		// association links are undone.
		super.remove();
	}

	/**
	 * 指定されたMapの各属性をモデルエレメントにセットする。
	 * @param param Map :<BR>
	 * 属性を保持したMap。<BR>
	 * <BR> AssociationEndは以下の属性を持つ。<BR>
	 * navigableType：String<BR>
	 * isDerivedElement：Boolean<BR>
	 * aggregation ：UAggregationKind<BR>
	 * InitialValue ：String<BR>
	 *
	 * @see SimpleModelElement#setParameters(Map)
	 * @see #setNavigableType(String)
	 * @see #setIsDerivedElement(Boolean)
	 * @see #setAggregation(UAggregationKind)
	 * @see #setInitialValue(String)
	 */
	public void setParameters(Map param) {

		// Only keys present with non-null values are applied. They run in the order navigable
		// type, derived flag, aggregation, initial value, and the inherited parameters follow.
		String naviType = (String) param.get("n2");
		if (naviType != null) {
			this.setNavigableType(naviType);
		}
		Boolean isDerivedElement = (Boolean) param.get("i44");
		if (isDerivedElement != null) {
			this.setIsDerivedElement(isDerivedElement);
		}
		UAggregationKind aggregation = (UAggregationKind) param.get("a3");
		if (aggregation != null) {
			this.setAggregation(aggregation);
		}
		String initialValue = (String) param.get("i4");
		if (initialValue != null) {
			this.setInitialValue(initialValue);
		}
		super.setParameters(param);
	}

	/**
	 * このモデルエレメントの属性値をMapに設定し返す。<BR>
	 * @return param Map :
	 * 属性を保持したMap。<BR>
	 * <BR> AssociationEndは以下の属性を持つ。<BR>
	 * navigableType：String<BR>
	 * isDerivedElement：Boolean<BR>
	 * aggregation ：UAggregationKind<BR>
	 * InitialValue ：String<BR>
	 * type ：UClassifier<BR>
	 * @see SimpleModelElement#getParameters()
	 * @see #getNavigableType()
	 * @see #isDerivedElement()
	 * @see #getAggregation()
	 * @see #getInitialValue()
	 */
	public Map getParameters() {

		// This reverses setParameters with the same keys. The navigable type is always written
		// through String.valueOf. The type is also written under "t2", which setParameters here
		// does not read.
		Map param = super.getParameters();
		//navi 属性
		param.put("n2", String.valueOf(this.getNavigableType()));

		Boolean isDerivedElement = this.isDerivedElement();
		if(isDerivedElement != null) {
			param.put("i44", isDerivedElement);
		}

		//aggregation属性　
		UAggregationKind aggregation = this.getAggregation();
		if(aggregation != null) {
		    param.put("a3", aggregation);
		}

		//initialValue属性　
		String initialValue = this.getInitialValue();
		if (initialValue != null) {
            param.put("i4", initialValue);
        }

		//type属性
		UClassifier clazz = this.getType();
		if (clazz != null) {
			param.put("t2", clazz);
		}

		return param;
	}

	/**
	 * 該当のオブジェクトのTaggedValueが"derive"のものを検索し、
	 * その値がtrueならtrueを返す。
	 * @return true:isDerive属性がtrue ,<BR>
	 * falseであるか、属性が無い場合
	 */
	public boolean isDerivedElement() {
		// Only the exact string "true" counts. "TRUE", "false" or a missing tag all give false.
		UTaggedValue tv = getTaggedValue("derive");
		if(tv != null) {
			if (tv.getValue().getBody().equals("true")) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * TaggedValue_"derive"を変更する。<BR>
	 * 引数がtrueの時は{_"derive"="true"}を設定する。<BR>
	 * 引数がfalseの時は、{_"derive"}があれば削除する。
	 * @param isDerived 属性を示す
	 */
	public void setIsDerivedElement(Boolean isDerived) {
        // True adds or rewrites the tag only when its body is not already "true". False deletes an
        // existing tag through a SimpleTaggedValue wrapper. The Boolean is unboxed, so a null
        // argument throws.
        UTaggedValue tv = getTaggedValue("derive");
        if (tv != null) {
            if (isDerived) {
                if (!tv.getValue().getBody().equals("true")) {
                    setTaggedValue("derive", "true");
                }
            } else {
                SimpleTaggedValue st = new SimpleTaggedValue(this.entityStore, tv);
                st.remove();
            }
        } else {
            if (isDerived) {
                setTaggedValue("derive", "true");
            }
        }
    }

	/**
	 * 指定されたqualifierをqualifiersの配列で一つ上の位置に移動させる。
	 */
	public void upAttribute(UAttribute att) {
		// Elements are matched by identity and swapped with the element before them. Example: [q1,
		// q2, q3] with q3 gives [q1, q3, q2]. The first element, or one not in the list, is left
		// alone.
		List qualifiers = aEnd.getQualifiers();
		for (int i = 0; i < qualifiers.size(); i++) {
			if (qualifiers.get(i) == att && i > 0) {
				EntityStore.markModified(aEnd);
				notifyObserverModels();
				qualifiers.set(i, qualifiers.get(i - 1));
				qualifiers.set(i - 1, att);
				aEnd.setChanged();
				return;
			}
		}
	}

	/**
	 * 指定されたqualifierをqualifiersの配列で一つ下の位置に移動させる。
	 */
	public void downAttribute(UAttribute att) {
		// The mirror of upAttribute: [q1, q2, q3] with q1 gives [q2, q1, q3]. The last element, or
		// one not in the list, is left alone.
		List qualifiers = aEnd.getQualifiers();
		for (int i = 0; i < qualifiers.size(); i++) {
			if (qualifiers.get(i) == att && i < qualifiers.size() - 1) {
				EntityStore.markModified(aEnd);
				notifyObserverModels();
				qualifiers.set(i, qualifiers.get(i + 1));
				qualifiers.set(i + 1, att);
				aEnd.setChanged();
				return;
			}
		}
	}

    /**
     * AssociationEndでは何もしない。
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#removeElementFromEntityStore()
     */
    public void removeElementFromEntityStore() {
    }

    /**
     *
     * @param mergeeElement UElement
     * @param isOpposite boolean
     * @param isAliasCopy boolean
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty#resetMergeRelation(UElement, boolean, boolean)
     */
	public void resetMergeRelation(UElement mergeeElement,
			boolean isOpposite, boolean isAliasCopy) {
		// After the inherited merge, a merged association end hands its type and connector ends to
		// this end.
		super.resetMergeRelation(mergeeElement, isOpposite, isAliasCopy);

		if (mergeeElement instanceof UAssociationEnd) {
			UAssociationEnd mergeeAssociationEnd = (UAssociationEnd) mergeeElement;

			UClassifier type1 = aEnd.getType();
			UClassifier type2 = mergeeAssociationEnd.getType();
			// When the types are not equivalent, the mergee's type is detached from the mergee and
			// attached here. This end then moves into that type's namespace.
			if (!JomtUtilities.equivalent(type1, type2, isOpposite)) {
				// mergee側の型をこのAssociationEndに付け替える
				type2.removeAssociationEnd(mergeeAssociationEnd);
				mergeeAssociationEnd.setType(null);
				setTypeSimple(type2);
				setNamespace(type2.getNamespace(), aEnd);

				UAssociation assoc = aEnd.getAssociation();
				// Only when this end is connection 0 does the association follow it into the
				// type's namespace.
				if (assoc != null && aEnd == assoc.getConnection(0)) {
					SimpleModelElement sme = (SimpleModelElement)
							SimpleUmlUtil.getSimpleUml(assoc);
					sme.setNamespace(type2.getNamespace(), assoc);
				}
			}

			// Both connector-end lists are snapshot before roles are reassigned, so the loop does
			// not walk a list that setRole may change. Connector ends already matched here are
			// skipped.
			List connectorEndList1 = new ArrayList(aEnd.getConnectorEnds());
			Object[] tmpList = mergeeAssociationEnd.getConnectorEnds()
					.toArray();
			for (int i = 0; i < tmpList.length; i++) {
				UConnectorEnd connectorEnd = (UConnectorEnd) tmpList[i];
				// 重複しないConnectorEndのroleをこのAssociationEndに変更する
				if (!JomtUtilities.contains(connectorEndList1, connectorEnd,
						isOpposite)) {
					SimpleConnectorEnd sConnectorEnd = (SimpleConnectorEnd)
							SimpleUmlUtil.getSimpleUml(connectorEnd);
					sConnectorEnd.setRole(aEnd);
				}
			}
		}
	}

    /**
     * AssociationEndに関して、妥当性検証を行う。
     */
    public void validate() {
        // Checks run in this order and do not stop at the first error. super.validate runs last.
        validateInitialValue();
        validateAggregation();
        validateAssociationAndClassifier();
        validateNamespace();
        super.validate();
    }

    /**
     * associationの妥当性検証
     *
     */
    protected void validateAssociation() {
        UAssociation association = aEnd.getAssociation();
        // A null association is reported and the store check is skipped. This method is not among
        // the checks that validate calls in this class.
        if (association == null) {
            nullErrorMsg(association, "association of AssociationEnd");
            return;
        }
        // EntityStoreになければエラー
        if (!entityStore.containsEntity(association)) {
            entityStoreErrorMsg(association, "association");
        }
    }

    /**
     * typeの妥当性検証。
     *
     */
    protected void validateType() {
        UClassifier type = aEnd.getType();
        if (type == null) {
            nullErrorMsg(aEnd, "type of AssociationEnd/AssociationEndRole");
            return;
        }
        // EntityStoreになければエラー
        if (!entityStore.containsEntity(type)) {
            entityStoreErrorMsg(type, "type of AssociationEnd/AssociationEndRole");
        }
    }

    /**
     * 構造のチェック
     */
    protected void validateAssociationAndClassifier() {
        // Association
        UAssociation association = aEnd.getAssociation();
        // Unlike validateAssociation, a null association does not return early, so the type check
        // below still runs. The other association checks are guarded by their own null tests.
        if(association == null){
            nullErrorMsg(aEnd, "association of AssociationEnd/AssociationEndRole");
        }
        // EntityStoreになければエラー
        if (association != null && !entityStore.containsEntity(association)) {
            entityStoreErrorMsg(association, "association of AssociationEnd/AssociationEndRole");
        }
        // 関連と関連端
        if (association != null && !association.getConnections().contains(aEnd)) {
            inverseErrorMsg(association, "association of AssociationEnd/AssociationEndRole");
        }
        // Classifier
        UClassifier type = aEnd.getType();
        if (type != null && !type.getAssociationEnds().contains(aEnd)) {
            inverseErrorMsg(type, "type of AssociationEnd/AssociationEndRole");
        }
    }

    private void validateInitialValue() {
        if (aEnd.getInitialValue() == null) {
            nullErrorMsg(aEnd, "initialValue");
        }
    }

    private void validateAggregation() {
        if (aEnd.getAggregation() == null) {
            nullErrorMsg(aEnd, "aggregation");
        }
    }

    /**
     * 名前空間の検証
     */
    protected void validateNamespace() {
        UNamespace namespace = aEnd.getNamespace();
        UPackage firstParentPackage = firstParentPackage();
        // The check runs only when the end's namespace is a package and the type resolves to a
        // package. It compares that package with the nearest package enclosing the type.
        if (namespace != null && firstParentPackage != null) {
            if (namespace instanceof UPackage) {
                if (namespace != firstParentPackage) {
                    inverseErrorMsg(firstParentPackage, "firstParentPackage");
                }
            }
        }
    }

    private UPackage firstParentPackage(){
        if (aEnd.getType() == null) {
            return null;
        }
        UNamespace parentNamespace = aEnd.getType().getNamespace();
        // The walk starts at the type's own namespace and climbs namespace by namespace until it
        // reaches a package.
        while (!(parentNamespace instanceof UPackage)){
            parentNamespace = parentNamespace.getNamespace();
        }
        return (UPackage) parentNamespace;
    }

    /**
     * AssociationEndでは何もしない。
     *
     * @param mergeeOwner UElement
     */
    public void changeMergeParent(UElement mergeeOwner) {
    }

    /**
     * 現在のAssociationEndから対となるAssociationEndを取得する。
     *
     * @param associationEnd UAssociationEnd
     * @return UAssociationEnd : 対となるAssociationEnd
     */
    public static UAssociationEnd getOppositeAssociationEnd(
            UAssociationEnd associationEnd) {
        // A binary association is assumed. An end that is not connection 0 always gets connection
        // 0 back. For example, with ends A at 0 and B at 1, A gives B and B gives A.
        if (associationEnd == null) {
            return null;
        } else {
            UAssociation association = associationEnd.getAssociation();
            if (association == null) {
                return null;
            }
            if (association.getConnection(0) == associationEnd) {
                return association.getConnection(1);
            } else {
                return association.getConnection(0);
            }
        }
    }

    /**
     * AssociationEndのAggregationKindを変更すべきかどうかを判定する。<BR>
     * @param kind UAggregationKind
     * @return 判定結果<BR>
     * true :変更すべき　<BR>
     * false:変更の必要なし。<BR>
     */
    protected boolean shouldChanged(UAggregationKind kind) {
        // Kinds are compared by their string form. Null and null means no change; a single null
        // means change; COMPOSITE to COMPOSITE means no change.
        UAggregationKind oldKind = aEnd.getAggregation();
        if (oldKind == null && kind == null) {
            return false;
        }
        if (oldKind == null || kind == null) {
            return true;
        }
        if (oldKind.toString().equals(kind.toString())) {
            return false;
        }
        return true;
    }

    /**
     * 空の多重度文字列の場合は{-100, -100}を返す。
     * @param m String
     * @return int[][]
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#toMultiplicityRanges(String)
     */
    protected int[][] toMultiplicityRanges(String m) {

        // A blank or whitespace-only string such as " " returns the single pair {-100, -100}
        // without calling the superclass parser.
        if ("".equals(m.trim())) {
            int[][] mulrange = {{-100, -100}};
            return mulrange;
        }
        return super.toMultiplicityRanges(m);
    }

    /**
     * 空の多重度文字列の場合は{"", ""}を返す。
     * @param m String
     * @return String[][]
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#toStringMultiplicityRanges(String)
     */
    protected String[][] toStringMultiplicityRanges(String m) {
        // The string form matches toMultiplicityRanges: a blank input gives one empty pair instead
        // of being parsed.
        if ("".equals(m.trim())) {
            String[][] result = {{"", ""}};
            return result;
        }
        return super.toStringMultiplicityRanges(m);
    }

}
