package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

/**
 * The knob drawn when "diagram.editor.knob.selected" is set: the same 6x6 knob, also outlined in
 * the knob colour so it stands out on a selected figure.
 */
public class SelectedKnob extends Knob {

    public SelectedKnob(double originX, double originY, int index) {
        super(originX, originY, index);
        setOutlined(true);
        // The colour setting is read once, when the knob is built.
        setStrokePaint(AppState.settings.getColorOrDefault("uml.color.knob"));
    }
}
