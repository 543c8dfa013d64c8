/*
 * Class-diagram figure for an association class, inheriting all drawing from ClassifierFigure and
 * only fixing the presentation type.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;

/**
 * ClassDiagramのシェイプ。
 *
 */
public class AssociationClassElement extends ClassifierFigure {
    
    public AssociationClassElement(IAssociationClassPresentation fd) {
        super(fd);
    }
}
