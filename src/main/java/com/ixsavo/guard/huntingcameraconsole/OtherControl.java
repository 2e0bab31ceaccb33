package com.ixsavo.guard.huntingcameraconsole;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.remoteguard.huntingcameraconsole.R;

/**
 * Control screen of an "other" camera, whose command set the app does not know: the user types a
 * command and it goes to the camera ("phone" extra) by SMS. The box starts with the camera's photo
 * command, the getphoto column of its row in table "other".
 */
public class OtherControl extends AppCompatActivity {
    String phone;
    EditText commandInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_control);
        phone = getIntent().getStringExtra("phone");
        ((TextView) findViewById(R.id.textView13)).setText(getIntent().getStringExtra("tname") + "\n" + phone);
        commandInput = findViewById(R.id.editbtngetphoto);

        SQLiteDatabase db = new PhotogalleryView.DatabaseHelper(this).getReadableDatabase();
        Cursor c = db.query("other", new String[]{"getphoto"}, "pphone=?", new String[]{phone}, null, null, null);
        // As on the other control screens, a camera without its row opens the database error.
        if (!c.moveToFirst()) {
            c.close();
            db.close();
            startActivity(new Intent(this, DbErrorDialog.class));
            finish();
            return;
        }
        commandInput.setText(c.getString(0));
        c.close();
        db.close();

        findViewById(R.id.btnSendSms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = commandInput.getText().toString();
                // With SEND_SMS the SMSsender service sends it; otherwise the SMS app opens with it.
                if (ContextCompat.checkSelfPermission(OtherControl.this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                    startService(new Intent(OtherControl.this, SMSsender.class)
                            .putExtra("camtype", "other").putExtra("number", phone).putExtra("text", text));
                } else {
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)).putExtra("sms_body", text));
                }
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
