package unnamed;

/**
 * A toolkit-neutral handle on an image, as IconData.getImageSource returns it and
 * GraphicsState.drawImage draws it. ImageWrapper holds an AWT Image.
 */
public interface ImageHolder {
}
