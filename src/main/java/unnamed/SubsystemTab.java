package unnamed;

/**
 * サブシステムのタブを表すクラス。
 *
 */
public class SubsystemTab extends ClassBaseTab {
}
