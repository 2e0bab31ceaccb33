/*
 * Registers a backup agent whose backup and restore callbacks both do nothing, so no app data is
 * written to or read from the backup stream.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

public class MyBackupAgent extends BackupAgent
{
	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
                         ParcelFileDescriptor newState) {}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode,
                          ParcelFileDescriptor newState) {}  
}
