/*
 * Activity that shows one explanatory dialog, chosen by the "permission" string extra. It then
 * either requests the matching runtime permission or opens system settings. In each branch the
 * positive button does its action and finishes, and the cancel button just finishes. The cancel
 * and dismiss listeners also finish, so the activity ends however the dialog closes. The class
 * does not override the permission-result callback, so results arrive with the request code alone.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.remoteguard.huntingcameraconsole.R;

public class PermissionDialog extends Activity
{
	private int requestCode;
	
	public PermissionDialog()
	{
		requestCode = 0;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Selects which dialog to show. Other values show no dialog and end the activity.
		final String whichPerm = getIntent().getStringExtra("permission"); 
		
		// A missing extra ends the activity before any dialog is built; the equals calls below
		// would otherwise run on null.
		if(whichPerm == null)
		{
			this.finish();
			return;
		}
		
		// Dialog style is a resource of the app's R class; every branch shares this builder, its
		// title and both listeners.
		AlertDialog.Builder alert = new AlertDialog.Builder(PermissionDialog.this,R.style.AlertDialogRoundedCornersWithTitle2);
		
		alert.setTitle(R.string.warningtitle);
		
		// Back press or touching outside cancels the dialog; finishing here keeps the activity
		// from staying on screen with nothing shown.
		alert.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				PermissionDialog.this.finish();
				
			}
		});
		
		// Dismiss also fires after button presses, so the activity ends even on paths the cancel
		// listener never sees.
		alert.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog) 
			{
				PermissionDialog.this.finish();
				
			}
		});
		
		if(whichPerm.equals("sms"))
		{	
			alert.setMessage(getString(R.string.smspermissiontext));
			
			alert.setPositiveButton(getString(R.string.grantpermission), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					// Request codes per branch: 789 send SMS, 666 read SMS, 987 storage, 99 phone
					// state, 199 camera. The mms branch also uses 666, so its result cannot be
					// told from the readsms one by code.
					requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 789);
					PermissionDialog.this.finish();
				}
			});


			alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					PermissionDialog.this.finish();
				}
			});

			alert.create().show();
		}
		else if(whichPerm.equals("readsms"))
		{
			alert.setMessage(getString(R.string.readsmspermissiontext));
		
			alert.setPositiveButton(getString(R.string.grantpermission), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					requestPermissions(new String[]{Manifest.permission.READ_SMS}, 666);
					PermissionDialog.this.finish();
				}
			});


			alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					PermissionDialog.this.finish();
				}
			});

			alert.create().show();
		}
		else if(whichPerm.equals("mms"))
		{
			alert.setMessage(getString(R.string.receivemmspermission));
		
			alert.setPositiveButton(getString(R.string.grantpermission), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					// Both MMS receipt and SMS reading are asked for in a single system prompt.
					requestPermissions(new String[]{Manifest.permission.RECEIVE_MMS, Manifest.permission.READ_SMS}, 666);
					PermissionDialog.this.finish();
				}
			});


			alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					PermissionDialog.this.finish();
				}
			});

			alert.create().show();
		}
		else if(whichPerm.equals("file"))
		{	
			alert.setMessage(getString(R.string.filepermissiontext));
			
			alert.setPositiveButton(getString(R.string.grantpermission), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 987);
					PermissionDialog.this.finish();
				}
			});


			alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					PermissionDialog.this.finish();
				}
			});

			alert.create().show();
		}
		else if(whichPerm.equals("phonestate"))
		{	
			alert.setMessage(getString(R.string.phonestatepermission));
			
			alert.setPositiveButton(getString(R.string.grantpermission), new DialogInterface.OnClickListener() 
			{
			 	public void onClick(DialogInterface dialog, int whichButton) 
			 	{
			 		requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 99);
			 		PermissionDialog.this.finish();
			 	}
			});


			alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() 
			{
			 	public void onClick(DialogInterface dialog, int whichButton) 
			 	{
			 		PermissionDialog.this.finish();
			 	}
			});

			alert.create().show();
		}
		else if(whichPerm.equals("camera"))
		{
			alert.setMessage(getString(R.string.camerapermission));
		
			alert.setPositiveButton(getString(R.string.grantpermission), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					// ActivityCompat is used here and also works below API 23; the other branches
					// call the Activity method, which exists only from API 23.
					ActivityCompat.requestPermissions(PermissionDialog.this,new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 199);
					PermissionDialog.this.finish();
				}
			});


			alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					PermissionDialog.this.finish();
				}
			});

			alert.create().show();
		}
		else if(whichPerm.equals("dualsim"))
		{
			// This branch requests no permission; it only points the user to settings to pick a
			// SIM.
			alert.setMessage(R.string.choosesim);
		
			alert.setPositiveButton(R.string.choose, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					// The action string opens the main system settings screen. NEW_TASK starts it
					// in its own task, apart from this activity, which finishes right after.
					Intent simSettingsIntent = new Intent("android.settings.SETTINGS");
					simSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PermissionDialog.this.startActivity(simSettingsIntent);
					PermissionDialog.this.finish();
				}
			});


			alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					PermissionDialog.this.finish();
				}
			});

			alert.create().show();
		}
		else
		{
			// Nothing to explain for an unknown value: end at once rather than stay open blank.
			this.finish();
		}
	}
}
