/*
 * Holds one AnimationProvider, created only when this class is first loaded.
 */
package cn.cf.shop_ele.utils;

class AnimationHolder {
	final static AnimationProvider instance = new AnimationProvider();

}
