/*
 * Exposes an internal store event as an API ProjectEvent. Each of the event's edit units is
 * wrapped in an EntityEditUnitAdapter, and new adapters are built on every call.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityEditUnit;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;

import com.fenralia.jude.api.inf.project.ProjectEditUnit;
import com.fenralia.jude.api.inf.project.ProjectEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * プロジェクト編集Eventを他のモジュールへ受け渡すときのwrapperです。
 *
 */
public class EntityEventWrapper implements ProjectEvent {

    private EntityStoreEvent event;

    /**
     * コンストラクタ。
     *
     * EntityStoreEventをラップすることによりOpenAPIのProjectEventとして振る舞う
     *
     * @param event EntityStoreEvent
     */
    public EntityEventWrapper(EntityStoreEvent event) {
        super();
        // Null is refused so that getProjectEditUnit can use the event directly.
        if (event == null) {
            throw new IllegalArgumentException();
        }
        this.event = event;
    }

    /* (非 Javadoc)
     * @see com.fenralia.jude.api.inf.project.ProjectEvent#getProjectEditUnit()
     */
    @Override
    public ProjectEditUnit[] getProjectEditUnit() {
        EntityEditUnit[] entityEditUnit = event.getEntityEditUnit();
        // A null unit array from the event is passed on as null, not as an empty array.
        if (entityEditUnit == null) {
            return null;
        }
        // When either doubtful flag is set, the units are withheld and an empty array is returned,
        // even though the event holds units.
        if (event.isEntityEditDoubtful() || event.isEntityChangeDoubtful()) {
            return new ProjectEditUnit[0];
        }

        List list = new ArrayList();
        for (EntityEditUnit unit : entityEditUnit) {
            list.add(new EntityEditUnitAdapter(unit));
        }

        return (ProjectEditUnit[]) list.toArray(new ProjectEditUnit[0]);
    }
}
