package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.MapViewWindowAdapter;
import JP.co.obnevio.caddies.jomt.jview.ExtendedMapView;

import java.awt.event.WindowEvent;

/**
 * ウィンドウのイベントハンドラです。
 */
public class ManagementWindowListener extends SwingDialogView
                                      implements ExtendedMapView {

    /**
     * このウィンドウを閉じるときにコールされます。
     */
    @Override
    public void windowClosing(WindowEvent e) {
        ((MapViewWindowAdapter) delegate).windowClosing(e);
    }

}
