/*
 * Pairs a stored length or precision code with a display label: combo boxes show the label, and
 * getValue returns the code.
 */
package JP.co.obnevio.caddies.jomt.jview;

class DataTypeLengthItem {

	private String label;
	private String value;
	final EditDataTypeDialog owner;

	public DataTypeLengthItem(EditDataTypeDialog owner, String value, String label){
		this.owner = owner;
		this.value = value;
		this.label = label;
	}
	public String getValue(){
		return value;
	}
	@Override
	public String toString(){
		return label;
	}
}
