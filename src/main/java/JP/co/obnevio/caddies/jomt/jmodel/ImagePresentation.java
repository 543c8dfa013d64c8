/*
 * Shows an icon image as a label-sized presentation and carries the image through undo state,
 * model text files and Java serialization. When setImage receives an image, getRatio and getValue
 * shrink it to fit the configured maximum box. getImageData and setImageData turn the icon into a
 * Base64 string of a serialized ImageIcon and back again. For object serialization, writeObject
 * copies the icon's pixels into the width, height and pixel fields, and readObject rebuilds the
 * icon from them.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.util.Base64Util;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import java.io.ObjectInputStream;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Hashtable;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.IconData;
import unnamed.IconHolder;

/**
 * イメージを扱う Presentation クラス。<br>
 *
 */
public class ImagePresentation extends LabelPresentation implements IImagePresentation {

	/** 直列化バージョンＵＩＤ */
	static final long serialVersionUID = -5206549763581777740L;

	/** イメージ */
	private ImageIcon image;

	/** serialize 用イメージデータ */
	private int[] imagePixels;

	/** serialize 用イメージ幅 */
	private int imageWidth;

	/** serialize 用イメージ高さ */
	private int imageHeight;

	/** デフォルトの最大高さ */
	private static final double DEFAULT_MAX_HEIGHT = 100.0;

	/** デフォルトの最大幅 */
	private static final double DEFAULT_MAX_WIDTH = 100.0;

	/**
	 * このクラスのロガー
	 */
	private static final Logger logger = LoggerFactory.getLogger(ImagePresentation.class);

	/**
	 * コンストラクタ。<br>
	 *
	 */
	public ImagePresentation() {
		// Image presentations never auto-resize, and setAutoResize below ignores its argument, so
		// this false value stays in place.
		doAutoResize = false;
	}

	/**
	 * Auto Resize フラグはセットしない。
	 */
	public void setAutoResize(boolean f) {
		// 何もしない。
	}

	/**
	 * @see LabelPresentation#storeState
	 */
	public void storeState(Hashtable context) {
		// Stores a new ImageIcon that wraps the current Image under the "image" key, before the
		// label state is stored.
		if (image != null) {
			context.put("image", new ImageIcon(image.getImage()));
		}
		super.storeState(context);
	}

	/**
	 * @see LabelPresentation#restoreState
	 */
	public void restoreState(Hashtable context) {
		// An absent "image" key leaves the current icon as it is; it does not clear it.
		setChanged();
		Object obj = context.get("image");
		if (obj != null) {
			image = (ImageIcon) obj;
		}
		super.restoreState(context);
	}

	/** 
	 * イメージを指定する。<br>
	 *
	 * @param source イメージ
	 */
	public void setImage(IconData source) {
		setChanged();
		image = source.getIcon();

		double imgWidth = source.getXOf(null);
		double imgHeight = source.getYOf(null);

		double widthRatio = 1;
		double heightRatio = 1;
		// When the max-image setting is off, both ratios stay 1 and the image keeps its own size.
		if (AppState.settings.getBoolean("default_size.max_image.default_use")) {
			widthRatio = getRatio(
					imgWidth,
					"default_size.max_image.default_width",
					DEFAULT_MAX_WIDTH);
			heightRatio = getRatio(
					imgHeight,
					"default_size.max_image.default_height",
					DEFAULT_MAX_HEIGHT);
		}
		// Both sides are scaled by the same factor, so the aspect ratio holds. For example, 200x50
		// against a 100x100 limit gives ratios 0.5 and 2, so the size becomes 100x25.
		double width = getValue(imgWidth, widthRatio, heightRatio);
		double height = getValue(imgHeight, widthRatio, heightRatio);
		setWidth(width);
		setHeight(height);
	}

	private double getRatio(double imgVal, String keyName, double defaultValue) {
		// A stored value of -1 means unset, and the 100.0 default is used instead. The result is
		// the limit divided by the image size, so a value under 1 means the image is too large.
		double maxVal = AppState.settings.getIntWithDefault(keyName);
		if (maxVal == -1) {
			maxVal = defaultValue;
		}
		return maxVal / imgVal;
	}

	private double getValue(double val, double widthRatio, double heightRatio) {
		// Only shrinks, never enlarges. For a 50x80 image against 100x100, the ratios are 2 and
		// 1.25, so 50 and 80 are returned unchanged.
		if (widthRatio >= 1 && heightRatio >= 1) {
			return val;
		}
		return val * Math.min(widthRatio, heightRatio);
	}

	/**
	 * Image を返す。
	 * @return Image
	 */
	public IconData getImage() {
		return new IconHolder(image);
	}

	/** 
	 * Validate する。<br>
	 *
	 * @param store JomtEntityStore
	 */
	public void validate(JomtEntityStore store) {
		super.validate(store);
	}

	/**
	 * Image データを Base64 エンコードされた文字列として返す。Model の書き出し時に使用される。
	 * 
	 * @return Base64 エンコードされたイメージデータ
	 */
	public String getImageData() {
		// イメージがnullならば、空文字を返却。
		if (this.image == null) {
			return "";
		}
		// Serializes the ImageIcon itself with Java object serialization. Any IOException while
		// writing or closing yields the empty string, just as a null image does.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		// ObjectOutputStreamを生成し、オブジェクトを書き出す。
		try {
			ObjectOutputStream oout = new ObjectOutputStream(bout);
			oout.writeObject(this.image);
			oout.close();
		} catch (IOException ex) {
			logger.error("error has occurred.", ex);
			return "";
		} finally {
			// Streamを閉じる。
			try {
				bout.close();
			} catch (IOException ex) {
				logger.error("error has occurred.", ex);
				return "";
			}
		}
		// 書き出されたバイト配列を取り出す。
		byte[] objectBytes = bout.toByteArray();

		// 取り出されたバイト配列をBase64エンコード
		return Base64Util.encode(objectBytes);
	}

	/**
	 * Base64 エンコードされた文字列より、 Image データを読み込む。Model 読み込み時に使用される。
	 * 
	 * @param baseImageDataStr Base64 エンコードされたイメージデータ
	 */
	public void setImageData(String baseImageDataStr) {
		// 文字列がnullもしくは空文字でないときに読み込む。
		if ((baseImageDataStr != null) && (!baseImageDataStr.equals(""))) {
			// Base64デコードされたバイト配列を取り出す
			byte[] objectBytes = Base64Util.decode(baseImageDataStr);
			ByteArrayInputStream bin = new ByteArrayInputStream(objectBytes);

			ObjectInputStream oin = null;
			try {
				// resolveClass accepts only classes that pass isImageDataClass and throws
				// InvalidClassException for any other class in the stream. The catch below then
				// logs the failure and leaves the current image unchanged.
				oin = new ObjectInputStream(bin) {
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						Class<?> cls = super.resolveClass(desc);
						if (!isImageDataClass(cls)) {
							throw new InvalidClassException(desc.getName(), "unexpected class in image data");
						}
						return cls;
					}
				};
				// Streamからオブジェクトを取り出す。
				Object imageIcon = oin.readObject();
				oin.close();
				oin = null;
				// 型が正しければイメージとして設定する。
				if (imageIcon instanceof ImageIcon) {
					// A stream that decodes to a non-ImageIcon object is ignored, and the previous
					// image is kept.
					this.image = (ImageIcon) imageIcon;
				}
			} catch (IOException ex) {
				logger.error("error has occurred.", ex);
			} catch (ClassNotFoundException ex) {
				logger.error("error has occurred.", ex);
			} finally {
				// 閉じられていないStreamを閉じる。
				try {
					// oin is nulled after a successful close, so this branch closes the underlying
					// byte stream only when the object stream was never built or was already
					// closed.
					if (oin != null) {
						oin.close();
					} else {
						bin.close();
					}
				} catch (IOException ex) {
					logger.error("error has occurred.", ex);
				}
			}
		} else {
			// 文字列nullもしくは空文字だった場合は、image変数をnullにする。
			this.image = null;
		}
	}

	/**
	 * Accepts arrays of primitives, ImageIcon and its subclasses, and classes nested directly
	 * inside ImageIcon.
	 */
	private static boolean isImageDataClass(Class<?> cls) {
		if (cls.isArray()) {
			return cls.getComponentType().isPrimitive();
		}
		return ImageIcon.class.isAssignableFrom(cls)
				|| ImageIcon.class.equals(cls.getEnclosingClass());
	}

	/** 
	 * 指定されたスタイルキーをサポートするかを返す。<br>
	 *
	 * @param key スタイルキー
	 * @return	指定されたスタイルキーをサポートすれば true
	 */
	public boolean isSupportedStyleKey(String key) {
		// No style key is supported, so this returns false for every key.
		return false;
	}

	/**
	 * 属性を比較する。<br>
	 * @param presentation 比較プレゼンテーション
	 * @return 属性の値が等しければ true
	 */
	public boolean attributesEqual(UPresentation presentation) {
		// Any LabelPresentation can be compared; the image itself is not part of the comparison.
		if (!CollectionUtil.isInstanceOf(presentation, LabelPresentation.class)) {
			return false;
		}
		LabelPresentation labelPresentation = (LabelPresentation) presentation;

		if (labelPresentation.doAutoResize != doAutoResize) {
			return false;
		}
		return super.attributesEqual(labelPresentation);
	}

	/** 
	 * 属性をコピーする。<br>
	 * @param presentation コピー元プレゼンテーション
	 */
	public void attributesCopy(UPresentation presentation) {
		super.attributesCopy(presentation);

		// Label attributes are copied first. The icon is copied only when the source is also an
		// ImagePresentation.
		if (!(presentation instanceof ImagePresentation)) {
			return;
		}
		ImagePresentation imagePresentation = (ImagePresentation) presentation;
		image = imagePresentation.getImage().getIcon();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		// The pixels are ARGB ints in the default RGB color model, stored row by row with a scan
		// length of imageWidth, just as writeObject grabbed them.
		if (imagePixels != null) {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			ColorModel model = ColorModel.getRGBdefault();
			image = new ImageIcon(
					toolkit.createImage(
							new MemoryImageSource(
									imageWidth,
									imageHeight,
									model,
									imagePixels,
									0,
									imageWidth)));
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// The image field is set to null during defaultWriteObject, so only the width, height and
		// pixel array are written. It is put back afterwards.
		ImageIcon temp = null;
		if (image != null) {

			imageWidth = image.getIconWidth();
			imageHeight = image.getIconHeight();
			imagePixels = image != null ? new int[imageWidth * imageHeight] : null;
			try {
				PixelGrabber grabber = new PixelGrabber(image.getImage(),
						0,
						0,
						imageWidth,
						imageHeight,
						imagePixels,
						0,
						imageWidth);
				grabber.grabPixels();
				// An aborted grab, or an interrupt while waiting for the pixels, becomes an
				// IOException, and serialization of this object stops.
				if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
					throw new IOException("failed to load image contents");
				}
			} catch (InterruptedException e) {
				throw new IOException("image load interrupted");
			}
			temp = image;
			image = null;
		}
		out.defaultWriteObject();
		image = temp;
	}
}
