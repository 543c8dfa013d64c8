/*
 * Holds an AWT image behind the ImageHolder interface, which drawImage unwraps.
 */
package unnamed;

import java.awt.Image;

public class ImageWrapper implements ImageHolder {
    private Image image;
    public ImageWrapper(Image image){
        this.image = image;
    }
    public Image getImage(){
        return image;
    }

}
