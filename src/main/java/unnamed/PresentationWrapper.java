/*
 * Adapts one internal diagram presentation to the public IPresentation API, keeping it in a single
 * field and passing reads and edits through to it. Reads go through ElementPresentationMapper and
 * PresentationPropertyMapper, which wrap models, diagrams and hyperlinks. getLabel builds display
 * text by testing the presentation's concrete type; for messages, item flows, parts and ER
 * entities it assembles the text from the underlying model. Every editing entry point first calls
 * assertEditingAvailable and then checkNotReadOnly. Hyperlink edits also reject restricted
 * presentation kinds, and setLabel checks the diagram kind before running a name-modifying command
 * loaded by reflection.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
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
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.ICompositeStructureDiagram;
import com.fenralia.jude.api.inf.model.IConstraintParameter;
import com.fenralia.jude.api.inf.model.IDataFlowDiagram;
import com.fenralia.jude.api.inf.model.IDependency;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IHyperlink;
import com.fenralia.jude.api.inf.model.IItemFlow;
import com.fenralia.jude.api.inf.model.ILifeline;
import com.fenralia.jude.api.inf.model.IMatrixDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IRequirementTable;
import com.fenralia.jude.api.inf.model.ISequenceDiagram;
import com.fenralia.jude.api.inf.model.ITraceabilityMap;
import com.fenralia.jude.api.inf.model.IValueProperty;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PresentationWrapper implements IPresentation {
    /**
     * The wrapped presentation, set once in the constructor; most methods dereference it, so a
     * null here makes them fail.
     */
    IUPresentation presentation;

    /**
     * Shared logger for reflection failures in createModifyNameCommand and for property writes
     * that setProperties skips.
     */
    private static final Logger logger = LoggerFactory.getLogger(PresentationWrapper.class);

    public PresentationWrapper(IUPresentation paramIUPresentation) {
        this.presentation = paramIUPresentation;
    }

    /**
     * Returns the same wrapped object as getUPresentation.
     */
    public IUPresentation getPresentation() {
        return this.presentation;
    }

    public String getID() {
        return this.presentation.getId();
    }

    /**
     * Collects the hyperlinks attached to the wrapped presentation and converts them to API
     * hyperlinks through the mapper singleton; each call collects them afresh.
     */
    public IHyperlink[] getHyperlinks() {
        List IHyperlinks = HyperlinkHelper.collectHyperlinks(this.presentation);
        return ElementPresentationMapper.getInstance().wrapHyperlinks(IHyperlinks);
    }

    /**
     * Checks run in a fixed order: the edition check, then the hyperlink restriction, then
     * read-only. An edition refusal is therefore reported before any check that depends on the
     * presentation kind or its diagram. The editor receives the wrapped presentation as the owner.
     */
    public IHyperlink createFileHyperlink(String paramString1, String paramString2, String paramString3)
            throws InvalidEditingException {
        assertEditingAvailable();
        checkHyperlinkAllowed();
        checkNotReadOnly();
        return com.fenralia.jude.api.imp.editor.HyperlinkEditor.createFileHyperlink(this.presentation,
                paramString1, paramString2, paramString3);
    }

    /**
     * Same guard sequence as createFileHyperlink; only the editor call differs.
     */
    public IHyperlink createURLHyperlink(String paramString1, String paramString2) throws InvalidEditingException {
        assertEditingAvailable();
        checkHyperlinkAllowed();
        checkNotReadOnly();
        return com.fenralia.jude.api.imp.editor.HyperlinkEditor.createURLHyperlink(this.presentation,
                paramString1, paramString2);
    }

    /**
     * Same guards again; the target element and text are passed through unchanged to the editor.
     */
    public IHyperlink createElementHyperlink(IElement paramIElement, String paramString) throws InvalidEditingException {
        assertEditingAvailable();
        checkHyperlinkAllowed();
        checkNotReadOnly();
        return com.fenralia.jude.api.imp.editor.HyperlinkEditor.createElementHyperlink(this.presentation,
                paramIElement, paramString);
    }

    /**
     * Uses the same three guards as the create methods, so deletion is refused wherever creation
     * would be.
     */
    public void deleteHyperlink(IHyperlink paramIHyperlink) throws InvalidEditingException {
        assertEditingAvailable();
        checkHyperlinkAllowed();
        checkNotReadOnly();
        com.fenralia.jude.api.imp.editor.HyperlinkEditor.deleteHyperlink(paramIHyperlink);
    }

    private void checkHyperlinkAllowed() throws InvalidEditingException {
        if (isHyperlinkRestricted())
            throw new InvalidEditingException("invalidHyperlinkModelError", "Hyperlink can not be set to the model.");
    }

    /**
     * Hyperlinks are refused on IMMLink, IMMEdge and IMMBoundary presentations, note anchors,
     * lines and images, and on any presentation that JomtUtilities.isRect accepts.
     */
    private boolean isHyperlinkRestricted() {
        return ((this.presentation instanceof IMMLinkPresentation)
                || (this.presentation instanceof IMMEdgePresentation)
                || (this.presentation instanceof IMMBoundaryPresentation)
                || (this.presentation instanceof INoteAnchorPresentation)
                || (this.presentation instanceof ILinePresentation)
                || (this.presentation instanceof IImagePresentation)
                || JomtUtilities.isRect(this.presentation));
    }

    /**
     * Throws when MessageBundles reports the target name "J"; for any other target name editing
     * proceeds.
     */
    public void assertEditingAvailable() throws InvalidEditingException {
        if (MessageBundles.getTargetName().equals("J"))
            throw new InvalidEditingException("illegalVersionError", "Editing API is not available in Astah community.");
    }

    /**
     * A presentation with no diagram counts as writable; only a diagram flagged read-only blocks
     * edits.
     */
    public void checkNotReadOnly() throws InvalidEditingException {
        UDiagram localUDiagram = this.presentation.getDiagram();
        if ((localUDiagram != null) && (localUDiagram.isReadOnly()))
            throw new InvalidEditingException("readOnly", "Target is read-only.");
    }

    public HashMap getProperties() {
        return PresentationPropertyMapper.getDiagramPresentationProperties(getDiagram(), this.presentation);
    }

    /**
     * Builds the whole property map on every call and then looks up one key, so a key the mapper
     * does not supply yields null; the value is cast to String.
     */
    public String getProperty(String paramString) {
        return (String) PresentationPropertyMapper
                .getDiagramPresentationProperties(getDiagram(), this.presentation).get(paramString);
    }

    /**
     * Maps the internal diagram to its API object and casts it to IDiagram; isValidLabel and
     * checkLabelSettable depend on this result.
     */
    public IDiagram getDiagram() {
        return (IDiagram) ElementPresentationMapper.getInstance().getElement(this.presentation.getDiagram());
    }

    /**
     * Picks the label source by testing the presentation type in a fixed order. Frames, notes and
     * texts come first and never consult the model. Anything no branch matches, or that matches
     * but lacks data, falls through to the plain presentation name at the end.
     */
    public String getLabel() {
        if (this.presentation instanceof IFramePresentation) {
            return getFrameLabel();
        }

        if (this.presentation instanceof INotePresentation) {
            return ((INotePresentation) this.presentation).getLabel();
        }

        if (this.presentation instanceof ITextPresentation) {
            // IMMTopicPresentation is checked inside the text branch so that it returns its own
            // label rather than the generic getText.
            if ((this.presentation instanceof IMMTopicPresentation)) {
                return ((IMMTopicPresentation) this.presentation).getLabel();
            }

            return ((ITextPresentation) this.presentation).getText();
        }
        UModelElement localUModelElement = this.presentation.getModel();
        // For external-entity and data-store object flow states, the label is the name of the
        // classifier behind the classifier-in-state. If either is missing, the method falls
        // through to the presentation name.
        if ((this.presentation instanceof IObjectFlowStatePresentation)) {
            UClassifierInState localUClassifierInState = (UClassifierInState) ((UObjectFlowState) localUModelElement)
                    .getType();
            if (((ERModelUtils.isExternalEntityObjectFlowState(localUModelElement)
                    || ERModelUtils.isDataStoreObjectFlowState(localUModelElement)))) {
                if (localUClassifierInState != null) {
                    UClassifier localUClassifier = localUClassifierInState.getType();
                    if (localUClassifier != null)
                        return localUClassifier.getNameString();
                }
            } else {
                return ((IObjectFlowStatePresentation) this.presentation).getLabel();
            }
        } else {
            Object localObject;
            // Lifelines show "name : base". For example, name "a" with a base named "Order" gives
            // "a : Order"; without a base only the name is returned.
            if ((this.presentation instanceof IClassifierRolePresentation)) {
                localObject = (ILifeline) getModel();
                String str = this.presentation.getName();
                if (((ILifeline) localObject).getBase() != null)
                    str = str + " : " + ((ILifeline) localObject).getBase().getName();
                return str;
            }
            if ((this.presentation instanceof IObjectPresentation)) {
                localObject = (ILifeline) getModel();
                String str = this.presentation.getName();
                if (((ILifeline) localObject).getBase() != null)
                    str = str + " : " + ((ILifeline) localObject).getBase().getName();
                return str;
            }
            // Activations and terminations always return an empty label.
            if (((this.presentation instanceof IActivationPresentation))
                    || ((this.presentation instanceof ITerminationPresentation))) {
                return "";
            }
            // Message labels follow "[guard] result = operation(arguments) : returnType", and each
            // part appears only when its data is non-empty.
            if ((this.presentation instanceof IMessagePresentation)) {
                localObject = (UMessage) this.presentation.getModel();
                StringBuilder localStringBuilder = new StringBuilder();
                // The guard is bracketed only when it exists and its name is non-empty; a guard
                // "x>0" gives "[x>0] ".
                if (((((UMessage) localObject).getGuard() != null))
                        && (!((UMessage) localObject).getGuard().getNameString().equals(""))) {
                    localStringBuilder.append("[");
                    localStringBuilder.append(((UMessage) localObject).getGuard().getNameString());
                    localStringBuilder.append("] ");
                }

                UAction action = ((UMessage) localObject).getAction();
                String str = ((UMessage) localObject).getReturnValueVariable();
                // The return variable is shown only when the action has a name, so an unnamed
                // action never gets an assignment prefix. The operator is " = " under UML2
                // notation and " := " otherwise.
                if ((!action.getNameString().equals("")) && (str != null) && (!str.equals(""))) {
                    localStringBuilder.append(((UMessage) localObject).getReturnValueVariable());
                    if (isUml2Notation())
                        localStringBuilder.append(" = ");
                    else {
                        localStringBuilder.append(" := ");
                    }
                }

                // A bound operation's name takes precedence over the action's own name text.
                UOperation localUOperation = action.getOperation();
                if (localUOperation != null)
                    localStringBuilder.append(localUOperation.getNameString());
                else {
                    localStringBuilder.append(action.getNameString());
                }

                // Parentheses appear only for a named action. Actual arguments take precedence
                // over declared parameters, and declared parameters are listed only when
                // isOperationCall accepts the action.
                if (!action.getNameString().equals("")) {
                    localStringBuilder.append("(");
                    if (!action.getActualArguments().isEmpty())
                        localStringBuilder.append(getArgumentBody(action));
                    else if (isOperationCall(action)) {
                        appendParameters(action, localStringBuilder);
                    }
                    localStringBuilder.append(")");
                }

                // An empty return value is replaced by the operation's return type, if the message
                // has an operation. Example: guard "x>0", variable "r", operation "calc", argument
                // body "5", empty return value and a return type of "int" give "[x>0] r = calc(5)
                // : int" under UML2 notation.
                str = ((UMessage) localObject).getReturnValue();
                UOperation localUOperation2 = ((UMessage) localObject).getAction().getOperation();
                if (str.equals("") && (localUOperation2 != null))
                    str = ClassifierPresentationUtil.getReturnType(localUOperation2);
                if (!str.equals("")) {
                    localStringBuilder.append(" : " + str);
                }
                return localStringBuilder.toString();
            }
            // Combined fragments join the operator and the name with " : ", even when the name is
            // empty.
            if ((this.presentation instanceof ICombinedFragmentPresentation)) {
                localObject = (UCombinedFragment) ((ICombinedFragmentPresentation) this.presentation).getModel();
                return ((UCombinedFragment) localObject).getOperator() + " : " + ((UCombinedFragment) localObject).getNameString();
            }
            if ((this.presentation instanceof IMMBoundaryPresentation)) {
                return "";
            }
            // IMMLink presentations take the label of their name presentation, or an empty string
            // when they have none.
            if ((this.presentation instanceof IMMLinkPresentation)) {
                localObject = ((IMMLinkPresentation) this.presentation).getNamePresentation();
                if (localObject != null) {
                    return ((ILabelPresentation) localObject).getLabel();
                }
                return "";
            }
            // ER entities use the model name. On diagrams whose model type is "Physical Model", a
            // non-empty value from AliasResolver.getAlias3 replaces it. An entity with no diagram
            // falls through to the presentation name.
            if ((this.presentation instanceof IEREntityPresentation)) {
                UERDiagram localUERDiagram = (UERDiagram) this.presentation.getDiagram();
                if (localUERDiagram != null) {
                    String str = this.presentation.getModel().getNameString();
                    if ("Physical Model".equals(localUERDiagram.getModelType())) {
                        String physicalName = AliasResolver.getAlias3(localUModelElement);
                        if ((physicalName != null) && (!physicalName.equals("")))
                            str = physicalName;
                    }
                    return str;
                }
            } else {
                // Only presentations that are not ER entities reach this branch; parts, connectors
                // and constraint parameters are formatted as "name:type".
                if ((this.presentation instanceof IPartPresentation)) {
                    // Value properties use their hierarchical name. Other parts are treated as
                    // attributes, and a missing type prints as "UnknowType", as in
                    // "speed:UnknowType".
                    if ((getModel() instanceof IValueProperty)) {
                        IValueProperty valueProperty = (IValueProperty) getModel();
                        return valueProperty.getValuePropertyHierarchicalName() + ":"
                                + valueProperty.getType().getName();
                    }
                    IAttribute attribute = (IAttribute) getModel();
                    IClass localIClass = attribute.getType();
                    return attribute.getName() + ":"
                            + (localIClass == null ? "UnknowType" : localIClass.getName());
                }
                if ((this.presentation instanceof ConnectorPresentation)) {
                    // Item flows use the first item-property attribute if there is one, e.g.
                    // "load:Cargo". Otherwise the conveyed element names are joined with commas,
                    // such as "A,B", and an empty string is returned when there are none.
                    // Connectors without an item-flow model fall through to the presentation name.
                    if ((getModel() instanceof IItemFlow)) {
                        IItemFlow localIItemFlow = (IItemFlow) getModel();
                        List itemProperties = getItemPropertyAttributes(localIItemFlow);
                        if (itemProperties.size() > 0) {
                            return ((IAttribute) itemProperties.get(0)).getName() + ":"
                                    + ((IAttribute) itemProperties.get(0)).getType().getName();
                        }
                        String str = "";
                        List localList = getConveyedElements(localIItemFlow);
                        if (localList.size() > 0) {
                            // A comma is added only once str is non-empty, so the result never
                            // starts with a separator.
                            for (INamedElement localINamedElement : (List<INamedElement>) localList) {
                                if (!"".equals(str))
                                    str = str + "," + localINamedElement.getName();
                                else {
                                    str = str + localINamedElement.getName();
                                }
                            }
                        }

                        return str;
                    }
                } else if ((getModel() instanceof IConstraintParameter)) {
                    IConstraintParameter localIConstraintParameter = (IConstraintParameter) getModel();
                    return localIConstraintParameter.getName() + ":"
                            + localIConstraintParameter.getType().getName();
                }
            }
        }
        // Shared fallback for every branch that does not return earlier.
        return this.presentation.getName();
    }

    /**
     * Concatenates the abbreviated type and the label with no separator; it is protected, so a
     * subclass can change the format.
     */
    protected String getFrameLabel() {
        return ((IFramePresentation) this.presentation).getAbbreviateType()
                + ((IFramePresentation) this.presentation).getLabel();
    }

    /**
     * Collects the supplier of each client dependency whose convey tagged value is exactly "true";
     * getLabel uses this only when no item property exists.
     */
    public static List getConveyedElements(IItemFlow paramIItemFlow) {
        IDependency[] arrayOfIDependency = paramIItemFlow.getClientDependencies();
        ArrayList localArrayList = new java.util.ArrayList();
        // The instanceof test also skips null entries in the dependency array.
        for (Object localObject : arrayOfIDependency) {
            if ((localObject instanceof IDependency)) {
                String str = ((IDependency) localObject).getTaggedValue("jude.sysml.itemflow.convey");
                if ((str != null) && ("true".equals(str))) {
                    localArrayList.add(((IDependency) localObject).getSupplier());
                }
            }
        }
        return localArrayList;
    }

    /**
     * Works like getConveyedElements but keys on the item-property tagged value. It keeps only
     * suppliers that are attributes, so a flagged supplier of another kind is dropped.
     */
    public static List getItemPropertyAttributes(IItemFlow paramIItemFlow) {
        IDependency[] arrayOfIDependency = paramIItemFlow.getClientDependencies();
        ArrayList localArrayList = new java.util.ArrayList();
        for (Object localObject : arrayOfIDependency) {
            if ((localObject instanceof IDependency)) {
                String str = ((IDependency) localObject).getTaggedValue("jude.sysml.itemflow.itemproperty");
                if ((str != null) && ("true".equals(str))) {
                    if ((((IDependency) localObject).getSupplier() instanceof IAttribute)) {
                        localArrayList.add((IAttribute) ((IDependency) localObject).getSupplier());
                    }
                }
            }
        }
        return localArrayList;
    }

    /**
     * UML2 notation applies whenever the UML 1.4 display setting is off.
     */
    private boolean isUml2Notation() {
        if (!AppState.settings.getBoolean("basic.show_with_uml14_notation"))
            return true;
        return false;
    }

    /**
     * Only the first actual argument's expression body is shown; a null argument, value or body at
     * any level yields an empty string.
     */
    private String getArgumentBody(UAction paramUAction) {
        UArgument localUArgument = (UArgument) paramUAction.getActualArguments().get(0);
        if ((((localUArgument == null) || (localUArgument.getValue() == null))
                || (localUArgument.getValue().getBody() == null))) {
            return "";
        }
        return localUArgument.getValue().getBody().getBody();
    }

    /**
     * Accepts only actions of type 0, 1 or 6 that also have a bound operation; any other action
     * returns false, and no parameter list is generated for it.
     */
    private boolean isOperationCall(UAction paramUAction) {
        if ((((paramUAction.getActionType() != 1) && (paramUAction.getActionType() != 0)
                && (paramUAction.getActionType() != 6)) || (paramUAction.getOperation() == null)))
            return false;
        return true;
    }

    /**
     * Lists the operation's non-return parameters separated by ", ". The flag i records that the
     * first entry has been written, so separators go only between entries. Parameters (a, return,
     * b) produce "a-text, b-text".
     */
    private void appendParameters(UAction paramUAction, StringBuilder paramStringBuilder) {
        List localList = paramUAction.getOperation().getParameters();
        int i = 0;
        for (int j = 0; j < localList.size(); j++) {
            JUParameter localJUParameter = (JUParameter) localList.get(j);
            if (!localJUParameter.getKind().equals(UParameterDirectionKind.RETURN)) {
                if (i != 0)
                    paramStringBuilder.append(", ");
                else
                    i = 1;
                paramStringBuilder.append(formatParameter(localJUParameter));
            }
        }
    }

    /**
     * Each parameter is rendered as its trimmed direction kind, a space, its name, a colon, and
     * the TypeExpression text built from its type and multiplicity.
     */
    private String formatParameter(JUParameter paramJUParameter) {
        String kind = paramJUParameter.getKind().toString().trim();
        String text = kind + " ";
        text = text + paramJUParameter.getNameString();
        text = text + ":"
                + new TypeExpression(paramJUParameter.getType(), paramJUParameter.getMultiplicity());
        return text;
    }

    /**
     * Converts the presentation's internal model into its API element through the mapper; getLabel
     * calls this several times on one path for parts and connectors.
     */
    public IElement getModel() {
        return ElementPresentationMapper.getInstance().createModelElement(this.presentation.getModel());
    }

    /**
     * This kind string, such as "Topic", "Lifeline" or "Edge", drives checkLabelSettable and
     * isFloatingTopic.
     */
    public String getType() {
        return PresentationPropertyMapper.getPresentationKind(getDiagram(), this.presentation);
    }

    /**
     * Uses the raw presentation name, not the composed getLabel text.
     */
    public String toString() {
        return this.presentation.getName();
    }

    /**
     * Steps run in order: edition check, read-only check, label validation, then the command.
     * Command errors are only visible after execute, and the first one found among parameter,
     * duplicate name and transaction errors is thrown.
     */
    public void setLabel(String paramString) throws InvalidEditingException {
        assertEditingAvailable();
        checkNotReadOnly();
        if (!isValidLabel(paramString)) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
        ModifyNameCommand localObject = createModifyNameCommand();
        localObject.setUseTransaction(false);
        // Topics are tested before texts because getLabel treats a topic as a kind of text
        // presentation. Frames go through the overridable applyFrameName, and other presentations
        // rename their model element. If none applies, no target is set before execute.
        if ((this.presentation instanceof IMMTopicPresentation))
            localObject.setTopicPresentation((IMMTopicPresentation) this.presentation);
        else if ((this.presentation instanceof ITextPresentation))
            localObject.setTextPresentation((ITextPresentation) this.presentation);
        else if ((this.presentation instanceof IFramePresentation))
            applyFrameName(localObject);
        else if (this.presentation.getModel() != null) {
            localObject.setModelElement(this.presentation.getModel());
        }

        // JomtUtilities normalises newline codes in the input before the name is applied.
        localObject.setNewName(JomtUtilities.replaceNewLineCodes(paramString));
        localObject.execute();

        if (localObject.hasParameterError())
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        if (localObject.hasDuplicateNameError()) {
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        }
        if (localObject.hasTransactionError())
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
    }

    /**
     * Protected hook, so a subclass can target the frame in another way.
     */
    protected void applyFrameName(ModifyNameCommand paramModifyNameCommand) {
        paramModifyNameCommand.setFramePresentation((IFramePresentation) this.presentation);
    }

    /** Reads the command class name from "jude.modify_name_manager", falling back to ModifyNameCommand. */
    protected String getModifyNameCommandClassName() {
        // Any failure while reading the properties is ignored and leaves str null, so the default
        // class name applies.
        String str = null;
        try {
            str = MessageBundles.getJudeProps().getProperty("jude.modify_name_manager");
        } catch (Exception localException) {
        }
        if ((str == null) || (str.isEmpty())) {
            str = ModifyNameCommand.class.getName();
        }

        // The suffix is added only when absent, so "x.y.Rename" becomes "x.y.RenameCommand". The
        // default class name already ends with "Command" and is left unchanged.
        if (!str.endsWith("Command")) {
            str = str + "Command";
        }
        return str;
    }

    /**
     * The loaded class must extend ModifyNameCommand and have an accessible no-argument
     * constructor for newInstance and the cast to succeed.
     */
    protected ModifyNameCommand createModifyNameCommand() {
        try {
            String str = getModifyNameCommandClassName();

            // The class name comes from getModifyNameCommandClassName, so it must be a fully
            // qualifiable name visible to this class loader; any reflection failure is logged and
            // the default ModifyNameCommand is returned instead.
            Class localClass = Class.forName(str);
            return (ModifyNameCommand) localClass.newInstance();
        } catch (IllegalArgumentException localIllegalArgumentException) {
            logger.error("error has occurred.", localIllegalArgumentException);
        } catch (ClassNotFoundException localClassNotFoundException) {
            logger.error("error has occurred.", localClassNotFoundException);
        } catch (SecurityException localSecurityException) {
            logger.error("error has occurred.", localSecurityException);
        } catch (IllegalAccessException localIllegalAccessException) {
            logger.error("error has occurred.", localIllegalAccessException);
        } catch (InstantiationException localInstantiationException) {
            logger.error("error has occurred.", localInstantiationException);
        }
        return new ModifyNameCommand();
    }

    /**
     * Rejects null, and any label on collaboration, component, deployment, composite structure,
     * data flow, sequence, matrix, requirement table or traceability map diagrams. Every other
     * diagram is accepted here, and finer checks are left to the command.
     */
    protected boolean isValidLabel(String paramString) {
        if (paramString == null)
            return false;
        IDiagram localObject = getDiagram();
        // These three helpers cast the diagram to DiagramAdapter, so getDiagram must return that
        // type.
        if ((isCollaborationDiagram(localObject)) || (isComponentDiagram(localObject))
                || (isDeploymentDiagram(localObject))) {
            return false;
        }
        if ((localObject instanceof ICompositeStructureDiagram)
                || (localObject instanceof IDataFlowDiagram)
                || (localObject instanceof ISequenceDiagram)
                || (localObject instanceof IMatrixDiagram)
                || (localObject instanceof IRequirementTable)
                || (localObject instanceof ITraceabilityMap)) {
            return false;
        }
        return true;
    }

    /**
     * Only entries with a String key and a String value are applied; others are skipped. A failing
     * setProperty is logged and the loop moves on, so one bad entry does not stop the rest.
     */
    public void setProperties(Map paramMap) throws InvalidEditingException {
        assertEditingAvailable();
        checkNotReadOnly();
        Iterator localIterator = paramMap.keySet().iterator();
        while (localIterator.hasNext()) {
            Object key = localIterator.next();
            Object value = paramMap.get(key);
            if ((((key instanceof String)) && ((value instanceof String)))) {
                try {
                    // Each setProperty call repeats the edition and read-only checks already
                    // passed above.
                    setProperty((String) key, (String) paramMap.get(key));
                } catch (InvalidEditingException localInvalidEditingException) {
                    logger.warn("Invalid property: key = {}, value = {}", key, value);
                    logger.error("error has occurred.", localInvalidEditingException);
                }
            }
        }
    }

    /**
     * Writes one property through PresentationPropertyMapper for this presentation on its diagram.
     */
    public void setProperty(String paramString1, String paramString2) throws InvalidEditingException {
        assertEditingAvailable();
        checkNotReadOnly();
        PresentationPropertyMapper.setPresentationProperty(getDiagram(), this.presentation, paramString1, paramString2);
    }

    public IUPresentation getUPresentation() {
        return this.presentation;
    }

    /**
     * Stricter than isValidLabel. On sequence diagrams only the Lifeline and TimeConstraint kinds
     * pass, topics must be floating, and Edge, MMLink, MMBoundary, InstanceSpecification and Link
     * kinds are refused.
     */
    protected void checkLabelSettable() throws InvalidEditingException {
        IDiagram localIDiagram = getDiagram();
        String localObject = getType();
        if ((isCollaborationDiagram(localIDiagram)) || (isComponentDiagram(localIDiagram))
                || (isDeploymentDiagram(localIDiagram)) || ((localIDiagram instanceof IDataFlowDiagram))
                || (((((localIDiagram instanceof ISequenceDiagram))) && (!localObject.equals("Lifeline")) && (!localObject.equals("TimeConstraint"))))
                || (
                (localIDiagram instanceof IMatrixDiagram))
                || (localIDiagram instanceof IRequirementTable)
                || (((localObject.equals("Topic")) && (!isFloatingTopic())))
                || (localObject.equals("Edge"))
                || (localObject.equals("MMLink"))
                || (localObject.equals("MMBoundary"))
                || (localObject.equals("InstanceSpecification"))
                || (localObject.equals("Link"))) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }
    }

    /**
     * The kind string is checked first, so the cast to IMMTopicPresentation is made only for
     * topics.
     */
    private boolean isFloatingTopic() {
        if (!getType().equals("Topic"))
            return false;
        return ((IMMTopicPresentation) getUPresentation()).isFloatingTopic();
    }

    private boolean isCollaborationDiagram(IDiagram paramIDiagram) {
        // True when the adapter's underlying element is a UCollaborationDiagram.
        return (((DiagramAdapter) paramIDiagram).getUModelElement() instanceof UCollaborationDiagram);
    }

    /**
     * Component and deployment diagrams are recognised by their exact diagram type string; an
     * element that is not a UDiagram gives false.
     */
    private boolean isComponentDiagram(IDiagram paramIDiagram) {
        UModelElement localUModelElement = ((DiagramAdapter) paramIDiagram).getUModelElement();
        if ((localUModelElement instanceof UDiagram)) {
            return "Component Diagram".equals(((UDiagram) localUModelElement).getDiagramType());
        }
        return false;
    }

    private boolean isDeploymentDiagram(IDiagram paramIDiagram) {
        UModelElement localUModelElement = ((DiagramAdapter) paramIDiagram).getUModelElement();
        if ((localUModelElement instanceof UDiagram)) {
            return "Deployment Diagram".equals(((UDiagram) localUModelElement).getDiagramType());
        }
        return false;
    }

    /**
     * Returns the wrapped presentation's observer list directly.
     */
    public List getObservers() {
        return this.presentation.getObservers();
    }

    /**
     * -1 marks a presentation that is not an IJomtPresentation and so has no depth.
     */
    public int getDepth() {
        if ((this.presentation instanceof IJomtPresentation))
            return ((IJomtPresentation) this.presentation).getDepth();
        return -1;
    }
}
