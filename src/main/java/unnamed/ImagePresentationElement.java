/*
 * Writes an image presentation, adding its icon as text data after the inherited label output, and
 * registers read rules that put that text back into the imageData property. writeChildren turns
 * the image's icon into a string through JomtUtilities.getImageData. When isCommunityEdition
 * holds, the data of a bundled icon replaces it.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import org.xml.sax.SAXException;

/**
 *　イメージエレメント
 *
 */
public class ImagePresentationElement extends LabelPresentationWriter {
    
    private IImagePresentation imagePresentation;
    
    public ImagePresentationElement(){
        
    }
    
    public ImagePresentationElement(IImagePresentation imagePresentation){
        super(imagePresentation);
        elementName = "ImagePresentation";
        this.imagePresentation = imagePresentation;
    }
    
    @Override
    public void writeChildren() throws SAXException{
        super.writeChildren();
        String ns = "http://tool.example/namespace/";
        String elementName = "ImagePresentation.imageData";
        String icondata = JomtUtilities.getImageData(imagePresentation.getImage().getIcon());

        if (isCommunityEdition()) {
            icondata = JomtUtilities.getImageData(JomtUtilities2.getIcon("astah_icon_community.png"));
        }
        // Null or empty image data writes no imageData element, so the element is optional on
        // read.
        if(icondata != null && !icondata.equals("")) {
            XmiWriter.writeTextElement(ns, elementName,icondata);
        }
    }
    
    /** True in the community edition (product target code "J"). */
    private static boolean isCommunityEdition() {
        return "J".equals(MessageBundles.getTargetName());
    }

    public static void addImageRules(){
        String name = "ImagePresentation";
        digester.addObjectCreate("!*/"+name,ImagePresentation.class);
        // The imageData element's body text, not an attribute, becomes the imageData property,
        // matching writeChildren, which writes it as a text element.
        digester.addSetBodyProperty("!*/"+name+"/"+name+".imageData", "imageData", String.class);
        XmiWriterBase.addBaseRules(name);
        EdgePresentationWriter.addPropertyRules(name);
        ImageDigesterRules.addSizeProperties(name);
        addLabelRules(name);
    }

}
