/*
 * Presents an internal edit unit through the ProjectEditUnit API. The wrapped entity is translated
 * into its API counterpart through the shared ElementPresentationMapper, and the operation code is
 * passed through unchanged.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityEditUnit;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import com.fenralia.jude.api.inf.model.IEntity;
import com.fenralia.jude.api.inf.project.ProjectEditUnit;

import javax.swing.undo.StateEditable;

public class EntityEditUnitAdapter implements ProjectEditUnit {

    private EntityEditUnit editUnit;

    /**
     * コンストラクタ
     * @param editUnit
     */
    public EntityEditUnitAdapter(EntityEditUnit editUnit) {
        super();
        // Null is rejected here so that both getters can dereference editUnit without checks.
        if (editUnit == null) {
            throw new IllegalArgumentException();
        }
        this.editUnit = editUnit;
    }

    /* (非 Javadoc)
     * @see com.fenralia.jude.api.inf.project.ProjectEditUnit#getEntity()
     */
    @Override
    public IEntity getEntity() {
        IEntity entity = null;
        StateEditable entityImpl = editUnit.getEntity();
        // Model elements are tested before presentations, so an object that is both kinds is
        // mapped as an element. An entity of neither kind yields null.
        if (entityImpl instanceof UElement) {
            entity = ElementPresentationMapper.getInstance().getElement((UElement) entityImpl);
        } else if (entityImpl instanceof IUPresentation) {
            entity = ElementPresentationMapper.getInstance().getPresentation((IUPresentation) entityImpl);
        }
        return entity;
    }

    /* (非 Javadoc)
     * @see com.fenralia.jude.api.inf.project.ProjectEditUnit#getOperation()
     */
    @Override
    public int getOperation() {
        return editUnit.getOperation();
    }
}
