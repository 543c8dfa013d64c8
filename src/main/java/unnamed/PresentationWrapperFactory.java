/*
 * Keeps one process-wide factory that turns IMMTopicPresentation objects into
 * TopicPresentationWrapper instances. It caches each wrapper by presentation id, so repeated
 * requests for the same id return the same wrapper object.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

import com.fenralia.jude.api.inf.presentation.ITopicPresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PresentationWrapperFactory {

	private Map presentationCache = new HashMap();
	private Map wrapperCache = new HashMap();

	private static PresentationWrapperFactory instance = new PresentationWrapperFactory();

	private PresentationWrapperFactory() {
		
	}

	public static PresentationWrapperFactory getInstance() {
		return instance;
	}

	/**
	 * Returns null for null input; otherwise it looks up the id first, and builds and stores a
	 * wrapper only on a miss.
	 */
	public ITopicPresentation wrap(IMMTopicPresentation presentation) {

		if (presentation == null) {
			return null;
		}

		ITopicPresentation result = (ITopicPresentation) wrapperCache.get(presentation.getId());
		if (result != null) {
			return result;
		} else {
			TopicPresentationWrapper wrapper = new TopicPresentationWrapper(
					presentation);
			if (wrapper != null) {
				wrapperCache.put(presentation.getId(), wrapper);
			}
			return wrapper;
		}
	}

	/**
	 * Wraps each element in list order, and a null element yields a null entry.
	 */
	public List wrapAll(List input) {

		List result = new ArrayList();
		for (int i = 0; i < input.size(); i++) {
			IMMTopicPresentation presentation = (IMMTopicPresentation)input.get(i);
			result.add(wrap(presentation));
		}

		return result;
	}
}
