/*
 * Presents a UML subsystem as an API subsystem. getOwnedElements returns the owned packages and
 * some of the owned classifiers, each wrapped through ElementPresentationMapper and filtered by
 * type, in the order the subsystem lists them. Owned elements that are neither packages nor
 * classifiers are not returned.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActor;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.ISubsystem;

import java.util.ArrayList;
import java.util.List;

public class SubsystemAdapter extends ClassElement implements ISubsystem {

    USubsystem subsystem = null;
    
    public SubsystemAdapter(USubsystem modelElement) {
        super(modelElement);
        subsystem = modelElement;
    }

    
    @Override
    public INamedElement[] getOwnedElements() {
        
        // The array holds only what collectAssociationEnds keeps; an empty subsystem gives an
        // empty array.
        List elems = collectAssociationEnds();
        return (INamedElement[]) elems.toArray(new INamedElement[] {});
    }
    
    private List collectAssociationEnds() {
        List ends = new ArrayList();
        List all = subsystem.getAllOwnedElements();
        // Walks the list by index, so the result keeps the order of getAllOwnedElements.
        for (int i = 0; i < all.size(); i++) {
            UElement elem = (UElement) all.get(i);
            // Packages are added without any type filter, as long as the mapper yields a wrapper.
            if (elem instanceof UPackage) {
                IElement wrapper = ElementPresentationMapper.getInstance().getElement(elem);
                if (wrapper != null) {
                    ends.add(wrapper);
                }
            } else if (elem instanceof UClassifier) {
                /*
                 * SubsystemにはActor，Artifact，ClassifierRole，
                 * Component，DataType，Interface，Node，Signalも作成されるが，
                 * APIではこれらの要素を返さないため除去しておく
                 */
                if ((elem instanceof UActor) || (elem instanceof UArtifact)
                        || (elem instanceof UClassifierInState) || (elem instanceof UClassifierRole)
                        || (elem instanceof UComponent) || (elem instanceof UDataType)
                        || (elem instanceof UInterface) || (elem instanceof UNode)
                        || (elem instanceof USignal)) {
                    // UClassifierInState is skipped as well, although the comment above does not
                    // name it.
                    continue;
                }

                // The remaining classifiers are wrapped, and any that have no wrapper are dropped.
                IElement wrapper = ElementPresentationMapper.getInstance().getElement(elem);
                if (wrapper != null) {
                    ends.add(wrapper);
                }
            }
        }
        return ends;
    }

}
