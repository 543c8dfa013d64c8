package unnamed;

import com.lowagie.text.rtf.RtfMapper;
import com.lowagie.text.rtf.document.RtfDocument;
import com.lowagie.text.rtf.document.RtfDocumentHeader;

import java.lang.reflect.Field;

/**
 * The RTF document of the export: maps the project's own elements through {@link RtfElementMapper}
 * and writes its page setting per section ({@link RtfSectionPageSetting}).
 */
public class RtfExportDocument extends RtfDocument {

    private final RtfMapper mapper;

    public RtfExportDocument() {
        super();
        // getMapper returns this mapper, so the project's own elements are mapped through
        // RtfElementMapper instead of the default mapper.
        this.mapper = new RtfElementMapper(this);
        try {
            // iText 1.3.1 keeps the header's page setting in a private field with no setter.
            Field f = RtfDocumentHeader.class.getDeclaredField("pageSetting");
            f.setAccessible(true);
            // Set after super() so the header exists. Every section then writes its page setting
            // through RtfSectionPageSetting.
            f.set(getDocumentHeader(), new RtfSectionPageSetting(this));
        } catch (ReflectiveOperationException e) {
            // Without the replaced page setting the document cannot be written as intended, so
            // construction fails.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public RtfMapper getMapper() {
        return mapper;
    }
}
