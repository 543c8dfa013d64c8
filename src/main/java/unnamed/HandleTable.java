/*
 * Hands out 1-based object handles from a list of in-use flags, reusing the lowest freed slot
 * before growing the list. removeHandles frees every slot at once, while maxHandleUsed counts how
 * many slots the list has ever grown to.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HandleTable
{
  private List handles;
  private int maxHandleUsed = 0;
  private static final Logger log = LoggerFactory.getLogger(HandleTable.class);
  

  public HandleTable() {
    handles = new ArrayList();
  }
  
  public int getHandle(int key) {
    // key must be at least 1, because it indexes key-1. A key past the end or on a freed slot
    // gives -1; otherwise the key is returned unchanged.
    if ((handles.size() <= key - 1) || (!((Boolean)handles.get(key - 1)).booleanValue())) {
      log.debug("getHandle: handle = -1");
      return -1;
    }
    
    log.debug("getHandle: handle = {}", Integer.valueOf(key));
    return key;
  }
  
  public int addHandle() {
    // For example, after handles 1, 2 and 3 are given out and removeHandles runs, the next call
    // returns 1 and maxHandleUsed stays 3.
    for (int i = 0; i < handles.size(); i++) {
      if (!((Boolean)handles.get(i)).booleanValue()) {
        handles.set(i, Boolean.TRUE);
        log.debug("addHandle: handle = " + (i + 1));
        return i + 1;
      }
    }
    
    handles.add(Boolean.TRUE);
    maxHandleUsed += 1;
    log.debug("addHandle: handle = " + (handles.size()));
    log.debug("addHandle: maxHandleNum = " + maxHandleUsed);
    return handles.size();
  }
  
  public void removeHandles() {
    log.debug("removeHandles");
    // Slots are marked free rather than removed, so neither the list size nor getNumOfHandleUsed
    // changes.
    for (int i = 0; i < handles.size(); i++) {
      if (getHandle(i + 1) != -1) {
        handles.set(i, Boolean.FALSE);
      }
    }
  }
  
  public int getHandleSize() {
    log.debug("getHandleSize() = {}", Integer.valueOf(handles.size()));
    return handles.size();
  }
  
  public int getNumOfHandleUsed() {
    log.debug("getNumOfHandleUsed() = {}", Integer.valueOf(maxHandleUsed));
    return maxHandleUsed;
  }
}
