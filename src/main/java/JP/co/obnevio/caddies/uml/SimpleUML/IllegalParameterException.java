/*
 * Checked exception for a rejected parameter, optionally carrying the method name as its message.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

public class IllegalParameterException extends Exception {
	private static final long serialVersionUID = 8073933059649158201L;
	public IllegalParameterException() {
		super();
	}

	public IllegalParameterException(String methodName) {
		super(methodName);
	}
}
