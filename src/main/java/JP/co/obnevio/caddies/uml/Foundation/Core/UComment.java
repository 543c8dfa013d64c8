package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A note annotating model elements.
 */
public interface UComment extends UModelElement {
	void addAnnotatedElement(UModelElement me);
	List getAnnotatedElement();
	void removeAllAnnotatedElements();
	void removeAnnotatedElement(UModelElement me);
	/**
	 * setBody and setEncodeBody both take the body as a String; getBody has no encoded
	 * counterpart.
	 */
	void setBody(String bd);
	void setEncodeBody(String bd);
	String getBody();
}
