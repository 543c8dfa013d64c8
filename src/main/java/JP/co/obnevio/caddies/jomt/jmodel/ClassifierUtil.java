/*
 * Static helpers that classify model elements by their stereotypes and derive display data from
 * them: stereotype labels in guillemets and their text sizes, whether an element is drawn as an
 * icon and the icon's fixed size, which dependency kind a relation is, and whether a stereotype
 * may be edited or reordered. Icon eligibility comes from comma-separated stereotype lists in the
 * project view properties, read again on every query. The displayed stereotype list may be
 * reshaped by a class named in the application properties and loaded by reflection, with a
 * profile-based fallback. The only shared state is the list of unmodifiable stereotype names,
 * loaded once when the class initialises.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jutil.VectorIconDefinition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.awt.Font;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

public class ClassifierUtil {

    /**
     * Names of stereotypes that may not be edited or reordered while applied to their first
     * extended element; the list is not written after static initialisation.
     */
    private static List unmodifiableStereotypes;

    static {
        try {
            // The names come from a string array property; if the key is missing, the list falls
            // back to empty, and isStereotypeApplicable then blocks no stereotype by name.
            String[] strings = MessageBundles.getJudeProps().getStringArray("jude.unmodifiable_stereotypes");
            unmodifiableStereotypes = Arrays.asList(strings);
        } catch (MissingResourceException ex) {
            unmodifiableStereotypes = new ArrayList();
        }
    }

    public static List getDisplayStereotypes(UModelElement classifier) {
        List list = new ArrayList();
        // A null element yields an empty list.
        if (classifier != null) {
            List stereotypeList = classifier.getStereotypes();
            try {
                // A helper class and a method are named in properties; the class is instantiated
                // with its no-argument constructor, and the method is given the element and its
                // stereotypes and returns the list to show. This reflection runs on every call.
                String className = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getJudeProps().getProperty("jude.classifier_presentation_util");
                String methodName = JP.co.obnevio.caddies.jomt.jsystem.MessageBundles.getJudeProps().getProperty("jude.object_presentation_util_method");
                Class target = Class.forName(className);
                Method method = target.getMethod(methodName, new Class[]{UModelElement.class, List.class});
                Object object = target.newInstance();
                stereotypeList =
                       (List) method.invoke(object, new Object[]{classifier, stereotypeList});
            } catch (Exception ex) {
                // Any exception, including a missing property or class, falls back to the
                // profile's filtering of the element's stereotypes.
                stereotypeList = ProfileUtilities.getStereotypes(classifier, classifier.getStereotypes());
            }
            // The result holds label strings, not stereotype objects.
            list.addAll(toGuillemetStrings(stereotypeList));
        }
        return list;
    }

    private static List toGuillemetStrings(List stereotypeList) {
        List list = new ArrayList();
        for (Iterator i = stereotypeList.iterator(); i.hasNext();) {
            final UStereotype stereotype = (UStereotype) i.next();
            final String str = stereotype.getNameString();
            StringBuilder sb = new StringBuilder();
            // Order is kept; e.g. a stereotype named entity becomes <<entity>>.
            sb.append("<<").append(str).append(">>");
            list.add(sb.toString());
        }
        return list;
    }

    public static double getMaxStereotypeWidth(UModelElement classifier, Font font) {
        // The widest label is measured in the given font; the result is 0 when there are no
        // labels.
        double max = 0D;
        for (Iterator i = getDisplayStereotypes(classifier).iterator(); i.hasNext();) {
            final String str = (String) i.next();
            final double width = TextMetrics.getWidth(font, str);
            max = Math.max(width, max);
        }
        return max;
    }

    public static double getMaxStereotypeWidthOf(List stereotypeList, Font font) {
        // Works like getMaxStereotypeWidth, but on a stereotype list given directly, with no
        // display filtering.
        double max = 0D;
        for (Iterator i = toGuillemetStrings(stereotypeList).iterator(); i.hasNext();) {
            final String str = (String) i.next();
            final double width = TextMetrics.getWidth(font, str);
            max = Math.max(width, max);
        }
        return max;
    }

    public static double getTotalStereotypeWidth(UModelElement classifier, Font font) {
        double total = 0D;
        for (Iterator i = getDisplayStereotypes(classifier).iterator(); i.hasNext();) {
            final String str = (String) i.next();
            total += TextMetrics.getHeight(font, str);
        }
        return total;
    }

    public static double getTotalStereotypeWidthOf(List stereotypeList, Font font) {
        // Takes the stereotype list directly, like getMaxStereotypeWidthOf.
        double total = 0D;
        for (Iterator i = toGuillemetStrings(stereotypeList).iterator(); i.hasNext();) {
            final String str = (String) i.next();
            total += TextMetrics.getHeight(font, str);
        }
        return total;
    }

    public static boolean isSequenceIconRole(final UClassifierRole role) {
        // Three settings, read on every call, decide whether use-case, subsystem and domain bases
        // qualify.
        final boolean useUseCase = AppState.settings
                .getBoolean("basic.seq_col.allow_usecase_base_class");
        final boolean useSubsystem = AppState.settings
                .getBoolean("basic.seq_col.allow_subsystem_base_class");
        final boolean useDomainPkg = AppState.settings
                .getBoolean("basic.seq_col.use_package_icon_domain_base_class");
        UClassifier base = role.getBase();
        // && binds tighter than ||, so a use-case base needs its own setting and a subsystem base
        // needs its own.
        if (base instanceof UUseCase && useUseCase || base instanceof USubsystem && useSubsystem) {
            return true;
        } else if (base != null) {
            final String stereotype = base.getStereotypeString();
            // Otherwise the base's stereotype string must be one of six fixed names, or domain
            // when its setting is on; a role with no base gives false.
            if ("interface".equals(stereotype) || "actor".equals(stereotype)
                    || "control".equals(stereotype) || "boundary".equals(stereotype)
                    || "entity".equals(stereotype) || "information".equals(stereotype)
                    || ("domain".equals(stereotype) && useDomainPkg)) {
                return true;
            }
        }
        return false;
    }

    public static boolean canBeIcon(UModelElement classifier) {
        // A null element gives false.
        if (classifier == null) {
            return false;
        } else {
            final String name = classifier.getStereotypeString();
            final boolean result;
            // Roles and instances are checked against the object list, and every other element
            // against the classifier list.
            if (classifier instanceof UClassifierRole || classifier instanceof UInstance) {
                result = isConfiguredStereotype("stereotypes.object.can_be_icon", name);
            } else {
                result = isConfiguredStereotype("stereotypes.classifier.can_be_icon", name);
            }
            return result;
        }
    }

    public static boolean isClassifierIconStereotype(final String stereotype) {
        return isConfiguredStereotype("stereotypes.classifier.can_be_icon", stereotype);
    }

    public static boolean isObjectIconStereotype(final String stereotype) {
        return isConfiguredStereotype("stereotypes.object.can_be_icon", stereotype);
    }

    public static boolean isActionStateIconStereotype(final String stereotype) {
        // An action-state stereotype also qualifies when a vector icon is defined for it, even if
        // it is not configured.
        final boolean result =
                isConfiguredStereotype("stereotypes.action_state.can_be_icon", stereotype);
        if (result) {
            return true;
        } else {
            return VectorIconDefinition.getIcon(stereotype) != null;
        }
    }

    public static boolean isFlowChartOutTextStereotype(final String stereotype) {
        final boolean result =
                isConfiguredStereotype("stereotypes.flow_chart.out_text_icon", stereotype);
        if (result) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isObjectFlowStateIcon(final UObjectFlowState t) {
        final UClassifier type = t.getType();
        // Only a type that is a classifier-in-state counts; its underlying type decides, and an
        // artifact never shows as an icon.
        if (type != null && type instanceof UClassifierInState) {
            UClassifier baseType = ((UClassifierInState) type).getType();
            if (baseType instanceof UArtifact) {
                return false;
            }
            String stereotype = "";
            if (baseType != null) {
                stereotype = baseType.getStereotypeString();
            }
            return isObjectFlowStateIconStereotype(stereotype);
        } else {
            return false;
        }
    }

    public static boolean isObjectFlowStateIconStereotype(final String stereotype) {
        return isConfiguredStereotype("stereotypes.object_flow_state.can_be_icon", stereotype);
    }

    private static boolean isConfiguredStereotype(final String key, final String value) {
        // Each configured entry is compared by exact, case-sensitive match; e.g. a property value
        // actor,boundary and the stereotype boundary give true. A missing property gives an empty
        // list and false.
        final List list = getConfiguredStereotypes(key);
        for (Iterator i = list.iterator(); i.hasNext();) {
            final String confStereotype = (String) i.next();
            if (confStereotype.equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static List getConfiguredStereotypes(final String key) {
        List list = new ArrayList();
        // The property is read and split on commas on every call; nothing is cached.
        String tmp = getConfigValue(key);
        String[] confStereotypes = null;
        if (tmp != null) {
            confStereotypes = CollectionUtil.split(tmp, ",");
        }
        if (confStereotypes == null) {
            return list;
        }
        for (int i = 0; i < confStereotypes.length; i++) {
            list.add(confStereotypes[i]);
        }
        return list;
    }

    private static String getConfigValue(final String key) {
        return MessageBundles.getProjectViewProps().getProperty(key);
    }

    private static boolean hasStereotype(UModelElement classifier, String stereoTypeName) {
        // Null-safe on both sides; it compares against the element's single stereotype string,
        // exactly and case-sensitively.
        return classifier != null && stereoTypeName != null
                && stereoTypeName.equals(classifier.getStereotypeString());
    }

    /**
     * 名前で探せる分類子か。無名のテンプレート束縛は名前を持たないので除く。
     */
    public static boolean isNamedClassifier(UModelElement elem) {
        return elem instanceof UClassifier
                && !AnonymousBoundChecker.isUnnamedTemplateBinding((UClassifier) elem);
    }

    /**
     * Whether the classifier is tied to a partner by a hidden dependency, at either end
     * (ClassifierPresentation.getPartner finds the partners' presentations).
     */
    public static boolean hasPartner(UModelElement elem) {
        if (!(elem instanceof UClassifier)) {
            return false;
        }
        // The client dependencies are copied into a new list before the supplier ones are added,
        // so the element's own collection is not extended.
        List deps = new ArrayList(elem.getClientDependencys());
        deps.addAll(elem.getSupplierDependencys());
        for (Iterator i = deps.iterator(); i.hasNext();) {
            // One hidden dependency at either end is enough.
            if (((UDependency) i.next()).isHideDependency()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInterfaceClassifier(UModelElement elem) {
        return hasStereotype(elem, "interface") && (elem instanceof UClassifier);
    }

    public static boolean isUseDependency(UModelElement elem) {
        return hasStereotype(elem, "use");
    }

    public static boolean isRealizeDependency(UModelElement elem) {
        return hasStereotype(elem, "realize");
    }

    public static boolean isDeriveReqtDependency(UModelElement elem) {
        return hasStereotype(elem, "deriveReqt");
    }

    public static boolean isCopyDependency(UModelElement elem) {
        return hasStereotype(elem, "copy");
    }

    public static boolean isSatisfyDependency(UModelElement elem) {
        return hasStereotype(elem, "satisfy");
    }

    public static boolean isVerifyDependency(UModelElement elem) {
        return hasStereotype(elem, "verify");
    }

    public static boolean isRefineDependency(UModelElement elem) {
        return hasStereotype(elem, "refine");
    }

    public static boolean isTraceDependency(UModelElement elem) {
        return hasStereotype(elem, "trace");
    }

    public static double getIconWidth(UModelElement classifier) {
        // Each known stereotype has a fixed icon width, e.g. boundary is 60 wide; any other
        // stereotype, or none, gives 0. The element must be non-null.
        final String name = classifier.getStereotypeString();
        if ("interface".equals(name)) {
            return 20;
        } else if ("actor".equals(name)) {
            return 40;
        } else if ("control".equals(name)) {
            return 40;
        } else if ("boundary".equals(name)) {
            return 60;
        } else if ("entity".equals(name)) {
            return 40;
        } else if ("information".equals(name)) {
            return 45;
        } else {
            return 0;
        }
    }

    public static double getIconHeight(UModelElement classifier) {
        // Heights follow the same stereotype cases as getIconWidth, e.g. boundary 40 and control
        // 25.
        final String name = classifier.getStereotypeString();
        if ("interface".equals(name)) {
            return 20;
        } else if ("actor".equals(name)) {
            return 20;
        } else if ("control".equals(name)) {
            return 25;
        } else if ("boundary".equals(name)) {
            return 40;
        } else if ("entity".equals(name)) {
            return 25;
        } else if ("information".equals(name)) {
            return 30;
        } else {
            return 0;
        }
    }

    public static double getIconLabelOffset(UModelElement classifier) {
        // Each stereotype has a fixed label offset, with 0 for unknown ones; actor has the
        // largest, at 55.
        final String name = classifier.getStereotypeString();
        if ("interface".equals(name)) {
            return 20;
        } else if ("actor".equals(name)) {
            return 55;
        } else if ("control".equals(name)) {
            return 40;
        } else if ("boundary".equals(name)) {
            return 40;
        } else if ("entity".equals(name)) {
            return 40;
        } else if ("information".equals(name)) {
            return 35;
        } else {
            return 0;
        }
    }

    public static double getIconTextOffset(UModelElement classifier) {
        // Each stereotype has a fixed text offset, with 0 for unknown ones.
        final String name = classifier.getStereotypeString();
        if ("interface".equals(name)) {
            return 20;
        } else if ("actor".equals(name)) {
            return 25;
        } else if ("control".equals(name)) {
            return 25;
        } else if ("boundary".equals(name)) {
            return 25;
        } else if ("entity".equals(name)) {
            return 25;
        } else if ("information".equals(name)) {
            return 20;
        } else {
            return 0;
        }
    }

    public static boolean isInternalConnectorState(UModelElement element) {
        // Only action states with this exact stereotype string qualify; the two checks below
        // follow the same pattern.
        return (element instanceof UActionState)
                && "internal_connector".equals(element.getStereotypeString());
    }

    public static boolean isAcceptTimeEventState(UModelElement element) {
        return (element instanceof UActionState)
                && "accept_time_event".equals(element.getStereotypeString());
    }

    public static boolean isFlowFinalNodeState(UModelElement element) {
        return (element instanceof UActionState)
                && "flow_final_node".equals(element.getStereotypeString());
    }

    public static boolean isActorElement(UModelElement element) {
        return (element instanceof UClassifier) && hasStereotype(element, "actor");
    }

    public static boolean isControlElement(UModelElement element) {
        return (element instanceof UClassifier) && hasStereotype(element, "control");
    }

    public static boolean isBoundaryElement(UModelElement element) {
        return (element instanceof UClassifier) && hasStereotype(element, "boundary");
    }

    public static boolean isEntityElement(UModelElement element) {
        return (element instanceof UClassifier) && hasStereotype(element, "entity");
    }

    public static boolean isRequirementRelation(UDependency relation) {
        // Only the first supplier is examined, so the dependency needs at least one; it must be a
        // classifier that ERModelUtils treats as a requirement.
        UModelElement element = (UModelElement) relation.getSupplier().get(0);
        if (!((element instanceof UClassifier) && ERModelUtils.isRequirement((UClassifier) element))) {
            return false;
        }
        // The dependency then qualifies with any one of the six requirement stereotypes.
        return isCopyDependency(relation) || isDeriveReqtDependency(relation)
                || isSatisfyDependency(relation) || isVerifyDependency(relation)
                || isRefineDependency(relation) || isTraceDependency(relation);
    }

    /** Is this stereotype is editable.
     *
     * @param stereotype
     * @return true when editable, else false
     */
    public static boolean isEditableStereotype(UStereotype stereotype) {
        // The stereotype's own flag must be set, and the stereotype must also pass
        // isStereotypeApplicable.
        return stereotype.isEditable() && isStereotypeApplicable(stereotype);
    }

    /** Is this stereotype a class kind stereotype.
     *
     * @param stereotype
     * @return true when a class kind stereotype, else false
     */
    public static boolean isClassStereotype(UStereotype stereotype) {

        // The names are compared exactly and case-sensitively; seven names count.
        return stereotype.getNameString().equals("Java Class")
                || stereotype.getNameString().equals("C# Class")
                || stereotype.getNameString().equals("C++ Class")
                || stereotype.getNameString().equals("enum")
                || stereotype.getNameString().equals("delegate")
                || stereotype.getNameString().equals("union")
                || stereotype.getNameString().equals("struct");

    }

    /** Is this stereotype is order changeable.
     *
     * @param stereotype
     * @return true when order changeable, else false
     */
    public static boolean isOrderChangeableStereotype(UStereotype stereotype) {
        // This uses the same gate as isEditableStereotype, with the order-changeable flag.
        return stereotype.isOrderChangeable() && isStereotypeApplicable(stereotype);
    }

    private static boolean isStereotypeApplicable(UStereotype stereotype) {
        // A stereotype with no extended elements is applicable; otherwise only the first extended
        // element is inspected.
        if (!stereotype.getExtendedElements().isEmpty()) {
            UModelElement me = (UModelElement) stereotype.getExtendedElements().get(0);
            // A use case makes the stereotype applicable regardless of the unmodifiable list.
            if (me instanceof UUseCase) {
                return true;
            }
            // The stereotype is blocked only when that element's main stereotype is this one and
            // its name is in the unmodifiable list.
            if (me.getStereotype() == stereotype) {
                if (unmodifiableStereotypes.contains(stereotype.getNameString())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The robustness kinds and the actor nest only among each other (SysMLUtil.isContainable);
     * an interface only in interfaces.
     */
    public static boolean isPeerKindOne(UClassifier c) {
        // Each peer kind maps to one stereotype check: one is actor, two is boundary, three is
        // control and four is entity.
        return isActorElement(c);
    }

    public static boolean isPeerKindTwo(UClassifier c) {
        return isBoundaryElement(c);
    }

    public static boolean isPeerKindThree(UClassifier c) {
        return isControlElement(c);
    }

    public static boolean isPeerKindFour(UClassifier c) {
        return isEntityElement(c);
    }

    public static boolean isIsolatedKind(UClassifier c) {
        return isInterfaceClassifier(c);
    }

    /**
     * Helper elements the user never sees in trees: internal connector states and the
     * classifier-in-states between DFD data stores or external entities and their classes (the
     * classes themselves are shown, as data stores and external entities).
     */
    public static boolean isHiddenElement(UModelElement elem) {
        if (elem instanceof UClassifierInState) {
            // A classifier-in-state is hidden only when getTypeInv has entries and ERModelUtils
            // treats it as a DFD classifier-in-state; any other element is hidden only when it is
            // an internal connector state.
            return !((UClassifierInState) elem).getTypeInv().isEmpty()
                    && ERModelUtils.isClassifierInStateForDFD((UClassifierInState) elem);
        }
        return isInternalConnectorState(elem);
    }

    /**
     * A classifier drawn only as the partner of another one, tied to it by a hidden dependency.
     */
    public static boolean isHiddenClassifier(UModelElement elem) {
        return hasPartner(elem);
    }

    /**
     * Interfaces provided or required through a dependency or usage may follow their client
     * (a port) when it moves.
     */
    public static boolean canMove(UModelElement elem) {
        return isInterfaceClassifier(elem);
    }

    /**
     * Without a stereotype the body is laid out before the stereotype label.
     */
    public static boolean isBodyFirst(UModelElement elem) {
        // A null element counts as body first.
        return elem == null || elem.getStereotypes().isEmpty();
    }

    /**
     * A CRUD-matrix value lives in the matrix, not in a diagram: its line stays read-only.
     */
    public static boolean isIndependent(UDependency dependency) {
        return ERModelUtils.isMatrixValue(dependency);
    }

    /**
     * A visible usage whose first supplier is an interface.
     */
    public static boolean isInterfaceUsage(UUsage usage) {
        // Hidden usages and usages with no supplier give false; only the first supplier is
        // checked.
        return !usage.isHideDependency() && !usage.getSupplier().isEmpty()
                && isInterfaceClassifier((UModelElement) usage.getSupplier().get(0));
    }

    /**
     * Usages of interfaces get the usage stereotype defaults in the property view.
     */
    public static boolean hasUsageDefaults(UModelElement elem) {
        return elem instanceof UUsage && isInterfaceUsage((UUsage) elem);
    }
}
