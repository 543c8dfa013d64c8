/*
 * Language-profile tab for classes that ties several checkboxes to the classifier model.
 * addJavaExtras loads the final checkbox from the classifier's leaf flag, and addExtraParameters
 * writes it back as an extra parameter entry. isSkippedTag keeps each language's enum and struct
 * checkboxes in step with the model's stereotypes. For actor elements the language sections are
 * disabled and emptied, and resets and final parameter collection are suppressed. actionPerformed
 * routes each language checkbox event to the matching panel update.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;

public class ClassTab extends LanguageProfilePanel {

    protected String getProfileVersion() {
        return "Class";
    }

    /**
     * Appends a second ModelParameters entry, also aimed at UClassifier, that holds the final
     * checkbox state under key "l0". The caller's list keeps whatever it already holds.
     */
    protected void addExtraParameters(List parameters) {
        // add extra java tag values
        ModelParameters parameter = new ModelParameters(model,
                1, UClassifier.class);

        parameter.put("l0", javaFinalCheckBox.isSelected());


        parameters.add(parameter);
    }

    protected void addJavaExtras() {
        // The cast assumes the model is a UClassifier; any other model type throws
        // ClassCastException here.
        UClassifier classifier = (UClassifier) model;

        javaFinalCheckBox.setSelected(classifier.isLeaf());
            
    }

    // pass all the specific stereotypes
    protected boolean isSkippedTag(String key) {
        // For the enum key, when no language checkbox is on, all three enum boxes are cleared.
        // Otherwise, if any one of them is checked, all three are set to whether the model carries
        // the enum stereotype, and if none is checked they stay as they are. Example: Java is on
        // and the Java enum box is checked, but the model has no enum stereotype, so all three
        // boxes end up cleared.
        if ("enum".equals(key)) {
            // java, c#, c++
            if (javaCheckBox.isSelected() == false
                    && csharpCheckBox.isSelected() == false
                    && cppCheckBox.isSelected() == false) {
                // default state
                LabeledCheckBox java = (LabeledCheckBox) javaComponents.get(key);
                LabeledCheckBox csharp = (LabeledCheckBox) csharpComponents
                        .get(key);
                LabeledCheckBox cpp = (LabeledCheckBox) cppComponents.get(key);
                java.setSelected(false);
                csharp.setSelected(false);
                cpp.setSelected(false);
            } else {
                // not default state
                LabeledCheckBox java = (LabeledCheckBox) javaComponents.get(key);
                LabeledCheckBox csharp = (LabeledCheckBox) csharpComponents
                        .get(key);
                LabeledCheckBox cpp = (LabeledCheckBox) cppComponents.get(key);
                
                if (java.isSelected() || csharp.isSelected()
                        || cpp.isSelected()) {
                    // explicit enumeration
                    if (hasStereotype(model, "enum")) {
                        java.setSelected(true);
                        csharp.setSelected(true);
                        cpp.setSelected(true);
                    } else {
                        java.setSelected(false);
                        csharp.setSelected(false);
                        cpp.setSelected(false);
                    }

                }
            }
            // True is returned for enum whichever branch ran; only the enum and struct keys return
            // true.
            return true;
        } else if ("struct".equals(key)) {
            // csharp, c++
            LabeledCheckBox csharp = (LabeledCheckBox) csharpComponents
                    .get(key);
            LabeledCheckBox cpp = (LabeledCheckBox) cppComponents.get(key);;
            // Struct has only C# and C++ boxes, yet the Java language checkbox still counts toward
            // leaving the default state.
            if (javaCheckBox.isSelected() == false
                    && csharpCheckBox.isSelected() == false
                    && cppCheckBox.isSelected() == false) {
                // default state
                csharp.setSelected(false);
                cpp.setSelected(false);
            } else {
                // not default state
                if (csharp.isSelected() || cpp.isSelected()) {
                    // explicit structure
                    if (hasStereotype(model, "struct")) {
                        csharp.setSelected(true);
                        cpp.setSelected(true);
                    } else {
                        csharp.setSelected(false);
                        cpp.setSelected(false);
                    }

                }
            }
            return true;


        } else {
            return false;
        }

    }

    /**
     * The superclass runs first, so the lock state is settled before actor elements override it.
     */
    protected void updateEnabledState() {
        // update model lock state
        super.updateEnabledState();

        // check if this is an actor element
        if (ClassifierUtil.isActorElement(model)) {
            // check java components
            if (javaCheckBox != null) {
                // For an actor the language checkbox is disabled and cleared. The panel is then
                // emptied and refilled with just the checkbox at the top, which hides every
                // language-specific field; updateUI refreshes the panel after the change.
                javaCheckBox.setEnabled(false);
                javaCheckBox.setSelected(false);
                javaPanel.removeAll();
                javaPanel.add(javaCheckBox, BorderLayout.NORTH);
                javaPanel.updateUI();
            }

            // check csharp components
            if (csharpCheckBox != null) {
                csharpCheckBox.setEnabled(false);
                csharpCheckBox.setSelected(false);
                csharpPanel.removeAll();
                csharpPanel.add(csharpCheckBox, BorderLayout.NORTH);
                csharpPanel.updateUI();
            }

            // check cpp components
            if (cppCheckBox != null) {
                cppCheckBox.setEnabled(false);
                cppCheckBox.setSelected(false);
                cppPanel.removeAll();
                cppPanel.add(cppCheckBox, BorderLayout.NORTH);
                cppPanel.updateUI();
            }
        }
    }

    /**
     * Resetting is skipped for actor elements, whose panels were emptied; the C# reset below
     * follows the same rule.
     */
    protected void resetJavaSection() {
        if (ClassifierUtil.isActorElement(model)==false)
            super.resetJavaSection();
    }

    protected void resetCSharpSection() {
        if (ClassifierUtil.isActorElement(model)==false)
            super.resetCSharpSection();
    }

    protected void collectFinalParameters(List parameters) {
        // if you have actor element , no parameters can be collected
        if (ClassifierUtil.isActorElement(model)==false)
            super.collectFinalParameters(parameters);
    }

    /**
     * Sources are matched by identity against the three language checkboxes; events from any other
     * source are ignored.
     */
    public void actionPerformed(ActionEvent e) {
        if (javaCheckBox == e.getSource()) {
            updateJavaPanel();
        } else if (csharpCheckBox == e.getSource()) {
            updateCSharpPanel();
        } else if (cppCheckBox == e.getSource()) {
            updateCppPanel();
        }
    }
}
