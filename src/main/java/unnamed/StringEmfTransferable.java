/*
 * Extends the metafile transferable with a plain-text flavor, so one clipboard entry carries both
 * the metafile stream and the text given to setText.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.InputStream;

public class StringEmfTransferable
  extends EmfTransferable
{
  private String text;
  private static DataFlavor STRING_FLAVOR = DataFlavor.stringFlavor;
  

  public StringEmfTransferable(InputStream emfStream)
  {
    super(emfStream);
    
    // A new array is built because the inherited one holds only the metafile flavor. The metafile
    // flavor stays first in the preference order.
    DataFlavor[] flavors2 = new DataFlavor[2];
    flavors2[0] = flavors[0];
    flavors2[1] = STRING_FLAVOR;
    flavors = flavors2;
  }
  
  public void setText(String text)
  {
    this.text = text;
  }
  
  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
    if (flavor.equals(STRING_FLAVOR)) {
      // This returns null until setText has been called.
      return text;
    }
    return super.getTransferData(flavor);
  }
  
  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return (super.isDataFlavorSupported(flavor)) || 
      (flavor.equals(STRING_FLAVOR));
  }
}
