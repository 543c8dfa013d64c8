/*
 * Carries a DnDTabbedPane through a drag and drop within the same JVM under a single custom
 * flavor.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * 
 * タブペインのドロップフレーバの処理を取り扱うトランスファーブルオブジェクトです。
 * 
 */
class TabTransferable implements Transferable {
    private final DataFlavor flavor;

	final DnDTabbedPane tabbedPane;

	/**
	 * Constructor.
	 * 
	 * @param tabPane
	 *            tabPane
	 */
    TabTransferable(final DnDTabbedPane tabPane) {
        tabbedPane = tabPane;
        // A JVM-local object flavor named CustomerDnDTabbedPane; isDataFlavorSupported compares
        // that name.
        flavor = new DataFlavor(
            DataFlavor.javaJVMLocalObjectMimeType,
            "CustomerDnDTabbedPane");
    }

    /**
     * データ転送の発送元のDnDTabbedPaneを返します。
     *
     * @return
     *      Object - 送信
     * @param 	flavor
     * 					DataFlavor
     */
    public Object getTransferData(DataFlavor flavor) {
        // Returns the source pane whatever flavor is asked for.
        return tabbedPane;
    }

    /**
     * @return
     *      DataFlavor - 送信
     */
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{ flavor };
    }

    /**
     * @return
     *      true - doTransfer を許可する、false - doTransferを許可しない
     * @param 	flavor
     * 					DataFlavor
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Only the human-presentable name is compared, so any flavor carrying that name matches
        // regardless of its MIME type.
        return flavor.getHumanPresentableName().equals("CustomerDnDTabbedPane");
    }

}
