/*
 * Creates one usage line on a diagram from the collected points and labels. createPresentation
 * drops the first and last points and hands the rest to the presentation. It then adds the
 * presentation to the project's document, attaches the source and target labels and places it on
 * the diagram for the given usage. If the diagram rejects the model type, the error is logged, not
 * thrown.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UsagePresentationBuilder は Usageの図表現を構築するためのクラスです。
 */
public class UsagePresentationBuilder extends DiagramPresentationBase
{
	private static final Logger logger = LoggerFactory
			.getLogger(UsagePresentationBuilder.class);

	/**
	 * One presentation per builder, so calling createPresentation twice works on the same object.
	 */
	IUsagePresentation presentation = new UsagePresentation();

	/**
	 * コンストラクタです。
	 */
	public UsagePresentationBuilder(SimpleDiagram canvas)
	{
		super(canvas);
	}

	/**
	 * create a presentation instance.
	 */
	public void createPresentation(UUsage usage)
	{
		// 先頭と末尾を除いた中間点だけを線のポイントにする
		int count = points.size();
		// Needs at least two points: with five points, xy holds points 1 to 3, and fewer than two
		// points gives a negative array size.
		Pnt2d[] xy = new Pnt2d[count-2];
		for(int i=0;i<count-2;i++){
			xy[i] = (Pnt2d)points.get(i+1);
		}
		presentation.setPoints(xy);
		JP.co.obnevio.caddies.jomt.jsystem.AppState.projectContext.getProject().doc.add(presentation);

		// set labels
		presentation.setSourcePresentation(sourceLabel);
		presentation.setTargetPresentation(targetLabel);

		// add to a diagram
		try {
			diagram.addPresentation(presentation, usage);
		} catch (IllegalModelTypeException e) {
			logger.error("error has occurred.",e);
		}
	}
}
