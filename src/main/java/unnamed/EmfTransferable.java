/*
 * Offers a metafile byte stream on the clipboard under a single custom data flavor. The static
 * block maps that flavor to a native clipboard format name in the default flavor map, so the
 * system clipboard can pass the bytes to native applications.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmfTransferable
  implements ClipboardOwner, Transferable
{
  protected static final DataFlavor EMF_FLAVOR = new DataFlavor("image/emf", "Enhanced MetaFile");
  /**
   * Subclasses may replace this array. getTransferDataFlavors returns whichever array is current,
   * without copying it.
   */
  protected DataFlavor[] flavors = { EMF_FLAVOR };
  protected InputStream stream;
  private static final Logger log = LoggerFactory.getLogger(EmfTransferable.class);
  
  static {
    ((SystemFlavorMap)SystemFlavorMap.getDefaultFlavorMap()).addUnencodedNativeForFlavor(EMF_FLAVOR, "ENHMETAFILE");
  }
  



  public EmfTransferable(InputStream emfStream)
  {
    stream = emfStream;
  }
  
  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    return flavors;
  }
  
  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return flavor.equals(EMF_FLAVOR);
  }
  
  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    if (flavor.equals(EMF_FLAVOR)) {
      // Returns the same stream object on every call, so a second reader sees only what the first
      // reader left unread.
      return stream;
    }
    throw new UnsupportedFlavorException(flavor);
  }
  
  @Override
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
    log.debug("Lost ownership");
  }
}
