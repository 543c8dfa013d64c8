/*
 * Builds the diagram presentation for a generalization model in the same way as the dependency
 * presenter, with an optional group. After the presentation is placed on the diagram, it is also
 * added to the group set through setGroupPresentation.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationException;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generalization の View を作成するCreator。
 */
public class GeneralizationPresenter
	extends DiagramPresentationBase {

	private static final Logger logger = LoggerFactory.getLogger(GeneralizationPresenter.class);
	
	/**
	 * One presentation per presenter: each attachGeneralization call reconfigures and adds this
	 * same instance.
	 */
	IGeneralizationPresentation presentation =
			new GeneralizationPresentation();

	IGeneralizationGroupPresentation groupPresentation = null;

	public GeneralizationPresenter(SimpleDiagram owner) {
		super(owner);
	}

	public void attachGeneralization(UGeneralization model){
		int count = points.size();
		// Needs at least two points; for example, five points give the three bend points at
		// indices 1 to 3.
		Pnt2d[] pnts = new Pnt2d[count - 2];

		// 始点と終点を除いた中間点のみを設定する
		for (int i = 0; i < count - 2; i++) {
			pnts[i] = (Pnt2d) points.get(i + 1);
		}
		presentation.setPoints(pnts);

		AppState.projectContext.getProject().doc.addEntity(presentation);

		presentation.setSourcePresentation(sourceLabel);
		presentation.setTargetPresentation(targetLabel);

		try {
			diagram.addPresentation(presentation, model);
		}catch (IllegalModelTypeException ex) {
            logger.error("error has occurred.", ex);
        }

		// Runs even when addPresentation failed, since that exception is logged and not rethrown.
		if (groupPresentation != null) {
			try {
				groupPresentation.add(presentation);
			} catch (PresentationException ex){
                logger.error("error has occurred.", ex);
			}
		}
	}

	/**
	 * Must be called before attachGeneralization to take effect; null leaves the presentation
	 * ungrouped.
	 */
	public void setGroupPresentation(IGeneralizationGroupPresentation
			presentation){
		this.groupPresentation = presentation;
	}
}
