package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Command;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * インターフェイスのプレゼンテーションの相手（依存・使用の反対の端のクラス）を、インターフェイスの左に
 * 置いて依存の線で結ぶ。作ったプレゼンテーションは getPartnerPresentations で返す。
 */
public class CreatePartnerCommand extends Command {

    private UDiagram diagram;
    private IClassifierPresentation presentation;
    private IDependencyPresentation dependency;
    /**
     * Cleared at the start of each execute. The getter returns this same list, not a copy.
     */
    private final List partners = new ArrayList();

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setPresentation(IClassifierPresentation presentation) {
        this.presentation = presentation;
    }

    public void setDependency(IDependencyPresentation dependency) {
        this.dependency = dependency;
    }

    public List getPartnerPresentations() {
        return partners;
    }

    /** 依存関係の、インターフェイスでない方の端のモデル */
    private UModelElement partnerModel() {
        // Clients and suppliers go into one list. The first element that is not the interface's
        // own model (compared by identity) is the partner. If every end is the interface, the
        // result is null.
        UDependency d = (UDependency) dependency.getModel();
        UModelElement self = presentation.getModel();
        List others = new ArrayList(d.getClient());
        others.addAll(d.getSupplier());
        for (Iterator it = others.iterator(); it.hasNext();) {
            UModelElement e = (UModelElement) it.next();
            if (e != self) {
                return e;
            }
        }
        return null;
    }

    @Override
    public void execute() {
        partners.clear();
        // The dependency's model must be a UDependency, since partnerModel casts it.
        if (diagram == null || presentation == null || dependency == null || !(dependency.getModel() instanceof UDependency)) {
            setEndState(FAIL_END);
            return;
        }
        UModelElement partner = partnerModel();
        // A missing partner or a false result from run both end in FAIL_END. The list gets the
        // presentation only inside the run.
        if (partner == null || !CreateAttributeFromPropViewCommand.run(store -> {
            ClassifierPresentation p = new ClassifierPresentation();
            PresentationInitializer.initClassifierPresentation(p);
            ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(p, partner);
            // The width is read after initialisation, so the gap of 80 lies between the partner's
            // right edge and the interface. Example: interface at x 300 and partner width 100
            // gives x 120.
            p.setLocation(new Pnt2d(presentation.getLocation().getX() - p.getWidth() - 80, presentation.getLocation().getY()));
            // The presentation ends follow the model: if the partner is among the clients, its
            // presentation is the client end.
            boolean partnerIsClient = ((UDependency) dependency.getModel()).getClient().contains(partner);
            dependency.setClientPresentation(partnerIsClient ? p : (IUPresentation) presentation);
            dependency.setSupplierPresentation(partnerIsClient ? (IUPresentation) presentation : p);
            partners.add(p);
        })) {
            setEndState(FAIL_END);
        }
    }
}
