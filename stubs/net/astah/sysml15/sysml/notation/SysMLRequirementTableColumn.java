// Stand-in for the host program's outside SysML notation model (net.astah.sysml15.sysml.notation),
// which no registry serves: a column of a requirement table.
package net.astah.sysml15.sysml.notation;

import net.astah.table.SortOrder;

import org.eclipse.emf.ecore.EObject;

public interface SysMLRequirementTableColumn extends EObject {

    String getName();

    void setName(String name);

    boolean isVisible();

    void setVisible(boolean visible);

    SortOrder getSortOrder();

    void setSortOrder(SortOrder sortOrder);

    /** The place of the column among the sort keys, or -1 when it is not sorted on. */
    int getSortIndex();

    void setSortIndex(int sortIndex);
}
