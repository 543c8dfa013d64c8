/*
 * Resolves file paths to the icon images used in generated documents. getElementIconPath picks an
 * icon from the model element's runtime type, its stereotypes and several checker helpers. Each
 * private getter then passes one property key to resolveIcon, which looks up the relative path in
 * the project-view properties and prefixes it with the shared iconBasePath. getMenuIconPath and
 * hasMenuIcon work from the diagram-editor popup-menu properties instead, and fall back to the
 * project's user icons. resourceLoader and iconBasePath are static and filled lazily on first use,
 * so the lookups need no setup call beforehand.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionProperty;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActor;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.mindmap.UserIcon;
import com.fenralia.judebiz.model.FlowChartChecker;

import java.awt.Image;
import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 文書生成で使用するアイコン画像の管理をするクラス。
 */
public class ImageRegistry {

    /**
     * Project-view properties read by resolveIcon; it stays null until the first resolveIcon call
     * loads it.
     */
    private static ConfigReader resourceLoader = null;
    /**
     * Prefix joined to every relative icon path with no separator added between them. Each method
     * that needs it loads it through loadIconBasePath while it is null or empty, and once it holds
     * a non-empty value it is not reloaded.
     */
    private static String iconBasePath;
    
    /**
     * Written by setBaseDir; it starts as an empty string.
     */
    private static String baseDir = "";
    
    /**
     * ベースディレクトリを指定する。
     * 
     * @param _baseDir ベースディレクトリ
     */
    public static void setBaseDir(String _baseDir){
        baseDir = _baseDir;
        // On Windows, a value equal to two separators (\\) is reduced to a single \. Any other
        // value, and every value on other platforms, is kept as given.
        if (CollectionUtil.isWindows()) {
            if (baseDir.equals(File.separator + File.separator)){
                baseDir = File.separator;
            }
        }
    }

    /**
     * 標準のメニューアイコンがなく、ユーザーアイコンだけが存在するかどうかを調べる。
     * 
     * @param metaType モデル要素のメタタイプ
     * @return 標準のアイコンがなくユーザーアイコンが存在する場合のみ false
     */
    public static boolean hasMenuIcon(String metaType) {
        // The key is built from the meta type; for example, meta type X gives
        // diagramview.popupmenu.mm_X.image.
        String path = MessageBundles.getDiagramEditorProps().getValue(
                "diagramview.popupmenu.mm_" + metaType + ".image");
        
        // A configured standard image wins whatever user icons exist. Only when it is absent does
        // a project user icon for the same type turn the result to false.
        if (path == null) {
            UserIcon icon = MMUserIconManager.instance()
                    .getProjectUserIconInfo().getUserIcon(metaType);
            if (icon != null) {
                return false;
            }
        }
        // Also reached when there is neither a standard image nor a user icon, so true does not
        // promise that any image exists.
        return true;
    }

    /**
     * モデル要素に対応するアイコン(ユーザーアイコンであれば書き出したサムネイル画像)
     * が存在するパスを返す。
     * 
     * @param modelType
     *            モデル要素のメタタイプ
     * @return 対応するアイコンが存在するパス
     */
    public static String getMenuIconPath(String modelType) {
        String path = MessageBundles.getDiagramEditorProps().getValue(
                "diagramview.popupmenu.mm_" + modelType + ".image");
        // Uses the same key as hasMenuIcon. A type with no standard image and no user icon falls
        // back to a generic image name, which is still prefixed with iconBasePath below.
        if (path == null) {
            UserIcon icon = MMUserIconManager.instance()
                    .getProjectUserIconInfo().getUserIcon(modelType);
            if (icon == null) {
                path = "mm_image_astah.png";
            } else {
                // A user icon's thumbnail is saved as PNG into the directory given by
                // DiagramLinkWriter, and that path is returned directly, bypassing iconBasePath.
                // The file name is fixed, so each such call writes to the same file.
                Image thumbnail = icon.getThumbnail().getImage();
                String thumnailPath = DiagramLinkWriter.getImageDirectory()
                        + "mm_user_icon_71023.png";
                CollectionUtil.saveImage(thumbnail, thumnailPath, "png");
                return thumnailPath;
            }
        }
        // The base path is loaded lazily here too, because this method does not go through
        // resolveIcon.
        if (iconBasePath == null || iconBasePath.equals("")) {
            iconBasePath = loadIconBasePath();
        }
        return iconBasePath + path;
    }
        
    /**
     * Chooses an element's icon in a fixed order, testing subtypes before their supertypes, so a
     * USubsystem or UModel never falls through to the plain package icon. It returns an empty
     * string for null, for element kinds not listed and for diagram types not matched below.
     */
    public static String getElementIconPath(UElement modelElement){

        if (modelElement instanceof UPackage) {
            if (modelElement instanceof USubsystem) {
                return getSubsystemIcon();
            } else if (modelElement instanceof UModel) {
                    return getModelIcon();
            } else {
                return getPackageIcon();
            }
        } else if (modelElement instanceof UClassifier) {
            // Only the use case's primary stereotype is checked, ignoring case; for example,
            // business or Business gives the business use case icon.
            if (modelElement instanceof UUseCase){
                UStereotype stereotype = ((UUseCase)modelElement).getStereotype();
                if (stereotype != null && stereotype.getNameString().equalsIgnoreCase("business")){
                    return getBusinessUseCaseIcon();
                } else {
                    return getUseCaseIcon();
                }
            } else if (modelElement instanceof UActor) {
                return getActorIcon();
            } else if (modelElement instanceof UComponent) {
                return getComponentIcon();
            } else if (modelElement instanceof UNode) {
                return getNodeIcon();
            } else if (modelElement instanceof UClassifierRole){
                return getClassifierRoleIcon();
            } else if (modelElement instanceof UInterface){
                return getInterfaceIcon();
            } else if (modelElement instanceof UArtifact){
                return getArtifactIcon();
            } else if (modelElement instanceof UAssociationClass){
                return getAssociationClassIcon();
            }
            
            // Classifiers not matched by one of the subtypes above are classified by their primary
            // stereotype's name, compared case-sensitively.
            UClassifier classifier = (UClassifier)modelElement;
            
            UStereotype stereotype = classifier.getStereotype();
            String sterType = null;
            List stereotypes;
            if (stereotype != null) {
                sterType = stereotype.getNameString();
                // For actor, entity and control, the stereotype list is scanned from index 1
                // (skipping its first entry) for business in any case. For example, [entity,
                // Business] gives the business entity icon, while [entity] alone gives the plain
                // entity icon.
                if (sterType.equals("actor")) {
                    stereotypes = classifier.getStereotypes();
                    if (stereotypes.size() > 1){
                        for (int i = 1; i < stereotypes.size(); i++){
                            String stereotypeString = ((UStereotype)stereotypes.get(i)).getNameString();
                            if (stereotypeString.equalsIgnoreCase("business")){
                                return getBusinessActorIcon();
                            }
                        }
                    }
                    return getActorIcon();
                } else if (sterType.equals("boundary")) {
                    return getBoundaryIcon();
                } else if (sterType.equals("entity")) {
                    stereotypes = classifier.getStereotypes();
                    if (stereotypes.size() > 1){
                        for (int i = 1; i < stereotypes.size(); i++){
                            String stereotypeString = ((UStereotype)stereotypes.get(i)).getNameString();
                            if (stereotypeString.equalsIgnoreCase("business")){
                                return getBusinessEntityIcon();
                            }
                        }
                    }
                    return getEntityIcon();
                } else if (sterType.equals("control")) {
                    stereotypes = classifier.getStereotypes();
                    if (stereotypes.size() > 1){
                        for (int i = 1; i < stereotypes.size(); i++){
                            String stereotypeString = ((UStereotype)stereotypes.get(i)).getNameString();
                            if (stereotypeString.equalsIgnoreCase("business")){
                                return getBusinessWorkerIcon();
                            }
                        }
                    }
                    return getControlIcon();
                } else if (sterType.equals("interface")) {
                    return getInterfaceIcon();
                }
            }
            
            // Reached by classifiers with no stereotype or with one not handled above. The
            // ERModelUtils checks run in this order, the first match wins, and the class icon is
            // the default.
            if (ERModelUtils.isExternalEntity(classifier)) {
                return getExternalEntityIcon();
            } else if (ERModelUtils.isDataStore(classifier)) {
                return getDataStoreIcon();
            } else if (ERModelUtils.isRequirement(classifier)){
                return getRequirementIcon();
            } else if (ERModelUtils.isTestCase(classifier)){
                return getTestCaseIcon();
            } else {
                return getClassIcon();
            }

        } else if (modelElement instanceof UObjectFlowState) {
            // Only elements that are already UObjectFlowState reach this test; parameter nodes get
            // their own icon instead of the generic object flow one.
            if (modelElement instanceof UActivityParameterNode) {
                return getActivityParameterNodeIcon();
            } else {
                return getObjectFlowStateIcon();
            }
        } else if (modelElement instanceof UDiagram) {
            // The diagram type string is compared exactly, case included. An unmatched type leaves
            // this branch and ends at the empty-string return.
            String diagramType = ((UDiagram)modelElement).getDiagramType();
            if (diagramType.equals("Class Diagram")){
                return getClassDiagramIcon();
            } else if (diagramType.equals("UseCase Diagram")){
                return getUseCaseDiagramIcon();
            } else if (diagramType.equals("Sequence Diagram")){
                return getSequenceDiagramIcon();
            } else if (diagramType.equals("Collaboration Diagram")){
                return getCollaborationDiagramIcon();
            } else if (diagramType.equals("StateChart Diagram")){
                return getStateChartDiagramIcon();
            } else if (diagramType.equals("Activity Diagram")){
                // The flowchart check runs before the data-flow check, so a diagram that both
                // checkers accept gets the flowchart icon.
                if (FlowChartChecker.isFlowChart((UDiagram)modelElement)){
                    return getFlowChartDiagramIcon();
                } else if (DataFlowDiagramChecker.isDfdDiagram((UDiagram)modelElement)){
                    return getDataFlowDiagramIcon();
                } else {
                    return getActivityDiagramIcon();
                }
            } else if (diagramType.equals("Component Diagram")){
                return getComponentDiagramIcon();
            } else if (diagramType.equals("Deployment Diagram")){
                return getDeploymentDiagramIcon();
            } else if (diagramType.equals("MindMap")) {
                // Mind maps that ERModelUtils reports as traceability maps get their own icon;
                // every other mind map gets the plain mind map icon.
                if (ERModelUtils.isTraceabilityMap((UDiagram) modelElement)) {
                    return getTraceabilityMapIcon();
                } else {
                    return getMindMapDiagramIcon();
                }
            } else if (diagramType.equals("CompositeStructure Diagram")){
                return getCompositeStructureDiagramIcon();
            } else if (diagramType.equals("ER Diagram")){
                return getErDiagramIcon();
            } else if (diagramType.equals("Matrix")){
                // The Matrix diagram type maps to the CRUD diagram icon key.
                return getCrudDiagramIcon();
            } else if (diagramType.equals("Requirement Table")){
                return getRequirementTableIcon();
            } else if (diagramType.equals("Requirement Diagram")){
                return getRequirementDiagramIcon();
            } else if (diagramType.equals("BlockDefinition Diagram")){
                return getBlockDefinitionDiagramIcon();
            }

        } else {
            // The remaining elements are matched by type. For action states, the stereotype
            // selects the process, signal receipt or signal sending icon, compared
            // case-sensitively; any other stereotype, or none, gives the plain action state icon.
            if (modelElement instanceof UActionState) {
                UActionState actionState = (UActionState)modelElement;
                if (actionState.getStereotype() != null){
                    String stereotype = actionState.getStereotype().getNameString();
                    if (stereotype.equals("process")){
                        return getProcessIcon();
                    } else if (stereotype.equals("signal receipt")){
                        return getSignalReceiptIcon();
                    } else if (stereotype.equals("signal sending")){
                        return getSignalSendingIcon();
                    }
                }
                return getActionStateIcon();
            } else if (modelElement instanceof USubactivityState) {
                return getSubactivityStateIcon();
            } else if (modelElement instanceof UPartition) {
                UPartition partition = (UPartition) modelElement;
                // Orientation comes from the first presentation only, which must implement
                // ISwimlanePresentation or the cast throws ClassCastException. A partition with no
                // presentations counts as vertical and gets the standard swimlane icon.
                boolean isHorz = !partition.getPresentations().isEmpty()
                        && ((ISwimlanePresentation) partition
                                .getPresentations().get(0)).isHorizontal();
                if (isHorz) {
                    return getHorizontalSwimlaneIcon();
                }
                return getSwimlaneIcon();
            } else if (modelElement instanceof UTransition) {
                return getTransitionIcon();
            }
        }
        // Fallback for unrecognised elements and diagram types, so callers receive an empty string
        // rather than null.
        return "";
    }

    /**
     * Each private getter below maps one icon kind to its key in the project-view properties and
     * resolves that key through resolveIcon.
     */
    private static String getActivityParameterNodeIcon() {
        return resolveIcon("projectview.icon.activity_parameter_node_icon");
    }

    private static String getRequirementDiagramIcon() {
        return resolveIcon("projectview.icon.requirement_diagram_icon");
    }

    private static String getBlockDefinitionDiagramIcon() {
        return resolveIcon("projectview.icon.block_definition_diagram_icon");
    }

    private static String getHorizontalSwimlaneIcon() {
        return resolveIcon("projectview.icon.swimlane_h_icon");
    }

    private static String getSwimlaneIcon() {
        return resolveIcon("projectview.icon.swimlane_icon");
    }

    /**
     * Subactivity states use the action state key, so both render with the same icon.
     */
    private static String getSubactivityStateIcon() {
        return resolveIcon("projectview.icon.action_state_icon");
    }

    private static String getActionStateIcon(){
        return resolveIcon("projectview.icon.action_state_icon");
    }
    
    private static String getSignalReceiptIcon() {
        return resolveIcon("projectview.icon.signal_receipt_icon");
    }    

    private static String getSignalSendingIcon() {
        return resolveIcon("projectview.icon.signal_sending_icon");
    }    
    
    private static String getProcessIcon() {
        return resolveIcon("projectview.icon.process_icon"); 
    }

    private static String getObjectFlowStateIcon(){
        return resolveIcon("projectview.icon.object_flow_state_icon");
    }

    private static String getAssociationClassIcon() {
        return resolveIcon("projectview.icon.association_class_icon");
    }

    private static String getControlIcon() {
        return resolveIcon("projectview.icon.control_icon"); 
    }

    private static String getBusinessWorkerIcon() {
        return resolveIcon("projectview.icon.business_worker_icon"); 
    }
    
    private static String getEntityIcon() {
        return resolveIcon("projectview.icon.entity_icon"); 
    }

    private static String getBusinessEntityIcon() {
        return resolveIcon("projectview.icon.business_entity_icon"); 
    }

    private static String getBoundaryIcon() {
        return resolveIcon("projectview.icon.boundary_icon");
    }

    private static String getModelIcon() {
        return resolveIcon("projectview.icon.model_icon");
    }
    
    private static String getArtifactIcon() {
        return resolveIcon("projectview.icon.artifact_icon");
    }

    private static String getInterfaceIcon() {
        return resolveIcon("projectview.icon.interface_icon");
    }    
    
    private static String getClassifierRoleIcon() {
        return resolveIcon("projectview.icon.classifier_role_icon");
    }

    private static String getNodeIcon() {
        return resolveIcon("projectview.icon.node_icon");
    }

    private static String getComponentIcon() {
        return resolveIcon("projectview.icon.component_icon");
    }
    
    private static String getActorIcon(){
        return resolveIcon("projectview.icon.actor_icon");
    }

    private static String getBusinessActorIcon(){
        return resolveIcon("projectview.icon.business_actor_icon");
    }

    private static String getSubsystemIcon(){
        return resolveIcon("projectview.icon.subsystem_icon");
    }
    
    private static String getUseCaseIcon(){
        return resolveIcon("projectview.icon.usecase_icon");
    }
    
    private static String getBusinessUseCaseIcon(){
        return resolveIcon("projectview.icon.business_usecase_icon");
    }
    
    private static String getPackageIcon(){
        return resolveIcon("projectview.icon.package_icon");
    }
    
    private static String getClassIcon(){
        return resolveIcon("projectview.icon.class_icon");
    }

    private static String getClassDiagramIcon(){
        return resolveIcon("projectview.icon.class_diagram_icon");
    }
        
    private static String getUseCaseDiagramIcon(){
        return resolveIcon("projectview.icon.usecase_diagram_icon");
    }

    private static String getSequenceDiagramIcon(){
        return resolveIcon("projectview.icon.sequence_diagram_icon");
    }

    private static String getCollaborationDiagramIcon(){
        return resolveIcon("projectview.icon.collaboration_diagram_icon");
    }

    private static String getStateChartDiagramIcon() {
        return resolveIcon("projectview.icon.statechart_diagram_icon");
    }
    
    private static String getActivityDiagramIcon(){
        return resolveIcon("projectview.icon.activity_diagram_icon");
    }
    
    private static String getFlowChartDiagramIcon(){
        return resolveIcon("projectview.icon.flow_chart_diagram_icon");
    }

    private static String getDataFlowDiagramIcon(){
        return resolveIcon("projectview.icon.data_flow_diagram_icon");
    }
    
    private static String getExternalEntityIcon() {
        return resolveIcon("projectview.icon.external_entity_icon");
    }

    private static String getDataStoreIcon() {
        return resolveIcon("projectview.icon.datastore_icon");
    }
    
    private static String getRequirementIcon(){
        return resolveIcon("projectview.icon.requirement_icon");
    }
    
    private static String getTestCaseIcon(){
        return resolveIcon("projectview.icon.test_case_icon");
    }
       
    private static String getTransitionIcon(){
        return resolveIcon("projectview.icon.transition_icon");
    }
    
    private static String getComponentDiagramIcon(){
        return resolveIcon("projectview.icon.component_diagram_icon");
    }
    
    private static String getDeploymentDiagramIcon(){
        return resolveIcon("projectview.icon.deployment_diagram_icon");
    }

    private static String getMindMapDiagramIcon(){
        return resolveIcon("projectview.icon.mindmap_diagram_icon");
    }
    
    private static String getTraceabilityMapIcon(){
        return resolveIcon("projectview.icon.traceability_map_icon");
    }
    
    private static String getCrudDiagramIcon(){
        return resolveIcon("projectview.icon.crud_diagram_icon");
    }

    private static String getRequirementTableIcon(){
        return resolveIcon("projectview.icon.requirement_table_icon");
    }
    
    private static String getCompositeStructureDiagramIcon(){
        return resolveIcon("projectview.icon.compositeStructure_diagram_icon");
    }

    private static String getErDiagramIcon() {
        return resolveIcon("projectview.icon.er_diagram_icon");
    }
    
    /**
     * Accepts only levels listed as sub-keys of uc.description.usecase_level.option and returns an
     * empty string for anything else. Because levels[index] equals usecaseLevel, the key looked up
     * is the level name plus _icon; for example, a listed level L resolves the key L_icon.
     */
    public static String getUseCaseLevelIcon(String usecaseLevel) {
        String[] levels = UCDescriptionProperty.getInstance().getSubKeys("uc.description.usecase_level.option");
        int index = Arrays.asList(levels).indexOf(usecaseLevel);
        if (index == -1) {
            return "";
        }
        return resolveIcon(levels[index] + "_icon");
    }

    /**
     * Loads the project-view properties on the first call, reads the relative path stored under
     * key, and returns it joined to the icon base path by getIconFullPath.
     */
    private static String resolveIcon(String key) {
        if (null == resourceLoader) {
            resourceLoader = MessageBundles.getProjectViewProps();
        }
        String iconPath = resourceLoader.getValue(key);
        if (iconBasePath == null || iconBasePath.equals("")) {
            iconBasePath = loadIconBasePath();
        }
        return getIconFullPath(iconPath);

    }
    
    /**
     * Public, so callers can prefix their own relative paths. The two strings are concatenated
     * with no separator, so the base must end with one, as the built-in default does; for example,
     * the default base plus a.png gives /JP/co/obnevio/caddies/jomt/resource/images/a.png.
     */
    public static String getIconFullPath(String iconPath){
        if (iconBasePath == null || iconBasePath.equals("")) {
            iconBasePath = loadIconBasePath();
        }
        return iconBasePath + iconPath;
        
    }
    
    /**
     * Reads the image property and falls back to a resource directory when the property is absent.
     * It assigns the field itself and also returns it, so each caller's own assignment stores the
     * same value. An empty property value is kept as it is, which makes the next caller reload it.
     */
    private static String loadIconBasePath(){
        iconBasePath = MessageBundles.getProjectViewProps().getValue("image");
        if (iconBasePath == null){
            iconBasePath = "/JP/co/obnevio/caddies/jomt/resource/images/";
        }
        return iconBasePath;
    }
}
