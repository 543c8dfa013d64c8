/*
 * Filename filter for the AWT file dialog in LicenseManagementDialog that accepts only names
 * ending in .xml.
 */
package JP.co.obnevio.caddies.jomt.license;

import java.io.File;
import java.io.FilenameFilter;

/**
 * ファイルフィルタクラスです。
 *
 */
class XmlFileFilter implements FilenameFilter {
    
    final LicenseManagementDialog owner;
    
    XmlFileFilter(final LicenseManagementDialog owner) {
        this.owner = owner;
    }

    /**
    * XML形式のみ受け付けます。
    */
   @Override
   public boolean accept(final File dir, final String fileName) {
       // The check ignores case; a null name is rejected, and dir is not consulted.
       if (null != fileName &&
               fileName.toLowerCase().endsWith(".xml")) {
           return true;
       }
       return false;
   }
}
