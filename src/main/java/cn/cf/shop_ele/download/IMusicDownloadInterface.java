package cn.cf.shop_ele.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 下载的 插口接 口
 * @see cn.cf.shop_ele.download.IMusicDownloadInterface$Stub 接口的实现子类 提供一些 远程调用（自定义通讯协议）
 */
public interface IMusicDownloadInterface extends IInterface {
	
    /**
     * Declaration order matches transaction codes 1 to 4 used by the Stub and the proxy.
     */
    void downloadTrack(int trackId, String trackUrl, int sizeBytes) throws RemoteException;
    
    int getDownloadProgress(int trackId) throws RemoteException;
    
    int getDownloadStatus(int trackId) throws RemoteException;
    
    int[] getCurrentDownloadList() throws RemoteException;
}
