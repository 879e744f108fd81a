/*
 * Finds or creates the app folder on external storage and its downloads and bookmark-export
 * subfolders. Each method returns null when external storage is not writable. listBookmarkExports
 * gathers the names of the XML files in the export folder, in descending name order.
 */
package cn.cf.shop_ele.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StorageDirs {

  public static File getAppDir() {
    final File sdcard = Environment.getExternalStorageDirectory();
    File appDir = null;
    // Without write access no folder is made, and the null is passed on through every helper
    // below.
    if( sdcard.canWrite() ) {
      appDir = new File( sdcard, "17VEEBrowser_Electric" );
      if( !appDir.exists() ) {
        appDir.mkdir();
      }
    }
    return appDir;
  }
  
  public static File getDownloadsDir() {
    final File appDir = getAppDir();
    File downloadsDir = null;
    // A null app folder means storage was not writable, so no subfolder is attempted.
    if( appDir != null ) {
      downloadsDir = new File( appDir, "downloads" );
      if( !downloadsDir.exists() ) {
        downloadsDir.mkdir();
      }
    }
    return downloadsDir;
  }

  public static File getBookmarksExportDir() {
    final File appDir = getAppDir();
    File bookmarksExportDir = null;
    if( appDir != null ) {
      bookmarksExportDir = new File( appDir, "bookmarks-exports" );
      if( !bookmarksExportDir.exists() ) {
        bookmarksExportDir.mkdir();
      }
    }
    return bookmarksExportDir;
  }
  
  public static List listBookmarkExports() {
    final List exports = new ArrayList();
    final File bookmarksExportDir = getBookmarksExportDir();
    if( bookmarksExportDir != null ) {
      final File[] files = bookmarksExportDir.listFiles( new XmlFileFilter() );
      // listFiles gives null when the folder is missing or cannot be read.
      for( final File file : files == null ? new File[0] : files ) {
        exports.add( file.getName() );
      }
    }
    // Descending order puts "b.xml" before "a.xml". The list is empty, not null, when storage is
    // not writable.
    Collections.sort( exports, new ReverseStringComparator() );
    return exports;
  }
  
}
