/*
 * Language option panel for a UML attribute that keeps a Java final box and a C# final box in step
 * with the attribute's changeable kind, and keeps the enum_constant tag row in step with its
 * stereotype. The boxes are filled from the model through addJavaExtras, and clearJavaFinal and
 * onStereotypeCleared both resync them through updateJavaState. On save, addExtraParameters turns
 * each final box into a changeable-kind change only when the box differs from the model.
 * actionPerformed sends clicks from the property box and the three language boxes to their update
 * methods.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JudeCustomProperty;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class AttributeFlagsPanel extends LanguageProfilePanel {
    /**
     * Set by createStereotypeCheckBox when the property tag row is built. actionPerformed compares
     * event sources with it, so it stays null when no such row exists.
     */
    private LabeledCheckBox propertyCheckBox;

    @Override
    protected String getProfileVersion() {
        return "Attribute";
    }

    /**
     * Both final boxes are compared with the same starting kind, so each can add its own entry for
     * the c0 key. The Java entry, if any, is added before the C# one.
     */
    @Override
    protected void addExtraParameters(List parameters) {
        UChangeableKind oldKind = ((UAttribute) model).getChangeable();
        ModelParameters param = createChangeableParameters(javaFinalCheckBox, oldKind);
        if (param != null) {
            parameters.add(param);
        }
        param = createChangeableParameters(csharpFinalCheckBox, oldKind);
        if (param != null) {
            parameters.add(param);
        }
    }

    /**
     * Returns null when the box already agrees with the model, so nothing is written. Example: a
     * model of NONE with the box ticked gives c0 = FROZEN, and a model of FROZEN with the box
     * ticked gives null. A null kind is neither frozen nor none, so an unticked box then still
     * yields c0 = NONE.
     */
    private ModelParameters createChangeableParameters(LabeledCheckBox cbox, UChangeableKind oldKind) {
        ModelParameters param = new ModelParameters(model, 1, UAttribute.class);
        if (cbox.isSelected()) {
            if (isFrozen(oldKind)) {
                return null;
            }
            param.put("c0", UChangeableKind.FROZEN);
        } else {
            if (isNone(oldKind)) {
                return null;
            }
            param.put("c0", UChangeableKind.NONE);
        }
        return param;
    }

    /**
     * Both final boxes always take the same value: ticked only when the model is FROZEN, and
     * cleared for NONE or a null kind.
     */
    @Override
    protected void addJavaExtras() {
        UChangeableKind changeableKind = ((UAttribute) model).getChangeable();
        if (isFrozen(changeableKind)) {
            javaFinalCheckBox.setSelected(true);
            csharpFinalCheckBox.setSelected(true);
        } else {
            javaFinalCheckBox.setSelected(false);
            csharpFinalCheckBox.setSelected(false);
        }
    }

    @Override
    protected void addExtraComponents(JPanel panel, FormLayout layout) {
        // Syncs the boxes with the model before laying them out; only the C# final box is placed
        // here.
        addJavaExtras();
        layoutComponents(panel, layout, new JComponent[] {csharpFinalCheckBox});
    }

    @Override
    protected void clearJavaFinal() {
        updateJavaState();
    }

    @Override
    protected void onStereotypeCleared() {
        updateJavaState();
    }

    private void updateJavaState() {
        // When neither Java nor C# is selected, both final boxes are cleared whatever the model
        // holds.
        if (!javaCheckBox.isSelected() && !csharpCheckBox.isSelected()) {
            javaFinalCheckBox.setSelected(false);
            csharpFinalCheckBox.setSelected(false);
            return;
        }

        // If at least one final box is ticked, both are reset from the model's current kind; if
        // neither is ticked, both stay unticked.
        if (javaFinalCheckBox.isSelected() || csharpFinalCheckBox.isSelected()) {
            UChangeableKind changeableKind = ((UAttribute) model).getChangeable();
            if (isFrozen(changeableKind)) {
                javaFinalCheckBox.setSelected(true);
                csharpFinalCheckBox.setSelected(true);
            } else {
                javaFinalCheckBox.setSelected(false);
                csharpFinalCheckBox.setSelected(false);
            }
        }
    }

    private boolean isFrozen(UChangeableKind changeableKind) {
        return changeableKind != null
                && changeableKind.equals(UChangeableKind.FROZEN);
    }

    private boolean isNone(UChangeableKind changeableKind) {
        return changeableKind != null
                && changeableKind.equals(UChangeableKind.NONE);
    }

    @Override
    protected boolean isSkippedTag(String key) {
        // The enum_constant row is handled here rather than by the caller. Its three boxes are
        // cleared when no language is selected. If any of them is ticked, all three are reset to
        // whether the model has the enum constant stereotype. Returning true marks this key as
        // skipped.
        if ("enum_constant".equals(key)) {
            LabeledCheckBox jbox = (LabeledCheckBox) javaComponents.get(key);
            LabeledCheckBox cbox = (LabeledCheckBox) csharpComponents.get(key);
            LabeledCheckBox cppbox = (LabeledCheckBox) cppComponents.get(key);
            if (!javaCheckBox.isSelected() && !csharpCheckBox.isSelected()
                    && !cppCheckBox.isSelected()) {
                jbox.setSelected(false);
                cbox.setSelected(false);
                cppbox.setSelected(false);
            } else if (jbox.isSelected() || cbox.isSelected() || cppbox.isSelected()) {
                boolean isConstant = hasStereotype(model, "enum constant");
                jbox.setSelected(isConstant);
                cbox.setSelected(isConstant);
                cppbox.setSelected(isConstant);
            }
            return true;
        }

        // このタグ以外は何もしないでそのままfalseを返す
        return false;
    }

    // 「property」のチェックボックスにリスナーを登録する
    @Override
    protected LabeledCheckBox createStereotypeCheckBox(
            JudeCustomProperty prop, String tag) {
        LabeledCheckBox cbox = super.createStereotypeCheckBox(prop, tag);
        if ("property".equals(tag)) {
            propertyCheckBox = cbox;
            // Registers this panel so that toggling the property box reaches actionPerformed.
            propertyCheckBox.addActionListener(this);
        }
        return cbox;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // propertyの時
        if (propertyCheckBox == e.getSource()) {
            setTagsSelected("property", propertyCheckBox);
            // javaの時
        } else if (javaCheckBox == e.getSource()) {
            updateJavaPanel();
            // csharpの時
        } else if (csharpCheckBox == e.getSource()) {
            updateCSharpPanel();
            // c++の時
        } else if (cppCheckBox == e.getSource()) {
            updateCppPanel();
        }
    }
}
