/*
 * Arranges a list of diagram elements by replacing related LayoutNodes with Groups and then
 * placing what is left. layout() runs the stages in order: parent/child trees become tiered
 * Groups, closed loops of neighbours are laid out on a ring, and the element with the most
 * neighbours becomes the hub of an eight-cell cluster when it is a LayoutBox. LayoutBoxes are then
 * flowed into rows, and finally node positions inside each Group are shifted by the Group's
 * position. All stages share the elements list and refer to its entries by index, so each stage
 * rereads the size after inserting or removing entries. Inside a Group, node positions are offsets
 * from the Group until offsetGroupChildren runs, which therefore has to come last.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagramLayout {
	
	private static final Logger log = LoggerFactory.getLogger(DiagramLayout.class);
	
	private List sourceList = null;
	/**
	 * Working copy of the input list: the stages remove LayoutNodes from it and insert Groups in
	 * their place, while the element objects themselves are shared with sourceList and moved in
	 * place.
	 */
	private List elements = null;
	
	public DiagramLayout(List list) {
		sourceList = list;
		elements = new ArrayList(sourceList);
	}

	public void layout() {
		groupChains();
		groupRadially();
		groupRelatives();
		layoutRows();
		offsetGroupChildren();
	}
	
	public void groupChains() {
		int size = elements.size();
		for(int i=0; i < size; i++) {
			// The Group inserted at i by this pass is passed by the next i, so the cast only meets
			// entries this loop has not yet changed.
			LayoutNode n = (LayoutNode) elements.get(i);
			LayoutNode parent = n.getParent();
			// A node with no parent and a null children array stays as it is; an empty children
			// array still passes and yields a one-node Group.
			if(parent != null || null != n.getChildren())  {
				// Climb to the root so the whole tree is collected at once, whichever of its nodes
				// is met first.
				while(parent != null) {
					n = parent;
					parent = n.getParent();
				}
				
				LayoutNode top = n;
				Group des = new Group();
				int row = 1;
				
				n.setLevel(row);
				// The root is level 1, and collectSubtree returns the deepest level reached, which
				// is the number of rows.
				row = collectSubtree(n,des);
				// collectSubtree has removed every collected node, the one at i included, so the
				// Group takes that slot.
				elements.add(i,des);
				// spaces[k] becomes the height of the tallest node on level k+1, so each row is as
				// tall as its tallest member.
				double[] spaces = new double[row];
				for(int j=0; j < row; j++)
					spaces[j] = 0d;
				LayoutNode[] cl = des.getNodes();
				for(int j=0; j < cl.length; j++) {
					int lvl = cl[j].getLevel();
					double h = cl[j].getHeight();
					if(spaces[lvl-1] < h)
						spaces[lvl-1] = h;
				}
				
				// The Group takes the root's old position and the root moves to (0,0), so the tree
				// is laid out in Group-relative coordinates.
				Pnt2d pos = top.getPosition();
				des.setPosition(pos.x,pos.y);
				top.setPosition(0d, 0d);
				
				// placeSubtree returns the bottom of the lowest row, which becomes the Group
				// height; the width is the root's subtree width from collectSubtree.
				double y = placeSubtree(top,spaces);
				double width = top.getSubtreeWidth();
				LayoutNode[] nodes = des.getNodes();
				for(int j=0; j < nodes.length; j++) {
				}
				des.setWidth(width);
				des.setHeight(y);

				// Nodes were removed and one Group added, so the loop bound is refreshed.
				size = elements.size();
			}
		}
	}
	
	/**
	 * Walks the tree depth first, adding each node to des, pointing it at des, removing it from
	 * elements and giving each child its parent's level plus one. On the way back it stores each
	 * node's subtree width: its children's subtree widths plus 20 per gap, never less than its own
	 * width. Children 50, 80 and 60 wide give 190 + 40 = 230; a parent 300 wide keeps 300. Returns
	 * the deepest level at or below node.
	 */
	private int collectSubtree(LayoutNode node,Group des) {
		des.addNode(node);
		node.setGroup(des);
		elements.remove(node);
		int parent_row = node.getLevel();
		int row = parent_row;
		List children = null;
		LayoutNode[] child_a = node.getChildren();
		int node_size = 0;
		if(child_a != null) {
			node_size = child_a.length;
		}
		double width = 0d;
		int len;
		for(len =0; len < node_size; len++) {
			child_a[len].setLevel(parent_row+1);
			int r = collectSubtree(child_a[len],des);
			width += child_a[len].getSubtreeWidth();
			if(r > row)
				row = r;
		}
		if(len > 0)
			width += (double) ((len-1)*20);
		double w = node.getWidth();
		if(width < w)
			width = w;
		node.setSubtreeWidth(width);
		
		return row;
	}
	
	/**
	 * Treats node's current position as the left edge and top of its subtree's slot, centres node
	 * in that slot and lays the children out in the next row from the same left edge. The 20
	 * between children matches the gap collectSubtree counted, so the children exactly fill the
	 * slot. Returns the lowest bottom edge in the subtree.
	 */
	private double placeSubtree(LayoutNode node, double[] spaces) {
		Pnt2d p = node.getPosition();
		Pnt2d pos = new Pnt2d(p.x,p.y);
		double subtreeWidth = node.getSubtreeWidth();
		double x,y;
		
		// For a slot 230 wide starting at x 0 and a node 100 wide, x is 65.
		x = pos.x + ((subtreeWidth - node.getWidth())/2.0);
		y = pos.y;
		node.setPosition(x,y);
		LayoutNode[] children = node.getChildren();
		int node_no = 0;
		if(children != null)
			node_no = children.length;
		
		int parent_row = node.getLevel();
		double h = 0d;
		// nx starts from the slot's left edge held in pos, not from the centred x.
		double nx = pos.x;
		double py = pos.y;
		// The next row begins below the tallest node of this level, plus 30 when there are
		// children; a leaf just returns the bottom of its row.
		double ny = py + spaces[parent_row-1];
		h = ny;
		if(node_no > 0)
			ny += 30.0;
		for(int i=0; i < node_no ; i++) {
			children[i].setPosition(nx,ny);
			double hh = placeSubtree(children[i],spaces);
			nx = nx + children[i].getSubtreeWidth() + 20.0;
			if(hh > h)
				h = hh;
		}
		return h;
	}

	
	/**
	 * Tests each index for a closed loop of neighbouring elements and merges every loop of more
	 * than two into one Group, laid out on a ring or, above twelve members, in two rows. Positions
	 * are built in a local frame where y grows upward and each position is a top-left corner;
	 * mergeGroup turns them into offsets from the loop's top-left corner.
	 */
	public void groupRadially() {
		int size = elements.size();
		for(int i = 0; i < size; ++i) {
			Object o = elements.get(i);
			
			List line = new ArrayList();
			line.add(new Integer(i));
			boolean isCircle,isHug = false;
			isCircle = false;
			isHug = ( 1 == findCycleNodes(o,line) );
			if(isCircle || isHug) {
				int csize = line.size();
				if(csize <= 2)
					continue;
				// Step back so index i, where mergeGroup puts the new Group, is examined again and
				// the Group can join a larger loop.
				i--;
				Pnt2d moveTo = new Pnt2d(.0,.0);	// minus: left top
				Pnt2d minPnt = new Pnt2d(.0,.0);	// minus: left top
				Pnt2d maxPnt = new Pnt2d(.0,.0);	// plus: right bottom
				// Each member gets an equal angle starting at π/2; with four members the steps are
				// π/2 apart.
				double unit_ang = Math.PI*2.0/(double)csize;
				double current = Math.PI/2.0;
				double giveX = .0;
				double giveY = 0d;
				for(int j=0; j < csize; j++) {
					int ii = (Integer) line.get(j);
					Object tmpobj = elements.get(ii);
					double h,w;
					Pnt2d pos;
					if(tmpobj instanceof LayoutNode) {
						h = ((LayoutNode)tmpobj).getHeight();
						w = ((LayoutNode)tmpobj).getWidth();
						pos = ((LayoutNode)tmpobj).getPosition();
					}
					else if(tmpobj instanceof Group) {
						h = ((Group)tmpobj).getHeight();
						w = ((Group)tmpobj).getWidth();
						pos = ((Group)tmpobj).getPosition();
					}
					else
						continue;
					// moveTo ends as the member position with the smallest x + y and becomes the
					// Group's position.
					if(j == 0)
						moveTo.set(pos.x,pos.y);
					else if(moveTo.x + moveTo.y > pos.x + pos.y)
						moveTo.set(pos.x, pos.y);
					
					Pnt2d pos2 = new Pnt2d(.0,.0);
					// With more than twelve members, the first csize/2+1 go leftwards in a row
					// whose boxes all have their bottom at y 20, 30 apart, and the rest come back
					// rightwards in a row with its top at y -20. For fourteen members 50 wide, the
					// first row ends at x -610 and the second row starts there too.
					if(csize > 12) {
						if(j < csize/2+1) {
							pos2.x = giveX - w;
							pos2.y = giveY + h + 20d;
							giveX = pos2.x - 30d;
						}
						else {
							pos2.x = giveX + 30d;
							pos2.y = giveY - 20d;
							giveX = pos2.x + w;
						}
					}
					else {
						computeRadialPosition(pos2,current,h,w,unit_ang);
						current += unit_ang;
					}
					
					// tmpx is the right edge and tmpy the bottom edge; the bounds start at (0,0),
					// so the box always contains the ring centre.
					double tmpx = pos2.x + w;
					double tmpy = pos2.y - h;
					if(tmpx > .0 && tmpx > maxPnt.x)
						maxPnt.x = tmpx;
					if(pos2.x < .0 && pos2.x < minPnt.x)
						minPnt.x = pos2.x;
					if(pos2.y > .0 && pos2.y > maxPnt.y)
						maxPnt.y = pos2.y;
					if(tmpy < .0 && tmpy < minPnt.y)
						minPnt.y = tmpy;
					
					if(tmpobj instanceof LayoutNode)
						((LayoutNode)tmpobj).setPosition(pos2.x,pos2.y);
					else if(tmpobj instanceof Group)
						((Group)tmpobj).setPosition(pos2.x,pos2.y);
				}
				
				Group newgroup = new Group();
				// (minPnt.x, maxPnt.y) is the top-left corner of the bounds, used as origin for
				// the members' new offsets.
				mergeGroup(newgroup,line,new Pnt2d(minPnt.x,maxPnt.y));
				newgroup.setPosition(moveTo);
				newgroup.setWidth(maxPnt.x - minPnt.x);
				newgroup.setHeight(maxPnt.y - minPnt.y);
				
				size = elements.size();
			}
		}
	}
	
	/**
	 * Depth-first search over element indices, where a neighbour stands for its Group if it has
	 * one and for itself otherwise; line is the path so far, starting at the element tested. Each
	 * step extends a copy of the path, so a failed branch leaves the caller's line as it was. When
	 * a neighbour equals the first entry of a path of three or more, that path is copied into line
	 * at every level and 1 is returned; otherwise 0.
	 */
	private int findCycleNodes(Object node,List line) {
		int no = 0;
		LayoutNode[] to;
		if(node instanceof LayoutNode) {
			to = new LayoutNode[1];
			to[0] = (LayoutNode) node;
		}
		else if(node instanceof Group) {
			LayoutNode[] toobj = ((Group)node).getNodes();
			to = new LayoutNode[toobj.length];
			for(int i=0; i < toobj.length; i++)
				to[i] = toobj[i];
		}
		else
			return no;
		
		int to_len = to.length;
		int line_size = line.size();
		if(line_size < 1)
			return no;
		for(int i=0; i < to_len; i++) {
			LayoutNode[] neigbours = to[i].getNeighbours();
			if(neigbours == null)
				continue;
			for(int j=0; j < neigbours.length; j++) {
				Group grp = neigbours[j].getGroup();
				int num;
				Object nn;
				if(grp == null) {
					num = elements.indexOf(neigbours[j]);
					nn = neigbours[j];
				}
				else {
					num = elements.indexOf(grp);
					nn = grp;
				}
				boolean found = false;
				// The last two entries are the current element and the one it came from, and any
				// other entry but the first was visited already, so these are skipped. For path
				// [0, 3, 5], a neighbour with index 0 closes the loop 0, 3, 5.
				for(int k=line_size-1; k >= 0; k--) {
					int kk = (Integer) line.get(k);
					if(num == kk) {
						if(k == line_size-1 || k== line_size-2) {
							found = true;
							break;
						}
						else if( k == 0 ) {
							if(line_size > 2)
								return 1;
							else {
								found = true;
								break;
							}
						}
						else {
							found = true;
							break;
						}
					}
				}
				if(found == true)
					continue ;
				
				Integer new_elm = new Integer(num);
				List newline = new ArrayList(line);
				newline.add(new_elm);
				int retval = findCycleNodes(nn,newline);
				if(1 == retval) {
					line.clear();
					line.addAll(newline);
					return 1;
				}
			}
		}
		
		return no;
	}

	/**
	 * Puts a w by h box outside the ring toward the middle of its sector, which runs from current
	 * to current + add, and writes its top-left corner (y up) into pnt.
	 */
	private void computeRadialPosition(Pnt2d pnt,double current,double h,double w,double add) {
		double hindo = current + add/2.0;;
		double cos1 = Math.cos(hindo);
		double sin1 = Math.sin(hindo);
		double cos2 = Math.cos(current);
		double sin2 = Math.sin(current);
		
		pnt.y = .0;
		pnt.x = .0;
		
//		determine origin point, which decided by direction and
//		two lines, x= +-w/2 y= +-h/2
		int quat = 2;
		// quat 2 to 5 picks the quarter holding current: up to π, 3π/2, 2π or 5π/2;
		// groupRadially's angles run from π/2 to below 5π/2.
		for(quat=2; quat <= 5; quat++) {
			if(current <= ((double)quat*Math.PI/2.0))
				break;
		}
		double addx,addy;
		addx=addy= .0;
		switch(quat) {
		case 2:
			// (addx, addy) is the offset from the box centre to one corner plus a margin of 10,
			// chosen by that quarter.
			addx = w/2.0 + 10d;
			addy = h/2.0 + 10d;
			break;
		case 3:
			addx = (-(w/2.0) - 10d);
			addy = h/2.0 + 10d;
			break;
		case 4:
			addx = (-(w/2.0) - 10d);
			addy = (-(h/2.0) - 10d);
			break;
		case 5:
			addx = w/2.0 + 10d;
			addy = -(h/2.0 + 10d);
			break;
		default:
			break;
		}
		double minor;
		double thresh = .0;
		
		// thresh is the half diagonal plus 25, the least distance of the box centre from the ring
		// centre; a box 60 by 80 gives 50 + 25 = 75.
		thresh = Math.sqrt((w*w/4.0)+(h*h/4.0)) + 25.0;
		
		// minor is the distance along the mid-sector direction at which the box centre plus the
		// corner offset lands on the sector's starting ray, keeping the box on its side of that
		// ray; a vertical ray is handled by the x offset alone, and nearly parallel lines fall
		// back to thresh.
		if(Math.abs(cos2) < 0.001) {
			if(Math.abs(cos1) > 0.01)
				minor = -addx/cos1;
			else
				minor = -addy/sin1;
		}
		else {
			double ttt = sin2/cos2;
			double a2 = (addy/1.0) - (addx/1.*ttt);
			double b2 = (cos1*ttt - sin1);
			if(Math.abs(b2) < 0.001)
				minor = thresh;
			else
				minor = a2/b2;
		}
		
		if(minor < thresh) {
			minor = thresh;
		}
		// The centre lies minor along the mid-sector direction; subtracting w/2 and adding h/2
		// gives the top-left corner.
		pnt.x = minor*cos1 - w/2.0;
		pnt.y = minor*sin1 + h/2.0;
		
	}
	
	/**
	 * Moves every element indexed in glist into boss, turning positions from the caller's y-up
	 * frame into offsets from origin with y growing downward: a member at (-50, 40) with origin
	 * (-120, 90) ends at (70, 50). A member Group is dissolved, its nodes shifted by the Group's
	 * converted position and added to boss directly, so Groups never nest. All indices are read
	 * before anything is removed, since each removal shifts later indices.
	 */
	private void mergeGroup(Group boss,List glist, Pnt2d origin) {
		int size = glist.size();
		int baseNo = 0;
		List newList = new ArrayList();
		for(int i=0; i < size; i++) {
			boolean isGroup = false;
			int e = (Integer) glist.get(i);
			if(i == 0)
				baseNo = e;
			Object obj = elements.get(e);
			Pnt2d pnt;
			if(obj instanceof LayoutNode) {
				pnt = ((LayoutNode)obj).getPosition();
			}
			else if(obj instanceof Group) {
				isGroup = true;
				pnt = ((Group)obj).getPosition();
			}
			else
				continue;
			pnt.x = pnt.x - origin.x;
			pnt.y = -pnt.y + origin.y;
			if(isGroup == true) {
				LayoutNode[] n = ((Group)obj).getNodes();
				for(int j=0; j<n.length; j++) {
					Pnt2d p = n[j].getPosition();
					p.x = p.x + pnt.x;
					p.y = p.y + pnt.y;
					n[j].setPosition(p);
					boss.addNode(n[j]);
					n[j].setGroup(boss);
				}
			}
			else {
				((LayoutNode)obj).setPosition(pnt);
				boss.addNode((LayoutNode)obj);
				((LayoutNode)obj).setGroup(boss);
			}
			newList.add(obj);
		}
		for(int i=0; i < newList.size(); i++) {
			elements.remove(newList.get(i));
		}
		// boss goes where the first listed element was, or at the end when that index is now past
		// the end of the shrunken list.
		if(baseNo <= elements.size() )
			elements.add(baseNo,boss);
		else
			elements.add(boss);
	}
	
	/**
	 * Clusters the neighbours around one element into a Group laid out around a LayoutBox hub.
	 * layoutBox does nothing for hubs that are not LayoutBox.
	 */
	public void groupRelatives() {
		int size = elements.size();
		for(int i= 0; i < size; ++i) {
			Object o = elements.get(i);
			
			List line = new ArrayList();
			line.add(new Integer(i));
			List glist = new ArrayList();
			// collectRelations fills line with every element index reachable through neighbours
			// and glist with the Relations of the element with the most distinct neighbours,
			// returning that element's position in line.
			int side = collectRelations(o,null,line,glist);
			int line_size = line.size();
			int glist_size = glist.size();
			if(line_size < 1 || glist_size < 1 || side < 0)
				continue ;
			// Only a LayoutBox hub is laid out; any other hub leaves everything as it was.
			if(!(elements.get(((Integer) line.get(side)).intValue()) instanceof LayoutBox))
				continue ;
			Pnt2d minPnt = new Pnt2d(.0,.0);	// minus: left top
			Pnt2d maxPnt = new Pnt2d(.0,.0);	// plus: right bottom
			Pnt2d movePnt = new Pnt2d(.0,.0);
			layoutBox(line,side,glist,minPnt,maxPnt,movePnt);
			
			Group newgroup = new Group();
			// All of line is merged, not just the hub and glist, so neighbours of neighbours
			// placed by placeNode join the same Group.
			mergeGroup(newgroup,line,new Pnt2d(minPnt.x,maxPnt.y));
			newgroup.setPosition(movePnt);
			newgroup.setWidth(maxPnt.x - minPnt.x);
			newgroup.setHeight(maxPnt.y - minPnt.y);
			
			// Unlike groupRadially, i is not stepped back, so the new Group is not used again as a
			// starting point.
			size = elements.size();
		}
	}
	
	/**
	 * Searches the neighbour graph from node for the element with the most distinct neighbours;
	 * line is shared rather than copied, so it grows by every element reached and each one is
	 * explored once. When center is given, center is never counted and only node's own Relations
	 * are returned, with node's position in line. Otherwise each level keeps the largest list from
	 * itself and its neighbours' searches, own list winning ties, and hands it up through glist
	 * with its owner's line position; 0 is returned when glist already held at least as many.
	 */
	private int collectRelations(Object node,Object center,List line,List glist) {
		LayoutNode[] to;
		double width,height;
		if(node instanceof LayoutNode) {
			to = new LayoutNode[1];
			to[0] = (LayoutNode) node;
			width = ((LayoutNode)node).getWidth();
			height = ((LayoutNode)node).getHeight();
		}
		else if(node instanceof Group) {
			LayoutNode[] toobj = ((Group)node).getNodes();
			to = new LayoutNode[toobj.length];
			for(int i=0; i < toobj.length; i++)
				to[i] = toobj[i];
			width = ((Group)node).getWidth();
			height = ((Group)node).getHeight();
		}
		else
			return -1;
		
		// line_size is node's own position in line; later entries are elements reached from here.
		int line_size = line.size() - 1;
		if(line_size < 0)
			return -1;
		
		int centerNo = -1;
		if(center != null)
			centerNo = elements.indexOf(center);
		int maxLineSize = line.size() - 1;
		
		// relations found directly from this node
		List ownGlist = new ArrayList();
		List temGlist = new ArrayList();
		int to_len = to.length;
		for(int i=0; i < to_len; i++) {
			LayoutNode[] neigbours = to[i].getNeighbours();
			if(neigbours == null)
				continue;
			
			// point comes from this member's own position and the container's size, not from the
			// neighbour's position; assignSides uses its signs and slope to choose a cell.
			Pnt2d point = new Pnt2d(.0,.0);
			point.x = to[i].getPosition().x - to[i].getWidth()/2.0;
			point.y = to[i].getPosition().y - to[i].getHeight()/2.0;
			point.x = point.x - width/2.0;
			point.y = -point.y + height/2.0;
			
			for(int j=0; j < neigbours.length; j++) {
				Group grp = neigbours[j].getGroup();
				int num;
				Object nn;
				if(grp == null) {
					num = elements.indexOf(neigbours[j]);
					nn = neigbours[j];
				}
				else {
					num = elements.indexOf(grp);
					nn = grp;
				}
				int lastline = ((Integer) line.get(line_size)).intValue();
				if(num == lastline || num == centerNo)
					continue ;
				boolean issame = false;
				// A neighbour index already recorded gives no second Relation, so two links into
				// one Group count once.
				for(int r = 0; r < ownGlist.size(); r++) {
					if(num == ((Relation)ownGlist.get(r)).no) {
						log.debug("relat_no == rn.no");
						issame = true;
						break;
					}
				}
				if(issame == true)
					continue;
				ownGlist.add(new Relation(this, point, num));
				issame = false;
				// Indices already in line are not searched again, which also ends the recursion on
				// loops.
				for(int s=0; s<line.size(); s++) {
					if(num == ((Integer)line.get(s)).intValue()) {
						log.debug("issho  dayounn");
						issame = true;
						break;
					}
				}
				if(issame == true)
					continue;
				line.add(new Integer(num));
				List tem = new ArrayList();
				int findSide = collectRelations(nn,center,line,tem);
				// Keep the largest list found among the neighbours and the line position of its
				// owner.
				if(tem.size() > temGlist.size()) {
					maxLineSize = findSide;
					temGlist.clear();
					temGlist.addAll(tem);
				}
			}
		}
		
		if(temGlist.size() <= ownGlist.size()) {
			maxLineSize = line_size;
			temGlist.clear();
			temGlist.addAll(ownGlist);
		}
		if(centerNo >= 0 ) {
			glist.clear();
			glist.addAll(ownGlist);
			return line_size;
		}
		if(glist.size() < temGlist.size()) {
			glist.clear();
			glist.addAll(temGlist);
			return maxLineSize;
		}
		
		return 0;
		
	}
	
	/**
	 * Puts the hub LayoutBox at the origin, with its old position saved in movePnt. It then spreads
	 * glist around it, with minPnt/maxPnt growing to the cluster bounds.
	 */
	private void layoutBox(List line,int maxSide,List glist,
					Pnt2d minPnt,Pnt2d maxPnt,Pnt2d movePnt) {
		Integer obj_no = (Integer) line.get(maxSide);
		Object boxObj = elements.get(obj_no);
		double xOut=0d,yOut=0d;
		
		if(boxObj instanceof LayoutBox) {
			double height = ((LayoutBox)boxObj).getHeight();
			double width =  ((LayoutBox)boxObj).getWidth();
			Pnt2d boxPoint = ((LayoutBox)boxObj).getPosition();
			((LayoutBox)boxObj).setPosition(-width/2.0, height/2.0);
			movePnt.x = boxPoint.x;
			movePnt.y = boxPoint.y;
			
			// flow counts Relations per cell at index side-1, and a negative value closes the
			// cell. Two or fewer Relations leave only cells 1 and 2 (left and right flank) open,
			// and the -2 on cells 3 and 4 tells placeRelated to centre flank elements vertically;
			// three or four leave cells 1 to 4.
			int[] flow = new int[] {0,0,0,0, 0,0,0,0};
			if(glist.size() <= 2) {
				flow[3] = -2;
				flow[2] = -2;
				flow[7] = -1;
				flow[6] = -1;
				flow[5] = -1;
				flow[4] = -1;
			}
			else if(glist.size() <= 4) {
				flow[7] = -1;
				flow[6] = -1;
				flow[5] = -1;
				flow[4] = -1;
			}
			
			assignSides(glist,flow,height,width);
			
			Pnt2d origin = new Pnt2d(0d,0d);
			// Bounds start as the box's own extent, centred on the origin with y up.
			minPnt.x = -width/2.0;
			minPnt.y = -height/2.0;
			maxPnt.x = width/2.0;
			maxPnt.y = height/2.0;
			
			placeRelated(glist,flow,origin,height,width,movePnt,minPnt,maxPnt,boxObj,1);
			
		}
		else
			return ;
		return;
	}
	
	/**
	 * Gives each Relation a side 1 to 8 by where its point lies: 1 and 3 left of the box going up
	 * and down, 2 and 4 right going up and down, 5 and 6 above going left and right, 7 and 8 below
	 * going left and right. Within each quadrant the box's diagonal splits flank from top or
	 * bottom. When that cell is closed or full other cells are tried in a fixed order: side 1
	 * tries 1, 5, 3, 6, 7, 2, 8 and then takes 4 without checking its count.
	 */
	private void assignSides(List glist,int[] flow,double height,double width) {
		int size = glist.size();
		int cells = 8;
		for(int i=0; i < flow.length; i++)
			if(flow[i] < 0)
				cells--;
		
		// Cap per cell, by integer division: 10 Relations over 8 open cells allow 10/9 + 1 = 2
		// each; 2 Relations over 2 open cells allow 1 each.
		int maxrit = size / (cells+1) + 1;
		for(int i=0; i < size; i++) {
			Relation rn = (Relation) glist.get(i);
			
			if(rn.point.x <= .0 && rn.point.y >= .0) {
				// Upper-left quadrant: a point nearer the horizontal than the box's diagonal goes
				// to side 1, otherwise to 5.
				if(rn.point.y*width <= (-height*rn.point.x)) {
					rn.side = 1;
					if(flow[0] >= 0 && flow[0] < maxrit) {
						flow[0]++;
						continue;
					}
				}
				else {
					rn.side = 5;
					if(flow[4] >= 0 && flow[4] < maxrit) {
						flow[4]++;
						continue;
					}
				}
			}
			else if(rn.point.x <= .0 && rn.point.y <= .0){
				if(rn.point.y*width >= (height*rn.point.x)) {
					rn.side = 3;
					if(flow[2] >= 0 && flow[2] < maxrit) {
						flow[2]++;
						continue;
					}
				}
				else {
					rn.side = 7;
					if(flow[6] >= 0 && flow[6] < maxrit) {
						flow[6]++;
						continue;
					}
				}
			}
			else if(rn.point.x >= .0 && rn.point.y >= .0) {
				if(rn.point.y*width <= height*rn.point.x) {
					rn.side = 2;
					if(flow[1] >= 0 && flow[1] < maxrit) {
						flow[1]++;
						continue;
					}
				}
				else {
					rn.side = 6;
					if(flow[5] >= 0 && flow[5] < maxrit) {
						flow[5]++;
						continue;
					}
				}
			}
			else if(rn.point.x >= .0 && rn.point.y <= .0) {
				if(rn.point.y*width >= (-height*rn.point.x)) {
					rn.side = 4;
					if(flow[3] >= 0 && flow[3] < maxrit) {
						flow[3]++;
						continue;
					}
				}
				else {
					rn.side = 8;
					if(flow[7] >= 0 && flow[7] < maxrit) {
						flow[7]++;
						continue;
					}
				}
			}
			
			if(rn.side < 5)
				rn.side += 4;
			else
				rn.side -= 4;
			if(flow[rn.side-1] >= 0 && flow[rn.side-1] < maxrit ) {
				flow[rn.side-1]++;
				continue;
			}
			if(rn.side >= 7)
				rn.side -= 6;
			else if(rn.side >= 5)
				rn.side -= 2;
			else if(rn.side == 1 || rn.side == 3)
				rn.side += 5;
			else
				rn.side += 3;
			if(flow[rn.side-1] >= 0 && flow[rn.side-1] < maxrit) {
				flow[rn.side-1]++;
				continue;
			}
			
			
			rn.side = 9 - rn.side;
			if(flow[rn.side-1] >= 0 && flow[rn.side-1] < maxrit) {
				flow[rn.side-1]++;
				continue;
			}
			if(rn.side == 6 || rn.side == 2 )
				rn.side++;
			else if(rn.side == 1 || rn.side == 5)
				rn.side += 3;
			else if(rn.side == 4 || rn.side == 8)
				rn.side -= 3;
			else if(rn.side == 3 || rn.side == 7)
				rn.side--;
			if(flow[rn.side-1] >= 0 && flow[rn.side-1] < maxrit) {
				flow[rn.side-1]++;
				continue;
			}
			
			
			rn.side = 9 - rn.side;
			if(flow[rn.side-1] >= 0 && flow[rn.side-1] < maxrit) {
				flow[rn.side-1]++;
				continue;
			}
			if(rn.side <= 2)
				rn.side += 6;
			else if(rn.side <= 4)
				rn.side += 2;
			else if(rn.side == 6 || rn.side == 8)
				rn.side -= 5;
			else
				rn.side -= 3;
			if(flow[rn.side-1] >= 0 && flow[rn.side-1] < maxrit) {
				flow[rn.side-1]++;
				continue;
			}
			
			
			if(rn.side < 5)
				rn.side += 4;
			else
				rn.side -= 4;
			flow[rn.side-1]++;
			
		}
	}
	
	/**
	 * Places list's Relations around a width by height region centred at origin (y up), side by
	 * side in list order, and widens minPnt and maxPnt to cover them. Flank sides go first and
	 * stack outward from the centre line at the region's edge; the top and bottom rows then start
	 * beyond the tallest flank stack on their half and run outward from origin.x. The margin*1
	 * values track the left half and margin*2 the right, while bx2 and bx1 hold the left and right
	 * extents.
	 */
	private void placeRelated(List list,int[] flow,Pnt2d origin,double height,double width,
						Pnt2d movePnt,Pnt2d minPnt,Pnt2d maxPnt,Object box,int strict) {
		// cuf scales the gaps positionNode leaves (30 across, 20 up or down): the first flank
		// element uses strCoor and the first row element strCoor2, so with strict 0 that element
		// gets no gap along its stacking direction; later ones use (1, 1).
		Pnt2d strCoor = new Pnt2d(1d,strict);
		Pnt2d strCoor2 = new Pnt2d(strict,1d);
		Pnt2d short_scd = new Pnt2d(1d,1d);
		Pnt2d cuf = strCoor;
		int listsize = list.size();
		double bx1,by1,bx2,by2;
		double[] hw = new double[2];
		bx1 = origin.x + width/2.0;
		bx2 = origin.x - width/2.0;
		by1 = by2 = by1 = by2 = origin.y;
		double marginMaxY1,marginMinY1,marginMaxY2,marginMinY2;
		marginMaxY1 = marginMinY1 = marginMaxY2 = marginMinY2 = origin.y;
		double marginMaxX1,marginMinX2;
		marginMinX2 = marginMaxX1 = .0;
		double bxb,byb,bxc,byc;
		bxb = byb = bxc = byc = .0;
		
		//	1st
		cuf = strCoor;
		for(int i=0; i< listsize; i++) {
			Relation rn = (Relation) list.get(i);
			Object obj = elements.get(rn.no);
			if(rn.side == 1) {
				bxb = origin.x - width/2.0;
				byb = marginMaxY1;
				double topY;
				// With cell 3 marked -2 by layoutBox, the element is centred on the anchor and
				// grows the margins by half its height each way.
				if(flow[2] == -2) {
					placeNode(obj,5,bxb,byb,hw,movePnt,box,cuf);
					topY = hw[1]/2.0 + byb;
					byc = -hw[1]/2.0 + byb;
				}
				else {
					placeNode(obj,1,bxb,byb,hw,movePnt,box,cuf);
					topY = hw[1] + byb;
					byc = byb;
				}
				bxb = -hw[0] + bxb;
				
				if(marginMaxY1 < topY)
					marginMaxY1 = topY;
				if(marginMinY1 > byc)
					marginMinY1 = byc;
				if(bx2 > bxb)
					bx2 = bxb;
				cuf = short_scd;
			}
		}
		
		// 2nd
		cuf = strCoor;
		hw[0] = hw[1] = .0;
		for(int i=0; i< listsize; i++) {
			Relation rn = (Relation) list.get(i);
			Object obj = elements.get(rn.no);
			if(rn.side == 2) {
				bxb = origin.x + width/2.0;
				byb = marginMaxY2;
				double topY;
				if(flow[3] == -2) {
					placeNode(obj,6,bxb,byb,hw,movePnt,box,cuf);
					topY = hw[1]/2.0 + byb;
					byc = -hw[1]/2.0 + byb;
				}
				else {
					placeNode(obj,2,bxb,byb,hw,movePnt,box,cuf);
					topY = hw[1] + byb;
					byc = byb;
				}
				bxb = hw[0] + bxb;
				
				if(marginMaxY2 < topY)
					marginMaxY2 = topY;
				if(marginMinY2 > byc)
					marginMinY2 = byc;
				if(bx1 < bxb)
					bx1 = bxb;
				cuf = short_scd;
			}
		}
		
		// 3rd
		cuf = strCoor;
		hw[0] = hw[1] = .0;
		for(int i=0; i< listsize; i++) {
			Relation rn = (Relation) list.get(i);
			Object obj = elements.get(rn.no);
			if(rn.side == 3) {
				bxb = origin.x - width/2.0;
				byb = marginMinY1;
				placeNode(obj,3,bxb,byb,hw,movePnt,box,cuf);
				bxc = bxb;
				byc = byb - hw[1];
				bxb = -hw[0] + bxb;
				
				if(marginMinY1 > byc)
					marginMinY1 = byc;
				if(bx2 > bxb)
					bx2 = bxb;
				cuf = short_scd;
			}
		}
		
		// 4th
		cuf = strCoor;
		hw[0] = hw[1] = .0;
		for(int i=0; i< listsize; i++) {
			Relation rn = (Relation) list.get(i);
			Object obj = elements.get(rn.no);
			if(rn.side == 4) {
				bxb = origin.x + width/2.0;
				byb = marginMinY2;
				placeNode(obj,4,bxb,byb,hw,movePnt,box,cuf);
				bxc = bxb;
				byc = byb - hw[1];
				bxb = hw[0] + bxb;
				
				if(marginMinY2 > byc)
					marginMinY2 = byc;
				if(bx1 < bxb)
					bx1 = bxb;
				cuf = short_scd;
			}
		}
		
		// 5th
		cuf = strCoor2;
		hw[0] = hw[1] = .0;
		bxb = origin.x;
		byb = marginMaxY1;
		// The top row starts no lower than the region's top and above everything already stacked
		// on the left flank.
		if(byb < origin.y + height/2.0)
			byb = origin.y + height/2.0;
		bxb = origin.x;
		for(int i=0; i< listsize; i++) {
			Relation rn = (Relation) list.get(i);
			Object obj = elements.get(rn.no);
			if(rn.side == 5) {
				placeNode(obj,1,bxb,byb,hw,movePnt,box,cuf);
				byc = byb + hw[1];
				bxb = -hw[0] + bxb;
				
				if(bx2 > bxb)
					bx2 = bxb;
				if(marginMaxY1 < byc)
					marginMaxY1 = byc;
				cuf = short_scd;
			}
		}
		
		//	6th
		cuf = strCoor2;
		hw[0] = hw[1] = .0;
		bxb = origin.x;
		byb = marginMaxY2;
		if(byb < origin.y + height/2.0)
			byb = origin.y + height/2.0;
		for(int i=0; i< listsize; i++) {
			Relation rn = (Relation) list.get(i);
			Object obj = elements.get(rn.no);
			if(rn.side == 6) {
				placeNode(obj,2,bxb,byb,hw,movePnt,box,cuf);
				byc = byb + hw[1];
				bxb = hw[0] + bxb;
				
				if(bx1 < bxb)
					bx1 = bxb;
				if(marginMaxY2 < byc)
					marginMaxY2 = byc;
				cuf = short_scd;
			}
		}
		
		//	7th
		cuf = strCoor2;
		hw[0] = hw[1] = .0;
		bxb = origin.x;
		byb = marginMinY1;
		if(byb > origin.y - height/2.0)
			byb = origin.y - height/2.0;
		for(int i=0; i< listsize; i++) {
			Relation rn = (Relation) list.get(i);
			Object obj = elements.get(rn.no);
			if(rn.side == 7) {
				placeNode(obj,3,bxb,byb,hw,movePnt,box,cuf);
				byc = byb - hw[1];
				bxb = -hw[0] + bxb;
				
				if(bx2 > bxb)
					bx2 = bxb;
				if(marginMinY1 > byc)
					marginMinY1 = byc;
				cuf = short_scd;
			}
		}
		
		//	8th
		cuf = strCoor2;
		hw[0] = hw[1] = .0;
		bxb = origin.x;
		byb = marginMinY2;
		if(byb > origin.y - height/2.0)
			byb = origin.y - height/2.0;
		for(int i=0; i< listsize; i++) {
			Relation rn = (Relation) list.get(i);
			Object obj = elements.get(rn.no);
			if(rn.side == 8) {
				placeNode(obj,4,bxb,byb,hw,movePnt,box,cuf);
				byc = byb - hw[1];
				bxb = hw[0] + bxb;
				
				if(bx1 < bxb)
					bx1 = bxb;
				if(marginMinY2 > byc)
					marginMinY2 = byc;
				cuf = short_scd;
			}
		}
		
		// Bounds only grow, so the caller's starting extent is kept.
		double maxY,minY;
		maxY = marginMaxY2;
		if(maxY < marginMaxY1)
			maxY = marginMaxY1;
		minY = marginMinY2;
		if(minY > marginMinY1)
			minY = marginMinY1;
		if(maxPnt.x < bx1)
			maxPnt.x = bx1;
		if(maxPnt.y < maxY)
			maxPnt.y = maxY;
		if(minPnt.x > bx2)
			minPnt.x = bx2;
		if(minPnt.y > minY)
			minPnt.y = minY;
	}
	
	/**
	 * Places nodeObj beside the anchor (paX, paY) on side, then lays out its own Relations, box
	 * excluded, in the cells facing away from the anchor, recursing through placeRelated. hw
	 * receives the width and height used, gaps included, which the caller uses to advance its
	 * anchor.
	 */
	private void placeNode(Object nodeObj, int side, double paX, double paY, double[] hw,
					Pnt2d movePnt, Object box, Pnt2d cuf) {
		int[] flow = new int[] {0,0,0,0, 0,0,0,0};
		double[] hw_t = new double[] {0,0};
		// positionNode also closes every cell of flow except the two facing outward on this side.
		positionNode(nodeObj,side,paX,paY,hw_t,movePnt,flow,cuf);

		List line = new ArrayList();
		double height_rlt = .0;
		double width_rlt = .0;

		int objNo = elements.indexOf(nodeObj);
		if(objNo < 0)
			return ;
		Integer obj_no = new Integer(objNo);
		line.add(obj_no);
		List glist = new ArrayList();
		// With center set, glist holds only nodeObj's direct Relations, while line still grows by
		// every element reached.
		int maxSide = collectRelations(nodeObj,box,line,glist);
		// With no Relations, the size reported is just nodeObj plus its gap.
		if(line.size() < 2 || glist.size() < 1 || maxSide < -25) {
			hw[0] = hw_t[0];
			hw[1] = hw_t[1];
			return ;
		}
		
		line.remove(obj_no);

		width_rlt = hw_t[0];
		height_rlt = hw_t[1];
		
		
			double regHeight,regWidth;
			double ox,oy;
			ox = paX;
			oy = paY;
			if(nodeObj instanceof LayoutNode) {
				regHeight = ((LayoutNode) nodeObj).getHeight();
				regWidth = ((LayoutNode) nodeObj).getWidth();
			}
			else if(nodeObj instanceof Group) {
				regHeight = ((Group) nodeObj).getHeight();
				regWidth = ((Group) nodeObj).getWidth();
			}
			else {
				log.trace("bb widhgt = {} , {}",hw[0],hw[1]);
				return ;
			}
			
			// topCellH and topCellW are the gaps positionNode added: a node 40 high placed with a
			// full gap on side 1 gives 60 - 40 = 20.
			double topCellH = height_rlt - regHeight;
			double topCellW = width_rlt - regWidth;
			if(topCellH < .0)
				topCellH = .0;
			if(topCellW < .0)
				topCellW = .0;
			
			Pnt2d minPnt = new Pnt2d(paX,paY);
			Pnt2d maxPnt = new Pnt2d(paX,paY);
			double add_x = .0;
			double add_y = .0;
			boolean git = true;
			
			switch(side) {
			case 1:
				// For a corner side the region is twice the node's size, centred on the node's
				// corner nearest the anchor, so its outer edges lie on the node's outer edges and
				// the open cells start right beside the node; strict 0 drops the first gap.
				regWidth = 2*regWidth;
				regHeight = 2*regHeight;
				git = false;
				ox = paX-topCellW;
				oy = paY+topCellH;
				minPnt.x = paX - width_rlt;
				maxPnt.y = paY+height_rlt;
				break;
			case 2:
				regWidth = 2*regWidth;
				regHeight = 2*regHeight;
				git = false;
				ox = paX+topCellW;
				oy = paY+topCellH;
				minPnt.x = paX;
				minPnt.y = paY;
				maxPnt.x = paX+width_rlt;
				maxPnt.y = paY+height_rlt;
				break;
			case 3:
				regWidth = 2*regWidth;
				regHeight = 2*regHeight;
				git = false;
				ox = paX-topCellW;
				oy = paY-topCellH;
				minPnt.x = paX - width_rlt;
				minPnt.y = paY - height_rlt;
				break;
			case 4:
				regWidth = 2*regWidth;
				regHeight = 2*regHeight;
				git = false;
				ox = paX+topCellW;
				oy = paY-topCellH;
				maxPnt.x = paX + width_rlt;
				minPnt.y = paY - height_rlt;
				break;
			case 5:
				// For sides 5 and 6 the origin is the node's centre.
				ox = paX-topCellW-(regWidth/2.0);
				minPnt.x = paX-width_rlt;
				minPnt.y = paY - height_rlt/2.0;
				maxPnt.y = paY+height_rlt/2.0;
				break;
			case 6:
				ox = paX+topCellW+(regWidth/2.0);
				maxPnt.x = paX+width_rlt;
				minPnt.y = paY-height_rlt/2.0;
				maxPnt.y = paY+height_rlt/2.0;
				break;
			case 7:
				oy = paY+topCellH+regHeight/2.0;
				minPnt.x = paX-width_rlt/2.0;
				maxPnt.x = paX+width_rlt/2.0;
				maxPnt.y = paY+height_rlt;
				break;
			case 8:
				oy = paY-topCellH-regHeight/2.0;
				minPnt.x = paX-width_rlt/2.0;
				maxPnt.x = paX+width_rlt/2.0;
				minPnt.y = paY-height_rlt;
				break;
			default:
				return;
			}

			assignSides(glist,flow,regHeight,regWidth);
			
			placeRelated(glist,flow,new Pnt2d(ox,oy),regHeight,regWidth,movePnt,minPnt,maxPnt,nodeObj,git==true?1:0);
			
			// Clamp the edges facing the anchor back to it, so the size measures only what lies
			// outward of it.
			switch(side) {
			case 1:
				maxPnt.x = paX;
				minPnt.y = paY;
				break;
			case 2:
				minPnt.x = paX;
				minPnt.y = paY;
				break;
			case 3:
				maxPnt.x = paX;
				maxPnt.y = paY;
				break;
			case 4:
				minPnt.x = paX;
				maxPnt.y = paY;
				break;
			}

			width_rlt = maxPnt.x - minPnt.x + topCellW;
			height_rlt = maxPnt.y - minPnt.y + topCellH;
		hw[0] = width_rlt;
		hw[1] = height_rlt;
	}
	
	/**
	 * Sets obj's top-left corner (y up) next to the anchor (xx, yy), leaving 30 times cuf.x across
	 * and 20 times cuf.y up or down, and writes the space used into hw. Sides 1 to 4 put obj
	 * upper-left, upper-right, lower-left and lower-right of the anchor; 5 and 6 left or right,
	 * centred on yy with no vertical gap; 7 and 8 centred on xx above or below with a double
	 * vertical gap and no horizontal one. flow is reset to -1 except the two cells facing away
	 * from the anchor.
	 */
	private void positionNode(Object obj,int side,double xx,double yy,double[] hw,Pnt2d movePnt,int[] flow,Pnt2d cuf) {
		double h,w;
		h = w = .0;
		Pnt2d p;
		boolean isGroup = false;
		if(obj instanceof LayoutNode) {
			h = ((LayoutNode)obj).getHeight();
			w = ((LayoutNode)obj).getWidth();
			p = ((LayoutNode)obj).getPosition();
		}
		else if(obj instanceof Group) {
			isGroup = true;
			h = ((Group)obj).getHeight();
			w = ((Group)obj).getWidth();
			p = ((Group)obj).getPosition();
		}
		else
			return ;
		if(p.x + p.y < movePnt.x + movePnt.y) {
			Pnt2d min = p;
		}
		for(int i=0; i< flow.length; i++)
			flow[i] = -1;
		
		double topCellH = 20d * cuf.y;
		double topCellW = 30d * cuf.x;
		hw[0] = w + topCellW;
		hw[1] = h + topCellH;
		
		double paX,paY;
		paX = paY = .0;
		switch(side) {
		case 1:
			paX = xx-w-topCellW;
			paY = yy+h+topCellH;
			flow[4] = 0;
			flow[0] = 0;
			break;
		case 2:
			paX = xx+topCellW;
			paY = yy+h+topCellH;
			flow[5] = 0;
			flow[1] = 0;
			break;
		case 3:
			paX = xx-w-topCellW;
			paY = yy-topCellH;
			flow[6] = 0;
			flow[2] = 0;
			break;
		case 4:
			paX = xx+topCellW;
			paY = yy-topCellH;
			flow[7] = 0;
			flow[3] = 0;
			break;
		case 5:
			paX = xx-w-topCellW;
			paY = yy+h/2.0;
			flow[2] = 0;
			flow[0] = 0;
			hw[1] = hw[1] - topCellH;
			break;
		case 6:
			paX = xx+topCellW;
			paY = yy+h/2.0;
			flow[3] = 0;
			flow[1] = 0;
			hw[1] = hw[1] - topCellH;
			break;
		case 7:
			paX = xx-w/2.0;
			paY = yy+h+topCellH*2.0;
			flow[5] = 0;
			flow[4] = 0;
			hw[0] = hw[0] - topCellW;
			hw[1] = hw[1] + topCellH;
			break;
		case 8:
			paX = xx-w/2.0;
			paY = yy-topCellH*2.0;
			flow[7] = 0;
			flow[6] = 0;
			hw[0] = hw[0] - topCellW;
			hw[1] = hw[1] + topCellH;
			break;
		default:
			return;
		}
		
		if(isGroup == true) {
			((Group)obj).setPosition(new Pnt2d(paX,paY));
		}
		else {
			((LayoutNode)obj).setPosition(new Pnt2d(paX,paY));
		}
	}
	
	/**
	 * Height of the tallest LayoutBox in elements, 0 when there is none.
	 */
	private double maxHeight(){
		double maxY = .0;
		int size = elements.size();
		for(int i=0; i < size; i++) {
			Object o = elements.get(i);
			if(o instanceof LayoutBox) {
				double h = ((LayoutBox)o).getHeight();
				if(maxY < h)
					maxY = h;
			}
		}
		return maxY;
	}
	
	/**
	 * Sum of the LayoutBox widths in elements, with no gaps.
	 */
	private double totalWidth() {
		double sumWidth = .0;
		{
			int size = elements.size();
			for(int i=0; i < size; i++) {
				Object o = elements.get(i);
				if(o instanceof LayoutBox) {
					double w = ((LayoutBox)o).getWidth();
					sumWidth +=w;
				}
			}
		}
		return sumWidth;
	}
	
	private double estimateRowWidth() {
		double ttlwd = totalWidth();
		double maxht = maxHeight();
		// Aims at a square-ish layout. For example, total width 1000 and max height 100 give
		// 1000/√10 ≈ 316 per row. If no LayoutBox is present, this gives 0/0 = NaN, and NaN makes the
		// row-break test false.
		double rwd = ttlwd / Math.sqrt(ttlwd/maxht);
		return rwd;

	}
	
	/**
	 * Selection-style swap that moves elements with more nodes toward the front (a LayoutNode counts as
	 * 1). Elements of other types are left in place.
	 */
	private void sortByChildCount() {
		Object tmp = null;
		int size = elements.size();
		for(int i=0; i < size-1; i++) {
			int num;
			if(elements.get(i) instanceof LayoutNode)
				num = 1;
			else if(elements.get(i) instanceof Group)
				num = ((Group)elements.get(i)).getNodes().length;
			else
				continue;
			for(int j=i+1; j < size; j++) {
				int tm_n = 0;
				if(elements.get(j) instanceof LayoutNode)
					tm_n = 1;
				else if(elements.get(j) instanceof Group)
					tm_n = ((Group)elements.get(j)).getNodes().length;
				else
					continue;
				// Only a strictly larger count swaps, so equal counts stay put; num follows each
				// swap, so slot i ends with the largest count from i on.
				if(num < tm_n) {
					tmp = elements.get(i);
					elements.set(i, elements.get(j));
					elements.set(j, tmp);
					num = tm_n;
				}
			}
		}
	}
	
	/**
	 *	method only for LayoutBox elements
	 */
	public void layoutRows() {
		sortByChildCount();
		double maxRowWidth = estimateRowWidth();
		double x=10d,y=10d;
		double rwd,rht;
		rwd = rht = .0;
		double gap = 20d;
		
		int size = elements.size();
		for(int ii=0; ii < size; ii++) {
			// Boxes flow left to right from (10, 10) with 20 between them. The box that pushes the
			// running width past maxRowWidth stays on its row, and the next row starts below that
			// row's tallest box plus 20. With maxRowWidth 316 and boxes 150 wide, the second box
			// goes at x 180, the running width reaches 340, and the third box starts a new row.
			if(elements.get(ii) instanceof LayoutBox){
				LayoutBox bb = (LayoutBox) elements.get(ii);
				bb.setPosition(x+rwd, y);
				rwd += bb.getWidth() + gap;
				if(rht < bb.getHeight())
					rht = bb.getHeight();
				if(rwd > maxRowWidth) {
					y += rht + gap;
					rht = .0;
					rwd = 0d;
				}
			}
		}
	}
	
	/**
	 * Turns node positions held relative to their Group into absolute ones by adding the Group's
	 * position, so it has to run exactly once, after every grouping stage.
	 */
	public void offsetGroupChildren() {
		int size = elements.size();
		for(int i=0; i < size; i++) {
			Object o = elements.get(i);
			// Everything in elements is assumed to be a LayoutNode or a Group, and any other type fails
			// the cast.
			if(!(o instanceof LayoutNode)) {
				Pnt2d pnt = ((Group)o).getPosition();
				LayoutNode[] nn = ((Group)o).getNodes();
				for(int j=0; j< nn.length; j++) {
					Pnt2d p = nn[j].getPosition();
					p.x += pnt.x;
					p.y += pnt.y;
					nn[j].setPosition(p);
				}
			}
		}

	}
	
}
