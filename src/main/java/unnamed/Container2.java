package unnamed;

/**
 * Adds validation and visibility control to an AppContext holder.
 */
public interface Container2 extends AppContext {
	void validate();

	void setVisible(boolean visible);
}
