/*
 * Helpers for diagrams and projects: renaming a diagram so that its name is not among given names,
 * picking the alphabetically first diagram, grouping diagrams by type, reassigning entity IDs, and
 * stripping a package down to one diagram. createProjectFromFile loads a file into a new
 * JomtEntityStore, wraps it in a Project and runs a fixed sequence of correction commands on it
 * before returning it. Several methods share global state through AppState.projectContext.
 * makeDiagramNameUnique advances the current project's mindMapDiagramNum counter, and
 * removeElementsExcept can switch the current project and the SimpleUml entity store for the
 * duration of a removal.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.golf.util.UniqueIdGenerator;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForCommentAnnotatedElementCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForInvalidNamespaceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForProjectModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectUML2Command;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectUserDefinedTaggedValueCommand;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.PerformanceTimer;

public class ModelDiagramUtil {

	private static final Logger logger =
		LoggerFactory.getLogger(ModelDiagramUtil.class);

	private static final PerformanceTimer log =
		new PerformanceTimer(logger);

	/**
	 * 図の名前をユニークにする。
	 * @param diagram 図
	 * @param names 名前のマップ
	 */
	public static void makeDiagramNameUnique(UDiagram diagram, Map names) {
		// The original name is never kept as it is: a number is always appended, even when the
		// bare name is free.
		UName un = diagram.getName();
		UName unEdit = new UName();
		// Each attempt consumes one value of the project counter, and the counter stays advanced
		// afterwards. With name "Map", counter 3 and "Map3" already in names, the diagram becomes
		// "Map4" and the counter ends at 5.
		do {
			unEdit.setLabel(un.getName()
					+ AppState.projectContext.getCurrentProject().mindMapDiagramNum++);
		} while (containsName(unEdit.body, names));
		diagram.setName(unEdit);
	}

	/**
	 * 対象でマップに名前が含まれるかを返す。
	 * @param target 比較対象名
	 * @param names マップ
	 * @return マップに名前が含まれる場合は<code>true</code>
	 */
	private static boolean containsName(String target, Map names) {
		boolean bExist = false;
		// Only the keys are compared, so names can be the map returned by collectDiagramsByType.
		for (String name : (Set<String>) names.keySet()) {
			if (name.equals(target)) {
				bExist = true;
				break;
			}
		}
		return bExist;
	}

	/**
	 * 図の親がモデル以外かどうかを返す。
	 * @param model モデル
	 * @param diagram 図
	 * @return 図の親が指定モデルでない場合は<code>true</code>
	 */
	public static boolean isOutsideModel(UModel model, UDiagram diagram) {
		SimpleDiagram sDia = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
		UElement element = sDia.getParent();
		// Compares the SimpleDiagram's parent with equals, so a diagram held in a package inside
		// the model also counts as outside.
		if (element.equals(model)) {
			return false;
		}
		return true;
	}

	/**
	 * EntityRoot内のOIDを新しく生成し直す。
	 * UElement と IUPresentation のエンティティが対象。
	 * @param root EntityRoot
	 */
	public static void assignNewIds(EntityRoot root)
	{
		// Entities that are neither UElement nor IUPresentation keep their existing IDs.
		Iterator it = root.entityIterator();
		while (it.hasNext()) {
			Object entity = it.next();
			if (entity instanceof UElement) {
				((UElement) entity).setId(UniqueIdGenerator.nextId());
			}
			else if (entity instanceof IUPresentation) {
				((IUPresentation) entity).setId(UniqueIdGenerator.nextId());
			}
		}
	}

	/**
	 * モデルの配下の図を種類ごとにリスト化する。
	 * @param model
	 * @param type 図の種類
	 * @return 図の種類ごとのリスト
	 */
	@SuppressWarnings("unchecked")
	public static Map collectDiagramsByType(UModel model, String type) {
		// Keyed by diagram name; when two diagrams of the type share a name, the one later in
		// getAllOwnedElements replaces the earlier one.
		Map typeStore = new HashMap();
		List<UModelElement> list = model.getAllOwnedElements();
		for (int i = 0; i < list.size(); i++) {
			UModelElement me = list.get(i);
			if (me instanceof UDiagram
					&& ((UDiagram) me).getDiagramType().equals(type)) {
				UDiagram diagram = (UDiagram) me;
				typeStore.put(diagram.getName().getName(), diagram);
			}
		}
		return typeStore;
	}

	/**
	 * EntityRoot の中に含まれる図のうち、
	 * 指定された条件をすべて満たすものの中で名前順で最初の図
	 *
	 * @param root
	 * @param type
	 * @param isSubOffspring
	 * @param isOffspring
	 * @return 条件をすべて満たす図の中で名前順で最初の図、存在しない場合は null
	 */
	public static UDiagram findDiagram(EntityRoot root, String type,
		boolean isSubOffspring, boolean isOffspring) {
        return pickFirstByName(ModelQueries.filterDiagrams(root, type,
				isSubOffspring, isOffspring, false));
	}

	/**
	 * EntityRoot の中に含まれる指定種類の図の中で名前順で最初の図
	 *
	 * @param root
	 * @param type
	 * @return 最初の図、存在しない場合は null
	 */
	public static UDiagram findFirstDiagramByName(EntityRoot root, String type) {
        return pickFirstByName(ModelQueries.getDiagramsByType(root, type));
	}

	/**
	 * 図のリストのうち名前順で最初の図を返す。
	 */
	private static UDiagram pickFirstByName(List diagrams) {
		// An empty list gives null, so callers of findDiagram and findFirstDiagramByName must
		// handle null.
		if (diagrams.size() == 0) {
			return null;
		}

		String[] names = new String[diagrams.size()];
		for (int i = 0; i < diagrams.size(); i++) {
			UDiagram diagram = (UDiagram) diagrams.get(i);
			names[i] = diagram.getName().getName();
		}

		// Sorts with String natural order, which is case-sensitive, so "B" comes before "a".
		Arrays.sort(names);

		// Returns the first diagram in list order whose name equals the smallest name. For names
		// b, a, a the diagram at index 1 is returned.
		for (int i = 0; i < names.length; i++) {
			UDiagram diagram = (UDiagram) diagrams.get(i);
			if (diagram.getName().getName().equals(names[0])) {
				return diagram;
			}
		}

		// 到達しない。
		return null;
	}

	/**
	 * パッケージから指定された図以外の構成要素を削除する。
	 * @param pkg
	 * @param diagram
	 */
	public static void removeOtherContents(
		UPackage pkg, UDiagram diagram)
	{
		// Passing null projects and a null store means no project switch and no transaction:
		// removal runs against the current project and whatever entity store SimpleUmlUtil already
		// uses.
		removeElementsExcept(null, null, null, pkg, diagram);
	}

	/**
	 * パッケージ配下の要素とステートマシンのうち、指定された図以外を削除する。
	 * tempProject があれば処理前に現在のプロジェクトにし、
	 * previousProject があれば処理後に現在のプロジェクトに戻す。
	 */
	public static void removeElementsExcept(
		Project previousProject, Project tempProject,
		JomtEntityStore tempEs, UPackage pkg, UDiagram diagram)
	{
		if (tempProject != null) {
			AppState.projectContext.setCurrentProject(tempProject);
		}

		// Candidates are gathered first and removed afterwards, so the lists being read are not
		// changed while they are iterated.
		List removeElements = new ArrayList();
		List modelElements = pkg.getAllOwnedElements();
		for (int i = 0; i < modelElements.size(); i++) {
			UModelElement element = (UModelElement) modelElements.get(i);
			if (element != diagram) {
				removeElements.add(element);
			}
		}
		List stateMachine = pkg.getBehavior();
		for (Iterator iter = stateMachine.iterator(); iter.hasNext();) {
			UStateMachine smachine = (UStateMachine) iter.next();
			// A state machine survives only when its diagram is the one kept.
			if (smachine.getDiagram() != diagram) {
				removeElements.add(smachine);
			}
		}

		// The store switch and the transaction happen only when there is something to remove, and
		// they use tempEs only when it is given.
		if (removeElements.size() > 0) {
			if (tempEs != null) {
				SimpleUmlUtil.setEntityStore(tempEs);
			}
			if (tempEs != null) {
				tempEs.startTransaction();
			}
			for (int i = 0; i < removeElements.size(); i++) {
				UModelElement element = (UModelElement) removeElements.get(i);
				if (element != null) {
					SimpleUml suml = SimpleUmlUtil.getSimpleUml(element);

					if (element instanceof UDiagram) {
						String type = ((UDiagram) element).getDiagramType();
						SimpleDiagram sDiagram = (SimpleDiagram) suml;
						sDiagram.setDiagramType(type);
					}

					// remove
					suml.remove();
				}
			}
			if (tempEs != null) {
				tempEs.commitTransaction();
			}
		}

		if (previousProject != null) {
			// The previous project is restored only when this point is reached.
			AppState.projectContext.setCurrentProject(previousProject);
		}
	}
	/**
	 * ファイルからProjectをつくる
	 * @param f
	 * @param isBackup Backup の場合trueとして使う
	 * @return 作成したProject、ファイルが無い場合は null
	 */
	public static synchronized Project createProjectFromFile(File f, boolean isBackup)
	throws ClassNotFoundException,
		IOException,
		CancelException,
		NonCompatibleException {
		// プロジェクトを一時作成
		JomtEntityStore tempEs = new JomtEntityStore();
		// Synchronized on the class, so only one file load runs at a time.
		tempEs.setAutoSave(true);
		tempEs.setStreamContext(AppState.uiState.getMainView().getComponent());

		// 復元時のみ処理される
		if (isBackup) {
			// For a restore, the manage info is cleared and the version check is skipped while
			// loading, then turned back on once the root has been read.
			tempEs.setModelManageInfo((ModelManageInfo) null);
			tempEs.setSkipVersionCheck(true);
		}

		// A null file, a missing file or a directory gives null, and nothing is loaded.
		if (f != null && f.exists() && !f.isDirectory()) {
			EntityRoot tempRoot = tempEs.loadRoot(f.getAbsolutePath());
			if (isBackup) {
				tempEs.setSkipVersionCheck(false);
			}
			tempEs.setRootEntity(tempRoot);

			// Every command below receives this temporary project through setProject rather than
			// working on the current project.
			Project tempProject = new Project(tempEs);
			log.lap("createEntityRootFromFile");

			// プロジェクトモデルを修正する
			CorrectModelForProjectModelCommand cProjectModel = createProjectModelCommand();
			// Each command gets the argument "false" and is executed immediately, one after
			// another. The project-model correction runs first and the presentation correction
			// runs last.
			cProjectModel.setProject(tempProject);
			cProjectModel.setArgumentString("false");
			cProjectModel.execute();
			log.lap("CorrectModelForProjectModel");

			// 不正なNamespaceをもつエレメントを修正する
			CorrectModelForInvalidNamespaceCommand cInvalidNameSpace = new CorrectModelForInvalidNamespaceCommand();
			cInvalidNameSpace.setProject(tempProject);
			cInvalidNameSpace.setArgumentString("false");
			cInvalidNameSpace.execute();
			log.lap("CorrectModelForInvalidNamespace");

			// コメントの注釈対象要素を修正する
			CorrectModelForCommentAnnotatedElementCommand cAnnotateElementCommand = new CorrectModelForCommentAnnotatedElementCommand();
			cAnnotateElementCommand.setProject(tempProject);
			cAnnotateElementCommand.setArgumentString("false");
			cAnnotateElementCommand.execute();
			log.lap("CorrectModelForCommentAnnotatedElement");

			CorrectUML2Command cUML2 = new CorrectUML2Command();
			cUML2.setProject(tempProject);
			cUML2.setArgumentString("false");
			cUML2.execute();
			log.lap("CorrectUML2");

			// ユーザー定義タグ付き値を修正する
			CorrectUserDefinedTaggedValueCommand cUserDefTagged = new CorrectUserDefinedTaggedValueCommand();
			cUserDefTagged.setProject(tempProject);
			cUserDefTagged.setArgumentString("false");
			cUserDefTagged.execute();
			log.lap("CorrectUserDefinedTaggedValue");

			// Presentationを修正する
			CorrectModelCommand cPresentation = createPresentationCommand();
			cPresentation.setProject(tempProject);
			cPresentation.setArgumentString("false");
			// Unlike the earlier steps, no timing lap is recorded after the presentation
			// correction.
			cPresentation.execute();

			return tempProject;
		}
		else {
			return null;
		}
	}

	/**
	 * プロジェクトモデル修正用のコマンドを取得する。
	 */
	protected static CorrectModelForProjectModelCommand createProjectModelCommand() {
		// The command instance comes from ReflectionUtil instead of being constructed directly
		// here.
		return ReflectionUtil.getCorrectModelForProjectModelCommand();
	}
	/**
	 * Presentation修正用のコマンドを取得する。
	 */
	protected static CorrectPresentationCommand createPresentationCommand() {
		return ReflectionUtil.getCorrectPresentationCommand();
	}
}
