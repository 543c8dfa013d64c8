package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 図に置いたモデルのプレゼンテーションから、同じ図にある相手との関係（汎化、依存、関連）の線を作る。
 * 既に図に線のある関係は作らない。呼び出し側のトランザクションの中で使う。
 */
public class AddRelatedPsForClassifierMethod {

    private static final Logger logger = LoggerFactory.getLogger(AddRelatedPsForClassifierMethod.class);

    protected final UDiagram diagram;
    protected final UModelElement model;
    protected final IUPresentation parent;

    public AddRelatedPsForClassifierMethod(UDiagram diagram, UModelElement model, IUPresentation parent) {
        this.diagram = diagram;
        this.model = model;
        this.parent = parent;
    }

    /** 関係の線を作る。作った線のリストは捨てる */
    public void run() {
        createRelatedPresentations();
    }

    /**
     * 関係の線を作り、作ったプレゼンテーションを返す。
     */
    public List createRelatedPresentations() {
        List created = new ArrayList();
        // Any null input gives an empty list and creates nothing.
        if (diagram == null || model == null || parent == null) {
            return created;
        }
        if (model instanceof UGeneralizableElement) {
            UGeneralizableElement ge = (UGeneralizableElement) model;
            for (Iterator it = ge.getGeneralizations().iterator(); it.hasNext();) {
                UGeneralization g = (UGeneralization) it.next();
                // The supertype's box is the source and this model's box the target. For
                // specializations below, this model is the source.
                link(created, lineFor(g), g, presentationOf(g.getSupertype()), parent);
            }
            for (Iterator it = ge.getSpecializations().iterator(); it.hasNext();) {
                UGeneralization g = (UGeneralization) it.next();
                link(created, lineFor(g), g, parent, presentationOf(g.getSubtype()));
            }
        }
        // Client dependencies are drawn from each supplier to this model, and supplier
        // dependencies from this model to each client. Each end gets its own attempt.
        for (Iterator it = model.getClientDependencys().iterator(); it.hasNext();) {
            UDependency d = (UDependency) it.next();
            for (Iterator s = d.getSupplier().iterator(); s.hasNext();) {
                link(created, lineFor(d), d, presentationOf((UModelElement) s.next()), parent);
            }
        }
        for (Iterator it = model.getSupplierDependencys().iterator(); it.hasNext();) {
            UDependency d = (UDependency) it.next();
            for (Iterator c = d.getClient().iterator(); c.hasNext();) {
                link(created, lineFor(d), d, parent, presentationOf((UModelElement) c.next()));
            }
        }
        if (model instanceof UClassifier) {
            for (Iterator it = ((UClassifier) model).getAssociationEnds().iterator(); it.hasNext();) {
                UAssociationEnd end = (UAssociationEnd) it.next();
                UAssociationEnd opposite = end.getOppositeAssociationEnd();
                // Ends without an opposite end get no line.
                if (opposite != null) {
                    UAssociation a = end.getAssociation();
                    // Direction follows connection order. Connection 0 is always the source,
                    // whichever end this model is on.
                    boolean first = a.getConnection(0) == end;
                    // For an association of the model with itself, other is parent too, so both
                    // ends land on the same box.
                    IUPresentation other = presentationOf(opposite.getType());
                    link(created, lineFor(a), a, first ? parent : other, first ? other : parent);
                }
            }
        }
        return created;
    }

    /** A realization (a usage) is drawn as one, other dependencies as plain dependencies. */
    private static BinaryRelationPresentation lineFor(UDependency d) {
        return d instanceof UUsage ? new UsagePresentation() : new DependencyPresentation();
    }

    /** An ER subtype relationship is drawn as the ER subtype tool draws it, other generalizations as UML ones. */
    private static BinaryRelationPresentation lineFor(UGeneralization g) {
        return g instanceof ERSubtypeRelationship ? new ERSubtypeRelationshipPresentation() : new GeneralizationPresentation();
    }

    /** An ER relationship is drawn as the ER relationship tools draw it, other associations as UML ones. */
    private static BinaryRelationPresentation lineFor(UAssociation a) {
        return a instanceof ERRelationship ? new ERRelationshipPresentation() : new AssociationPresentation();
    }

    /** 図にある relation の線を、両端が揃い、まだ図に線がなければ作る */
    private void link(List created, BinaryRelationPresentation p, UModelElement relation, IUPresentation source,
            IUPresentation target) {
        // Nothing is drawn when either end has no presentation on this diagram, or when the
        // relation already has one here.
        if (source == null || target == null || presentationOf(relation) != null) {
            return;
        }
        // A failure is logged and only this line is skipped, and the remaining relations are still
        // tried.
        try {
            p.setSourcePresentation(source);
            p.setTargetPresentation(target);
            SimpleDiagram simple = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
            // stored as the tools store their lines, so that undoing a deletion and saving keep it
            simple.getEntityStore().addEntity(p);
            simple.addPresentation(p, relation);
            if (p instanceof IERSubtypeRelationshipPresentation) {
                // as the subtype tool places it: its symbol on the line
                ((IERSubtypeRelationshipPresentation) p).setRectForErSubType();
            }
            created.add(p);
        } catch (Exception e) {
            logger.error("error has occurred.", e);
        }
    }

    /** element のこの図にあるプレゼンテーション。自分のモデルなら parent */
    private IUPresentation presentationOf(UModelElement element) {
        if (element == null) {
            return null;
        }
        // The model's own box is always parent, even if the model appears again on this diagram.
        if (element == model) {
            return parent;
        }
        for (Iterator it = element.getPresentations().iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            // When the element appears more than once on this diagram, the first presentation
            // found is used.
            if (p.getDiagram() == diagram) {
                return p;
            }
        }
        return null;
    }
}
