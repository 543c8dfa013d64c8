package unnamed;

/**
 * Handle of an internal frame made by InternalFrameEditorBase.createInternalFrame; it is added to
 * a view like any other wrapped component.
 */
public interface InternalFrameHandle extends Base {
}
