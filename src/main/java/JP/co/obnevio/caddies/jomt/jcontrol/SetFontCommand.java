package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * プレゼンテーションのフォントを設定する。プロジェクトの既定にするときはプロジェクトモデルにも設定し、
 * すべてに適用するときはストアのすべての図のプレゼンテーションに設定する。
 */
public class SetFontCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(SetFontCommand.class);

    private List presentations = new ArrayList();
    private JFont font;
    private EntityStore store;
    private boolean projectDefault = false;
    private boolean applyAll = false;

    public void setPresentations(IUPresentation[] ps) {
        this.presentations = ps == null ? new ArrayList() : new ArrayList(Arrays.asList(ps));
    }

    public void setFont(JFont font) {
        this.font = font;
    }

    public void setEntityStore(EntityStore store) {
        this.store = store;
    }

    /** setEntityStore と同じ */
    public void setStore(EntityStore store) {
        setEntityStore(store);
    }

    public void setProjectDefault(boolean projectDefault) {
        this.projectDefault = projectDefault;
    }

    public void setApplyAll(boolean applyAll) {
        this.applyAll = applyAll;
    }

    /** "true" (Tool > Project font, the project's font button): the project's default font. */
    @Override
    public void setArgumentString(String arg) {
        projectDefault = Boolean.parseBoolean(arg);
    }

    @Override
    public void execute() {
        EntityStore doc = store != null ? store : MoveCommand.currentStore();
        // Without a font given, the project's default font is asked for, starting at the current one.
        if (font == null && projectDefault && doc != null) {
            font = TextMetrics.showFontDialog(TextMetrics.getProjectFont());
        }
        if (font == null || doc == null) {
            setEndState(FAIL_END);
            return;
        }
        List targets = new ArrayList(presentations);
        if (applyAll) {
            for (Iterator it = ModelQueries.getDiagrams(doc).iterator(); it.hasNext();) {
                targets.addAll(((UDiagram) it.next()).getPresentations());
            }
        }
        boolean own = useTransaction && !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction();
            }
            if (projectDefault || applyAll) {
                UModel project = ModelQueries.getProjectModel(doc);
                if (project != null) {
                    EntityStore.prepareChange(project);
                    // The project's default font is kept as its own style entries (setFont only
                    // takes presentations).
                    PresentationShapeChecks.setFontIfNotDefault(project, font);
                }
            }
            for (Iterator it = targets.iterator(); it.hasNext();) {
                IUPresentation p = (IUPresentation) it.next();
                EntityStore.prepareChange(p);
                PresentationShapeChecks.setFont(p, font);
            }
            if (own) {
                doc.commitTransaction();
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
            if (own) {
                try {
                    doc.rollbackTransaction();
                } catch (Exception ex) {
                    logger.error("error has occurred.", ex);
                }
            }
        }
    }
}
