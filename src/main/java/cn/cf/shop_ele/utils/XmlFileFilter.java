/*
 * Accepts regular files whose path ends in lowercase ".xml"; "a.XML" and folders are rejected.
 */
package cn.cf.shop_ele.utils;

import java.io.File;
import java.io.FileFilter;

class XmlFileFilter implements FileFilter {

  @Override
  public boolean accept( final File file ) {
    return file.isFile()  &&  file.getPath().endsWith( ".xml" );
  }
  
}
