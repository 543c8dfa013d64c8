/*
 * Declares a requirement-table diagram: a UDiagram that also reports which columns are visible and
 * how deep its requirement hierarchy reaches.
 */
package JP.co.obnevio.caddies.table;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

public interface UModelElementTable extends UDiagram {

	public boolean isIdVisible();

	public boolean isNameVisible();

	public boolean isTextVisible();

	public boolean isParentVisible();

	public boolean isAllHierarchy();

	public boolean isHierarchyRange();

	public boolean isSubpackageRequirementsVisible();

	public int getHierarchyValue();
}
