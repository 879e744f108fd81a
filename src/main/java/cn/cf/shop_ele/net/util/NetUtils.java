/*
 * HTTP helpers that choose between a direct connection and the system's default HTTP proxy.
 * isProxyNeeded makes that choice on each call from the active network type. downloadText and
 * openConnection both apply it: the first fetches a whole response body as UTF-8 text, the second
 * returns a connection with only its connect timeout set, for the caller to use. checkNetwork logs
 * whether an active network is available and folds the answer into the flag it is given.
 */
package cn.cf.shop_ele.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class NetUtils
{
  private static boolean proxyEnabled = true;

  private static String errorText = "注册失败";

  /**
   * Reads to end of stream in 1024-byte chunks and decodes all the bytes at once as UTF-8, so a
   * multi-byte character split across two chunks still decodes correctly; the stream is not closed
   * here.
   */
  public static String readStream(InputStream input)
    throws IOException
  {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    while (true)
    {
      int count = input.read(buffer, 0, 1024);
      // read returns -1 only at end of stream; a count of 0 just loops again.
      if (count == -1) break;
      output.write(buffer, 0, count);
    }
    String text = new String(output.toByteArray(), "utf-8");
    return text;
  }

  /**
   * Returns the body only on status 200; any other status, and any exception such as a malformed
   * URL or a timeout, gives null.
   */
  public static String downloadText(String address, Context context)
  {
    boolean useProxy = isProxyNeeded(context);
    try
    {
      URL url = new URL(address);
      HttpURLConnection connection;
      if (useProxy)
      {
        // The proxy host and port are read from system settings at call time, the same pair
        // openConnection uses.
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
        connection = (HttpURLConnection)url.openConnection(proxy);
      }
      else
      {
        connection = (HttpURLConnection)url.openConnection();
      }
      // Only connecting is limited, to 5000 ms; no read timeout is set here, so reads use the
      // connection's default.
      connection.setConnectTimeout(5000);
      try
      {
        // Asking for the response code sends the request; the finally block disconnects after a
        // success, a non-200 reply or an exception.
        if (connection.getResponseCode() == 200)
        {
          InputStream input = connection.getInputStream();
          System.err.println(input.toString());
          String text = readStream(input);
          input.close();
          return text;
        }
      }
      finally
      {
        // Whatever the answer, the connection and its stream are released.
        connection.disconnect();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Gives null if the connection cannot be created; otherwise the caller gets an unconnected
   * connection and must connect and disconnect it.
   */
  public static HttpURLConnection openConnection(URL url, Context context, int timeout)
  {
    boolean useProxy = isProxyNeeded(context);
    try
    {
      HttpURLConnection connection;
      if (useProxy)
      {
        connection = (HttpURLConnection)url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort())));
      }
      else
      {
        connection = (HttpURLConnection)url.openConnection();
      }
      connection.setConnectTimeout(timeout);
      return connection;
    }
    catch (Exception e)
    {
      System.out.println("getUrlConnection exception");
      e.printStackTrace();
      return null;
    }
  }

  /**
   * A proxy is only used on a mobile connection with a system default proxy host set.
   */
  public static boolean isProxyNeeded(Context context)
  {
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    String defaultHost = android.net.Proxy.getDefaultHost();
    if (connectivityManager != null)
    {
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if (networkInfo != null)
      {
        // For example, WIFI gives false even with a default host set; MOBILE with host "h" gives
        // true and with an empty host false; any other type, or no active network, gives false.
        if (networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
        {
          return false;
        }
        if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
        {
          return !TextUtils.isEmpty(defaultHost);
        }
      }
    }
    return false;
  }

  /**
   * Returns the passed flag unchanged when a network is active and available, and false otherwise,
   * so passing false always gives false.
   */
  public static boolean checkNetwork(Context context, boolean available)
  {
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    if ((networkInfo != null) && (networkInfo.isAvailable()))
    {
      Log.d("network state", "<<<<<<<<<<<< The Phone Net Is ok>>>>>>>>>>>>>>>>>>");
    }
    else
    {
      Log.e("network state", "<<<<<<<<<<<< The Phone Net Is ERROR>>>>>>>>>>>>>>>>>>");
      available = false;
    }
    return available;
  }
}
