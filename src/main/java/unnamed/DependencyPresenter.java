/*
 * Turns a dependency model into a diagram presentation. The inherited points become the bend
 * points, and the presentation is added to the project document. It is then linked to the source
 * and target labels and finally placed on the diagram for the model.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dependency の View を作成するCreator。
 */
public class DependencyPresenter
	extends DiagramPresentationBase {

	private static final Logger logger = LoggerFactory.getLogger(DependencyPresenter.class);

	IDependencyPresentation presentation = new DependencyPresentation();

	public DependencyPresenter(SimpleDiagram owner) {
		super(owner);
	}

	public void attachDependency(UDependency model){
		int count = points.size();
		// Needs at least two points. For example, four points give two bend points, taken from
		// points 1 and 2, while fewer than two throw NegativeArraySizeException.
		Pnt2d[] pnts = new Pnt2d[count - 2];

		// 始点と終点を除いた中間点のみを設定する
		for (int i = 0; i < count - 2; i++) {
			pnts[i] = (Pnt2d) points.get(i + 1);
		}
		presentation.setPoints(pnts);

		AppState.projectContext.getProject().doc.addEntity(presentation);
		presentation.setTargetPresentation(targetLabel);
		presentation.setSourcePresentation(sourceLabel);

		try {
			diagram.addPresentation(presentation, model);
		}catch (IllegalModelTypeException ex) {
            // The failure is only logged; the presentation stays added to the document.
            logger.error("error has occurred.", ex);
        }
	}

}
