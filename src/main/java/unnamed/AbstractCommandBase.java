package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.ElementValidityChecker;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.judebiz.model.FlowChartChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * Base for commands that parse options into commandLine and gather matching elements into results.
 */
public abstract class AbstractCommandBase {

	protected CommandLine commandLine = null;

	protected List results = null;

	/**
	 * Shared by all subclasses; orders model elements through ModelElementIdComparator.
	 */
	protected final static Comparator comparator = new ModelElementIdComparator();

	/**
	 * Parses the arguments and resets the result list.
	 * 
	 * @return the new, empty result list
	 * @throws ParseException
	 * @throws InvalidUsingException
	 */
	protected List parseArguments(Options customOptions, String[] arguments)
			throws ParseException, InvalidUsingException {

		// BasicParser takes tokens as given, with no prefix matching or bursting of grouped short
		// options.
		CommandLineParser parser = new BasicParser();

		this.commandLine = parser.parse(customOptions, arguments);

		// A fresh list on every parse, so results from an earlier run are dropped, not appended
		// to.
		results = new ArrayList();

		return results;
	}

	/**
	 * Resolves the path against the working directory and makes it end with a
	 * separator.
	 * 
	 * @param path
	 * @return
	 */
	protected String isValidLabel(String path) {

		String output = path;

		// "." maps to the working directory itself, so the result never ends up as workDir plus a
		// separator plus ".".
		if (".".equals(output)) {
			output = AppState.getWorkDir();
		} else if (!(new File(output).isAbsolute())) {
			// A relative path is joined onto the working directory, so "out" becomes workDir,
			// separator, "out".
			output = AppState.getWorkDir() + File.separator + output;
		}

		// The trailing separator lets callers append a file name directly; a path that already
		// ends with one is left alone.
		if (!output.endsWith(File.separator)) {
			output = output + File.separator;
		}

		return output;
	}

	/**
	 * select diagrams
	 * 
	 * @param diagramType
	 *            diagram type (FlowChart Diagram, DataFlow Diagram, ...), or
	 *            null for all
	 * @param refElementsID
	 *            map keyed by element id, or null for all
	 * @return list of matching diagrams and use cases
	 */
	protected List collectDiagrams(String diagramType,
			Map refElementsID) {

		List diagrams = new ArrayList();

		// Iterates the whole project document, so UDiagram and UUseCase entries both arrive
		// through this one iterator.
		Iterator it = AppState.projectContext.getProject().doc
				.getEntityIterator();
		while (it.hasNext()) {

			Object element = it.next();

			if (element instanceof UDiagram) {
				// The contains check keeps a diagram out if the iterator yields it twice; the list
				// keeps the first-seen order.
				if ((ElementValidityChecker.getFilterManager().accepts(element))
						&& (!diagrams.contains(element))
						&& (matchesDiagramType(diagramType, (UDiagram) element))
						&& (containsElement(refElementsID, (UDiagram) element))) {
					diagrams.add((UDiagram) element);
				}
			} else if (element instanceof UUseCase) {

				UUseCase useCase = (UUseCase) element;

				// A use case counts only if it carries the "create_description" tagged value and
				// the type is that same string or null.
				if ((containsElement(refElementsID, useCase))
						&& (SimpleModelElement.getTaggedValue(useCase,
								"create_description") != null)
						&& (!diagrams.contains(element))
						&& (("create_description".equals(diagramType)) || (diagramType == null))) {

					UUseCase useCase1 = (UUseCase) element;

					diagrams.add(useCase1);
				}
			}
		}

		return diagrams;
	}

	/**
	 * @return true for the "J" edition
	 */
	protected boolean getFrameLabel() {

		// Compares the target name exactly, so a null target name throws here instead of returning
		// false.
		return MessageBundles.getTargetName().equals("J");
	}

	/**
	 * @return true for the "Y" edition
	 */
	protected boolean getPresentation() {

		return MessageBundles.getTargetName().equals("Y");
	}

	/**
	 * Returns true when no id map is given or the element's id is in it.
	 * 
	 * @param refElementsID
	 * @param element
	 * @return
	 */
	private boolean containsElement(Map refElementsID, UModelElement element) {

		if (refElementsID == null) {
			return true;
		}
		// Only a non-null value counts, so an id mapped to null is treated as absent.
		if (refElementsID.get(element.getId()) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param diagramType
	 * @param diagram
	 * @return
	 */
	private boolean matchesDiagramType(String diagramType, UDiagram diagram) {

		// all of diagram
		if (diagramType == null) {
			return true;
		} else if ("FlowChart Diagram".equals(diagramType)) {
			// The three named kinds are recognised by checker calls, not by getDiagramType, so
			// they are tested before the plain type compare.
			if (FlowChartChecker.isFlowChart(diagram)) {
				return true;
			} else {
				return false;
			}
		} else if ("DataFlow Diagram".equals(diagramType)) {
			if (DataFlowDiagramChecker.isDfdDiagram(diagram)) {
				return true;
			} else {
				return false;
			}
		} else if ("Traceability Map".equals(diagramType)) {
			if (ERModelUtils.isTraceabilityMap(diagram)) {
				return true;
			} else {
				return false;
			}
		} else if (diagram.getDiagramType().equals(diagramType)) {
			// duplication exclusion of ActivityDiagram, FlowChart,
			// DataFlowDiagram
			if ("Activity Diagram".equals(diagramType)) {
				// An activity diagram that is a flow chart or data flow diagram is left out, so it
				// is listed only under its own kind.
				if ((FlowChartChecker.isFlowChart(diagram))
						|| (DataFlowDiagramChecker.isDfdDiagram(diagram))) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}
}
