/*
 * Answers whether the device has an active network that is connected or connecting, using the
 * Context passed in.
 */
package com.raldefen.krishnaphotosuiteditor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetIdentifier {
	
	 	private Context _context;
	    
	    public NetIdentifier(Context context){
	        this._context = context;
	    }
	    
	    public boolean isInterNetExist(){
	        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        // Null when there is no active network, which gives false.
	        NetworkInfo networkInfo=connectivity.getActiveNetworkInfo();
	        if (networkInfo!=null) {
	            return networkInfo.isConnectedOrConnecting();
	        }
	        return false;
	    }


}
