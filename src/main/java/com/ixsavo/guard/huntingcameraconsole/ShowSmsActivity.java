/*
 * Lists the SMS conversation with one phone number, given in "pphone", for a camera of the type in
 * "camtype". The title is the name stored for that phone in the app database table named after the
 * camera type. Messages are read from the system SMS provider on a background task and turned into
 * strings of date, newline, text and a direction marker. These strings are handed to SmsAdapter.
 * Swipes on the list go to SwipeGestureListener, and a "close" extra on a new intent finishes the
 * activity.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.remoteguard.huntingcameraconsole.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class ShowSmsActivity extends AppCompatActivity {

    ArrayAdapter<String> adapter;
    private ListView listView;
    private ArrayList<String> smsList;
    private String contactName;
    private String phone;
    private int count;
    private String camType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_sms);
        phone = getIntent().getStringExtra("pphone");
        camType = getIntent().getStringExtra("camtype");
        try {
            // The database helper is the static one held by PhotogalleryView. Any failure here,
            // such as no table for this camera type, is only logged and leaves the action bar
            // titles unset.
            SQLiteDatabase database = PhotogalleryView.databaseHelper.getReadableDatabase();

            Cursor cursor = database.query(camType, new String[]{"name"}, "pphone=?"
                    , new String[]{phone}, null, null, null);

            // Only the first matching row names the conversation.
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex("name"));
                getSupportActionBar().setTitle(contactName);
                getSupportActionBar().setSubtitle(phone);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        smsList = new ArrayList<>();
        listView = findViewById(R.id.smslist);

        GestureDetector gestureDetector = new GestureDetector(ShowSmsActivity.this, new SwipeGestureListener(this, "both"));

        listView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the detector's result lets the list handle touches the detector does
                // not consume, such as scrolling.
                return gestureDetector.onTouchEvent(event);
            }
        });
        final ShowSmsActivity activity = this;

        // onPreExecute and onPostExecute run on the main thread and doInBackground runs off it.
        // smsList is filled in the background and read only after the task ends.
        new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                activity.findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
            }

            @Override
            protected Object doInBackground(Object[] objects) {

                try {
                    // Only rows whose address equals the phone string exactly are returned, and no
                    // sort order is given.
                    Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/"), new String[]{Telephony.Sms._ID, Telephony.Sms.ADDRESS, Telephony.Sms.DATE, Telephony.Sms.BODY, Telephony.Sms.TYPE, Telephony.Sms.STATUS}, "address=?", new String[]{phone}, null);
                    String noSMS = activity.getString(R.string.noSMSyet);
                    // Outgoing texts matching one of these command strings are shown as a
                    // localized request description instead of their raw text.
                    String[] defCom = new String[]{"12*#", "ltl60*1#aa", "$03*1$", "$02*1$", "*500#", "*160#", "ltl22*100IMA", "$*Take*photo", "$*Take*video", "#140#", "#145#"};
                    count = 0;
                    if (cursor.moveToFirst()) {
                        String sms;
                        // Дата сохраняется между строками, если у следующей её нет
                        String dateText = null;
                        do {
                            sms = cursor.getString(cursor.getColumnIndex(Telephony.Sms.BODY));
                            String tipe = cursor.getString(cursor.getColumnIndex(Telephony.Sms.TYPE));


                            if (sms != null) {
                                String shortsms;
                                // shortsms is at most the first 12 characters, so a command
                                // matches only on the body's prefix. "$*Take*photo now" gives
                                // "$*Take*photo" and matches, while the shorter "*500#" matches
                                // only when it is the whole body.
                                if (sms.length() > 11) {
                                    shortsms = sms.substring(0, 12);
                                } else {
                                    shortsms = sms;
                                }
                                // The date uses medium style and the time uses short style, in the
                                // device locale.
                                DateFormat dateFormat = DateFormat
                                        .getDateTimeInstance(DateFormat.MEDIUM,
                                                DateFormat.SHORT,
                                                Locale.getDefault());


                                String smsDate = cursor.getString(cursor
                                        .getColumnIndex(Telephony.Sms.DATE));
                                if (smsDate != null) {
                                    // DATE holds milliseconds since the epoch as text.
                                    Date date = new Date(Long.valueOf(smsDate));
                                    dateText = dateFormat.format(date);
                                }
                                String add;
                                // TYPE "1" is the inbox type, so received messages get "@#from".
                                // Every other type counts as outgoing and gets "@#to".
                                if (tipe.equals("1")) {
                                    sms = sms + "@#from";
                                    add = dateText + "\n" + sms;
                                } else if (Arrays.asList(defCom).contains(shortsms)) {
                                    // "$*Take*video" maps to a video request, "$02*1$" and "*160#"
                                    // to a status request, "#145#" to a GPS request, and the
                                    // remaining seven list entries to a photo request.
                                    if (shortsms.equals("$*Take*video")) {
                                        add = dateText + "\n" + activity.getResources().getString(R.string.videorequested) + "@#to";
                                    } else if (shortsms.equals("$02*1$") || shortsms.equals("*160#")) {
                                        add = dateText + "\n" + activity.getResources().getString(R.string.statusrequested) + "@#to";
                                    } else if (shortsms.equals("#145#")) {
                                        add = dateText + "\n" + activity.getResources().getString(R.string.gpsrequested) + "@#to";

                                    } else {
                                        add = dateText + "\n" + activity.getResources().getString(R.string.photorequested) + "@#to";
                                    }
                                } else {
                                    sms = sms + "@#to";
                                    add = dateText + "\n" + sms;
                                }
                                smsList.add(add);
                            }

                        } while (cursor.moveToNext());
                    }
                    // If a failure interrupts the loop, it is logged below and the rows added so
                    // far stay in the list.
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // An empty list, from no matching messages or a failed query, shows the
                // placeholder text and image instead of setting an adapter.
                if (smsList.size() == 0) {
                    activity.findViewById(R.id.textView139).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.imageView40).setVisibility(View.VISIBLE);
                } else {
                    adapter = new SmsAdapter(activity, smsList);
                    listView.setAdapter(adapter);
                }
                // The progress bar is hidden in both cases.
                activity.findViewById(R.id.progressBar2).setVisibility(View.INVISIBLE);
            }
        }.execute();


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean exit = intent.getBooleanExtra("close", false);
        if (exit) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.slide_to_right_out, R.anim.slide_to_left_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_to_left, R.anim.slide_to_right);
    }

}
