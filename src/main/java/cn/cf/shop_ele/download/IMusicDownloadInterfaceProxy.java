/*
 * Client-side implementation of IMusicDownloadInterface that turns each call into one Binder
 * transaction to the remote Stub. Every method obtains a request and a reply Parcel, writes the
 * interface token and arguments in the order Stub reads them, and transacts with the matching
 * code. It then rethrows any exception the service reported, reads the result, and recycles both
 * Parcels in finally even when the call fails.
 */
package cn.cf.shop_ele.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 对 接口 插口接 口服务对象的 操作方法
 */
class IMusicDownloadInterfaceProxy implements IMusicDownloadInterface {
	
    /**
     * Binder received from the service connection; asBinder returns it so the framework can
     * identify the remote object.
     */
    private IBinder mRemote;

    IMusicDownloadInterfaceProxy(IBinder remote) {
        mRemote = remote;
    }
    
    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void downloadTrack(int trackId, String trackUrl, int sizeBytes) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("cn.cf.shop_ele.download.IMusicDownloadInterface");
            data.writeInt(trackId);
            data.writeString(trackUrl);
            data.writeInt(sizeBytes);
            // Flags 0 make the call block until the reply arrives.
            mRemote.transact(Stub.TRANSACTION_downloadTrack, data, reply, 0);
            // readException throws here if the service side wrote an exception instead of the
            // no-exception marker.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public int getDownloadProgress(int trackId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("cn.cf.shop_ele.download.IMusicDownloadInterface");
            data.writeInt(trackId);
            mRemote.transact(Stub.TRANSACTION_getDownloadProgress, data, reply, 0);
            reply.readException();
            int progress = reply.readInt();
            return progress;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public int getDownloadStatus(int trackId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("cn.cf.shop_ele.download.IMusicDownloadInterface");
            data.writeInt(trackId);
            mRemote.transact(Stub.TRANSACTION_getDownloadStatus, data, reply, 0);
            reply.readException();
            int status = reply.readInt();
            return status;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
    public int[] getCurrentDownloadList() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("cn.cf.shop_ele.download.IMusicDownloadInterface");
            mRemote.transact(Stub.TRANSACTION_getCurrentDownloadList, data, reply, 0);
            reply.readException();
            // createIntArray returns null if the service wrote a null array, so the result can be
            // null as well as empty.
            int[] downloadingList = reply.createIntArray();
            return downloadingList;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
