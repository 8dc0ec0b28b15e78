package com.pn.elreza.tinke.connection;

/**
 * Methods are called through BaseUrlConnection's handler on the thread that created the
 * connection.
 */
public interface HttpCallback {
	
	/**
	 * Called when a connection is started.
	 * 
	 * @param service
	 */
	public void onStarted(String service);
	
	/**
	 * Called when an error occurs while connecting to the target server.
	 * 
	 * @param service
	 */
	public void onError(String service);
	
	/**
	 * Called when a connection is finished and the status is not 200 (OK).
	 * 
	 * @param errCode
	 */
	public void onFailed(String service, int errCode);
	
	/**
	 * Called when a connection is completed successfully.
	 * 
	 */
	public void onSuccessed(String service, String response);
	
}
