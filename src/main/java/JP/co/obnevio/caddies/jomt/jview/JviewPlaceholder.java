/*
 * Declares an empty package-private class with no fields or methods.
 */
package JP.co.obnevio.caddies.jomt.jview;

class JviewPlaceholder {}
