/*
 * Exposes a header cell of a presentation through the API cell interface. Label, visibility,
 * orientation and parent are read straight from the wrapped presentation, and models and parents
 * are resolved through ElementPresentationMapper. Total cells are told apart only by their
 * presentation type. The label is read-only: setting it runs the editing checks and then always
 * fails.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITotalHeaderCellPresentation;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.IHeaderCell;

import java.util.HashMap;

public class HeaderCell extends PresentationWrapper implements IHeaderCell {

    public HeaderCell(IHeaderCellPresentation _p) {
        super(_p);
    }

    @Override
    public IElement getModel() {
        final IElement model = ElementPresentationMapper.getInstance()
                .createModelElement(presentation.getModel());
        return model;
    }

    @Override
    public IHeaderCell getParent() {
        final IHeaderCell parent = (IHeaderCell) ElementPresentationMapper.getInstance().getPresentation(
                ((IHeaderCellPresentation) presentation).getParent());
        return parent;
    }

    @Override
    public boolean isVisible() {
        return ((IHeaderCellPresentation) presentation).isVisible();
    }

    @Override
    public boolean isColumnHeader() {
        return ((IHeaderCellPresentation) presentation).isColumnHeader();
    }

    @Override
    public String getLabel() {
        return ((IHeaderCellPresentation) presentation).getName();
    }

    @Override
    public boolean isTotal() {
        // True only when the wrapped presentation implements the total-header interface; no flag
        // is read.
        return (presentation instanceof ITotalHeaderCellPresentation);
    }

    @Override
    public void setLabel(String label) throws InvalidEditingException {
        // These two checks run first, so their own exceptions take precedence over the fixed
        // rejection below.
        assertEditingAvailable();
        checkNotReadOnly();
        throw new InvalidEditingException("invalidValueSetTarget", "Value cannot be set.");
    }

    @Override
    public HashMap getProperties() {
        final HashMap result = new HashMap();
        // Only this one style key is copied; each further style to expose needs its own
        // putStyleValue call.
        putStyleValue(result, "fill.color");
        return result;
    }

    /**
     * Stores the style's string form under the same key, and leaves the key out of the map, rather
     * than mapping it to null, when the style map has no entry.
     */
    private void putStyleValue(final HashMap result, final String styleName) {
        final Object style = presentation.getStyleMap().get(styleName);
        if (style != null) {
            result.put(styleName, style.toString());
        }
    }
}
