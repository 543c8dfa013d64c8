package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Collections;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.ClassDiagramTool;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.CollaborationTool;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.PrintTool;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.ProjectPrintTool;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.SequenceTool;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.UseCaseTool;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

/**
 * print preview & print execution dialog
 * 
 */
@SuppressWarnings("serial")
public class PagePreviewDialog extends BaseDialog
	implements ActionListener {

	private Frame frame;

	private PrintTool tool;

	private Book book;

	private JScrollPane scrollPane;

	/**
	 * Shared by all preview dialogs and kept between openings, so the last chosen column count and
	 * zoom are reused. previewScale must equal one ScaleItem value for the scale combo to show a
	 * selection.
	 */
	static int previewColumns = 1;
	static float previewScale = 0.5f;

	PrinterJob printerJob;
	private PagePanel[] pageViews;

	private boolean configChanged = false;
	private boolean projectMode = false;

	final static Logger logger =
		LoggerFactory.getLogger(PagePreviewDialog.class);

	/** The job to perform printing */
	DocPrintJob printJob;

	/** The document to print */
	Doc doc;

	/** A set of print request attributes for controlling printing */
	PrintRequestAttributeSet printAttributes;

	/**
	 * Constructs the print preview dialog.
	 */
	public PagePreviewDialog(Frame frame, PrintTool tool, Book book) {
		super(frame, true);

		this.tool = tool;
		this.book = book;
		this.frame = frame;

		printerJob = this.tool.getPrinterJob();

		// Diagram tools count as project printing, and so do the chosen diagrams of Print preview of
		// diagrams unless they are the open diagram alone (the diagram settings are the open
		// editor's); the CONFIG action then casts tool to ProjectPrintTool when applying style maps.
		DiagramView open = AppState.uiState.getCurrentDiagramEditor();
		if (this.tool instanceof ClassDiagramTool
			|| this.tool instanceof UseCaseTool
			|| this.tool instanceof SequenceTool
			|| this.tool instanceof CollaborationTool
			|| this.tool instanceof ProjectPrintTool && (open == null || !((ProjectPrintTool) this.tool)
				.getStyleMaps().equals(Collections.singletonList(open.getDiagram())))) {
			projectMode = true;
		}

		Container contentPane = getContentPane();

		this.setTitle(getLabel("basic.print_preview.dialog.label"));

		JPanel buttonPanel = this.createButtonPanel();

		contentPane.setLayout(new BorderLayout());
		contentPane.add(buttonPanel, BorderLayout.NORTH);

		scrollPane = new JScrollPane();
		// 40-pixel scroll steps, since page previews are several hundred pixels tall.
		scrollPane.getVerticalScrollBar().setUnitIncrement(40);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(40);

		// Builds the page views before pack() so the dialog is sized to hold them.
		this.showPages(true);
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		pack();
		this.setLocationRelativeTo(frame);
	}

	/**
	 * Lays out the page views; rebuilds them when isreset is true.
	 */
	private void showPages(boolean isreset) {
		logger.trace("iniShowPanel: in");
		// Nothing to lay out without pages; the existing page views are left as they are.
		if (book == null || book.getNumberOfPages() == 0) {
			return;
		}
		// Keeps the row division below from dividing by zero.
		if (previewColumns < 1) {
			previewColumns = 1;
		}
		// Rows round up: 5 pages in 2 columns need 3 rows.
		int pages = book.getNumberOfPages();
		int rows = pages / previewColumns;
		if (pages % previewColumns != 0) {
			rows++;
		}

		// Create the panel that will contain all of the pages.
		JPanel content = new JPanel(new GridLayout(0, previewColumns, 10, 10));

		// Add a page view for each page.
		Dimension ps = computePageSize();
		Dimension d = computePanelSize(rows, previewColumns);
		content.setMinimumSize(d);
		content.setPreferredSize(d);
		// A column change reuses the existing views. A rebuild is needed when the page size or the
		// book changes, since each view caches an image at its old size.
		if (isreset) {
			this.createPageViews(pages, ps);
		}
		JPanel page;
		JLabel label;
		for (int i = 0; i < pageViews.length; i++) {
			page = new JPanel();
			page.add(pageViews[i]);

			label = new JLabel("Page " + (i + 1) + " of " + pages);
			page.add(label);
			page.setMinimumSize(
				new Dimension((int) ps.getWidth(), (int) ps.getHeight() + 30));
			content.add(page);
		}
		JPanel panel = new JPanel();
		panel.add(content);
		scrollPane.setViewportView(panel);
		scrollPane.setViewport(scrollPane.getViewport());
		this.repaint();
		logger.trace("iniShowPanel: out");
	}

	/**
	 * Lets the item listeners lay out the page views again.
	 */
	static void refreshPages(PagePreviewDialog dialog, boolean isreset) {
		dialog.showPages(isreset);
	}

	/**
	 * One view per page, all fixed to the largest scaled page size so the grid cells match.
	 */
	private void createPageViews(int pages, Dimension size) {
		pageViews = new PagePanel[pages];
		for (int i = 0; i < pages; i++) {
			PagePanel view = new PagePanel(this, book, i);
			view.setMaximumSize(size);
			view.setMinimumSize(size);
			view.setPreferredSize(size);
			pageViews[i] = view;
		}
	}

	/**
	 * @return the size of the panel holding all page views
	 */
	private Dimension computePanelSize(int rows, int cols) {
		// Each column adds 10 pixels and each row 40 for the gaps and the page label. Example:
		// 297x421 pages in 2 columns and 3 rows give 614x1383.
		Dimension ps = computePageSize();
		int width = ps.width * cols + 10 * cols;
		int height = ps.height * rows + 40 * rows;
		return new Dimension(width, height);
	}

	/**
	 * @return the scaled size of the largest page
	 */
	private Dimension computePageSize() {
		// Width and height are maximised separately, so mixed portrait and landscape pages fit one
		// cell size. An empty book gives 0x0.
		double maxHeight = 0;
		double maxWidth = 0;
		for (int i = 0; i < book.getNumberOfPages(); i++) {
			maxHeight = Math.max(maxHeight, book.getPageFormat(i).getHeight());
			maxWidth = Math.max(maxWidth, book.getPageFormat(i).getWidth());
		}
		double width = maxWidth * previewScale;
		double height = maxHeight * previewScale;
		return new Dimension((int) width, (int) height);
	}

	/**
	 * Creates the button panel for the dialog.
	 */
	private JPanel createButtonPanel() {
		logger.trace("createButtonPanel: in");
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		panel.add(this.createPrintButton());
		panel.add(this.createScaleCombo());
		panel.add(new JLabel(getLabel("basic.print_preview.column.label")));
		panel.add(this.createColumnCombo());

		// The platform decides whether Close comes before the config button.
		if (MessageBundles.isUtilFlagOne()) {
			panel.add(this.createCloseButton());
			panel.add(this.createConfigButton());
		} else {
			panel.add(this.createConfigButton());
			panel.add(this.createCloseButton());
		}

		logger.trace("createButtonPanel: out");
		return panel;
	}

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		if (cmd.equals("CONFIG")) {

			if (projectMode) {
				PrintConfigDialog.setDiagramMode(false);
			} else {
				PrintConfigDialog.setDiagramMode(true);
			}

			PrintConfigDialog dia = PrintConfigDialog.create(frame);

			// OK saves the settings in the model within a transaction; Cancel changes nothing
			dia.setVisible(true);
			// Any result other than 1 leaves the book unchanged.
			if (dia.getResult() != 1) {
				return;
			}

			// is modified?
			if (projectMode || dia.isModified()) {
				configChanged = true;
			} else {
				return;
			}

			if (projectMode) {
				int ret =
					MessageView.showYesNoCancelDialog("app",
						"print_preview_multi_config.message");
				// Only Yes applies the style maps; No and Cancel still rebuild the book below.
				if (ret == JOptionPane.YES_OPTION) {
					CreateAttributeFromPropViewCommand.run(store -> dia.applyStyleMaps(
						((ProjectPrintTool) tool).getStyleMaps()));
				}
			}

			Book b = tool.createBook(true);
			// If no book is created, the current preview stays.
			if (b != null) {
				this.book = b;
				this.showPages(true);
			}

		} else if (cmd.equals("PAGE")) {
			PageFormat oldformat = book.getPageFormat(0);
			PageFormat newformat = printerJob.pageDialog(oldformat);
			// pageDialog returns the same PageFormat object when cancelled, so a reference check
			// detects a real change.
			if (oldformat != newformat) {
				tool.setPageFormat(newformat);
				book = tool.createBook(true);
				this.showPages(true);
			}

		} else if (cmd.equals("CLOSE")) {
			this.dispose();

		} else if (cmd.equals("PRINT")) {
			// A zero page matrix step prints through PrinterJob's own dialog; any other value goes
			// through the print service dialog.
			if (PageHeaderFooter.getPageMatrixStep() == 0) {
				this.printDirect();
			} else {
				this.printWithDialog();
			}
		}
	}

	/**
	 * Shows the print dialog and prints the document.
	 */
	private void printWithDialog() {
		DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;

		PrintService[] services = this.lookupServices(flavor);

		// No service can print a Pageable, so tell the user and stop.
		if (services.length <= 0) {
			MessageView.showOsSpecificMessage(
				"app",
				"printer_not_available.message");
			return;
		}

		// Get print request attributes.
		this.printAttributes = this.tool.getPrintAttributes();

		if (this.printAttributes == null) {
			return;
		}

		// Offer all pages of the book in the print dialog.
		int pages = this.book.getNumberOfPages();
		// Preselects every page in the dialog. The range needs at least one page, since PageRanges
		// rejects an upper bound below the lower.
		this.printAttributes.add(new PageRanges(1, pages));

		// The dialog has no owner, opens at screen position 100,100, and edits printAttributes in
		// place.
		PrintService pservice =
			ServiceUI.printDialog(
				null,
				100,
				100,
				services,
				PrintServiceLookup.lookupDefaultPrintService(),
				null,
				this.printAttributes);

		// If the user clicks Cancel, abort the print job.
		if (pservice == null) {
			return;
		}

		// Hands the attributes as edited in the dialog back to the tool.
		tool.setPrintAttributes(this.printAttributes);

		this.printerJob.setPageable(book);

		this.doc = new SimpleDoc(this.book, flavor, null);
		this.printJob = pservice.createPrintJob();

		// Printing is deferred until the current event has been handled; it still runs on the
		// event dispatch thread.
		SwingUtilities.invokeLater(new PrintJobTask(this));
	}

	/**
	 * Looks up suitable print services for the document.
	 * @param flavor  the data flavor of the document to print.
	 *
	 * @return an array of print services suitable for printing
	 *         the document, or an array of length zero if there
	 *         are no suitable services.
	 */
	protected PrintService[] lookupServices(DocFlavor flavor) {
		// Overridable lookup; returns an empty array, not null, when no service matches.
		return PrintServiceLookup.lookupPrintServices(flavor, null);
	}

	/**
	 * Prints directly.
	 */
	private void printDirect() {
		logger.trace("print: in");
		this.printerJob.setPageable(book);
		// printDialog returns false on cancel, and then nothing is printed.
		if (printerJob.printDialog()) {
			SwingUtilities.invokeLater(new PrinterJobTask(this));
		}
		logger.trace("print: out");
	}

	/**
	 * Creates the button for configuration print.
	 */
	private JButton createConfigButton() {
		JButton btn =
			new JButton(
				getLabel("basic.print_preview.diagram_config.label"));
		btn.setActionCommand("CONFIG");
		btn.addActionListener(this);

		if (projectMode) {
			btn.setText(getLabel("basic.print_preview.project_config.label"));
		}

		return btn;
	}

	/**
	 * Creates the button to close the dialog.
	 */
	private JButton createCloseButton() {
		JButton btn =
			new JButton(getLabel("basic.print_preview.close.label"));
		btn.setActionCommand("CLOSE");
		btn.addActionListener(this);
		return btn;
	}

	/**
	 * Creates the button for direct print.
	 */
	private JButton createPrintButton() {
		JButton btn =
			new JButton(getLabel("basic.print_preview.print.label"));
		btn.setActionCommand("PRINT");
		btn.addActionListener(this);
		return btn;
	}

	private JComboBox createColumnCombo() {
		JComboBox combo = new JComboBox();
		// Each entry has a trailing space, and ColumnChangeListener reads only the first
		// character, so counts must stay single-digit.
		combo.addItem("1 ");
		combo.addItem("2 ");
		combo.addItem("3 ");
		combo.addItem("4 ");
		combo.addItem("5 ");
		combo.addItem("6 ");
		combo.addItem("7 ");
		combo.addItem("8 ");
		// Must match the "N " entry format. Set before the listener is added, so the initial
		// selection triggers no relayout.
		combo.setSelectedItem(String.valueOf(previewColumns) + " ");
		combo.addItemListener(new ColumnChangeListener(this));
		Dimension d = combo.getPreferredSize();
		d.width += 10;
		combo.setPreferredSize(d);
		return combo;
	}

	private JComboBox createScaleCombo() {
		JComboBox combo = new JComboBox();
		ScaleItem item = null;

		item = new ScaleItem(this, 50);
		combo.addItem(new ScaleItem(this, 10));
		combo.addItem(new ScaleItem(this, 25));
		combo.addItem(item);
		combo.addItem(new ScaleItem(this, 75));
		combo.addItem(new ScaleItem(this, 100));
		combo.addItem(new ScaleItem(this, 150));
		combo.addItem(new ScaleItem(this, 200));
		combo.addItem(new ScaleItem(this, 500));

		Dimension d = combo.getPreferredSize();
		d.width += 10;
		combo.setPreferredSize(d);

		// Exact float comparison works because previewScale is only assigned 0.5f or a ScaleItem
		// value, and 50/100 gives exactly 0.5f.
		for (int i = 0; i < combo.getItemCount(); i++) {
			item = (ScaleItem) combo.getItemAt(i);
			if (item.getScale() == previewScale) {
				combo.setSelectedItem(item);
				break;
			}
		}

		// Added after the initial selection, so opening the dialog causes no rebuild.
		combo.addItemListener(new ScaleChangeListener(this));
		return combo;
	}

	/**
	 * @param key the label key
	 * @return the label for the key, or the key itself if none is found
	 */
	protected String getLabel(String key) {
		String label = AppState.settings.getString(key);
		// A missing label shows the key itself instead of null.
		return (label == null) ? key : label;
	}

	/**
	 * @return whether the print configuration was changed
	 */
	public boolean isConfigChanged() {
		// Never reset once set, so this reports any change made while the dialog was open.
		return configChanged;
	}
	/**
	 * {@inheritDoc}
	 */
	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
			case KeyEvent.VK_ESCAPE :
				// Escape closes the dialog like the Close button.
				this.dispose();
				break;
			default :
				break;
		}
	}
	
}
