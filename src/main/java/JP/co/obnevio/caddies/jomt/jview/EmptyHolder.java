/*
 * Package-private class with no fields or methods, so it holds no state.
 */
package JP.co.obnevio.caddies.jomt.jview;

class EmptyHolder {
}
