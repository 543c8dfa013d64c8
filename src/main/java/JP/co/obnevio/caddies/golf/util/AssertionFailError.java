/*
 * Unchecked Error thrown for a failed internal assertion; its message is a fixed prefix, followed
 * by the detail text when one is given.
 */
package JP.co.obnevio.caddies.golf.util;

public class AssertionFailError extends Error {

    private static final long serialVersionUID = -7594582609930046769L;
    /**
     * コンストラクタ
     */
    public AssertionFailError() {
        super("Assertion Fail Error");
    }
    /**
     * コンストラクタ<BR>
     * @param str 
     */
    public AssertionFailError(String str) {
        super("Assertion Fail Error:" + str);
    }
}
