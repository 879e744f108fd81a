/*
 * Binder contract for asking a download service to fetch an item by id and url, and to report
 * progress, status and the ids being downloaded. Stub is the service-side base: it registers
 * itself under DESCRIPTOR and decodes each incoming transaction into a call on the abstract
 * methods. asInterface gives callers the Stub object directly when it lives in the same process
 * and wraps the Binder in IMusicDownloadInterfaceProxy otherwise, so callers use one interface
 * either way.
 */
package cn.cf.shop_ele.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 下载的 插口接 口
 * @see cn.cf.shop_ele.download.IMusicDownloadInterface.Stub 接口的实现子类 提供一些 远程调用（自定义通讯协议）
 */
public interface IMusicDownloadInterface extends IInterface {
	
    void downloadTrack(int trackId, String trackUrl, int sizeBytes) throws RemoteException;
    
    int getDownloadProgress(int trackId) throws RemoteException;
    
    int getDownloadStatus(int trackId) throws RemoteException;
    
    int[] getCurrentDownloadList() throws RemoteException;

    /**
     * 远程接口定义类 此抽象类 为具体的实现提供 基本需要实现的一些自定义通讯交互协议 就是实现接口的 方法
     * @see cn.cf.shop_ele.download.IMusicDownloadInterfaceProxy  传输的代理 
     */
    public static abstract class Stub extends Binder implements IMusicDownloadInterface {
	
	
        /**
         * Must equal the token string IMusicDownloadInterfaceProxy writes, since enforceInterface
         * rejects transactions whose token differs.
         */
        private static final String DESCRIPTOR = "cn.cf.shop_ele.download.IMusicDownloadInterface";
    
        /**
         * 此类 的方法描述
         */
        static final int TRANSACTION_downloadTrack = 1;
        /**
         * The proxy passes these codes to transact.
         */
        static final int TRANSACTION_getDownloadProgress = 2;
        /**
         * Codes 1 to 4 are shared with the proxy's transact calls; changing one side alone routes
         * calls to the wrong method.
         */
        static final int TRANSACTION_getDownloadStatus = 3;
        static final int TRANSACTION_getCurrentDownloadList = 4;
    
    
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }
    
        /**
         * Cast an IBinder object into an IMusicDownloadInterface interface,
         * generating a proxy if needed.
         */
        public static IMusicDownloadInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds the object attached in the constructor only when obj is a
            // Stub in this process; a Binder from another process yields null here.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMusicDownloadInterface))) {
                return ((IMusicDownloadInterface) iin);
            }
            return new IMusicDownloadInterfaceProxy(obj);
        }
    
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads arguments in exactly the order the proxy wrote them, so
            // downloadTrack reads an int, a string, then an int. It writes the no-exception marker
            // before any result, which lets the proxy's readException run first. Codes not listed
            // go to Binder's own handling.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            
                case TRANSACTION_downloadTrack: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    downloadTrack(_arg0, _arg1, _arg2 );
                    reply.writeNoException();
                    return true;
                }
            
                case TRANSACTION_getDownloadProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _result = getDownloadProgress(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            
                case TRANSACTION_getDownloadStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _result = getDownloadStatus(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            
                case TRANSACTION_getCurrentDownloadList: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] _result = getCurrentDownloadList();
                    reply.writeNoException();
                    reply.writeIntArray(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
