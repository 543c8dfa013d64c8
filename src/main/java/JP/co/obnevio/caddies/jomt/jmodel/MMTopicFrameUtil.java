package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Helpers for the frame drawn around a mind map topic.
 */
public class MMTopicFrameUtil {

    /**
     * The frame is labelled with the first line of its topic's text; a topic without text gives an
     * empty label.
     */
    public static String getFrameLabel(IMMTopicPresentation topic) {
        String text = topic.getText();
        if (text == null) {
            return "";
        }
        // Only '\n' ends the label, so a '\r' in front of it stays in the label.
        int end = text.indexOf('\n');
        return end < 0 ? text : text.substring(0, end);
    }
}
