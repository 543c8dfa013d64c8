/*
 * Reuses the flowchart conversion dialog as it is, except for the convert panel. That panel is
 * built as a UseCaseConvertTableModel over the given topics.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

import javax.swing.JFrame;

public class AlternateConvertDialog extends FlowChartConvertDialog {

	/**
	 * コンストラクタです。
	 * 
	 * @param parent
	 *            親フレーム
	 * @param modelElements
	 *            要素リスト
	 */
	public AlternateConvertDialog(final JFrame parent, final List modelElements) {
		super(parent, modelElements);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see TopicConvertDialog#createConvertPanel(List)
	 */
	@Override
	protected void createConvertPanel(final List mindmapTopics) {
		// UseCaseConvertTableModel takes its kind choices from the use case kind label set, so
		// every row starts with the first use case kind.
		convertPanel = new UseCaseConvertTableModel(mindmapTopics);
	}
}
