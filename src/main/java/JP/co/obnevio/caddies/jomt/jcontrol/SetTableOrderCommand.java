package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;

import java.util.List;

/**
 * 表（要求表など）の並べ順（"table.order"）を保存する。値は列と向き、例えば "name_desc"。
 */
public class SetTableOrderCommand extends SetStyleValueCommand {

    /**
     * Only these six values are valid for "table.order": a column (id, name or text) paired with
     * asc or desc.
     */
    private static final List ORDERS = values(new String[] { "id_asc", "id_desc", "name_asc", "name_desc",
            "text_asc", "text_desc" });

    @Override
    protected String getStyleKey() {
        return "table.order";
    }

    @Override
    protected List getValidValues() {
        return ORDERS;
    }

    @Override
    protected void apply(StyleMapHolder holder, String value) throws Exception {
        change(holder);
        holder.addStyleMap(getStyleKey(), value);
    }
}
