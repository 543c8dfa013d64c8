/*
 * AppContext that can also be validated and shown or hidden.
 */
package unnamed;

public interface ContainerContext extends AppContext {
	void validate();

	void setVisible(boolean visible);
}
