/*
 * Works out a default width, a default height and whether to use them for a diagram shape, reading
 * them from AppState.settings under a property key. That key is chosen from the shape's
 * presentation type, its model's stereotypes and the diagram type. The constructor runs
 * chooseSizeKey, which sets sizeKey through a long instanceof chain (helped by
 * setClassifierSizeKey, setUmlClassSizeKey and setPartSizeKey) and then calls applySize to parse
 * and clamp the configured strings. The results and the minimum sizes are static, so each
 * construction overwrites them for every instance, and the getters should be read right after
 * constructing for the presentation in question.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.java.JUStereotype;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**<br>
 *プロパティに定義されたデフォルト値を取得するためのクラスです。<br>
 */
public class JomtDefaultSizeUtilities {

    //プロパティキーの接尾辞。
    private final String heightKeySuffix = ".default_height";

    /**
     * The full property key is sizeKey plus one of these suffixes, for example
     * "default_size.note.default_width".
     */
    private final String widthKeySuffix = ".default_width";
    private final String useKeySuffix = ".default_use";

    /**
     * These are static: all instances share them, and any construction that reaches applySize
     * replaces them, or clears defaultUse when no key fits.
     */
    private static double defaultWidth;
    private static double defaultHeight;
    private static boolean defaultUse;

    /**
     * Minimum size of the presentation being sized; applySize uses these as the lower clamp and as
     * the fallback for an invalid setting, so they must be set before applySize runs.
     */
    private static double minWidth;
    private static double minHeight;

    //ダイアグラムが持っている任意のIUPresentationの継承先によって、
    //取得するプロパティキーを変更するためのメンバ変数。
    protected String sizeKey;

    /**
     * All work happens during construction; no further call is needed before reading the getters.
     */
    public JomtDefaultSizeUtilities(IUPresentation presentation) {
        chooseSizeKey(presentation);
    }

    //プレゼンテーションごとにキーを設定します。
    private void chooseSizeKey(IUPresentation presentation) {

        // Only the swimlane branch uses the current editor's diagram; the other branches ask the
        // presentation for its own diagram. Either AppState.uiState or the editor may be null,
        // which leaves diagram null.
        DiagramView diagramEditor = null;
        if(AppState.uiState!=null){
        	diagramEditor = AppState.uiState.getCurrentDiagramEditor();
        }
        
        UDiagram diagram = null;
        if(diagramEditor!=null){
        	diagram = diagramEditor.getDiagram();
        }

        // RECT
        if (presentation instanceof IRectPresentation) {
            // SwimLane
            if (presentation instanceof ISwimlanePresentation) {
                if(isFlowChartDiagram(diagram)){
                	this.sizeKey = "default_size.partition.flow.chart";
                }else{
                	this.sizeKey = "default_size.partition";
                }
            }
            //ActionState
            else if (presentation instanceof IActionStatePresentation) {//Action状态图
            	// Only the first stereotype is tested, and only with notation type 1; a match
            	// applies the size at once and returns, skipping the shared minimum-size step at
            	// the end.
            	List list = presentation.getModel().getStereotypes();
            	for(int i=0; i<list.size(); i++){
                    String stereotype = ((JUStereotype)list.get(i)).getNameString();
                    // The minimum size is set here because the early returns below skip the
                    // assignment at the end of the method.
                    minWidth = ((IActionStatePresentation)presentation).getMinWidth();
                    minHeight = ((IActionStatePresentation)presentation).getMinHeight();
                    if(i==0 && "process".equals(stereotype) && ((IActionStatePresentation)presentation).getNotationType()==1){
                        this.sizeKey = "default_size.process";
                        this.applySize();
                        return;
                    }
                    if(i==0 && "signal sending".equals(stereotype) && ((IActionStatePresentation)presentation).getNotationType()==1){
                        this.sizeKey = "default_size.signal_sending";
                        this.applySize();
                        return;
                    }
                    if(i==0 && "signal receipt".equals(stereotype) && ((IActionStatePresentation)presentation).getNotationType()==1){
                        this.sizeKey = "default_size.signal_receipt";
                        this.applySize();
                        return;
                    }
                }
                // With no stereotypes, or no match on the first one, the plain action-state key is
                // used and the shared step at the end applies it.
                this.sizeKey = "default_size.action_state";
            }
            //SubactivityState
            else if (presentation instanceof ISubactivityStatePresentation) {
            	if(ERModelUtils.isProcessBox((USubactivityState) presentation.getModel())) {
            		this.sizeKey = "default_size.processbox";
            	}else{
            		this.sizeKey = "default_size.sub_activity";
            	}
            }
            //InitialState
            else if (presentation instanceof IInitialStatePresentation){
                	// The initial, final and merge branches set a key only for the diagram types
                	// they name; on any other type sizeKey stays null and defaultUse becomes false
                	// at the end.
                	if (presentation.getDiagram().getDiagramType().equals("Activity Diagram")) {
                		if(isFlowChartDiagram(presentation.getDiagram())){
                			this.sizeKey = "default_size.initial_state.flow.chart";
                		}else{
                			this.sizeKey = "default_size.initial_state";
                		}
                	} else if (presentation.getDiagram().getDiagramType().equals("StateChart Diagram")) {
        			this.sizeKey = "default_size.initial_state.state.chart";
                	}
            }
            //Finalstate
            else if (presentation instanceof IFinalStatePresentation){
            	if (presentation.getDiagram().getDiagramType().equals("Activity Diagram")) {
            		if(isFlowChartDiagram(presentation.getDiagram())){
            			this.sizeKey = "default_size.final_state.flow.chart";
            		}else if(DataFlowDiagramChecker.isDfdDiagram(presentation.getDiagram())){
	                    this.sizeKey = "default_size.anchor";
            		}else{
            			this.sizeKey = "default_size.final_state";
            		}
                } else if (presentation.getDiagram().getDiagramType().equals("StateChart Diagram")) {
        			this.sizeKey = "default_size.final_state.state.chart";
                }
            }
            // Merge
            else if (presentation instanceof IMergePresentation) {//フローチャート図のマージ状態図だったら
                if (presentation.getDiagram().getDiagramType().equals("Activity Diagram")) {
                	if(isFlowChartDiagram(presentation.getDiagram())){
                		this.sizeKey = "default_size.merge.flow.chart";
                	}else{
                		this.sizeKey = "default_size.merge";
                	}
                }
            }
            else if (presentation instanceof IActivityParameterNodePresentaion){
                    this.sizeKey = "default_size.activity_parameter_node";
            }else if (presentation instanceof IObjectFlowStatePresentation) {
                if (presentation.getDiagram().getDiagramType().equals("Activity Diagram")) {
                    // External entity is checked before data store, so an object flow state that
                    // passes both checks is sized as an external entity.
                    if(ERModelUtils.isExternalEntityObjectFlowState((UObjectFlowState) presentation.getModel())) {
                            this.sizeKey = "default_size.external_entity";
                    }else if(ERModelUtils.isDataStoreObjectFlowState((UObjectFlowState) presentation.getModel())){
                        this.sizeKey = "default_size.datastore";
                    }else{
                            this.sizeKey = "default_size.object_flow_state";
                    }
                }
            }
            // Classifier
            else if (presentation instanceof IClassifierPresentation) {
            	this.setClassifierSizeKey(presentation);
            }else if (presentation instanceof IObjectClassPresentation) {
            	if (presentation.getDiagram().getDiagramType().equals("Class Diagram")
					|| presentation.getDiagram().getDiagramType().equals("Deployment Diagram")){
            		this.sizeKey = "default_size.object";
                }
            }
            else if (presentation instanceof IPackagePresentation) {
                if (presentation instanceof ISubsystemPresentation) {
                    this.sizeKey = "default_size.subSystem";
                } else if (presentation instanceof IModelPresentation) {
                    this.sizeKey = "default_size.model";
                } else {
                    this.sizeKey = "default_size.package";
                }
            }
            //CompositeState
            else if (presentation instanceof ICompositeStatePresentation){
                    // Submachine state is checked first and gets its key on any diagram; an
                    // ordinary composite state gets a key only on a state-chart diagram.
                    if (presentation instanceof ISubmachineStatePresentation) {
                            this.sizeKey = "default_size.submachine_state";
                    } else if(presentation.getDiagram().getDiagramType().equals("StateChart Diagram")) {
                            this.sizeKey = "default_size.state";
                    }
            }
            else if (presentation instanceof IShallowHistoryPresentation){
            	if(presentation.getDiagram().getDiagramType().equals("StateChart Diagram")) {
            		this.sizeKey = "default_size.shallow_history";
            	}
            }
            else if (presentation instanceof IDeepHistoryPresentation){
            	if(presentation.getDiagram().getDiagramType().equals("StateChart Diagram")) {
            		this.sizeKey = "default_size.deep_history";
            	}
            }
            else if (presentation instanceof IJunctionPointPresentation){
            	if(presentation.getDiagram().getDiagramType().equals("StateChart Diagram")) {
            		this.sizeKey = "default_size.junction_point";
            	}
            }
            else if (presentation instanceof IChoicePresentation){
            	if(presentation.getDiagram().getDiagramType().equals("StateChart Diagram")) {
            		this.sizeKey = "default_size.choice";
            	}
            }
            //ClassifierRole
            else if (presentation instanceof IClassifierRolePresentation) {
            	if(presentation.getDiagram().getDiagramType().equals("Sequence Diagram")) {
            		this.sizeKey = "default_size.lifeline";
            	}
            }
            else if (presentation instanceof IStateInvariantPresentation) {
            	if(presentation.getDiagram().getDiagramType().equals("Sequence Diagram")) {
            		this.sizeKey = "default_size.state_invariant";
            	}
            }
            else if (presentation instanceof IObjectPresentation) {
            	if (presentation.getDiagram().getDiagramType().equals("Collaboration Diagram")) {
            		this.sizeKey = "default_size.lifeline";
            	}
            }
            else if (presentation instanceof INodeInstancePresentation) {
            	if (presentation.getDiagram().getDiagramType().equals("Deployment Diagram")) {
                    this.sizeKey = "default_size.node_instance";
                }
            }
            else if (presentation instanceof IComponentInstancePresentation) {
            	if (presentation.getDiagram().getDiagramType().equals("Deployment Diagram")) {
                    this.sizeKey = "default_size.component_instance";
                }
            }
            else if (presentation instanceof IPartPresentation) {
            	this.setPartSizeKey(presentation);
            }
            //その他
            else if (presentation instanceof IFramePresentation) {
            	this.sizeKey = "default_size.frame";
            }
            else if (presentation instanceof INotePresentation) {
                this.sizeKey = "default_size.note";
            }
            else if (presentation instanceof ITextPresentation) {
                this.sizeKey = "default_size.text";
            }
            else if (presentation instanceof IImagePresentation) {
                this.sizeKey = "default_size.image";
            }
            // Each rectangle branch that gets here refreshes the minimum sizes before applying;
            // when no key was chosen only defaultUse is cleared, and the previous width and height
            // stay unchanged.
            minWidth = ((IRectPresentation)presentation).getMinWidth();
            minHeight = ((IRectPresentation)presentation).getMinHeight();
            if (this.sizeKey != null) {
                this.applySize();
            } else {
                defaultUse = false;
            }
        }
    }

    /** 構造を持つ分類子のキーを設定します
     * @param presentation
     */
    protected void setPartSizeKey(IUPresentation presentation) {
        // Parts get a key only on composite-structure or component diagrams, as decided by
        // isStructuredDiagram.
        if (isStructuredDiagram(presentation)) {
            this.sizeKey = "default_size.part";
        }
    }

    /** 分類子の表記法ごとのキーを設定します
     * @param presentation
     */
    protected void setClassifierSizeKey(IUPresentation presentation) {
        // Classifiers on diagram types that isSupportedDiagram does not accept get no key.
        // Specific presentation kinds are matched before the general class fallback, so a use
        // case, for example, never reaches the stereotype checks.
        if (isSupportedDiagram(presentation)) {
            if (presentation instanceof IAssociationClassPresentation) {
                this.sizeKey = "default_size.associationclass";
            } else if (presentation instanceof IUseCasePresentation) {
                this.sizeKey = "default_size.usecase";
            } else if (presentation instanceof IComponentPresentation) {
                this.sizeKey = "default_size.component";
            } else if (presentation instanceof IArtifactPresentation) {
                this.sizeKey = "default_size.artifact";
            } else if (presentation instanceof INodePresentation) {
                this.sizeKey = "default_size.node";
            } else if (presentation instanceof IRequirementPresentation) {
            	this.sizeKey = "default_size.requirement";
            } else if (presentation instanceof ITestCasePresentation) {
            	this.sizeKey = "default_size.testcase";
            } else if (presentation instanceof IEREntityPresentation) {
        	    this.sizeKey = "default_size.er_entity";
            } else {
                this.setUmlClassSizeKey(presentation);
            }
        }
    }

    protected void setUmlClassSizeKey(IUPresentation presentation) {
        UClassifier model;
        IClassifierPresentation presen = (IClassifierPresentation) presentation;
        // Class type 1 is sized as a structured class whatever its stereotypes. Otherwise the
        // stereotypes are checked in the order interface, entity, boundary, control, actor, and
        // the first one present wins, so a class with both entity and control is sized as an
        // entity.
        if (1 == presen.getClassType()) {
            this.sizeKey = "default_size.structured_class";
        } else {
            model = (UClassifier) presen.getModel();
            if (isInterfaceStereotype(model)) {
                this.sizeKey = "default_size.interface";
            } else if (isEntityStereotype(model)) {
                this.sizeKey = "default_size.entity";
            } else if (isBoundaryStereotype(model)) {
                this.sizeKey = "default_size.boundary";
            } else if (isControlStereotype(model)) {
                this.sizeKey = "default_size.control";
            } else if (isActorStereotype(model)) {
                this.sizeKey = "default_size.actor";
            } else {
                this.sizeKey = "default_size.class";
            }
        }
    }

    /**
     * Accepts only class, use case, component, deployment, composite structure, requirement and ER
     * diagrams, matched by their exact type strings.
     */
    protected boolean isSupportedDiagram(IUPresentation presentation) {
        if (!presentation.getDiagram().getDiagramType().equals(
            "Class Diagram")
            && !presentation.getDiagram().getDiagramType().equals(
                "UseCase Diagram")
            && !presentation.getDiagram().getDiagramType().equals(
                "Component Diagram")
            && !presentation.getDiagram().getDiagramType().equals(
                "Deployment Diagram")
            && !presentation.getDiagram().getDiagramType().equals(
                "CompositeStructure Diagram")
            && !presentation.getDiagram().getDiagramType().equals(
                "Requirement Diagram") 
			&& !presentation.getDiagram().getDiagramType().equals(
				"ER Diagram")			
				) {
            return false;
        }
        return true;
    }

    protected boolean isStructuredDiagram(IUPresentation presentation) {
        if (presentation.getDiagram().getDiagramType().equals("CompositeStructure Diagram")
            || presentation.getDiagram().getDiagramType().equals("Component Diagram")) {
            return true;
        }
        return false;
    }

    /**設定から値を取得して、変数に代入します。<br>
     */
    private void applySize() {
        String defaultWidthString;
        String defaultHeightString = "";
        // For these point-like or round shapes (initial, final, history, junction, choice, process
        // box, anchor), the width is read from the height property, so both dimensions start from
        // the same configured number.
        if (!"default_size.initial_state".equals(this.sizeKey) &&
            !"default_size.initial_state.flow.chart".equals(this.sizeKey) &&
            !"default_size.initial_state.state.chart".equals(this.sizeKey) &&
            !"default_size.final_state".equals(this.sizeKey) &&
            !"default_size.final_state.flow.chart".equals(this.sizeKey) &&
            !"default_size.final_state.state.chart".equals(this.sizeKey) &&
            !"default_size.shallow_history".equals(this.sizeKey) &&
            !"default_size.deep_history".equals(this.sizeKey) &&
            !"default_size.junction_point".equals(this.sizeKey) &&
            !"default_size.choice".equals(this.sizeKey) &&
			!"default_size.processbox".equals(this.sizeKey) &&
		    !"default_size.anchor".equals(this.sizeKey)) {
            defaultWidthString = AppState.settings
                .getProperty(sizeKey + this.widthKeySuffix);
        } else {
            defaultWidthString = AppState.settings
                .getProperty(sizeKey + this.heightKeySuffix);
        }
        defaultHeightString = AppState.settings
            .getProperty(sizeKey + this.heightKeySuffix);
        // Boolean.valueOf gives true only for "true" in any case, so a missing property yields
        // false.
        String defaultUseString = AppState.settings.getProperty(sizeKey
            + this.useKeySuffix);

        // A missing or malformed setting falls back to the minimum width.
        if(!isNumeric(defaultWidthString)){
        	defaultWidth = minWidth;
        }else{
        if (isWidthInRange(defaultWidthString)) {
            defaultWidth = Double.parseDouble(defaultWidthString);
        } else {
        	// Out of range: a value below the minimum is raised to the minimum, a frame may grow
        	// up to 1000, and anything else above 500 is capped at 500. With minWidth 40, "20"
        	// gives 40 and "800" gives 500; for a frame, "1200" gives 1000 and "800" stays 800.
        	double defalutWidthParsed = Double.parseDouble(defaultWidthString);
			if(minWidth>defalutWidthParsed) {
				defaultWidth = minWidth;
			}else if("default_size.frame".equals(sizeKey)){
        		defaultWidth = Math.min(defalutWidthParsed, 1000);
        	}else if(500 < defalutWidthParsed){
				defaultWidth = 500;
			}
        }
        }

        // Height follows the same steps as width, with minHeight as the lower bound.
        if(!isNumeric(defaultHeightString)){
        	defaultHeight = minHeight;
        }else{
        if (isHeightInRange(defaultHeightString)) {
            defaultHeight = Double.parseDouble(defaultHeightString);
        } else {
        	double defalutHeightParsed = Double.parseDouble(defaultHeightString);
			if(minHeight>defalutHeightParsed) {
				defaultHeight = minHeight;
			} else if("default_size.frame".equals(sizeKey)){
        		defaultHeight = Math.min(defalutHeightParsed, 1000);
        	}else if(500 < defalutHeightParsed){
				defaultHeight = 500;
			}
        }
        }
        defaultUse = Boolean.valueOf(defaultUseString).booleanValue();
    }

    private boolean isWidthInRange(String width) {
        if (this.isNumeric(width)) {
            double parsed = Double.parseDouble(width);
            // The accepted range runs from the minimum to 500, both inclusive; with minWidth 40,
            // "40" and "500" pass but "500.5" does not.
            if ((minWidth <= parsed) && (parsed <= 500)) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    private boolean isHeightInRange(String height) {
        if (this.isNumeric(height)) {
            double parsed = Double.parseDouble(height);
            if ((minHeight <= parsed) && (parsed <= 500)) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    private boolean isNumeric(String numStr) {
        if (numStr == null) {
            return false;
        }
        // Together the two patterns accept positive integers without leading zeros ("12") and
        // decimals such as "12.", "12.5" or "0.5". They reject "0", "0.0", "012", negatives,
        // exponents and blanks, so such settings end up as the minimum size. Both patterns are
        // compiled again on every call.
        Pattern fpDoublePattern = Pattern.compile("^[1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*$");
        Pattern fpIntegerPattern = Pattern.compile("^[1-9]\\d*$");
        Matcher fpMatcher = fpDoublePattern.matcher(numStr);
        Matcher intMatcher = fpIntegerPattern.matcher(numStr);
        if (!fpMatcher.matches() && !intMatcher.matches()) {
            return false;
        }
        return true;
    }

    /**defaultHeight を返します。
     * @return double
     */
    public double getDefaultHeight() {
        // These return the static values, which belong to the most recent construction of any
        // instance, not necessarily this one.
        return defaultHeight;
    }

    /**defaultWidth を返します。
     * @return double
     */
    public double getDefaultWidth() {
        return defaultWidth;
    }

    /**defaultUse を返します。
     * @return boolean
     */
    public boolean getDefaultUse() {
        return defaultUse;
    }

    protected boolean isInterfaceStereotype(UClassifier clazz) {
        // Each stereotype check matches one exact stereotype name on the classifier.
        return SimpleModelElement.containsSpecifiedStereotype(clazz,
            "interface");
    }

    protected boolean isBoundaryStereotype(UClassifier clazz) {
        return SimpleModelElement.containsSpecifiedStereotype(clazz,
            "boundary");
    }

    protected boolean isEntityStereotype(UClassifier clazz) {
        return SimpleModelElement.containsSpecifiedStereotype(clazz,
            "entity");
    }

    protected boolean isControlStereotype(UClassifier clazz) {
        return SimpleModelElement.containsSpecifiedStereotype(clazz,
            "control");
    }

    protected boolean isActorStereotype(UClassifier clazz) {
        return SimpleModelElement.containsSpecifiedStereotype(clazz,
            "actor");
    }
    
    //フローチャートかどうかを判定します。
    private boolean isFlowChartDiagram(UDiagram diagram){
    	// The flow-chart check is delegated; the swimlane branch passes the editor's diagram,
    	// which may be null when no editor is open.
    	return com.fenralia.judebiz.model.FlowChartChecker.isFlowChart(diagram);
    }

}
