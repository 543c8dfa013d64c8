/*
 * Presents a use-case diagram through the API, reporting the frame visibility from DiagramAdapter
 * as its only property.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IUseCaseDiagram;

import java.util.HashMap;

public class UseCaseDiagramAdapter extends DiagramAdapter implements IUseCaseDiagram {

	UDiagram  useCaseDiagram;

	public UseCaseDiagramAdapter(UDiagram diagram) {
		super(diagram);
		useCaseDiagram = diagram;
	}

	@Override
	public HashMap getProperties() {
		HashMap hashMap = new HashMap();
		// A fresh map is built on each call.
		hashMap.put("frame_visibility", getFrameVisibility());
		return hashMap;
	}
}
