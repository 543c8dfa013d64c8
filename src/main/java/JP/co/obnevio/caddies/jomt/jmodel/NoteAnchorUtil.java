/*
 * Keeps note anchors consistent when a feature moves to another classifier. relinkFeatureNotes
 * reads the old owner from the feature's current namespace, so it must be called before that
 * namespace changes. For each presentation of the old owner, it looks for the new owner's
 * presentation on the same diagram. If one is found, anchors annotating the feature are retargeted
 * to it; if not, those anchors are removed. Removal detaches the comment from the feature's
 * annotation inverse and drops the anchor from its diagram.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.List;

public class NoteAnchorUtil {
    private static JomtPresentation findPresentation(UDiagram diagram,
                                                     UClassifier model) {
        // Linear scan in which the first presentation on the given diagram wins; null means the
        // classifier is not shown there.
        for (Object pres : model.getPresentations()) {
            JomtPresentation jomtPres = (JomtPresentation) pres;
            if (jomtPres.getDiagram() == diagram) {
                return jomtPres;
            }
        }
        return null;
    }

    /**
     * Moves the note anchors attached to {@code feature} on each diagram of its
     * current namespace to {@code urclassifier}'s presentation on the same
     * diagram, or removes them where {@code urclassifier} is not shown.
     * 
     * @param feature
     *            Feature being moved.
     * @param urclassifier
     *            New namespace of {@code feature}.
     */
    public static void relinkFeatureNotes(UFeature feature,
                                          UClassifier urclassifier) {
        // A feature with no annotating comments returns early, so neither classifier is marked
        // modified.
        if (feature.getAnnotatedElementInv() == null
                || feature.getAnnotatedElementInv().isEmpty()) {
            return;
        }

        // The cast assumes the feature's current namespace is a classifier.
        UClassifier ursource = (UClassifier) feature.getNamespace();
        EntityStore.markModified(ursource);
        EntityStore.markModified(urclassifier);

        // Every diagram showing the old owner is handled separately, so one diagram can retarget
        // anchors while another removes them.
        for (Object elem : ursource.getPresentations()) {
            JomtPresentation srcPresentation = (JomtPresentation) elem;
            JomtPresentation dgmpres = findPresentation(srcPresentation.getDiagram(),
                                                        urclassifier);
            if (dgmpres != null) { // Feature's new presentation location
                retargetNoteAnchors(feature, srcPresentation, dgmpres);
            } else {
                removeFeatureNotes(feature, srcPresentation);
            }
        }
    }

    private static List getNoteAnchors(IJomtPresentation pres) {
        // Anchors are gathered into a fresh list so that removing them does not disturb iteration
        // over the client collection.
        List anchors = new ArrayList();
        for (Object client : pres.getClients()) {
            if (client instanceof INoteAnchorPresentation) {
                anchors.add((INoteAnchorPresentation) client);
            }
        }
        return anchors;
    }

    private static void removeFeatureNotes(UFeature feature,
                                           JomtPresentation dgmpres) {
        List anchors = getNoteAnchors(dgmpres);
        for (Object anchor : anchors) {
            INoteAnchorPresentation noteAnchor = (INoteAnchorPresentation) anchor;
            // Identity comparison, so only anchors on this exact feature are touched; anchors on
            // the classifier itself or on other features stay.
            if (noteAnchor.getAnnotatedElement() == feature) {
                removeNoteAnchor(noteAnchor);
            }
        }
    }

    private static void removeNoteAnchor(INoteAnchorPresentation anchorPres) {
        SimpleDiagram simpleDgm = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(anchorPres.getDiagram());
        IUPresentation noteUPres = anchorPres.getNotePresentation();
        // Anchors without an annotated element or a note presentation are left untouched.
        if (anchorPres.getAnnotatedElement() == null || noteUPres == null) {
            return;
        }
        UComment note = (UComment) noteUPres.getModel();
        SimpleModelElement sime = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(anchorPres.getAnnotatedElement());
        // Unlinks the comment first, then removes the presentation, and clears the annotated
        // element last because the earlier steps still read it.
        sime.removeAnnotatedElementInv(note);
        simpleDgm.removePresentation(anchorPres);
        anchorPres.setAnnotatedElement(null);
    }

    private static void retargetNoteAnchors(UFeature feature,
                                            IJomtPresentation src,
                                            IJomtPresentation dst) {
        List anchors = getNoteAnchors(src);
        for (Object anchor : anchors) {
            INoteAnchorPresentation noteAnchor = (INoteAnchorPresentation) anchor;
            if (noteAnchor.getAnnotatedElement() == feature) {
                // Only the anchor's target end changes; it stays on the same diagram and keeps its
                // note end.
                noteAnchor.setTargetPresentation(dst);
            }
        }
    }
}
