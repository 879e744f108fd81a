/*
 * Wraps one HttpResponse and reads its body as a stream, a UTF-8 string or a JSON array. getStream
 * opens the entity content, adds GZIP decompression when the Content-Encoding header says gzip,
 * then drops the response; readString drains that stream, and readJsonArray parses the text that
 * readString returns. Since the response is cleared once the stream is taken, only one read method
 * may be used per reader.
 */
package cn.cf.shop_ele.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;

/**
 * @category 返回服务读取器
 */
public class ResponseReader {
	/**
	 * 服务响应对象
	 */
	private HttpResponse response = null;
	/**
	 * 该返回服务读取器对象是否已经关闭了
	 */
	private boolean closed = false;

	/**
	 * 构造一个服务返回读取器对象
	 * 
	 * @param response 服务返回响应对象
	 */
	public ResponseReader(HttpResponse response) {
		this.response = response;
	}
	
	/**
	 * 通过其它对象关闭了本次访问
	 * 
	 * @param p_bol 是否已经被关闭
	 */
	private void setClosed(boolean p_bol) {
		closed = p_bol;
	}
	
	/**
	 * 获取内容读取流
	 * 
	 * @return 内容读取流
	 */
	public InputStream getStream() throws ReadException {
		//  读取流
	    InputStream is;
	    // 内容
	    HttpEntity entity;
	    
	    //  获取一个返回内容对象
	    entity = response.getEntity();
	    try {
	        //  获取返回的内容读取流
	        is = entity.getContent();
	        Header ce = entity.getContentEncoding();  
	        //  验证读取内容是否是GZIP读取
	        if(ce != null && ce.getValue().equalsIgnoreCase("gzip")) {
	        	is = new GZIPInputStream(is);
	        }
	    }catch(IllegalStateException e) {
	    	//  内容读取异常
	    	throw new ReadException(e.getMessage(), e);
	    }catch (IOException e) {
			//  读取内容异常
	    	throw new ReadException(e.getMessage(), e);
		}
	    //  释放服务返回对象以便垃圾收集器清理
	    response = null;
	    // After this the response is null, so any second call to getStream, readString or
	    // readJsonArray fails.
	    return is;
	}
	
	/**
	 * 从当前对象的服务响应读取字符串
	 * @return 服务返回的字符串值
	 */
	public String readString() throws ReadException {
		//  字符串变量
		String r = null;
		//  服务读取流
		InputStream a_is = null;
		
  	    //  使用默认的方式读取服务返回对象的内容
		a_is = getStream();
		//  如果不是数据流
		if(a_is == null) return r;
		
		BufferedReader reader = null;
		try {
			//  获取返回内容的读取器
			reader = new BufferedReader(
					new InputStreamReader(a_is, "UTF-8"));
			//  字符串读取缓冲区
			StringBuffer b = new StringBuffer();
			//  读取的字符
			char[] a_str1 = new char[1024];
			int l;
			// read returns -1 at the end of the stream, and each pass appends only the l chars
			// actually read, at most 1024.
			while((l = reader.read(a_str1)) != -1) {
				//  复制读取到的字符
				b.append(a_str1, 0, l);
			}
			r = b.toString();
		}catch (NullPointerException e) {
			throw new ReadException(e.getMessage(), e);			
		} catch (IOException e) {
			//  读取字符串异常
			throw new ReadException(e.getMessage(), e);
		}finally{
			// The streams are closed only if the reader was built, and a close failure replaces
			// the method's result with a ReadException.
			if(reader != null){
				try{
					setClosed(true);
					
					a_is.close();
					reader.close();
				}catch (IOException e) {
					throw new ReadException(e.getMessage(), e);
				}
			}
		}
		return r;
	}
	
	/**
	 * 从当前对象的服务响应读取Json数组对象
	 * @return 服务返回的JSON数组对象
	 */
	public JSONArray readJsonArray() throws ReadException {		
		//  读取到的内容，响应只能读取一次
		String a_str = null;
		try {
			a_str = readString();
			return new JSONArray(a_str);
		}catch(Exception e) {
			// The raw text is appended to the message; if readString itself threw, a_str is still
			// null, so the message ends with ":null".
			throw new ReadException(e.getMessage() + ":" + a_str,
         		e);
		}
	}	
}
