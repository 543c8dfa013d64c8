/*
 * Writes one model element to its own XML file, named after the element's id, inside a given
 * directory. The constructor checks its arguments and opens the file through openWriter. write
 * then emits the element, with its stereotypes written recursively through writeElement, and ends
 * the document. Each instance owns one file, so ModelDirectoryWriter creates a new instance for
 * every element.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ElementXmlWriter {
    private static final Logger logger = LoggerFactory.getLogger(ElementXmlWriter.class);
    private XmlWriter xmlWriter;
    private UModelElement element;
    public ElementXmlWriter(File dir, UModelElement model)
    {
        if (dir == null) throw new IllegalArgumentException("dir is null.");
        // A path that does not exist yet passes this check. The file opened below still needs the
        // directory to exist, and ModelDirectoryWriter creates it beforehand.
        if (dir.isFile()) throw new IllegalArgumentException(String.format("Specified '%s' is a file. Please specify directory or unexisted path.", dir.getAbsolutePath()));

        if (model == null) throw new IllegalArgumentException("model is null.");
        // The id becomes the file name, so a missing or empty id is rejected. For example, id
        // "abc" gives the file dir/abc.xml.
        if (model.getId() == null || model.getId().isEmpty()) throw new IllegalArgumentException("element's id is invalid.");

        this.element =model;
        xmlWriter = this.openWriter(new File(dir, model.getId() + ".xml"));
    }

    public void write() throws SAXException
    {
        xmlWriter.writeIndent(2);
        xmlWriter.endBlock();
        this.writeElement(element);
        xmlWriter.endDocument();
    }

    private void writeElement(UModelElement e) throws SAXException
    {
        xmlWriter.startElement("Model",this.createAttributes(xmlWriter, e));
        String definition = e.getDefinitionString();
        xmlWriter.writeRawValue("Definition", definition);
        xmlWriter.writeText("StereoTypes");
        {
            // Entries that are not UStereotype are skipped. Each stereotype is written through the
            // same method, so it gets its own name, id and type attributes and its own definition.
            Iterator stereotypes = e.getStereotypes().iterator();
            while(stereotypes.hasNext())
            {
                Object stereotype = stereotypes.next();
                if (stereotype instanceof UStereotype)
                {
                    this.writeElement((UStereotype)stereotype);
                }
            }
        }
        xmlWriter.writeComment("StereoTypes");
        xmlWriter.writeComment("Model");
        
    }
    private Attributes createAttributes(
            XmlWriter xmlWriter1,
            UModelElement m) {
        AttributesImpl targets = new AttributesImpl();
        xmlWriter1.addAttribute(targets, "name", m.getNameString());
        xmlWriter1.addAttribute(targets, "id", m.getId());
        // The type attribute is the runtime class's simple name, not a UML kind read from the
        // model.
        xmlWriter1.addAttribute(targets, "type", m.getClass().getSimpleName());
        return targets;
    }
    private XmlWriter openWriter(File modelFile)
    {
        logger.info("file: {}", modelFile.getAbsolutePath());
        
        OutputStream fos = null;
        try {
            fos = new FileOutputStream(
                    modelFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        OutputStreamWriter out = null;
        try {
            // Fixes the file encoding to UTF-8, whatever the platform default is.
            out = new OutputStreamWriter(
                    fos, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        BufferedWriter writer = new BufferedWriter(out);
        try {
            return new XmlWriter(writer);
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }

}
