/*
 * Computes the range of Y values that one message line may take: upperY is the largest of the
 * lower limits found, and lowerY is the smallest of the upper limits. The constructor first
 * gathers a de-duplicated array of non-return presentations from the given messages, their target
 * activations' out messages and their branch messages. computeUpperY and computeLowerY then run
 * every given message through adjustForMessage, which passes one Vec2d offset through four
 * adjusters in a fixed order. Each bound is the bounded message's own Y plus the final offset,
 * then clipped by owner, branch, destroy-marker or frame limits. Both passes read the
 * messagePresentation and considerInteractions fields, so these must be set before either pass
 * runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Both bounds are fixed once the constructor finishes; nothing recomputes them afterwards.
 */
public class MessageVerticalBounds {
	/**
	 * Smallest Y the message may take, built by taking the maximum over every lower constraint.
	 */
	private double upperY;
	/**
	 * Largest Y the message may take, built by taking the minimum over every upper constraint.
	 */
	private double lowerY;
	/**
	 * The message being bounded: its own points give the base Y and its end activations give the
	 * owner limits, while the list passed in supplies the messages whose offsets are constrained.
	 */
	private IMessagePresentation messagePresentation;
	/**
	 * When false, interaction-use frame limits are skipped in both passes, and computeFatherBound
	 * uses only classifier-role limits.
	 */
	private boolean considerInteractions = true;


	public double getUpperY() {
		return upperY;
	}


	public double getLowerY() {
		return lowerY;
	}


	/**
	 * Keeps the default considerInteractions of true; the field must be assigned before the
	 * compute calls because they read it through getMessageY.
	 */
	public MessageVerticalBounds(IMessagePresentation messagePresentation, List messages) {
		this.messagePresentation = messagePresentation;
		IMessagePresentation[] mPresentations = collectPresentations(messages);
		upperY = computeUpperY(messages, mPresentations);
		lowerY = computeLowerY(messages, mPresentations);
	}


	public MessageVerticalBounds(
			IMessagePresentation messagePresentation,
			List messages, boolean considerInteractions) {
		// Set before the compute calls, which branch on it in both passes.
		this.considerInteractions = considerInteractions;
		this.messagePresentation  = messagePresentation;
		IMessagePresentation[] mPresentations = collectPresentations(messages);
		upperY = computeUpperY(messages, mPresentations);
		lowerY = computeLowerY(messages, mPresentations);
	}


	/**
	 * Walks the messages in order and adds, without duplicates, each non-return message, its
	 * target activation's non-return out messages and all its branch messages. Branch messages are
	 * added without the return check. contains is a linear scan, so the cost grows with the square
	 * of the count.
	 */
	private IMessagePresentation[] collectPresentations(List messages) {
		List presentations = new ArrayList();
		for (Iterator i = messages.iterator(); i.hasNext();) {
			IMessagePresentation mp = (IMessagePresentation) i.next();
			if(mp.isReturnMsgPresentation()) {
				continue;
			}
			if (!presentations.contains(mp)) {
				presentations.add(mp);
			}
			// The target of every non-return message must be an IActivationPresentation, or this
			// cast throws ClassCastException.
			List messagesPerActivation = ((IActivationPresentation) mp.getTargetPresentation()).getAllOutMessages();
			for (Iterator j = messagesPerActivation.iterator(); j.hasNext();) {
				IMessagePresentation messagePresentation = (IMessagePresentation) j.next();
				if (!presentations.contains(messagePresentation) && 
					!messagePresentation.isReturnMsgPresentation()) {
					presentations.add(messagePresentation);
				}
			}
			for (Iterator j = mp.getAllBrachMessage().iterator(); j.hasNext();) {
				Object branchMsgPresentation = j.next();
				if (!presentations.contains(branchMsgPresentation)) {
					presentations.add(branchMsgPresentation);
				}
			}
			
		}
		// Every element must be a MessagePresentation instance, or toArray throws
		// ArrayStoreException.
		return (IMessagePresentation[]) presentations.toArray(new MessagePresentation[0]);
	}
	
	private double computeUpperY(List messages, IMessagePresentation[] mPresentations) {
		// Offset from the message's current Y; the starting value means no constraint yet. Each
		// message can only raise it, so constraints pile up across the loop.
		double adjucel = -Double.MAX_VALUE;
		for (Iterator i = messages.iterator(); i.hasNext();) {
			IMessagePresentation message = (IMessagePresentation) i.next();
			// A return message is skipped when its source activation's activator message is in the
			// collected set, so only returns whose caller lies outside the set add limits.
			if(message.isReturnMsgPresentation()) {
				IActivationPresentation source = (IActivationPresentation) message.getSourcePresentation();		
				if (Arrays.asList(mPresentations).contains(source.getActivatorMp())) {
					continue;
				}			
			}
			adjucel = adjustForMessage(message, mPresentations, new Vec2d(0, adjucel)).y;
			// An interaction use as first server keeps the message from going above the frame top:
			// with a frame minY of 100 and the message at 150, the offset is raised to at least
			// -50.
			if(considerInteractions) {
				if(message.getSourcePresentation().getServer(0) instanceof IInteractionUsePresentation) {
					IInteractionUsePresentation interactionUsePresentation = (IInteractionUsePresentation)message.getSourcePresentation().getServer(0);
					adjucel = Math.max(adjucel, interactionUsePresentation.getMinY() - getPointY(message));
				}
				if (message.getTargetPresentation().getServer(0) instanceof IInteractionUsePresentation) {
					IInteractionUsePresentation interactionUsePresentation = (IInteractionUsePresentation)message.getTargetPresentation().getServer(0);
					adjucel = Math.max(adjucel, interactionUsePresentation.getMinY() - getPointY(message));
				}
			}
			
		}
		
		// Both ends must be concrete ActivationPresentation instances, or these casts throw.
		final ActivationPresentation source = (ActivationPresentation) messagePresentation.getSourcePresentation();
		final ActivationPresentation target = (ActivationPresentation) messagePresentation.getTargetPresentation();
		double fatherAdj = -Double.MAX_VALUE;
		// With any create message in the list, an owner bound applies only to a create message
		// under considerInteractions with a non-null source; otherwise fatherAdj stays at no
		// bound.
		if (hasCreateMessage(messages)) {
			if (messagePresentation.isCreateMsgPresentation() && considerInteractions && source != null) {
				// A role owner on the source gives no bound, and any other source owner gives its
				// minY. With no source owner, a role owner on the target gives 30 plus half the
				// role height, for example 30 + 40/2 = 50.
				fatherAdj = source.getFather() instanceof IClassifierRolePresentation ? fatherAdj : (source.getFather() != null) ? source.getFather().getMinY() : target.getFather() instanceof IClassifierRolePresentation ? 30 + ((IClassifierRolePresentation)target.getFather()).getHeight() / 2 : fatherAdj;
			};
			
		} else {
			// Without create messages the owner limit always comes from computeFatherBound.
			fatherAdj = computeFatherBound(source, target);
		}
		double selfBranchAdj = computeBranchOffset(messagePresentation); 
		// The offset-based limit and the owner limit are combined by maximum. For example, message
		// Y 200, offset -60 and owner bound 150 give max(140, 150) = 150.
		double result = Math.max(getMessageY() + adjucel, fatherAdj);
		// When a branch lies at a smaller Y, the result is shifted by the gap: message Y 200 with
		// a branch at 180 turns 150 into 170.
		if (selfBranchAdj != -Double.MAX_VALUE) {
			result = result + getMessageY() - selfBranchAdj;  
		}
		
		// For a destroy message on a role's activation, the lowest state invariant of that role
		// adds a further lower limit through its maxY.
		if(messagePresentation.isDestroyMsgPresentation() &&
		   messagePresentation.getTargetPresentation() instanceof IActivationPresentation){
			
			IActivationPresentation activation = (IActivationPresentation) messagePresentation.getTargetPresentation();
			if(activation.getFather() instanceof IClassifierRolePresentation){
				
				IClassifierRolePresentation role = (IClassifierRolePresentation) activation.getFather();
				IRectPresentation destroyMarker = findStateInvariant(role);
				if(destroyMarker != null){
					result = Math.max(result, destroyMarker.getMaxY());
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Scans the elements covering the role, takes the first presentation of each UStateInvariant,
	 * and keeps the one with the greatest maxY; it returns null when there is none.
	 * Double.MIN_VALUE is the smallest positive double, so a maxY of zero or below is never
	 * picked.
	 */
	private IRectPresentation findStateInvariant(IClassifierRolePresentation role) {
		IStateInvariantPresentation ret = null;
		double yPos = Double.MIN_VALUE;
		List appElements =role.getClassifierRole().getConveredBy();
		for (Iterator i=appElements.iterator();i.hasNext();){
			
			Object obj = i.next();
			if (obj instanceof UStateInvariant){
				// Each state invariant must have at least one presentation, or get(0) throws.
				IStateInvariantPresentation  pres = (IStateInvariantPresentation)((UStateInvariant)obj).getPresentations().get(0);
				if (pres.getMaxY() > yPos){
					yPos =pres.getMaxY();
					ret = pres;
				}
			}
		}
		return ret;
	}


	/**
	 * Returns on the first create message; an empty list gives false.
	 */
	private boolean hasCreateMessage(List messages) {
		for (Iterator i = messages.iterator(); i.hasNext();) {
			IMessagePresentation message = (IMessagePresentation) i.next();
			if (message.isCreateMsgPresentation()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Picks the base Y by point count: two or four points use the first point, three or five use
	 * the second, and any other count gives 0. Points (10,50),(60,50),(60,70) give 50. getPointY
	 * applies the same rule to other messages, so the two must stay in step.
	 */
	public double getMessageY() {
		double y=0;
		Pnt2d[]points=messagePresentation.getAllPoints();
		if(points.length==2){
			y=messagePresentation.getAllPoints()[0].y;
		}else if(points.length==4){
			y=messagePresentation.getAllPoints()[0].y;
		}else if(points.length==3){
			y=messagePresentation.getAllPoints()[1].y;
		}else if(points.length==5){
			y=messagePresentation.getAllPoints()[1].y;
		}
		return y;
	}


	/**
	 * A classifier-role owner contributes its maxY and any other owner its minY. With both roles,
	 * the larger maxY wins: 80 and 95 give 95. Under considerInteractions, a role and a non-role
	 * give max(role maxY, other minY), and two non-roles give 0. Without it, the source role wins
	 * over the target role, and two non-roles give the larger minY. One owner gives its own value,
	 * and no owner gives 0.
	 */
	private double computeFatherBound(ActivationPresentation source, ActivationPresentation target) {
		ILabelPresentation sourceFather = null;
		if (source.getFather() != null) {
			sourceFather = source.getFather();
		}
		ILabelPresentation targetFather = null;
		if (target.getFather() != null) {
			targetFather = target.getFather();
		}
		if (sourceFather != null && targetFather != null) {
			if (sourceFather instanceof IClassifierRolePresentation
				&& targetFather instanceof IClassifierRolePresentation) {
				return Math.max(sourceFather.getMaxY(), targetFather.getMaxY());
			}
			
			if (considerInteractions) {				
				if (sourceFather instanceof IClassifierRolePresentation) {
					return Math.max(sourceFather.getMaxY(), targetFather.getMinY());
				} else if (targetFather instanceof IClassifierRolePresentation) {
					return Math.max(sourceFather.getMinY(), targetFather.getMaxY());
				}
				return 0;
			}
			if (sourceFather != null && sourceFather instanceof IClassifierRolePresentation) {
				return sourceFather.getMaxY();
			} else if (targetFather != null && targetFather instanceof IClassifierRolePresentation) {
				return targetFather.getMaxY();
			}
			return Math.max(sourceFather.getMinY(), targetFather.getMinY());
		} else if (sourceFather != null) {
			return sourceFather instanceof IClassifierRolePresentation ? sourceFather.getMaxY() : sourceFather.getMinY();
		} else if (targetFather != null) {
			return targetFather instanceof IClassifierRolePresentation ? targetFather.getMaxY() : targetFather.getMinY();
		}
		return 0;
	}
	
	/**
	 * Applies only to a non-branch message that can parent branches. It keeps the last branch in
	 * list order whose Y is smaller than the message's, not the smallest one: at message Y 200,
	 * branches at 180 then 150 give 150. It returns -Double.MAX_VALUE when no branch qualifies.
	 */
	private double computeBranchOffset(IMessagePresentation message) {
		double selfBranchAdj = -Double.MAX_VALUE;
		if (!message.isBranchMessage() && message.canBeParentMessageOfBranch()) {
			List brachMsg = message.getAllBrachMessage();
			for (int p = 0; p < brachMsg.size(); p++) {
				double bmPY = getPointY((IMessagePresentation) brachMsg.get(p));
				if (bmPY < getMessageY()) {
					selfBranchAdj = bmPY;
				}
			}
		}
		return selfBranchAdj;
	}


	private double computeLowerY(List messages, IMessagePresentation[] mPresentations) {
		// Mirror of the upper pass: starts unconstrained at the largest double, and each message
		// and frame limit can only lower it.
		double adjucel = Double.MAX_VALUE;
		for (Iterator i = messages.iterator(); i.hasNext();) {
			IMessagePresentation mp = (IMessagePresentation) i.next();
			if(mp.isReturnMsgPresentation()) {
				IActivationPresentation source = (IActivationPresentation) mp.getSourcePresentation();		
				if (Arrays.asList(mPresentations).contains(source.getActivatorMp())) {
					continue;
				}			
			}
			adjucel = adjustForMessage(mp, mPresentations, new Vec2d(0, adjucel)).y;
			if(considerInteractions) {
				if(mp.getSourcePresentation().getServer(0) instanceof IInteractionUsePresentation) {
					IInteractionUsePresentation interactionUsePresentation = (IInteractionUsePresentation)mp.getSourcePresentation().getServer(0);
					// The interaction-use frame's maxY caps the offset, keeping the message from
					// moving past the frame bottom.
					adjucel = Math.min(adjucel, interactionUsePresentation.getMaxY() - getPointY(mp));
				}
				if (mp.getTargetPresentation().getServer(0) instanceof IInteractionUsePresentation) {
					IInteractionUsePresentation interactionUsePresentation = (IInteractionUsePresentation)mp.getTargetPresentation().getServer(0);
					adjucel = Math.min(adjucel, interactionUsePresentation.getMaxY() - getPointY(mp));
				}
			}
		
		}
		final ActivationPresentation source = (ActivationPresentation) messagePresentation.getSourcePresentation();
		final ActivationPresentation target = (ActivationPresentation) messagePresentation.getTargetPresentation();
		// The frame-bottom clip applies only when an end's owner is an interaction use, and only
		// under considerInteractions.
		if (considerInteractions && (source.getFather() instanceof IInteractionUsePresentation ||
				      			 target.getFather() instanceof IInteractionUsePresentation)) {
			return Math.min(getMessageY() + adjucel, computeFrameBottom(source, target));
		}
		return getMessageY() + adjucel;
	}


	/**
	 * Uses location.y plus height for a frame or interaction-use owner at either end. With both,
	 * the smaller bottom is kept: source 100 + 200 = 300 and target 50 + 150 = 200 give 200. A
	 * source bottom of zero or less counts as absent.
	 */
	private double computeFrameBottom(ActivationPresentation source, ActivationPresentation target) {
		double ret = 0;
		if (source.getFather() != null &&
			(source.getFather() instanceof IFramePresentation || 
			source.getFather() instanceof IInteractionUsePresentation)){
			ILabelPresentation label = source.getFather();
			ret = label.getLocation().y + label.getHeight();
		}
		if (target.getFather() != null && 
				(target.getFather() instanceof IFramePresentation || 
				target.getFather() instanceof IInteractionUsePresentation)){
			ILabelPresentation label = target.getFather();
			ret = ret > 0? Math.min(label.getLocation().y + label.getHeight(), ret) : label.getLocation().y + label.getHeight();
		}
		return ret;
	}


	/**
	 * Same point-count rule as getMessageY, applied to any message; an unexpected count yields 0.
	 */
	private double getPointY(IMessagePresentation message) {
		double selfMsgY=0;
		Pnt2d[]points=message.getAllPoints();
		if(points.length==2){
			selfMsgY=message.getAllPoints()[0].y;
		}else if(points.length==4){
			selfMsgY=message.getAllPoints()[0].y;
		}else if(points.length==3){
			selfMsgY=message.getAllPoints()[1].y;
		}else if(points.length==5){
			selfMsgY=message.getAllPoints()[1].y;
		}
		return selfMsgY;
	}

	/**
	 * Mutates and returns the same Vec2d. For a return, the offset is capped by the source
	 * activation's min-limit maxY and then raised to its resize maxY, so the raise wins on
	 * conflict. Other messages pass through the adjusters in order, each seeing the previous
	 * result.
	 */
	private Vec2d adjustForMessage(IMessagePresentation message, IMessagePresentation[] mPresentations, Vec2d move) {
		if (message.isReturnMsgPresentation()) {
			IActivationPresentation source = (IActivationPresentation) message.getSourcePresentation();
			move.y = Math.min(move.y, source.getMinLimitMaxY(mPresentations) - source.getMaxY());
			move.y = Math.max(move.y, source.getResizeMaxY(mPresentations) - source.getMaxY());
		} else {
			move = adjustForTopActivations(message, mPresentations, move);
			move = adjustForSelfCalls(message, mPresentations, move);
			move = adjustForLowestDestroy(message, mPresentations, move);
			move = adjustForDestroy(message, mPresentations, move);
		}
		return move;
	}


	/**
	 * Only activations owned by a classifier role in the target chain, including branch targets,
	 * are checked. A created activation has its bottom kept at or before the top of the role's
	 * topmost non-create activation outside the chain. Otherwise ap's top is kept at or past the
	 * role's maxY: minY 100, role maxY 80 and offset -30 give 70 < 80, so the offset becomes -20.
	 */
	private Vec2d adjustForTopActivations(
		IMessagePresentation message,
		IMessagePresentation[] mPresentations,
		Vec2d move) {
		List chainAps = collectChainTargetAps(message);
		for (Iterator i = chainAps.iterator(); i.hasNext();) {
			IActivationPresentation ap = (IActivationPresentation) i.next();
			if (ap.getFather() == null || !(ap.getFather() instanceof IClassifierRolePresentation)) {
				continue;
			}
			IClassifierRolePresentation father = (IClassifierRolePresentation) ap.getFather();
			if (ap.isTargetApOfCreateMsg()) {
				IActivationPresentation tApi = father.getTopestNonCreateActivation(mPresentations);
				if (tApi != null && !chainAps.contains(tApi)) {
					if (ap.getMaxY() + move.y > tApi.getMinY()) {
						move.y = tApi.getMinY() - ap.getMaxY();
					}
				}
				continue;
			}
			IActivationPresentation top = father.getTopestActivation(mPresentations);
			if (top == null) {
				continue;
			}
			// When the role's topmost activation is a create target outside the chain, the topmost
			// of ap and the branch targets is kept below its bottom instead of below the role
			// head.
			if (top.isTargetApOfCreateMsg()) {
				if (!chainAps.contains(top) && !ap.getMostLeftActivation().equals(top)) {
					double myMinY = ap.getMinY();
					if(message.hasBranchMessage()) {
						for (int bm = 0; bm < message.getAllBrachMessage().size(); bm++) {				
							final IMessagePresentation branchMessage = ((IMessagePresentation) message.getAllBrachMessage().get(bm));
							myMinY = Math.min(myMinY, 
									((IActivationPresentation)branchMessage.getTargetPresentation()).getMinY());
						}
					}
					move.y = Math.max(move.y, top.getMaxY() - myMinY);
				}
				
			} else {
				if (ap.getMinY() + move.y < father.getMaxY()) {
					move.y = father.getMaxY() - ap.getMinY();
				}
			}
		}
		return move;
	}
	
	private Vec2d adjustForSelfCalls(
		IMessagePresentation message,
		IMessagePresentation[] mPresentations,
		Vec2d move) {
		// Uses the target's chain with the source flag false, unlike adjustForDestroy, which uses
		// true.
		List chainAps = collectChainAps(message, false);
		IActivationPresentation target = (IActivationPresentation) message.getTargetPresentation();
		for (Iterator i = chainAps.iterator(); i.hasNext();) {
			IActivationPresentation ap = (IActivationPresentation) i.next();
			if (!(ap.getFather() instanceof IClassifierRolePresentation)) {
				continue;
			}
			IClassifierRolePresentation father = (IClassifierRolePresentation) ap.getFather();
			double ay = 60;
			if(father!=null){
				ay = father.getMaxY();
			}
			if (!ap.isTargetApOfCreateMsg() && !ap.getMostLeftActivation().isTargetApOfCreateMsg()) {
				IActivationPresentation indexOfFirstActivation = null;
				if (father != null) {
					indexOfFirstActivation = father.getTopestActivation(mPresentations);
				}
				// Space reserved for self calls: the number of target self calls on ap times the
				// default self-message height.
				double selfCallMove = 
					(double) target.getNumberOfSelfCall(ap) * MessagePresentation.getSelfMessageDefaultHeight();
				// A created topmost activation pushes either ap or the target past its bottom,
				// depending on needMoveSourceAp; the target also gets the self-call space and, if
				// itself created, half its owner's height.
				if (indexOfFirstActivation != null && indexOfFirstActivation.isTargetApOfCreateMsg()) {
					if (message.needMoveSourceAp(Arrays.asList(mPresentations))) {
						move.y = Math.max(move.y, indexOfFirstActivation.getMaxY() - ap.getMinY());
					} else {
						double createAdj = selfCallMove;
						if (target.isTargetApOfCreateMsg()) {
							createAdj += target.getFather().getHeight()/2;
						}
						move.y = Math.max(
							move.y,
							indexOfFirstActivation.getMaxY() - target.getMinY() + createAdj
						);
					}
				} else if(isFreeOfCreate(ap, mPresentations)) {
					if (target.isTargetApOfCreateMsg()) {
						// A created target keeps its owner's mid-height at or past ay, and its
						// owner's minY at or past 30.
						double delta = Math.max(
							ay - (target.getFather().getMinY() + target.getFather().getHeight()/2),
							30 - target.getFather().getMinY()
						);
						move.y = Math.max(move.y, delta);
					} else {
						move.y = Math.max(move.y, ay - target.getMinY() + selfCallMove);					
					}
				}
				continue;
			}
			// For created or created-chain activations, the offset is capped so that the target
			// bottom plus 20 per call node stays at or before the first non-create activation.
			// minY 300, target maxY 250 and one call node allow at most 30.
			IActivationPresentation indexOfFirstActivation
				= father.getTopestNonCreateActivation(mPresentations);
			if (indexOfFirstActivation != null) {
				double callNodeMove = 
					((double) target.getNumberOfCallNode(ap)) * 20;
				move.y = Math.min(move.y, indexOfFirstActivation.getMinY() - target.getMaxY() - callNodeMove);
			}
			
			double selfCallMove = 
				(double) target.getNumberOfSelfCall(
				ap.isTargetApOfCreateMsg() ? ap : ap.getMostLeftActivation()) * MessagePresentation.getSelfMessageDefaultHeight();
			if (isFreeOfCreate(ap, mPresentations)) {
				double createAdj = selfCallMove;
				if (target.isTargetApOfCreateMsg()) {
					createAdj += target.getFather().getHeight()/2;
				}
				move.y = Math.max(
					move.y,
					ay - target.getMinY() + createAdj
				);
			}
		}
		return move;
	}


	/**
	 * Returns false when any collected message outside ap's out messages is a create message whose
	 * target activation has the same owner object as ap; an empty array gives true.
	 */
	private boolean isFreeOfCreate(IActivationPresentation ap, IMessagePresentation[] mPresentations) {
		for (int m = 0; m < mPresentations.length; m++) {
			IMessagePresentation message = mPresentations[m];
			IActivationPresentation other = (IActivationPresentation) message.getTargetPresentation();
			if (!ap.getAllOutMessages().contains(mPresentations[m]) &&
					message.isCreateMsgPresentation() &&
				(
					other.getFather() == ap.getFather()
				)) {
				return false;
			}
		}
		return true;
	}


	/**
	 * Mirrors adjustForTopActivations toward larger Y for destroyed activations, over the same
	 * target chain.
	 */
	private Vec2d adjustForLowestDestroy(
		IMessagePresentation message,
		IMessagePresentation[] mPresentations,
		Vec2d move) {
		List chainAps = collectChainTargetAps(message);
		for (Iterator i = chainAps.iterator(); i.hasNext();) {
			IActivationPresentation ap = (IActivationPresentation) i.next();
			if (ap.getFather() == null || !(ap.getFather() instanceof IClassifierRolePresentation)) {
				continue;
			}
			IClassifierRolePresentation father = (IClassifierRolePresentation) ap.getFather();
			// A destroyed activation keeps its top at or past the bottom of the role's lowest
			// non-destroy activation outside the chain.
			if (ap.isTargetApOfDestroyMsg()) {
				IActivationPresentation lowestAp = father.getLowestMaxYNonDestroyActivation(mPresentations);
				if (lowestAp != null && !chainAps.contains(lowestAp)) {
					move.y = Math.max(move.y, lowestAp.getMaxY() - ap.getMinY());
				}
				continue;
			}
			IActivationPresentation lowestAp = father.getLowestMaxYActivation(mPresentations);
			if (lowestAp != null && lowestAp.isTargetApOfDestroyMsg()) {
				if (!chainAps.contains(lowestAp) && !ap.getMostLeftActivation().equals(lowestAp)) {
					// Takes the largest bottom of ap and of the branch targets owned by the same
					// object as the target. Against a destroyed activation at minY 400, a bottom
					// of 350 caps the offset at 50.
					double myMaxY = ap.getMaxY();
					if(message.hasBranchMessage()) {
						IActivationPresentation targetActivation 	   = (IActivationPresentation) message.getTargetPresentation();
						List                    bMessages              = message.getAllBrachMessage();
						for (Iterator e = bMessages.iterator(); e.hasNext();) {
							IMessagePresentation bMessage = (IMessagePresentation) e.next();
							final IActivationPresentation branchTargetActivation = (IActivationPresentation) bMessage.getTargetPresentation();
							if (branchTargetActivation.getFather() == targetActivation.getFather()) {
								myMaxY = Math.max(myMaxY, branchTargetActivation.getMaxY());
							}
						}
					}
					move.y = Math.min(move.y, lowestAp.getMinY() - myMaxY);
				}
			}
		}
		return move;
	}
	
	/**
	 * Appends the target activation, without a duplicate check, to the list that getChainTargetAps
	 * returns. It then merges each branch target's chain and the branch target itself, skipping
	 * duplicates.
	 */
	private List collectChainTargetAps(IMessagePresentation message) {
		IActivationPresentation targetActivation = (IActivationPresentation) message.getTargetPresentation();
		List ret = targetActivation.getChainTargetAps();
		ret.add(targetActivation);
		for (Iterator e = message.getAllBrachMessage().iterator(); e.hasNext();) {
			IMessagePresentation mp = (IMessagePresentation) e.next();
			final IActivationPresentation activationPresentation = (IActivationPresentation) mp.getTargetPresentation();
			List chainTargetAps = activationPresentation.getChainTargetAps();
			chainTargetAps.add(activationPresentation);
			for (Iterator i = chainTargetAps.iterator(); i.hasNext();) {
				Object chainAp = i.next();
				if (!ret.contains(chainAp)) {
					ret.add(chainAp);
				}
			}
		}		
		return ret;
	}
	
	/**
	 * Works over the source chain of the target activation. When ap or its leftmost activation is
	 * destroyed, the target top plus self-call space is kept past the lowest non-destroy
	 * activation's bottom.
	 */
	private Vec2d adjustForDestroy(
		IMessagePresentation message,
		IMessagePresentation[] mPresentations,
		Vec2d move) {
		List chainAps = collectChainSourceAps(message);
		IActivationPresentation targetActivation = (IActivationPresentation) message.getTargetPresentation();
		for (Iterator i = chainAps.iterator(); i.hasNext();) {
			IActivationPresentation ap = (IActivationPresentation) i.next();
			if (ap.getFather() == null || !(ap.getFather() instanceof IClassifierRolePresentation)) {
				continue;
			}
			IClassifierRolePresentation father = (IClassifierRolePresentation) ap.getFather();
			if (ap.isTargetApOfDestroyMsg() || ap.getMostLeftActivation().isTargetApOfDestroyMsg()) {
				IActivationPresentation lowestAp = 
					father.getLowestMaxYNonDestroyActivation(mPresentations);
				if (lowestAp != null) {
					double selfCallMove =
						(double) targetActivation.getNumberOfSelfCall(ap) * MessagePresentation.getSelfMessageDefaultHeight();
					move.y = Math.max(move.y, lowestAp.getMaxY() - targetActivation.getMinY() + selfCallMove);
				}
				continue;
			}
			IActivationPresentation lowestAp = father.getLowestMaxYActivation(mPresentations);
			// Call-node space is 20 per call node that the target has on ap; branch targets reuse
			// this same value.
			double myCallNodeHeight = 20.0 * ((double) targetActivation.getNumberOfCallNode(ap));
			if (lowestAp != null && lowestAp.isTargetApOfDestroyMsg()) {
				if (message.needMoveSourceAp(Arrays.asList(mPresentations))) {
					move.y = Math.min(move.y, lowestAp.getMinY() - ap.getMaxY());
					continue;
				}
				// An asynchronous action limits by the target's top, and any other action by its
				// bottom plus call-node space. A synchronous target with maxY 300 and one call
				// node gives 320; a destroyed minY of 350 then caps the offset at 30.
				double maxY = message.getMessage().getAction().isAsynchronous() ? targetActivation.getMinY() : 
					targetActivation.getMaxY() + myCallNodeHeight;
				if(message.hasBranchMessage()) {					
					for (Iterator e = message.getAllBrachMessage().iterator(); e.hasNext();) {
						IMessagePresentation mp = (IMessagePresentation) e.next();
						final IActivationPresentation branchTargetActivation = (IActivationPresentation) mp.getTargetPresentation();
						double nextY = mp.getMessage().getAction().isAsynchronous() ? branchTargetActivation.getMinY() : 
							branchTargetActivation.getMaxY() + myCallNodeHeight;
						maxY = Math.max(maxY, nextY);
					}					
				}
				move.y = Math.min(move.y, lowestAp.getMinY() - maxY);
			}
		}
		return move;
	}
	
	/**
	 * Same target-based chain lookup as collectChainAps, with the source flag set.
	 */
	private List collectChainSourceAps(IMessagePresentation message) {
		return collectChainAps(message, true);
	}

	private List collectChainAps(IMessagePresentation message, boolean source) {
		IActivationPresentation ap = (IActivationPresentation) message.getTargetPresentation();
		return ap.getChainSourceAps(source);
	}	
}
