/*
 * Holds a label, values and a count; reset clears them to null and zero.
 */
package unnamed;

class ValueBuffer {
	String label = null;
	String[] values = null;

	int count = 0;

	public void reset() {
		label = null;
		values = null;
		count = 0;
	}
}
