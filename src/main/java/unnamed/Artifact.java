/*
 * Wraps a UArtifact as an IArtifact, using the ClassElement behaviour unchanged.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;

import com.fenralia.jude.api.inf.model.IArtifact;

public class Artifact extends ClassElement implements IArtifact {

    public Artifact(UArtifact artifact) {
        super(artifact);
    }

}
