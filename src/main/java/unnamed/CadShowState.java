/*
 * Four display states that an element can be set to or can report.
 */
package unnamed;

public enum CadShowState {
    CAS_NONE,
    CAS_SHOW,
    CAS_HIDE,
    CAS_END
}
