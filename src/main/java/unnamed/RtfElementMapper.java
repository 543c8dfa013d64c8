/*
 * Extends the iText RtfMapper so that the program's own document elements are written by their
 * matching RTF writers. mapElement tests the element's type in order and wraps it in the writer
 * for that type, bound to the document given at construction. Anything unmatched goes to the base
 * mapper.
 */
package unnamed;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Table;
import com.lowagie.text.rtf.RtfBasicElement;
import com.lowagie.text.rtf.RtfMapper;
import com.lowagie.text.rtf.document.RtfDocument;

public class RtfElementMapper extends RtfMapper{
    private RtfDocument document;
    
    public RtfElementMapper(RtfDocument document){
        super(document);
        this.document = document;
    }
    
    @Override
    public RtfBasicElement mapElement(Element element) throws DocumentException {
        if (element instanceof RtfExportParagraph){
            return new RtfStyledParagraph(this.document, (RtfExportParagraph)element);
        } else if (element instanceof Table){
            return new RtfStyledTable(this.document, (Table)element);
        } else if (element instanceof ImageFileElement){
            return new RtfImageFile(this.document, (ImageFileElement)element);
        } else if (element instanceof LinkAnchor){
            return new RtfHyperlinkAnchor(document, (LinkAnchor)element);
        } else if (element instanceof ResourceImage) {
            return new RtfResourceImage(document, (ResourceImage)element);
        } else if (element instanceof RtfCustomElement) {
            return new RtfCustomElementWriter(document, (RtfCustomElement)element);
        } else if (element instanceof Image) {
            return new RtfPictureElement(document, (Image)element);
        }
        return super.mapElement(element);
    }
}
