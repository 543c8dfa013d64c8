/*
 * Resolves icons for the views by key. Each getter passes a fixed key of the project-view property
 * resource, the image path stored under that key is read, and JomtUtilities2.getIcon builds the
 * Icon at a given scale. Getters that call loadIcon use the default scale from
 * JomtUtilities2.getIconDefaultScale, while the Unscaled getters go through loadUnscaledIcon with
 * a factor of 1.0. Both paths end in loadScaledIcon, which fills the shared static
 * projectViewProperties on first use and reuses it afterwards. Icons for model elements come from
 * an IconResourceUtil looked up through JomtUtilities, and overlayStatusIcon draws an add, delete
 * or modify badge onto another icon.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * アイコンを生成するクラスです。
 */
public class IconFactory {

    /** リソースバンドル */
    private static ConfigReader projectViewProperties = null;

    /**
     * UseCase枠アイコンを取得します。
     *
     * @return UseCase枠アイコン
     */
    public static Icon frameIcon() {
    	// The key must match an entry of the project-view property resource exactly. The getters
    	// below differ only in the key they pass, and each result is built at the default icon
    	// scale.
    	return loadIcon("projectview.icon.frame_icon");
    }

    /**
     * Connectorアイコンを取得します。
     *
     * @return Connectorアイコン
     */
    public static Icon connectorIcon() {
        // Reads connector_icon; connectorDotIcon further down reads a different key, so the two
        // can show different images. connectorIconUnscaled reads this same key at factor 1.0.
        return loadIcon("projectview.icon.connector_icon");
    }

    /**
     * アクセプトタイムイベントアイコンを取得します。
     *
     * @return アクセプトタイムイベントアイコン
     */
    public static Icon acceptTimeEventIcon() {
        return loadIcon("projectview.icon.accept_time_event_icon");
    }

    /**
     * 入力ピンイコンを取得します。
     *
     * @return 入力ピンイコン
     */
    public static Icon inputPinIcon() {
        return loadIcon("projectview.icon.input_pin_icon");
    }

    /**
     * 出力ピンイコンを取得します。
     *
     * @return 出力ピンイコン
     */
    public static Icon outputPinIcon() {
        return loadIcon("projectview.icon.output_pin_icon");
    }

    /**
     * Partアイコンを取得します。
     *
     * @return Partアイコン
     */
    public static Icon partIcon() {
		return loadIcon("projectview.icon.part_icon");
    }

    /**
     * Classアイコンを取得します。
     *
     * @return Classアイコン
     */
    public static Icon classIcon() {
		return loadIcon("projectview.icon.class_icon");
    }

    /**
     * Method アイコンを取得します。
     *
     * @return Method アイコン
     */
    public static Icon methodIcon() {
		// Shares its key with methodIconUnscaled; this one is scaled by the default factor, the
		// other is not, and getMethodIcon returns the unscaled one.
		return loadIcon("projectview.icon.method_icon");
    }

    /**
     * Attribute アイコンを取得します。
     *
     * @return Attribute アイコン
     */
    public static Icon attributeIcon() {
		// Shares its key with attributeIconUnscaled, which is built at factor 1.0 and is what
		// getAttributeIcon returns.
		return loadIcon("projectview.icon.attribute_icon");
    }

    /**
     * モデルアイコンを取得します。
     *
     * @return モデルアイコン
     */
    public static Icon modelIcon() {
		return loadIcon("projectview.icon.model_icon");
    }

    /**
     * サブシステムアイコンを取得します。
     *
     * @return サブシステムアイコン
     */
    public static Icon subsystemIcon() {
		return loadIcon("projectview.icon.subsystem_icon");
    }

    /**
     * パッケージアイコンを取得します。
     *
     * @return パッケージアイコン
     */
    public static Icon packageIcon() {
		return loadIcon("projectview.icon.package_icon");
    }

    /**
     * クラス図アイコンを取得します。
     *
     * @return クラス図アイコン
     */
    public static Icon classDiagramIcon() {
		return loadIcon("projectview.icon.class_diagram_icon");
    }

    /**
     * コンポーネント図アイコンを取得します。
     *
     * @return コンポーネント図アイコン
     */
    public static Icon componentDiagramIcon() {
		return loadIcon("projectview.icon.component_diagram_icon");
    }

    /**
     * 配置図アイコンを取得します。
     *
     * @return 配置図アイコン
     */
    public static Icon deploymentDiagramIcon() {
		return loadIcon("projectview.icon.deployment_diagram_icon");
    }

    /**
     * 汎化アイコンを取得します。
     *
     * @return 汎化アイコン
     */
    public static Icon generalizationIcon() {
    	return loadIcon("projectview.icon.generalization_icon");
    }

    /**
     * 拡張アイコンを取得します。
     *
     * @return 拡張アイコン
     */
    public static Icon extendIcon() {
        return loadIcon("projectview.icon.extend_icon");
    }

    /**
     * 内包アイコンを取得します。
     *
     * @return 内包アイコン
     */
    public static Icon includeIcon() {
		return loadIcon("projectview.icon.include_icon");
    }

    /**
     * 関連アイコンを取得します。
     *
     * @return 関連アイコン
     */
    public static Icon associationIcon() {
        // associationIconUnscaled reads the same key at factor 1.0, so changing this key changes
        // both.
        return loadIcon("projectview.icon.association_icon");
    }

    /**
     * 依存アイコンを取得します。
     *
     * @return 依存アイコン
     */
    public static Icon dependencyIcon() {
        // Same key as dependencyIconUnscaled, which builds the image at factor 1.0 instead of the
        // default scale and backs getDependencyIcon.
        return loadIcon("projectview.icon.dependency_icon");
    }

    /**
     * DeriveDependencyアイコンを取得します。
     *
     * @return deriveDependencyアイコン
     */
    public static Icon deriveDependencyIcon() {
        // deriveDependencyIconUnscaled reads this same key without the default scaling.
        return loadIcon("projectview.icon.derive_dependency_icon");
    }

    /**
     * CopyDependencyアイコンを取得します。
     *
     * @return copyDependencyアイコン
     */
    public static Icon copyDependencyIcon() {
        return loadIcon("projectview.icon.copy_dependency_icon");
    }

    /**
     * SatisfyDependencyアイコンを取得します。
     *
     * @return satisfyDependencyアイコン
     */
    public static Icon satisfyDependencyIcon() {
        return loadIcon("projectview.icon.satisfy_dependency_icon");
    }

    /**
     * Verify Dependencyアイコンを取得します。
     *
     * @return verifyDependencyアイコン
     */
    public static Icon verifyDependencyIcon() {
        // verifyDependencyIconUnscaled reads this same key without the default scaling.
        return loadIcon("projectview.icon.verify_dependency_icon");
    }

    /**
     * RefineDependencyアイコンを取得します。
     *
     * @return refineDependencyアイコン
     */
    public static Icon refineDependencyIcon() {
        return loadIcon("projectview.icon.refine_dependency_icon");
    }

    /**
     * TraceDependencyアイコンを取得します。
     *
     * @return traceDependencyアイコン
     */
    public static Icon traceDependencyIcon() {
        return loadIcon("projectview.icon.trace_dependency_icon");
    }


    /**
     * 関係アイコンを取得します。
     *
     * @return 関係アイコン
     */
    public static Icon relationIcon() {
        // Also returned by getRelationIcon.
        return loadIcon("projectview.icon.relation_icon");
    }

    /**
     * インタフェースアイコンを取得します。
     *
     * @return インタフェースアイコン
     */
    public static Icon interfaceIcon() {
		return loadIcon("projectview.icon.interface_icon");
    }

    /**
     * 実現アイコンを取得します。
     *
     * @return 実現アイコン
     */
    public static Icon realizationIcon() {
        return loadIcon("projectview.icon.realization_icon");
    }

    /**
     * Usageアイコンを取得します。
     *
     * @return Usageアイコン
     */
    public static Icon usageIcon() {
        return loadIcon("projectview.icon.usage_icon");
    }


    /**
     * アクタアイコンを取得します。
     *
     * @return アクタアイコン
     */
    public static Icon actorIcon() {
    	return loadIcon("projectview.icon.actor_icon");
    }

    /**
     * ビジネスアクタアイコンを取得します。
     *
     * @return ビジネスアクタアイコン
     */
    public static Icon businessActorIcon() {
    	// The business variants of actor, use case, worker and entity each read their own key next
    	// to the plain ones, so they can be drawn differently.
    	return loadIcon("projectview.icon.business_actor_icon");
    }

    /**
     * ユースケースアイコンを取得します。
     *
     * @return ユースケースアイコン
     */
    public static Icon useCaseIcon() {
		return loadIcon("projectview.icon.usecase_icon");
    }

    /**
     * ビジネスユースケースアイコンを取得します。
     *
     * @return ビジネスユースケースアイコン
     */
    public static Icon businessUseCaseIcon() {
		return loadIcon("projectview.icon.business_usecase_icon");
    }

    /**
     * ユースケース図アイコンを取得します。
     *
     * @return ユースケース図アイコン
     */
    public static Icon useCaseDiagramIcon() {
		return loadIcon("projectview.icon.usecase_diagram_icon");
    }

    /**
     * デフォルトの説明アイコンを取得します。
     *
     * @return デフォルトアイコン
     */
    public static Icon defaultDescriptionIcon() {
    	// This key has no projectview.icon. prefix and is looked up exactly as written;
    	// getUseCaseDescriptionIcon returns the same icon.
    	return loadIcon("default_description_icon");
    }

    /**
     * プロジェクトパッケージアイコンを取得します。
     *
     * @return プロジェクトパッケージアイコン
     */
    public static Icon projectPackageIcon() {
    	// Also returned by getRootIcon and getDefaultIcon, so changing this key changes all three.
    	return loadIcon("projectview.icon.project_package_icon");
    }

    /**
     * ステートチャート図アイコンを取得します。
     *
     * @return ステートチャート図アイコン
     */
    public static Icon statechartDiagramIcon() {
    	return loadIcon("projectview.icon.statechart_diagram_icon");
    }

    /**
     * アクティビティー図アイコンを取得します。
     *
     * @return アクティビティー図アイコン
     */
    public static Icon activityDiagramIcon() {
		return loadIcon("projectview.icon.activity_diagram_icon");
    }

    /**
     * シーケンス図アイコンを取得します。
     *
     * @return シーケンス図アイコン
     */
    public static Icon sequenceDiagramIcon() {
		return loadIcon("projectview.icon.sequence_diagram_icon");
    }

    /**
     * オブジェクトアイコンを取得します。
     *
     * @return オブジェクトアイコン
     */
    public static Icon classifierRoleIcon() {
        // Reads classifier_role_icon, not the object_icon key used by objectIcon, although both
        // are documented as object icons. getCollaborationObjectIcon returns this one.
        return loadIcon("projectview.icon.classifier_role_icon");
    }

    /**
     * 協調図アイコンを取得します。
     *
     * @return 協調図アイコン
     */
    public static Icon collaborationDiagramIcon() {
		return loadIcon("projectview.icon.collaboration_diagram_icon");
    }

    /**
     * 複合構造図アイコンを取得します。
     *
     * @return 複合構造図アイコン
     */
    public static Icon compositeStructureDiagramIcon() {
		return loadIcon("projectview.icon.compositeStructure_diagram_icon");
    }

    /**
     * The ER getters here use the default scale. The three relation keys are also read at factor
     * 1.0 by the matching erRelation...IconUnscaled getters near the end.
     */
    public static Icon erDiagramIcon() {
    	return loadIcon("projectview.icon.er_diagram_icon");
    }

    public static Icon erRelationIdentifyIcon() {
    	return loadIcon("projectview.icon.er_relationidentify_icon");
    }

    public static Icon erRelationNonIdentifyIcon() {
    	return loadIcon("projectview.icon.er_relationnonidentify_icon");
    }

    public static Icon erRelationManyIcon() {
    	return loadIcon("projectview.icon.er_relationmany_icon");
    }

    /**
     * コントロールクラスアイコンを取得します。
     *
     * @return コントロールクラスアイコン
     */
    public static Icon controlIcon() {
		return loadIcon("projectview.icon.control_icon");
    }

    /**
     * ワーカーアイコンを取得します。
     *
     * @return ワーカーアイコン
     */
    public static Icon businessWorkerIcon() {
		return loadIcon("projectview.icon.business_worker_icon");
    }

    /**
     * エンティティークラスアイコンを取得します。
     *
     * @return エンティティークラスアイコン
     */
    public static Icon entityIcon() {
		return loadIcon("projectview.icon.entity_icon");
    }

    /**
     * エンティティアイコンを取得します。
     *
     * @return エンティティアイコン
     */
    public static Icon businessEntityIcon() {
		// entityIcon reads entity_icon and this one reads business_entity_icon, so the two are
		// separate images.
		return loadIcon("projectview.icon.business_entity_icon");
    }

    /**
     * バウンダリークラスアイコンを取得します。
     *
     * @return バウンダリークラスアイコン
     */
    public static Icon boundaryIcon() {
		return loadIcon("projectview.icon.boundary_icon");
    }

    /**
     * ノードアイコンを取得します。
     *
     * @return ノードアイコン
     */
    public static Icon nodeIcon() {
    	return loadIcon("projectview.icon.node_icon");
    }

    /**
     * コンポーネントアイコンを取得します。
     *
     * @return コンポーネントアイコン
     */
    public static Icon componentIcon() {
    	return loadIcon("projectview.icon.component_icon");
    }

    /**
     * アーティファクトアイコンを取得します。
     *
     * @return アーティファクトアイコン
     */
    public static Icon artifactIcon() {
    	return loadIcon("projectview.icon.artifact_icon");
    }

    /**
     * 関連クラスアイコンを取得します。
     *
     * @return 関連クラスアイコン
     */
    public static Icon associationClassIcon() {
    	return loadIcon("projectview.icon.association_class_icon");
    }

    /**
     * 関連リンクアイコンを取得します。
     *
     * @return 関連リンクアイコン
     */
    public static Icon linkIcon() {
        // linkIconUnscaled reads the same key at factor 1.0 and backs getDiagramLinkIcon.
        return loadIcon("projectview.icon.link_icon");
    }

    /**
     * オブジェクトアイコンを取得します。
     *
     * @return オブジェクトアイコン
     */
    public static Icon objectIcon() {
		return loadIcon("projectview.icon.object_icon");
    }

    /**
     * コメントアイコンを取得します。
     *
     * @return コメントアイコン
     */
    public static Icon commentIcon() {
        return loadIcon("projectview.icon.comment_icon");
    }

    /**
     * テキストアイコンを取得します。
     *
     * @return テキストアイコン
     */
    public static Icon textIcon() {
		return loadIcon("projectview.icon.text_icon");
    }

    /**
     * イメージアイコンを取得します。
     *
     * @return イメージアイコン
     */
    public static Icon imageIcon() {
        return loadIcon("projectview.icon.image_icon");
    }

    /**
     * シンプルステートアイコンを取得します
     *
     * @return シンプルステートアイコン
     */
    public static Icon stateIcon() {
		return loadIcon("projectview.icon.state_icon");
    }

    public static Icon callBehaviorActionIcon() {
    	return loadIcon("projectview.icon.call_behavior_action_icon");
    }

    /**
     * 複合ステートアイコンを取得します
     *
     * @return 複合ステートアイコン
     */
    public static Icon subMachineStateIcon() {
		return loadIcon("projectview.icon.sub_machine_state_icon");
    }

    /**
     * 終了ステートアイコンを取得します
     *
     * @return 終了ステートアイコン
     */
    public static Icon finalStateIcon() {
		return loadIcon("projectview.icon.final_state_icon");
    }

    /**
     * 開始ステートアイコンを取得します
     *
     * @return 開始ステートアイコン
     */
    public static Icon initialStateIcon() {
		return loadIcon("projectview.icon.initial_state_icon");
    }

    /**
     * 状態遷移アイコンを取得します
     *
     * @return 状態遷移アイコン
     */
    public static Icon transitionIcon() {
		// Shares its key with transitionIconUnscaled. getTransitionIcon returns this scaled form,
		// while getTransitionModeIcon returns the unscaled one.
		return loadIcon("projectview.icon.transition_icon");
    }

    /**
     * Shallow Historyアイコンを取得します
     *
     * @return Shallow Historyアイコン
     */
    public static Icon shallowHistoryIcon() {
		return loadIcon("projectview.icon.shallow_history_icon");
    }

    /**
     * Deep Historyアイコンを取得します
     *
     * @return Deep Historyアイコン
     */
    public static Icon deepHistoryIcon() {
		return loadIcon("projectview.icon.deep_history_icon");
    }

    /**
     * フォークステートアイコンを取得します
     *
     * @return フォークステートアイコン
     */
    public static Icon forkIcon() {
		return loadIcon("projectview.icon.fork_icon");
    }

    /**
     * ジョインステートアイコンを取得します
     *
     * @return ジョインステートアイコン
     */
    public static Icon joinIcon() {
		return loadIcon("projectview.icon.join_icon");
    }

    /**
     * スタブステートアイコンを取得します
     *
     * @return スタブステートアイコン
     */
    public static Icon stubStateIcon() {
		return loadIcon("projectview.icon.stub_state_icon");
    }

    /**
     * スイムレーンアイコンを取得します。
     *
     * @return スイムレーンアイコン
     */
    public static Icon swimlaneIcon() {
		return loadIcon("projectview.icon.swimlane_icon");
    }

    /**
     * シグナル送信アイコンを取得します。
     *
     * @return シグナル送信アイコン
     */
    public static Icon signalSendingIcon() {
		return loadIcon("projectview.icon.signal_sending_icon");
    }

    /**
     * シグナル受信アイコンを取得します。
     *
     * @return シグナル受信アイコン
     */
    public static Icon signalReceiptIcon() {
		return loadIcon("projectview.icon.signal_receipt_icon");
    }

    /**
     * プロセスアイコンを取得します。
     *
     * @return プロセスアイコン
     */
    public static Icon processIcon() {
		return loadIcon("projectview.icon.process_icon");
    }

    /**
     * コネクタアイコンを取得します。
     *
     * @return コネクタアイコン
     */
    public static Icon connectorDotIcon() {
		// This key ends in .icon rather than _icon, as does the one in flowFinalNodeIcon; lookup
		// is by the exact string.
		return loadIcon("projectview.icon.connector.icon");
    }

    /**
     * フローファイナルアイコンを取得します。
     *
     * @return フローファイナルアイコン
     */
    public static Icon flowFinalNodeIcon() {
		return loadIcon("projectview.icon.flow_finalnode.icon");
    }

    /**
     * コンポーネントインスタンスアイコンを取得します。
     *
     * @return コンポーネントインスタンスアイコン
     */
    public static Icon componentInstanceIcon() {
		return loadIcon("projectview.icon.component_instance_icon");
    }

    /**
     * 拡張ポイントアイコンを取得します。
     *
     * @return 拡張ポイントアイコン
     */
    public static Icon extensionPointIcon() {
        return loadIcon("projectview.icon.extension_point_icon");
    }

    /**
     * Parameterアイコンを取得します。
     *
     * @return Parameterアイコン
     */
    public static Icon parameterIcon() {
		// The key string is used exactly as spelled here, so it must match the resource entry
		// letter for letter.
		return loadIcon("projectview.icon.prarameter_icon");
    }

    /**
     * AssociationEndアイコンを取得します。
     *
     * @return AssociationEndアイコン
     */
    public static Icon associationEndIcon() {
		return loadIcon("projectview.icon.associationend_icon");
    }

    /**
     * デフォルトAssociationEndアイコンを取得します。
     *
     * @return AssociationEndアイコン
     */
    public static Icon defaultAssociationEndIcon() {
    	// Returns the same icon as associationEndIcon; no separate default image is looked up.
    	return associationEndIcon();
    }

    /**
     * ノードインスタンスアイコンを取得します。
     *
     * @return ノードインスタンスアイコン
     */
    public static Icon nodeInstanceIcon() {
        return loadIcon("projectview.icon.node_instance_icon");
    }



    /**
     * マージステートアイコンを取得します
     *
     * @return マージステートアイコン
     */
    public static Icon mergeIcon() {
		return loadIcon("projectview.icon.merge_icon");
    }

    /**
     * 分岐ステートアイコンを取得します
     *
     * @return 分岐ステートアイコン
     */
    public static Icon decisionIcon() {
		return loadIcon("projectview.icon.decision_icon");
    }

    /**
     * オブジェクトフローステートアイコンを取得します
     *
     * @return オブジェクトフローステートアイコン
     */
    public static Icon objectFlowStateIcon() {
		return loadIcon("projectview.icon.object_flow_state_icon");
    }

    /**
     * メッセージアイコンを取得します。
     *
     * @return メッセージアイコン
     */
    public static Icon messageIcon() {
		// getMessageIcon returns this scaled form, while getDropDownMessageIcon returns
		// messageIconUnscaled, built from the same key at factor 1.0.
		return loadIcon("projectview.icon.message_icon");
    }

    /**
     * 非同期メッセージアイコンを返します。
     * @return 非同期メッセージアイコン
     */
    public static Icon asynchronousMessageIcon() {
    	return loadIcon("projectview.icon.asynchronous_message_icon");
    }

    /**
     * 生成メッセージアイコンを返します。
     * @return 生成メッセージアイコン
     */
    public static Icon createMessageIcon() {
        return loadIcon("projectview.icon.create_message_icon");
    }

    /**
     * 破棄メッセージアイコンを返します。
     * @return 破棄メッセージアイコン
     */
    public static Icon destroyMessageIcon() {
        return loadIcon("projectview.icon.destroy_message_icon");
    }

    /**
     * 値返しメッセージアイコンを返します。
     * @return 値返しメッセージアイコン
     */
    public static Icon returnMessageIcon() {
        return loadIcon("projectview.icon.return_message_icon");
    }

    /**
     * ターミネイションアイコンを返します。
     *
     * @return ターミネーションアイコン
     */
    public static Icon terminationIcon() {
        return loadIcon("projectview.icon.termination_icon");
    }

    /**
     * 通常ロック　ブルーアイコンを返します。
     *
     * @return 通常ロック ブルーアイコン
     */
    public static Icon lockBlueIcon() {
    	// The blue and red lock icons use separate keys, so the two lock states are told apart
    	// only by their images.
    	return loadIcon("projectview.icon.lock_blue_icon");
    }

    /**
     * 強制ロック　レッドアイコンを返します。
     *
     * @return 強制ロック レッドアイコン
     */
    public static Icon lockRedIcon() {
    	return loadIcon("projectview.icon.lock_red_icon");
    }

    /**
     * 読み取り専用アイコンを返します。
     *
     * @return 読み取り専用 アイコン
     */
    public static Icon readOnlyIcon() {
    	return loadIcon("projectview.icon.read_only_icon");
    }



    /**
     * アイコンを読み込み、スケーリングします。
     * @param anKey プロパティーのキー
     * @return スケーリング後のアイコン
     */
    public static Icon loadIcon(String anKey) {
    	// The default scale is read on every call, so a change to it applies to icons built
    	// afterwards. The value is handed on as a factor, with loadUnscaledIcon passing 1.0 for
    	// the natural size.
    	double mIconScale = JomtUtilities2.getIconDefaultScale();
    	return loadScaledIcon(anKey, mIconScale);
    }

    /**
     * Shared end point of loadIcon and loadUnscaledIcon: it makes sure the property resource is
     * loaded, then turns the key into a path and the path into an Icon at anScale.
     */
    private static Icon loadScaledIcon(String anKey, double anScale) {
    	// Loaded lazily on the first call and kept in the static field for all later calls.
    	if (projectViewProperties == null) {
        	projectViewProperties = MessageBundles.getProjectViewProps();
        	// When no resource is available, the user sees an error dialog and the call fails with
        	// a RuntimeException. The field stays null, so the next call tries to load it again.
        	if (projectViewProperties == null) {
            	MessageView.showErrorDialog("app", "no_project_view_property.message");
        		throw new RuntimeException("resource for project view was not found");
        	}
        }
    	// The resource maps the key to an image path. The path and the scale then go to
    	// JomtUtilities2.getIcon, which builds the Icon.
    	String imagePath = projectViewProperties.getProperty(anKey);
    	return JomtUtilities2.getIcon(imagePath, anScale);
    }

    /**
     * UElement から適切なアイコンを返します。
     * @param anElement 要素
     * @return ビューで用いるアイコン
     */
    public static Icon getElementIcon(UElement anElement) {
    	// Same as the two-argument form with aVariant set to false.
    	return getElementIcon(anElement, false);
    }

    public static Icon getElementIcon(UElement anElement, boolean aVariant) {
    	// The IconResourceUtil is fetched again on every call from the class configured under
    	// jude.IconResourceUtil and then cast. That class decides which icon each element gets and
    	// what aVariant changes.
    	IconResourceUtil util = (IconResourceUtil) JomtUtilities.getSpecialClassFromProperties("jude.IconResourceUtil");
    	return util.getIcon(anElement, aVariant);
    }

    public static Icon activityClassDiagramIcon() {
    	return loadIcon("projectview.icon.activity_class_diagram_icon");
    }

    public static Icon processDiagramIcon() {
    	return loadIcon("projectview.icon.process_diagram_icon");
    }

    public static Icon flowChartDiagramIcon() {
    	return loadIcon("projectview.icon.flow_chart_diagram_icon");
    }

    public static Icon dataFlowDiagramIcon() {
    	return loadIcon("projectview.icon.data_flow_diagram_icon");
    }

    public static Icon activityClassIcon() {
    	return loadIcon("projectview.icon.activity_class_icon");
    }

    public static Icon subProcessClassIcon() {
    	return loadIcon("projectview.icon.sub_process_class_icon");
    }


    /**
     * The plain, s and a port icons each read their own key.
     */
    public static Icon portIcon() {
    	return loadIcon("projectview.icon.port_icon");
    }

    public static Icon sPortIcon() {
    	return loadIcon("projectview.icon.s_port_icon");
    }

    public static Icon aPortIcon() {
    	return loadIcon("projectview.icon.a_port_icon");
    }


    /**
     * The four conflict getters cover the exist and no-exist cases, each in a plain and a select
     * form, with one key per combination.
     */
    public static Icon conflictExistIcon() {
    	return loadIcon("projectview.icon.conflict_exist_icon");
    }

    public static Icon conflictExistSelectIcon() {
    	return loadIcon("projectview.icon.conflict_exist_select_icon");
    }

    public static Icon conflictNoExistIcon() {
    	return loadIcon("projectview.icon.conflict_no_exist_icon");
    }

    public static Icon conflictNoExistSelectIcon() {
    	return loadIcon("projectview.icon.conflict_no_exist_select_icon");
    }


    public static Icon crudDiagramIcon() {
    	return loadIcon("projectview.icon.crud_diagram_icon");
    }

    public static Icon mindmapDiagramIcon() {
    	return loadIcon("projectview.icon.mindmap_diagram_icon");
    }

    public static Icon requirementDiagramIcon() {
    	return loadIcon("projectview.icon.requirement_diagram_icon");
    }

    public static Icon traceabilityMapIcon() {
    	return loadIcon("projectview.icon.traceability_map_icon");
    }

    /**
     * Also returned by getTopicIcon; mindmapTopicSuggestIconUnscaled reads a different key.
     */
    public static Icon mindmapTopicIcon() {
    	return loadIcon("projectview.icon.mindmap_topic_icon");
    }


    /**
     * Also returned by getHyperlinkIcon.
     */
    public static Icon hyperlinkIcon() {
    	return loadIcon("projectview.icon.hyperlink_icon");
    }

    public static Icon browserIcon() {
    	return loadIcon("projectview.icon.browser_icon");
    }


    public static Icon erModelIcon() {
    	return loadIcon("projectview.icon.ermodel_icon");
    }

    public static Icon erDomainModelIcon() {
    	return loadIcon("projectview.icon.erdomainmodel_icon");
    }

    public static Icon erDomainIcon() {
    	return loadIcon("projectview.icon.erdomain_icon");
    }

    public static Icon erEntityIcon() {
    	return loadIcon("projectview.icon.erentity_icon");
    }

    public static Icon erAttributeIcon() {
    	return loadIcon("projectview.icon.erattribute_icon");
    }

    /**
     * erPkAttributeIconUnscaled reads the same key at factor 1.0, and that one is what
     * getCreatePrimaryKeyIcon returns.
     */
    public static Icon erPkAttributeIcon() {
    	return loadIcon("projectview.icon.erpkattribute_icon");
    }
    /**
     * ER Subtype Relationアイコンを取得します。
     * @return ER Subtype Relationアイコン
     */
    public static Icon erSubtypeRelationshipIcon() {
    	return loadIcon("projectview.icon.er_subtype_relationship_icon");
    }
    public static Icon externalEntityIcon() {
    	return loadIcon("projectview.icon.external_entity_icon");
    }
    public static Icon datastoreIcon() {
    	return loadIcon("projectview.icon.datastore_icon");
    }
    public static Icon processBoxIcon() {
    	return loadIcon("projectview.icon.processbox_icon");
    }
    public static Icon requirementIcon() {
    	return loadIcon("projectview.icon.requirement_icon");
    }
    public static Icon testCaseIcon() {
    	return loadIcon("projectview.icon.test_case_icon");
	}
    public static Icon requirementTableIcon() {
		return loadIcon("projectview.icon.requirement_table_icon");
    }
    /**
     * The editor list and close-button icons come in plain and rollover pairs, each with its own
     * key.
     */
    public static Icon editorListIcon() {
    	return loadIcon("projectview.icon.editor_list_icon");
    }
    public static Icon editorListRolloverIcon() {
    	return loadIcon("projectview.icon.editor_list_rollover_icon");
    }
    /**
     * Returned by getCloseIcon and getCloseTabIcon alike.
     */
    public static Icon closeButtonIcon() {
    	return loadIcon("projectview.icon.close_button_icon");
    }
    public static Icon closeButtonRolloverIcon() {
    	return loadIcon("projectview.icon.close_button_rollover_icon");
    }
    /**
     * Returns orgIcon itself when status names no badge. Otherwise it paints orgIcon into a new
     * image of the same size and draws the badge over the top-right corner. Example: a 16x16
     * orgIcon with an 8-wide badge puts the badge at x=8, y=0. Any part of the badge below 16
     * pixels is cut off, because the canvas keeps the original size.
     */
    public static Icon overlayStatusIcon(Icon orgIcon, String status) {
    	Icon statusIcon = getStatusIcon(status);
    	if (statusIcon == null) {
    		return orgIcon;
    	}
    	int orgw = orgIcon.getIconWidth();
    	int orgh = orgIcon.getIconHeight();
    	int statw = statusIcon.getIconWidth();
    	// TYPE_INT_ARGB keeps the transparent areas of both icons transparent in the result.
    	BufferedImage image = new BufferedImage(orgw, orgh, BufferedImage.TYPE_INT_ARGB);
    	Graphics2D g = image.createGraphics();
    	// The original is drawn first so that the badge painted next covers it.
    	orgIcon.paintIcon(null, g, 0, 0);
    	statusIcon.paintIcon(null, g, orgw - statw, 0);
    	// Releases the Graphics once drawing is done. The image is wrapped in a new ImageIcon, so
    	// each badged call returns a new Icon.
    	g.dispose();
    	return new ImageIcon(image);
    }
    /**
     * Maps the three status words to their badge keys. Each comparison starts from the literal, so
     * a null status, like any other word, yields null and leaves the icon without a badge.
     */
    private static Icon getStatusIcon(String status) {
    	if ("add".equals(status)) {
    		return loadIcon("projectview.icon.status_add_icon");
    	}
    	if ("delete".equals(status)) {
    		return loadIcon("projectview.icon.status_delete_icon");
    	}
    	if ("modify".equals(status)) {
    		return loadIcon("projectview.icon.status_modify_icon");
    	}
    	return null;
    }

    public static Icon copyIcon() {
    	return loadIcon("projectview.icon.copy_icon");
    }
    public static Icon pasteIcon() {
    	return loadIcon("projectview.icon.paste_icon");
    }

// デフォルト拡大率でないアイコンを返す
    private static Icon loadUnscaledIcon(String anKey) {
    	// 100 / 100 gives a factor of 1.0, so these icons keep the image's own size whatever
    	// getIconDefaultScale returns.
    	double mIconScale = 100;
    	return loadScaledIcon(anKey, mIconScale / 100);
    }

    /**
     * Each Unscaled getter reads the same key as its scaled counterpart where one exists (here
     * transitionIcon) and differs only in the factor.
     */
    public static Icon transitionIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.transition_icon");
    }

    public static Icon attributeIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.attribute_icon");
    }

    public static Icon methodIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.method_icon");
    }

    public static Icon associationIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.association_icon");
    }
    public static Icon erPkAttributeIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.erpkattribute_icon");
    }
    public static Icon erAttributeIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.erattribute_icon");
    }

    /**
     * The _ie keys have no scaled counterpart. They back the IE forms returned by
     * getIdentifyingRelationIconIE and its siblings.
     */
    public static Icon erRelationIdentifyIeIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.er_relationidentify_ie_icon");
    }

    public static Icon erRelationIdentifyIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.er_relationidentify_icon");
    }

    public static Icon noteAnchorIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.note_anchor_icon");
    }
    /**
     * 関連リンクアイコンを取得します。
     *
     * @return 関連リンクアイコン
     */
    public static Icon linkIconUnscaled() {
        return loadUnscaledIcon("projectview.icon.link_icon");
    }

    /**
     * containmentアイコンを取得します。
     *
     * @return containmentアイコン
     */
    public static Icon containmentIconUnscaled() {
        return loadUnscaledIcon("projectview.icon.containment_icon");
    }

    /**
     * DeriveDependencyアイコンを取得します。
     *
     * @return deriveDependencyアイコン
     */
    public static Icon deriveDependencyIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.derive_dependency_icon");
	}

    /**
     * Verify Dependencyアイコンを取得します。
     *
     * @return verifyDependencyアイコン
     */
    public static Icon verifyDependencyIconUnscaled() {
        return loadUnscaledIcon("projectview.icon.verify_dependency_icon");
    }

    /**
     * 多重度アイコンを取得します。
     *
     * @return 多重度アイコン
     */
    public static Icon multiplicityIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.multiplicity_icon");
	}
    public static Icon associationEndIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.associationend_icon");
	}
    public static Icon arrowDownIconUnscaled() {
    	// Reads arrow_down_icon2; this is the icon returned by getDropDownIcon.
    	return loadUnscaledIcon("projectview.icon.arrow_down_icon2");
	}
    public static Icon mindmapTopicSuggestIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.mindmap_topic_suggest_icon");
    }
    public static Icon collapseIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.collapse_icon");
    }
    public static Icon expandIconUnscaled() {
     	return loadUnscaledIcon("projectview.icon.expand_icon");
     }
    public static Icon messageIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.message_icon");
	}
    public static Icon connectorIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.connector_icon");
	}
    public static Icon dependencyIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.dependency_icon");
	}
    /**
     * コンポジションアイコンを取得します。
     *
     * @return コンポジションアイコン
     */
    public static Icon compositionIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.composition_icon");
	}
    public static Icon erRelationManyIeIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.er_relationmany_ie_icon");
	}
    public static Icon erRelationManyIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.er_relationmany_icon");
	}
     public static Icon plusIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.plus_icon");
	}
    public static Icon erRelationNonIdentifyIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.er_relationnonidentify_icon");
	}
    public static Icon erRelationNonIdentifyIeIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.er_relationnonidentify_ie_icon");
	}
    public static Icon erSubtypeRelationshipIeIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.er_subtype_relationship_ie_icon");
	}
    /**
     * ER Subtype Relation アイコンを取得します．
     * @return ER Subtype Relation アイコン
     */
    public static Icon erSubtypeRelationshipIconUnscaled() {
    	return loadUnscaledIcon("projectview.icon.er_subtype_relationship_icon");
    }

    // Getter forms used by trees, figures and toolbars; each is one of the icons above.
    public static Icon getIcon(String key) { return loadIcon(key); }
    /**
     * Element lookups here go to getElementIcon, so the icon depends on IconResourceUtil.
     * getDiagramIcon is the same call and does nothing specific to diagrams.
     */
    public static Icon getIcon(UElement e) { return getElementIcon(e); }
    public static Icon getModelIcon(UElement e, boolean variant) { return getElementIcon(e, variant); }
    public static Icon getDiagramIcon(UElement diagram) { return getElementIcon(diagram); }
    /**
     * Root and default both return the project package icon.
     */
    public static Icon getRootIcon() { return projectPackageIcon(); }
    public static Icon getDefaultIcon() { return projectPackageIcon(); }
    public static Icon getHyperlinkIcon() { return hyperlinkIcon(); }
    public static Icon getTransitionIcon() { return transitionIcon(); }
    public static Icon getMessageIcon() { return messageIcon(); }
    public static Icon getCopyIcon() { return copyIcon(); }
    public static Icon getPasteIcon() { return pasteIcon(); }
    public static Icon getRelationIcon() { return relationIcon(); }
    public static Icon getObjectIcon() { return objectIcon(); }
    /**
     * Returns the classifier role icon, not objectIcon.
     */
    public static Icon getCollaborationObjectIcon() { return classifierRoleIcon(); }
    public static Icon getImageIcon() { return imageIcon(); }
    public static Icon getTextIcon() { return textIcon(); }
    public static Icon getTopicIcon() { return mindmapTopicIcon(); }
    public static Icon getUseCaseDescriptionIcon() { return defaultDescriptionIcon(); }
    public static Icon getCloseIcon() { return closeButtonIcon(); }
    /**
     * Tab close uses the same close-button icon as getCloseIcon.
     */
    public static Icon getCloseTabIcon() { return closeButtonIcon(); }
    public static Icon getCloseTabRolloverIcon() { return closeButtonRolloverIcon(); }
    /**
     * The ER relation getters return the factor-1.0 icons, and each IE form reads its own _ie key.
     */
    public static Icon getIdentifyingRelationIcon() { return erRelationIdentifyIconUnscaled(); }
    public static Icon getIdentifyingRelationIconIE() { return erRelationIdentifyIeIconUnscaled(); }
    public static Icon getNonIdentifyingRelationIcon() { return erRelationNonIdentifyIconUnscaled(); }
    public static Icon getNonIdentifyingRelationIconIE() { return erRelationNonIdentifyIeIconUnscaled(); }
    public static Icon getManyToManyRelationIcon() { return erRelationManyIconUnscaled(); }
    public static Icon getManyToManyRelationIconIE() { return erRelationManyIeIconUnscaled(); }
    public static Icon getSubtypeRelationIcon() { return erSubtypeRelationshipIconUnscaled(); }
    public static Icon getSubtypeRelationIconIE() { return erSubtypeRelationshipIeIconUnscaled(); }
    public static Icon getCreatePrimaryKeyIcon() { return erPkAttributeIconUnscaled(); }
    public static Icon getCreateAttributeIcon() { return erAttributeIconUnscaled(); }
    /**
     * The mode and toolbar getters from here on use factor-1.0 icons.
     */
    public static Icon getMultiplicityModeIcon() { return multiplicityIconUnscaled(); }
    public static Icon getRoleIcon() { return associationEndIconUnscaled(); }
    public static Icon getDropDownIcon() { return arrowDownIconUnscaled(); }
    public static Icon getDropDownMessageIcon() { return messageIconUnscaled(); }
    public static Icon getTransitionModeIcon() { return transitionIconUnscaled(); }
    public static Icon getAnchorRelationIcon() { return noteAnchorIconUnscaled(); }
    public static Icon getDiagramLinkIcon() { return linkIconUnscaled(); }
    /**
     * The only getter in this group that loads a key directly instead of calling a named getter.
     * getDataFlowModeIcon returns the same unscaled icon.
     */
    public static Icon getDataFlowIcon() { return loadUnscaledIcon("projectview.icon.data_flow_icon"); }
    public static Icon getDataFlowModeIcon() { return getDataFlowIcon(); }
    /**
     * These return the unscaled attribute, method and dependency icons, not attributeIcon,
     * methodIcon or dependencyIcon.
     */
    public static Icon getAttributeIcon() { return attributeIconUnscaled(); }
    public static Icon getMethodIcon() { return methodIconUnscaled(); }
    public static Icon getDependencyIcon() { return dependencyIconUnscaled(); }
}
