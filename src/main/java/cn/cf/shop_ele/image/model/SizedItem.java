package cn.cf.shop_ele.image.model;

/**
 * An item that FloatDescComparator sorts by size.
 */
public interface SizedItem {

	float getSize();
}
