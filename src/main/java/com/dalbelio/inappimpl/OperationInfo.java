/*
 * Bundles one request's opaque value and callback and turns outcomes into the callback's map:
 * success with the caller's data, a "wait" failure with empty prices, or an exception's message.
 * Exceptions thrown by the callback are caught and printed, so they never propagate into the
 * billing listener that called.
 */
package com.dalbelio.inappimpl;

import com.dalbelio.inappsystem.InAppCallback;

import java.util.HashMap;

public final class OperationInfo {
	public final long mOpaque;
	
	public final InAppCallback mCallback;
	
    public OperationInfo(long opaque, InAppCallback callback) {
        mOpaque = opaque;
        mCallback = callback;
    }
    
    private final static String TAG = "!*** InAppImpl";
    private void Log( String text ){
    }
	
	 /**
	  * Adds success true and the opaque to the caller's map, changing it in place.
	  */
	 public void doCallback(final HashMap<String,Object> map)  {
		 try{
			 
			 map.put("success", true );		 
			 map.put("opaque", mOpaque);
			 mCallback.callback( map );
		 
		 }catch(Exception e){
			 Log("error calback");	
			 e.printStackTrace();
		 }
	 }

     public void doWait_USER_CANCELED(){
         doWait();
     }
     public void doWait_SERVICE_UNAVAILABLE(){
         doWait();
     }
     public void doWait_BILLING_UNAVAILABLE(){
         doWait();
     }
     public void doWait_SERVICE_DISCONNECTED(){
         doWait();
     }
     public void doWait_NOT_SUPPORTED(){
         doWait();
     }

	 /**
	  * prices is "{}" so the key is present even on failure.
	  */
	 public void doWait(){

		 try{
			 HashMap<String,Object> map = new HashMap<String,Object>();
		 
			 map.put("success", false );
			 map.put("errorMsg", "wait");
			 map.put("prices", "{}");
			 map.put("opaque", mOpaque);
		 
			 mCallback.callback( map );
	
		 }catch(Exception e){
			 Log("error calback");	
			 e.printStackTrace();
		 }
	 }
	 
	 /**
	  * Unlike the other answers, this map carries no opaque value.
	  */
	 public void doFail( final Exception e ){
		 
		 try{
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put( "success", false );
			map.put( "errorMsg", e.getLocalizedMessage() );	
	
		 	mCallback.callback( map );
		 }
		 catch(Exception e2){
			 Log("error calback");	
			 e2.printStackTrace();
		 }
	  }

}
