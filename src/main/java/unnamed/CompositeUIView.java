/*
 * Groups child event handlers under one selectable view. addUIView and removeUIView keep each
 * child's parent link in step with its membership in the views list, and currentView tracks which
 * child is active. Making a child current with setCurrentUIView also asks this view's own parent
 * to make this view current, so the choice travels up the tree. Selection queries and key bindings
 * fan out to the children, and remove() tears the children down before the base view.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class CompositeUIView
  extends SelectableUIView
{
  /**
   * removeUIView, removeAllUIView and remove set this back to null when the child it points to
   * leaves the list.
   */
  protected EventHandler currentView;
  private List views = new ArrayList(0);
  
  public CompositeUIView() {}
  
  public CompositeUIView(CompositeUIView src) {
    super(src);
  }
  
  public void addUIView(EventHandler view)
  {
    views.add(view);
    view.setParent(this);
  }
  
  public void removeUIView(EventHandler view)
  {
    views.remove(view);
    view.setParent(null);
    if ((currentView != null) && (currentView == view)) {
      currentView = null;
    }
  }
  
  public void removeAllUIView()
  {
    for (int i = 0; i < views.size(); i++) {
      EventHandler each = (EventHandler)views.get(i);
      each.setParent(null);
    }
    views.clear();
    
    currentView = null;
  }
  
  public void setCurrentUIView(EventHandler view)
  {
    currentView = view;
    // A null view clears the current child here but does not touch the parent chain.
    if ((parent != null) && (view != null)) {
      parent.setCurrentUIView(this);
    }
  }
  
  public EventHandler getCurrentUIView()
  {
    return currentView;
  }
  
  /**
   * Returns the live list, not a copy, so a caller that adds to it skips the parent bookkeeping in
   * addUIView; getViewArray returns the same list.
   */
  public List getAllUIView()
  {
    return views;
  }
  
  @Override
  public void remove()
  {
    // Each child is removed first, then all children are detached by removeAllUIView, and only
    // then is the base view removed.
    for (int i = 0; i < views.size(); i++) {
      EventHandler each = (EventHandler)views.get(i);
      each.remove();
    }
    removeAllUIView();
    
    super.remove();
  }
  
  public Iterator iterator() {
    return views.iterator();
  }
  
  @Override
  public Object[] getSelectedModels()
  {
    // Models are collected only from children that are SelectableUIView and have focus, and their
    // arrays are flattened in list order.
    List list = new ArrayList();
    Iterator iter = views.iterator();
    while (iter.hasNext()) {
      Object element = iter.next();
      if (((element instanceof SelectableUIView)) && 
        ((SelectableUIView)element).isFocus()) {
        Object[] modelArray = ((SelectableUIView)element).getSelectedModels();
        if (modelArray != null)
        {

          for (int i = 0; i < modelArray.length; i++)
            list.add(modelArray[i]);
        }
      }
    }
    // An empty result is reported as null rather than as an empty array.
    if (list.size() == 0)
      return null;
    return list.toArray();
  }
  
  /**
   * Registers on this view first, then on every child when isCompo is true. Every child is still
   * tried after a failure, and the result is true only if all registrations succeeded: for
   * example, self ok, first child fails and second child ok gives false.
   */
  public boolean registerKeybind(KeyStroke key, Action action, boolean isCompo)
  {
    boolean isValid = true;
    if (!super.registerKeybind(key, action)) {
      isValid = false;
    }
    if (isCompo)
    {
      for (int i = 0; i < views.size(); i++) {
        EventHandler each = (EventHandler)views.get(i);
        boolean flg = each.registerKeybind(key, action);
        if (isValid)
          isValid = flg;
      }
    }
    return isValid;
  }
  
  /**
   * Uses the same fan-out and result rule as the KeyStroke overload, here for a key code, a
   * modifier mask and a press or release choice.
   */
  public boolean registerKeybind(int key, int mod, boolean isPressed, Action action, boolean isCompo)
  {
    boolean isValid = true;
    if (!super.registerKeybind(key, mod, isPressed, action)) {
      isValid = false;
    }
    if (isCompo)
    {
      for (int i = 0; i < views.size(); i++) {
        EventHandler each = (EventHandler)views.get(i);
        boolean flg = each.registerKeybind(key, mod, isPressed, action);
        if (isValid)
          isValid = flg;
      }
    }
    return isValid;
  }
  
  /**
   * Unregistering and clearing follow the same self-then-children order but report no failures.
   */
  public void unregisterKeybind(KeyStroke key, boolean isCompo)
  {
    super.unregisterKeybind(key);
    if (isCompo)
    {
      for (int i = 0; i < views.size(); i++) {
        EventHandler each = (EventHandler)views.get(i);
        each.unregisterKeybind(key);
      }
    }
  }
  
  public void clearKeybind(boolean isCompo)
  {
    super.clearKeybind();
    if (isCompo)
    {
      for (int i = 0; i < views.size(); i++) {
        EventHandler each = (EventHandler)views.get(i);
        each.clearKeybind();
      }
    }
  }
  
  public List getViewArray()
  {
    return views;
  }
  
  @Override
  protected ComponentHandler getComponentHandler()
  {
    return AppState.view.getComponentHandler();
  }
}
