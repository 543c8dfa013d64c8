/*
 * Declares a package-private class that holds no state and does nothing beyond construction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

class EmptyHolder {

    EmptyHolder() {
        super();
    }

}
