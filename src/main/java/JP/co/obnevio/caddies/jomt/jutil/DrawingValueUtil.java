/*
 * Works out the text shown for a diagram element, either as the label drawn on the figure (content
 * false) or as the text offered for editing (content true). transferString first picks a branch by
 * view kind: BaseViewElement, ViewElementGroup or SwimlaneNameEditor. It then reads the model
 * element and presentation from the element's ModelElementUserObject and returns a label, a model
 * name or an empty string. For icon-style notations, the figure branch and the group and editor
 * branches mostly make opposite choices, so that exactly one of them draws the name. initialize
 * fills a static map keyed by each visible element's hashCode string, and getValueString reads
 * that map first and falls back to transferString, so initialize has to run before getValueString.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jviewElement.ActionStateView2;
import JP.co.obnevio.caddies.jomt.jviewElement.ClassifierFigure;
import JP.co.obnevio.caddies.jomt.jviewElement.EREntityView;
import JP.co.obnevio.caddies.jomt.jviewElement.SwimlaneNameView;
import JP.co.obnevio.caddies.jomt.jviewElement.SwimlaneNameEditor;
import JP.co.obnevio.caddies.jomt.jviewElement.BaseViewElement;
import JP.co.obnevio.caddies.jomt.jviewElement.LifelineView;
import JP.co.obnevio.caddies.jomt.jviewElement.ViewElementGroup;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AliasResolver;
import unnamed.DiagramElement;

/**
 * 描画用の値を取得するクラスです.<BR>
 */
public class DrawingValueUtil{

    /**
     * オブジェクトのハッシュ値と描画用の値の対応です。
     */
    private static Map valueCache;

    /**
     * デバッグ用フラグ.
     */
    private static boolean debugEnabled = false;

	/**
	 * ロガー
	 */
	private static final Logger logger = LoggerFactory.getLogger(DrawingValueUtil.class);

    /**
     * debugを出すためのMethodです.<BR>
     *
     * @param debugStr
     *            debug文字列
     */
    private static void logDebug(String debugStr) {
        // Messages reach the logger only while the static debugEnabled flag is true, and the
        // logger's own debug level still filters them after that check.
        if (debugEnabled) {
        	logger.debug(debugStr);
        }
    }

    /**
     * 当該オブジェクトの描画用の値を取得します.<BR>
     *
     * @param obj
     *            当該オブジェクト
     * @return 描画用の値
     */
	public static String transferString(Object obj) {
		// Delegates with content false, so callers get the text drawn on the figure, where icon
		// notations, containers and many shapes yield an empty string instead of their label.
		return transferString(obj, false);
	}

	/**
     * 当該オブジェクトの描画用の値を取得します.<BR>
     *
     * @param obj
     *            当該オブジェクト
     * @param content
     *            content情報
     * @return 描画用の値
     */
    public static String transferString(Object obj, boolean content) {
        // Only these three view kinds produce text; any other object, including null (instanceof
        // is false for null), falls through every branch to the final empty string.
        if (obj instanceof BaseViewElement) {
            if (obj instanceof LifelineView
                    || obj instanceof SwimlaneNameView) {
                // Lifelines and swimlane name views always draw nothing through this path,
                // whatever user data they carry, and even when content is true.
                return "";
            }
            // The cast assumes each BaseViewElement is a DiagramElement whose user data is a
            // ModelElementUserObject; other user data types would throw ClassCastException here.
            ModelElementUserObject userObject = (ModelElementUserObject) ((DiagramElement) obj)
                    .getUserData();

            // With no user object attached, no branch returns, and the method ends with the empty
            // string.
            if (userObject != null) {
                UElement elm = userObject.getElement();
                IUPresentation prsnt = userObject.getPresentation();
                // Within label presentations the first matching instanceof wins, so a presentation
                // implementing several of these interfaces is handled by the earliest branch in
                // this chain.
                if (prsnt instanceof ILabelPresentation) { //Presentation Class文字列属性有り
                    if (prsnt instanceof IClassifierPresentation) {

                        IClassifierPresentation classfierPrsnt = (IClassifierPresentation) prsnt;
                        // With content true the caller wants the editable text, so the label is
                        // returned regardless of notation type or icon.
                        if (content) {
                            return ((ILabelPresentation) prsnt).getLabel();
                        }
                        // Notation types 1 and 3, and type 2 when hasValidIcon holds,
                        // hide the label on the figure itself. The ViewElementGroup branch returns
                        // the label for exactly these same conditions, so the two checks must be
                        // changed together.
                        if (classfierPrsnt.getNotationType() == 1
                                || classfierPrsnt.getNotationType() == 3
                                || (classfierPrsnt.getNotationType() == 2 && hasValidIcon(classfierPrsnt))) {
                            // Example: notation type 2 with a stereotype definition whose icon is
                            // valid returns "", while type 2 without such a definition, or type 0,
                            // falls to the else branch and draws the label.
                            return "";
                        } else {
                            return ((ILabelPresentation) prsnt).getLabel();
                        }
                    } else if (prsnt instanceof ISwimlanePresentation) {
                        if (content) {
                            return ((ILabelPresentation) prsnt).getLabel();
                        }
                        return "";
                    } else if (prsnt instanceof IActionStatePresentation) {
                        IActionStatePresentation actionStatePrsnt = (IActionStatePresentation) prsnt;
                        // The stereotype is read before the content check because the view's icon
                        // provider is asked whether an icon exists for exactly this stereotype.
                        String stereo = actionStatePrsnt.getStereotype();
                        if (content) {
                            return ((ILabelPresentation) prsnt).getLabel();
                        }
                        // Type 2 always hides the label, while type 1 hides it only when the icon
                        // provider has an icon for the stereotype. The cast assumes any view with
                        // an action-state presentation is an ActionStateView2.
                        if (actionStatePrsnt.getNotationType() == 2
                                || (actionStatePrsnt.getNotationType() == 1 && ((ActionStateView2) obj)
                                        .getIconProvider().hasIcon(stereo))) {
                            return "";
                        } else {
                            return ((ILabelPresentation) prsnt).getLabel();
                        }
                    } else if (prsnt instanceof IClassifierRolePresentation) {
                        IClassifierRolePresentation objectPrsnt = (IClassifierRolePresentation) prsnt;
                        if (content) {
                            return ((ILabelPresentation) prsnt).getLabel();
                        }
                        // Because || and && short-circuit, the element is cast to UClassifierRole
                        // only when the notation type is 1. For type 2, any non-null icon ID is
                        // enough to hide the label.
                        if ((objectPrsnt.getNotationType() == 1 && ClassifierUtil
                                        .isSequenceIconRole((UClassifierRole) elm))
                                || (objectPrsnt.getNotationType() == 2 && objectPrsnt
                                        .getIconID() != null)) {
                            return "";
                        } else {
                            return ((ILabelPresentation) prsnt).getLabel();
                        }
                    } else if (prsnt instanceof IObjectPresentation) {
                        IObjectPresentation objectPrsnt = (IObjectPresentation) prsnt;

                        if (content) {
                            return ((ILabelPresentation) prsnt).getLabel();
                        }

                        // Same rule as for classifier roles: with type 1 the element must be a
                        // sequence icon role for the label to be hidden, so object presentations
                        // on that path are expected to wrap a UClassifierRole.
                        if ((objectPrsnt.getNotationType() == 1 && ClassifierUtil
                                        .isSequenceIconRole((UClassifierRole) elm))
                                || (objectPrsnt.getNotationType() == 2 && objectPrsnt
                                        .getIconID() != null)) {
                            return "";
                        } else {
                            return ((ILabelPresentation) prsnt).getLabel();
                        }
                    } else if (prsnt instanceof MessageCLPresentation) {
                        // Only the message's name label is offered as content. If the name
                        // presentation is null, this branch does not return, and the method ends
                        // with the empty string.
                        if (content) {
                            ILabelPresentation namePrsnt = ((MessageCLPresentation) prsnt)
                                    .getNamePresentation();
                            if (namePrsnt != null) {
                                return namePrsnt.getLabel();
                            }
                        } else {
                            return "";
                        }
                    } else if (prsnt instanceof IObjectFlowStatePresentation) {
                        if (content) {
                            return ((ILabelPresentation) prsnt).getLabel();
                        }
                        // Data-store and external-entity flow states hide the label on the figure.
                        // The SwimlaneNameEditor branch returns the label for these same two
                        // cases, so the two places change together.
                        if (ERModelUtils
                                .isDataStoreObjectFlowState((UObjectFlowState) elm)) {
                            return "";
                        }
                        if (ERModelUtils
                                .isExternalEntityObjectFlowState((UObjectFlowState) elm)) {
                            return "";
                        }
                        return ((ILabelPresentation) prsnt).getLabel();
                    } else if (prsnt instanceof IPortPresentation) {
                        if (content) {
                            return ((ILabelPresentation) prsnt).getLabel();
                        }
                        return "";
                    } else if (prsnt instanceof IMMTopicPresentation) {
                        // The parent topic is read before the content check. It matters only for
                        // drawing, where it decides whether this topic is collapsed away.
                        IMMTopicPresentation parent = ((IMMTopicPresentation) prsnt)
                                .getParent();
                        if (content) {
                            return ((ILabelPresentation) prsnt).getLabel();
                        }
                        // A topic under a folded parent draws nothing. A root topic (null parent)
                        // or one under an unfolded parent draws its label.
                        if (parent != null && parent.isFolded()) {
                            return "";
                        } else {
                            return ((ILabelPresentation) prsnt).getLabel();
                        }
                    } else if (prsnt instanceof IFramePresentation) {
                        // Frames draw no text from the figure even for content. The
                        // ViewElementGroup branch returns the frame label when the group has no
                        // model element.
                        return "";
                    } else {
                        // Any other label presentation returns its label for both drawing and
                        // content.
                        return ((ILabelPresentation) prsnt).getLabel();
                    }
                } else if (prsnt instanceof IPathPresentation
                        && prsnt instanceof IBinaryRelationPresentation) {
                    if (!content) {
                        // For drawing, only mind-map links show text, namely their name label;
                        // every other binary edge draws nothing from this view.
                        if (prsnt instanceof IMMLinkPresentation) {
                            return ((IMMLinkPresentation) prsnt)
                                    .getNamePresentation().getLabel();
                        }
                        return "";
                    }
                    // For content, the edge's name label is returned. A null name presentation
                    // makes the branch fall through to "".
                    ILabelPresentation namePrsnt = ((IPathPresentation) prsnt)
                            .getNamePresentation();
                    if (namePrsnt != null) {
                        return namePrsnt.getLabel();
                    }
                }
            }
        } else if (obj instanceof ViewElementGroup) {
            // Groups are sub-parts of a figure, such as a name compartment, an attribute row, an
            // operation row or an end label. They are resolved mainly by the model element's type
            // rather than by the presentation.
            ModelElementUserObject userObject = (ModelElementUserObject) ((DiagramElement) obj)
                    .getUserData();
            if (userObject != null) {
                UElement elm = userObject.getElement();
                IUPresentation prsnt = userObject.getPresentation();
                // Any UModelElement case below that does not return earlier ends at the
                // getNameString call after this chain, so an unmatched element still shows its
                // name.
                if (elm instanceof UModelElement) {
                    if (elm instanceof UNamespace) {
                        // A package group draws nothing unless content is requested; the label is
                        // then taken from the presentation.
                        if (elm instanceof UPackage) {
                            if (content) {
                                return ((ILabelPresentation) prsnt).getLabel();
                            }
                            return "";
                        } else if (elm instanceof UClassifier) {
                            ILabelPresentation classfierPrsnt = (ILabelPresentation) prsnt;
                            if (content) {
                                return ((ILabelPresentation) prsnt).getLabel();
                            }
                            // This condition is identical to the classifier check in the
                            // BaseViewElement branch, but it returns the label where that branch
                            // returns "". Example: notation type 1 gives "" for the figure and the
                            // label for its name group.
                            if (classfierPrsnt.getNotationType() == 1
                                    || classfierPrsnt.getNotationType() == 3
                                    || (classfierPrsnt.getNotationType() == 2 && hasValidIcon(classfierPrsnt))) {
                                return ((ILabelPresentation) prsnt).getLabel();
                            }
                            // In the remaining notations the figure itself draws the name, so the
                            // group stays empty and the text is not shown twice.
                            return "";
                        }
                    } else if (elm instanceof UFeature) {
                        if (elm instanceof UStructuralFeature
                                && elm instanceof UProperty) {
                            if (elm instanceof UAttribute) {
                                // ownerIndex defaults to 0, so an attribute not found among the
                                // visible features is drawn with the first attribute info entry.
                                int ownerIndex = 0;
                                UClassifier ownerClassifier = ((UAttribute) elm)
                                        .getOwner();
                                if (ownerClassifier != null) {
                                    // The position is counted among the features the presentation
                                    // shows, and that index selects from getAttributeInfos.
                                    // Example: features [a, b, c] with b hidden give visible [a,
                                    // c], so c gets index 1.
                                    List visibleFeatures = visibleFeatures(
                                            ownerClassifier
                                                    .getStructuralFeatures(),
                                            prsnt);
                                    for (int i = 0; i < visibleFeatures.size(); i++) {
                                        // Each visible structural feature is cast to UAttribute,
                                        // so the owner's structural feature list is expected to
                                        // hold only attributes when this path runs.
                                        if (((UAttribute) visibleFeatures.get(i))
                                                .equals(elm)) {
                                            ownerIndex = i;
                                            break;
                                        }
                                    }

                                    // Here the presentation is taken to be a classifier
                                    // presentation. Its info array for the row is turned into
                                    // drawable text by getDummyDrawingAttrStr.
                                    String[] infoArray = (String[]) ((IClassifierPresentation) prsnt)
                                            .getAttributeInfos().get(ownerIndex);

                                    String text = ((IClassifierPresentation) prsnt)
                                            .getDummyDrawingAttrStr(infoArray);

                                    // An ER attribute is shown only when the parent entity view's
                                    // label map holds an entry for this group; otherwise the row
                                    // draws nothing. The parent is cast to EREntityView for this
                                    // lookup.
                                    if (elm instanceof ERAttribute) {
                                        EREntityView labels = (EREntityView) ((ViewElementGroup) obj)
                                                .getParent();
                                        Object label = labels.getLabelMap()
                                                .get(obj);
                                        if (label != null) {
                                            return text;
                                        }
                                        return "";
                                    }
                                    return text;
                                }

                                // 関連端の修飾子の場合
                                IQualifierBoxPresentation fqbPrsnt = (IQualifierBoxPresentation) prsnt;
                                // An attribute with no owning classifier is treated as an
                                // association-end qualifier. Its presentation is a qualifier box
                                // whose composite parent, the association presentation, builds the
                                // full qualifier label from the attribute and its end.
                                IAssociationPresentation assocPrsnt = (IAssociationPresentation) fqbPrsnt
                                        .getCompositeParent();
                                UAssociationEnd asocEnd = ((UAttribute) elm)
                                        .getAssociationEnd();
                                return assocPrsnt.getFullQualifierLabel(
                                        (UAttribute) elm, asocEnd);
                            } else if (elm instanceof UAssociationEnd) {
                                // The user object's extra object tags which part of the
                                // association end this group draws. Its string form selects the
                                // multiplicity label.
                                Object point = userObject.getObject();

                                // A group tagged "Multiplicity" draws the presentation label. Any
                                // other end group draws the end's name, unless it has no size.
                                if (point != null
                                        && "Multiplicity".equals(point
                                                .toString())) {
                                    return ((ILabelPresentation) prsnt)
                                            .getLabel();
                                }
                                // The group's own width and height both being 0.0 is how this
                                // branch recognizes a hidden end label, so it returns "" even when
                                // the end has a name.
                                if (((ViewElementGroup) obj).width == 0.0
                                        && ((ViewElementGroup) obj).height == 0.0) {
                                    // 双方非表示の場合は,空
                                    return "";
                                } else {
                                    return ((UModelElement) elm).getNameString();
                                }
                            } else if (elm instanceof UPort) {
                                // Ports show their presentation label; other properties fall on to
                                // the operation check and then to the element name.
                                return ((ILabelPresentation) prsnt).getLabel();
                            }
                        }
                        if (elm instanceof UBehavioralFeature
                                && elm instanceof UOperation) {
                            // value defaults to 0, so an operation not found among the visible
                            // ones uses the first operation info entry, just as attributes use
                            // ownerIndex.
                            int value = 0;
                            List visibleFeatures = visibleFeatures(
                                    ((UOperation) elm).getOwner()
                                            .getBehavioralFeatures(), prsnt);
                            for (int i = 0; i < visibleFeatures.size(); i++) {
                                if (((UOperation) visibleFeatures.get(i))
                                        .equals(elm)) {
                                    value = i;
                                    break;
                                }
                            }
                            List attrString = null;
                            // Classifier presentations supply the operation row text. Any other
                            // presentation reaching this point is cast to ISubsystemPresentation
                            // below.
                            if (prsnt instanceof IClassifierPresentation) {

                                attrString = (List) ((IClassifierPresentation) prsnt)
                                        .getOperationInfos().get(value);

                                String dummyDrawingMethodStr = ((IClassifierPresentation) prsnt)
                                        .getDummyDrawingMethodStr(attrString);
                                return dummyDrawingMethodStr;
                            }

                            // On this path the presentation is not a classifier presentation, so
                            // visibleFeatures returned the owner's full list unfiltered, and the
                            // index counts every behavioral feature.
                            List allrel = (List) ((ISubsystemPresentation) prsnt)
                                    .getOperationInfos().get(value);

                            String text = ((ISubsystemPresentation) prsnt)
                                    .getDummyDrawingMethodStr(allrel);
                            return text;
                        }
                    } else if (elm instanceof UTemplateParameter) {
                        // Only classifier template parameters get special text from
                        // ClassifierFigure; other template parameters fall through to their name.
                        if (elm instanceof UClassifierTemplateParameter) {
                            return ClassifierFigure
                                    .getTemplateParameterText((UClassifierTemplateParameter) elm);
                        }
                    } else if (elm instanceof UGeneralizableElement) {
                        // Stereotype groups show the stereotype name; other elements of this kind
                        // fall through to the same getNameString at the end.
                        if (elm instanceof UStereotype) {
                            return ((UModelElement) elm).getNameString();
                        }
                    } else if (elm instanceof URelationship) {
                        if (elm instanceof UAssociation) {
                            return ((UModelElement) elm).getNameString();
                        } else if (elm instanceof UDependency) {
                            return ((UModelElement) elm).getNameString();
                        } else if (elm instanceof UInclude) {
                            return ((UModelElement) elm).getNameString();
                        } else if (elm instanceof UExtend) {
                            return ((UModelElement) elm).getNameString();
                        } else if (elm instanceof UGeneralization) {
                            // ER subtype relationships draw nothing from the group. The
                            // SwimlaneNameEditor branch shows their discriminator attribute
                            // instead.
                            if (elm instanceof ERSubtypeRelationship) {
                                return "";
                            }
                            return ((UModelElement) elm).getNameString();
                        }
                    } else {
                        // This branch covers model elements that are none of namespace, feature,
                        // template parameter, generalizable element or relationship, such as
                        // links, instances and fragments.
                        if (elm instanceof ULink) {
                            return ((UModelElement) elm).getNameString();
                        } else if (elm instanceof ULinkEnd) {
                            return ((UModelElement) elm).getNameString();
                        } else if (elm instanceof UAttributeLink) {
                            // Attribute links use the object presentation's info for that specific
                            // link, turned into drawable text the same way attribute rows are.
                            IObjectClassPresentation obPrsnt = (IObjectClassPresentation) prsnt;
                            String[] infoArray = obPrsnt
                                    .getAttributeLinkInfo(((UAttributeLink) elm));
                            String text = obPrsnt
                                    .getDummyDrawingAttrLinkStr(infoArray);
                            return text;
                        } else if (elm instanceof UExtensionPoint) {
                            return ((UModelElement) elm).getNameString();
                        } else if (elm instanceof UPartition) {
                            // A partition shows the name of the element it represents when one is
                            // set, and its own name otherwise.
                            UModelElement mElm = ((UPartition) elm)
                                    .getRepresent();
                            if (mElm != null) {
                                return mElm.getNameString();
                            }
                            return ((UModelElement) elm).getNameString();
                        } else if (elm instanceof UMessage) {
                            return ((ILabelPresentation) prsnt).getLabel();
                        } else if (elm instanceof UInteractionFragment) {
                            // Interaction uses and combined fragments only offer their label as
                            // content; other fragments fall through to their name.
                            if (elm instanceof UInteractionUse) {
                                if (content) {
                                    return ((ILabelPresentation) prsnt)
                                            .getLabel();
                                }
                                return "";
                            } else if (elm instanceof UCombinedFragment) {
                                if (content) {
                                    return ((ILabelPresentation) prsnt)
                                            .getLabel();
                                }
                                return "";
                            }
                        } else if (elm instanceof UConstraint) {
                            if (elm instanceof UInteractionConstraint) {
                                return ((UModelElement) elm).getNameString();
                            }
                        } else if (elm instanceof UInstance) {
                            // Node and component instances draw nothing unless content is
                            // requested; other instances fall through to their name.
                            if (elm instanceof UNodeInstance) {
                                if (content) {
                                    return ((ILabelPresentation) prsnt)
                                            .getLabel();
                                }
                                return "";
                            } else if (elm instanceof UComponentInstance) {
                                if (content) {
                                    return ((ILabelPresentation) prsnt)
                                            .getLabel();
                                }
                                return "";
                            }
                        }
                    }
                    // Shared fall-through for the whole model-element chain: every case above that
                    // did not return yields the element's name string.
                    return ((UModelElement) elm).getNameString();
                } else if (elm == null && prsnt instanceof IFramePresentation) {
                    // A frame group with no model element supplies the frame label that the
                    // BaseViewElement branch leaves empty.
                    return ((ILabelPresentation) prsnt).getLabel();
                }
            }
        } else if (obj instanceof SwimlaneNameEditor) {
            // For name editors, icon-related checks give the opposite result of the
            // BaseViewElement branch: where the figure hides its label, the editor returns it, and
            // the reverse.
            ModelElementUserObject userObject = (ModelElementUserObject) ((DiagramElement) obj)
                    .getUserData();
            if (userObject != null) {
                UElement elm = userObject.getElement();
                IUPresentation prsnt = userObject.getPresentation();
                if (elm instanceof UModelElement) {
                    if (elm instanceof UGeneralizableElement) {
                        if (elm instanceof UClassifier) {
                            if (elm instanceof UClassifierRole) {
                                if (prsnt instanceof IClassifierRolePresentation) {
                                    IClassifierRolePresentation prs = (IClassifierRolePresentation) prsnt;
                                    if (content) {
                                        return ((ILabelPresentation) prsnt)
                                                .getLabel();
                                    }
                                    // Same condition as in the figure branch with the outcomes
                                    // swapped. Example: notation type 2 with an icon ID returns
                                    // the label here and "" from the figure.
                                    if ((prs.getNotationType() == 1 && ClassifierUtil
                                                    .isSequenceIconRole((UClassifierRole) elm))
                                            || (prs.getNotationType() == 2 && prs
                                                    .getIconID() != null)) {
                                        return ((ILabelPresentation) prsnt)
                                                .getLabel();
                                    } else {
                                        return "";
                                    }

                                } else if (prsnt instanceof IObjectPresentation) {
                                    IObjectPresentation prs = (IObjectPresentation) prsnt;
                                    if (content) {
                                        return ((ILabelPresentation) prsnt)
                                                .getLabel();
                                    }
                                    if ((prs.getNotationType() == 1 && ClassifierUtil
                                                    .isSequenceIconRole((UClassifierRole) elm))
                                            || (prs.getNotationType() == 2 && prs
                                                    .getIconID() != null)) {
                                        return ((ILabelPresentation) prsnt)
                                                .getLabel();
                                    } else {
                                        return "";
                                    }
                                }
                            } else {

                                // Other classifiers offer their label only as content and
                                // otherwise draw nothing from the editor.
                                if (content) {
                                    return ((ILabelPresentation) prsnt)
                                            .getLabel();
                                }
                                return "";
                            }
                        }
                    } else if (elm instanceof URelationship) {
                        if (elm instanceof UTemplateBinding) {
                            return ((ILabelPresentation) prsnt).getLabel();
                        } else if (elm instanceof ERSubtypeRelationship) {
                            // サブタイプ階層の判別子属性設定の場合属性名を表示する.
                            Object point = userObject.getObject();
                            // Only an editor tagged "discriminatorAttribute" shows the
                            // discriminator. Other ER subtype editors fall through to the
                            // relationship name.
                            if (point != null
                                    && "discriminatorAttribute".equals(point
                                            .toString())) {
                                // The presentation's diagram is cast to UERDiagram so that
                                // AliasResolver can render the discriminator attribute as it
                                // should read on that diagram.
                                return AliasResolver
                                        .getEntityDisplayText(
                                                ((ERSubtypeRelationship) elm)
                                                        .getDiscriminatorAttribute(),
                                                (UERDiagram) prsnt
                                                        .getDiagram());
                            }
                        }
                    } else {
                        if (elm instanceof UConstraint) {
                            return ((UModelElement) elm).getNameString();
                        } else if (elm instanceof UInstance) {
                            if (elm instanceof UObject) {
                                if (content) {
                                    return ((ILabelPresentation) prsnt)
                                            .getLabel();
                                }
                                return "";
                            }
                        } else if (elm instanceof UComment) {
                            // Comments always give an empty string here, even when content is
                            // requested.
                            return "";
                        } else if (elm instanceof UStateVertex) {
                            if (elm instanceof UState) {
                                if (elm instanceof UCompositeState) {
                                    if (content) {
                                        return ((ILabelPresentation) prsnt)
                                                .getLabel();
                                    }
                                    return "";
                                } else if (elm instanceof USimpleState) {
                                    if (elm instanceof UActionState) {
                                        IActionStatePresentation prs = (IActionStatePresentation) prsnt;
                                        String stereo = prs.getStereotype();
                                        // This assumes the editor's parent element is an
                                        // ActionStateView2. It is read before the content
                                        // check, so a wrong parent throws ClassCastException even
                                        // when content is true.
                                        ActionStateView2 asei = (ActionStateView2) ((SwimlaneNameEditor) obj)
                                                .getParent();
                                        if (content) {
                                            return ((ILabelPresentation) prsnt)
                                                    .getLabel();
                                        }
                                        // Example: type 1 with an icon for the stereotype returns
                                        // the label here, while the figure branch returns "" for
                                        // the same state.
                                        if (prs.getNotationType() == 2
                                                || (prs.getNotationType() == 1 && asei
                                                        .getIconProvider().hasIcon(stereo))) {
                                            return ((ILabelPresentation) prsnt)
                                                    .getLabel();
                                        }
                                        return "";
                                    } else if (elm instanceof UObjectFlowState) {
                                        if (content) {
                                            return ((ILabelPresentation) prsnt)
                                                    .getLabel();
                                        }
                                        // Data-store and external-entity flow states return their
                                        // label from the editor; any other flow state draws
                                        // nothing unless content is requested.
                                        if (ERModelUtils
                                                .isDataStoreObjectFlowState((UObjectFlowState) elm)) {
                                            return ((ILabelPresentation) prsnt)
                                                    .getLabel();
                                        }
                                        if (ERModelUtils
                                                .isExternalEntityObjectFlowState((UObjectFlowState) elm)) {
                                            return ((ILabelPresentation) prsnt)
                                                    .getLabel();
                                        }
                                        return "";
                                    }
                                }
                                // States that are neither composite nor action or object-flow
                                // states show their name.
                                return ((UModelElement) elm).getNameString();
                            }
                        } else if (elm instanceof UTransition) {
                            return ((UModelElement) elm).getNameString();
                        } else if (elm instanceof UAction) {
                            return ((UModelElement) elm).getNameString();
                        } else if (elm instanceof UInteractionFragment) {
                            if (elm instanceof UStateInvariant) {
                                if (content) {
                                    return ((ILabelPresentation) prsnt)
                                            .getLabel();
                                }
                                return "";
                            }
                        } else if (elm instanceof UFeature
                                && elm instanceof UStructuralFeature
                                && elm instanceof UProperty) {
                            // Association ends offer their label only as content. An attribute
                            // does the same only when it has a presentation; with a null
                            // presentation it falls through to its name.
                            if (elm instanceof UAssociationEnd) {
                                if (content) {
                                    return ((ILabelPresentation) prsnt)
                                            .getLabel();
                                }
                                return "";
                            } else if (elm instanceof UAttribute) {
                                if (prsnt != null) {
                                    if (content) {
                                        return ((ILabelPresentation) prsnt)
                                                .getLabel();
                                    }
                                    return "";
                                }
                            }
                        }
                    }
                    // Fall-through for the editor's model-element chain: any unmatched or
                    // non-returning case shows the element's name.
                    return ((UModelElement) elm).getNameString();
                } else if (elm instanceof UTaggedValue) {
                    // Tagged values shown on subactivity, object-flow-state or requirement
                    // presentations display the body of their value directly.
                    if (prsnt instanceof ISubactivityStatePresentation
                            || prsnt instanceof IObjectFlowStatePresentation
                            || prsnt instanceof IRequirementPresentation) {
                        return ((UTaggedValue) elm).getValue().getBody();
                    }

                    if (prsnt instanceof ILabelPresentation) {
                        ILabelPresentation lpre = (ILabelPresentation) prsnt;
                        // For other presentations, a label is returned only when its composite
                        // parent is an object flow state; every other tagged value ends with "".
                        if (lpre.getCompositeParent() instanceof IObjectFlowStatePresentation) {
                            return lpre.getLabel();
                        }
                    }
                } else {
                    // Free text with no model element offers its label only as content and
                    // otherwise draws nothing.
                    if (elm == null && prsnt instanceof ITextPresentation) {
                        if (content) {
                            return ((ILabelPresentation) prsnt).getLabel();
                        }
                        return "";
                    }
                }
            }

        }
        // Default for every path that did not return, including unknown view kinds, missing user
        // data and unmatched branches.
        return "";
    }

    /**
     * 当該オブジェクトの描画用の値をキャッシュから取得します.<BR>
     *
     * @param obj
     *            当該オブジェクト
     * @return 描画用の値
     */
    public static String getValueString(Object obj) {
        // The key is the decimal string of the object's hashCode; for example, hashCode 42 gives
        // key "42". The map is the one built by initialize.
        String rtnValue = (String) valueCache
                .get(new Integer(obj.hashCode()).toString());
        if (rtnValue != null) {
            return rtnValue;
        }
        // A miss, which includes every element whose text was empty and so never stored,
        // recomputes the text with content false, the same mode initialize used.
        return transferString(obj);
    }

    /**
     * 表示中の要素の描画用の値をキャッシュします.<BR>
     *
     * @param list
     *            対象の要素
     */
    public static void initialize(List list) {
        // The map is created on the first call and cleared on later ones, so each call replaces
        // all earlier cached values.
        if (valueCache == null) {
            valueCache = new HashMap();
        } else {
            valueCache.clear();
        }
        logDebug("initialize()-start----------------->");
        for (Object obj : list) {
            // Only visible elements of the three kinds transferString handles are cached; every
            // other entry in the list is skipped.
            if (!((obj instanceof BaseViewElement && ((DiagramElement) obj)
                    .isVisible())
                    || (obj instanceof ViewElementGroup && ((DiagramElement) obj)
                            .isVisible()) || (obj instanceof SwimlaneNameEditor && ((DiagramElement) obj)
                    .isVisible()))) {
                continue;
            }
            String value = transferString(obj);
            // Empty results are not stored, so lookups for those elements always go back to
            // transferString.
            if (!"".equals(value)) {
                // Two objects with equal hash codes share one key, and the one later in the list
                // overwrites the earlier value.
                valueCache.put(new Integer(obj.hashCode()).toString(), value);
                logDebug("target object=" + obj + " value=" + value);
            }
        }
        logDebug("initialize()-end------------------->");
    }

    /**
     * Filters features for classifier presentations only, keeping list order in a new list; any
     * other presentation gets the input list itself back. The operation and attribute branches use
     * the resulting positions as indexes into the presentation's info lists.
     */
    private static List visibleFeatures(List features, Object prsnt) {
        if (prsnt instanceof IClassifierPresentation) {
            List visibleFeatures = new ArrayList();
            for (int i = 0; i < features.size(); i++) {
                Object obj = features.get(i);
                // Entries that are not UFeature are always kept, so they still take up a position
                // in the index count.
                if (!(obj instanceof UFeature)
                        || ((IClassifierPresentation) prsnt)
                                .isFeatureVisible((UFeature) obj)) {
                    visibleFeatures.add(obj);
                }
            }
            return visibleFeatures;
        }
        return features;
    }

    /**
     * Notation type 2 draws the stereotype's own icon, and only when that icon is defined and
     * valid for the element on its diagram.
     */
    private static boolean hasValidIcon(ILabelPresentation prsnt) {
        // The definition is looked up through the profile manager by the presentation's icon ID.
        StereotypeDefinition def = UMLProfileManager.instance().getStereotypeDefinition(prsnt.getIconID());
        // With no definition the result is false, so the figure draws its label; otherwise the
        // definition decides from the model, diagram and stereotype.
        return def != null && def.isValidIcon(prsnt.getModel(), prsnt.getDiagram(), prsnt.getStereotype());
    }
}
