/*
 * Sends the mode chosen in a settings dialog, either through a cloud database or by SMS. Each
 * press appends three two-character fields to the static Constants.pendingCommand, so the text
 * builds up across presses until a successful cloud write clears it. With the cloud on, a session
 * with no usersReference only starts the sign-in, and a signed-in session writes the whole pending
 * text under the user's messages node. Without the cloud, the text goes out by SMS. The dialog is
 * dismissed on every path.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

import es.dmoral.toasty.Toasty;

final class Constants$10 implements View.OnClickListener {
    final Constants console;
    private View dialogView;
    private boolean useCloud;
    private String user;
    private String password;
    private boolean sendDirect;
    private BrandPhoneList.PhoneRecord camera;
    private Dialog dialog;

    Constants$10(Constants console,
                 View dialogView, boolean useCloud, String user, String password, BrandPhoneList.PhoneRecord camera, Dialog dialog) {
        this.console = console;
        this.dialogView = dialogView;
        this.useCloud = useCloud;
        this.user = user;
        this.password = password;
        this.sendDirect = true;
        this.camera = camera;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The pressed button picks the first field: btnSendMode gives "*0" and any other button
        // gives "*1". Example: an empty pendingCommand with btnSendMode, the night switch on and
        // the flash switch off becomes "*0*1*0".
        String mode = v.getId() == R.id.btnSendMode ? "*0" : "*1";
        String oneSec = ((SwitchCompat) dialogView.findViewById(R.id.chbxnightmode)).isChecked() ? "*1" : "*0";
        String flash = ((SwitchCompat) dialogView.findViewById(R.id.chbxflash)).isChecked() ? "*1" : "*0";

        Constants.pendingCommand += mode + oneSec + flash;

        if (useCloud) {

            // FIREBASE IS ON
            if (FirebaseHelper.usersReference == null) {
                // WE NEED TO SIGN IN FIRST
                Toasty.info(console.context, console.context.getString(R.string.commandsending), Toast.LENGTH_LONG).show();
                // The sign-in takes the camera's cloud login; a later press sends, once signed in.
                FirebaseHelper firebaseHelper = new FirebaseHelper(console.context);
                FirebaseHelper.firebaseAuth.signInWithEmailAndPassword(this.user, this.password).addOnCompleteListener(new FirebaseHelper.SignInCompleteListener(firebaseHelper));

            } else {

                // setValue replaces the messages value with the full pending text. On an error the
                // text is kept, so the next press appends to it rather than starting over.
                FirebaseHelper.usersReference.child(FirebaseHelper.userId).child("messages").setValue(Constants.pendingCommand, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError error, DatabaseReference ref) {
                        if (error == null) {
                            Toasty.success(console.context, console.context.getString(R.string.commandsent), Toast.LENGTH_LONG).show();
                            Constants.pendingCommand = "";

                        } else
                            Toasty.error(console.context, console.context.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
                    }
                });
            } // IF FIREBASE

        } else {
            // IF CLOUD IS NOT USED
            if (sendDirect) {
                // Sends directly when the package name contains "remoteguard", and otherwise opens
                // the message for composing. The pending text and the true flag are passed in both
                // branches.
                String ourPackage = console.context.getPackageName();

                if (ourPackage.contains("remoteguard")) {
                    console.sendSMS(this.camera, true, false, Constants.pendingCommand);
                } else {
                    console.composeSMS(this.camera, true, false, Constants.pendingCommand);
                }
            }
        }

        this.dialog.dismiss();

    } // onCLICK
}
