/*
 * Hosts the Unity player and passes each lifecycle callback, new intent and activity result on to
 * a set of registered IUnityPlugin objects. Plugins join and leave through addPlugin and
 * removePlugin. Static helpers let Java code find the running instance and send messages into
 * Unity. On creation it shows a notice toast and unpacks a zipped asset into the app's data
 * directory before the Unity superclass is set up.
 */
package com.draderel.unityutilities;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnityPluginActivity extends UnityPlayerActivity
{
	private final static String TAG = "UnityPluginActivity";
	
	/**
	 * Being a set, an equal plugin added twice is kept once and called once per callback, in no
	 * fixed order. Adding or removing a plugin from inside a callback makes the fail-fast loops
	 * below throw ConcurrentModificationException.
	 */
	private HashSet<IUnityPlugin> _plugins = new HashSet<IUnityPlugin>();

	public void showNoticeToast(Object obj){
		
		Context context;
		// A non-Context argument throws ClassCastException here, and the method returns without
		// showing anything.
		try{
			context = (Context)obj;
		}catch(Exception e) {
			return;
		}
		
		 // The same long toast is queued three times, so it shows for three LENGTH_LONG periods in
		 // a row.
		 Toast.makeText(context,"                    >>>>>>阿明破解<<<<<<\n       本游戏由【www.gamebox.example】首发,\n更多好玩游戏请关注:【阿明游戏盒子】！",
				              
				 Toast.LENGTH_LONG).show(); 
		       Toast.makeText(context,"                    >>>>>>阿明破解<<<<<<\n       本游戏由【www.gamebox.example】首发,\n更多好玩游戏请关注:【阿明游戏盒子】！",
				              
						 Toast.LENGTH_LONG).show(); 
						       Toast.makeText(context,"                    >>>>>>阿明破解<<<<<<\n       本游戏由【www.gamebox.example】首发,\n更多好玩游戏请关注:【阿明游戏盒子】！",
								              
								 Toast.LENGTH_LONG).show(); 
		
	}
	
	
	public void addPlugin(IUnityPlugin plugin)
	{
		_plugins.add(plugin);
	}
	
	public void removePlugin(IUnityPlugin plugin)
	{
		_plugins.remove(plugin);
	}
	
	public static UnityPluginActivity getCurrent()
	{
		// Returns null when no Unity activity is current or when the current one is not this
		// subclass, so callers must check for null.
		if(UnityPlayer.currentActivity != null && UnityPlayer.currentActivity instanceof UnityPluginActivity)
		{
			return (UnityPluginActivity)UnityPlayer.currentActivity;
		}
		
		return null;
	}
	
	public static void unitySendMessage(String objectName, String message, String param)
	{
		Log.d(TAG, "unitySendMessage(objectName = \"" + objectName + "\", message = \"" + message + "\", param = \"" + param + "\")");
		
		UnityPlayer.UnitySendMessage(objectName, message, param);
	}
	
	// Creating the Activity
    @Override protected void onCreate(Bundle savedInstanceState)
	{
    	// Both steps run before super.onCreate, so the extracted files are on disk before the
    	// Unity superclass initializes.
    	showNoticeToast(this);
		extractSaveData();
		super.onCreate(savedInstanceState);
		
		// handle incoming Intent
		onNewIntent(getIntent());
	}
    
    @Override protected void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
    	// setIntent makes later getIntent calls return this intent instead of the one that
    	// launched the activity.
    	setIntent(intent);
    	
    	for(IUnityPlugin plugin : _plugins)
    	{
    		plugin.onNewIntent(intent);
    	}
    }
    
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
    	Log.d(TAG, "onActivityResult");
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	for(IUnityPlugin plugin : _plugins)
    	{
    		plugin.onActivityResult(this, requestCode, resultCode, data);
    	}
    }
    
    @Override protected void onPause()
	{
    	Log.d(TAG, "onPause");
		super.onPause();
		
		for(IUnityPlugin plugin : _plugins)
    	{
    		plugin.onPause();
    	}
	}

	@Override protected void onResume()
	{
		Log.d(TAG, "onResume");
		super.onResume();
		
		for(IUnityPlugin plugin : _plugins)
    	{
    		plugin.onResume();
    	}
	}

	@Override protected void onDestroy()
	{
		Log.d(TAG, "onDestroy");
		// Unlike the other callbacks, plugins are told before super runs, while the activity is
		// still intact.
		for(IUnityPlugin plugin : _plugins)
    	{
    		plugin.onDestroy();
    	}

		super.onDestroy();
	}

	@Override protected void onStart()
	{
		Log.d(TAG, "onStart");
		super.onStart();
		
		for(IUnityPlugin plugin : _plugins)
    	{
    		plugin.onStart();
    	}
	}

	@Override protected void onStop()
	{
		Log.d(TAG, "onStop");
		super.onStop();
		
		for(IUnityPlugin plugin : _plugins)
    	{
    		plugin.onStop();
    	}
	}
	
	
	    /**
	     * Unpacks the zip at asset path bin/Data/Save/data into /data/data/<package>/, keeping
	     * entry paths, e.g. entry a/b becomes /data/data/<package>/a/b.
	     */
	    private void extractSaveData() {
	String packageName = getPackageName();
	 AssetManager am = getAssets();  
	    String destination = "/"+"data"+"/"+"data"+"/"+packageName +"/";  
	          try (
	        InputStream is = am.open("bin/Data/Save/"+"data"); 
	        //读取assets中的文件流
	        ZipInputStream zis = new ZipInputStream(is)) {  
	        ZipEntry ze = null;  
	         while ((ze = zis.getNextEntry()) != null) {  
	                    File file = new File(destination + ze.getName());  
	          // Paths that already exist are skipped and never overwritten, so once every entry is
	          // on disk later launches change nothing.
	          if(!file.exists()) //不存在
	          {  
	           if (ze.isDirectory()) 
	           {  
	            if (!file.exists()) 
	            {       
	             file.mkdirs();  
	            }  
	            continue;  
	           }  
	         
	           byte[] buffer = new byte[2048];  
	     
	           // The parent directory must already exist, e.g. from an earlier directory entry;
	           // otherwise this constructor throws and the catch below ends the extraction.
	           FileOutputStream fout = new FileOutputStream(file);  
	           BufferedOutputStream bos = new BufferedOutputStream(fout, 2048);  
	           
	           int k;
	           //写文件工作
	           try {
	            // read returns -1 at the end of the current entry, not of the archive, so each
	            // file gets only its own bytes.
	            while ((k= zis.read(buffer, 0, 2048)) != -1) 
	            {  
	             bos.write(buffer, 0, k);  
	            }  
	     
	            bos.flush();  
	           } finally {
	            bos.close();
	           }
	          }		  
	         }//while
	        }//try
	           catch (Exception ex) {  
	        	   // Any failure, including a missing asset, is only printed; entries not yet
	        	   // reached stay unextracted and onCreate carries on.
	        	   ex.printStackTrace();  
	        	
	        }  
	  
	}
	
	
}
