/*
 * Tree node carrying two independent flags, expanded and marked, both false until set; the checked
 * and highlighted methods are aliases over the same fields, so toggling checked flips expanded.
 */
package JP.co.obnevio.caddies.jomt.jview;

public class CheckTreeNode extends JomtTreeNode {

    private boolean expanded;
    private boolean marked;



public CheckTreeNode(Object userObject) {
    super(userObject);
}

public boolean getExpanded(){
    return expanded;
}

public void setExpanded(boolean f) {
    this.expanded = f;
}

public void toggleExpanded() {
    setExpanded(!getExpanded());
}

public boolean getMarked() {
    return marked;
}
public void setMarked(boolean f) {
    this.marked = f;
}

// The check box renderers and dialogs read the flags as checked (expanded) and highlighted
// (marked).
public boolean isChecked() {
    return getExpanded();
}

public void setChecked(boolean f) {
    setExpanded(f);
}

public void toggleChecked() {
    toggleExpanded();
}

public boolean isHighlighted() {
    return getMarked();
}

}
