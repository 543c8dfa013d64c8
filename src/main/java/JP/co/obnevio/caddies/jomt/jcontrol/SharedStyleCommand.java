package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.Command;

/**
 * 汎化線（または包含線）を親ごとに集合線へまとめる（スタイルの共有）。
 * 引数文字列は集合線の向き（"horizontal" / "vertical"）。
 * 対象が既に一つの集合線に揃っていれば、その向きだけを変える。
 * 解除指定のときは対象を集合線から外す。作った（向きを変えた）集合線は getResults で返す。
 */
public class SharedStyleCommand extends Command {

    private UDiagram diagram;
    private List targets = new ArrayList();
    private boolean containment = false;
    private boolean unshare = false;
    private String direction = "vertical";
    private final List results = new ArrayList();

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /** 汎化線の対象。 */
    public void setTargets(List targets) {
        this.targets = targets == null ? new ArrayList() : targets;
        this.containment = false;
    }

    /** true なら対象を集合線から外す。 */
    public void setUnshare(boolean unshare) {
        this.unshare = unshare;
    }

    /** 包含線の対象。 */
    public void setContainmentTargets(List containments) {
        setTargets(containments);
        this.containment = true;
    }

    @Override
    public void setArgumentString(String direction) {
        if (direction != null) {
            this.direction = direction;
        }
    }

    public List getResults() {
        return results;
    }

    @Override
    public void execute() {
        results.clear();
        if (diagram == null || targets.isEmpty()) {
            setEndState(FAIL_END);
            return;
        }
        if (!CreateAttributeFromPropViewCommand.run(store -> share(store))) {
            setEndState(FAIL_END);
        }
    }

    private void share(EntityStore store) throws Exception {
        Map byParent = new LinkedHashMap();
        Map groups = new LinkedHashMap();
        for (Iterator it = targets.iterator(); it.hasNext();) {
            Object t = it.next();
            Object parent = containment ? ((IContainmentPresentation) t).getParentPresentation()
                    : ((IGeneralizationPresentation) t).getSuperPresentation();
            Object group = containment ? ((IContainmentPresentation) t).getSharedGroup()
                    : ((IGeneralizationPresentation) t).getSharedGroup();
            ((List) byParent.computeIfAbsent(parent, k -> new ArrayList())).add(t);
            ((List) groups.computeIfAbsent(parent, k -> new ArrayList())).add(group);
        }
        SimpleDiagram sd = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        for (Iterator it = byParent.keySet().iterator(); it.hasNext();) {
            Object parent = it.next();
            List members = (List) byParent.get(parent);
            List old = (List) groups.get(parent);
            Object same = old.get(0);
            for (Iterator g = old.iterator(); g.hasNext();) {
                if (g.next() != same) {
                    same = null;
                }
            }
            if (unshare) {
                for (Iterator m = members.iterator(); m.hasNext();) {
                    removeFromGroup(m.next(), sd);
                }
                continue;
            }
            if (same != null && ((IUPresentation) same).getClients().size() == members.size()) {
                setDirection(same);
                results.add(same);
                continue;
            }
            for (Iterator m = members.iterator(); m.hasNext();) {
                removeFromGroup(m.next(), sd);
            }
            IUPresentation group = containment ? new ContainmentGroupPresentation() : new GeneralizationGroupPresentation();
            store.addEntity(group);
            sd.addPresentation(group, null);
            setDirection(group);
            for (Iterator m = members.iterator(); m.hasNext();) {
                Object member = m.next();
                if (containment) {
                    ((IContainmentGroupPresentation) group).add((IContainmentPresentation) member);
                } else {
                    ((IGeneralizationGroupPresentation) group).add((IGeneralizationPresentation) member);
                }
            }
            results.add(group);
        }
    }

    private void setDirection(Object group) {
        int dir = "horizontal".equals(direction) ? 1 : 0;
        if (group instanceof IContainmentGroupPresentation) {
            ((IContainmentGroupPresentation) group).setBundledDirection(dir);
        } else {
            ((IGeneralizationGroupPresentation) group).setBundledDirection(dir);
        }
    }

    /** 対象を集合線から外し、空になった集合線は図から除く。 */
    private void removeFromGroup(Object member, SimpleDiagram sd) {
        IUPresentation group;
        if (member instanceof IContainmentPresentation) {
            IContainmentGroupPresentation g = ((IContainmentPresentation) member).getSharedGroup();
            if (g == null) {
                return;
            }
            g.remove((IContainmentPresentation) member);
            group = g;
        } else {
            IGeneralizationGroupPresentation g = ((IGeneralizationPresentation) member).getSharedGroup();
            if (g == null) {
                return;
            }
            g.remove((IGeneralizationPresentation) member);
            group = g;
        }
        if (group.getClients().isEmpty()) {
            sd.removePresentation(group);
        }
    }
}
