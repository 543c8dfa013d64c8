/*
 * The constant names are the exact strings stored in the flow-property direction tag.
 */
package unnamed;

/**
 * フロー方向を表す定数のクラスです。
 */
enum FlowPropertyDirection {
    in,
    out,
    inout;
}
