/*
 * Presents a fork pseudostate on a diagram as a thin bar and accepts only models whose pseudostate
 * kind is FORK. Its size comes from the fork's tagged values: the first tag whose value body is
 * "true" and whose resource entry "activity.<tag name>.width" or ".height" parses to a positive
 * number sets that dimension. Otherwise the default getters fall back to 50 by 5, and getWidth and
 * getHeight fall back to the stored superclass size. A swimlane-independence flag is kept beside
 * the size and saved and restored with the rest of the state.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.Hashtable;
import java.util.List;

public class ForkPresentation extends PseudoStatePresentation implements IForkPresentation {

    /**
     * Saved under the key "isSwimlaneIndepent" in storeState and read back in restoreState;
     * defaults to false.
     */
    private boolean isSwimlaneIndepent;

    public ForkPresentation() {
        super();
    }

    @Override
    public boolean isValidModel(UModelElement model) {
        // Both conditions must hold before the superclass check runs, so a pseudostate of any
        // other kind is rejected even if the superclass would accept it.
        if ((model instanceof UPseudostate) && ((UPseudostate) model).getKind().equals(UPseudostateKind.FORK)) {
            if (super.isValidModel(model)) return true;
        }
        return false;
    }

    @Override
    public UPseudostate getFork() {
        // Casts the attached model; with no model attached this returns null, which getWidth and
        // getHeight check for.
        return (UPseudostate) getModel();
    }

    /* 要素の幅を設定します。
     *
     * @param newWidth 幅
     */
    @Override
    public void setWidth(double newWidth) {
        super.setWidth(newWidth);
    }

    /* 要素の高さを設定します。
     *
     * @param newHeight 高さ
     */
    @Override
    public void setHeight(double newHeight) {
        super.setHeight(newHeight);
    }

    /* 初期の長方形の幅を返します。
     *
     * @return 幅
     */
    @Override
    public double getInitialWidth() {
        return 50.0;
    }

    /* 初期の長方形の高さを返します。
     *
     * @return 高さ
     */
    @Override
    public double getInitialHeight() {
        return 5.0;
    }

    @Override
    public double getMinWidth() {
        return 5.0;
    }

    @Override
    public double getMinHeight() {
        return 5.0;
    }

    @Override
    public double getDefaultWidth() {
        // Needs an attached model, since getFork is used without a null check.
        List values = getFork().getTaggedValue();
        String spName = "";
        for (int i = 0; i < values.size(); i++) {
            UTaggedValue val = (UTaggedValue) values.get(i);
            // A tag with a non-"true" body, a missing resource or a non-positive value is skipped
            // and scanning continues. For example, a tag named X with body "true" and resource
            // "activity.X.width" = "80" yields 80. A non-numeric resource makes parseDouble throw
            // NumberFormatException.
            if (val.getValue().getBody().equals("true")) {
                spName = val.getTag().getName();
                String widthStr = JomtUtilities.getResourceString("activity." + spName + ".width");
                if (widthStr != null) {
                    double w = Double.parseDouble(widthStr);
                    if (w > 0) return w;
                }
            }
        }
        // Same value as getInitialWidth, so a fork with no matching tag keeps its initial width.
        return 50.0;
    }

    @Override
    public double getDefaultHeight() {
        List values = getFork().getTaggedValue();
        String spName = "";
        for (int i = 0; i < values.size(); i++) {
            UTaggedValue val = (UTaggedValue) values.get(i);
            if (val.getValue().getBody().equals("true")) {
                spName = val.getTag().getName();
                String heightStr = JomtUtilities.getResourceString("activity." + spName + ".height");
                if (heightStr != null) {
                    double h = Double.parseDouble(heightStr);
                    if (h > 0) return h;
                }
            }
        }
        return 5.0;
    }

    @Override
    public double getWidth() {
        // As in getHeight, the fork is checked for null, so width can be read before a model is
        // attached.
        UPseudostate ps = getFork();
        if (ps == null) return super.getWidth();
        List values = ps.getTaggedValue();
        String spName = "";
        for (int i = 0; i < values.size(); i++) {
            UTaggedValue val = (UTaggedValue) values.get(i);
            if (val.getValue().getBody().equals("true")) {
                spName = val.getTag().getName();
                String widthStr = JomtUtilities.getResourceString("activity." + spName + ".width");
                if (widthStr != null) {
                    double w = Double.parseDouble(widthStr);
                    if (w > 0) return w;
                }
            }
        }
        // The size stored by setWidth takes effect only when no tag supplies a positive resource
        // width.
        return super.getWidth();
    }

    @Override
    public double getHeight() {
        UPseudostate ps = getFork();
        if (ps != null) {
            List values = ps.getTaggedValue();
            String spName = "";
            for (int i = 0; i < values.size(); i++) {
                UTaggedValue val = (UTaggedValue) values.get(i);
                if (val.getValue().getBody().equals("true")) {
                    spName = val.getTag().getName();
                    String heightStr = JomtUtilities.getResourceString("activity." + spName + ".height");
                    if (heightStr != null) {
                        double h = Double.parseDouble(heightStr);
                        if (h > 0) return h;
                    }
                }
            }
        }
        // The stored height applies when no model is attached or no tag supplies a positive
        // resource height.
        return super.getHeight();
    }

    @Override
    public boolean isSwimlaneIndependent() {
        return isSwimlaneIndepent;
    }

    @Override
    public void setSwimlaneIndepent(boolean isSwimlaneIndepent) {
        this.isSwimlaneIndepent = isSwimlaneIndepent;
    }

    @Override
    public void restoreState(Hashtable table) {
        // Marks the presentation as changed before any field is read back.
        setChanged(); // 通知フラグ
        Object value;
        value = null;
        value = table.get("isSwimlaneIndepent");
        if (value != null) {
            // Assumes the stored value is a Boolean, as written by storeState; any other type
            // throws ClassCastException.
            isSwimlaneIndepent = ((Boolean) value).booleanValue();
        }
        // The superclass restores its own keys after this class's flag is read.
        super.restoreState(table);
    }

    /* 状態を格納します。
     *
     * @param table 状態を格納するための Hashtable
     */
    @Override
    public void storeState(Hashtable table) {
        // The flag is autoboxed to Boolean, which is the type restoreState casts back to.
        table.put("isSwimlaneIndepent", isSwimlaneIndepent);
        super.storeState(table);
    }

    static final long serialVersionUID = 3551279065299698592L;
}
