package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.TaggedValueUtil;
import JP.co.obnevio.caddies.jomt.jsystem.JomtResources;
import JP.co.obnevio.caddies.jomt.jsystem.controller.ConnectionManager;
import JP.co.obnevio.caddies.jomt.jsystem.controller.ProjectAccessor;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewBase;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditor;
import JP.co.obnevio.caddies.jomt.jviewElement.AbstractLabelView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObjectFlowState;
import JP.co.obnevio.caddies.uml.util.TypeExpression;
import java.awt.datatransfer.DataFlavor;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Jomt 全体で使用するユーティリティ。
 */
public class JomtUtilities {

	public static DataFlavor dataFlavor;

	/**
	 * Resolved once when the class loads, so later resource changes are not picked up.
	 */
	public static final String CHOOSE_TYPE_LABEL = JomtResources.getInstance().getString("projectview.choose.type.label");

	/** 名前に使えない文字 */
	private static final Pattern INVALID_CHARS_PATTERN = Pattern.compile("[\\\"\\*\\\\\\>\\<\\?\\/\\:\\|\\r\\n\\t]");
	
	/**
	 * ラベルに表示する選択文字列を設定する。
	 *
	 * @param label 設定対象
	 * @param obj 文字列を取得する対象
	 */
	public static void setSelectedString(AbstractLabelView label, Object obj) {

		if (!(obj instanceof ModelElementUserObject)) {
			return;
		}
		ModelElementUserObject meuo = (ModelElementUserObject) obj;
		
		UElement uElem = meuo.getElement();
			// Tagged values are handled and returned before the cast below, so later branches only
			// ever see model elements. A missing value shows as an empty string.
			if(uElem instanceof UTaggedValue) {
				String stereotype = "";
				UUninterpreted value = ((UTaggedValue)uElem).getValue();
				if(value != null){
					stereotype = value.getBody();
				}
				label.setStereotype(stereotype);
				return;
			}
			
		UModelElement modelElem = (UModelElement)meuo.getElement();
			
		// Feature labels are checked before any element-type branch, so an attribute or operation
		// on a feature node always gets its full signature. ER attributes keep their plain text
		// instead.
		if(isFeatureNode(label)) {
			String str = obj.toString();
			if(modelElem instanceof UAttribute) {
				UAttribute attribute = (UAttribute)modelElem;
				if(modelElem instanceof ERAttribute){
					str = obj.toString();
				}
				else {
					str = ClassifierPresentationUtil.getFullSignatureAttrString(
							ClassifierPresentationUtil.getAttributeInfo(attribute),true);
				}
			} else if(modelElem instanceof UOperation) {
				str = 
					ClassifierPresentationUtil.getFullSignatureMethodStr(
							ClassifierPresentationUtil.getOperationInfo(
									(UOperation)modelElem),true);
			}
	
			label.setStereotype(str);
		}
		else if (modelElem instanceof UObject) {
			UObject object = (UObject) modelElem;
			String name = object.getNameString() + " : ";
			List classifiers = object.getAllClassifiers();
			if (classifiers != null && !classifiers.isEmpty()) {
				UClassifier classifier = (UClassifier) classifiers.get(0);
				name += classifier.getNameString();
			}
			label.setStereotype(name);
		}
		else if (modelElem instanceof UClassifierRole) {
			UClassifierRole classifier = (UClassifierRole) modelElem;
			String name = classifier.getNameString();
			UClassifier base = classifier.getBase();
			if (base != null) {
				name = name + " : ";
				name = name + base.getNameString();
			}
			label.setStereotype(name);
		}
		else if(modelElem instanceof UClassifierTemplateParameter){
			label.setStereotype(((UClassifierTemplateParameter)modelElem).getOwnedParameteredElement().getNameString());
		}
		else if(modelElem instanceof UObjectFlowState){
			UObjectFlowState objectFlowState = (UObjectFlowState)modelElem;

			// Data stores and external entities show only the base type name, never the object
			// name. These checks come before the presentation-kind checks, so they take
			// precedence.
			if (TaggedValueUtil.isDataStoreObjectFlowState(objectFlowState)) {
				String name = "";
				UClassifierInState classifier = (UClassifierInState) objectFlowState.getType();
				if (classifier != null) {
					UClassifier base = classifier.getType();
					if (base != null) {
						name += base.getNameString();
					}
				}
				label.setStereotype(name);
			}
			else if (TaggedValueUtil.isExternalEntityObjectFlowState(objectFlowState)) {
				String name = "";
				UClassifierInState classifier = (UClassifierInState) objectFlowState.getType();
				if (classifier != null) {
					UClassifier base = classifier.getType();
					if (base != null) {
						name += base.getNameString();
					}
				}
				label.setStereotype(name);
			}
			else if (isObjectNodeOrdering(meuo.getPresentation())) {
				UTaggedValue value = TaggedValueUtil.getObjectNodeOrdering(objectFlowState);
				if (value != null) {
					label.setStereotype(value.getValue().getBody());
				} else {
					label.setStereotype("");
				}
			}
			else if (isObjectNodeUpperBound(meuo.getPresentation())) {
				UTaggedValue value = TaggedValueUtil.getObjectNodeUpperBound(objectFlowState);
				if (value != null) {
					label.setStereotype(value.getValue().getBody());
				} else {
					label.setStereotype("");
				}
			}
			else if (isObjectNodeControl(meuo.getPresentation())) {
				if (SimpleObjectFlowState.getControlValue(TaggedValueUtil.getObjectNodeControl(objectFlowState))) {
					label.setStereotype("control");
				} else {
					label.setStereotype("");
				}
			}
			else if (isObjectNodeEffect(meuo.getPresentation())) {
				UTaggedValue value = TaggedValueUtil.getObjectNodeEffect(objectFlowState);
				if (value != null) {
					label.setStereotype(value.getValue().getBody());
				} else {
					label.setStereotype("");
				}
			}
			else if (isObjectNodeStream(meuo.getPresentation())) {
				UTaggedValue value = TaggedValueUtil.getObjectNodeStream(objectFlowState);
				if (value != null) {
					label.setStereotype(value.getValue().getBody());
				} else {
					label.setStereotype("");
				}
			}
			else {
				// Default form is "name : type". The type part is empty when the state has no
				// classifier-in-state or base type.
				String name = objectFlowState.getNameString() + " : ";
				UClassifierInState classifier = (UClassifierInState) objectFlowState.getType();
				if (classifier != null) {
					UClassifier base = classifier.getType();
					if (base != null) {
						name += base.getNameString();
					}
				}
				label.setStereotype(name);
			}
		}
		else if(modelElem instanceof UComponentInstance){
			UInstance instance = (UInstance)modelElem;
			String stereotype = instance.getNameString() + " : ";
			List classifiers = instance.getAllClassifiers();
			if(classifiers != null && !classifiers.isEmpty()){
				UClassifier classifier = (UClassifier)classifiers.get(0);
				stereotype += classifier.getNameString();
			}
			label.setStereotype(stereotype);
		}
		else if(modelElem instanceof UNodeInstance){
			UInstance instance = (UInstance)modelElem;
			String stereotype = instance.getNameString() + " : ";
			List classifiers = instance.getAllClassifiers();
			if(classifiers != null && !classifiers.isEmpty()){
				UClassifier classifier = (UClassifier)classifiers.get(0);
				stereotype += classifier.getNameString();
			}
			label.setStereotype(stereotype);
		}
		else if (modelElem instanceof UAssociationEnd && meuo.getObject() != null && meuo.getObject().equals("Multiplicity")) {
			UAssociationEnd ae = (UAssociationEnd) modelElem;
			List list = ae.getMultiplicity().getMultiplicityRanges();
			// The list is copied into an array in list order for the range formatter.
			UMultiplicityRange[] ranges = new UMultiplicityRange[list.size()];
			list.toArray(ranges);
			label.setStereotype(UMultiplicityRange.toRangeString(ranges));
		}
		else if(modelElem instanceof UAssociationEnd && meuo.getPresentation() instanceof IPartPresentation){
			
			label.setStereotype(((IPartPresentation)meuo.getPresentation()).getSelectedString());
		}
		else if(modelElem instanceof UAttributeLink){
			label.setStereotype(((UAttributeLink)modelElem).getValue().getNameString());
		}
		else if(isRequirementID(meuo)){
			label.setStereotype(TaggedValueUtil.getRequirementID(meuo.getPresentation().getModel()));
		}
		else if(isRequirementText(meuo)){
			label.setStereotype(TaggedValueUtil.getRequirementText(meuo.getPresentation().getModel()));
		}
		else if(isDFDID(meuo)){
			label.setStereotype(TaggedValueUtil.getDFDID(meuo.getPresentation().getModel()));
		}
		else if(isDFDOperator(meuo)){
			label.setStereotype(TaggedValueUtil.getDFDOperator(meuo.getPresentation().getModel()));
		}
		else {
			// Any element not matched above shows its user object's own text.
			label.setStereotype(obj.toString());
		}
	} 

	/**
	 * ObjectノードでObject名:クラス名が変更されていないかチェックする。
	 *
	 * @param str Object名:クラス名
	 * @param object Object
	 * @return Objectモデルが変更されている場合<code>true</code>を返す
	 */
	public static boolean isObjectModified(String str, UObject object) {
		String classifierName = "";
		List alc = object.getAllClassifiers();
		if (alc!=null && !alc.isEmpty()) {
			UClassifier classifier = (UClassifier) alc.get(0);
			if (classifier != null) {
				classifierName = classifier.getNameString();
			}
		}
		return isElementModified(str, object, classifierName);		
	}

	/**
	 * モデル要素で名前:クラス名が変更されていないかチェックする。
	 *
	 * @param str 対象の名前:クラス名
	 * @param modelElement モデル要素
	 * @param className 対象のクラス名
	 * @return モデルが変更されている場合<code>true</code>を返す
	 */
	private static boolean isElementModified(String str, UModelElement modelElement, String className) {
		String objectName = str.trim();
		String className2 = "";
		// Splits on the last colon, so a name that itself contains a colon keeps it. For example,
		// "a:b : C" compares name "a:b" with class "C". With no colon, the whole trimmed text is
		// the name and the class part is empty, so a model with any classifier name counts as
		// modified.
		int index = str.lastIndexOf(":");
		if (index != -1) {
			objectName = str.substring(0, index).trim();
			className2 = str.substring(index + 1).trim();
		}
		boolean objectModified = !objectName.equals(modelElement.getNameString());
		boolean classModified = !className2.equals(className);
		// Either part differing is enough to report a change. Both sides are trimmed only on the
		// text side, not on the model names.
		if (objectModified || classModified) return true;
		return false;
	}

	/**
	 * LifeLineでテキスト名が変更されていないかチェックする。
	 *
	 * @param str 対象のテキスト名
	 * @param lifeLine LifeLine
	 * @return LifeLineモデルが変更されている場合<code>true</code>を返す
	 */
	public static boolean isLifeLineModified(String str, UClassifierRole lifeLine) {
		String classifierRoleName = "";
		UClassifier classifer = (UClassifier) lifeLine.getBase();
		if (classifer != null) classifierRoleName = classifer.getNameString();
		return isElementModified(str, lifeLine, classifierRoleName);
	}

	/**
	 *<br>[機能説明]ObjectFlowStateでテキスト名が変更されていないかチェックする。
	 *<br>[引数]対象のテキスト名
	 *<br>[引数]objectFlowState ObjectFlowState
	 *<br>[返値]ObjectFlowStateモデルが変更されている場合<code>true</code>を返す
	 */
	public static boolean isObjectFlowStateModified(String str, UObjectFlowState objectFlowState) {
		String objectFlowStateName = "";
		UClassifierInState cis = (UClassifierInState) objectFlowState.getType();
		if (cis != null) {
			UClassifier classifier = cis.getType();
			if (classifier != null) objectFlowStateName = classifier.getNameString();
		}
		return isElementModified(str, objectFlowState, objectFlowStateName);
	}
	
	/**
	 *<br>[機能説明]ObjectFlowStateでDFD用テキスト名が変更されていないかチェックする。
	 *<br>[引数]対象のテキスト名
	 *<br>[引数]objectFlowState ObjectFlowState
	 *<br>[返値]ObjectFlowStateモデルが変更されている場合<code>true</code>を返す
	 */
	public static boolean isDFDObjectFlowStateModified(String str, UObjectFlowState objectFlowState) {
		String objectFlowStateName = "";
		UClassifierInState cis = (UClassifierInState) objectFlowState.getType();
		if (cis != null) {
			UClassifier classifier = cis.getType();
			if (classifier != null) objectFlowStateName = classifier.getNameString();
		}
		// DFD text is compared against the type name only, with no name part and no trimming.
		if (!str.equals(objectFlowStateName)) {
			return true;
		}
		return false;
	}

	/**
	 *<br>[機能説明]タグ付き値の値でテキスト名が変更されていないかチェックする。
	 *<br>[引数]対象のテキスト名
	 *<br>[引数]taggedValue TaggedValue
	 *<br>[返値]タグ付き値モデルの値が変更されている場合<code>true</code>を返す
	 */
	public static boolean isTaggedValueValueModified(String str, UTaggedValue taggedValue) {
		String taggedValueName = "";
		UUninterpreted uninterpreted = taggedValue.getValue();
		if (uninterpreted != null) {
			taggedValueName = uninterpreted.getBody();
		}
		// A tagged value without a value compares as an empty string, so empty text counts as
		// unchanged.
		if(str.equals(taggedValueName)){
			return false; // not modified
		}
		return true;
	}

	/**
	 * ComponentInstanceでテキスト名が変更されていないかチェックする。
	 *
	 * @param str 対象のテキスト名
	 * @param modelElem ComponentInstance
	 * @return ComponentInstanceモデルが変更されている場合<code>true</code>を返す
	 */
	public static boolean isComponentInstanceModified(String str, UComponentInstance modelElem) {
		return isInstanceModified(str,modelElem);		
	}

	/**
	 * NodeInstanceでテキスト名が変更されていないかチェックする。
	 *
	 * @param str 対象のテキスト名
	 * @param modelElem NodeInstance
	 * @return NodeInstanceモデルが変更されている場合<code>true</code>を返す
	 */
	public static boolean isNodeInstanceModified(String str, UNodeInstance modelElem) {
		return isInstanceModified(str,modelElem);
	}

	/**
	 * Instanceでテキスト名が変更されていないかチェックする。
	 *
	 * @param str 対象のテキスト名
	 * @param modelElem Instance
	 * @return Instanceモデルが変更されている場合<code>true</code>を返す
	 */
	public static boolean isInstanceModified(String str, UInstance modelElem) {
		String classifierName = "";
		List alc = modelElem.getAllClassifiers();
		if(alc!=null && !alc.isEmpty()) {
			UClassifier classifier = (UClassifier) alc.get(0);
			if (classifier != null) {
				classifierName = classifier.getNameString();
			}
		}
		return isElementModified(str, modelElem, classifierName);
		
	}
	
	/**
	 * 角括弧を削除する。
	 * @param str 対象の文字列
	 * @return 角括弧を削除した後の文字列
	 */
	public static String removeMiddleBracket(String str) {
		// At most one bracket is removed at each end, independently. For example, "[[a]]" gives
		// "[a]" and "[a" gives "a".
		String reStr = str.trim();
		if (reStr.startsWith("[")) {
			reStr = reStr.substring(1);
		}
		if (reStr.endsWith("]")) {
			reStr = reStr.substring(0, reStr.length() - 1);
		}
		return reStr.trim();
	}
	
	public static boolean isSubactivityStateModified(String str, UModelElement modelElement) {
		// The caller must pass a subactivity state, or the cast fails.
		USubactivityState state = (USubactivityState) modelElement;
		if(state.getNameString().equals(str)){
			return false; //not modified
		}
		return true;
	}
	
	/**
	 * Modelのツリーをストラクチャービューに表示する
	 * @param modelNode ノードのModel
	 * @param setZoom 図が隠れている場合に表示を広げるなら真
	 */
	public static void showTreeNodeInStructureView(Object modelNode, boolean setZoom) {
		// This view name must match the string tested in showTreeNodeInView.
		showTreeNodeInView("structure view", modelNode, setZoom);
	}
	
	/**
	 * Modelのツリーをヒエラルキービューに表示する
	 * @param modelNode ノードのModel
	 * @param setZoom 図が隠れている場合に表示を広げるなら真
	 */
	public static void showTreeNodeInHierarchyView(Object modelNode, boolean setZoom) {
		// This view name must match the string tested in showTreeNodeInView.
		showTreeNodeInView("hierarchy_view", modelNode, setZoom);
	}
	
	/**
	 * Modelのツリーを指定したビューに表示する
	 * @param viewName 表示ビューの名前
	 * @param modelNode ノードのModel
	 * @param setZoom 図が隠れている場合に表示を広げるなら真
	 */
	static private void showTreeNodeInView(String viewName, Object modelNode, boolean setZoom) {
		DiagramEditor editor = ConnectionManager.getCurrentEditor();
		if(editor != null){
			ClassifierViewBase component = null;
			// An unknown view name selects no view and leaves the component null, but the divider
			// can still be moved below.
			if(viewName.equals("structure view")){
				editor.selectView(editor.getMainView());
				component = editor.getMainComponent();
			} else if(viewName.equals("hierarchy_view")){
				editor.selectView(editor.getHierarchyView());
				component = editor.getHierarchyComponent();
			}
			// The divider is reopened to 32% of the split pane only when the caller asks and the
			// diagram is currently hidden.
			if(isHide() && setZoom) { //その図が隠れている
				ConnectionManager.getMainFrame().getSplitPane().setDividerLocation(0.32);
			}
			if(component != null) {
				component.showNode(modelNode);
			}
		}
	}
	
	/**
	 * 図が隠れているか否かを判定する。
	 * 
	 * @return 隠れている場合には<code>true</code>を返す
	 */
	public static boolean isHide() {
		// A divider under 10 pixels from the edge is treated as hiding the diagram.
		return(ConnectionManager.getMainFrame().getSplitPane().getDividerLocation() < 10.0);
	}

	/**
	 * テンプレートクラス名と束縛型の文字列から匿名の束縛クラスを作成する。
	 * @param name 解析対象
	 * @param selectedClass 選択中のクラス
	 * @return 作成した束縛クラス。作成できない場合は<code>null</code>
	 */
	public static UClassifier createAnonymousBoundClassAsType(String name, UClassifier selectedClass) {
		String[][] parts = splitTemplateName(name);
		if(parts == null){
			return null;
		}

		String templateClassName = parts[0][0].trim();
		String[] boundTypeExpressions = parts[1];
		String[] boundNames = toAnonymousBoundNames(boundTypeExpressions);
		// No usable bound names means no binding can be built, so nothing is created.
		if(boundNames.length == 0){
			return null;
		}
		// The template is looked up by both name and the number of bound expressions, so a
		// template with a different parameter count is not matched.
		UClassifier result = getSelectedTemplateClass(templateClassName, boundTypeExpressions.length);
		if(result == null){
			return null;
		}

		List ownedParameters = result.getOwnedTemplateSignature().getOwnedParameters();
		// When every parameter is already specialized, the raw expression strings are bound
		// directly and the modifier column stays null. Otherwise the signature of the selected
		// class is tried first, then the template's own bindings. Null means none of them worked.
		if(allParametersSpecialized(ownedParameters)){
			Object[][] bindings = new Object[boundTypeExpressions.length][2];
			for(int i = 0; i < boundTypeExpressions.length; ++i){
				bindings[i][0] = boundTypeExpressions[i];
			}
			return createAnonymousBoundClass(result, bindings);
		}

		Object[][] typeExpressions = buildBindingsFromSignature(selectedClass, ownedParameters, boundNames);
		if(typeExpressions != null){
			return createAnonymousBoundClass(result, typeExpressions);
		}

		typeExpressions = buildTemplateBindings(ownedParameters, boundNames);
		if(typeExpressions != null){
			return createAnonymousBoundClass(result, typeExpressions);
		}
		return null;
	}
	
	/**
	 * @return リストの要素をカンマで連結した文字列
	 */
	private static String joinList(List list){
		// Null entries are skipped, and a comma follows every non-null entry not at the last
		// index. For example, {"a", null, "b"} gives "a,b".
		String[] array = (String[])list.toArray(new String[0]);
		String joinedExpression = joinStrings(array);
		return joinedExpression;
	}
	
	private static String joinStrings(String[] array){
		StringBuilder b = new StringBuilder();
		for(int i = 0; i < array.length; ++i){
			if(array[i] == null){
				continue;
			}

			b.append(array[i]);
			if(i != array.length - 1){
				b.append(",");
			}
		}
		return b.toString();
	}
	
	/**
	 * 
	 * @param list 型式の文字列のリスト
	 * @return {TypeExpression, Modifier} の配列
	 */
	private static Object[][] parseTypeExpressions(List list){
		String[] typeExpressions = (String[])list.toArray(new String[0]);
		Object[][] bindings = parseTypeExpressions(typeExpressions);
		return bindings;
	}

	private static Object[][] parseTypeExpressions(String[] names){
		Object[][] bindings = new Object[names.length][2];
		UModel model = ModelQueries.getProjectModel(
							ProjectAccessor.getInstance().doc.getRoot());

		for(int i = 0; i < names.length; ++i){
			// Null, empty or "?" entries leave both slots of the row null, which marks that
			// parameter as unbound.
			if(names[i] == null || names[i].equals("") || names[i].equals("?")){
				bindings[i][0] = null;
				continue;
			}

				// The array dimension is read from the full expression. The modifier returned for
				// the type name is cut off its end, so the lookup uses the bare name and the
				// modifier is kept separately in column 1.
				int arrayDim = TypeExpression.getArrayDimension(names[i]);
				String type = TypeExpression.getTypeName(names[i]);
				String modifier = getTypeModifierString(type);
				type = type.substring(0, type.length()-modifier.length());			

			// A missing classifier is created in the project model. If creation also yields null,
			// the row stays null just like an unbound entry.
			UClassifier classifier = ModelQueries.findClassifierInNamespace(model, type);
			if(classifier == null){
				classifier = createNewClassModel(model, type);
			}

			if(classifier == null){
				continue;
			}else{
				bindings[i][0] = new TypeExpression(classifier, arrayDim);
				bindings[i][1] = modifier;
			}
		}
		return bindings;
	}

}
