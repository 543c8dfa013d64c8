/*
 * Holds one project's entity store, the undo history of its edits and the counters that number the
 * default names of new elements. On construction it sets the undo limit and registers itself on
 * the store for undoable edits and for "modified" and "readonly" changes. Each undo, redo, new
 * edit or cleared history calls update, which compares the manager's state with the cached canUndo
 * and canRedo flags and fires a property change only when a flag flips. The counters are zeroed by
 * resetModelIndex, raised past the numbers in existing names by countModelIndex, and saved and put
 * back by getModelIndex and setModelIndex; extended model types are counted separately in
 * extendedModelIndexMap.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoManager;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 *
 * プロジェクトはJUDEにおける、編集可能かつ保存可能オブジェクトをルールとする。
 *
 */
public class Project
	extends UndoManager
	implements PropertyChangeListener{
	static final private long serialVersionUID = 4071009447796430411L;

	/**
	 * プロジェクトデータ
	 */
	public JomtEntityStore doc;


	///////////////////////////////////////////////////////////////////////////
	//undo機能/////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////
	public static int undoLimit = 100;
	/**
	 * Last values fired for canUndo and canRedo; setCanUndo and setCanRedo compare against them so
	 * that listeners hear only real changes.
	 */
	private boolean canUndo;
	private boolean canRedo;
	/**
	 * Created by the first addPropertyChangeListener and dropped again when the last listener is
	 * removed; while it is null every firePropertyChange returns at once.
	 */
	private PropertyChangeSupport changeSupport;


	///////////////////////////////////////////////////////////////////////////
	//モデル////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	public int associationClassNum = 0;

	//クラス番号
	public int classNum = 0;
	//ブロック番号
	public int blockNum = 0;
	//値型番号
	public int valuesNum = 0;
	//パラメトリックダイアグラム値型番号
	public int parametricDgmValuePropertyNum = 0;
	//フロープロパティ番号
	public int flowPropertyNum = 0;
	//インターフェースブロック番号
	public int interfaceBlockNum = 0;
	//制約ブロック番号
	public int constraintBlockNum = 0;
	//制約プロパティ番号
	public int constraintPropertyNum = 0;
	//制約パラメータ番号
	public int constraintParameterNum = 0;
	//値型プリミティブ番号
	public int valueTypeNum = 0;
	//単位番号
	public int unitNum = 0;
	//単位の定義番号
	public int quantityKindNum = 0;
	//コンポーネント番号
	public int componentNum = 0;
	//コンポーネントインスタンス番号
	public int componentInstanceNum = 0;
	//分類子数
	public int classifierNum = 0;
	//Part
	public int partNum = 0;
	//External Part
	public int externalPartNum = 0;
	//アーティファクト
	public int artifactNum = 0;
	//ノード
	public int nodeNum = 0;
	//ノードインスタンス
	public int nodeInstanceNum = 0;


	//オブジェクト数
	public int objectNum = 0;

	//パッケージ数
	public int packageNum = 0;

	//モデル数
	public int modelNum = 0;

	//サブシステム数
	public int subsystemNum = 0;

	//属性数
	public int attributeNum = 0;

	//フォーマルパラメータ番号
	public int templateParameterNum = 0;

	//操作数
	public int methodNum = 0;

	//インターフェース数
	public int interfaceNum = 0;

	//エンティティ
	public int entityNum = 0;

	//同一性識別関係番号
	public int identifyingRelationshipNum = 0;

	//非同一性識別関係番号
	public int nonIdentifyingRelationshipNum = 0;

	//多対多関係
	public int manyToMayRelationshipNum = 0;

	//汎化＆特定関係番号
	public int subtypeRelationshipNum = 0;

	//バウンダリ
	public int boudaryNum = 0;

	//コントロール
	public int controlNum = 0;

	public int parameterNum = 0;

	//ERモデル
	public int erModelNum = 0;

	//ERドメインモデル
	public int erDomainModelNum = 0;

	//ドメイン
	public int erDomainNum = 0;


	///////////////////////////////////////////////////////////////////////////
	//ダイアグラム//////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////

	//クラスダイアグラム数
	public int classDiagramNum = 0;
	//コンポーネントダイアグラム数
	public int componentDiagramNum = 0;
	//配置ダイアグラム数
	public int deploymentDiagramNum = 0;
	//ユースケースダイアグラム数
	public int useCaseDiagramNum = 0;
	//ステートチャートダイアグラム数
	public int stateChartDiagramNum = 0;
	//ステートマシン数
	public int statemachineNum = 0;
	//アクティビティダイアグラム数
	public int activityDiagramNum = 0;
	//フローチャート数
	public int flowchartNum = 0;
	//アクティビティグラフ数
	public int activityGraphNum = 0;
	//シーケンスダイアグラム数
	public int sequenceDiagramNum = 0;
	//コラボレーションダイアグラム数
	public int collaborationDiagramNum = 0;

	public int mindMapDiagramNum = 0;
	public int traceabilityMapNum = 0;
	public int matrixDiagramNum = 0;
	public int requirementDiagramNum = 0;
	//ユースケース数
	public int useCaseNum = 0;
	//アクター数
	public int actorNum = 0;
	//単純状態数
	public int simpleStateNum = 0;
	//サブマシン数
	public int submachineStateNum = 0;
	//初期状態数
	public int initialStateNum = 0;
	//終了状態数
	public int finalStateNum = 0;
	//エントリーポイント数
	public int entryPointNum = 0;
	//エグジットポイント数
	public int exitPointNum = 0;

	public int terminationNum = 0;
	public int shallowHistoryNum = 0;
	public int deepHistoryNum = 0;
	//フォーク数
	public int forkNum = 0;
	//ジョイン数
	public int joinNum = 0;
	//アクティビティ状態数
	public int actionStateNum = 0;
	//スイムレーン数
	public int swimlaneNum = 0;

	public int dimensionNum = 0;
	//マージ数
	public int mergeNum = 0;
	//意思決定数(分岐)
	public int choiceNum = 0;
	//分岐状態数
	public int decisionNum = 0;
	//オブジェクトフロー状態数
	public int objectFlowStateNum = 0;
	//ActivityParameterNode番号
	public int activityParameterNodeNum = 0;
	//スタブ状態数
	public int stubStateNum = 0;
	//エクステンションポイント数
	public int extensionPointNum = 0;
	//分類子ロール数
	public int classifierRoleNum = 0;

	//メッセージ数
	public int messageNum = 0;


	//マインドマップトピック数
	public int mmTopicNum = 0;

	//サブアクティビティ状態数
	public int subactivityStateNum = 0;


	//コンポジットストラクチャーダイアグラム数
	public int compositestructureDiagramNum = 0;


	//ERダイアグラム数
	public int erDiagramNum = 0;

	//SysML ブロック定義ダイアグラム数
	public int blockDefinitionDiagramNum = 0;

	//SysMLインターナルブロックダイアグラム数
	public  int internalBlockDiagramNum = 0;

	//SysMLパラメトリックダイアグラム数
	public int parametricDiagramNum = 0;

	//スキーマ数
	public int schemaNum = 0;

	//ERエンティティ数
	public int erEntityNum = 0;

	//ERアトリビュート数
	public int erAttributeNum = 0;

	//拡張属性（ドメイン管理,PK設定）数
	public int domainKeyNum = 0;

	public Font projectFont = null;

	// readonlyの保持
	private boolean readOnlyMode = false;

	///////////////////////////////////////////////////////////////////////////
	//ダイアグラム//////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    /** フローダイアグラムNumber DFD*/
    public int dataFlowDiagramNum = 0;

    public int dfdDataStoreNum = 0;
    public int dfdExternalEntityNum = 0;
    public int requireRequirementNum = 0;
    public int requireTestCaseNum = 0;

    public int dfdProcessBoxNum = 0;
    public int dfdAnchorNum = 0;
    public int dfdDataFlowNum = 0;

    public int akNum = 0;

    public int ieNum = 0;

    /**
     * 要求テーブル数
     */
    public int requirementTableNum = 0;

	//==========================================
	// JUDE拡張子
	public static String FILE_EXTENTION = MessageBundles.getJudeProps().getProperty(
			"product.file_extention");

	public static String FILE_EXTENTION_ASTA = MessageBundles.getJudeProps().getProperty(
			"product.file_extention_asta");

	public static String FILE_EXTENTION_JUTH = MessageBundles.getJudeProps().getProperty(
			"product.file_extention_juth");

    /**
     * UnitTest用。
     * JUDEを起動したままで、FILE_EXTENTIONを切り替える。
     */
    public static void resetExtensionForTest() {
        // The static fields are set once when the class loads, so a changed property reaches
        // isSupportedExtension only after this method reads it again.
        FILE_EXTENTION = MessageBundles.getJudeProps().getProperty("product.file_extention");
        FILE_EXTENTION_ASTA = MessageBundles.getJudeProps().getProperty("product.file_extention_asta");
        FILE_EXTENTION_JUTH = MessageBundles.getJudeProps().getProperty("product.file_extention_juth");
    }
    
	/**
	 * 拡張モデルの種類別カウンター
	 * Key - modelType
	 */
	public Map extendedModelIndexMap = new HashMap();

	/**
	 * Starts with a new, empty entity store; initProject then wires this project to it.
	 */
	public Project() {
		doc = new JomtEntityStore();
		initProject();
	}


	/**
	 * Adopts the given store instead; it must not be null, since initProject registers listeners
	 * on it straight away.
	 */
	public Project(JomtEntityStore jes) {
		doc = jes;
		initProject();
	}

	// プロジェクトの作成を行う。内部で呼び出す。
	private void initProject() {
		// The limit comes from the setting when settings are loaded, and 100 is kept otherwise. A
		// setting of 0 or below falls back to the static undoLimit: a setting of 250 gives a limit
		// of 250, and -1 gives undoLimit (100 unless it has been changed).
		int lMaxUndo = 100;

		if(AppState.settings != null){
			lMaxUndo = AppState.settings.getIntWithDefault("others.maximum_undo_times");
		}

		if(lMaxUndo > 0){
			super.setLimit(lMaxUndo);
		}else{
			super.setLimit(Project.undoLimit);
		}

		// プロジェクトのマネジャーの登録を行う。
		doc.addUndoableEditListener(this); //モデルの変更の受け
		doc.addPropertyChangeListener("modified", this); //モデルの変更の受け
		doc.addPropertyChangeListener("readonly", this); //モデルの読み取り専用フラグのチェック

		// Both flags start false because no edits are recorded yet, so the first edit makes update
		// fire a change to true.
		this.canUndo = false;
		this.canRedo = false;

		readOnlyMode = false;
	}


	/**
	 * Only the name is lowercased; each configured extension is matched as it is stored. A name
	 * matches when its lowercased form ends with any of the three. A null name throws
	 * NullPointerException.
	 */
	public static boolean isSupportedExtension(String fileName){

		String lmyFileName = fileName.toLowerCase();

		if(   (lmyFileName.endsWith(FILE_EXTENTION))
			||(lmyFileName.endsWith(FILE_EXTENTION_ASTA))
			||(lmyFileName.endsWith(FILE_EXTENTION_JUTH))
		){

			return true;
		}
		return false;
	}

	/**
	 * Only the file's name is tested, not its path, and the file does not have to exist.
	 */
	public static boolean isSupportedExtension(File file){
		return isSupportedExtension(file.getName());
	}

	/**
	 * Zeroes the naming counters listed here and forgets every extended model counter, so new
	 * elements of those kinds are numbered from the start again.
	 */
	public void resetModelIndex(){
		associationClassNum = 0;
		classNum = 0;
		componentNum = 0;
		componentInstanceNum = 0;
		classifierNum = 0;
		partNum = 0;
		artifactNum = 0;
		nodeNum = 0;
		nodeInstanceNum = 0;
		objectNum = 0;
		packageNum = 0;
		modelNum = 0;
		subsystemNum = 0;
		attributeNum = 0;
		templateParameterNum = 0;
		methodNum = 0;
		interfaceNum = 0;
		entityNum = 0;
		boudaryNum = 0;
		controlNum = 0;
		parameterNum = 0;
		classDiagramNum = 0;
		componentDiagramNum = 0;
		deploymentDiagramNum = 0;
		useCaseDiagramNum = 0;
		stateChartDiagramNum = 0;
		statemachineNum = 0;
		activityGraphNum = 0;
		activityDiagramNum = 0;
		sequenceDiagramNum = 0;
		collaborationDiagramNum = 0;
		requirementDiagramNum = 0;
		blockDefinitionDiagramNum = 0;
		internalBlockDiagramNum = 0;
		parametricDiagramNum = 0;
		useCaseNum = 0;
		actorNum = 0;
		simpleStateNum = 0;
		submachineStateNum = 0;
		subactivityStateNum = 0;
		initialStateNum = 0;
		finalStateNum = 0;
		entryPointNum = 0;
		exitPointNum = 0;
		terminationNum = 0;
		shallowHistoryNum = 0;
		deepHistoryNum = 0;
		forkNum = 0;
		joinNum = 0;
		actionStateNum = 0;
		swimlaneNum = 0;
		mergeNum = 0;
		choiceNum = 0;
		decisionNum = 0;
		objectFlowStateNum = 0;
		activityParameterNodeNum = 0;
		stubStateNum = 0;
		extensionPointNum = 0;
		classifierRoleNum = 0;
		messageNum = 0;

		compositestructureDiagramNum = 0;

		schemaNum = 0;
		erEntityNum = 0;
		erAttributeNum = 0;
        subtypeRelationshipNum =0;
        dataFlowDiagramNum = 0;
        dfdDataStoreNum = 0;
        dfdExternalEntityNum = 0;
        dfdProcessBoxNum = 0;
        requireRequirementNum = 0;
        requireTestCaseNum = 0;
        dfdAnchorNum = 0;
        dfdDataFlowNum = 0;
        akNum = 0;
        ieNum = 0;
		extendedModelIndexMap.clear();
	}


	/**
	 * Sets each naming counter past the highest number that follows its label in the project's
	 * names ("Class1" gives classNum 2), so that a reopened project names no new element as one it
	 * holds.
	 */
	public void countModelIndex() {
		// The names are gathered once so that each label scan below walks the same list. Entities
		// that are not model elements, or that have no name, are left out.
		List<String> names = new ArrayList<String>();
		for (Iterator it = doc.getEntityIterator(); it.hasNext();) {
			Object each = it.next();
			if (each instanceof UModelElement && ((UModelElement) each).getNameString() != null) {
				names.add(((UModelElement) each).getNameString());
			}
		}
		// Each counter is passed in with its current value, so a scan can only raise it and never
		// lowers it.
		classNum = nextModelIndex(names, "uml.class.label", classNum);
		packageNum = nextModelIndex(names, "uml.package.label", packageNum);
		classifierNum = nextModelIndex(names, "uml.classifier.label", classifierNum);
		interfaceNum = nextModelIndex(names, "uml.interface.label", interfaceNum);
		entityNum = nextModelIndex(names, "uml.entity.label", entityNum);
		boudaryNum = nextModelIndex(names, "uml.boundary.label", boudaryNum);
		controlNum = nextModelIndex(names, "uml.control.label", controlNum);
		actorNum = nextModelIndex(names, "uml.actor.label", actorNum);
		useCaseNum = nextModelIndex(names, "uml.usecase.label", useCaseNum);
		componentNum = nextModelIndex(names, "uml.component.label", componentNum);
		nodeNum = nextModelIndex(names, "uml.node.label", nodeNum);
		artifactNum = nextModelIndex(names, "uml.artifact.label", artifactNum);
		componentInstanceNum = nextModelIndex(names, "uml.component.instance.label", componentInstanceNum);
		nodeInstanceNum = nextModelIndex(names, "uml.node.instance.label", nodeInstanceNum);
		objectNum = nextModelIndex(names, "uml.instance.specification.label", objectNum);
		partNum = nextModelIndex(names, "uml.part.label", partNum);
		externalPartNum = nextModelIndex(names, "uml.externalpart.label", externalPartNum);
		classifierRoleNum = nextModelIndex(names, "uml.classifier_role.label", classifierRoleNum);
		attributeNum = nextModelIndex(names, "uml.attribute.label", attributeNum);
		methodNum = nextModelIndex(names, "uml.operation.label", methodNum);
		templateParameterNum = nextModelIndex(names, "uml.template_parameter.label", templateParameterNum);
		simpleStateNum = nextModelIndex(names, "uml.state.label", simpleStateNum);
		actionStateNum = nextModelIndex(names, "uml.action.label", actionStateNum);
		objectFlowStateNum = nextModelIndex(names, "uml.object_flow_state.label", objectFlowStateNum);
		swimlaneNum = nextModelIndex(names, "uml.partition.label", swimlaneNum);
		dimensionNum = nextModelIndex(names, "uml.dimension.label", dimensionNum);
		erDomainNum = nextModelIndex(names, "uml.domain.label", erDomainNum);
		erEntityNum = nextModelIndex(names, "er.entity.label", erEntityNum);
		erAttributeNum = nextModelIndex(names, "er.er_attribute.label", erAttributeNum);
		dfdExternalEntityNum = nextModelIndex(names, "dfd.externalEntity.label", dfdExternalEntityNum);
		dfdDataStoreNum = nextModelIndex(names, "dfd.datastore.label", dfdDataStoreNum);
		dfdProcessBoxNum = nextModelIndex(names, "dfd.processBox.label", dfdProcessBoxNum);
		requireRequirementNum = nextModelIndex(names, "require.requirement.label", requireRequirementNum);
		requireTestCaseNum = nextModelIndex(names, "require.testcase.label", requireTestCaseNum);
		classDiagramNum = nextModelIndex(names, "uml.class_diagram.label", classDiagramNum);
		useCaseDiagramNum = nextModelIndex(names, "uml.usecase_diagram.label", useCaseDiagramNum);
		componentDiagramNum = nextModelIndex(names, "uml.component_diagram.label", componentDiagramNum);
		deploymentDiagramNum = nextModelIndex(names, "uml.deployment_diagram.label", deploymentDiagramNum);
		compositestructureDiagramNum = nextModelIndex(names, "uml.compositestructure_diagram.label", compositestructureDiagramNum);
		requirementDiagramNum = nextModelIndex(names, "uml.requirement_diagram.label", requirementDiagramNum);
		stateChartDiagramNum = nextModelIndex(names, "uml.statechart_diagram.label", stateChartDiagramNum);
		flowchartNum = nextModelIndex(names, "uml.flowchart_diagram.label", flowchartNum);
		dataFlowDiagramNum = nextModelIndex(names, "uml.data_flow_diagram.label", dataFlowDiagramNum);
		activityDiagramNum = nextModelIndex(names, "uml.activity_diagram.label", activityDiagramNum);
		sequenceDiagramNum = nextModelIndex(names, "uml.sequence_diagram.label", sequenceDiagramNum);
		collaborationDiagramNum = nextModelIndex(names, "uml.collaboration_diagram.label", collaborationDiagramNum);
		erDiagramNum = nextModelIndex(names, "uml.er_diagram.label", erDiagramNum);
		matrixDiagramNum = nextModelIndex(names, "uml.crud_diagram.label", matrixDiagramNum);
		requirementTableNum = nextModelIndex(names, "uml.requirement_table.label", requirementTableNum);
		traceabilityMapNum = nextModelIndex(names, "uml.traceability_map.label", traceabilityMapNum);
		mindMapDiagramNum = nextModelIndex(names, "uml.mindmap_diagram.label", mindMapDiagramNum);
		blockDefinitionDiagramNum = nextModelIndex(names, "sysml.blockdefinition_diagram.label", blockDefinitionDiagramNum);
		internalBlockDiagramNum = nextModelIndex(names, "sysml.internalblock_diagram.label", internalBlockDiagramNum);
		parametricDiagramNum = nextModelIndex(names, "sysml.parametric_diagram.label", parametricDiagramNum);
		blockNum = nextModelIndex(names, "sysml.block.label", blockNum);
		interfaceBlockNum = nextModelIndex(names, "sysml.interfaceblock.label", interfaceBlockNum);
		constraintBlockNum = nextModelIndex(names, "sysml.constraintblock.label", constraintBlockNum);
		valueTypeNum = nextModelIndex(names, "sysml.valuetype.label", valueTypeNum);
		unitNum = nextModelIndex(names, "sysml.unit.label", unitNum);
		quantityKindNum = nextModelIndex(names, "sysml.quantitykind.label", quantityKindNum);
		constraintPropertyNum = nextModelIndex(names, "sysml.constraint_property.label", constraintPropertyNum);
		flowPropertyNum = nextModelIndex(names, "sysml.flowproperty.label", flowPropertyNum);
		valuesNum = nextModelIndex(names, "sysml.values.label", valuesNum);
		constraintParameterNum = nextModelIndex(names, "sysml.constraint_parameters.label", constraintParameterNum);
	}

	/**
	 * The naming counters (the int fields) as they are now, for a creation that is rolled back to
	 * put back with setModelIndex, so that it uses up no number.
	 */
	public Map<Field, Object> getModelIndex() throws IllegalAccessException {
		// Only public instance int fields visible through Project.class are taken, which leaves
		// out the static undoLimit. Their values are stored as boxed Integers, keyed by their
		// Field.
		Map<Field, Object> counters = new HashMap<Field, Object>();
		for (Field field : Project.class.getFields()) {
			if (field.getType() == int.class && !Modifier.isStatic(field.getModifiers())) {
				counters.put(field, field.get(this));
			}
		}
		return counters;
	}

	public void setModelIndex(Map<Field, Object> counters) throws IllegalAccessException {
		for (Map.Entry<Field, Object> each : counters.entrySet()) {
			// Each Field is set back on this project. A map from getModelIndex restores every
			// counter it captured, and any counter missing from the map keeps its current value.
			each.getKey().set(this, each.getValue());
		}
	}

	/**
	 * Returns one more than the largest number that follows the label in any name, or the given
	 * index if that is larger. For example, with label L, the names L3, L12 and Lx and a current
	 * index of 5 give max(5, 4, 13) = 13, and Lx is skipped.
	 */
	private static int nextModelIndex(List<String> names, String key, int index) {
		String label = MessageBundles.getMessage(key);
		for (String name : names) {
			// An empty or missing label matches nothing. The rest of the name must be one to nine
			// digits, so parseInt cannot overflow (999999999 is the most it can see).
			if (label != null && !label.equals("") && name.startsWith(label)
					&& name.substring(label.length()).matches("[0-9]{1,9}")) {
				index = Math.max(index, Integer.parseInt(name.substring(label.length())) + 1);
			}
		}
		return index;
	}


	/**
	 *
	 * @param modelType modelName
	 * @return 拡張モデルの種類別の番号。未登録の場合は0
	 */
	public int getModelIndexNum(String modelType) {
		// The stored value is read through toString and then parsed, so a stored Integer or a
		// numeric String both work; a type that was never counted gives 0.
		if (extendedModelIndexMap.containsKey(modelType)) {
			return Integer.parseInt(extendedModelIndexMap.get(modelType).toString());
		} else {
			return 0;
		}
	}


	/**
	 * A new type starts at 1; otherwise the stored value is parsed and replaced by that value plus
	 * one, as an Integer. A type increased twice therefore reads 2 from getModelIndexNum.
	 */
	public void increaseModelIndexNum(String modelType) {
		if (extendedModelIndexMap.containsKey(modelType)) {
			String stValue = extendedModelIndexMap.get(modelType).toString();
			extendedModelIndexMap.remove(modelType);
			extendedModelIndexMap.put(modelType, Integer.parseInt(stValue)+1);
		} else {
			extendedModelIndexMap.put(modelType, 1);
		}
	}


	/**
	 * The flags are recomputed after the step, because undoing can make redo available and can use
	 * up the last undo.
	 */
	public void undo() {
		super.undo();
		update();
	}


	public void redo() {
		super.redo();
		update();
	}


	/**
	 * The entity store calls this for each new edit. Adding an edit discards anything that could
	 * be redone, so both flags are refreshed.
	 */
	public void undoableEditHappened(UndoableEditEvent anEvent){
		super.undoableEditHappened(anEvent);
		update();
	}


	/**
	 * Fires true to false for both flags, then recomputes them. The cached flags are cleared as
	 * well, so update fires a change back to true where undo or redo is available.
	 */
	public void syncProperty() {
		firePropertyChange("canUndo", true, false);
		firePropertyChange("canRedo", true, false);
		this.canUndo = false;
		this.canRedo = false;
		update();
	}


	/**
	 * Drops the whole history; update then fires canUndo and canRedo to false for whichever of
	 * them was true.
	 */
	public void clearAllUndoableEdit(){
		super.discardAllEdits();
		update();
	}

	/**
	 * Reads the manager's current state and passes it to the setters, which fire only when a value
	 * differs from the cached one.
	 */
	public void update() {
		setCanUndo(canUndo());
		setCanRedo(canRedo());
	}


	/**
	 * Returns early when the value is unchanged, so repeated update calls fire nothing. Because
	 * the arguments are booleans, the boolean overload of firePropertyChange is the one called.
	 */
	protected void setCanUndo(boolean canUndo) {
		if (canUndo == this.canUndo) {
			return;
		}
		boolean oldCanUndo = this.canUndo;
		this.canUndo = canUndo;
		firePropertyChange("canUndo", oldCanUndo, this.canUndo);
	}


	protected void setCanRedo(boolean canRedo) {
		if (canRedo == this.canRedo) {
			return;
		}
		boolean oldCanRedo = this.canRedo;
		this.canRedo = canRedo;
		firePropertyChange("canRedo", oldCanRedo, this.canRedo);
	}


	/**
	 * This Object overload forwards "modified" with the store's old and new values exactly as they
	 * came.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if (changeSupport == null) {
			return;
		}

		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}


	/**
	 * @param propertyName
	 * @param oldValue
	 * @param newValue
	 */
	public void firePropertyChange(String propertyName,
			boolean oldValue,
			boolean newValue) {
		// Nothing is fired when no listener is registered or when the two values are equal.
		if (changeSupport == null) {
			return;
		}
		if (oldValue != newValue) {
			Boolean oVal = Boolean.valueOf(oldValue);
			Boolean nVal = Boolean.valueOf(newValue);
			changeSupport.firePropertyChange(propertyName, oVal, nVal);
		}
	}
	/**
	 * The support object is created lazily when the first listener arrives; adding and removing
	 * are synchronized with each other.
	 */
	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		if (changeSupport == null) {
			changeSupport = new PropertyChangeSupport(this);
		}
		changeSupport.addPropertyChangeListener(listener);
	}


	/**
	 * Removing the last listener drops the support object, so later fires return without work
	 * until a listener is added again.
	 */
	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		if (changeSupport != null) {
			changeSupport.removePropertyChangeListener(listener);
			if (changeSupport.getPropertyChangeListeners().length == 0) {
				changeSupport = null;
			}
		}
	}


	/**
	 *
	 * @param evt
	 */
	public void propertyChange(PropertyChangeEvent evt){
		// The store's "modified" change is passed on unchanged to this project's listeners. A
		// "readonly" change with a Boolean value sets read-only mode, and any other value is
		// ignored.
		Object newValue = evt.getNewValue();
		if(evt.getPropertyName().equals("modified")){
			firePropertyChange(
				"modified", evt.getOldValue(), newValue);
		}else if(evt.getPropertyName().equals("readonly")){
			if(newValue instanceof Boolean){
				Boolean propState = (Boolean)newValue;
				if(propState != null){
					setReadOnlyMode(propState.booleanValue());
				}
			}
		}
	}

	public void setReadOnlyMode(boolean readOnlyMode){
		this.readOnlyMode = readOnlyMode;
	}

	public boolean isReadOnlyMode(){
		return readOnlyMode;
	}
}
