/*
 * Holds a replaceable Swing image icon, reports its pixel sizes and load status, and hands out its
 * image wrapped as an ImageHolder.
 */
package unnamed;

import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

public class IconHolder implements IconData{
    private ImageIcon imageIcon;
    public IconHolder(ImageIcon imageIcon){
        this.imageIcon = imageIcon;
    }
    public ImageIcon getImageIcon(){
        return imageIcon;
    }
    public void setImageIcon(ImageIcon imageIcon){
        this.imageIcon = imageIcon;
    }

    /**
     * The argument must be an ImageObserver or null, or the cast fails; the AWT image returns -1
     * while its width is still unknown.
     */
    public double getXOf(Object o){
        return imageIcon.getImage().getWidth((ImageObserver)o);
    }

    public double getYOf(Object o){
         return imageIcon.getImage().getHeight((ImageObserver)o);
    }
    public double getScaleX(){
        return imageIcon.getIconWidth();
    }
    public double getScaleY(){
        return imageIcon.getIconHeight();
    }
    public int getCount(){
            return imageIcon.getImageLoadStatus();
        }
    public ImageHolder getImageSource(){
        return new ImageWrapper(imageIcon.getImage());
    }
    public ImageIcon getIcon(){
        return imageIcon;
    }
}
