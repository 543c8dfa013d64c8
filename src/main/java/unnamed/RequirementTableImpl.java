/*
 * Wraps a model element table as a requirement table. The hierarchy and visibility queries each
 * delegate directly to the UModelElementTable. The text, comment and presentation getters return
 * zero-length arrays, and the bounds are a zero-sized rectangle at the origin.
 */
package unnamed;

import JP.co.obnevio.caddies.table.UModelElementTable;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IComment;
import com.fenralia.jude.api.inf.model.IRequirementTable;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class RequirementTableImpl extends DiagramAdapter implements IRequirementTable {
    UModelElementTable table;
    public RequirementTableImpl(UModelElementTable table) {
        super(table);
        this.table = table;
    }
    @Override
    public String[] getText() {
        // The list is never filled, so toArray yields a String array of length zero rather than
        // null, and callers can iterate over it without a null check.
        List list = new ArrayList();
        return (String[]) list.toArray(new String[0]);
    }
    @Override
    public IComment[] getComments() {
        List list = new ArrayList();
        return (IComment[]) list.toArray(new IComment[0]);
    }
    @Override
    public IPresentation[] getPresentations() throws InvalidUsingException {
        List list = new ArrayList();
        return (IPresentation[])list.toArray(new IPresentation[0]);
    }
    @Override
    public Rectangle2D getBoundRect() {
        // Width and height are both 0.0, so any layout computed from these bounds collapses to a
        // point at (0, 0).
        return new Rectangle2D.Double(0.0, 0.0, 0.0, 0.0);
    }
	@Override
	public int getHierarchyValue() {
		return table.getHierarchyValue();
	}
	@Override
	public boolean isAllHierarchy() {
		return table.isAllHierarchy();
	}
	@Override
	public boolean isHierarchyRange() {
		return table.isHierarchyRange();
	}
	@Override
	public boolean isIdVisible() {
		return table.isIdVisible();
	}
	@Override
	public boolean isNameVisible() {
		return table.isNameVisible();
	}
	@Override
	public boolean isParentVisible() {
		return table.isParentVisible();
	}
	@Override
	public boolean isSubpackageRequirementsVisible() {
		return table.isSubpackageRequirementsVisible();
	}
	@Override
	public boolean isTextVisible() {
		return table.isTextVisible();
	}
}
