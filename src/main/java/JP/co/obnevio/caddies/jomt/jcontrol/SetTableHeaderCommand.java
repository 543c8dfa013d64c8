package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;

import unnamed.Command;

/**
 * 要求表の列の幅を保存する。幅は ID、名前、テキストの順。
 */
public class SetTableHeaderCommand extends Command {

    /**
     * Width k is stored under KEYS[k]. Widths past the third are ignored, and a shorter array
     * leaves the remaining keys untouched.
     */
    private static final String[] KEYS = { "table.id.width", "table.name.width", "table.text.width" };

    private int[] widths;
    private StyleMapHolder[] tables = new StyleMapHolder[0];

    public void setColumnWidths(int[] widths) {
        this.widths = widths;
    }

    public void setTables(StyleMapHolder[] tables) {
        this.tables = tables == null ? new StyleMapHolder[0] : tables;
    }

    @Override
    public void execute() {
        // Null widths or no tables fail before any edit is opened.
        if (widths == null || tables.length == 0) {
            setEndState(FAIL_END);
            return;
        }
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            for (int i = 0; i < tables.length; i++) {
                SetStyleValueCommand.change(tables[i]);
                for (int k = 0; k < KEYS.length && k < widths.length; k++) {
                    tables[i].addStyleMap(KEYS[k], String.valueOf(widths[k]));
                }
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
