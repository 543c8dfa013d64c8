/*
 * Writes a classifier as an XMI Class element, reusing ClassifierWriter and changing only the
 * element name.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * Writes a UML Class element.
 *
 */
public class ClassXmiWriter
    extends ClassifierWriter {

    private UClassifier classifier;

    public ClassXmiWriter(UClassifier dt) {
        super(dt);
        classifier = dt;
        elementName = "Class";
    }
}
