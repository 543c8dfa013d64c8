/*
 * Accepts files dragged in from outside the application and opens the first project file among
 * them. enableDrop registers this object as the drop listener on a component. Only drop does any
 * work; the other listener callbacks are empty. An external drop is accepted as a copy and its
 * file list is read through the file-list flavor. The first file JomtUtilities.isJudeProjectFile
 * accepts is opened by dispatching an OpenPrjSeqCommand, whose class a property may replace. Local
 * transfers are completed without reading any data.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.DnDFileCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandDispatcher;

/**
 * ファイルドロップモード。図へのドロップ、及びコンポーネントへのドロップで
 * 対応。外部から外部への移動。
 *
 * @see JomtMode。
 */
public class FileDnDMode extends JomtMode
                         implements DropTargetListener {
    /**
     * The file-list flavor carries a java.util.List of File objects, which findProjectFile casts
     * element by element.
     */
    private DataFlavor fileFlavor = DataFlavor.javaFileListFlavor;
    /**ロガー。*/
	private static final Logger logger = LoggerFactory.getLogger(FileDnDMode.class);

    /**
     * ドロップの動作開始。
     * @param e DnDEvent
     */
    @Override
    public void dragEnter(DropTargetDragEvent e) {
    }


    /**
     * ドロップの動作中。
     * @param e DnDEvent
     */
    @Override
    public void dragOver(DropTargetDragEvent e) {
    }


    /**
     * ドロップ終了。
     * @param e DnDEvent
     */
    @Override
    public void dragExit(DropTargetEvent e) {
    }


    /**
     * ドロップのActionの変更。
     * @param e DnDEvent
     */
    @Override
    public void dropActionChanged(DropTargetDragEvent e) {
    }


    /**
     * ドロップ処理。
     * @param e DnDEvent
     */
    @Override
    public void drop(DropTargetDropEvent e) {
        // Drags that start inside this application are marked complete without accepting or
        // reading the transfer.
        if (e.isLocalTransfer()) {
            e.dropComplete(true);

        } else {
            acceptFileDrop(e, fileFlavor);
        }
    }

    /**
     * ドロップ処理。
     * @param e DnDEvent
     * @param flavor DataFlavor
     */
    public static void acceptFileDrop(DropTargetDropEvent e, DataFlavor flavor) {
        // The drop is accepted before the transferable's data is read.
        e.acceptDrop(DnDConstants.ACTION_COPY);

        File projectFile = findProjectFile(e, flavor);
        if (projectFile == null) {
            // The drop is reported successful even when no project file was found.
            e.dropComplete(true);
        } else {
            openProject(projectFile);

            // Completion comes after openProject, so the open command is dispatched before the
            // drag source learns the drop ended.
            e.dropComplete(true);
        }
    }

    /**
     * ファイルドロップ時の動作。
     * @param e DnDEvent
     * @param f ドロップファイル
     * @param h ドロップターゲット
     * @param p ドロップ位置
     */
    void dropFileAt(DropTargetDropEvent e, File f, IRectPresentation h, Pnt2d p) {
        // The command carries the file, the diagram point and the target presentation. The drop is
        // completed only after dispatch returns.
        DnDFileCommand c = new DnDFileCommand();
        c.setFile(f);
        c.setLocation(p);
        c.setTarget(h);

        CommandDispatcher.getInstance().execute(c);
        e.dropComplete(true);
    }

    /**
     * ファイルを取得する。
     * @param e DnDEvent
     * @param flavor DataFlavor
     * @return File
     */
    private static File findProjectFile(DropTargetDropEvent e, DataFlavor flavor) {
        Transferable tr = e.getTransferable();

        // A transfer without the requested flavor yields null, which acceptFileDrop treats as
        // nothing to open.
        if (!containsFlavor(tr.getTransferDataFlavors(), flavor)) {
            return null;
        }

        if (findFlavor(tr.getTransferDataFlavors(), flavor)) {
            List transferList = null;

            try {
                // Read failures are logged and leave transferList null, so they also end in a null
                // return rather than an exception.
                transferList = (List) tr.getTransferData(flavor);
            } catch (UnsupportedFlavorException e1) {
				logger.error("error has occurred.", e1);
            } catch (IOException e1) {
				logger.error("error has occurred.", e1);
            }

            if (transferList == null) {
                return null;
            }

            // Files are checked in list order and the first project file wins; later project files
            // in the same drop are ignored.
            for (int i = 0; i < transferList.size(); i++) {
                File f = (File) transferList.get(i);
                if (JomtUtilities.isJudeProjectFile(f)) {
                    return f;
                }
            }
        }

        return null;
    }

    /**
     * ファイルを開くコマンド。
     * @param projectFile File
     */
    private static void openProject(File projectFile) {
        OpenPrjSeqCommand openCommand = createOpenCommand();
        openCommand.setArgumentString(projectFile.getAbsolutePath());

        CommandDispatcher.getInstance().execute(openCommand);
    }

    /**
     * ファイルを開くコマンドを作成する。
     * @return OpenPrjSeqCommand
     */
    private static OpenPrjSeqCommand createOpenCommand() {

        try {
            // The command class name comes from the property jude.open_prj_seq and is instantiated
            // reflectively through its no-argument constructor.
            String name = MessageBundles.getJudeProps().getProperty("jude.open_prj_seq");
            return (OpenPrjSeqCommand) Class.forName(name).newInstance();

        } catch (Exception e) {
            // Any failure, such as a missing property, an unloadable class or a class that is not
            // an OpenPrjSeqCommand, falls back to a plain OpenPrjSeqCommand.
            return new OpenPrjSeqCommand();
        }
    }

    /**
     * データフレーバーを持っているかのチェック。
     * @param flavors DataFlavor[]
     * @param flavor DataFlavors
     * @return true:持っている
     */
    private static boolean containsFlavor(DataFlavor[] flavors, DataFlavor flavor) {
        if (findFlavor(flavors, flavor)) {
            return true;
        }

        return false;
    }

    /**
     * データフレーバーを持っているかのチェック。
     * @param flavors DataFlavor[]
     * @param flavor DataFlavors
     * @return true:持っている
     */
    private static boolean findFlavor(DataFlavor[] flavors, DataFlavor flavor) {
        for (int i = 0; i < flavors.length; i++) {
            // This is a linear scan using DataFlavor.equals; an empty array returns false.
            if (flavor.equals(flavors[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * ドロップの設定を有効にする。
     * @param comp Component
     */
    public void enableDrop(Component comp) {
        // Each call creates a new DropTarget bound to comp with copy as its default action. The
        // DropTarget constructor attaches itself to the component.
        DropTarget dt = new DropTarget(comp, DnDConstants.ACTION_COPY, this);
        dt.setActive(true);
    }
}
