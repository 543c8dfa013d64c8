/*
 * Combo entry holding a notation key and its display label: toString gives the shown label and
 * getKey the stored value.
 */
package unnamed;

class
		NotationItem {
	private String name;
	private String label;
	final DataFlowTab owner;
	public NotationItem(DataFlowTab owner, String name, String label) {
		this.owner = owner;
		this.name = name;
		this.label = label;
	}
	
	/**
	 * @return key
	 */
	public String getKey() {
		return this.name;
	}
	
	/**
	 * @return label
	 */
	@Override
	public String toString() {
		return this.label;
	}
}
