/*
 * Process-wide publish/subscribe hub. One shared instance keeps listeners in the order they
 * registered and ignores duplicates. dispatch calls every listener in turn, on the caller's
 * thread, with the event code and payload.
 */
package cn.cf.shop_ele.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EventBus {
  private List listeners;

  EventBus() {
    listeners = new ArrayList();
  }


  public static EventBus getInstance() {
    return EventBusHolder.instance;
  }


  public synchronized void addListener(EventListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);      
    }
  }


  /**
   * The list is iterated directly, so an onEvent that adds or removes listeners would throw
   * ConcurrentModificationException.
   */
  public synchronized void dispatch(String event, Object data) {
    for (Iterator i = listeners.iterator(); i.hasNext();) {
      EventListener l = (EventListener)i.next();
      l.onEvent(event, data);
    }
  }


  public synchronized void removeListener(EventListener listener) {
    listeners.remove(listener);
  }
}
