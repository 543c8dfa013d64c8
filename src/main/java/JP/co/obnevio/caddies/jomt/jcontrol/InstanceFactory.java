/*
 * Creates instance-model entities (component instances, node instances and objects) in a given
 * store through the Simple wrappers, and sets the display flags of their presentations from
 * AppState.settings. A default name is a label from the project view bundle followed by a counter
 * kept on the current project. Each creation that uses a default name increments that counter, so
 * those calls need an open project.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponentInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNodeInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObject;

/**
 * インスタンスモデル(エンティティ＼プレゼンテーション)生成のファクトリ。<br>
 */
public class InstanceFactory {

	/**
	 * コンポーネントインスタンスを生成する。<br>
	 *
	 * @param rootEntity 所有者
	 * @param parent 親パッケージ
	 * @return コンポーネントインスタンス
	 */
	protected static UComponentInstance createComponentInstance(
		EntityStore rootEntity, UNamespace parent) {

		// Example: label L with componentInstanceNum 3 gives the name "L3" and leaves the counter
		// at 4, because the post-increment reads the value before raising it.
		SimpleComponentInstance simple = new SimpleComponentInstance(rootEntity);
		UComponentInstance node = simple.createComponentInstance(parent);
		simple.setName(MessageBundles.getProjectViewProps().getString(
		"uml.component.instance.label") + AppState.projectContext.getCurrentProject().componentInstanceNum++);
		return node;
	}

	/**
	 * ノードインスタンスを生成する。<br>
	 *
	 * @param rootEntity 所有者
	 * @param parent 親パッケージ
	 * @return ノードインスタンス
	 */
	protected static UNodeInstance createNodeInstance(EntityStore rootEntity, UNamespace parent) {
		// Uses the same naming scheme with nodeInstanceNum.
		SimpleNodeInstance simple = new SimpleNodeInstance(rootEntity);
		UNodeInstance node = simple.createNodeInstance(parent);

		simple.setName(MessageBundles.getProjectViewProps().getString(
			"uml.node.instance.label") + AppState.projectContext.getCurrentProject().nodeInstanceNum++);
		return node;
	}

	/**
	 * オブジェクトを生成する。<br>
	 *
	 * @param rootEntity 所有者
	 * @param parent 親パッケージ
	 * @return オブジェクト
	 */
	protected static UObject createObject(
		EntityStore rootEntity, UNamespace parent, UClassifier c) {
		UObject obj;
		SimpleObject simple = new SimpleObject(rootEntity);
		// Without a parent, a classified object is placed in its classifier's namespace. With
		// neither, parent stays null and is passed on as is.
		if( parent==null && c!=null ){
			parent = c.getNamespace();
		}
		obj = simple.createObject(parent);
		// A classified object gets the classifier and no default name, so objectNum advances only
		// for unclassified objects.
		if( c!=null ){
			simple.addClassifier(c);
		}else{
			simple.setName(MessageBundles.getProjectViewProps().getString(
				"uml.instance.specification.label") + AppState.projectContext.getCurrentProject().objectNum++);
		}
		return obj;
	}

	/**
	 * 名前付きオブジェクトを生成し、分類子を設定する。<br>
	 *
	 * @param rootEntity 所有者
	 * @param parent 親パッケージ
	 * @param c 分類子
	 * @param name 名前
	 * @return オブジェクト
	 */
	protected static UObject createClassifiedObject(EntityStore rootEntity,
		UNamespace parent, UClassifier c, String name)
	{
		// The name is set before the classifier is added. A null classifier leaves a named,
		// unclassified object, and no counter is touched.
		UObject obj = createNamedObject(rootEntity, parent, name);
		// A second wrapper over the object just created is needed to add the classifier.
		SimpleObject simple = new SimpleObject(rootEntity, obj);
		if( c!=null ){
			simple.addClassifier(c);
		}
		return obj;
	}

	/**
	 * 名前付きオブジェクトを生成する。<br>
	 *
	 * @param rootEntity 所有者
	 * @param parent 親パッケージ
	 * @param name 名前
	 * @return オブジェクト
	 */
	protected static UObject createNamedObject(
		EntityStore rootEntity, UNamespace parent, String name)
	{
		UObject obj;
		SimpleObject simple = new SimpleObject(rootEntity);
		// The name is used exactly as given, and no counter is read.
		obj = simple.createObject(parent);
		simple.setName(name);
		return obj;
	}

	/**
	 * 表示オプションに基づき、オブジェクトの表示／非表示を制御する。<br>
	 *
	 * @param obj オブジェクトクラスプレゼンテーション
	 */
	public static void applyObjectVisibility(IObjectClassPresentation obj) {

		// Each flag is read from settings at call time, so the presentation follows the options
		// current when it is called.
		obj.setInstanceNameVisibility(AppState.settings.getBoolean("uml.instance.name_visibility"));
		obj.setInstanceTypeVisibility(AppState.settings.getBoolean("uml.instance.class_name_visibility"));
		obj.setAllAttributeVisibility(AppState
			.settings.getBoolean("uml.instance.attribute_link_visibility")
		);
		obj.setValueVisibility(AppState
			.settings.getBoolean("uml.instance.attribute_link_value_visibility")
		);
		obj
			.setNoValueAttributeVisibility(AppState			.settings
				.getBoolean("uml.instance.no_value_attribute_link_visibility")
			);
	}

	/**
	 * 表示オプションに基づき、コンポーネントインスタンスの表示／非表示を制御する。<br>
	 *
	 * @param component コンポーネントインスタンスプレゼンテーション
	 */
	public static void applyComponentInstanceVisibility(IComponentInstancePresentation component) {

		// Only name and type visibility apply to component instances.
		component.setInstanceNameVisibility(AppState.settings
			.getBoolean("uml.component_instance.name_visibility")
		);
		component.setInstanceTypeVisibility(AppState.settings
			.getBoolean("uml.component_instance.type_visibility")
		);
	}

	/**
	 * 表示オプションに基づき、ノードインスタンスの表示／非表示を制御する。<br>
	 *
	 * @param node ノードインスタンスプレゼンテーション
	 */
	public static void applyNodeInstanceVisibility(INodeInstancePresentation node) {

		// Only name and type visibility apply to node instances.
		node.setInstanceNameVisibility(AppState.settings.getBoolean("uml.node_instance.name_visibility"));
		node.setInstanceTypeVisibility(AppState.settings.getBoolean("uml.node_instance.type_visibility"));
	}

}
