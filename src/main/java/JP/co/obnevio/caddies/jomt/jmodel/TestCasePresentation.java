/*
 * Draws a test case classifier box. Its default size comes from its name and stereotype text, plus
 * an optional detail block for requirement IDs and procedure text. The detail block's visibility
 * flag adds a fixed offset to the default height and triggers a resize when it changes. The flag
 * is also carried through undo state, attribute copying and attribute comparison.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.Hashtable;
import java.util.Observable;

public class TestCasePresentation extends ClassifierPresentation
	implements ITestCasePresentation {

    private static final long serialVersionUID = -7892608637089808959L;
    /**
     * True by default, so a new test case includes TESTCASE_BLOCK_OFFSET in its default height.
     */
    protected boolean testcaseDetailBlockVisibility = true;

    /** Testcaseブロックのオフセット*/
    public static final double TESTCASE_BLOCK_OFFSET = 30;

    /**
     *
     * 更新通知を受け取るメソッド。
     * メッセージ通知を行う。
     *
     * @param obj 自身のエンティティ
     */
    public void update(Observable obs, Object obj) {
        if (!isValid()){
            return;
        }
        // The base class gets null instead of obj. No setChanged is called here, so
        // java.util.Observable notifies only if something earlier marked this presentation
        // changed.
        super.update(obs, null);
        notifyObservers(obj);
    }

    /**
     * {@inheritDoc}
     */
    public double getDefaultWidth() {
        // A negative text width is clamped to zero.
        double nameWidth = Math.max(TextMetrics.getTextWidth(
                getNameFont(), getLabel()), 0) ;
        // In notation type 2 with a valid custom icon, the icon width alone is used. Otherwise 10
        // units of padding sit on each side of the wider of the name and the stereotypes. Example:
        // a name of 60 and stereotypes of 80 give 100.
        if (notationType == 2
            && isValidCustomIcon()) {
            return getCustomIconWidth();
        }
        if (getStereotypeVisibility()) {
            return  10.0 + Math.max(getStereotypesWidth(), nameWidth)
            + 10.0;
        } else {
            return 10.0 + nameWidth + 10.0;
        }
    }

    /**
     * {@inheritDoc}
     * ステレオタイプ、リクワイアメントID表記オフセット、プロシージャ表記オフセット
     */
    public double getDefaultHeight() {
        double nameHeight = getLabelHeight();
        // In notation type 2 with a valid custom icon, the icon height and the label height are
        // added together.
        if (notationType == 2
            && isValidCustomIcon()) {
            return getCustomIconHeight() + nameHeight;
        }
        double stereotypesHeight = 0;
        if (getStereotypeVisibility()) {
            stereotypesHeight = getStereotypesHeight();
        }
        // Example: stereotypes 14 and name 16 give 4+14+16+4 = 38, or 68 with the detail block
        // visible, and the result is never below getMinHeight.
        double res = 4.0 + stereotypesHeight + nameHeight
        + 4.0;
        if (!testcaseDetailBlockVisibility){
            return Math.max(res, getMinHeight());
        }
        return Math.max(res + TESTCASE_BLOCK_OFFSET, getMinHeight());
    }

    /**
     * {@inheritDoc}
     */
    public Rectangle2d getTextScrollRect() {
        return getBoundsRect();
    }

    /**
     * {@inheritDoc}
     */
    public double getRequirementIdWrapWidht() {
        // Leaves the same 20 units as the side padding in getDefaultWidth, and both wrap widths
        // use the same value.
        return getWidth() - 20.0;
    }

    /**
     * {@inheritDoc}
     */
    public double getRequirementTextWrapWidht() {
        return getWidth() - 20.0;
    }

    /**
     * リストア時に実行されるメソッド。
     * 自身を復帰するデータを選択し、その状態を復帰する。
     *
     * @param ht 復帰データが格納されるHashTable。
     */
    public void restoreState(Hashtable ht){
        setChanged();
        Boolean flag = null;

        Object obj = ht.get("testcaseDetailBlockVisibility");
        // The flag changes only when the key is present, so state without it keeps the current
        // value.
        if(obj != null){
            testcaseDetailBlockVisibility = ((Boolean)obj).booleanValue();
        }

        super.restoreState(ht);
    }

    /**
     * 保存時に呼び出されるメソッド。
     * 自データの状態を格納する。
     *
     * @param ht 復帰データが格納されるHashTable。
     */
    public void storeState(Hashtable ht) {
        // The boolean is autoboxed to a Boolean, which restoreState unboxes.
        ht.put("testcaseDetailBlockVisibility",
                testcaseDetailBlockVisibility);
        super.storeState(ht);
    }

    /**
     *
     *
     * リクワイアメントIDとプロシージャの各表示の指定をします。<br>
     * @param testcaseDetailBlockVisibility リクワイアメントIDとプロシージャの表示指定
     */
    public void setTestcaseDetailBlockVisibility
        (boolean testcaseDetailBlockVisibility){
        // Setting the same value does nothing. A real change marks the presentation changed and
        // resizes it, so the height gains or loses the detail block offset.
        if(this.testcaseDetailBlockVisibility != testcaseDetailBlockVisibility){
            setChanged();
            this.testcaseDetailBlockVisibility = testcaseDetailBlockVisibility;
            resize();
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isTestcaseDetailBlockVisible() {
        return testcaseDetailBlockVisibility;
    }

    /**
     * {@inheritDoc}
     * TestCasePresentation 以外には適用できない。
     */
    public void attributesCopy(UPresentation newPre) {
        super.attributesCopy(newPre);
        // After the base copy, only a TestCasePresentation argument supplies a flag, and the value
        // flows from the argument into this presentation.
        if (!(newPre instanceof TestCasePresentation)) {
            return;
        }
        TestCasePresentation testPre = (TestCasePresentation) newPre;
        testcaseDetailBlockVisibility =
            testPre.testcaseDetailBlockVisibility;
        return;
    }

    /**
     * {@inheritDoc}
     * TestCasePresentation 以外の場合は false
     *
     * ・testcaseDetailBlockVisibility
     */
    public boolean attributesEqual(UPresentation obj) {
        // The flag is compared before the base attributes, so a mismatch returns false without
        // further checks.
        if (!(obj instanceof TestCasePresentation)) {
            return false;
        }
        TestCasePresentation testPre = (TestCasePresentation) obj;
        if (this.testcaseDetailBlockVisibility != testPre
                .testcaseDetailBlockVisibility) {
            return false;
        }
        return super.attributesEqual(testPre);
    }

    /**
     * IPackgePresentationのみ親プレゼンテーションになれるのでこれをtrue。
     * @return 親プレゼンテーションになれる場合true
     */
    public boolean isLegalParent(IJomtPresentation p) {
        if (p instanceof IPackagePresentation) {
            return true;
        } else {
            return false;
        }
    }
}
