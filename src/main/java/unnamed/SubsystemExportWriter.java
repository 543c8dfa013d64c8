/*
 * Writes a subsystem as a class-like section. The section's on or off setting comes from the
 * subsystem property key, and its header is the display name followed by the subsystem type label.
 * The remaining content comes from ClassRtfExporter's section writers.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

/**
 * サブシステムをエクスポート
 *
 *
 */
public class SubsystemExportWriter extends ClassRtfExporter {

    /**
     * サブシステム
     */
    private USubsystem subsystem;

    /**
     * コンストラクタ。
     *
     * @param subsystem サブシステム
     */
    public SubsystemExportWriter(USubsystem subsystem) {
        super(subsystem);
        this.subsystem = subsystem;
    }

    /**
     * サブシステムに対応したプロパティキーを返す。
     *
     * @return プロパティキー
     */
    @Override
    protected String getExportKey() {
        return "ui.export_rtf.group.model.subsystem";
    }

    /**
     * サブシステムの情報を出力する。
     *
     * @param level 現在の章レベル
     * @throws CancelException キャンセル時に発生
     */
    @Override
    protected void writeSections(int level) throws CancelException {
        // The header is written at level, and every following subsection one level deeper, in this
        // fixed order.
        writeHeader(level);
        writeStereotypes(level + 1);
        writeDocumentation(level + 1);
        writeAttributesAndOperations(level + 1);
        writeDependencySections(level + 1);
        writeTaggedValues(level + 1);
        exportHyperlinks(level + 1);
    }

    /**
     * サブシステムの名前と型をつなげた文字列を返す。
     *
     * @return サブシステムの名前と型をつなげた文字列
     */
    @Override
    protected String getHeaderText() {
        // For a subsystem shown as Core, the result is "Core", a space, then the
        // RtfKeys.SUBSYSTEM_TYPE text.
        StringBuilder nameText = new StringBuilder();
        nameText.append(getElementDisplayName(subsystem));
        nameText.append(" ");
        nameText.append(RtfKeys.SUBSYSTEM_TYPE);
        return nameText.toString();
    }
}
