/*
 * Pairs a model column index with its sort direction, where 1 is ascending and -1 descending.
 */
package unnamed;

public class SortKey {
	protected int modelIndex;
	protected int sortOrder;

	public SortKey(int modelIndex, int sortOrder) {
		this.modelIndex = modelIndex;
		this.sortOrder = sortOrder;
	}
}
