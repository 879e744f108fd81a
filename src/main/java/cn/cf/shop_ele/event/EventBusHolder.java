/*
 * Holds the one EventBus, created when getInstance first loads this class.
 */
package cn.cf.shop_ele.event;

class EventBusHolder {
  
  static final EventBus instance = new EventBus();

}
