/*
 * Combo box renderer that shows paper sizes by localized names instead of their MediaSizeName
 * text. The constructor fills labelMap once, mapping each listed MediaSizeName constant to a label
 * read from settings under a print.paper.size key. getListCellRendererComponent looks each item up
 * in that map and falls back to the item's own text. Because the map is filled only at
 * construction, labels changed in settings later appear only in a new renderer.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.awt.Component;
import java.util.HashMap;

import javax.print.attribute.standard.MediaSizeName;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

@SuppressWarnings("serial")
public class PaperSizeComboRenderer extends BasicComboBoxRenderer {
    
    /**
     * Keys are the MediaSizeName constants themselves and values are the label text; sizes not
     * listed in populateLabels have no entry.
     */
    HashMap labelMap = new HashMap();
    
    public PaperSizeComboRenderer(){
        super();
        populateLabels();
    }
    
    /**
     * Each label key is the constant's name lowercased between "print.paper.size." and ".label",
     * for example ISO_A4 gives "print.paper.size.iso_a4.label". Put order does not matter in a
     * HashMap, and a repeated key would overwrite the earlier entry.
     */
    private void populateLabels(){
        // Lettered sizes A to E.
        labelMap.put(MediaSizeName.A, localize("print.paper.size.a.label"));
    	labelMap.put(MediaSizeName.B, localize("print.paper.size.b.label"));
    	labelMap.put(MediaSizeName.C, localize("print.paper.size.c.label"));
    	labelMap.put(MediaSizeName.D, localize("print.paper.size.d.label"));
    	labelMap.put(MediaSizeName.E, localize("print.paper.size.e.label"));
    	// Named office sizes: executive, folio and invoice.
    	labelMap.put(MediaSizeName.EXECUTIVE, localize("print.paper.size.executive.label"));
    	labelMap.put(MediaSizeName.FOLIO, localize("print.paper.size.folio.label"));
    	labelMap.put(MediaSizeName.INVOICE, localize("print.paper.size.invoice.label"));
    	// ISO A0 to A9.
    	labelMap.put(MediaSizeName.ISO_A0, localize("print.paper.size.iso_a0.label"));
    	labelMap.put(MediaSizeName.ISO_A1, localize("print.paper.size.iso_a1.label"));
    	labelMap.put(MediaSizeName.ISO_A2, localize("print.paper.size.iso_a2.label"));
    	labelMap.put(MediaSizeName.ISO_A3, localize("print.paper.size.iso_a3.label"));
    	labelMap.put(MediaSizeName.ISO_A4, localize("print.paper.size.iso_a4.label"));
    	labelMap.put(MediaSizeName.ISO_A5, localize("print.paper.size.iso_a5.label"));
    	labelMap.put(MediaSizeName.ISO_A6, localize("print.paper.size.iso_a6.label"));
    	labelMap.put(MediaSizeName.ISO_A7, localize("print.paper.size.iso_a7.label"));
    	labelMap.put(MediaSizeName.ISO_A8, localize("print.paper.size.iso_a8.label"));
    	labelMap.put(MediaSizeName.ISO_A9, localize("print.paper.size.iso_a9.label"));
    	// ISO B0 to B10; B10 follows B1 only in this listing.
    	labelMap.put(MediaSizeName.ISO_B0, localize("print.paper.size.iso_b0.label"));
    	labelMap.put(MediaSizeName.ISO_B1, localize("print.paper.size.iso_b1.label"));
    	labelMap.put(MediaSizeName.ISO_B10, localize("print.paper.size.iso_b10.label"));
    	labelMap.put(MediaSizeName.ISO_B2, localize("print.paper.size.iso_b2.label"));
    	labelMap.put(MediaSizeName.ISO_B3, localize("print.paper.size.iso_b3.label"));
    	labelMap.put(MediaSizeName.ISO_B4, localize("print.paper.size.iso_b4.label"));
    	labelMap.put(MediaSizeName.ISO_B5, localize("print.paper.size.iso_b5.label"));
    	labelMap.put(MediaSizeName.ISO_B6, localize("print.paper.size.iso_b6.label"));
    	labelMap.put(MediaSizeName.ISO_B7, localize("print.paper.size.iso_b7.label"));
    	labelMap.put(MediaSizeName.ISO_B8, localize("print.paper.size.iso_b8.label"));
    	labelMap.put(MediaSizeName.ISO_B9, localize("print.paper.size.iso_b9.label"));
    	// ISO C0 to C6, then the ISO designated long size.
    	labelMap.put(MediaSizeName.ISO_C0, localize("print.paper.size.iso_c0.label"));
    	labelMap.put(MediaSizeName.ISO_C1, localize("print.paper.size.iso_c1.label"));
    	labelMap.put(MediaSizeName.ISO_C2, localize("print.paper.size.iso_c2.label"));
    	labelMap.put(MediaSizeName.ISO_C3, localize("print.paper.size.iso_c3.label"));
    	labelMap.put(MediaSizeName.ISO_C4, localize("print.paper.size.iso_c4.label"));
    	labelMap.put(MediaSizeName.ISO_C5, localize("print.paper.size.iso_c5.label"));
    	labelMap.put(MediaSizeName.ISO_C6, localize("print.paper.size.iso_c6.label"));
    	labelMap.put(MediaSizeName.ISO_DESIGNATED_LONG, localize("print.paper.size.iso_designated_long.label"));
    	// Envelope and postcard sizes.
    	labelMap.put(MediaSizeName.ITALY_ENVELOPE, localize("print.paper.size.italy_envelope.label"));
    	labelMap.put(MediaSizeName.JAPANESE_DOUBLE_POSTCARD, localize("print.paper.size.japanese_double_postcard.label"));
    	labelMap.put(MediaSizeName.JAPANESE_POSTCARD, localize("print.paper.size.japanese_postcard.label"));
    	// JIS B0 to B10.
    	labelMap.put(MediaSizeName.JIS_B0, localize("print.paper.size.jis_b0.label"));
    	labelMap.put(MediaSizeName.JIS_B1, localize("print.paper.size.jis_b1.label"));
    	labelMap.put(MediaSizeName.JIS_B10, localize("print.paper.size.jis_b10.label"));
    	labelMap.put(MediaSizeName.JIS_B2, localize("print.paper.size.jis_b2.label"));
    	labelMap.put(MediaSizeName.JIS_B3, localize("print.paper.size.jis_b3.label"));
    	labelMap.put(MediaSizeName.JIS_B4, localize("print.paper.size.jis_b4.label"));
    	labelMap.put(MediaSizeName.JIS_B5, localize("print.paper.size.jis_b5.label"));
    	labelMap.put(MediaSizeName.JIS_B6, localize("print.paper.size.jis_b6.label"));
    	labelMap.put(MediaSizeName.JIS_B7, localize("print.paper.size.jis_b7.label"));
    	labelMap.put(MediaSizeName.JIS_B8, localize("print.paper.size.jis_b8.label"));
    	labelMap.put(MediaSizeName.JIS_B9, localize("print.paper.size.jis_b9.label"));
    	// Ledger and monarch envelope, then the North American sizes, then personal envelope,
    	// quarto and tabloid.
    	labelMap.put(MediaSizeName.LEDGER, localize("print.paper.size.ledger.label"));
    	labelMap.put(MediaSizeName.MONARCH_ENVELOPE, localize("print.paper.size.monarch_envelope.label"));
    	labelMap.put(MediaSizeName.NA_10X13_ENVELOPE, localize("print.paper.size.na_10x13_envelope.label"));
    	labelMap.put(MediaSizeName.NA_10X14_ENVELOPE, localize("print.paper.size.na_10x14_envelope.label"));
    	labelMap.put(MediaSizeName.NA_10X15_ENVELOPE, localize("print.paper.size.na_10x15_envelope.label"));
    	labelMap.put(MediaSizeName.NA_5X7, localize("print.paper.size.na_5x7.label"));
    	labelMap.put(MediaSizeName.NA_6X9_ENVELOPE, localize("print.paper.size.na_6x9_envelope.label"));
    	labelMap.put(MediaSizeName.NA_7X9_ENVELOPE, localize("print.paper.size.na_7x9_envelope.label"));
    	labelMap.put(MediaSizeName.NA_8X10, localize("print.paper.size.na_8x10.label"));
    	labelMap.put(MediaSizeName.NA_9X11_ENVELOPE, localize("print.paper.size.na_9x11_envelope.label"));
    	labelMap.put(MediaSizeName.NA_9X12_ENVELOPE, localize("print.paper.size.na_9x12_envelope.label"));
    	labelMap.put(MediaSizeName.NA_LEGAL, localize("print.paper.size.na_legal.label"));
    	labelMap.put(MediaSizeName.NA_LETTER, localize("print.paper.size.na_letter.label"));
    	labelMap.put(MediaSizeName.NA_NUMBER_10_ENVELOPE, localize("print.paper.size.na_number_10_envelope.label"));
    	labelMap.put(MediaSizeName.NA_NUMBER_11_ENVELOPE, localize("print.paper.size.na_number_11_envelope.label"));
    	labelMap.put(MediaSizeName.NA_NUMBER_12_ENVELOPE, localize("print.paper.size.na_number_12_envelope.label"));
    	labelMap.put(MediaSizeName.NA_NUMBER_14_ENVELOPE, localize("print.paper.size.na_number_14_envelope.label"));
    	labelMap.put(MediaSizeName.NA_NUMBER_9_ENVELOPE, localize("print.paper.size.na_number_9_envelope.label"));
    	labelMap.put(MediaSizeName.PERSONAL_ENVELOPE, localize("print.paper.size.personal_envelope.label"));
    	labelMap.put(MediaSizeName.QUARTO, localize("print.paper.size.quarto.label"));
    	labelMap.put(MediaSizeName.TABLOID, localize("print.paper.size.tabloid.label"));
        
    }
    
    /**
     * Reads with getRawValue rather than getLabel. If that yields null for a key, the entry holds
     * null and rendering falls back to the size's own text.
     */
    private String localize(String label){
        return AppState.settings.getRawValue(label);
    }
    
    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value, 
                                                  int index,
                                                  boolean isSelected, 
                                                  boolean cellHasFocus) {

        // The colours follow the list's selection state on each call, because this one component
        // draws every row.
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // The list's font is applied on every call for the same reason: the component is reused
        // for every row.
        setFont(list.getFont());

        // Sizes without an entry fall back to their own toString text; a null value shows as
        // empty text.
        Object label = labelMap.get(value);
        if(label != null){
        	setText(label.toString());
        }
        else{
        	setText(value == null ? "" : value.toString());
        }

        return this;
    }
}
