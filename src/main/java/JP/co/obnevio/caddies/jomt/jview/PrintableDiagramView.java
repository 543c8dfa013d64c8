/*
 * Declares what a printable diagram view adds to ViewPeer: binding a model element to a diagram,
 * initializing and updating the view, supplying Printables for printing and preview, counting
 * pages for a page format, and taking resource strings.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ResourceBundle;

import unnamed.Base;

public interface PrintableDiagramView extends ViewPeer {

    void bindModelElement(UModelElement mElement, Base diagram);

    void initialize();

    @Override
    void repaint();

    void updateView();

    Printable getPrintable();
    Printable getPrintableForPreview();
    int getPageCount(PageFormat format);

    void setResourceString(String key, String value);
    void setResourceBundle(ResourceBundle bundle);
}
