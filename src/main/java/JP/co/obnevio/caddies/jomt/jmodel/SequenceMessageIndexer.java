/*
 * Numbers the messages of a sequence diagram and finds lifelines by position. updateMessageIndexes
 * sorts messages by the y of their first point, then assigns index strings either flat or nested.
 * Flat indexes are a running count such as "3", "4". Nested ones, such as "1", "1.1", "1.1.1",
 * follow each message's target activation and the successor chain of its outgoing messages. A
 * message with branches gets "-A" and its branches "-B", "-C" and so on; the string helpers parse
 * the numeric parts with Integer.parseInt.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SequenceMessageIndexer {

    /**
     * Returns the lifeline length of the first classifier role in presentation order, or 300 when
     * the diagram has none.
     */
    public static double getDefaultLifelineLength(UDiagram diagram) {
        List presentations = diagram.getPresentations();
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            IUPresentation pre = (IUPresentation) it.next();
            if (pre instanceof IClassifierRolePresentation) {
                return ((IClassifierRolePresentation) pre).getLifelineLength();
            }
        }
        return 300.0d;
    }

    /**
     * The hit area is 10 units wide, centred on the lifeline's x, starts 5 units above its
     * location and is as tall as the lifeline. Example: location (100,50) with length 300 covers x
     * 95..105 and y 45..345. java.awt.Rectangle stores this as the enclosing integer rectangle.
     * The first match in presentation order is returned, or null.
     */
    public static IClassifierRolePresentation findLifelineAt(USequenceDiagram diagram, Pnt2d point) {
        for (Iterator it = diagram.getPresentations().iterator(); it.hasNext();) {
            IUPresentation presentation = (IUPresentation) it.next();
            if (presentation instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation crPre = (IClassifierRolePresentation) presentation;
                Pnt2d lifelineLocation = crPre.getLifelineLocation();
                Rectangle lifeline = new Rectangle();
                lifeline.setRect(lifelineLocation.x - 5.0d, lifelineLocation.y - 5.0d, 10.0d, crPre.getLifelineLength());
                if (lifeline.contains(point)) {
                    return crPre;
                }
            }
        }
        return null;
    }

    /**
     * In flat mode, every indexable message is numbered on its own in y order, with the counter
     * carried from one call to the next. In nested mode, only messages without an activator start
     * a tree, each with the next top number. topIndex stays a plain integer there, because
     * assignIndexTree changes only its own copy.
     */
    public static void updateMessageIndexes(USequenceDiagram usd) {
        List topLevelMessagePresentations = new ArrayList();
        List sortTopMessagePres = new ArrayList();
        String topIndex = "1";
        if (usd.isFlatMessageIndex()) {
            for (Iterator it = sortByTopY(getIndexableMessages(usd)).iterator(); it.hasNext();) {
                topIndex = assignFlatIndex(topIndex, (IMessagePresentation) it.next());
            }
            return;
        }
        for (Iterator it2 = sortByTopY(getTopLevelMessages(usd)).iterator(); it2.hasNext();) {
            IMessagePresentation msgPre = (IMessagePresentation) it2.next();
            assignIndexTree(topIndex, msgPre);
            topIndex = nextIndex(topIndex);
        }
    }

    /**
     * Messages with no activator, leaving out branch messages that cannot parent a branch.
     */
    public static List getTopLevelMessages(USequenceDiagram diagram) {
        List presentations = diagram.getPresentations();
        List result = new ArrayList();
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            if (p instanceof IMessagePresentation) {
                IMessagePresentation mpre = (IMessagePresentation) p;
                if (!mpre.isBranchMessage() || mpre.canBeParentMessageOfBranch()) {
                    UMessage msg = (UMessage) mpre.getModel();
                    if (msg.getActivator() == null) {
                        result.add(p);
                    }
                }
            }
        }
        return result;
    }

    /**
     * All non-return messages, using the same branch filter as getTopLevelMessages.
     */
    public static List getIndexableMessages(USequenceDiagram diagram) {
        List presentations = diagram.getPresentations();
        List result = new ArrayList();
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            IUPresentation p = (IUPresentation) it.next();
            if (p instanceof IMessagePresentation) {
                IMessagePresentation mpre = (IMessagePresentation) p;
                if (!mpre.isBranchMessage() || mpre.canBeParentMessageOfBranch()) {
                    if (!mpre.isReturnMsgPresentation()) {
                        result.add(p);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Selection sort by the y of each message's first point. It empties the passed list and
     * returns a new one, scanning the remaining messages once per pick. An activator found
     * anywhere up the candidate's chain replaces it even if it lies lower. Example: with no
     * activators, y values 40, 10, 25 come out as 10, 25, 40.
     */
    public static List sortByTopY(List messages) {
        List sortedMess = new ArrayList();
        IMessagePresentation mPre = null;
        int i = 0;
        int n = messages.size();
        for (int j = 0; j < n; j++) {
            double lowest = Double.MAX_VALUE;
            Iterator it = messages.iterator();
            while (it.hasNext()) {
                IMessagePresentation m = (IMessagePresentation) it.next();
                // an activator of the previously picked message takes precedence over it
                if (lowest > m.getAllPoints()[0].y || isAncestorActivator(m, mPre)) {
                    Pnt2d[] pnts = m.getAllPoints();
                    lowest = pnts[0].y;
                    mPre = m;
                }
            }
            sortedMess.add(i, mPre);
            messages.remove(mPre);
            i++;
        }
        return sortedMess;
    }

    /**
     * Walks upward from mPre's message through its activators; true if m's message appears on that
     * chain.
     */
    private static boolean isAncestorActivator(IMessagePresentation m, IMessagePresentation mPre) {
        UMessage message = m.getMessage();
        UMessage lastMessage = mPre.getMessage();
        for (UMessage activator = lastMessage.getActivator(); activator != null; activator = activator.getActivator()) {
            if (activator == message) {
                return true;
            }
        }
        return false;
    }

    /**
     * When mPre has branches, msgIndex already ends in "-A" (added by assignIndexTree), so the
     * branches continue at "-B"; otherwise they start at "-A". Example: "2-A" gives branches "2-B"
     * and "2-C", in getSortBranchMessage order.
     */
    public static void assignBranchIndexes(String msgIndex, IMessagePresentation mPre) {
        String nextIndex;
        if (!mPre.hasBranchMessage()) {
            nextIndex = appendBranchMarker(msgIndex);
        } else {
            nextIndex = nextBranchMarker(msgIndex);
        }
        List brances = mPre.getSortBranchMessage();
        for (Iterator it = brances.iterator(); it.hasNext();) {
            assignIndexTree(nextIndex, (IMessagePresentation) it.next());
            nextIndex = nextBranchMarker(nextIndex);
        }
    }

    /**
     * Sets this message's index and numbers its branches. Then walks the target activation's
     * outgoing messages, starting from the topmost and following the first successor, and recurses
     * into each non-return one with the next sub-index. Return messages get no number and do not
     * advance the counter. The walk stops at a message with no successors or whose first successor
     * has no presentation. Example: "1" sending two calls gives them "1.1" and "1.2"; a call sent
     * from "1.1" becomes "1.1.1".
     */
    public static void assignIndexTree(String msgIndex, IMessagePresentation mPre) {
        if (mPre.hasBranchMessage()) {
            msgIndex = appendBranchMarker(msgIndex);
            mPre.setIndex(msgIndex);
        } else {
            mPre.setIndex(msgIndex);
        }
        assignBranchIndexes(msgIndex, mPre);
        IActivationPresentation tap = (IActivationPresentation) mPre.getTargetPresentation();
        IMessagePresentation iterator = tap.getTopestOutMessage();
        if (iterator == null) {
            return;
        }
        String nextIndex = appendSubIndex(msgIndex);
        while (iterator != null) {
            if (!iterator.isReturnMsgPresentation()) {
                assignIndexTree(nextIndex, iterator);
                nextIndex = nextSubIndex(nextIndex);
            }
            UMessage msg = (UMessage) iterator.getModel();
            List successor = msg.getSuccessors();
            if (successor == null) {
                return;
            }
            if (successor.size() < 1) {
                iterator = null;
            } else {
                UMessage next = (UMessage) successor.get(0);
                List presList = next.getPresentations();
                if (presList == null || presList.size() <= 0) {
                    iterator = null;
                } else {
                    iterator = (IMessagePresentation) presList.get(0);
                }
            }
        }
    }

    /**
     * Adds one to the integer before the first dot and drops all sub-levels, so "3.2.1" gives "4".
     * That leading part must parse as an integer.
     */
    public static String nextIndex(String msgIndex) {
        String dottedPart = null;
        int dotIndex = msgIndex.indexOf('.');
        if (dotIndex == -1) {
            dottedPart = msgIndex;
        } else {
            dottedPart = msgIndex.substring(0, dotIndex);
        }
        int topIndex = Integer.parseInt(dottedPart);
        topIndex++;
        return Integer.toString(topIndex);
    }

    public static String appendSubIndex(String msgIndex) {
        return msgIndex + ".1";
    }

    public static String appendBranchMarker(String msgIndex) {
        return msgIndex + "-" + "A";
    }

    /**
     * Without a dash, appends "-A". Otherwise it replaces everything after the last dash with the
     * character after the first one there, so "1.2-B" gives "1.2-C" and "2-A.1" gives "2-B".
     */
    public static String nextBranchMarker(String msgIndex) {
        String nextIndex = null;
        int branchIndex = msgIndex.lastIndexOf('-');
        if (branchIndex == -1) {
            nextIndex = msgIndex + "-A";
        } else {
            int ch = msgIndex.substring(branchIndex + 1).charAt(0);
            nextIndex = Character.toString((char) (ch + 1));
            nextIndex = msgIndex.substring(0, branchIndex + 1) + nextIndex;
        }
        return nextIndex;
    }

    /**
     * Increments the integer after the last dot, so "1.2" becomes "1.3". With no dot it appends
     * ".1", so "3" becomes "3.1". The part after the dot must parse as an integer.
     */
    public static String nextSubIndex(String msgIndex) {
        String nextIndex = null;
        int lastDot = msgIndex.lastIndexOf('.');
        if (lastDot == -1) {
            nextIndex = msgIndex + ".1";
        } else {
            String nn = msgIndex.substring(lastDot + 1);
            int subIndex = Integer.parseInt(nn);
            subIndex++;
            nextIndex = msgIndex.substring(0, lastDot + 1) + Integer.toString(subIndex);
        }
        return nextIndex;
    }

    /**
     * Flat version of assignIndexTree. The message gets msgIndex and its branches are numbered.
     * Each non-return message sent from its target activation, followed along the same successor
     * chain, then takes the next number, recursively. Returns the first unused number. Example:
     * "3" sending two calls that send nothing gives them "4" and "5" and returns "6".
     */
    public static String assignFlatIndexTree(String msgIndex, IMessagePresentation mPre) {
        if (mPre.hasBranchMessage()) {
            msgIndex = appendBranchMarker(msgIndex);
            mPre.setIndex(msgIndex);
        } else {
            mPre.setIndex(msgIndex);
        }
        String parentIndex = msgIndex;
        assignFlatBranchIndexes(msgIndex, mPre);
        // Taken from the message's own index, because numbering the branches does not advance this
        // counter.
        String nextIndex = nextFlatIndex(parentIndex);
        IActivationPresentation tap = (IActivationPresentation) mPre.getTargetPresentation();
        IMessagePresentation iterator = tap.getTopestOutMessage();
        if (iterator == null) {
            return nextIndex;
        }
        while (iterator != null) {
            if (!iterator.isReturnMsgPresentation()) {
                nextIndex = assignFlatIndexTree(nextIndex, iterator);
            }
            UMessage msg = (UMessage) iterator.getModel();
            List successor = msg.getSuccessors();
            if (successor == null) {
                return nextIndex;
            }
            if (successor.size() < 1) {
                iterator = null;
            } else {
                UMessage next = (UMessage) successor.get(0);
                List presList = next.getPresentations();
                if (presList == null || presList.size() <= 0) {
                    iterator = null;
                } else {
                    iterator = (IMessagePresentation) presList.get(0);
                }
            }
        }
        return nextIndex;
    }

    /**
     * Numbers one message and its branches without following its activation, then returns the next
     * top number; "3-A" yields "4".
     */
    public static String assignFlatIndex(String msgIndex, IMessagePresentation mPre) {
        if (mPre.hasBranchMessage()) {
            msgIndex = appendBranchMarker(msgIndex);
            mPre.setIndex(msgIndex);
        } else {
            mPre.setIndex(msgIndex);
        }
        String parentIndex = msgIndex;
        assignFlatBranchIndexes(msgIndex, mPre);
        return nextFlatIndex(parentIndex);
    }

    /**
     * Uses the same lettering as assignBranchIndexes. The numbers returned by assignFlatIndexTree
     * for each branch are discarded, so branch calls do not move the caller's counter.
     */
    public static void assignFlatBranchIndexes(String msgIndex, IMessagePresentation mPre) {
        String nextBranchIndex;
        if (!mPre.hasBranchMessage()) {
            nextBranchIndex = appendBranchMarker(msgIndex);
        } else {
            nextBranchIndex = nextBranchMarker(msgIndex);
        }
        List branches = mPre.getSortBranchMessage();
        for (Iterator it = branches.iterator(); it.hasNext();) {
            assignFlatIndexTree(nextBranchIndex, (IMessagePresentation) it.next());
            nextBranchIndex = nextBranchMarker(nextBranchIndex);
        }
    }

    /**
     * Parses the part before the first dash and adds one, so "7-B" and "7" both give "8".
     */
    public static String nextFlatIndex(String msgIndex) {
        String dottedPart = null;
        int dotIndex = msgIndex.indexOf('-');
        if (dotIndex == -1) {
            dottedPart = msgIndex;
        } else {
            dottedPart = msgIndex.substring(0, dotIndex);
        }
        int topIndex = Integer.parseInt(dottedPart);
        topIndex++;
        return Integer.toString(topIndex);
    }
}
