/*
 * Holds the ExportPresentationInfoCommand it is given at construction, along with private
 * per-diagram settings: name, title, width, height, page count, scale, margin and format.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * ExportPresentationInfoCommandの情報を保持するデータホルダです。
 *
 */
public class ExportPresentationInfoCommandHolder {
    public ExportPresentationInfoCommandHolder(ExportPresentationInfoCommand command) {
        this.command = command;
    }
    final ExportPresentationInfoCommand command;
    private String name; // 図の名前です。
    private String title; // 図のタイトルです。
    private double width; // 図面の幅。
    private double height; // 図面の高さ。
    private int pageCount; // ページ数。
    private double scale; // スケール。
    private double margin; // 余白。
    private String format;
}
