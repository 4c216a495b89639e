/*
 * Declares the three download service calls. Stub is a Binder that registers itself under
 * DESCRIPTOR, so the service's binder can be turned back into an IDownService.
 */
package com.obvizo.guodegang.video.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * 下载服务接口, in the AIDL pattern for a local binding only (no proxy).
 */
public interface IDownService extends IInterface {
	void Stop() throws RemoteException;
	void addTask(String name, String url, String path, String code) throws RemoteException;
	List<Queue> getQueue() throws RemoteException;

	public static abstract class Stub extends Binder implements IDownService {
		private static final String DESCRIPTOR = "com.obvizo.guodegang.video.service.IDownService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}
		/**
		 * In the same process, queryLocalInterface returns the Stub object itself. When no local
		 * interface is registered under this name, it returns null.
		 */
		public static IDownService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			return (IDownService) obj.queryLocalInterface(DESCRIPTOR);
		}
		public IBinder asBinder() {
			return this;
		}
	}
}
