/*
 * Classifies model elements by their tagged values. Most tests require the tag body to equal
 * exactly "true", a few only check that the tag exists, and many first check the element's runtime
 * type so that an element of the wrong kind yields false. The sub-process port state tests call
 * back into ActivityGraphNavigator for the base-operation lookup.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

public class ActivityTagChecker {


    public static boolean isJoint(UModelElement self) {
        // Only transitions can be joints; the tag is ignored on any other element.
        if (self instanceof UTransition) {
            return hasTrueTag(self, "jude.atlie.joint");
        }
        return false;
    }

    public static boolean isAsyncPort(UOperation self) {
        return hasTrueTag(self, "jude.atlie.async.port");
    }

    public static boolean isSyncPort(UOperation self) {
        return hasTrueTag(self, "jude.atlie.sync.port");
    }

    /**
     * Non-operations return false before any cast; an operation is a port if either its async or
     * sync tag is true.
     */
    public static boolean isAnyPort(UModelElement self) {
        if (!(self instanceof UOperation)) {
            return false;
        }

        return isAsyncPort((UOperation) self) || isSyncPort((UOperation) self);
    }

    public static boolean isUserMethod(UOperation self) {
        return hasTrueTag(self, "jude.atlie.userMethod");
    }

    public static boolean isActivityClass(UModelElement self) {
        return hasTrueTag(self, "jude.atlie.activityClass");
    }

    public static boolean isSubProcess(UModelElement self) {
        return hasTrueTag(self, "jude.atlie.sub_process");
    }

    public static boolean isSubProcessPort(UModelElement self) {
        return hasTrueTag(self, "jude.atlie.sub_process.port");
    }

    /**
     * Same test as isSubProcessPortState, but it resolves the base operation against the given
     * store instead of the current project's.
     */
    public static boolean hasSubProcessPort(UModelElement self, JomtEntityStore m) {
        if (!(self instanceof UActionState)) {
            return false;
        }
        UOperation o = ActivityGraphNavigator.getBaseOperation(((UActionState) self), m);

        if (o == null) {
            return false;
        }
        return isSubProcessPort(o);
    }

    public static boolean isSubProcessPortState(UModelElement self) {
        if (!(self instanceof UActionState)) {
            return false;
        }
        // Resolves the base operation through the current project's store.
        UOperation o = ActivityGraphNavigator.getBaseOperation((UStateVertex) self);
        if (o == null) {
            return false;
        }
        return isSubProcessPort(o);
    }

    public static boolean isActivityClassDiagram(UModelElement self) {
        return hasTrueTag(self, "jude.atlie.activity_class_diagram");
    }

    public static boolean isActivityInstance(UModelElement self) {
        if (!(self instanceof UActionState)) {
            return false;
        }
        return hasTrueTag(self, "jude.atlie.activity_instance");
    }

    public static boolean isProcessInstance(UModelElement self) {
        if (!(self instanceof UActionState)) {
            return false;
        }
        return hasTrueTag(self, "jude.atlie.process_instance");
    }

    public static boolean isJointTablePresentation(IUPresentation self) {
        // An instanceof check on a null model also fails, so a presentation without a model gives
        // false.
        if (!(self.getModel() instanceof UComment)) {
            return false;
        }
        return isJointTable((UComment) self.getModel());
    }

    public static boolean isJointTable(UComment self) {
        if (self == null) {
            return false;
        }
        return hasTrueTag(self, "jude.atlie.joint_table");
    }


    /**
     * A missing tag gives false. The comparison is case-sensitive, so a body such as "True" or
     * "yes" also gives false.
     */
    private static boolean hasTrueTag(UModelElement a, String tag) {
        UTaggedValue v = SimpleModelElement.getTaggedValue(a, tag);
        return (v != null && v.getValue().getBody().equals("true"));
    }


    public static boolean hasJointPropertyExpression(UDependency self) {
        // Presence alone counts: a tag whose body is "false" still returns true.
        if (SimpleModelElement.getTaggedValue(self, "jude.atlie.joint_property_expression") != null) {
            return true;
        }
        return false;
    }


    public static boolean hasProcessTag(UDependency self) {
        // Presence alone counts, as in hasJointPropertyExpression.
        if (SimpleModelElement.getTaggedValue(self, "jude.atlie.process") != null) {
            return true;
        }
        return false;
    }


    public static boolean isInputOrOutput(UDependency self) {
        // True if either the input tag or the output tag is true.
        return (hasTrueTag(self, "jude.atlie.input") ||
                hasTrueTag(self, "jude.atlie.output"));
    }


    public static boolean isPortState(UModelElement self) {
        // The port and socket tests are independent, so one action state can pass both.
        if (!(self instanceof UActionState)) {
            return false;
        }
        return hasTrueTag(self, "jude.atlie.port");
    }


    public static boolean isSocketState(UModelElement self) {
        if (!(self instanceof UActionState)) {
            return false;
        }
        return hasTrueTag(self, "jude.atlie.socket");
    }

    public static boolean isProcessDiagram(UModelElement self) {
        if (!(self instanceof UDiagram)) {
            return false;
        }
        UDiagram d = (UDiagram) self;
        // The diagram type string must match exactly before the tag is consulted.
        if (!d.getDiagramType().equals("Activity Diagram")) {
            return false;
        }

        return hasTrueTag(d, "jude.atlie.process_diagram");
    }


    public static boolean isProperty(UModelElement self) {
        if (!(self instanceof UAttribute)) {
            return false;
        }
        return hasTrueTag(self, "jude.atlie.property");
    }


    public static boolean isBase(UDependency self) {
        return hasTrueTag(self, "jude.atlie.base");
    }


    public static boolean isSimulative(UModelElement a) {
        // Only pseudostates can be simulative; the tag is ignored on any other element.
        if (!(a instanceof UPseudostate)) {
            return false;
        }
        return hasTrueTag(a, "jude.atlie.simulative");
    }


}
