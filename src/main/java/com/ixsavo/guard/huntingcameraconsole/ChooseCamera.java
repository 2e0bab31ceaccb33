package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.remoteguard.huntingcameraconsole.R;

/**
 * The add-camera screen, started from the cover screen with "who" = "main" (no camera yet) or
 * "fragment". Its two tabs host the AddWireless and AddNonWireless pickers; it also offers the
 * storage chooser of the add flow.
 */
public class ChooseCamera extends AppCompatActivity {
    SharedPreferences prefs;
    Dialog storageDialog;
    DriveBackupManager driveService;
    /** The folder picked in the storage chooser (request 45), until its Ok saves it. */
    private String storageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_choose_camera);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.wirelesscams));
        tabs.addTab(tabs.newTab().setText(R.string.nonwirelesscams));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPicker(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (savedInstanceState == null) {
            showPicker(0);
        }
    }

    /** One picker at a time, so the pieces find the shown one by its tag. */
    private void showPicker(int position) {
        getFragmentManager().beginTransaction().replace(R.id.container,
                position == 0 ? new AddWireless() : new AddNonWireless(),
                position == 0 ? "AddWireless" : "AddNonWireless").commit();
    }

    /**
     * With "who" = "main" the add flow asks here where the pictures are kept. Ok saves the choice
     * and goes on with the flow of the picker shown.
     */
    void showStorageChooser() {
        storageUri = null;
        storageDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        storageDialog.setTitle(R.string.storagetitle);
        storageDialog.setContentView(R.layout.storagechooser);
        storageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((RadioButton) storageDialog.findViewById(R.id.rbSD)).setOnCheckedChangeListener(new ChooseCamera$32(this));
        storageDialog.findViewById(R.id.btnSendMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((RadioButton) storageDialog.findViewById(R.id.rbSD)).isChecked()) {
                    if (storageUri == null) {
                        Toast.makeText(ChooseCamera.this, "Error choosing folder", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    prefs.edit().putString("consoleDir", storageUri).putString("storageConsole", "internal").apply();
                } else {
                    prefs.edit().putString("consoleDir", getApplicationInfo().dataDir).putString("storageConsole", "private").apply();
                }
                PhotogalleryView.currentFolder = prefs.getString("consoleDir", "");
                storageDialog.dismiss();
                AddWireless wireless = (AddWireless) getFragmentManager().findFragmentByTag("AddWireless");
                if (wireless != null) {
                    wireless.showKeepNumberDialog();
                } else {
                    ((AddNonWireless) getFragmentManager().findFragmentByTag("AddNonWireless")).showAddDialog();
                }
            }
        });
        storageDialog.findViewById(R.id.btnModeCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storageDialog.dismiss();
            }
        });
        storageDialog.show();
    }

    void showAboutDialog() {
        startActivity(new Intent(this, HelpDialog.class));
    }

    /** Connects Google Drive for the camera the same way the gallery does; the sign-in answers as 103. */
    void startDriveBackup(String phone, String name, String type) {
        PhotogalleryView.connectDrive(this, 103, phone, name, type);
        driveService = GoogleDriveBackup.driveManager;
    }

    /** True when neither a camera nor the e-mail gallery keeps a Drive copy. */
    boolean hasNoGdriveBackups() {
        return Constants.getDriveState(this) == 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 45) {
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            if (storageDialog == null) return;
            if (uri == null) {
                ((RadioButton) storageDialog.findViewById(R.id.rbInternal)).setChecked(true);
                return;
            }
            getContentResolver().takePersistableUriPermission(uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            storageUri = uri.toString();
            storageDialog.findViewById(R.id.sdpath).setVisibility(View.VISIBLE);
            ((TextView) storageDialog.findViewById(R.id.sdpath)).setText(uri.getPath());
        } else if (requestCode == 103) {
            PhotogalleryView.onDriveSignIn(this, data);
            driveService = GoogleDriveBackup.driveManager;
        }
    }
}
