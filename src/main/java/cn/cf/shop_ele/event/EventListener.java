/*
 * onEvent runs on the dispatching thread while EventBus holds its lock.
 */
package cn.cf.shop_ele.event;

/**
 * 事件监听器接口，收到应用框架内广播的事件时，进行处理
 */
public interface EventListener {

  public void onEvent(String code, Object data);

}
