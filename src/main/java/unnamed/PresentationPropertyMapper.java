/*
 * Converts diagram presentations to and from flat maps of string keys and string values, and names
 * a presentation's kind for a given diagram. Reading starts from a copy of the presentation's
 * style map and adds entries for every presentation interface the object implements, so later
 * blocks can overwrite earlier keys. Writing takes one key and value, checks it, and applies it
 * through editor commands or direct setters, throwing an InvalidEditingException coded
 * parameterError on rejected input. Parametric diagrams go to ParametricPropertyMapper both ways.
 * Commands are told not to open their own transaction, and alias writes report a missing one as
 * badTransaction, so writes are expected to run inside a transaction the caller holds.
 */
package unnamed;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.AddMMIconCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModIconCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenCloseMMTopicCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.RemoveMMIconCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ResizeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ResizeObjectCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetColorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetLineArrowCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetLineColorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetLineShapeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetLineTypeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetMMBoundaryStyleCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetMMEdgeStyleCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetMMLineWidthCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetMMStyleCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetMMTopicStyleCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetRectTypeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetStyleValueCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SharedStyleCommand;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationNameDirectionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IConstraintBlockPresentation;
import com.fenralia.astah.extension.sysml.model.IValueTypePresentation;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.model.IBlockDefinitionDiagram;
import com.fenralia.jude.api.inf.model.IClassDiagram;
import com.fenralia.jude.api.inf.model.ICommunicationDiagram;
import com.fenralia.jude.api.inf.model.IComponentDiagram;
import com.fenralia.jude.api.inf.model.ICompositeStructureDiagram;
import com.fenralia.jude.api.inf.model.IDataFlowDiagram;
import com.fenralia.jude.api.inf.model.IDeploymentDiagram;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IERDiagram;
import com.fenralia.jude.api.inf.model.IInternalBlockDiagram;
import com.fenralia.jude.api.inf.model.IMatrixDiagram;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.model.IParametricDiagram;
import com.fenralia.jude.api.inf.model.IRequirementDiagram;
import com.fenralia.jude.api.inf.model.ISequenceDiagram;
import com.fenralia.jude.api.inf.model.IStateMachineDiagram;
import com.fenralia.jude.api.inf.model.IUseCaseDiagram;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * All members are static and the only state is the constant key strings, so the class is used
 * without instances.
 */
public class PresentationPropertyMapper {
	/**
	 * Compartment keys for SysML block presentations; getPresentationProperties writes them, and
	 * COMPARTMENT_VISIBILITY_KEYS lists the same strings so setCommonPresentationProperty can
	 * recognise them.
	 */
	private static final String PART_COMPARTMENT_VISIBILITY = "part_compartment_visibility";
	private static final String REFERENCE_COMPARTMENT_VISIBILITY = "reference_compartment_visibility";
	private static final String FLOW_COMPARTMENT_VISIBILITY = "flow_compartment_visibility";
	private static final String VALUE_COMPARTMENT_VISIBILITY = "value_compartment_visibility";
	private static final String PORT_COMPARTMENT_VISIBILITY = "port_compartment_visibility";
	private static final String PROXY_PORT_COMPARTMENT_VISIBILITY = "proxy_port_compartment_visibility";
	private static final String FULL_PORT_COMPARTMENT_VISIBILITY = "full_port_compartment_visibility";
	private static final String OPERATION_COMPARTMENT_VISIBILITY = "operation_compartment_visibility";
	/**
	 * Same text as the literal key written for IJomtPresentation in getPresentationProperties;
	 * when a block also passes that test, the block value, put later, is the one left in the map.
	 */
	private static final String CONSTRAINT_VISIBILITY = "constraint_visibility";
	/**
	 * Constraint blocks report and accept their values flag under this key instead of the value
	 * compartment key.
	 */
	private static final String PARAMETER_COMPARTMENT_VISIBILITY = "parameter_compartment_visibility";
	/**
	 * Only value-type presentations are given this key and the next one.
	 */
	private static final String PROPERTY_COMPARTMENT_VISIBILITY = "property_compartment_visibility";
	private static final String VALUETYPE_COMPARTMENT_VISIBILITY = "valuetype_compartment_visibility";

	/**
	 * Chooses a kind name by testing the diagram's type in a fixed order, first match winning, and
	 * asking that diagram family's namer about the presentation. Matrix diagrams use
	 * presentationTypeName instead of getPresentationKind.
	 */
	public static String getPresentationKind(IDiagram diagram,IUPresentation presentation) {
		// Tested before any diagram check, so a containment presentation is named Containment on
		// every diagram type.
		if(presentation instanceof IContainmentPresentation) return "Containment";
		if (diagram instanceof IClassDiagram) {
			return GeneralPresentationType.getPresentationKind(presentation);
		} else if(diagram instanceof IUseCaseDiagram){
			return GeneralTypeNamer.getPresentationKind(presentation);
		}else if(diagram instanceof IActivityDiagram){
			return ActivityTypeNamer.getPresentationKind(presentation);
		}else if(diagram instanceof IStateMachineDiagram){
			return StateTypeNamer.getPresentationKind(presentation);
		}else if(diagram instanceof ICommunicationDiagram){
			return SequenceDiagramType.getPresentationKind(presentation);
		}else if(diagram instanceof ISequenceDiagram){
			return SequenceTypeNamer.getPresentationKind(presentation);
		}else if(diagram instanceof ICompositeStructureDiagram){
			return StructureDiagramType.getPresentationKind(presentation);
		}else if(diagram instanceof IDataFlowDiagram){
			return DataFlowDiagramType.getPresentationKind(presentation);
		}else if(diagram instanceof IERDiagram){
			return EntityRelationshipType.getPresentationKind(presentation);
		}else if (diagram instanceof IMindMapDiagram){
			return MindMapType.getPresentationKind(presentation);
		}else if (diagram instanceof IMatrixDiagram){
			return TableCellType.presentationTypeName(presentation);
		}else if (diagram instanceof IRequirementDiagram){
			return BasicTypeNamer.getPresentationKind(presentation);
		}else if(diagram instanceof IComponentDiagram){
			return DeploymentComponentType.getPresentationKind(presentation);
		}else if (diagram instanceof IDeploymentDiagram) {
			return DeploymentNodeType.getPresentationKind(presentation);
		}else if(diagram instanceof IBlockDefinitionDiagram){
			return SysmlTypeNamer.getPresentationKind(presentation);
		}else if(diagram instanceof IInternalBlockDiagram){
			return RequirementDiagramType.getPresentationKind(presentation);
		}else if(diagram instanceof IParametricDiagram){
			return ParametricPropertyMapper.getPresentationKind(presentation);
		}
		// Reached for diagram types not in the chain above, and also for a null diagram, because
		// instanceof is false for null.
		return getBasicPresentationKind(presentation);
	}

	/**
	 * Connector, part, port and frame are tested in that order, so a presentation implementing two
	 * of them gets the earlier name; anything else goes to the shape checks.
	 */
	public static String getBasicPresentationKind(IUPresentation presentation) {

		
		if(presentation instanceof IConnectorPresentation)return "Connector"; 
		if(presentation instanceof IPartPresentation) return "Part";
		if(presentation instanceof IPortPresentation) return "Port";
		if(presentation instanceof IFramePresentation)return "Frame";
		
		return getShapePresentationKind(presentation);
	}
	
	/**
	 * Returns the empty string when no shape test matches, which callers receive as the absence of
	 * a kind.
	 */
	public static String getShapePresentationKind(IUPresentation presentation){
		if (presentation instanceof INotePresentation) {
			// Only comment models are searched for the note stereotypes; a note on any other model
			// is a plain Note.
			UModelElement model = presentation.getModel();
			if(model instanceof UComment){
				// Stereotypes are visited in list order and the first whose full name is exactly
				// rationale or problem decides; entries that are not UStereotype are skipped, and
				// a comment with neither name stays a plain Note.
				for (Object o : model.getStereotypes()) {
					if(o instanceof UStereotype){
						String str = ((UStereotype)o).getFullName();
						if("rationale".equals(str)){
							return "Rationale Note";
						}else if("problem".equals(str)){
							return "Problem Note";
						}
					}
				}
			}
			return "Note";
		}
		if (presentation instanceof INoteAnchorPresentation) return "NoteAnchor";
		if (presentation instanceof ITextPresentation) return "Text";
		// Labels are kept out of this test so they fall through to the later checks instead of
		// being called rectangles.
		if(presentation instanceof IRectPresentation&&!(presentation instanceof ILabelPresentation)){
			String temp = JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.getRectType(presentation);
			// Any rect type other than oval, including null, becomes Rectangle, because
			// "oval".equals(null) is false.
			if("oval".equals(temp))return "Oval";
			else return "Rectangle"; 
		}
		if (presentation instanceof IImagePresentation) return "Image";
		if(presentation instanceof ILinePresentation){
			// Polylines split on their shape style: highlighter, or FreeHand for every other style
			// including null; other lines are plain Line.
			if( presentation instanceof IPolyLinePresentation){
				String temp = JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.getShapeStyle(presentation); 
				if( "highlighter".equals(temp)){
					return "Highlighter";
				}else{
					return "FreeHand";
				}
			}else {
				return "Line";	
			}
		}
		return "";
	}
	
	

	/**
	 * Parametric diagrams get their property set from ParametricPropertyMapper; every other
	 * diagram type, and a null diagram, goes through getPresentationProperties.
	 */
	public static HashMap getDiagramPresentationProperties(IDiagram diagram,IUPresentation presentation){
		if(diagram instanceof IParametricDiagram){
				return ParametricPropertyMapper.getParametricPresentationProperties(presentation);
		}else{
		return 	getPresentationProperties(presentation);
		}
	}

	/**
	 * Runs a series of instanceof blocks in a fixed order; most are not else-linked, so one
	 * presentation can match many, and a later put replaces an earlier one for the same key, as
	 * with name_visibility or the line keys. Blocks guarded by containsKey keep an entry already
	 * in the map instead of replacing it. Every value is a string, with booleans and numbers
	 * passed through String.valueOf.
	 */
	public static HashMap getPresentationProperties(IUPresentation presentation) {
		HashMap styleMap = (HashMap) presentation.getStyleMap();
		HashMap properties;
		if (styleMap != null) {
			// HashMap.clone makes a shallow copy, so the puts below go into a new map and leave
			// the presentation's own style map unchanged.
			properties = (HashMap) styleMap.clone();
		} else {
			properties = new HashMap();
		}

		// The parameter is declared IUPresentation, so this test holds for any non-null argument
		// and these three keys are in every result.
		if (presentation instanceof IUPresentation) {
			properties.put("stereotype_visibility",
					getStereotypeVisibilityString(presentation));
			properties
					.put("fill.color", String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.getFillColorWithAuto((JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder) presentation)));
			properties.put("font.color", String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.getFontColorWithAuto(presentation)));
		}

		if (presentation instanceof IJomtPresentation) {
			properties.put("constraint_visibility", String
					.valueOf(((IJomtPresentation) presentation)
							.getConstraintVisibility()));
			// The numeric notation type becomes a name through getNotationTypeName; the same three
			// names are what setCommonPresentationProperty accepts for notation_type.
			properties.put("notation_type",
					getNotationTypeName(((IJomtPresentation) presentation).getNotationType()));
		}
		if (presentation instanceof IBinaryRelationNameDirectionPresentation) {
			properties.put("name_direction_visibility", String
					.valueOf(((IBinaryRelationNameDirectionPresentation) presentation)
							.getNameDirectionVisible()));
			properties.put("name_direction_reverse", String
					.valueOf(((IBinaryRelationNameDirectionPresentation) presentation)
							.getNameDirectionReverse()));
		}
		// Paths and lines get line shape, colour, width, type and arrow type; a presentation that
		// is also a rectangle has width, type and colour overwritten by the rectangle block
		// further down.
		if (presentation instanceof IPathPresentation
				|| presentation instanceof ILinePresentation) {
			properties.put("line.shape", String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.getLineShape(presentation)));
			properties.put("line.color", String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.getLineColorWithAuto(presentation)));
			properties.put("line.width", String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.getLineWidth(presentation)));
			properties.put("line.type", String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.getLineType(presentation)));
			properties
					.put("line.arrow.type", String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.getArrowType(presentation)));
			UModelElement model = presentation.getModel();
			// For data-flow models the arrow type just computed is replaced by the body of the
			// data-flow arrow-type tagged value.
			if(JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils.isDataFlow(model)){
				properties.put("line.arrow.type",JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils.getTaggedValue(model,"jude.dfd.arrow.type").getValue().getBody());
			}
			// Highlighter polylines get their alpha under the key spelled alpah; because of the
			// else, the note-anchor branch is reached only when that test fails.
			if (presentation instanceof IPolyLinePresentation && "highlighter".equals(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.getShapeStyle(presentation))) {
				properties.put("alpah", String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.getAlpha(presentation)));
			} else if(presentation instanceof INoteAnchorPresentation){
				// Stores the id of the annotated element rather than the element, so the map holds
				// only strings.
				properties.put("annotatedElement", ((INoteAnchorPresentation)presentation).getAnnotatedElement().getId());
			}
			// Generalization is tested before containment; either writes is_shared as the text
			// true or false.
			if(presentation instanceof IGeneralizationPresentation){
				IGeneralizationPresentation p = (IGeneralizationPresentation)presentation;
				if(p.isShared()){
					properties.put("is_shared", "true");
				}else {
					properties.put("is_shared", "false");
				}
			}else if(presentation instanceof IContainmentPresentation){
				IContainmentPresentation p = (IContainmentPresentation)presentation;
				if(p.isShared()){
					properties.put("is_shared", "true");
				}else {
					properties.put("is_shared", "false");
				}
			}
		}

		// Labels report auto_resize and visibility; text labels other than mind-map topics also
		// report both aliases, with the same topic exclusion the setter uses.
		if (presentation instanceof ILabelPresentation) {
			properties.put("auto_resize",
					getAutoResizeString(presentation));
			properties.put("visibility",
					getLabelVisibilityString(presentation));
			if (presentation instanceof ITextPresentation && !(presentation instanceof IMMTopicPresentation)) {
				properties.put("alias1", AliasResolver.getAlias1(presentation));
				properties.put("alias2", AliasResolver.getAlias2(presentation));
			}

		}
		// This key is spelled with a dot, while the composite-state key further down uses
		// action_visibility; each is read and written under its own spelling.
		if (presentation instanceof IStatePresentation) {
			properties.put("action.visibility",
					String.valueOf(((IStatePresentation) presentation).getAllActionVisibility()));
		}
		// lifeline_length is written back by setCommonPresentationProperty through
		// setLifelineLength, which refuses values below the lifeline's minimum length.
		if (presentation instanceof IClassifierRolePresentation) {
			properties.put("lifeline_length",
					String.valueOf(((IClassifierRolePresentation) presentation).getLifelineLength()));
		}
		if (presentation instanceof IMessagePresentation) {
			IMessagePresentation mp = ((IMessagePresentation) presentation);
			properties.put("parameter_visibility",
					String.valueOf(mp.getParameterVisibility()));
			properties.put("parameter_type_visibility",
					String.valueOf(mp.getParameterTypeVisibility()));
			properties
					.put("operation.parameter.directionkind.visibility",
							String.valueOf(mp
									.getParameterDirectionKindVisibility()));
			properties.put("return_value_variable_visibility",
					String.valueOf(mp.getReturnValueVariableVisibility()));
			properties.put("return_value_visibility",
					String.valueOf(mp.getReturnValueVisibility()));
			// Adds name.point.x and name.point.y only when the message name label is visible and
			// not empty; the setter accepts the same two keys for messages.
			putLabelPoint(properties, "name", mp.getNamePresentation());
		}
		// Ports, parts, paths, object classes and objects all write name_visibility and most write
		// base_visibility; for a port, base_visibility holds its type visibility, and if several
		// of these blocks match, the last one's values stay.
		if (presentation instanceof IPortPresentation) {
			properties.put("name_visibility",
					String.valueOf(((IPortPresentation) presentation)
							.getNameVisibility()));
			properties.put("base_visibility",
					String.valueOf(((IPortPresentation) presentation)
							.getTypeVisibility()));
			properties
					.put("multiplicity_visibility",
							String
									.valueOf(((IPortPresentation) presentation)
											.getMultiplicityVisibility()));
		}
		if (presentation instanceof IPartPresentation) {
			properties.put("name_visibility",
					String.valueOf(((IPartPresentation) presentation)
							.getNameVisibility()));
			properties.put("base_visibility",	String.valueOf(((IPartPresentation) presentation)
							.getTypeVisibility()));
		}
		// A path's name visibility is the visibility of its name label, and writing the key back
		// changes the same label.
		if (presentation instanceof IPathPresentation) {
			properties.put("name_visibility",
					String.valueOf(((IPathPresentation) presentation)
							.getNamePresentation().getVisibility()));
		}
		if (presentation instanceof IObjectClassPresentation) {
			properties.put("name_visibility",
					String.valueOf(((IObjectClassPresentation) presentation)
							.getNameVisibility()));
			properties.put("base_visibility",
					String.valueOf(((IObjectClassPresentation) presentation)
							.getClassifierVisibility()));
			properties.put("slot_visibility",
					String.valueOf(((IObjectClassPresentation) presentation)
							.getAllAttributeVisibility()));
			properties.put("slot_value_visibility",
					String.valueOf(((IObjectClassPresentation) presentation)
							.getValueVisibility()));
			properties.put("no_value_slot_visibility",
					String.valueOf(((IObjectClassPresentation) presentation)
							.getNoValueAttributeVisibility()));
		}
		if (presentation instanceof IObjectPresentation) {
			properties.put("name_visibility",
					String.valueOf(((IObjectPresentation) presentation)
							.getNameVisibility()));
			properties.put("base_visibility",
					String.valueOf(((IObjectPresentation) presentation)
							.getBaseVisibility()));
		}
		// Tested against the concrete UseCasePresentation class, while setClassifierProperty
		// writes name_in_oval through the IUseCasePresentation interface.
		if (presentation instanceof UseCasePresentation) {

			properties.put("name_in_oval", getWithinOvalNameString(presentation));
		}
		if (presentation instanceof IObjectFlowStatePresentation) {

			properties.put("name_visibility", getNameVisibilityString(presentation));
			properties.put("base_visibility", getBaseVisibilityString(presentation));
		}

		// class_figure is normal_class for class type 0 and structure_class for any other value;
		// setClassifierProperty maps those names back to 0 and 1.
		if (presentation instanceof IClassifierPresentation) {
			IClassifierPresentation classPresentation = ((IClassifierPresentation) presentation);
			properties
					.put("class_figure",
							classPresentation.getClassType() == 0 ? "normal_class"
									: "structure_class");
			properties
					.put("attribute_compartment_visibility",
							String.valueOf(classPresentation
									.getAllAttributeVisibility()));
			properties
					.put("attribute_compartment_visibility",
							String.valueOf(classPresentation
									.getAllAttributeVisibility()));
			properties
					.put("operation_compartment_visibility",
							String.valueOf(classPresentation
									.getAllOperationVisibility()));
			properties
					.put("visibilitye_kind_visibility",
							String.valueOf(classPresentation
									.getVisibilityKindVisibility()));
			// Feature names are joined with commas and no spaces, so a list of f1 and f2 gives
			// "f1,f2"; a null list leaves the key out, an empty one gives an empty string, and the
			// ER entity block below overwrites this key.
			List invisibles = classPresentation.getInvisibleFeatures();
			if (invisibles != null) {
				String temp = "";
				for (Iterator iterator = invisibles.iterator(); iterator
						.hasNext();) {
					String invisible = (String) iterator.next();
					temp += invisible;
					if (iterator.hasNext())
						temp += ",";
				}
				properties
						.put(
								"invisible_features",
								temp);
			}
			// The eight public, protected, package and private flags for attributes and operations
			// are written back in setClassifierProperty through add and remove filter calls.
			properties.put("publicattribute", String
					.valueOf(classPresentation.isPublicAttributeVisibility()));
			properties.put("protectedattribute", String.valueOf(classPresentation
					.isProtectedAttributeVisibility()));
			properties.put("packageattribute", String.valueOf(classPresentation
					.isPackageAttributeVisibility()));
			properties.put("privateattribute", String.valueOf(classPresentation
					.isPrivateAttributeVisibility()));
			properties.put("publicoperation", String.valueOf(classPresentation
					.isPublicOperationVisibility()));
			properties.put("protectedoperation", String.valueOf(classPresentation
					.isProtectedOperationVisibility()));
			properties.put("packageoperation", String.valueOf(classPresentation
					.isPackageOperationVisibility()));
			properties.put("privateoperation", String.valueOf(classPresentation
					.isPrivateOperationVisibility()));
			properties.put("attribute_type_visibility", String.valueOf(classPresentation
					.getAttributeTypeVisibility()));
			properties.put("attribute_initial_value_visibility", String.valueOf(classPresentation
					.getAttributeInitValueVisibility()));
			properties.put("attribute_stereotype_visibility", String.valueOf(classPresentation
					.getAttributeStereotypeVisibility()));
			properties.put("attribute_constraint_visibility", String.valueOf(classPresentation
					.getAttributeConstraintVisibility()));
			properties.put("templateparameter_multiline_visibility", String
					.valueOf(classPresentation.isTemplateParameterMultiline()));
			properties.put("template_bound_visibility",String.valueOf(classPresentation
		            .isBoundClassTemplateParameterVisibility()));
			properties.put("template_formal_parameter_visibility",String.valueOf(classPresentation
		            .isBoundClassTemplateParameterNameVisibility()));
		}if(presentation instanceof IRequirementPresentation){
			// For requirements, detail_compartment_visibility is the text-and-id block flag; the
			// test case block below writes the same key from its own flag.
			IRequirementPresentation rp = ((IRequirementPresentation)presentation);
			properties.put("detail_compartment_visibility",String.valueOf(rp.isRequirementTextIDBlockVisible()));
			properties.put("text_visibility",String.valueOf(rp.isRequirementTextVisible()));
			properties.put("id_visibility",String.valueOf(rp.isRequirementIdVisible()));
		}
		

		if(presentation instanceof ITestCasePresentation){
			properties.put("detail_compartment_visibility",String.valueOf(((ITestCasePresentation) presentation).isTestcaseDetailBlockVisible()));
		}
		
		// A fragment with n operand offsets is reported as n+1 operands: operand k, for k from 1
		// to n, has length getOperandOffset(k) minus getOperandOffset(k-1), and the last runs from
		// getOperandOffset(n) to the fragment's height. If the offsets read 0, 40 and 90 and the
		// height is 150, the lengths are 40, 50 and 60.
		if (presentation instanceof ICombinedFragmentPresentation) {
			final String GUARD_PREFIX = "guard.";
			final String OPERAND_PREFIX = "operand.";
			final String LENGTH_POSTFIX = ".length";

			ICombinedFragmentPresentation p = (ICombinedFragmentPresentation) presentation;
			List offsets = p.getOperandOffsets();
			for (int i = 0; i < offsets.size(); i++) {
				// Guard numbers are one-based, so the first guard gives guard.1.point.x and
				// guard.1.point.y, and only when that guard label is visible and not empty.
				putLabelPoint(properties, String.format("%s%d", GUARD_PREFIX, i + 1), p.getGuardPresentation(i));
				properties.put(String.format("%s%d%s", OPERAND_PREFIX, i + 1, LENGTH_POSTFIX), String.valueOf(p.getOperandOffset(i + 1) - p.getOperandOffset(i)));
			}
			properties.put(OPERAND_PREFIX + (offsets.size() + 1) + LENGTH_POSTFIX, String.valueOf(p.getHeight() - p.getOperandOffset(offsets.size())));
		}
		// These four interface blocks each write one group of operation display flags;
		// setCommonPresentationProperty has a matching block for each key.
		if (presentation instanceof JP.co.obnevio.caddies.jomt.jmodel.ReturnTypeVisibility) {
			properties.put("operation_return_type_visibility", String
					.valueOf(((JP.co.obnevio.caddies.jomt.jmodel.ReturnTypeVisibility) presentation)
							.getReturnTypeVisibility()));
		}
		if (presentation instanceof JP.co.obnevio.caddies.jomt.jmodel.ParameterDisplayOptions) {
			JP.co.obnevio.caddies.jomt.jmodel.ParameterDisplayOptions opd = ((JP.co.obnevio.caddies.jomt.jmodel.ParameterDisplayOptions) presentation);
			properties.put("operation_parameter_direction_kind_visibility",
							String.valueOf(opd
									.getParameterDirectionKindVisibility()));
			properties.put("operation_parameter_type_visibility",
					String.valueOf(opd.getParameterTypeVisibility()));
			properties.put("operation_parameter_visibility",
					String.valueOf(opd.getParameterVisibility()));
		}
		if (presentation instanceof JP.co.obnevio.caddies.jomt.jmodel.OperationStereotypeVisibility) {
			properties.put("operation_stereotype_visibility", String
					.valueOf(((JP.co.obnevio.caddies.jomt.jmodel.OperationStereotypeVisibility) presentation)
							.getOperationStereotypeVisibility()));
		}
		if (presentation instanceof JP.co.obnevio.caddies.jomt.jmodel.OperationConstraintVisibility) {
			properties.put("operation_constraint_visibility", String
					.valueOf(((JP.co.obnevio.caddies.jomt.jmodel.OperationConstraintVisibility) presentation)
							.getOperationConstraintVisibility()));
		}

		// Overwrites any invisible_features written by the classifier block, joining with
		// joinList, which turns a null list into an empty string.
		if (presentation instanceof EREntityPresentation) {
			EREntityPresentation er = ((EREntityPresentation) presentation);
			properties
					.put("invisible_features",
							joinList(er.getInvisibleFeatures()));
			properties
					.put("type_and_length_visibility",
							String.valueOf(er.getTypeAndLengthVisibility()));
			properties.put("foreign_key_sign_visibility", String.valueOf(er
							.getForeignKeySignVisibility()));
			properties.put("alternate_key_sign_visibility", String.valueOf(er
							.getAlternateKeyVisibility()));
			properties.put("inversion_entry_sign_visibility", String.valueOf(er
							.getInversionEntryVisibility()));
			properties.put("null_option_visibility", String.valueOf(er
							.getNullOptionVisibility()));
		}
		// ER relationships report role names as verb phrases and multiplicity as cardinality;
		// because of the else chain a relationship never also gets the connector or association
		// entries.
		if (presentation instanceof ERRelationshipPresentation) {
			ERRelationshipPresentation er = ((ERRelationshipPresentation) presentation);
			properties.put("verb_phrase_visibility", String.valueOf(er.getRoleNameVisibility()));
			properties.put("cardinality_visibility", String.valueOf(er.getMultiplicityVisibility()));
		} else if (presentation instanceof IConnectorPresentation) {
			// Connector values are read through IAssociationPresentation; multiplicity_visibility
			// and roll_name_visibility are the spellings the setter accepts for connectors.
			properties.put("multiplicity_visibility", String
					.valueOf(((IAssociationPresentation) presentation)
							.getMultiplicityVisibility()));
			properties
					.put("roll_name_visibility",
							String
									.valueOf(((IAssociationPresentation) presentation)
											.getRoleNameVisibility()));
				} else if (presentation instanceof IAssociationPresentation){
			// Writes point entries for each association label that is visible and has text; the
			// key prefixes are the ones findAssociationLabel recognises when values are written
			// back.
			IAssociationPresentation p = (IAssociationPresentation) presentation;
			putLabelPoint(properties, "name", p.getNamePresentation());
			putLabelPoint(properties, "end_a.name", p.getRoleAPresentation());
			putLabelPoint(properties, "end_b.name", p.getRoleBPresentation());
			putLabelPoint(properties, "end_a.multiplicity", p.getMultiplicityAPresentation());
			putLabelPoint(properties, "end_b.multiplicity", p.getMultiplicityBPresentation());
			UAssociation model = (UAssociation) p.getModel();
			// Only the first constraint of the association gets a label point, and only when there
			// is at least one constraint.
			if (model.getConstraints() != null && !model.getConstraints().isEmpty()) {
				putLabelPoint(properties, "constraint", p.getConstraintPresentation(0));
			}
			List stereotypes = model.getStereotypes();
			if (stereotypes != null) {
				for (int i = 0; i < stereotypes.size(); i++) {
					// Stereotype keys count from zero, as in stereotype.0.point.x, and
					// findAssociationLabel reads the same zero-based number.
					putLabelPoint(properties, "stereotype." + i, p.getStereotypePresentation(i));
				}
			}
			// End_a is connection 0 and end_b is connection 1; each end reports only its first
			// constraint label, and only when that end has constraints.
			UAssociationEnd ae = model.getConnection(0);
			if (ae.getConstraints() != null && !ae.getConstraints().isEmpty()) {
				putLabelPoint(properties, "end_a.constraint", p.getRoleConstraintPresentation(0, 0));
			}
			ae = model.getConnection(1);
			if (ae.getConstraints() != null && !ae.getConstraints().isEmpty()) {
				putLabelPoint(properties, "end_b.constraint", p.getRoleConstraintPresentation(1, 0));
			}
		}
		// Path visibility 0, 1 and 2 become none, up_one_level and full; any other number leaves
		// namaspace_visibility out of the map. The setter maps the same three names back.
		if (presentation instanceof JP.co.obnevio.caddies.jomt.jmodel.PathVisible) {
			JP.co.obnevio.caddies.jomt.jmodel.PathVisible hp = ((JP.co.obnevio.caddies.jomt.jmodel.PathVisible) presentation);
			if (hp.getPathVisibility() == 0) {
				properties.put("namaspace_visibility",
						"none");
			} else if (hp.getPathVisibility() == 1) {
				properties.put("namaspace_visibility",
						"up_one_level");
			} else if (hp.getPathVisibility() == 2) {
				properties.put("namaspace_visibility",
						"full");
			}
		}
		if (presentation instanceof ICompositeStatePresentation) {
			properties
					.put("action_visibility",
							String.valueOf(((ICompositeStatePresentation) presentation).getAllActionVisibility()));
		}
		// Font keys are reported here, but the setter rejects font.name, font.style, font.size and
		// font.struckthrough.
		if (presentation instanceof ITextPresentation) {
				JFont font = JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.getFont(presentation);
				properties.put("font.name", font.getFontName());
				properties.put("font.style", font.getFontStyle());
				properties.put("font.size", String.valueOf(font.getFontSize()));
				properties.put("font.struckthrough",
						String
								.valueOf(font.isStruckthrough()));
				properties.put("font.underlined", String
						.valueOf(font.isUnderlined()));
		}
		// These puts come after the path and line block, so a rectangle's width, type and colour
		// replace any values written there.
		if (presentation instanceof IRectPresentation) {
			properties.put("rect.type", JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.getRectType(presentation));
			properties.put("line.width", String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.getLineWidth(presentation)));
			properties.put("line.type", JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.getLineType(presentation));
			properties.put("line.color", String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.getLineColorWithAuto(presentation)));
		}
		// The image bytes are read through the concrete ImagePresentation class; the setter
		// refuses image.data.
		if (presentation instanceof IImagePresentation) {
			properties.put("image.data", ((ImagePresentation) presentation)
					.getImageData());
			
		}
		if(presentation instanceof IPackagePresentation){
			properties.put("with_in_body_name", String.valueOf(((IPackagePresentation) presentation).isWithinBodyName()));
		}
		if(presentation instanceof ISubsystemPresentation){
			properties.put("detail_visibility", String.valueOf(((ISubsystemPresentation) presentation).getDetailVisibility()));
		}
		if(presentation instanceof IMMTopicPresentation){
			// A shape already in the map is kept; MindMapStyles supplies one only when the key is
			// missing. Edges, boundaries and links below follow the same pattern.
			if(!properties.containsKey("shape")){ 
				properties.put("shape", JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles.getShape((JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder)presentation));	 
			}
			// Icon ids are joined with commas and no spaces; a topic without icons gets an empty
			// string, and the setter takes the same comma-separated form for icons.
			String temp = "";
			List l = ((IMMTopicPresentation) presentation).getIcons();
			if(l!=null){
				for (Iterator iterator = l.iterator(); iterator.hasNext();) {
					temp += (String)iterator.next();
					if(iterator.hasNext()){
						temp+=",";
					}
				}
			}
			properties.put("icons",temp);
			ImagePresentation ip = (ImagePresentation)((IMMTopicPresentation) presentation).getImagePresentation();
			// Image data and size are reported only when the topic has an image; the setter's
			// image.width and image.height keys resize that image.
			if(ip!=null){
				properties.put("image.data", ip.getImageData() );
				properties.put("image.height",String.valueOf(((IMMTopicPresentation) presentation).getImageHeight()));
				properties.put("image.width",String.valueOf(((IMMTopicPresentation) presentation).getImageWidth()));
			}
			
		}
		if(presentation instanceof IMMEdgePresentation){
			if(!properties.containsKey("shape")){
				properties.put("shape", JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles.getShape((JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder)presentation));
			}
		}
		if(presentation instanceof IMMBoundaryPresentation){
			if(!properties.containsKey("shape")){
				properties.put("shape", JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles.getShape((JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder)presentation));
			}
		}
		if(presentation instanceof IMMLinkPresentation){
			// containsKey also sees entries put earlier in this method, not only style-map ones,
			// so a value already put by the line block, when that block ran, is kept.
			if(!properties.containsKey("line.type")){
				properties.put("line.type",JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles.getLineType((JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder)presentation));
			}
			if(!properties.containsKey("line.arrow.type")){
				properties.put("line.arrow.type",String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles.getArrowType((JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder)presentation)));
			}
		}
		if(presentation instanceof IMMTopicPresentation){
			if(!properties.containsKey("sub_topic_visibility")){
				// Reported as the inverse of the folded flag, so a folded topic gives false.
				properties.put("sub_topic_visibility", String.valueOf(!((IMMTopicPresentation)presentation).isFolded()));
			}
		}
		if(presentation instanceof IGeneralizationGroupPresentation){
			IGeneralizationGroupPresentation ggp = (IGeneralizationGroupPresentation)presentation;
			// Bundled direction 0 is vertical and 1 horizontal; any other value leaves the key
			// out.
			if(!properties.containsKey("direction")){
				if(ggp.getBundledDirection()==0){
					properties.put("direction", "vertical");
				}else if (ggp.getBundledDirection()==1){
					properties.put("direction", "horizontal");
				}
			}
			// Both coordinates are computed only when neither key exists, so a style-map entry for
			// one coordinate stops both from being added.
			if(!(properties.containsKey("bundled_point.x")||properties.containsKey("bundled_point.y"))){
				Pnt2d p = ggp.getBundledPoint();
				properties.put("bundled_point.x", String.valueOf(p.x));
				properties.put("bundled_point.y", String.valueOf(p.y));
			}
			if(!(properties.containsKey("source_end.x")||properties.containsKey("source_end.y"))){
				properties.put("source_end.x", String.valueOf(ggp.getSourceEndX()));
				properties.put("source_end.y", String.valueOf(ggp.getSourceEndY()));
			}
		} else if (presentation instanceof IContainmentGroupPresentation){
			// Containment groups follow the same rules as generalization groups above, including
			// the style-map precedence.
			IContainmentGroupPresentation cgp = (IContainmentGroupPresentation)presentation;
			if(!properties.containsKey("direction")){
				if(cgp.getBundledDirection()==0){
					properties.put("direction", "vertical");
				}else if (cgp.getBundledDirection()==1){
					properties.put("direction", "horizontal");
				}
			}
			if(!(properties.containsKey("bundled_point.x")||properties.containsKey("bundled_point.y"))){
				Pnt2d p = cgp.getBundledPoint();
				properties.put("bundled_point.x", String.valueOf(p.x));
				properties.put("bundled_point.y", String.valueOf(p.y));
			}
			if(!(properties.containsKey("source_end.x")||properties.containsKey("source_end.y"))){
				properties.put("source_end.x", String.valueOf(cgp.getSourceEndX()));
				properties.put("source_end.y", String.valueOf(cgp.getSourceEndY()));
			}
			
		}
		
		// Each block compartment flag comes from PresentationShapeChecks and is stored under the
		// key constants declared at the top of the class.
		if(presentation instanceof IBlockPresentation){
			properties.put(CONSTRAINT_VISIBILITY, String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isBlockConstraintsVisible(presentation)));
			properties.put(OPERATION_COMPARTMENT_VISIBILITY, String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isBlockOperationsVisible(presentation)));
			properties.put(PART_COMPARTMENT_VISIBILITY, String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isBlockPartsVisible(presentation)));
			properties.put(REFERENCE_COMPARTMENT_VISIBILITY, String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isBlockReferencesVisible(presentation)));
			properties.put(FLOW_COMPARTMENT_VISIBILITY, String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isBlockFlowsVisible(presentation)));
			properties.put(PORT_COMPARTMENT_VISIBILITY, String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isBlockPortsVisible(presentation)));
			properties.put(PROXY_PORT_COMPARTMENT_VISIBILITY, String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isBlockProxyPortsVisible(presentation)));
			properties.put(FULL_PORT_COMPARTMENT_VISIBILITY, String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isBlockFullPortsVisible(presentation)));
			// The values flag is reported once, under parameter_compartment_visibility for a
			// constraint block and value_compartment_visibility for any other block.
			if(presentation instanceof IConstraintBlockPresentation){
				properties.put(PARAMETER_COMPARTMENT_VISIBILITY, String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isBlockValuesVisible(presentation)));
			}else{
				properties.put(VALUE_COMPARTMENT_VISIBILITY, String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isBlockValuesVisible(presentation)));
			}
			if(presentation instanceof IValueTypePresentation){
				properties.put(PROPERTY_COMPARTMENT_VISIBILITY, String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isBlockPropertiesVisible(presentation)));
				properties.put(VALUETYPE_COMPARTMENT_VISIBILITY, String.valueOf(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isBlockValueTypeVisible(presentation)));
			}
		}
		return properties;
	}
	/**
	 * Maps 2 to customized and 1 to icon; every other number, 0 included, gives normal.
	 */
	private static String getNotationTypeName(int type){
		if(type == 2){
			return "customized";
		}else if(type == 1){
			return "icon";
		}else{
			return "normal";
		}
	}

	/**
	 * Writes idName plus ".point.x" and ".point.y" from the label's moved location, so
	 * "end_a.name" gives "end_a.name.point.x"; a null, hidden or empty label adds nothing.
	 */
	private static void putLabelPoint(HashMap properties, String idName, ILabelPresentation p) {
		if (p != null) {
			if (p.getVisibility()&&!p.getLabel().equals("")) {
				properties.put(idName + ".point.x", String.valueOf(p.getMovedLocation().x));
				properties.put(idName + ".point.y", String.valueOf(p.getMovedLocation().y));
			}
		}
	}

	/**
	 * Joins each element's toString with commas and no spaces; a null list and an empty list both
	 * give an empty string.
	 */
	private static String joinList(List invisibleFeatures) {
		if(invisibleFeatures==null) return "";
		StringBuilder sb = new StringBuilder();
		for (Iterator iterator = invisibleFeatures.iterator(); iterator.hasNext();) {
			Object string = iterator.next();
			sb.append(string.toString());
			if(iterator.hasNext()) sb.append(",");
		}
		return sb.toString();
	}
	
	/**
	 * Each helper below returns one presentation flag as the text true or false through
	 * String.valueOf, casting to the interface that holds the flag.
	 */
	private static String getStereotypeVisibilityString(IUPresentation presentation){
		return String.valueOf(presentation.getStereotypeVisibility());
	}
	
	private static String getWithinOvalNameString(IUPresentation presentation){
		return String.valueOf(((UseCasePresentation) presentation).isWithinOvalName());
	}
	private static String getNameVisibilityString(IUPresentation presentation){
		return String.valueOf(((IObjectFlowStatePresentation) presentation).getNameVisibility());
	}
	private static String getBaseVisibilityString(IUPresentation presentation){
		return String.valueOf(((IObjectFlowStatePresentation) presentation).getBaseVisibility());
	}
	private static String getAutoResizeString(IUPresentation presentation){
		return String.valueOf(((ILabelPresentation) presentation).getAutoResize());
	}	
	private static String getLabelVisibilityString(IUPresentation presentation){
		return String.valueOf(((ILabelPresentation) presentation).getVisibility());
	}

	/**
	 * Parametric diagrams accept only what ParametricPropertyMapper.setVisibilityProperty handles;
	 * every other diagram uses the common setter.
	 */
	public static void setPresentationProperty(IDiagram diagram,IUPresentation presentation, String key, String value)
	throws InvalidEditingException {
		if(diagram instanceof IParametricDiagram){
			ParametricPropertyMapper.setVisibilityProperty(presentation,key,value);
		}else{
			setCommonPresentationProperty	(presentation,key,value);
		}
	}

	/**
	 * Handles one key per call in stages: block compartment keys, then the colour keys and icons,
	 * each ending the call, then a gate that rejects null, empty or read-only input, then checks
	 * that are mostly not else-linked, so one key may be seen by several. A key that no branch
	 * recognises passes with no error and no change. Values are compared as exact strings, so
	 * "TRUE" or " true" fails where true or false is required.
	 */
	public static void setCommonPresentationProperty(
			IUPresentation presentation, String key, String value)
			throws InvalidEditingException {
		
		// For block presentations only compartment keys end here; any other key continues to the
		// general handling. The value must be exactly true or false.
		if(presentation instanceof IBlockPresentation){
			IBlockPresentation bp = (IBlockPresentation) presentation;
			if (Arrays.asList(COMPARTMENT_VISIBILITY_KEYS).contains(key)) {
				if ("true".equals(value) || "false".equals(value)) {
					boolean visibility = Boolean.valueOf(value);
					// The subtype chain and the general chain below are separate, so a key that
					// fits neither changes nothing: parameter_compartment_visibility on a plain
					// block is accepted and ignored, while value_compartment_visibility on a
					// constraint block sets its values flag through the general chain.
					if(bp instanceof IConstraintBlockPresentation){
						if(key.equals(PARAMETER_COMPARTMENT_VISIBILITY)){
							bp.setValuesVisibility(visibility);
						}
					}else if(bp instanceof IValueTypePresentation){
						if(key.equals(PROPERTY_COMPARTMENT_VISIBILITY)){
							bp.setPropertiesVisibility(visibility);
						}else if(key.equals(VALUETYPE_COMPARTMENT_VISIBILITY)){
							bp.setValueTypeVisibility(visibility);
						}
					}
					if(key.equals(CONSTRAINT_VISIBILITY)){
						bp.setConstraintsVisibility(visibility);
					}else if(key.equals(OPERATION_COMPARTMENT_VISIBILITY)){
						bp.setOperationsVisibility(visibility);
					}else if(key.equals(PART_COMPARTMENT_VISIBILITY)){
						bp.setPartsVisibility(visibility);
					}else if(key.equals(REFERENCE_COMPARTMENT_VISIBILITY)){
						bp.setReferencesVisibility(visibility);
					}else if(key.equals(FLOW_COMPARTMENT_VISIBILITY)){
						bp.setFlowsVisibility(visibility);
					}else if(key.equals(VALUE_COMPARTMENT_VISIBILITY)){
						bp.setValuesVisibility(visibility);
					}else if(key.equals(PORT_COMPARTMENT_VISIBILITY)){
						bp.setPortsVisibility(visibility);
					}else if(key.equals(PROXY_PORT_COMPARTMENT_VISIBILITY)){
						bp.setProxyPortsVisibility(visibility);
					}else if(key.equals(FULL_PORT_COMPARTMENT_VISIBILITY)){
						bp.setFullPortsVisibility(visibility);
					}
				}else{
					throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
				}
				return;
			}
		}

		// Both colour keys end the call here, after either throwing or running the command.
		if ("fill.color".equals(key)||
				"line.color".equals(key)) {
			// parseColor returns null for empty or undecodable text, so a bad colour is reported
			// before the type check below.
			IColorValue color = parseColor(value);
			if (color == null) { 
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			} else {
				// Fill colour is accepted only for rectangle and cell presentations; line colour
				// has no type restriction at this point.
				if(("fill.color".equals(key) && (!(presentation instanceof IRectPresentation) && !(presentation instanceof ICellPresentation)))){
					throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");					
				}
				// SetLineColorCommand is assigned to a SetColorCommand variable, so it is a
				// subclass and shares the set-up calls that follow.
				SetColorCommand command = "fill.color".equals(key) ? new SetColorCommand()
						: new SetLineColorCommand();
				command.setUseTransaction(false);
				command.setPresentations(new IUPresentation[] { presentation });
				command.setColor(color);
				command.execute();
			}
			return;
		}else if(key.equals("icons")){
			// All existing icons are removed before the new ones are added, so the topic ends with
			// exactly the ids in the value.
			if(presentation instanceof IMMTopicPresentation){
				removeIcons((IMMTopicPresentation)presentation);
				addIcons((IMMTopicPresentation)presentation,value);
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
			return;
		}
		// Empty keys and values stop here, as do the image data, frame and font keys listed, which
		// getPresentationProperties reports but this method does not write.
		if (key != null && !key.equals("") && value != null && !value.equals("")
				&& !key.equals("image.data")
				&& !key.equals("frame.model_element_type_visibility")
				&& !key.equals("frame.diagram_name_visibility")
				&& !key.equals("font.name")
				&& !key.equals("font.style")
				&& !key.equals("font.size")
				&& !key.equals("font.struckthrough")
				&& !key.equals("font.underline")) {
			// createStyleValueCommand picks the command by key; the command must support the key
			// on this presentation and accept the value, or the call fails before anything
			// changes.
			if (Arrays.asList(new String[] { "line.width", "line.type",
					"line.arrow.type", "rect.type" }).contains(key)) {
				SetStyleValueCommand command = createStyleValueCommand(key);
				if (command == null || !command.supportsStyleKey(presentation, key)
						|| !command.acceptValue(value)) {
					throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}
				command.setUseTransaction(false);
				command.setTargets(new JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder[] { presentation });
				command.setArgumentString(value);
				command.execute();
			}else if(key.equals("action.visibility") && presentation instanceof IStatePresentation ){
				if(value.equals("true") || value.equals("false")){
					((IStatePresentation)presentation).setAllActionVisibility(Boolean.valueOf(value));
				}else{
					throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");	
				}
			}

			// The interface blocks that follow are independent: each reacts only to its own key,
			// so a presentation implementing several of them is checked by each.
			if (presentation instanceof JP.co.obnevio.caddies.jomt.jmodel.PathVisible) {
				JP.co.obnevio.caddies.jomt.jmodel.PathVisible hp = ((JP.co.obnevio.caddies.jomt.jmodel.PathVisible) presentation);
				if (key.equals("namaspace_visibility")) {
					if (value.equals("up_one_level"))
						hp.setPathVisibility(1);
					else if (value.equals("full"))
						hp.setPathVisibility(2);
					else if (value.equals("none"))
						hp.setPathVisibility(0);
					else
						throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
				}
			}
			if (presentation instanceof JP.co.obnevio.caddies.jomt.jmodel.ReturnTypeVisibility) {
				JP.co.obnevio.caddies.jomt.jmodel.ReturnTypeVisibility op = (JP.co.obnevio.caddies.jomt.jmodel.ReturnTypeVisibility) presentation;
				if(key.equals("operation_return_type_visibility")){
					if(value.equals("true") || value.equals("false")){
						op.setReturnTypeVisibility(Boolean.valueOf(value));	
					}else{
						throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
					}
				}
			}
			if (presentation instanceof JP.co.obnevio.caddies.jomt.jmodel.ParameterDisplayOptions) {
				JP.co.obnevio.caddies.jomt.jmodel.ParameterDisplayOptions opd = (JP.co.obnevio.caddies.jomt.jmodel.ParameterDisplayOptions) presentation;
				if(key.equals("operation_parameter_visibility")){
					if(value.equals("true") || value.equals("false")){
						opd.setParameterVisibility(Boolean.valueOf(value));
					}else{
						throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
					}
				}else if(key.equals("operation_parameter_type_visibility")){
					if(value.equals("true") || value.equals("false")){
						opd.setParameterTypeVisibility(Boolean.valueOf(value));
					}else{
						throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
					}
				}else if(key.equals("operation_parameter_direction_kind_visibility")){
					if(value.equals("true") || value.equals("false")){
						opd.setParameterDirectionKindVisibility(Boolean.valueOf(value));
					}else{
						throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
					}
				}
			}
			if (presentation instanceof JP.co.obnevio.caddies.jomt.jmodel.OperationStereotypeVisibility) {
				JP.co.obnevio.caddies.jomt.jmodel.OperationStereotypeVisibility op = (JP.co.obnevio.caddies.jomt.jmodel.OperationStereotypeVisibility) presentation;
				if(key.equals("operation_stereotype_visibility")){
					if(value.equals("true") || value.equals("false")){
						op.setOperationStereotypeVisibility(Boolean.valueOf(value));
					}else{
						throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
					}
				}
			}
			if (presentation instanceof JP.co.obnevio.caddies.jomt.jmodel.OperationConstraintVisibility) {
				JP.co.obnevio.caddies.jomt.jmodel.OperationConstraintVisibility op = (JP.co.obnevio.caddies.jomt.jmodel.OperationConstraintVisibility) presentation;
				if(key.equals("operation_constraint_visibility")){
					if(value.equals("true") || value.equals("false")){
						op.setOperationConstraintVisibility(Boolean.valueOf(value));
					}else{
						throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
					}
				}
			}
			if (presentation instanceof IBinaryRelationNameDirectionPresentation) {
				IBinaryRelationNameDirectionPresentation binPre = (IBinaryRelationNameDirectionPresentation) presentation;
				if(key.equals("name_direction_visibility")){
					if(value.equals("true") || value.equals("false")){
						binPre.setNameDirectionVisible(Boolean.valueOf(value));
					}else{
						throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
					}
				}else if(key.equals("name_direction_reverse")){
					// Only the strings 0 and 1 are accepted, compared as text, so "01" is rejected
					// before parseInt runs.
					if(value.equals(Integer.toString(0)) || value.equals(Integer.toString(1))){
						binPre.setNameDirectionReverse(Integer.parseInt(value));
					}else{
						throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
					}
				}
			}
			
			// From here one else-if chain on the key begins: the first matching key branch runs
			// and the rest are skipped.
			if(key.equals("multiplicity_visibility")){
				if(value.equals("true") || value.equals("false")){	
					// Ports are tested before connectors; any other presentation type is rejected
					// for this key.
					if (presentation instanceof IPortPresentation) {
						IPortPresentation p = (IPortPresentation) presentation;
						p.setMultiplicityVisibility(Boolean.valueOf(value));
					}else if(presentation instanceof IConnectorPresentation ){
						((IConnectorPresentation) presentation ).setMultiplicityVisibility(Boolean.valueOf(value));
					}else{
						throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
					}
				}else{
					throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}
			}else if(key.equals("roll_name_visibility")) {
				if((value.equals("true") || value.equals("false"))){
				 if (presentation instanceof IConnectorPresentation ){
					((IConnectorPresentation) presentation ).setRoleNameVisibility(Boolean.valueOf(value));
                } else {
                	throw new InvalidEditingException("parameterError",
				    "Parameter should be set correctly.");
                }
			}else{
				throw new InvalidEditingException("parameterError",
						"Parameter should be set correctly.");
			}
			}else if(key.equals("base_visibility")){
				if(value.equals("true") || value.equals("false")){
					// The tests run in the order port, part, object, object class, object flow
					// state, and the first match is used; the object class branch sets classifier
					// visibility.
					if (presentation instanceof IPortPresentation) {
						IPortPresentation p = (IPortPresentation) presentation;
						p.setTypeVisibility(Boolean.valueOf(value));
					}else if(presentation instanceof IPartPresentation ){
						((IPartPresentation) presentation ).setTypeVisibility(Boolean.valueOf(value));
					}else if(presentation instanceof IObjectPresentation ){
						((IObjectPresentation) presentation ).setBaseVisibility(Boolean.valueOf(value));
					}else if(presentation instanceof IObjectClassPresentation ){
						((IObjectClassPresentation) presentation ).setClassifierVisibility(Boolean.valueOf(value));
					}else if(presentation instanceof IObjectFlowStatePresentation ){
						((IObjectFlowStatePresentation) presentation ).setBaseVisibility(Boolean.valueOf(value));
					}
					else{
						throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
					}
				}else{
					throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}
			}else if(key.equals("slot_visibility")){//オブジェクトクラス
				if(value.equals("true") || value.equals("false")){
					if(presentation instanceof IObjectClassPresentation )
						((IObjectClassPresentation) presentation ).setAllAttributeVisibility(Boolean.valueOf(value));
					else throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}else{
					throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}
			}else if(key.equals("slot_value_visibility")){//オブジェクトクラス
				if(value.equals("true") || value.equals("false")){
					if(presentation instanceof IObjectClassPresentation)
						((IObjectClassPresentation) presentation ).setValueVisibility(Boolean.valueOf(value));
					else throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}else{
					throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}
			}else if(key.equals("no_value_slot_visibility")){//オブジェクトクラスのみ
				if(value.equals("true") || value.equals("false")){
					if(presentation instanceof IObjectClassPresentation)
						((IObjectClassPresentation) presentation ).setNoValueAttributeVisibility(Boolean.valueOf(value));
					else throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}else{
					throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}
			}else if(key.equals("action_visibility")){//複合状態
				if(value.equals("true") || value.equals("false")){
					if(presentation instanceof ICompositeStatePresentation)
						((ICompositeStatePresentation) presentation ).setAllActionVisibility(Boolean.valueOf(value));
					else throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}else{
					throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}
			}else if(key.equals("parameter_visibility")){//メッセージ
				if(value.equals("true") || value.equals("false")){
					if(presentation instanceof IMessagePresentation)
						((IMessagePresentation) presentation ).setParameterVisibility(Boolean.valueOf(value));
					else throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}else{
					throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}
			}else if(key.equals("parameter_type_visibility")){//メッセージ
				if(value.equals("true") || value.equals("false")){
					if(presentation instanceof IMessagePresentation)
						((IMessagePresentation) presentation ).setParameterTypeVisibility(Boolean.valueOf(value));
					else throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}else{
					throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}
			}else if(key.equals("operation.parameter.directionkind.visibility")){//メッセージ
				if(value.equals("true") || value.equals("false")){
					if(presentation instanceof IMessagePresentation)
						((IMessagePresentation) presentation ).setParameterDirectionKindVisibility(Boolean.valueOf(value));
					else throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}else{
					throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}
			}else if(key.equals("return_value_variable_visibility")){//メッセージ
				if(value.equals("true") || value.equals("false")){
					if(presentation instanceof IMessagePresentation)
						((IMessagePresentation) presentation ).setReturnValueVariableVisibility(Boolean.valueOf(value));
					else throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}else{
					throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}
			}else if(key.equals("return_value_visibility")){//メッセージ
				if(value.equals("true") || value.equals("false")){
					if(presentation instanceof IMessagePresentation)
						((IMessagePresentation) presentation ).setReturnValueVisibility(Boolean.valueOf(value));
					else throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}else{
					throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
				}
			}else if(key.equals("shape")){
				// createMMStyleCommand chooses the topic, edge or boundary command;
				// supportsStyleKey and acceptValue must both pass before execute.
				SetMMStyleCommand command = createMMStyleCommand(presentation,value);
				if(!command.supportsStyleKey(presentation,key) || !command.acceptValue(value)){
					throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
				}
				command.execute();
			}else if(key.equals("image.width")){
				// The width is parsed as a double and the image is resized with its current height
				// kept; with a height of 80, the value 120 gives a 120 by 80 image.
				if(!(presentation instanceof IMMTopicPresentation)){
					throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
				}else{
					IImagePresentation ip = ((IMMTopicPresentation) presentation).getImagePresentation();
					double width;
					try{
						width = Double.parseDouble(value);
					}catch(NumberFormatException nfe){
						throw new InvalidEditingException("parameterError",
						"Parameter should be set correctly.");
					}
					double height = ip.getHeight();
					ResizeCommand command = new ResizeCommand();
					command.setUseTransaction(false);
					command.setPresentation(ip);
					command.setSize(width,height);
					command.execute();
				}
			}else if(key.equals("image.height")){
				// Mirrors image.width: the new height is applied with the image's current width.
				if(!(presentation instanceof IMMTopicPresentation)){
					throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
				}else{
					IImagePresentation ip = ((IMMTopicPresentation) presentation).getImagePresentation();
					double height;
					try{
						height = Double.parseDouble(value);
					}catch(NumberFormatException nfe){
						throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
					}
					double width = ip.getWidth();
					ResizeCommand command = new ResizeCommand();
					command.setUseTransaction(false);
					command.setPresentation(ip);
					command.setSize(width,height);
					command.execute();
				}
			}else if(key.equals("stereotype_visibility")){
        // Stereotype visibility is set directly on the presentation, with no command.
        if(value.equals("true") || value.equals("false")){
            presentation.setStereotypeVisibility(Boolean.valueOf(value).booleanValue());
        }else{
            throw new InvalidEditingException("parameterError",
                            "Parameter should be set correctly.");
        }
			}else if(key.equals("fill.color")){
				IColorValue color = parseColor(value);
        if(color == null){
          	throw new InvalidEditingException("parameterError",
                      "Parameter should be set correctly.");
        }
        JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.setFillColor((JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder)presentation,color);
			}else if(key.equals("font.color")){
				IColorValue color = parseColor(value);
        if(color == null){
          	throw new InvalidEditingException("parameterError",
                      "Parameter should be set correctly.");
        }
        JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.setFontColor(presentation, color);
			}else if(key.equals("notation_type")){
				// Only the three names produced by getNotationTypeName are accepted, and
				// ModIconCommand receives the name as its argument string.
				if(value.equals("normal") || value.equals("icon") || value.equals("customized")){
					ModIconCommand command = new ModIconCommand();
					command.setUseTransaction(false);
          command.setPresentations(new IUPresentation[]{presentation});
					command.setArgumentString(value);
					command.execute();
				}else{
					throw new InvalidEditingException("parameterError",
          "Parameter should be set correctly.");
				}
			}
			// Runs after the key chain whatever branch matched there. Label presentations take the
			// first branch below; other IJomtPresentation kinds go to the group and path branches
			// chained after it.
			if (presentation instanceof IJomtPresentation) {
				if (key.equals("constraint_visibility")) {
					if (value.equals("true") || value.equals("false")) {
						((IJomtPresentation) presentation)
								.setConstraintVisibility(Boolean.valueOf(value));
					} else {
						throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
					}
				}
				if (presentation instanceof ILabelPresentation) {
					if (key.equals("auto_resize")) {
						if(value.equals("true") || value.equals("false")){
							((ILabelPresentation)presentation).setAutoResize(Boolean.valueOf(value));
						}else {
							throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
						}
					}else if (key.equals("visibility")) {
						// The visibility is applied to the label first; for an interface
						// classifier it is then copied to every client that is a
						// UsagePresentation, so those usages show or hide with the interface.
						if(value.equals("true") || value.equals("false")){
							((ILabelPresentation)presentation).setVisibility(Boolean.valueOf(value));
							if(presentation instanceof IClassifierPresentation){
								if(JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil.isInterfaceClassifier(((IClassifierPresentation) presentation).getModel())){
									List clients = ((IClassifierPresentation) presentation).getClients();
									for (int i = 0; i < clients.size(); i++) {
										Object object = clients.get(i);
										if(object instanceof UsagePresentation){
											((UsagePresentation)object).setVisibility(Boolean.valueOf(value));
										}
									}
								}
							}
						}else{
							throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
						}
					}
					// Alias writes turn a BadTransactionException into a badTransaction error and
					// any other exception into hasException.
					if (presentation instanceof ITextPresentation&&!(presentation instanceof IMMTopicPresentation)) {
						if (key.equals("alias1")) {
							try {
								if (key == null) {
									AliasResolver.setPresentationAlias1(presentation, "");
								} else {
									AliasResolver.setPresentationAlias1(presentation, value);
								}
							} catch (BadTransactionException e) {
								throw new InvalidEditingException("badTransaction",
										"Transaction should be set.");
							} catch (Exception e) {
								throw new InvalidEditingException("hasException",
								"An exception has occurred.");
							}
						} else if (key.equals("alias2")) {
							if (presentation instanceof ITextPresentation) {
								try {
									if (key == null) {
										AliasResolver.setPresentationAlias2(presentation, "");
									} else {
										AliasResolver.setPresentationAlias2(presentation, value);
									}
								} catch (BadTransactionException e) {
									throw new InvalidEditingException("badTransaction",
											"Transaction should be set.");
								} catch (Exception e) {
									throw new InvalidEditingException("hasException",
									"An exception has occurred.");
								}
							}
						}
					}
					if (presentation instanceof IClassifierPresentation) {
						// Interface classifiers get name_visibility through
						// setInterfaceNameVisibility; for other classifiers the key has no effect
						// here.
						if (key.equals("name_visibility")){
							if(JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil.isInterfaceClassifier( ((IClassifierPresentation) presentation).getModel())){
								if((value.equals("true") || value.equals("false"))){
									((IClassifierPresentation) presentation ).setInterfaceNameVisibility(Boolean.valueOf(value));
								}else{
									throw new InvalidEditingException("parameterError",
									"Parameter should be set correctly.");
								}
							}
						}
						// Runs for every key on a classifier; setClassifierProperty ignores keys
						// it does not know, so the label keys handled above pass through it
						// unchanged.
						setClassifierProperty(key, value, (IClassifierPresentation) presentation);
					} else if (presentation instanceof IPackagePresentation) {
						if(key.equals("with_in_body_name")){
							if(value.equals("true") || value.equals("false")){
								((IPackagePresentation)presentation).setWithinBodyName(Boolean.valueOf(value));
							}else {
								throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
							}
						}
						if(presentation instanceof ISubsystemPresentation){
							if(key.equals("detail_visibility")){
								if(value.equals("true") || value.equals("false")){
									((ISubsystemPresentation)presentation).setDetailVisibility(Boolean.valueOf(value));
								}else {
									throw new InvalidEditingException("parameterError",
									"Parameter should be set correctly.");
								}
							}
						}
					} else if (presentation instanceof IPartPresentation) {
						if(key.equals("name_visibility")){
							if(value.equals("true") || value.equals("false")){
								((IPartPresentation)presentation).setNameVisibility(Boolean.valueOf(value));
							}else {
								throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
							}
						}
					} else if (presentation instanceof IPortPresentation) {
						if(key.equals("name_visibility")){
							if(value.equals("true") || value.equals("false")){
								((IPortPresentation)presentation).setNameVisibility(Boolean.valueOf(value));
							}else {
								throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
							}
						}
					} else if (presentation instanceof IObjectPresentation) {
						if(key.equals("name_visibility")){
							if((value.equals("true") || value.equals("false"))){
								((IObjectPresentation)presentation).setNameVisibility(Boolean.valueOf(value));
							}else {
								throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
							}
						}
						// Classifier roles are handled inside the object branch, so
						// lifeline_length is checked after name_visibility.
						if (presentation instanceof IClassifierRolePresentation){
							if(key.equals("lifeline_length")){
								IClassifierRolePresentation crp = (IClassifierRolePresentation) presentation;
								// The value must parse as a number and must not be below the
								// lifeline's minimum; with a minimum of 50, "40" is rejected and
								// "50" accepted.
								if(isNumeric(value) && !(Double.parseDouble(value) < crp.getLifelineMinLength())){
									setLifelineLength(((IClassifierRolePresentation) presentation),Double.parseDouble(value));

								}else{
									throw new InvalidEditingException("parameterError",
									"Parameter should be set correctly.");
								}
							}
						}
					} else if (presentation instanceof ICombinedFragmentPresentation) {
						// Accepts the same key forms getPresentationProperties writes for
						// fragments: guard label points and operand lengths.
						final String GUARD_PREFIX = "guard.";
						final String POINT_X = ".point.x";
						final String OPERAND_PREFIX = "operand.";
						final String LENGTH_POSTFIX = ".length";
						ICombinedFragmentPresentation crp = (ICombinedFragmentPresentation) presentation;
						// The guard number is cut out by removing the "guard." prefix and a suffix
						// the length of ".point.x", which matches ".point.y" too;
						// "guard.12.point.y" gives 12 and guard index 11.
						if (key.matches("guard.[1-9][0-9]*.point.[x,y]")) {
							String guardNumberStr = key.substring(
									GUARD_PREFIX.length(), 
									key.length() - POINT_X.length());
							int guardIndex = Integer.valueOf(guardNumberStr) - 1;
							// Rejects a guard number past the number of guard labels, for example
							// guard.3 on a fragment with two guards.
							if (guardIndex < 0 || guardIndex >= crp.getAllGuardPresentations().size()) {
								throw new InvalidEditingException(
								        "parameterError",
								        "Parameter should be set correctly.");
							}
							if (!isNumeric(value)) {
								throw new InvalidEditingException(
								        "parameterError",
								        "Parameter should be set correctly.");
							}
							ILabelPresentation gp = crp.getGuardPresentation(guardIndex);
							moveLabelToCoordinate(gp, key, Double.valueOf(value));
						} else if (key.matches("operand.[1-9][0-9]*.length")) {
							String operandNumberStr = key.substring(
									OPERAND_PREFIX.length(), 
									key.length() - LENGTH_POSTFIX.length());
							int operandNumber = Integer.valueOf(operandNumberStr);
							List offsets = crp.getOperandOffsets();
							// With n operand offsets the valid operand numbers are 1 to n+1; the
							// last is sized differently below.
							if (operandNumber < 1 || operandNumber > offsets.size() + 1) {
								throw new InvalidEditingException(
								        "parameterError", 
								        "Parameter should be set correctly.");
							}
							if (!isNumeric(value)) {
								throw new InvalidEditingException(
								        "parameterError", 
								        "Parameter should be set correctly.");
							}
							// the last operand is sized by resizing the whole fragment
							if (operandNumber == offsets.size() + 1) {
								ResizeCommand resize = new ResizeCommand();
								resize.setUseTransaction(false);
								resize.setPresentation(crp);
								// The new height is getOperandOffset(n) plus the requested length;
								// if that offset is 90 and the value is 60, the fragment becomes
								// 150 high, with its width kept and a zero move vector.
								double rightBottom = crp.getOperandOffset(offsets.size());
								resize.setSize(crp.getWidth(), rightBottom + Double.valueOf(value));
								resize.setMoveVector(new Vec2d());
								resize.execute();
							} else {
								// Moves divider k so that operand k gets the requested length: the
								// target is the value, plus getOperandOffset(k-1) when k is above
								// 1. If getOperandOffset(1) is 40 and getOperandOffset(2) is 90, a
								// value of 70 for operand.2 gives a target of 110 and a move of
								// 20.
								double from = crp.getOperandOffset(operandNumber);
								double to = Double.valueOf(value);
								if (operandNumber > 1) {
									to += crp.getOperandOffset(operandNumber - 1);
								}
								MoveCommand move = new MoveCommand();
								move.setUseTransaction(false);
								move.setDiagram(crp.getDiagram());
								move.setMoveType(MoveCommand.MOVE_OPERAND_DIVIDER);
								move.setOperandIndex(operandNumber);
								move.setMoveVector(new Vec2d(0, to - from));
								move.setPresentations(new IUPresentation[] {crp});
								move.execute();
							}
						} else if (key.matches("guard.[0-9]*.point.[x,y]") || key.matches("operand.[0-9]*.length")) {
							// Keys shaped like guard or operand keys but with a zero or missing
							// number, such as guard.0.point.x, are rejected here; other keys pass
							// unchanged.
							throw new InvalidEditingException(
							        "parameterError",
							        "Parameter should be set correctly.");
						}
					} else if (presentation instanceof IMMTopicPresentation) {
						if (key.equals("sub_topic_visibility")) {
							IMMTopicPresentation p = (IMMTopicPresentation) presentation;
							if(p.isRoot() || p.isFloatingTopic()){
								// root and floating topics are left unchanged
							}else if((value.equals("true") && p.isFolded()) || (value.equals("false") &&!p.isFolded())){
									// The command flips the fold state, so it runs only when the
									// request differs: true on a folded topic opens it, false on
									// an open one closes it, and any other value does nothing.
									OpenCloseMMTopicCommand command = new OpenCloseMMTopicCommand();
									command.setTopic(p);
                  command.setToggle(true);
									command.execute();
							}
						}
					}
				} else if (presentation instanceof IGeneralizationGroupPresentation) {
					// Reached only for IJomtPresentation objects that are not labels.
					IGeneralizationGroupPresentation p = (IGeneralizationGroupPresentation) presentation;
					if(key.equals("direction")){
						if(value.equals("vertical")||value.equals("horizontal")){
							final String dir  = value;
							// The command runs only when the direction changes: a request for
							// horizontal while the direction is 0, or for vertical while it is 1.
							if((!value.equals("vertical") && p.getBundledDirection()==0)||
									(!value.equals("horizontal") && p.getBundledDirection()==1)){
								List list = p.getElements();
								// The new direction is passed as the argument string to
								// SharedStyleCommand over all the group's elements, with unshare
								// false.
								SharedStyleCommand command = new SharedStyleCommand();
								command.setDiagram(p.getDiagram());
								command.setUnshare(false);
								command.setTargets(list);
								command.setUseTransaction(false);
								command.setArgumentString(dir);
								command.execute();
							}
						}else{
							throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
						}
					}else if(key.equals("bundled_point.x")){
						Pnt2d bp = p.getBundledPoint();
						double value_tmp = Double.parseDouble(value);
						// Only a changed coordinate is written, and the other coordinate is kept
						// from the current bundled point.
						if(bp.x != value_tmp){
								p.setBundledPoint(new Pnt2d(value_tmp, bp.y));
						}
					}else if(key.equals("bundled_point.y")){
						Pnt2d bp = p.getBundledPoint();
						double value_tmp = Double.parseDouble(value);
						if(bp.y != value_tmp){
							p.setBundledPoint(new Pnt2d(bp.x, value_tmp));
						}
					}else if(key.equals("source_end.x")){
						// Source end coordinates work the same way: both are read, and only the
						// changed one is replaced.
						double x1 = p.getSourceEndX();
						double y1 = p.getSourceEndY();
						double value_tmp = Double.parseDouble(value);
						if(x1!=value_tmp){
							p.setSourceEnd(value_tmp, y1);
						}
					}else if(key.equals("source_end.y")){
						double x1 = p.getSourceEndX();
						double y1 = p.getSourceEndY();
						double value_tmp = Double.parseDouble(value);
						if(y1!=value_tmp){
							p.setSourceEnd(x1, value_tmp);
						}
					}
				}else if (presentation instanceof IContainmentGroupPresentation) {
					IContainmentGroupPresentation p = (IContainmentGroupPresentation) presentation;
					if(key.equals("direction")){
						if(value.equals("vertical")||value.equals("horizontal")){
							final String dir  = value;
							if((!value.equals("vertical") && p.getBundledDirection()==0)||
									(!value.equals("horizontal") && p.getBundledDirection()==1)){
								List list = p.getElements();
								SharedStyleCommand command = new SharedStyleCommand();
								command.setDiagram(p.getDiagram());
								command.setUnshare(false);
								// Containment groups pass their elements through setContainmentTargets(...) where
								// generalization groups use setTargets(...). The two are not
								// interchangeable.
								command.setContainmentTargets(list);
								command.setUseTransaction(false);
								command.setArgumentString(dir);
								command.execute();
							}
						}else{
							throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
						}
					}else if(key.equals("bundled_point.x")){
						Pnt2d bp = p.getBundledPoint();
						double value_tmp = Double.parseDouble(value);
						if(bp.x != value_tmp){
								p.setBundledPoint(new Pnt2d(value_tmp, bp.y));
						}
					}else if(key.equals("bundled_point.y")){
						Pnt2d bp = p.getBundledPoint();
						double value_tmp = Double.parseDouble(value);
						if(bp.y != value_tmp){
							p.setBundledPoint(new Pnt2d(bp.x, value_tmp));
						}
					}else if(key.equals("source_end.x")){
						double x1 = p.getSourceEndX();
						double y1 = p.getSourceEndY();
						double value_tmp = Double.parseDouble(value);
						if(x1!=value_tmp){
							p.setSourceEnd(value_tmp, y1);
						}
					}else if(key.equals("source_end.y")){
						double x1 = p.getSourceEndX();
						double y1 = p.getSourceEndY();
						double value_tmp = Double.parseDouble(value);
						if(y1!=value_tmp){
							p.setSourceEnd(x1, value_tmp);
						}
					}
				} else if (presentation instanceof IPathPresentation) {
					// name_visibility goes to the path's name label, the same label
					// getPresentationProperties reads.
					if(key.equals("name_visibility")){
						if(value.equals("true") || value.equals("false")){
							((IPathPresentation) presentation ).getNamePresentation().setVisibility(Boolean.valueOf(value));
						}else{
							throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
						}
					}else if(key.equals("line.shape")){
						SetLineShapeCommand command = new SetLineShapeCommand();
						// The value is checked with acceptValue before any target is set.
						if(!command.acceptValue(value)){
							throw new InvalidEditingException("parameterError",
							"Parameter should be set correctly.");
						}
						command.setUseTransaction(false);
						command.setTargets(new JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder[]{presentation});
						command.setUseTransaction(false);
						command.setArgumentString(value);
						command.execute();
					}else if(key.equals("line.color")){
						IColorValue color = parseColor(value);
			            if(color == null){
		                	throw new InvalidEditingException("parameterError",
			                     "Parameter should be set correctly.");
			            }
			            JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.setLineColor(presentation, color);
					}else if(key.equals("visibility")){
						// visibility changes only dependency paths; other paths take the key
						// without error or change.
						if(presentation instanceof IDependencyPresentation){
							if(value.equals("true") || value.equals("false")){
								((IDependencyPresentation) presentation ).setVisibility(Boolean.valueOf(value));
							}else{
								throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
							}
						}
					}

					// Runs after the key checks above for any path: ER relationships take the verb
					// phrase and cardinality keys, connectors are skipped, and associations move
					// labels.
					if (presentation instanceof IERRelationshipPresentation) {
						IERRelationshipPresentation erp = (IERRelationshipPresentation) presentation;
						if(key.equals("verb_phrase_visibility")){
							if(value.equals("true") || value.equals("false")){
								erp.setRoleNameVisibility(Boolean.valueOf(value));
							}else{
								throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
							}
						}else if(key.equals("cardinality_visibility")){
							if(value.equals("true") || value.equals("false")){
								erp.setMultiplicityVisibility(Boolean.valueOf(value));
							}else{
								throw new InvalidEditingException("parameterError",
								"Parameter should be set correctly.");
							}
						}
					}else if(presentation instanceof IConnectorPresentation ){
						// connector labels are not moved here
					}else if(presentation instanceof IAssociationPresentation ){
						IAssociationPresentation p = (IAssociationPresentation) presentation;
						try {
							// findAssociationLabel maps the key prefix to a label and returns null
							// for unknown prefixes or missing constraints or stereotypes; only
							// point keys then move the label, and a null label is ignored.
							ILabelPresentation l = findAssociationLabel(p, key);
							if (key.endsWith(".point.x") || key.endsWith(".point.y")) {
								moveLabelToCoordinate(l, key, Double.parseDouble(value));
							}
						} catch (NumberFormatException e) {
							// A non-numeric coordinate makes parseDouble throw
							// NumberFormatException, reported here as parameterError.
							throw new InvalidEditingException(
							        "parameterError",
							        "Parameter should be set correctly.");
						}
					} else if (presentation instanceof IMessagePresentation && key.matches("name.point.[x,y]")) {
						if (!isNumeric(value)) {
							throw new InvalidEditingException(
							        "parameterError",
							        "Parameter should be set correctly.");
						}
						// Message name labels are moved the same way, through the path's name
						// presentation.
						moveLabelToCoordinate(((IPathPresentation) presentation).getNamePresentation(), key, Double.parseDouble(value));
					}
				}
			} 

		}else{
			throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
		}
	}

	/**
	 * Lifeline length is applied through ResizeObjectCommand without its own transaction;
	 * setCommonPresentationProperty has already checked the minimum.
	 */
	private static void setLifelineLength(
			IClassifierRolePresentation crp, double valueNumeric) {
				ResizeObjectCommand command = new ResizeObjectCommand();
				command.setUseTransaction(false);
				command.setPresentation(crp);
				command.setLifelineLength(valueNumeric);
				command.execute();
			}

	/**
	 * Accepts anything Double.parseDouble accepts, so "1e3", "-2.5" and "NaN" count as numeric;
	 * null and the empty string do not.
	 */
	private static boolean isNumeric(String value) {
		if (value == null || value.equals("")) return false;
		try {
			Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}


	/**
	 * Runs one AddMMIconCommand per comma-separated id, in order, each with a one-element topic
	 * list; "a,b" gives two commands. A null value adds nothing.
	 */
	private static void addIcons(IMMTopicPresentation presentation,String value) {
		if(value == null) return;
		String[] paths = value.split(",");
		for (int i = 0; i < paths.length; i++) {
			String string = paths[i];
			AddMMIconCommand command = new AddMMIconCommand();
			ArrayList list = new ArrayList();
			list.add(presentation);
			command.setTopics(list);
			command.setIconId(string);
			command.setUseTransaction(false);
			command.execute();
		}
		
	}

	private static void removeIcons(IMMTopicPresentation presentation) {
		// The document passed to removeIcons comes from the application's current project context.
		RemoveMMIconCommand.removeIcons(presentation, JP.co.obnevio.caddies.jomt.jsystem.AppState.projectContext.getProject().doc);
	}

	/**
	 * Maps a point key back to its label by prefix, using the prefixes putLabelPoint writes in
	 * getPresentationProperties. Only the first constraint has a label, so an owner with no
	 * constraints gives null.
	 */
	private static ILabelPresentation findAssociationLabel(IAssociationPresentation p,
			String key) {
		if (key.startsWith("name.")) {
			return p.getNamePresentation();
		}
		if (key.startsWith("end_a.name.")) {
			return p.getRoleAPresentation();
		}
		if (key.startsWith("end_a.multiplicity.")) {
			return p.getMultiplicityAPresentation();
		}
		if (key.startsWith("end_a.constraint.")) {
			List constraints = ((UAssociation) p.getModel()).getConnection(0).getConstraints();
			if (constraints == null || constraints.isEmpty()) {
				return null;
			}
			return p.getRoleConstraintPresentation(0, 0);
		}
		if (key.startsWith("end_b.name.")) {
			return p.getRoleBPresentation();
		}
		if (key.startsWith("end_b.multiplicity.")) {
			return p.getMultiplicityBPresentation();
		}
		if (key.startsWith("end_b.constraint.")) {
			List constraints = ((UAssociation) p.getModel()).getConnection(1).getConstraints();
			if (constraints == null || constraints.isEmpty()) {
				return null;
			}
			return p.getRoleConstraintPresentation(1, 0);
		}
		if (key.startsWith("constraint.")) {
			List constraints = ((UAssociation) p.getModel()).getConstraints();
			if (constraints == null || constraints.isEmpty()) {
				return null;
			}
			return p.getConstraintPresentation(0);
		}
		if (key.startsWith("stereotype.")) {
			try {
				// The index sits between "stereotype." and a suffix the length of ".point.x";
				// "stereotype.2.point.y" gives 2. A bad number or an index outside the stereotype
				// list gives null.
				int index = Integer.parseInt(key.substring("stereotype.".length(), key.length() - ".point.x".length()));
				List stereotypes = ((UAssociation) p.getModel()).getStereotypes();
				if (stereotypes == null || index < 0 || index >= stereotypes.size()) {
					return null;
				}
				return p.getStereotypePresentation(index);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Shifts the label along one axis so that location plus local movement reaches the target: the
	 * shift is the target minus the location minus the current movement. With location x 100,
	 * movement 20 and target 150, the label shifts by 30.
	 */
	private static void moveLabelToCoordinate(ILabelPresentation gp, String key, double coordinate) {
		if (gp == null) return;
		Pnt2d location = gp.getLocation();
		Vec2d localMovement = gp.getLocalMovement();
		Vec2d nextLocalMovement = new Vec2d();
		// The key's last character picks the axis, x tested first; a key ending in neither leaves
		// the shift at zero.
		if (key.endsWith("x")) {
			nextLocalMovement.set(coordinate - location.x - localMovement.x, 0.0);
		} else if (key.endsWith("y")) {
			nextLocalMovement.set(0.0, coordinate - location.y - localMovement.y);
		}
		gp.shiftLocalMovement(nextLocalMovement);
	}

	/**
	 * Picks the style command for topics, edges or boundaries, points it at this one presentation
	 * and stores the raw value, so the caller can run supportsStyleKey and acceptValue before
	 * execute.
	 */
	private static SetMMStyleCommand createMMStyleCommand(IUPresentation presentation,
			String value) {
		SetMMStyleCommand command = null;
		if(presentation instanceof IMMTopicPresentation){
			command = new SetMMTopicStyleCommand();
		}else if(presentation instanceof IMMEdgePresentation){
			command = new SetMMEdgeStyleCommand();
		}else if(presentation instanceof IMMBoundaryPresentation){
			command = new SetMMBoundaryStyleCommand();
		}
		command.setUseTransaction(false);
		command.setTargets(new JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder[]{presentation});
		command.setArgumentString(value);
		return command;
	}

	/**
	 * Membership in this list sends a block presentation's key to the block branch of
	 * setCommonPresentationProperty; it holds the twelve compartment key constants.
	 */
	private static final String[] COMPARTMENT_VISIBILITY_KEYS = {
		PART_COMPARTMENT_VISIBILITY,
		REFERENCE_COMPARTMENT_VISIBILITY,
		FLOW_COMPARTMENT_VISIBILITY,
		VALUE_COMPARTMENT_VISIBILITY,
		PORT_COMPARTMENT_VISIBILITY,
		PROXY_PORT_COMPARTMENT_VISIBILITY,
		FULL_PORT_COMPARTMENT_VISIBILITY,
		OPERATION_COMPARTMENT_VISIBILITY,
		CONSTRAINT_VISIBILITY,
		PARAMETER_COMPARTMENT_VISIBILITY,
		PROPERTY_COMPARTMENT_VISIBILITY,
		VALUETYPE_COMPARTMENT_VISIBILITY,
	};

	/**
	 * Four style keys map to their commands; any other key gives null, which the caller treats as
	 * invalid.
	 */
	private static SetStyleValueCommand createStyleValueCommand(String key) {
		if (key.equals("line.width")) {
			return new SetMMLineWidthCommand();
		}
		if (key.equals("line.type")) {
			return new SetLineTypeCommand();
		}
		if (key.equals("line.arrow.type")) {
			return new SetLineArrowCommand();
		}
		if (key.equals("rect.type")) {
			return new SetRectTypeCommand();
		}
		return null;
	}

	/**
	 * Color.decode parses the text with Integer.decode, so "#336699", "0x336699" and decimal forms
	 * are accepted; null, empty or undecodable text returns null instead of throwing.
	 */
	private static IColorValue parseColor(String value) {
		try {
			if (value == null || value.equals("")) {
				return null; 
			}
			return new ColorValue(Color.decode(value));
		} catch (Exception e) {
			return null;	
		}
	}

	/**
	 * The key chain handles general classifier keys, and the subtype checks after it always run,
	 * so a requirement, test case, use case or ER entity can react to its own keys. Keys nothing
	 * matches are ignored.
	 */
	private static void setClassifierProperty(String key, String value,
			IClassifierPresentation p) throws InvalidEditingException {
		if(key.equals("class_figure")){
			if(value.equals("normal_class")){
				p.setClassType(0);
			}else if (value.equals("structure_class")) {
				p.setClassType(1);
			}else {
				throw new InvalidEditingException("parameterError",
						"Parameter should be set correctly.");
			}
		}else if(key.equals("attribute_compartment_visibility")){
			if(value.equals("true") || value.equals("false")){
				p.setAllAttributeVisibility(Boolean.valueOf(value));
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
		}else if(key.equals("operation_compartment_visibility")){
			if(value.equals("true") || value.equals("false")){
				p.setAllOperationVisibility(Boolean.valueOf(value));
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
		}else if(key.equals("attribute_type_visibility")){
			if(value.equals("true") || value.equals("false")){
				p.setAttributeTypeVisibility(Boolean.valueOf(value));
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
		}else if(key.equals("visibilitye_kind_visibility")){
			if(value.equals("true") || value.equals("false")){
				p.setVisibilityKindVisibility(Boolean.valueOf(value));
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
		}else if(key.equals("invisible_features")){
			// handled below for ER entities only
		}else if(key.equals("publicattribute")){
			// Filters change only when the state differs: true adds the filter only if the check
			// reports the kind hidden, false removes it only if reported visible, so repeating a
			// value makes no second change.
			if(value.equals("true")){
				if(!JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isPublicAttributeVisible(p)){
					p.setAttributeVisibilityFilter("publicattribute");
				}
			}else if(value.equals("false")){
				if(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isPublicAttributeVisible(p)){
					p.removeAttributeVisibilityFilter("publicattribute");
				}
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
		}else if(key.equals("protectedattribute")){
			if(value.equals("true")){
				if(!JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isProtectedAttributeVisible(p)){
					p.setAttributeVisibilityFilter("protectedattribute");
				}
			}else if(value.equals("false")){
				if(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isProtectedAttributeVisible(p)){
					p.removeAttributeVisibilityFilter("protectedattribute");
				}
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
		}else if(key.equals("packageattribute")){
			if(value.equals("true")){
				if(!JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isPackageAttributeVisible(p)){
					p.setAttributeVisibilityFilter("packageattribute");
				}
			}else if(value.equals("false")){
				if(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isPackageAttributeVisible(p)){
					p.removeAttributeVisibilityFilter("packageattribute");
				}
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
		}else if(key.equals("privateattribute")){
			if(value.equals("true")){
				if(!JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isPrivateAttributeVisible(p)){
					p.setAttributeVisibilityFilter("privateattribute");
				}
			}else if(value.equals("false")){
				if(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isPrivateAttributeVisible(p)){
					p.removeAttributeVisibilityFilter("privateattribute");
				}
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
		}else if(key.equals("publicoperation")){
			if(value.equals("true")){
				if(!JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isPublicOperationVisible(p)){
					p.setOperationVisibilityFilter("publicoperation");
				}
			}else if(value.equals("false")){
				if(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isPublicOperationVisible(p)){
					p.removeOperationVisibilityFilter("publicoperation");
				}
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
		}else if(key.equals("protectedoperation")){
			if(value.equals("true")){
				if(!JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isProtectedOperationVisible(p)){
					p.setOperationVisibilityFilter("protectedoperation");
				}
			}else if(value.equals("false")){
				if(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isProtectedOperationVisible(p)){
					p.removeOperationVisibilityFilter("protectedoperation");
				}
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
		}else if(key.equals("packageoperation")){
			if(value.equals("true")){
				if(!JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isPackageOperationVisible(p)){
					p.setOperationVisibilityFilter("packageoperation");
				}
			}else if(value.equals("false")){
				if(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isPackageOperationVisible(p)){
					p.removeOperationVisibilityFilter("packageoperation");
				}
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
		}else if(key.equals("privateoperation")){
			if(value.equals("true")){
				if(!JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isPrivateOperationVisible(p)){
					p.setOperationVisibilityFilter("privateoperation");
				}
			}else if(value.equals("false")){
				if(JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks.isPrivateOperationVisible(p)){
					p.removeOperationVisibilityFilter("privateoperation");
				}
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
		}else if(key.equals("attribute_initial_value_visibility")) {
			if(value.equals("true") || value.equals("false")){
				p.setAttributeInitValueVisibility(Boolean.valueOf(value));
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
		}else if(key.equals("attribute_stereotype_visibility")) {
			if(value.equals("true") || value.equals("false")){
				p.setAttributeStereotypeVisibility(Boolean.valueOf(value));
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
		}else if(key.equals("attribute_constraint_visibility")) {
			if(value.equals("true") || value.equals("false")){
				p.setAttributeConstraintVisibility(Boolean.valueOf(value));
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
			
		}else if(key.equals("templateparameter_multiline_visibility"))  {
			if(value.equals("true") || value.equals("false")){
				p.setTemplateParameterMultiline(Boolean.valueOf(value));
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
			
		}else if(key.equals("template_bound_visibility")){
			if(value.equals("true") || value.equals("false")){
				p.setBoundClassTemplateParameterVisibility(Boolean.valueOf(value));
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
			
		}else if(key.equals("template_formal_parameter_visibility")){
			if(value.equals("true") || value.equals("false")){
				p.setBoundClassTemplateParameterNameVisibility(Boolean.valueOf(value));
			}else{
				throw new InvalidEditingException("parameterError",
				"Parameter should be set correctly.");
			}
			
		}
		// These subtype blocks are not linked to the key chain above, so they run for every key.
		if(p instanceof IUseCasePresentation){
			if(key.equals("name_in_oval")){
				if(value.equals("true") || value.equals("false")){
					((IUseCasePresentation) p ).setWithinOvalName(Boolean.valueOf(value));
				}else{
					throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
				}
			}
		}else if(p instanceof IRequirementPresentation){
			if(key.equals("detail_compartment_visibility")){
				if(value.equals("true") || value.equals("false")){
					((IRequirementPresentation) p).setRequirementTextIDBlockVisibility(Boolean.valueOf(value));
				}else{
					throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
				}
			}else if(key.equals("id_visibility")){
				if(value.equals("true") || value.equals("false")){
					((IRequirementPresentation) p).setRequirementIdVisibility(Boolean.valueOf(value));
				}else{
					throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
				}
			}else if(key.equals("text_visibility")){
				if(value.equals("true") || value.equals("false")){
					((IRequirementPresentation) p).setRequirementTextVisibility(Boolean.valueOf(value));
				}else{
					throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
				}
			}
		}else if(p instanceof ITestCasePresentation) {
			if(key.equals("detail_compartment_visibility")){
				if(value.equals("true") || value.equals("false")){
					((ITestCasePresentation) p).setTestcaseDetailBlockVisibility(Boolean.valueOf(value));
				}else{
					throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
				}
			}
		}else 	if(p instanceof IEREntityPresentation){
			IEREntityPresentation erp = (IEREntityPresentation)p;
			// The ids of all the entity's structural features are collected first, each feature
			// being cast to UAttribute.
			EREntity entity = (EREntity)erp.getModel();
			Set idList = new HashSet();
			for (Object object : entity.getStructuralFeatures()) {
				UAttribute attr = (UAttribute)object;
				idList.add(attr.getId());
				
			}
			if(key.equals("invisible_features")){
				// Every comma-separated id must be one of the entity's attribute ids, or nothing
				// changes; for "a1,a2" both must exist. An empty value never arrives here because
				// the general gate rejects it.
				String[] values = value.split(",");
				for (String v : values) {
					if(!idList.contains(v)){
						throw new InvalidEditingException("parameterError",
						"Parameter should be set correctly.");
					}
				}
				erp.setInvisibleFeatures(Arrays.asList(values));
			}else if(key.equals("type_and_length_visibility")){
				if(value.equals("true") || value.equals("false")){
					erp.setTypeAndLengthVisibility(Boolean.valueOf(value));
				}else{
					throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
				}
			}else if(key.equals("foreign_key_sign_visibility")){
				if(value.equals("true") || value.equals("false")){
					erp.setForeignKeySignVisibility(Boolean.valueOf(value));
				}else{
					throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
				}
			}else if(key.equals("alternate_key_sign_visibility")){
				if(value.equals("true") || value.equals("false")){
					erp.setAlternateKeyVisibility(Boolean.valueOf(value));
				}else{
					throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
				}
			}else if(key.equals("inversion_entry_sign_visibility")){
				if(value.equals("true") || value.equals("false")){
					erp.setInversionEntryVisibility(Boolean.valueOf(value));
				}else{
					throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
				}
			}else if(key.equals("null_option_visibility")){
				if(value.equals("true") || value.equals("false")){
					erp.setNullOptionVisibility(Boolean.valueOf(value));
				}else{
					throw new InvalidEditingException("parameterError",
					"Parameter should be set correctly.");
				}
			}
			
		}
	}

	/**
	 * True only when the element is non-null, carries the tag, and the tag's body equals the value
	 * exactly, case included.
	 */
	private static boolean hasTaggedValue(UModelElement element,String tagName, String value) {
		if(element == null) return false;
		UTaggedValue tv = JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils.getTaggedValue(element, tagName);
		if(tv!=null){
			return tv.getValue().getBody().equals(value);
		}
		return false;
	}

	/**
	 * Each SysML check below tests one tagged value whose body must be the text true.
	 */
	public static boolean isSysmlBlock(UClassifier element) {
		return hasTaggedValue(element,"jude.sysml.block","true");
	}

	public static boolean isConstraintBlock(UClassifier element){
		return hasTaggedValue(element,"jude.sysml.constraintblock","true");
	}

	public static boolean isInterfaceBlock(UClassifier element) {
		return hasTaggedValue(element,"jude.sysml.interfaceblock","true");
	}

	public static boolean isValueType(UClassifier element) {
		return hasTaggedValue(element,"jude.sysml.valuetype","true");
	}

	public static boolean isUnit(UClassifier element) {
		return hasTaggedValue(element,"jude.sysml.unit","true");
	}

	public static boolean isQuantityKind(UClassifier element) {
		return hasTaggedValue(element,"jude.sysml.quantitykind","true");
	}

	public static boolean isItemFlow(UConnector element) {
		return hasTaggedValue(element,"jude.sysml.itemflow","true");
	}

	public static boolean isBindingConnector(UConnector element) {
		return hasTaggedValue(element,"jude.sysml.bindingconnector","true");
	}

	/**
	 * Constraint parameters are attributes whose stereotype string is exactly constraintParameter;
	 * no tagged value is read.
	 */
	public static boolean isConstraintParameter(UModelElement element) {
		if(!(element instanceof UAttribute)) return false;
		String s = element.getStereotypeString();
		return ("constraintParameter".equals(s));
	}

	/**
	 * Only attributes qualify, and only when the parametric value-property tagged value is true.
	 */
	public static boolean isParametricValueProperty(UModelElement element) {
		if(!(element instanceof UAttribute)) return false;
		return hasTaggedValue(element,"jude.sysml.parametric_dgm_value_property","true");
	}
}
