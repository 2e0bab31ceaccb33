package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

/**
 * Screen of a plain (2G) Sifar camera, the row of table "sifar" whose pphone equals the "phone"
 * extra. That table holds no camera settings, so the screen shows the camera's name and number.
 */
public class SifarControl extends Activity {
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sifar_control);

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        ((TextView) findViewById(R.id.textView6)).setText(intent.getStringExtra("tname") + "\n" + phone);

        // Without a row for this number there is nothing to show, so the error dialog opens.
        SQLiteDatabase database = new PhotogalleryView.DatabaseHelper(this).getReadableDatabase();
        Cursor cursor = database.query("sifar", null, "pphone=?", new String[]{phone}, null, null, null);
        boolean found = cursor.moveToFirst();
        cursor.close();
        database.close();
        if (!found) {
            startActivity(new Intent(this, DbErrorDialog.class));
            finish();
            return;
        }

        findViewById(R.id.btncancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
