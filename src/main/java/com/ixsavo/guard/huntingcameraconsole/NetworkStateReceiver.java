/*
 * Decides, on each connectivity broadcast, whether AlarmManagerService should start network work
 * or stop. With a network connected or connecting, it counts rows whose smtp and notif columns are
 * both "enabled" across fifteen tables. It also counts rows whose push column is "enabled" in the
 * smtp table. Any match sends action "networkUp". With no match, a "push" entry in the "common"
 * preferences gives a second route to the same action. With no active network, the service gets
 * action "stop".
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

public class NetworkStateReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// A broadcast with no extras is ignored completely: the service is neither started nor
		// stopped.
		if (intent.getExtras() != null)
		{ 
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "networkStateReceiver");
			// The lock times out on its own after 1000 ms. It is released early only on the
			// connected path; on the no-network path the timeout ends it.
			wl.acquire(1000);
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo iNetInfo = connManager.getActiveNetworkInfo();
			if (iNetInfo != null && iNetInfo.isConnectedOrConnecting())
			{
				// The database is opened through the gallery view's helper, so these queries read
				// the tables that helper creates.
				PhotogalleryView.DatabaseHelper helper = new PhotogalleryView.DatabaseHelper(context);
				SQLiteDatabase db = helper.getReadableDatabase();
				
				// Only the row counts of these cursors are used; the selected column values are
				// never read.
				Cursor cur = db.query("acorn", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
				Cursor cur2 = db.query("sifar", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
				Cursor cur3 = db.query("sifar3g", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
				Cursor cur4 = db.query("other", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
		 		Cursor cur5 = db.query("balever", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
		 		Cursor cur6 = db.query("acorn3g", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
		 		Cursor cur12 = db.query("acorn4g", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
		 		Cursor cur7 = db.query("spromise", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
		 		Cursor cur8 = db.query("phototrap", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
		 		Cursor cur9 = db.query("keepguard", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
		 		Cursor cur10 = db.query("sifar35g", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
		 		Cursor cur13 = db.query("sifar4g", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
		 		Cursor cur14 = db.query("suntek", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
		 		Cursor cur15 = db.query("bolyguard", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
		 		Cursor cur16 = db.query("wildguarder", new String[]{"smtp", "notif"}, "smtp=? AND notif=?", new String[]{"enabled", "enabled"}, null, null, null);
		 		Cursor cur11 = db.query("smtp", new String[]{"push"}, "push=?", new String[]{"enabled"}, null, null, null);
		 		// The sum of all sixteen counts decides the outcome; for example, one enabled row
		 		// in acorn and none elsewhere gives 1 > 0 and sends "networkUp".
		 		if(cur.getCount() + cur2.getCount() + cur4.getCount() + cur3.getCount() + cur5.getCount() + cur6.getCount() +
		 		   cur7.getCount() + cur8.getCount() + cur9.getCount() + cur12.getCount() + cur10.getCount() + cur13.getCount() + 
		 		   cur11.getCount() + cur14.getCount() + cur15.getCount() + cur16.getCount() > 0)	
		 		{
		 			context.startService(new Intent(context, AlarmManagerService.class).putExtra("action", "networkUp"));
		 		}
		 		else
		 		{
		 			// SharedPreferences.getString throws ClassCastException when "push" was stored
		 			// as a boolean. The catch block rereads the same key with getBoolean, so both
		 			// storage forms can enable push.
		 			try
		 			{
		 				SharedPreferences prefs = context.getSharedPreferences("common", Context.MODE_PRIVATE);
		 				if(prefs.getString("push", "disabled").equals("enabled"))
		 				{
		 					context.startService(new Intent(context, AlarmManagerService.class).putExtra("action", "networkUp"));	
		 				}
		 			}
		 			catch(Exception e)
		 			{
		 				e.printStackTrace();
		 		    	SharedPreferences prefs = context.getSharedPreferences("common", Context.MODE_PRIVATE);
		 		        
		 		    	if(prefs.getBoolean("push", false) == true)
		 		    	{
		 		    		context.startService(new Intent(context, AlarmManagerService.class).putExtra("action", "networkUp"));
		 		    	}
		 			}
		 		}
		 		
		 		// Cursors and the database are closed only after the decision, since the counts
		 		// are read in the condition above.
		 		cur.close();
		 		cur2.close();
		 		cur4.close();
		 		cur3.close();
		 		cur5.close();
		 		cur6.close();
		 		cur7.close();
		 		cur12.close();
		 		cur8.close();
		 		cur9.close();
		 		cur10.close();
		 		cur13.close();
		 		cur11.close();
		 		cur14.close();
		 		cur15.close();
		 		cur16.close();
		 		db.close();
		 		// Releases the lock before its timeout once the database work is done.
		 		wl.release();
		 	}
			else
			{
				// With no active network, or one neither connected nor connecting, the service is
				// told to stop.
				context.startService(new Intent(context, AlarmManagerService.class).putExtra("action", "stop"));
			}
		}	
	}
}
