/*
 * Wraps an internal frame, adding only the InternalFrameHandle type to the inherited behaviour.
 */
package unnamed;

import javax.swing.JInternalFrame;

public class InternalFrameWrapper extends ButtonBase implements InternalFrameHandle {

    public InternalFrameWrapper(JInternalFrame frame){
        super(frame);
    }

}
