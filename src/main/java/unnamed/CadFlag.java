/*
 * Two flags, used both by elements and by renderer registration.
 */
package unnamed;

public enum CadFlag {
    CAD_KEY_LEFT_RIGHT,
    CAD_EDITABLE
}
