package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * ハイパーリンクを持ち主（ハイパーリンクの owner）の最後に加える。
 * モデル要素ではタグ付き値 jude.hyperlink として、モデルのないプレゼンテーションでは
 * プレゼンテーション自身に持たせる。他のハイパーリンクのコマンドも同じ保存の仕方を使う。
 */
public class AddHyperlinkCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(AddHyperlinkCommand.class);

    static final String TAG = "jude.hyperlink";

    private Hyperlink hyperlink;

    public void setHyperlink(Hyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }

    @Override
    public void execute() {
        if (hyperlink == null || hyperlink.getOwner() == null) {
            setEndState(FAIL_END);
            return;
        }
        List links = HyperlinkHelper.collectHyperlinks(hyperlink.getOwner());
        links.add(hyperlink);
        if (!store(this, hyperlink.getOwner(), links)) {
            setEndState(FAIL_END);
        }
    }

    /**
     * 持ち主のハイパーリンクを links の並びで置き換える。トランザクションの中で行う。
     */
    static boolean store(Command command, IExObservable owner, List links) {
        EntityStore doc = MoveCommand.currentStore();
        boolean own = doc != null && !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction();
            }
            SimpleUmlUtil.setEntityStore(doc);
            replace(owner, links);
            if (own) {
                doc.commitTransaction();
            }
            return true;
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            if (own) {
                try {
                    doc.rollbackTransaction();
                } catch (Exception ex) {
                    logger.error("error has occurred.", ex);
                }
            }
            return false;
        }
    }

    private static void replace(IExObservable owner, List links) throws Exception {
        UModelElement element = owner instanceof UModelElement ? (UModelElement) owner
                : owner instanceof IUPresentation ? ((IUPresentation) owner).getModel() : null;
        if (element == null && owner instanceof IUPresentation) {
            IUPresentation p = (IUPresentation) owner;
            EntityStore.prepareChange(p);
            for (Iterator it = new ArrayList(p.getHyperlinks()).iterator(); it.hasNext();) {
                p.removeHyperlink((Hyperlink) it.next());
            }
            for (Iterator it = links.iterator(); it.hasNext();) {
                Hyperlink h = (Hyperlink) it.next();
                h.setOwner(p);
                p.addHyperlink(h);
            }
            return;
        }
        if (element == null) {
            return;
        }
        for (Iterator it = new ArrayList(element.getTaggedValue()).iterator(); it.hasNext();) {
            UTaggedValue tv = (UTaggedValue) it.next();
            if (TAG.equals(tv.getTag().getName())) {
                SimpleUmlUtil.getSimpleUml(tv).remove();
            }
        }
        SimpleModelElement sm = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(element);
        for (Iterator it = links.iterator(); it.hasNext();) {
            sm.addTaggedValue(TAG, ((Hyperlink) it.next()).getTaggedValueString());
        }
    }
}
