package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.er.EREntityImp;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.Base64Util;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.JomtResources;
import JP.co.obnevio.caddies.jomt.jsystem.JomtSystem;
import JP.co.obnevio.caddies.jomt.jview.DialogUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UStimulus;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USynchState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jomtのユーティリティクラス.
 * 
 */
public class JomtUtilities {

	/**
	 * 選択対象が属性に割り当て可能なモデル要素かを判定する。<br>
	 * 
	 * 割り当て可能とは、以下の条件をすべて満せば、true を返す。<br>
	 * (1) 指定されたモデル要素の名前と既存のモデル要素の名前が一致していること。<br>
	 * (2) 既存のモデル要素が UClass である、もしくは、<br>
	 * Profile に指定された Java のプリミティブ型であること。<br>
	 * (3) 指定されたモデル要素が nameSpace を持っている場合、
	 * モデル要素が所属している Namespace と既存の UClass が所属している Namespace
	 * が一致していること。nameSpace を持っていない場合は Namespace のチェックは行われない。<br>
	 * (4) 既存のモデル要素が Profile を持っている場合、属性のタイプがタイプ候補の Profile を
	 * 継承しているかをチェックする。
	 * 
	 * @param elementName
	 *            名前
	 * @param modelClassName
	 *            モデルクラス名
	 * @param nameSpace
	 *            属性のネームスペース
	 * @param isIncludeSubType
	 *            サブタイプを含む(true, false)
	 * @return 割り当て可能な既存のモデル要素。存在しない場合は null
	 */
	public static Object getExistedType(String elementName, String modelClassName,
			UModelElement nameSpace, boolean isIncludeSubType) {
		// No predicate is applied.
		return getExistedType(elementName, modelClassName, nameSpace, isIncludeSubType,
				null);
	}

	/**
	 * 選択対象が属性に割り当て可能なモデル要素かを判定する。<br>
	 * 
	 * 割り当て可能とは、以下の条件をすべて満せば、true を返す。<br>
	 * (1) 指定されたモデル要素の名前と既存のモデル要素の名前が一致していること。<br>
	 * (2) 既存のモデル要素が UClass である、もしくは、<br>
	 * Profile に指定された Java のプリミティブ型であること。<br>
	 * (3) 指定されたモデル要素が nameSpace を持っている場合、
	 * モデル要素が所属している Namespace と既存の UClass が所属している Namespace
	 * が一致していること。nameSpace を持っていない場合は Namespace のチェックは行われない。<br>
	 * (4) 既存のモデル要素が Profile を持っている場合、属性のタイプがタイプ候補の Profile を
	 * 継承しているかをチェックする。
	 * 
	 * @param elementName
	 *            名前
	 * @param className
	 *            モデルクラス名
	 * @param namespace
	 *            属性のネームスペース
	 * @param isIncludeSubType
	 *            サブタイプを含む(true, false)
	 * @param type
	 *            コンテキスト
	 * @return 割り当て可能な既存のモデル要素。存在しない場合は null、選択がキャンセルされた場合は "cancel"
	 */
	public static Object getExistedType(String elementName, String className,
			UModelElement namespace, boolean isIncludeSubType, UModelElementPredicate type) {
		Object returnElement = null;

		// Null or empty names are never looked up.
		if ((elementName == null) || (elementName.equals(""))) {
			return null;
		}
		List modelExistence = getModels(elementName, className, namespace,
				isIncludeSubType, type);
		if (modelExistence.size() == 0) {
			// 名前が一致するものが存在しない場合変化なし
			return returnElement;
		} else if(modelExistence.size() == 1) {
			// A single match that is an EREntityImp is not returned, so the result stays null.
			if (!(modelExistence.get(0) instanceof EREntityImp)) {
				returnElement = modelExistence.get(0);
			}
		} else if(modelExistence.size() > 1) {

			// With several matches and no dialog allowed, the first entry from getModels wins
			// without asking.
			if (JomtSystem.isBatchMode()
					|| DialogUtil.isDialogSuppressed()) {
				returnElement = modelExistence.get(0);
			} else {
				returnElement = getType(modelExistence, getModelNames(elementName,
						className));
				// The cancel sentinel is the String "cancel", not a model element, so every caller
				// must test for it before casting the result.
				if (returnElement != null && returnElement.equals("cancel")) {
					return returnElement;
				}
			}
		}

		return returnElement;
	}

	/**
	 * 一致するモデルを取得する
	 * 　※ジェネリクス型の比較もします
	 * 
	 * @param qualifiedName 修飾名付きの型名
	 * @param namespace ネームスペース
	 * @return qualifiedTypeObject 
	 */
	public static Object getQualifiedExistedType(String qualifiedName, UModelElement namespace){
		// Null or empty names give null without any lookup.
		if ((qualifiedName == null) || (qualifiedName.equals(""))) {
			return null;
		}
		// The lookup uses the unqualified form, which can match same-named types in other
		// namespaces. The full-name comparison below picks the one whose qualified name matches.
		List modelExistence = getModels(toSimpleGenericName(qualifiedName), UClassifier.class.toString(),
				namespace, false);
		for(Object model : modelExistence){
			// Spaces are removed on both sides, so "Map<Key, Val>" and "Map<Key,Val>" compare
			// equal. Each result of getModels is cast to UModelElement.
			String modelFullNaem = getFullName((UModelElement)model).replaceAll(" ", "");
			qualifiedName = qualifiedName.replaceAll(" ", "");
			if(modelFullNaem.equals(qualifiedName)){
				return model;
			}
		}
		return null;
	}
	/**
	 * qualifier付きのジェネリクス型の名前から(A::C<B::C>などの)
	 * 修飾名を取り除く
	 * @param name 修飾名付きの型名
	 * @return 修飾名を取り除いた型名
	 */
	private static String toSimpleGenericName(String name){
		// Strips qualifiers from every segment of a generic type name, keeping brackets and
		// commas. Example: "M::Map<K::Key, V::Val>" splits into "M::Map<K::Key" and " V::Val>",
		// giving "Map<Key,Val>". "A::B<C::D<E::F>>" gives "B<D<F>>". Closing brackets stay on the
		// last segment; stripQualifier keeps them because it cuts at the last "::".
		StringBuffer result = new StringBuffer();
		
		String[] names = name.split(",");//型宣言分解
		for(String typeName : names){
			if(!result.toString().isEmpty()){
				result.append(",");
			}
			while(!typeName.equals("")){
				if(typeName.contains("<")){
					result.append(stripQualifier(typeName.substring(0,typeName.indexOf("<"))));
					result.append("<");
					typeName = typeName.substring(typeName.indexOf("<")+1).trim();
				}else{
					result.append(stripQualifier(typeName));
					typeName = "";
				}
			}
		}
		
		return result.toString();
	}
	
	private static String stripQualifier(String qualifiedName){
		String name = qualifiedName;
		if(qualifiedName.contains("::")){
			name = qualifiedName.substring(qualifiedName.lastIndexOf("::")+2);
		}
		return name.trim();
	}
	
	/**
	 * 選択対象が属性に割り当て可能なモデル要素かを判定する。<br>
	 * 
	 * 割り当て可能とは、以下の条件をすべて満せば、true を返す。<br>
	 * (1) 指定されたモデル要素の名前と既存のモデル要素の名前が一致していること。<br>
	 * (2) 既存のモデル要素が UClass である、もしくは、<br>
	 * Profile に指定された Java のプリミティブ型であること。<br>
	 * (3) 指定されたモデル要素が nameSpace を持っている場合、
	 * モデル要素が所属している Namespace と既存の UClass が所属している Namespace
	 * が一致していること。nameSpace を持っていない場合は Namespace のチェックは行われない。<br>
	 * (4) 既存のモデル要素が Profile を持っている場合、属性のタイプがタイプ候補の Profile を
	 * 継承しているかをチェックする。
	 * 
	 * @param elementName
	 *            名前
	 * @param className
	 *            モデルクラス名
	 * @return 割り当て可能な既存のモデル要素。存在しない場合は null
	 */
	public static Object getExistedType(String elementName, String className) {
		// Searches without a namespace and without subtypes.
		return getExistedType(elementName, className, null, false);
	}

	/**
	 * 複数の候補からユーザにモデルを選択させる.
	 * @param type MEモデルリスト.
	 * @param typename MEタイプのパスリスト.
	 * @return MEモデル. キャンセルされた場合は "cancel"
	 */
	public static Object getType(List type, List typename) {
		Object returnValue = null;
		
		Object[] validTypeNames = typename.toArray();
		int tc = validTypeNames.length;
		// type and typename must be parallel lists of the same length and order. typename must not
		// be empty, because its first entry is the preselected choice. When labels repeat, the
		// loop below always resolves to the first matching index.
		String select = (String)JOptionPane.showInputDialog(
				null,
				localize("select_type.message")
						+ " " + tc + " " + localize("classes_in_this_project.message"),
				"Selection",
				JOptionPane.PLAIN_MESSAGE,
				null, validTypeNames,				// not idx but labels
				validTypeNames[0]);

		if (select != null) {
			for (int i = 0; i < tc; i++) {
				if (select.equals(validTypeNames[i].toString())) {
					returnValue = type.get(i);
					break;
				}
			}
		}else{
			// Closing or cancelling the dialog yields the String "cancel" rather than null, so
			// callers can tell a cancel from "no match".
			returnValue = "cancel"; 
		}
		
		return returnValue;
	}

	private static String localize(String key) {
		String val = JomtResources.getMessageResource().getString(key);
		// A null lookup falls back to the key itself, so the dialog still shows text.
		return (val == null) ? key : val;
	}

	/**
	 * 新規クラスを作成するかどうかを確認する。<br>
	 * 
	 * @param elementName
	 *            クラス名
	 * @return true:新規クラスを作成する、false:新規クラスを作成しない
	 */
	public static boolean doCreateNewClass(String elementName) {
		return doCreateNewClassForType(elementName, "new_class_for_type.message");
	}
    public static boolean doCreateNewModel(String elementName) {
        return doCreateNewClassForType(elementName, "new_class_for_type.message");
    }
	/**
	 * 新規クラスを作成するかどうかを確認する。<br>
	 * 
	 * @param fromName
	 *            クラス名1
	 * @param toName
	 *            クラス名2　※２つの値を入れるためのメッセージ用にのみ使っています
	 * @return true:作成保留クラス、false:作成中止
	 */
	public static boolean doCreateGernalizationBetween(String fromName,String toName){
		boolean returnValue = false;
		int iVal = DialogUtil.showConfirmDialog("app",
				"exited_class_for_default_type.message", new Object[] { fromName, toName });
		// Only button index 0 counts as consent. 1, closing the dialog or any other value gives
		// false.
		switch (iVal) {
		case 0:
			returnValue = true;
			break;
		case 1:
			break;
		}
		return returnValue;
	}
	
	/**
	 * 新規クラスを作成するかどうかを確認する。<br>
	 * 
	 * @param elementName
	 *            クラス名
	 * @param message
	 *            メッセージ
	 * @return true:新規クラスを作成する、false:新規クラスを作成しない
	 */
	public static boolean doCreateNewClassForType(String elementName,
			String message) {
		// With dialogs suppressed the answer is always yes, so new classes get created without
		// asking.
		if (DialogUtil.isDialogSuppressed()) {
			return true;
		}
		
		boolean returnValue = false;

		int iVal = DialogUtil.showConfirmDialog("app", message, new Object[] { elementName });
		switch (iVal) {
		case 0:
			returnValue = true;
			break;
		case 1:
			break;
		}

		return returnValue;
	}

	public static List iteratorToList(Iterator iterator) {
		// Drains the iterator; it is exhausted afterwards.
		List list = new ArrayList();
		while (iterator.hasNext()) {
			list.add(iterator.next());
		}
		return list;
	}

	/**
	 * With isModel true, only UElements are compared, using equivalent(), and presentations never
	 * match. With isModel false, UElements match by ID and presentations by getId(); a UElement
	 * never matches a presentation. A null list gives false.
	 */
	public static boolean contains(List list, Object object, boolean isModel) {
		if (list == null) {
			return false;
		}

		for (Object entity : list) {
			if (isModel) {
				if (entity instanceof UElement && object instanceof UElement) {
					if (((UElement) entity).equivalent(((UElement) object))) {
						return true;
					}
				}
			} else {
				if (entity instanceof UElement && object instanceof UElement) {
					if (((UElement) entity).equivalentByID(((UElement) object))) {
						return true;
					}
				} else if (entity instanceof IUPresentation
						&& object instanceof IUPresentation) {
					if (((IUPresentation) entity).getId().equals(
							((IUPresentation) object).getId())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean equivalent(Object obj1, Object obj2, boolean isModel) {
		// Identity is checked first, so two nulls, or the same object, are equal in either mode.
		if (obj1 == obj2) {
			return true;
		}
		if (isModel) {
			if (obj1 instanceof UElement && obj2 instanceof UElement) {
				if (((UElement) obj1).equivalent((UElement) obj2)) {
					return true;
				}
			}
		} else {
			if (obj1 instanceof UElement && obj2 instanceof UElement) {
				if (((UElement) obj1).equivalentByID((UElement) obj2)) {
					return true;
				}
			} else if (obj1 instanceof IUPresentation
					&& obj2 instanceof IUPresentation) {
				if (((IUPresentation) obj1).getId().equals(
						((IUPresentation) obj2).getId())) {
					return true;
				}
			}
		}
		return false;
	}

	public static List getAllMsgs(USequenceDiagram seq) {
		List msgs = new ArrayList();
		List entities = seq.getPresentations();
		// Keeps only message presentations, in the diagram's order.
		for (Object entity : entities) {
			if (entity instanceof IMessagePresentation) {
				msgs.add(entity);
			}
		}
		return msgs;
	}

	public static boolean isEqualAttribute(Object obj1, Object obj2) {
		if (obj1 == null && obj2 == null) {
			return true;
		}
		if (obj1 == null || obj2 == null) {
			return false;
		}
		return obj1.equals(obj2);
	}

	public static List getUniqueContentList(List list) {
		// Keeps the first occurrence of each equal element, in the original order. The contains
		// check makes this quadratic in the list size.
		List res = new ArrayList();
		for (int k = 0; k < list.size(); k++) {
			Object obj = list.get(k);
			if (!res.contains(obj)) {
				res.add(obj);
			}
		}
		return res;
	}

	public static boolean specialMultiplicityEquals(UMultiplicity mult1, UMultiplicity mult2){
		// A null multiplicity counts as equal to an unknown one. Two nulls are equal via
		// isEqualAttribute.
		if (mult1 == null) {
			if (mult2 != null && mult2.isUnknown()) {
				return true;
			}
		} else if (mult2 == null) {
			if (mult1.isUnknown()) {
				return true;
			}
		}
		return isEqualAttribute(mult1, mult2);
	}

	public static int getColumnIndex(JTable table, String columnName) {
		// Returns the view index of the first column with that name, or -1.
		for (int i = 0; i < table.getColumnCount(); i++) {
			if (table.getColumnName(i).equals(columnName)) {
				return i;
			}
		}
		return -1;
	}

	public static int getColumnLastIndex(JTable table, String columnName) {
		// Scans from the right, so with duplicate names this gives the last view index; -1 when
		// absent.
		for (int i = table.getColumnCount() - 1; i > -1; i--) {
			if (table.getColumnName(i).equals(columnName)) {
				return i;
			}
		}
		return -1;
	}

	public static void clearUid(Object clipData) {
		// Only model elements and presentations have their uid cleared; other objects are left
		// unchanged.
		if (clipData instanceof UElement) {
			((UElement) clipData).setUid(null);
		} else if (clipData instanceof IUPresentation) {
			((IUPresentation) clipData).setUid(null);
		}
	}

	
	
	public static DataFlavor dataFlavor;

	public static final String chooseTypeLabel;
	static {
		// Read once, when the class is initialized.
		chooseTypeLabel = JomtResources.getAppResource().getString(
			"projectview.choose.type.label");
	}

	private static final Logger logger = LoggerFactory.getLogger(JomtUtilities.class);

	public static boolean isPresentationRequired(UModelElement model){
		// The checks run in order and the first matching instanceof decides. A more specific type
		// must therefore be tested before a broader one it also implements. Null and unlisted
		// types give false.
		if(model instanceof UAction){
			return false;
		}
		if(model instanceof UAssociationEnd){
			return false;
		}
		if(model instanceof UAttributeLink){
			return false;
		}
		if(model instanceof UComment){
			return true;
		}
		if(model instanceof UConstraint){
			return false;
		}
		if(model instanceof UDiagram){
			return false;
		}
		if(model instanceof UEvent){
			return false;
		}
		if(model instanceof UExtensionPoint){
			return false;
		}
		if(model instanceof UBehavioralFeature){
			return false;
		}
		if(model instanceof UStructuralFeature){
			return false;
		}
		if(model instanceof UClassifier){
			if(model instanceof UClassifierRole){
				return true;
			}
			if(model instanceof USignal){
				return true;
			}
			return false;
		}
		if(model instanceof UCollaboration){
			return false;
		}
		if(model instanceof UPackage){
			return false;
		}
		if(model instanceof UNamespace){
			return false;
		}
		if(model instanceof UFeature){
			return false;
		}
		if(model instanceof UStereotype){
			return false;
		}
		if(model instanceof UGuard){
			return false;
		}
		if(model instanceof UInstance){
			if(model instanceof UComponentInstance){
				return true;
			}
			if(model instanceof UNodeInstance){
				return true;
			}
			if(model instanceof UObject){
				return true;
			}
			if(model instanceof UUseCaseInstance){
				return true;
			}
			return false;
		}
		if(model instanceof UInteraction){
			return false;
		}
		if(model instanceof ULink){
			return true;
		}
		if(model instanceof ULinkEnd){
			return false;
		}
		if(model instanceof UMessage){
			return true;
		}
		if(model instanceof UParameter){
			return false;
		}
		if(model instanceof UPartition){
			return true;
		}
		if(model instanceof URelationship){
			if(model instanceof UAssociation){
				if(model instanceof UAssociationRole){
					// An association role that is also a UConnector needs no presentation. Other
					// association roles do; plain associations and other relationships do not.
					if(model instanceof UConnector){
						return false;
					}
					return true;
				}
				return false;
			}
			return false;
		}
		if(model instanceof UStateMachine){
			return false;
		}
		if(model instanceof UStateVertex){
			if(model instanceof UPseudostate){
				
				return true;
			}
			if(model instanceof UState){
				if(model instanceof UCompositeState){
					if(model instanceof USubmachineState){
						
						return true;
					}
					return false;
				}
				if(model instanceof UFinalState){
					
					return true;
				}
				if(model instanceof USimpleState){
					
					return true;
				}
				return false;
			}
			if(model instanceof UStubState){
				
				return true;
			}
			if(model instanceof USynchState){
				
				return true;
			}
			// Any other state vertex that is not a UState needs a presentation. A UState that
			// matches none of the inner checks does not.
			return true;
		}
		if(model instanceof UStimulus){
			
			return true;
		}
		if(model instanceof UTransition){
			
			return false;
		}
		
		return false;
	}
	public static boolean isDiagramRequired(UModelElement model){
		// Only collaborations and state machines need a diagram.
		if(model instanceof UCollaboration){
			return true;
		}
		if(model instanceof UStateMachine){
			return true;
		}
		return false;
	}
	public static boolean isModelRequired(UPresentation ui){
		// The listed presentation kinds exist without a model element. Any other value, including
		// null, gives true.
		if(ui instanceof ICompositeJomtPresentation){
			return false;
		}
		if(ui instanceof INoteAnchorPresentation){
			return false;
		}
		if(ui instanceof IQualifierBoxPresentation){
			return false;
		}
		if(ui instanceof ITextPresentation){
			return false;
		}
		if(ui instanceof ILinePresentation){
			return false;
		}
		if(ui instanceof IActivationPresentation){
			return false;
		}
		if(ui instanceof IRectPresentation){
			return false;
		}
		if(ui instanceof ICellPresentation){
			return false;
		}
		if( ui instanceof IMMEdgePresentation
		 || ui instanceof IMMLinkPresentation ){
			return false;
		}
		if(ui instanceof IContainmentPresentation){
			return false;
		}
		return true;
	}
    public static String getImageData(ImageIcon icon) {
		if (icon == null) {
			return "";
		}
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            // Closing the ObjectOutputStream flushes its buffered bytes; without it toByteArray
            // could return an incomplete stream.
            ObjectOutputStream out = new ObjectOutputStream(bout);
            out.writeObject(icon);
            out.close();
        } catch (IOException e) {
            return "";
        } finally {
        	try {
        		bout.close();
        	} catch (IOException e) {
        		logger.error("error has occurred.", e);
        		return "";
        	}
        }
        
        // The icon is Java-serialized and then Base64-encoded. A null icon or a write failure
        // yields the empty string instead.
        return Base64Util.encode(bout.toByteArray());
    }

    public static void ensureDefaultUMLProfile(JomtEntityStore store){
    	// Notifications are off while the transaction runs and are turned back on afterwards. This
    	// also happens after a BadTransactionException, which is only logged.
    	store.setNotificationEnabled(false);
    	try {
			store.beginTransaction();
			// UMLのProfileを準備
			JomtSystem.profileManager.
					ensureDefaultUMLProfile(store);
			// アイコンにObserverを追加
			addObsever(store);
			store.commitTransaction();
		} catch (BadTransactionException e) {
			logger.error("error has occurred", e);
		}
		store.setNotificationEnabled(true);
	}

	public static void ensureDefaultMMUserIcon(JomtEntityStore store) {
    	// Same pattern as ensureDefaultUMLProfile: notifications stay off during the transaction
    	// and come back on even after a logged BadTransactionException.
    	store.setNotificationEnabled(false);
    	try {
			store.beginTransaction();
			MMUserIconManager.instance().
			initializeMMUserIconInfo(store);
			store.commitTransaction();
		} catch (BadTransactionException e) {
			logger.error("error has occurred", e);
		}
		store.setNotificationEnabled(true);
	}
	
	public static void addObsever(EntityStore entityStore){

		Iterator entities = entityStore.entityIterator();
		while(entities.hasNext()){
			Object entity = entities.next();
			if(entity instanceof IJomtPresentation){
				IJomtPresentation ijp = (IJomtPresentation)entity;
				StereotypeDefinition sd = 
				  UMLProfileManager.
				    instance().
					  getStereotypeDefinition(ijp.getIconID());
				// Presentations whose icon ID has no stereotype definition are skipped.
				if(sd != null){
					sd.addObserver(ijp);
				}
			}
		}
	}
}
