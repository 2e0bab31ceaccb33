/*
 * Reacts to an incoming WAP push that carries an MMS notification by pulling a sender number out
 * of the raw PDU bytes. It then starts HuntingCameraService with that number as the "phone" extra
 * and "MMS" as the "type" extra. The number is found as text: the 15 characters before the first
 * "/TYPE" marker are cut out, and the part from the first "+" in that window is taken.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MMSReceiver extends BroadcastReceiver
{	
	private final String tag = this.getClass().getSimpleName().toString();
	private String text;
 
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if(intent != null)
		{
			String action = intent.getAction();
			String type = intent.getType();
			
			if("android.provider.Telephony.WAP_PUSH_RECEIVED".equals(action)  && type != null && type.equals("application/vnd.wap.mms-message"))
			{
				Bundle extra = intent.getExtras();
				
				if (extra != null)
				{   
					byte[] buffer = extra.getByteArray("data");
					
					String incomingNumber = new String(buffer);
	
					int indx = incomingNumber.indexOf("/TYPE");
					
					// indx - 15 > 0 means the marker must sit at position 16 or later, so the
					// window is always exactly 15 characters; for example, "/TYPE" at 40 gives
					// characters 25 to 39.
					if(indx > 0 && (indx - 15) > 0)
					{
						int newIndx = indx - 15;
						incomingNumber = incomingNumber.substring(newIndx, indx);
						
						indx = incomingNumber.indexOf("+");
						// A "+" at window position 0 is not used; a "+" at position 3 yields a
						// 12-character number running to the window's end.
						if(indx >  0)
						{
							text = incomingNumber.substring(indx);

							Intent serviceIntent = new Intent(context, HuntingCameraService.class);
							serviceIntent.putExtra("phone", text);
							serviceIntent.putExtra("type", "MMS");
							context.startService(serviceIntent);
						}
					}
				}         
			}
		}
	}
}
