/*
 * Opens the live view for a camera after checking permissions, cloud settings and network. With
 * both camera and audio permissions granted, it reads the camera's cloud flag and login from the
 * phototrap table. It starts Live, passing the camera name, storage folder, cloud user id and
 * phone, only when a network is connected or connecting, the cloud flag is "on", and both login
 * fields are non-empty. Otherwise a warning dialog gives the reason and, when the network is up,
 * offers to open AddEditCamera to set the login. If either permission is missing, PermissionDialog
 * is opened instead.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.remoteguard.huntingcameraconsole.R;

final class Constants$16 implements View.OnClickListener {
    final Constants console;
    private BrandPhoneList.PhoneRecord camera;
    final String name;
    final String phone;

    Constants$16(Constants console, BrandPhoneList.PhoneRecord camera, String name, String phone) {
        this.console = console;
        this.camera = camera;
        this.name = name;
        this.phone = phone;
    }

    @Override
    public final void onClick(View v) {

        if (ContextCompat.checkSelfPermission(console.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(console.context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

            PhotogalleryView.DatabaseHelper databaseHelper = PhotogalleryView.databaseHelper;
            // The empty defaults make the test below fail when the camera has no row in phototrap.
            String user = "";
            String pwd = "";
            String cloud = "";
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            // The query uses camera.phone, while the extras further down use the phone field
            // passed in at construction.
            Cursor cursor = db.query("phototrap", new String[]{"cloud", "username", "userpwd"}, "pphone=?", new String[]{camera.phone}, null, null, null);
            if (cursor.moveToFirst()) {
                user = cursor.getString(cursor.getColumnIndex("username"));
                pwd = cursor.getString(cursor.getColumnIndex("userpwd"));
                cloud = cursor.getString(cursor.getColumnIndex("cloud"));
            }

            cursor.close();
            db.close();

            ConnectivityManager connMgr = (ConnectivityManager)
                    console.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, and that is
            // checked before use.
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            if ((networkInfo != null && networkInfo.isConnectedOrConnecting()) && (cloud.equals("on") && (!user.equals("") && !pwd.equals("")))) {
                console.context.startActivity(new Intent(console.context, Live.class).
                        putExtra("camname", name).putExtra("consoleDir", PreferenceManager.getDefaultSharedPreferences(console.context).getString("consoleDir", "")).
                        putExtra("userId", FirebaseHelper.userId).putExtra("pphone", phone));

            } else {

                AlertDialog.Builder alert = new AlertDialog.Builder(console.context, R.style.AlertDialogRoundedCornersWithTitle);
                alert.setTitle(R.string.warningtitle);

                // With a network present, the failure must come from the cloud flag or the login,
                // so the dialog offers the login screen. Without a network, only the no-internet
                // message is shown.
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    alert.setMessage(console.context.getString(R.string.cannotlive) + "\n" + console.context.getString(R.string.nologin));

                    alert.setPositiveButton(R.string.setlogin, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            console.context.startActivity(new Intent(console.context, AddEditCamera.class).putExtra("who", "view").putExtra("name", name).
                                    putExtra("pphone", phone));
                        }
                    });
                } else
                    alert.setMessage(console.context.getString(R.string.cannotlive) + "\n" + console.context.getString(R.string.nointernet));

                alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                alert.show();

            }
        } else {
            // The same "camera" extra is passed whichever of the two permissions is the one
            // missing.
            console.context.startActivity(new Intent(console.context, PermissionDialog.class).putExtra("permission", "camera"));
        }
    }
}
