/*
 * Builds one-line display text for diagram shapes and model elements. getLabel is the entry point:
 * it sends presentations to getPresentationLabel and model elements to getElementLabel. Each of
 * those picks a label key by runtime type and hands it to a format method that appends the names
 * of the related elements. Every key passes through localizeLabel, so the visibleNoname flag given
 * at the top decides whether keys show as raw "[[key]]" markers or as looked-up text. Group and
 * containment labels call getLabel again for their members, always with the flag false. All
 * methods are static and keep no state, so each call rebuilds its string.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.List;

/**
 * Diagram上のラベルのユーティリティクラス。
 *
 */
public class PresentationLabels {

   /**
    * モデルを表す文字列を返します。
    * @param node 対象
    * @return名称等の文字列
    */
   public static String getLabel(Object node, boolean visibleNoname) {
       // Checks run in order and the first match wins. A null node yields the empty string, which
       // keeps formatGroupLabel working when getSuperOrParent returns null.
       if (null == node) {
           return "";
       } else if (node instanceof IUPresentation) {
           // プレゼンテーション図形ラベル
           return getPresentationLabel(node, visibleNoname);
       } else if (node instanceof JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject) {
           // Only the wrapped object's toString is shown, so visibleNoname has no effect on this
           // case.
           return ((JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject) node).getObject().toString();
       } else if (node instanceof UElement) {
           // Model elements that are not presentations go here; any other object falls back to its
           // own toString.
           return getElementLabel(node, visibleNoname);
       } else {
           return node.toString();
       }
   }

   /**
    * Dispatches on the element's runtime type. Most branches return directly. Relationship kinds
    * with no branch of their own give the empty string.
    */
   private static String getElementLabel(Object node, boolean visibleNoname){
       UModelElement element = null;
       String str = null;

       if (node instanceof UPackage) {
           element = (UPackage) node;
           str = element.getNameString();
           // A package shows its name with its version appended; for example, name "core" and
           // version "2" give "core(v2)".
           str += "(" + "v" + ((UPackage) element).getVersion() + ")";
       } else if (node instanceof UClassifier) {
           element = (UClassifier) node;
           // Classifiers are named through JomtUtilities instead of getNameString, and only the
           // toString of the returned object is used.
           str = JomtUtilities.getAnonymousBoundClassName((UClassifier) element).toString();
       } else if (node instanceof UElementOwnership) {
           // An ownership entry is labelled by the element it owns, using the same signature and
           // association formats as a direct node.
           element = ((UElementOwnership) node).getOwnedElement();
           if (element instanceof UAssociationEnd) {
               return getAssociationEndLabel(visibleNoname, (UAssociationEnd) element);
           } else if (element instanceof UAssociation) {
               return getAssociationLabel(visibleNoname, (UAssociation) element);
           } else if (element instanceof UAttribute) {
               str = getAttributeSignature((UAttribute) element);
           } else if (element instanceof UOperation) {
               str = getOperationSignature((UOperation) element);
           } else {
               str = element.getNameString();
           }
       } else if (node instanceof ULink) {
           // Links and link ends name the instances at their ends; see formatLinkLabel and
           // formatLinkEndLabel.
           String linkLabel = localizeLabel("uml.link.label", visibleNoname);
           return formatLinkLabel(linkLabel, (ULink) node);
       } else if (node instanceof ULinkEnd) {
           String linkEndLabel = localizeLabel("uml.link_end.label", visibleNoname);
           return formatLinkEndLabel(linkEndLabel, (ULinkEnd) node, visibleNoname);
       } else if (node instanceof UAttribute) {
           // A bare attribute or operation gets the same signature text as one reached through an
           // ownership entry.
           return getAttributeSignature((UAttribute) node);
       } else if (node instanceof UAttributeLink) {
           return getAttributeLinkText((UAttributeLink)node);
       } else if (node instanceof UOperation) {
           return getOperationSignature((UOperation) node);
       } else if (node instanceof UAssociationEnd) {
           return getAssociationEndLabel(visibleNoname, (UAssociationEnd) node);
       } else if (node instanceof URelationship) {
           if (node instanceof UAssociation) {
               return getAssociationLabel(visibleNoname, (UAssociation) node);
           } else if (node instanceof UUsage) {
               // UUsage is tested before UDependency because usages are passed to
               // formatDependencyLabel as a UDependency, so the dependency branch would otherwise
               // catch them. A realize usage gets the realization key and a use usage gets the
               // usage key. A usage that is neither falls to the empty string below.
               UUsage realize = (UUsage) node;
               if (!JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil.isRealizeDependency(realize)) {
                   if (JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil.isUseDependency(realize)) {
                       String usageLabel = localizeLabel("uml.usage.label", visibleNoname);
                       return formatDependencyLabel(usageLabel, realize);
                   }
               } else {
                   String realizationLabel = localizeLabel("uml.realization.label", visibleNoname);
                   return formatDependencyLabel(realizationLabel, realize);
               }
           } else if (node instanceof UDependency) {
               UDependency dependency = (UDependency) node;
               String labelSuffix = "" ;
               // The SysML kinds are tested in this order and the first match sets the key; a
               // dependency matching none gets the plain dependency key. The same chain appears in
               // getPresentationLabel, so a change here has to be made in both places.
               if (JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil.isDeriveReqtDependency(dependency)) {
                   labelSuffix = localizeLabel("sysml.derive_reqt.label", visibleNoname);
               } else if (JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil.isCopyDependency(dependency)) {
                   labelSuffix = localizeLabel("sysml.copy.label", visibleNoname);
               } else if (JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil.isSatisfyDependency(dependency)) {
                   labelSuffix = localizeLabel("sysml.satisfy.label", visibleNoname);
               } else if (JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil.isVerifyDependency(dependency)) {
                   labelSuffix = localizeLabel("sysml.verify.label", visibleNoname);
               } else if (JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil.isRefineDependency(dependency)) {
                   labelSuffix = localizeLabel("sysml.refine.label", visibleNoname);
               } else if (JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil.isTraceDependency(dependency)) {
                   labelSuffix = localizeLabel("sysml.trace.label", visibleNoname);
               } else {
                   labelSuffix = localizeLabel("uml.dependency.label", visibleNoname);
               }
               str = formatDependencyLabel(labelSuffix, dependency);
               return str;
           } else if (node instanceof UExtend) {
               UExtend extend = (UExtend) node;
               String nodeLabel = localizeLabel("uml.extend.label", visibleNoname);
               return formatExtendLabel(nodeLabel, extend);
           } else if (node instanceof UInclude) {
               UInclude include = (UInclude) node;
               String nodeLabel = localizeLabel("uml.include.label", visibleNoname);
               return formatIncludeLabel(nodeLabel, include);
           } else if (node instanceof UGeneralization) {
                UGeneralization generalization = (UGeneralization) node;
                String nodeLabel = localizeLabel("uml.generalization.label", visibleNoname);
                return formatGeneralizationLabel(nodeLabel, generalization);
           }
           // Reached by a relationship with no branch above, and by a usage that is neither
           // realize nor use.
           return "";
       } else if (node instanceof UComment) {
           // Comments and constraints get a key prefix and a colon before their toString; with
           // visibleNoname true, a comment gives "[[uml.comment.label]]:" followed by that text.
           str = localizeLabel("uml.comment.label", visibleNoname) + ":" + node.toString();
           return str;
       } else if (node instanceof UNodeInstance) {
           str = node.toString();
           return str;
       } else if (node instanceof UConstraint) {
           str = localizeLabel("uml.constraint.label", visibleNoname) + ":" + node.toString();
           return str;
       } else if (node instanceof UTransition) {
           String nodeLabel = localizeLabel("uml.transition.label", visibleNoname);
           return formatTransitionLabel(nodeLabel, (UTransition) node);
       } else {
           return node.toString();
       }

       // Only the package, classifier and ownership paths that set str reach this point.
       return str;
   }

   /**
    * Tests for the connector key and the ER relationship key first, then uses the generic
    * association key. All three cases share formatAssociationLabel, so only the leading label
    * differs.
    */
   private static String getAssociationLabel(boolean visibleNoname, UAssociation association) {
       if (association instanceof UConnector) {
           String nodeLabel = localizeLabel("uml.connector.label", visibleNoname);
           return formatAssociationLabel(nodeLabel, association);
       } else if (association instanceof ERRelationship) {
           String nodeLabel = localizeLabel("er.er_relationship.label", visibleNoname);
           return formatAssociationLabel(nodeLabel, association);
       }

       String nodeLabel = localizeLabel("uml.association.label", visibleNoname);
       return formatAssociationLabel(nodeLabel, association);
   }

   private static String getAssociationEndLabel(boolean visibleNoname, UAssociationEnd node) {
       // Connector ends are tested first because they are formatted with their role in place of a
       // type.
       if (node instanceof UConnectorEnd) {
           String nodeLabel = localizeLabel("uml.connector_end.label", visibleNoname);
           return formatConnectorEndLabel(nodeLabel, (UConnectorEnd) node);
       }
       String nodeLabel = localizeLabel("uml.association_end.label", visibleNoname);
       return formatAssociationEndLabel(nodeLabel, node);
   }

   /**
    * Labels a diagram shape. When the shape has a model, the model's kind chooses the key, much as
    * in getElementLabel but over fewer kinds. When the shape has no model, the shape's own
    * presentation type chooses the key.
    */
   private static String getPresentationLabel(Object element, boolean visibleNoname){
       UModelElement model = ((IUPresentation) element).getModel();
       if (null != model) {
           if (model instanceof UGeneralization) {
                UGeneralization generalization = (UGeneralization) model;
                String nodeLabel = localizeLabel("uml.generalization.label", visibleNoname);
                return formatGeneralizationLabel(nodeLabel, generalization);
           } else if (model instanceof UAssociation) {
               return getAssociationLabel(visibleNoname, (UAssociation) model);
           } else if (model instanceof UUsage) {
               // Unlike getElementLabel, every usage here gets the usage key; the realize and use
               // tests are not applied.
               UUsage realize = (UUsage) model;
               String nodeLabel = localizeLabel("uml.usage.label", visibleNoname);
               return formatDependencyLabel(nodeLabel, realize);
           } else if (model instanceof UDependency) {
               // Tested after UUsage for the same reason as in getElementLabel.
               UDependency dependency = (UDependency) model;
               String labelSuffix = "" ;
               if (JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil.isDeriveReqtDependency(dependency)) {
                   labelSuffix = localizeLabel("sysml.derive_reqt.label", visibleNoname);
               } else if (JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil.isCopyDependency(dependency)) {
                   labelSuffix = localizeLabel("sysml.copy.label", visibleNoname);
               } else if (JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil.isSatisfyDependency(dependency)) {
                   labelSuffix = localizeLabel("sysml.satisfy.label", visibleNoname);
               } else if (JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil.isVerifyDependency(dependency)) {
                   labelSuffix = localizeLabel("sysml.verify.label", visibleNoname);
               } else if (JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil.isRefineDependency(dependency)) {
                   labelSuffix = localizeLabel("sysml.refine.label", visibleNoname);
               } else if (JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil.isTraceDependency(dependency)) {
                   labelSuffix = localizeLabel("sysml.trace.label", visibleNoname);
               } else {
                   labelSuffix = localizeLabel("uml.dependency.label", visibleNoname);
               }
               return formatDependencyLabel(labelSuffix, dependency);
           } else if (model instanceof UInclude) {
               UInclude include = (UInclude) model;
               String labelSuffix = localizeLabel("uml.include.label", visibleNoname);
               return formatIncludeLabel(labelSuffix, include);
           } else if (model instanceof UExtend) {
               UExtend extend = (UExtend) model;
               String labelSuffix = localizeLabel("uml.extend.label", visibleNoname);
               return formatExtendLabel(labelSuffix, extend);
           } else if (model instanceof ULink){
               ULink link = (ULink) model;
               String nodeLabel = localizeLabel("uml.link.label", visibleNoname);
               return formatLinkLabel(nodeLabel, link);
           } else if (model instanceof UTransition){
               UTransition transition = (UTransition) model;
               String labelSuffix = localizeLabel("uml.transition.label", visibleNoname);
               return formatTransitionLabel(labelSuffix, transition);
           } else {
               // Any other model, a classifier for example, is shown by its toString.
               return model.toString();
           }
       } else {
           // Shapes with no model: each presentation type maps to a fixed key, and some of them
           // add details of the shape.
           if (element instanceof ITextPresentation) {
               return localizeLabel("uml.text.label", visibleNoname);
           } else if (element instanceof INoteAnchorPresentation) {
               return localizeLabel("uml.comment.label", visibleNoname);
           } else if (element instanceof IImagePresentation){
               return localizeLabel("uml.user_image.label", visibleNoname);
           } else if (element instanceof ILinePresentation) {
               if (element instanceof IPolyLinePresentation) {
                   // Only line presentations reach this point; among them, poly-lines are split by
                   // their style string. Any style other than "highlighter", including null, gives
                   // the free-hand key.
                   String shape = JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks
                    .getShapeStyle((ILinePresentation)element);
                   // The label key is chosen from the shape string returned by the check.
                   if ("highlighter".equals(shape)){
                       return localizeLabel("uml.highlighter_presentation.label", visibleNoname);
                   } else {
                       return localizeLabel("uml.free_hand_presentation.label", visibleNoname);
                   }
               }else{
                   return localizeLabel("uml.line_presentation.label", visibleNoname);
               }
           } else if (element instanceof IFramePresentation) {
               // A frame is labelled by its diagram's name; with visibleNoname true and a diagram
               // named Main, the result is "[[uml.frame_presentation.label]]: ( Main )".
               UDiagram diagram = ((IFramePresentation) element).getDiagram();
               String nodeLabel = localizeLabel("uml.frame_presentation.label", visibleNoname);
               return formatDiagramLabel(nodeLabel, diagram);
           } else if (element instanceof IRectPresentation) {
               String shape = JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks
               .getRectType((IRectPresentation)element);
               // Only the "oval" type gets its own key; every other rect type, including null,
               // counts as a plain rectangle.
               if ("oval".equals(shape)){
                   return localizeLabel("uml.oval_presentation.label", visibleNoname);
               }else{
                   return localizeLabel("uml.rect_presentation.label", visibleNoname);
               }
           } else if (element instanceof IContainmentPresentation) {
               IContainmentPresentation containment = (IContainmentPresentation) element;
               String nodeLabel = localizeLabel("uml.nest_presentation.label", visibleNoname);
               return formatContainmentLabel(nodeLabel, containment);
           } else if (element instanceof IGeneralizationGroupPresentation) {
               // Both group kinds are read through ICompositeJomtPresentation, which supplies the
               // member list for formatGroupLabel.
               ICompositeJomtPresentation compositePres = (ICompositeJomtPresentation) element;
               String groupLabel = localizeLabel("uml.generalization_group_presentation.label", visibleNoname);
               return formatGroupLabel(groupLabel, compositePres);
           } else if (element instanceof IContainmentGroupPresentation) {
               ICompositeJomtPresentation compositePres = (ICompositeJomtPresentation) element;
               String groupLabel = localizeLabel("uml.nest_group_presentation.label", visibleNoname);
               return formatGroupLabel(groupLabel, compositePres);
           } else {
               // Unknown shapes show Class.toString of their runtime class, that is "class "
               // followed by the fully qualified name.
               return element.getClass().toString();
           }
       }
   }

   /**
    * Builds "label: (P, (C1,C2))", where P is the label of the first member's super or parent end
    * and each C is the label of one member's sub or child end. Only the first member supplies P.
    * An empty group gives just the label, with no parentheses. Member labels are built with
    * visibleNoname false, whatever the caller asked for.
    */
   private static String formatGroupLabel(String groupLabel, ICompositeJomtPresentation compositePres) {
       StringBuilder buff = new StringBuilder();
       buff.append(groupLabel);

       if (compositePres.getElementNum() > 0) {
           buff.append(":");
           buff.append(" ");
           buff.append("(");

           Object superOrParent = getSuperOrParent(compositePres.getElements().get(0));
           buff.append(getLabel(superOrParent, false));
           buff.append(",");
           buff.append(" ");
           buff.append("(");

           for (int num = 0; num < compositePres.getElementNum(); num++) {
               Object subOrChild = getSubOrChild(compositePres.getElements().get(num));
               buff.append(getLabel(subOrChild, false));
               // The comma goes only between children: with three members, num 0 and 1 each add
               // one and num 2 does not.
               if (num < compositePres.getElementNum() - 1) {
                   buff.append(",");
               }
           }
           buff.append(")");
           buff.append(")");
       }

       return buff.toString();
   }

   /**
    * Returns the super end of a generalization or the parent end of a containment. Any other
    * object gives null, which getLabel renders as the empty string.
    */
   private static Object getSuperOrParent(Object element) {
       if (element instanceof IGeneralizationPresentation) {
           IGeneralizationPresentation generalization = (IGeneralizationPresentation) element;
           return generalization.getSuperPresentation();
       }
       if (element instanceof IContainmentPresentation) {
           IContainmentPresentation containment = (IContainmentPresentation) element;
           return containment.getParentPresentation();
       }

       return null;
   }

   /**
    * Returns the sub or child end, the counterpart of getSuperOrParent, with the same null result
    * for other objects.
    */
   private static Object getSubOrChild(Object element) {
       if (element instanceof IGeneralizationPresentation) {
           IGeneralizationPresentation generalization = (IGeneralizationPresentation) element;
           return generalization.getSubPresentation();
       }
       if (element instanceof IContainmentPresentation) {
           IContainmentPresentation containment = (IContainmentPresentation) element;
           return containment.getChildPresentation();
       }

       return null;
   }

   /**
    * Gives "label: ( parent,child )"; both ends are relabelled through getLabel with visibleNoname
    * false.
    */
   private static String formatContainmentLabel(String nodeLabel, IContainmentPresentation containment) {
       StringBuilder buff = new StringBuilder();
       buff.append(nodeLabel);
       buff.append(":");
       buff.append(" ");
       buff.append("(");
       buff.append(" ");
       buff.append(getLabel(containment.getParentPresentation(), false));
       buff.append(",");
       buff.append(getLabel(containment.getChildPresentation(), false));
       buff.append(" ");
       buff.append(")");

       return buff.toString();
   }

   private static String formatDiagramLabel(String nodeLabel, UDiagram diagram) {
       StringBuilder buff = new StringBuilder();
       buff.append(nodeLabel);
       buff.append(":");
       buff.append(" ");
       buff.append("(");
       buff.append(" ");
       buff.append(diagram.getNameString());
       buff.append(" ");
       buff.append(")");

       return buff.toString();
   }

   /**
    * Gives "label:name ( source , target )"; for example, key text Transition, name t1 and states
    * s0 and s1 give "Transition:t1 ( s0 , s1 )".
    */
   private static String formatTransitionLabel(String transitionLabel, UTransition transition) {
       StringBuilder buff = new StringBuilder();
       buff.append(transitionLabel);
       buff.append(":");
       buff.append(transition.getNameString());
       buff.append(" ");
       buff.append("(");
       buff.append(" ");
       buff.append(transition.getSource().getNameString());
       buff.append(" ");
       buff.append(",");
       buff.append(" ");
       buff.append(transition.getTarget().getNameString());
       buff.append(" ");
       buff.append(")");

       return buff.toString();
   }

   /**
    * Gives "label:end ( type , association )", naming the end, the end's type and the association
    * that owns the end.
    */
   private static String formatAssociationEndLabel(String associationEndLabel,
           UAssociationEnd associationEnd) {
       StringBuilder buff = new StringBuilder();
       buff.append(associationEndLabel);
       buff.append(":");
       buff.append(associationEnd.getNameString());
       buff.append(" ");
       buff.append("(");
       buff.append(" ");
       buff.append(associationEnd.getType().getNameString());
       buff.append(" ");
       buff.append(",");
       buff.append(" ");
       buff.append(associationEnd.getAssociation().getNameString());
       buff.append(" ");
       buff.append(")");

       return buff.toString();
   }

   /**
    * Same layout as an association end, but the role stands where the type would be.
    */
   private static String formatConnectorEndLabel(String connectorEndLabel,
           UConnectorEnd connectorEnd) {
       StringBuilder buff = new StringBuilder();
       buff.append(connectorEndLabel);
       buff.append(":");
       buff.append(connectorEnd.getNameString());
       buff.append(" ");
       buff.append("(");
       buff.append(" ");
       buff.append(connectorEnd.getRole().getNameString());
       buff.append(" ");
       buff.append(",");
       buff.append(" ");
       buff.append(connectorEnd.getAssociation().getNameString());
       buff.append(" ");
       buff.append(")");

       return buff.toString();
   }

   private static String getAttributeSignature(UAttribute attribute) {
       // Attribute and operation text comes entirely from ClassifierPresentationUtil: the gathered
       // info is turned into a full signature string.
       String[] propertyInfo = ClassifierPresentationUtil.getPropertyInfo(attribute);
       return ClassifierPresentationUtil.getFullSignatureAttrString(propertyInfo, true);
   }

   private static String getOperationSignature(UOperation operation) {
       List operationInfo = ClassifierPresentationUtil.getOperationInfo(operation);
       return ClassifierPresentationUtil.getFullSignatureMethodStr(operationInfo, true);
   }

   /**
    * Gives "attribute = value" from the attribute's name and the value's name.
    */
   private static String getAttributeLinkText(UAttributeLink attributeLink) {
       StringBuilder buff = new StringBuilder();
       buff.append(attributeLink.getAttribute().getNameString());
       buff.append(" ");
       buff.append("=");
       buff.append(" ");
       buff.append(attributeLink.getValue().getNameString());

       return buff.toString();
   }

   /**
    * Gives "label:end ( instance , link )" from the end's name, its instance and its link.
    */
   private static String formatLinkEndLabel(String linkEndLabel,
           ULinkEnd linkEnd, boolean visibleNoname) {
       StringBuilder buff = new StringBuilder();
       buff.append(linkEndLabel);
       buff.append(":");
       buff.append(linkEnd.getNameString());
       buff.append(" ");
       buff.append("(");
       buff.append(" ");
       buff.append(linkEnd.getInstance().getNameString());
       buff.append(" ");
       buff.append(",");
       buff.append(" ");
       buff.append(linkEnd.getLink().getNameString());
       buff.append(" ");
       buff.append(")");

       return buff.toString();
   }

   /**
    * The supertype comes before the subtype: "label:name ( super , sub )".
    */
   private static String formatGeneralizationLabel(String nodeLabel, UGeneralization generalization) {
       StringBuilder buff = new StringBuilder();
       buff.append(nodeLabel);
       buff.append(":");
       buff.append(generalization.getNameString());
       buff.append(" ");
       buff.append("(");
       buff.append(" ");
       buff.append(generalization.getSupertype().getNameString());
       buff.append(" ");
       buff.append(",");
       buff.append(" ");
       buff.append(generalization.getSubtype().getNameString());
       buff.append(" ");
       buff.append(")");

       return buff.toString();
   }

   /**
    * Only the first client and the first supplier are named, so a dependency with several of
    * either shows just one of each, and both need at least one entry.
    */
   private static String formatDependencyLabel(String labelSuffix, UDependency dependency) {
       StringBuilder buff = new StringBuilder();
       buff.append(labelSuffix);
       buff.append(":");
       buff.append(dependency.getNameString());
       buff.append(" ");
       buff.append("(");
       buff.append(" ");
       buff.append(((UModelElement) dependency.getClient().get(0)).getNameString());
       buff.append(" ");
       buff.append(",");
       buff.append(" ");
       buff.append(((UModelElement) dependency.getSupplier().get(0)).getNameString());
       buff.append(" ");
       buff.append(")");

       return buff.toString();
   }

   /**
    * The addition is named before the base: "label:name ( addition , base )".
    */
   private static String formatIncludeLabel(String labelSuffix, UInclude extend) {
       StringBuilder buff = new StringBuilder();
       buff.append(labelSuffix);
       buff.append(":");
       buff.append(extend.getNameString());
       buff.append(" ");
       buff.append("(");
       buff.append(" ");
       buff.append(extend.getAddition().getNameString());
       buff.append(" ");
       buff.append(",");
       buff.append(" ");
       buff.append(extend.getBase().getNameString());
       buff.append(" ");
       buff.append(")");

       return buff.toString();
   }

   /**
    * The base comes first here but second in formatIncludeLabel: "label:name ( base , extension
    * )".
    */
   private static String formatExtendLabel(String labelSuffix, UExtend extend) {
       StringBuilder buff = new StringBuilder();
       buff.append(labelSuffix);
       buff.append(":");
       buff.append(extend.getNameString());
       buff.append(" ");
       buff.append("(");
       buff.append(" ");
       buff.append(extend.getBase().getNameString());
       buff.append(" ");
       buff.append(",");
       buff.append(" ");
       buff.append(extend.getExtension().getNameString());
       buff.append(" ");
       buff.append(")");

       return buff.toString();
   }

   /**
    * Names only connections 0 and 1, so an association with more ends shows its first two;
    * getAssociationEndType decides what each end contributes.
    */
   private static String formatAssociationLabel(String nodeLabel,
           UAssociation association) {
       StringBuilder buff = new StringBuilder();
       buff.append(nodeLabel);
       buff.append(":");
       buff.append(association.getNameString());
       buff.append(" ");
       buff.append("(");
       buff.append(" ");
       buff.append(getAssociationEndType(association, 0).getNameString());
       buff.append(" ");
       buff.append(",");
       buff.append(" ");
       buff.append(getAssociationEndType(association, 1).getNameString());
       buff.append(" ");
       buff.append(")");

       return buff.toString();
   }

   /**
    * Returns the role for a connector end and the type for any other end; a connection must exist
    * at num.
    */
   private static UModelElement getAssociationEndType(UAssociation association,
           int num) {
       UAssociationEnd associationEnd = association.getConnection(num);
       if (associationEnd instanceof UConnectorEnd) {
           return ((UConnectorEnd) associationEnd).getRole();
       }
       return associationEnd.getType();
   }

   /**
    * Gives "label:name (a , b )" from the instances at connections 0 and 1. Unlike the other
    * formats, no space follows "("; for example, "Link:l1 (x , y )".
    */
   private static String formatLinkLabel(String nodeLabel, ULink link) {
       StringBuilder buff = new StringBuilder();
       buff.append(nodeLabel);
       buff.append(":");
       buff.append(link.getNameString());
       buff.append(" ");
       buff.append("(");
       buff.append(link.getConnection(0).getInstance().getNameString());
       buff.append(" ");
       buff.append(",");
       buff.append(" ");
       buff.append(link.getConnection(1).getInstance().getNameString());
       buff.append(" ");
       buff.append(")");

       return buff.toString();
   }

   /**
    * With visibleNoname true, the key itself is returned in double brackets and no lookup happens;
    * for example, "uml.link.label" gives "[[uml.link.label]]". Otherwise the key is looked up in
    * the project-view properties, and a missing entry falls back to the bare key instead of null.
    */
   private static String localizeLabel(String key, boolean visibleNoname) {
       if (visibleNoname) {
           return "[[" + key + "]]";
       } else {
           String label =  JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getProjectViewProps().getJudePropClass(key);
           return (null == label) ? key : label;
       }
   }
}
