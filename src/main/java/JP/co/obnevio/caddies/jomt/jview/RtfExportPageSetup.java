/*
 * Opens the print page-setup dialog as soon as it is constructed, filled from the stored RTF page
 * settings, and writes the user's choice back into AppState.settings. createDefaultPageFormat
 * turns the stored millimetre margins into a PageFormat, showPageSetup shows it, and
 * savePageFormat converts the result back to millimetres. It uses the same setting keys as the
 * page setup in RtfConvertDialog, so each reads what the other saved.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.PageSetupBase;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

class RtfExportPageSetup extends PageSetupBase {
	
	final RtfExportDialog rtfExportDialog;
	
    /**
     * The page dialog is shown from the constructor, so creating an instance is enough; the dialog
     * reference is stored before that call.
     */
    public RtfExportPageSetup(RtfExportDialog dialog) {
    	super();
    	rtfExportDialog = dialog;
    	showPageSetup();
    }

	/**
	 * ページ設定ダイアログを表示します.
	 * キャンセルされた場合は false を返します.
	 */
	protected boolean showPageSetup() {
		pageFormat = createDefaultPageFormat();
		PageFormat page = printerJob.pageDialog(pageFormat);

		// pageDialog hands back its argument unchanged on cancel, so identity equality means
		// cancel and nothing is saved.
		if (pageFormat == page) {
			return false;
		}
		pageFormat = page;
		savePageFormat(pageFormat);
		return true;
	}

	// 2.834645669291339 = 1mm あたりのポイント数 (72 / 25.4)
	private void savePageFormat(PageFormat page) {
		// Example: an imageable X of 56.69 points rounds to 20 mm.
		int left =
			(int) Math.round(
				page.getImageableX() / 2.834645669291339);
		int right =
			(int) Math.round(
				((page.getWidth()
					- page.getImageableWidth()
					- page.getImageableX())
					/ 2.834645669291339));
		int top =
			(int) Math.round(
				page.getImageableY() / 2.834645669291339);
		// Bottom is the height left below the imageable area: height 842, imageable height 728.6
		// and Y 56.7 leave 56.7 points, about 20 mm.
		double value =
			(page.getHeight() - page.getImageableHeight() - page.getImageableY())
				/ 2.834645669291339;
		int bottom = (int) Math.round(value);
		AppState.settings.setDouble("rtf.print.paper.width", page.getPaper().getWidth());
		AppState.settings.setDouble("rtf.print.paper.height", page.getPaper().getHeight());
		AppState.settings.setInt("rtf.print.orientation",page.getOrientation());		
		AppState.settings.setInt("rtf.print.margin.top",top);
		AppState.settings.setInt("rtf.print.margin.right",right);
		AppState.settings.setInt("rtf.print.margin.left",left);
		// The key spelling "buttom" must match the one createDefaultPageFormat reads.
		AppState.settings.setInt("rtf.print.margin.buttom",bottom);

	}

	protected PageFormat createDefaultPageFormat() {

		PageFormat page = printerJob.defaultPage();
		Paper paper = page.getPaper();

		paper.setSize(AppState.settings.getDouble("rtf.print.paper.width"),						
						AppState.settings.getDouble("rtf.print.paper.height"));
		

			int orientation = AppState.settings.getIntWithDefault("rtf.print.orientation");			
			int  left   = AppState.settings.getIntWithDefault("rtf.print.margin.left");			
			int  right  = AppState.settings.getIntWithDefault("rtf.print.margin.right");		
			int  top    = AppState.settings.getIntWithDefault("rtf.print.margin.top");			
			int  bottom = AppState.settings.getIntWithDefault("rtf.print.margin.buttom");

			// Any stored value other than LANDSCAPE or PORTRAIT falls back to LANDSCAPE.
			if( orientation != PageFormat.LANDSCAPE && orientation != PageFormat.PORTRAIT ){
				orientation = PageFormat.LANDSCAPE;
			}

			page.setOrientation(orientation);

			// In landscape the rotated page takes its top margin from the paper's x offset and its
			// right margin from the paper's y offset, so the paper's width shrinks by top plus
			// bottom and its height by left plus right.
			if( orientation == PageFormat.LANDSCAPE ){
				paper.setImageableArea( top    * 2.834645669291339,
										right  * 2.834645669291339,
										paper.getWidth() - ( ( top + bottom ) * 2.834645669291339 ),
										paper.getHeight() - ( ( left + right ) * 2.834645669291339 ) );
			}else if( orientation == PageFormat.PORTRAIT ){
				paper.setImageableArea( left    * 2.834645669291339,
										top  * 2.834645669291339,
										paper.getWidth() - ( ( left + right ) * 2.834645669291339 ),
										paper.getHeight() - ( ( top + bottom ) * 2.834645669291339 ) );
			}

			page.setPaper(paper);

		return page;
	}
}
