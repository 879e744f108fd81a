package cn.cf.shop_ele.image;

import java.util.Comparator;

import cn.cf.shop_ele.image.model.SizedItem;

/**
 * @category 浮点描述比较器 <br/>
 * 按照一个浮点数的值来按照倒序的方式进行排列
 *
 */
public class FloatDescComparator implements Comparator{
	/**
	 * 比较传入值的大小
	 * 
	 * @param p_obj1 第一个值
	 * @param p_obj2 第二个值
	 * @return 比较的结果
	 */
	public int compareValues(SizedItem p_obj1,
			SizedItem p_obj2) {
		Float a_value1 = new Float(p_obj1.getSize());
		Float a_value2 = new Float(p_obj2.getSize());
		// Arguments are compared in reverse, so larger sizes sort first: sizes 3 and 5 give the
		// order 5, 3.
		return a_value2.compareTo(a_value1);
	}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object o1, Object o2) {
		// Any element that is not a SizedItem makes this throw ClassCastException.
		return compareValues((SizedItem)o1, (SizedItem)o2);
	}
}
