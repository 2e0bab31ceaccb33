/*
 * Confirms deletion of one camera, or of the shared "common" entry, and removes what is stored for
 * it. For a camera, it first reads the camera's type and name from the camera's own table. It then
 * drops that table, deletes the camera's rows from the favorite table and every per-type settings
 * table, and clears its shared preferences; for "common" it only empties the common table. Next it
 * updates the fragment's mail count, the observer map file and the app shortcuts, and optionally
 * removes the camera's folder on storage. Finally it tells PhotogalleryView about the deletion and
 * sends the fragment's broadcast.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import androidx.documentfile.provider.DocumentFile;

import com.remoteguard.huntingcameraconsole.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

final class PrefFragment$36 implements DialogInterface.OnClickListener {
    /**
     * Owning fragment, which supplies the database helper, the host activity, its own phone field
     * and the follow-up calls made after deletion.
     */
    final PrefFragment fragment;
    /**
     * Key of the camera being deleted, or "common". Other keys lose their first character to form
     * table, preference and folder names, so "+123" maps to table and preferences a123 and folder
     * 123.
     */
    private String phone;
    /**
     * Dialog view that holds checkBox35, the choice to delete the camera's storage folder as well.
     */
    private View rootView;

    PrefFragment$36(PrefFragment paramPrefFragment, String paramString, View paramView) {
        this.fragment = paramPrefFragment;
        this.phone = paramString;
        this.rootView = paramView;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        SQLiteDatabase localSQLiteDatabase = this.fragment.dbHelper.getWritableDatabase();
        Cursor localCursor = null;
        // Defaults kept when the camera table has no rows: an empty type and the generic name
        // "Camera", which later makes the shortcut name fall back to the phone key.
        String type = "";
        String name = "Camera";
        // Read before the preferences are cleared further down, because the clear would erase this
        // flag.
        boolean shortcutCreated = this.fragment.getActivity().getSharedPreferences("a" + this.phone.substring(1), Context.MODE_PRIVATE).getBoolean("shortcutCreated", false);
        if (!this.phone.equals("common")) {
            try {
                // The table name is built the same way as the preferences name: "a" plus the key
                // without its first character.
                localCursor = localSQLiteDatabase.query("a".concat(String.valueOf(this.phone.substring(1))), new String[]{"camtype", "name"}, null, null, null, null, null);
                // Walks the rows until one has a non-empty camtype, keeping the type and name of
                // the last row read; if no row has one, the last row's values remain.
                if (localCursor.moveToFirst()) {
                    do {
                        type = localCursor.getString(localCursor.getColumnIndex("camtype"));
                        name = localCursor.getString(localCursor.getColumnIndex("name"));
                    } while ((type == null || type.equals("")) && localCursor.moveToNext());
                }
                localCursor.close();
            } catch (Exception localException) {
                // A query failure aborts the whole deletion before anything is removed: the cursor
                // and database are closed and DbErrorDialog is shown.
                if (localCursor != null)
                    localCursor.close();
                localSQLiteDatabase.close();
                this.fragment.startActivity(new Intent(this.fragment.getActivity(), DbErrorDialog.class));
                return;
            }
            // Favorites are matched on the fragment's own phone field, while the deletes below use
            // this listener's copy.
            localSQLiteDatabase.delete("favorite", "pphone=?", new String[]{this.fragment.phone});
            localSQLiteDatabase.execSQL("DROP TABLE IF EXISTS a".concat(String.valueOf(this.phone.substring(1))));
            String[] arrayString = new String[1];
            arrayString[0] = this.phone;
            // Rows are deleted from every per-type table regardless of the type read above; a
            // table with no matching row simply reports zero deleted rows.
            localSQLiteDatabase.delete("phototrap", "pphone=?", arrayString);
            localSQLiteDatabase.delete("sifar", "pphone=?", arrayString);
            localSQLiteDatabase.delete("acorn", "pphone=?", arrayString);
            localSQLiteDatabase.delete("other", "pphone=?", arrayString);
            localSQLiteDatabase.delete("sifar3g", "pphone=?", arrayString);
            localSQLiteDatabase.delete("balever", "pphone=?", arrayString);
            localSQLiteDatabase.delete("acorn3g", "pphone=?", arrayString);
            localSQLiteDatabase.delete("spromise", "pphone=?", arrayString);
            localSQLiteDatabase.delete("acorn4g", "pphone=?", arrayString);
            localSQLiteDatabase.delete("keepguard", "pphone=?", arrayString);
            localSQLiteDatabase.delete("sifar35g", "pphone=?", arrayString);
            localSQLiteDatabase.delete("sifar4g", "pphone=?", arrayString);
            localSQLiteDatabase.delete("suntek", "pphone=?", arrayString);
            localSQLiteDatabase.delete("bolyguard", "pphone=?", arrayString);
            localSQLiteDatabase.delete("wildguarder", "pphone=?", arrayString);
            localSQLiteDatabase.delete("bushnell", "pphone=?", arrayString);
            localSQLiteDatabase.delete("uovision", "pphone=?", arrayString);
            localSQLiteDatabase.delete("common", "pphone=?", arrayString);
            // apply writes asynchronously; the shortcut flag needed later was already read.
            this.fragment.getActivity().getSharedPreferences("a" + this.phone.substring(1), Context.MODE_PRIVATE).edit().clear().apply();
        } else {
            // The common entry has no table of its own, so every row of the common table is
            // removed instead.
            localSQLiteDatabase.execSQL("delete from common");
        }
        localSQLiteDatabase.close();
        this.fragment.countMails();
        // When the activity's count returns zero, the static sign-in helper in AddEditCamera is
        // released. The cast requires the host activity to be an AddEditCamera.
        if (((AddEditCamera) this.fragment.getActivity()).countGdriveEnabled() == 0)
            AddEditCamera.releaseSignInHelper();
        FileInputStream fInput = null;
        try {
            // The private file observer holds a serialized HashMap keyed by phone; the deleted key
            // is removed and the map is written back. A missing or unreadable file is ignored, and
            // the input is closed if it was opened.
            fInput = this.fragment.getActivity().openFileInput("observer");
            ObjectInputStream oInput = new ObjectInputStream(fInput);
            HashMap localObject = (HashMap) oInput.readObject();
            oInput.close();
            fInput.close();
            // An empty map is left as it is and not rewritten.
            if (localObject.size() != 0) {
                String str = this.fragment.phone;
                // The common entry is stored under "Common", so "+common" is translated before
                // removal. Any other key is removed as it is; an absent key leaves the map
                // unchanged, but it is still rewritten.
                if (str.equals("+common"))
                    str = "Common";
                localObject.remove(str);
                localObject.size();
                try {
                    // Mode 0 is MODE_PRIVATE, which replaces the file's contents; a write failure
                    // is only logged.
                    FileOutputStream fOutput = this.fragment.getActivity().openFileOutput("observer", 0);
                    ObjectOutputStream oos = new ObjectOutputStream(fOutput);
                    oos.writeObject(localObject);
                    oos.flush();
                    oos.close();
                    fOutput.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e1) {
            if (fInput != null)
                try {
                    fInput.close();
                } catch (Exception e2) {
                }
        }
        // The shortcut manager API is available from API 25, so older systems skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            this.fragment.unregisterShortcuts(this.phone);
        // From API 23 the user only sees the removeshortcut warning, and the activity finishes
        // when OK is pressed; below that, a legacy uninstall broadcast is sent instead.
        if (shortcutCreated) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.fragment.getActivity(), R.style.AlertDialogRoundedCornersWithTitle);
                localBuilder.setTitle(R.string.warningtitle);
                localBuilder.setMessage(this.fragment.getString(R.string.removeshortcut));
                localBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
                        fragment.getActivity().finish();
                    }
                });
                localBuilder.show();
                // commit clears the preferences synchronously, while the dialog is still waiting
                // for an answer.
                this.fragment.getActivity().getSharedPreferences("a" + this.phone.substring(1), Context.MODE_PRIVATE).edit().clear().commit();
            } else {
                // The uninstall request describes the shortcut by the intent it launches, its icon
                // and its name; these extras rebuild that launch intent.
                Intent localIntent = new Intent(this.fragment.getActivity(), PhotogalleryView.class);
                localIntent.setAction("cameraView");
                localIntent.putExtra("tname", name);
                localIntent.putExtra("phone", "a" + this.phone.substring(1));
                localIntent.putExtra("shortcut", true);
                Intent localIntent1 = new Intent();
                localIntent1.putExtra("android.intent.extra.shortcut.INTENT", localIntent);
                // Ten types pick an icon; other values, including the empty default, add no icon
                // extra.
                switch (type) {
                    case "phototrap":
                        localIntent1.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", android.content.Intent.ShortcutIconResource.fromContext(this.fragment.getActivity(), R.drawable.appicon512));
                        break;
                    case "acorn":
                        localIntent1.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", android.content.Intent.ShortcutIconResource.fromContext(this.fragment.getActivity(), R.drawable.ltl6210shortcut1));
                        break;
                    case "acorn3g":
                        localIntent1.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", android.content.Intent.ShortcutIconResource.fromContext(this.fragment.getActivity(), R.drawable.acorn3gshortcut1));
                        break;
                    case "acorn4g":
                        localIntent1.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", android.content.Intent.ShortcutIconResource.fromContext(this.fragment.getActivity(), R.drawable.acorn4gshortcut1));
                        break;
                    case "sifar":
                        localIntent1.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", android.content.Intent.ShortcutIconResource.fromContext(this.fragment.getActivity(), R.drawable.ltl7310shortcut1));
                        break;
                    case "sifar3g":
                        localIntent1.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", android.content.Intent.ShortcutIconResource.fromContext(this.fragment.getActivity(), R.drawable.sifar3gshortcut1));
                        break;
                    case "balever":
                        localIntent1.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", android.content.Intent.ShortcutIconResource.fromContext(this.fragment.getActivity(), R.drawable.balevershortcut1));
                        break;
                    case "other":
                        localIntent1.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", android.content.Intent.ShortcutIconResource.fromContext(this.fragment.getActivity(), R.drawable.sg550shortcut1));
                        break;
                    case "spromise":
                        localIntent1.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", android.content.Intent.ShortcutIconResource.fromContext(this.fragment.getActivity(), R.drawable.spromiseshortcut));
                        break;
                    case "keepguard":
                        localIntent1.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", android.content.Intent.ShortcutIconResource.fromContext(this.fragment.getActivity(), R.drawable.keepguardshortcut));
                        break;
                }
                localIntent1.putExtra("duplicate", false);
                // The default name "Camera", or an empty name, makes the shortcut name fall back
                // to the phone key.
                if (name.equals("Camera") || name.equals(""))
                    localIntent1.putExtra("android.intent.extra.shortcut.NAME", this.phone);
                else
                    localIntent1.putExtra("android.intent.extra.shortcut.NAME", name);
                localIntent1.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
                this.fragment.getActivity().sendBroadcast(localIntent1);
                // finish only schedules the activity's end; the folder cleanup and the delete
                // notice below still run.
                this.fragment.getActivity().finish();
            }
        } else {
            // No shortcut was recorded, so the activity finishes straight away; the code below
            // still runs.
            this.fragment.getActivity().finish();
        }
        if (((CheckBox) this.rootView.findViewById(R.id.checkBox35)).isChecked()) {
            String dirPath = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity()).getString("consoleDir", "");
            // A value starting with "content" is a storage access tree URI. The folder is looked
            // up by name; if nothing is found, the resulting exception is only logged.
            if (dirPath.startsWith("content")) {
                try {
                    String str;
                    // The common entry uses the folder common; a camera uses its key without the
                    // first character.
                    if (this.phone.equals("common"))
                        str = "common";
                    else
                        str = this.phone.substring(1);
                    DocumentFile.fromTreeUri(this.fragment.getActivity(), Uri.parse(dirPath)).findFile(str).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                File dir = new File(dirPath + File.separator + (this.phone.equals("common") ? "common" : this.phone.substring(1)));
                // mkdirs makes listFiles return an array even when the folder did not exist yet,
                // so such a folder is created and then removed.
                dir.mkdirs();
                if (dir.listFiles() != null)
                    if (dir.listFiles().length == 0) {
                        dir.delete();
                    } else {
                        // Only direct children are deleted, and File.delete removes a folder only
                        // when it is empty.
                        File[] arrayOfFile = dir.listFiles();
                        for (File file : arrayOfFile) {
                            file.delete();
                        }
                        dir.delete();
                    }
            }
        }

        // FLAG_ACTIVITY_SINGLE_TOP delivers the delete action to a PhotogalleryView already on
        // top, through onNewIntent, instead of creating a new instance.
        Intent localIntent = new Intent(this.fragment.getActivity(), PhotogalleryView.class);
        localIntent.setAction("delete");
        localIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.fragment.startActivity(localIntent);
        this.fragment.sendMyBroadcast();
    }
}
