/*
 * Sorts strings in descending compareTo order, so "b" comes before "a".
 */
package cn.cf.shop_ele.utils;

import java.util.Comparator;

class ReverseStringComparator implements Comparator {

  @Override
  public int compare( final Object o1, final Object o2 ) {
    final String s1 = (String) o1;
    final String s2 = (String) o2;
    return s2.compareTo( s1 );
  }
  
}
