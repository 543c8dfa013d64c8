/*
 * Tree user object: the tree shows label through toString, and valueChanged reads group.
 */
package JP.co.obnevio.caddies.jomt.jview;

class TemplateGroupNode{

	public TemplateGroupNode(MindmapStyleDialog dlg, String group, String label) {
		this.group = group;
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}

	public String group;
	public String label;
}
