/*
 * Runs a live video session with one camera, chosen by the phone number in the intent, through a
 * WebRTC page loaded from app assets into a WebView, with offer and answer relayed through a cloud
 * database. onCreate loads the camera's stored credentials and either signs in or reuses a
 * session. onResult handles sign-in, database-connection and message events, reloads the page with
 * audio, video and relay options, and passes the answer in. The page calls back through WebBridge
 * to post its offer, report state, save photos and video, and close. Shared flags decide in
 * closeWindow which dialog or screen follows.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.remoteguard.huntingcameraconsole.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives string-keyed events through onResult and exposes WebBridge to the page, so both the
 * cloud side and the page read and write the same flags below.
 */
public class Live extends AppCompatActivity implements OnResultListener {

    TextView statusText;
    private SharedPreferences prefs;
    private Timer pollTimer;
    WebView webView;
    private Toast toast;
    /**
     * Set when the callee reports a hangup or interruption after answering; together with
     * callAnswered it makes closeWindow show the callee-hung-up dialog.
     */
    boolean hungUp;
    /**
     * True once the callee's answer has been handed to the page; hangUp clears it, so a close the
     * user started skips the error dialogs in closeWindow.
     */
    boolean callAnswered;
    boolean recording;
    boolean audioOn;
    boolean videoOn;
    /**
     * Collects decoded video chunks from saveBlob, from the start of a recording up to the chunk
     * that arrives after it stops.
     */
    ByteArrayOutputStream recordBuffer;
    TextView timerText1;
    TextView timerText2;
    private TextView timerText3;
    private TextView timerText4;
    int recordSeconds;
    /**
     * Marks the next video chunk as the first of a recording; saveBlob decodes that one from the
     * whole string and later ones from their first comma.
     */
    boolean firstChunk;
    /**
     * Written by the database-connection event and read under the Live.this lock in sendSDP, to
     * decide whether an offer is posted now or parked.
     */
    boolean dbConnected;
    /**
     * Together with pendingSdpValue, holds an offer made before the database connected; only the
     * latest is kept, and onResult sends it once the connection is reported.
     */
    boolean pendingSdp;
    String pendingSdpValue;
    String phone;
    AlertDialog activeDialog;
    /**
     * Set when the user leaves by back press or a dialog's close button, so closeWindow finishes
     * quietly instead of reporting a failed connection.
     */
    boolean backPressed;
    boolean recordSaved;
    String username="";
    String userPassword="";
    String authToken;
    /**
     * Set when sign-in returns an empty token; closeWindow then does nothing but finish.
     */
    boolean authFailed;
    private Menu optionsMenu;
    String consoleDir;
    /**
     * Assigned only when onCreate performs a fresh sign-in; onDestroy branches on whether it is
     * null.
     */
    private FirebaseHelper cloudAuth;
    /**
     * True when onCreate skipped sign-in; onCreateOptionsMenu uses it to choose between the cloud
     * icon and the signing-in title.
     */
    private boolean sessionReady;
    String camName;
    /**
     * Whether system auto-rotation was on at creation; onDestroy gives rotation back to the sensor
     * only in that case.
     */
    private boolean autoRotate;
    boolean videoInterrupted;
    private boolean errorDialogShown;
    /**
     * Set by remoteControl; it keeps the cloud session alive in onDestroy and makes closeWindow
     * open the remote control screen.
     */
    private boolean remoteControlRequested;
    /**
     * Set when the hang-up came from the folder button; closeWindow then opens the gallery.
     */
    private boolean galleryRequested;

    /**
     * Dispatches on eventName. "dataChanged" carries a String message, "isConnectedToDatabase" a
     * Boolean, and "isAuthenticated" a token String that is empty on failure. Other names are
     * ignored.
     */
    @Override
    public void onResult(String eventName, Serializable result) {
        switch (eventName){
            case "dataChanged":
                String value=(String) result;
                if (value.startsWith("callee")){
                    // Hangup and interruption notices matter only after an answer has been
                    // received; before that they are ignored.
                    if (value.equals("calleehangup")){
                        if (callAnswered){
                            webView.loadUrl("javascript:hangup()");
                            hungUp=true;
                        }
                    }else if (value.equals("calleeinterrupted")){
                        if (callAnswered){
                            webView.loadUrl("javascript:hangup()");
                            hungUp=true;
                            // Recorded so closeWindow shows the interruption message, which offers
                            // no reconnect button.
                            videoInterrupted=true;
                        }
                    }else if (value.startsWith("calleenotpaid")){
                        // errorDialogShown keeps repeated notices from stacking dialogs. Closing
                        // the dialog hangs up and sets backPressed, so closeWindow finishes
                        // without a second dialog.
                        if (!errorDialogShown){
                            errorDialogShown=true;
                            AlertDialog.Builder builder=new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.warningtitle));
                            // The text after the first colon fills the message, so
                            // "calleenotpaid:X" gives "X". With no colon, indexOf returns -1 and
                            // the whole value is used.
                            builder.setMessage(getString(R.string.calleenotpaid,value.substring(value.indexOf(":")+1)));
                            builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    webView.loadUrl("javascript:hangup()");
                                    backPressed=true;
                                }
                            });
                            builder.show();
                        }
                    }
                    else if (value.startsWith("calleenotsupported")){
                        if (!errorDialogShown){
                            errorDialogShown=true;
                            AlertDialog.Builder builder=new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.warningtitle));
                            builder.setMessage(getString(R.string.calleenotsupported));
                            builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    webView.loadUrl("javascript:hangup()");
                                    backPressed=true;
                                }
                            });
                            builder.show();
                        }
                    }
                    else {
                        // Drops the six-character "callee" prefix and turns line breaks into
                        // semicolons, so the SDP fits in a one-line JavaScript string. For example
                        // "calleev=0\r\no=-" becomes "v=0;o=-".
                        value=value.substring(6);
                        value=value.replaceAll("\r\n",";");
                        webView.loadUrl("javascript:gottenAnswer(\""+value+"\")");
                        callAnswered=true;
                        statusText.setText(R.string.calleeanswergot);
                    }
                }else{
                    // "caller" values have the form sendSDP posts. Any of them except the hangup
                    // one means the offer is out and no reply has come yet.
                    if (value.startsWith("caller") && !value.contains("hangup")){
                        statusText.setText(R.string.waitingcalleeresponse);
                    }
                }
                break;
            case "isConnectedToDatabase":
                Boolean isConnected=(Boolean)result;
                if (isConnected){
                    dbConnected=true;
                    // Looks up the camera row by phone. When a row is found, the per-camera TURN
                    // setting from the settings dialog applies; otherwise the remote config values
                    // are used.
                    SQLiteDatabase dbb =
                            PhotogalleryView.databaseHelper.getReadableDatabase();
                    String myquery="pphone=?";
                    Cursor cursor=dbb.query("phototrap",null,myquery,new String[]{phone},
                            null,null,null);
                    if (cursor.moveToFirst()){
                        ////the TURN server of the settings dialog
                        SharedPreferences turnPrefs=getSharedPreferences(camName,MODE_PRIVATE);
                        String turnServer=turnPrefs.getString("turnserver","");
                        String turnUsername=turnPrefs.getString("turnusername","");
                        String turnUserpwd=turnPrefs.getString("turnuserpwd","");
                        // The page reads its options after "?C". With audio off, video on, server
                        // "s", user "u" and password "p", the URL is
                        // "index.html?Caudio=false,video=true,s,u,p".
                        if (turnPrefs.getBoolean("turn",false)){
                            webView.loadUrl("file:///android_asset/webrtc/index.html?C" +
                                    "audio=" +audioOn+",video="+videoOn+
                            ","+turnServer+","+turnUsername+","+turnUserpwd);
                        }else{
                            ////get turn data from remote config
                            final FirebaseRemoteConfig remoteConfig=FirebaseRemoteConfig.getInstance();
                            FirebaseRemoteConfigSettings configSettings=new FirebaseRemoteConfigSettings
                                    .Builder()
                                    .build();
                            remoteConfig.setConfigSettingsAsync(configSettings);
                            remoteConfig.activate();
                            remoteConfig.fetch().addOnCompleteListener(this, new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()){
                                        remoteConfig.activate();
                                        webView.loadUrl("file:///android_asset/webrtc/index.html?C" +
                                            "audio=" +audioOn+",video="+videoOn+","+
                                                remoteConfig.getString("turnserver")+","+
                                                remoteConfig.getString("turnusername")+","+
                                                remoteConfig.getString("turncredential"));
                                    }else{
                                        webView.loadUrl("file:///android_asset/webrtc/index.html?C" +
                                                "audio=" +audioOn+",video="+videoOn+",disabled");
                                    }
                                }
                            });
                        }

                    }else {

                        // Same remote-config path as above, used when no stored row matches the
                        // phone.
                        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings
                                .Builder()
                                .build();
                        remoteConfig.setConfigSettingsAsync(configSettings);
                        remoteConfig.activate();
                        remoteConfig.fetch().addOnCompleteListener(this, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    remoteConfig.activate();
                                    webView.loadUrl("file:///android_asset/webrtc/index.html?C" +
                                            "audio=" + audioOn + ",video=" + videoOn + "," +
                                            remoteConfig.getString("turnserver") + "," +
                                            remoteConfig.getString("turnusername") + "," +
                                            remoteConfig.getString("turncredential"));
                                } else {
                                    webView.loadUrl("file:///android_asset/webrtc/index.html?C" +
                                            "audio=" + audioOn + ",video=" + videoOn + ",disabled");
                                }
                            }
                        });

                    }
                    // The cursor and database are closed right after the fetch starts; the fetch
                    // callback reads only the remote config and this activity's fields.
                    cursor.close();
                    dbb.close();

                    ////send the offer that arrived before the database connection
                    synchronized (Live.this) {
                        // Runs under the same Live.this lock as sendSDP, so an offer parked there
                        // before dbConnected was set is sent here and its flag cleared.
                        if (pendingSdp){
                            pendingSdp=false;
                            // A new WebBridge is used only to reach sendSDP, which now finds
                            // dbConnected true, posts the value and updates the status text.
                            WebBridge wb = new WebBridge(Live.this);
                            wb.sendSDP(pendingSdpValue);
                        }
                    }
                }
                else {
                    // After a false report, sendSDP parks later offers again.
                    dbConnected=false;
                }
                break;
            case "isAuthenticated":
                String value1=(String)result;
                // A non-empty value is the signed-in user's token.
                if (!value1.equals("")){
                    ///authenticated
                    authFailed=false;
                    authToken=value1;
                    // optionsMenu stays null until onPrepareOptionsMenu has run, so the icon
                    // update may throw; the exception is only printed.
                    try{
                        optionsMenu.findItem(R.id.signin).setIcon(R.drawable.baseline_cloud_white_18dp)
                                .setVisible(true);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    statusText.setText(R.string.preparing);
                    // Starts listening on this user's messages. The reference is kept in the
                    // static field that sendSDP writes to and that onCreate checks to skip a new
                    // sign-in.
                    FirebaseHelper.usersReference=cloudAuth.listenToMessages(authToken);
                }
                else {
                    // Failed sign-in. The dialog offers to edit the stored credentials or to exit.
                    // Both exit routes hang up, and closeWindow then finishes because authFailed
                    // is set.
                    authFailed=true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.warningtitle);
                    builder.setMessage(R.string.authfailed);
                    builder.setPositiveButton(R.string.checklogin, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Live.this);
                            builder.setTitle(R.string.cloudtitle);
                            final View view = LayoutInflater.from(Live.this).inflate(R.layout.adddialog, null);
                            builder.setView(view);
                            EditText username = view.findViewById(R.id.editText4);
                            username.setText(Live.this.username);
                            EditText userpwd = view.findViewById(R.id.etPassword);
                            userpwd.setText(Live.this.userPassword);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Saves the edited credentials into the camera's phototrap row
                                    // and recreates the activity, so onCreate reads them back and
                                    // tries to sign in again.
                                    PhotogalleryView.DatabaseHelper mDatabaseOpenHelper =
                                            new PhotogalleryView.DatabaseHelper(Live.this);
                                    SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
                                    ContentValues values = new ContentValues();
                                    values.put("username", ((EditText) view.findViewById(R.id.editText4)).getText().toString());
                                    values.put("userpwd", ((EditText) view.findViewById(R.id.etPassword)).getText().toString());
                                    db.update("phototrap", values, "pphone=?", new String[]{phone});
                                    db.close();

                                    Live.this.recreate();

                                }
                            });


                            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    webView.loadUrl("javascript:hangup()");
                                }
                            });
                            // Kept in activeDialog so onDestroy can dismiss it. A failure to show,
                            // such as after the activity has gone, is only printed.
                            activeDialog=builder.create();
                            try{
                                activeDialog.show();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.exit2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            webView.loadUrl("javascript:hangup()");
                        }
                    });
                    activeDialog=builder.create();
                    try{
                        activeDialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    /**
     * Sets up the session: locks the orientation, loads the camera's credentials, prepares the
     * WebView, and either reuses the cloud session or starts a sign-in whose result arrives as
     * "isAuthenticated".
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        getSupportActionBar().setTitle(R.string.livetitle);
        ////remember whether auto-rotation is enabled, the orientation is locked below
        if (android.provider.Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            // The system setting reads 1 when auto-rotation is on.
            autoRotate=true;
        } else {
            autoRotate=false;
        }
        // Locks the screen to its current orientation; in landscape the action bar is hidden as
        // well.
        int currentOrientation=getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getSupportActionBar().hide();
        }
        // The phone number keys the camera's database row, table and save folder; camName keys its
        // private preferences.
        phone=getIntent().getStringExtra("pphone");
        statusText=(TextView)findViewById(R.id.textView22);

        // Registers this activity in FirebaseHelper's static listener field before any sign-in
        // starts.
        FirebaseHelper.statusListener=this;
        dbConnected=false;
        pendingSdp=false;
        recordSaved=false;
        hungUp=false;
        callAnswered=false;
        recording=false;
        errorDialogShown=false;
        videoInterrupted=false;
        remoteControlRequested=false;
        consoleDir=getIntent().getStringExtra("consoleDir");
        camName=getIntent().getStringExtra("camname");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        PhotogalleryView.DatabaseHelper mDatabaseOpenHelper =
                new PhotogalleryView.DatabaseHelper(this);
        SQLiteDatabase dbb =
                mDatabaseOpenHelper.getReadableDatabase();
        String myquery="pphone=?";
        Cursor cursor=dbb.query("phototrap",null,myquery,new String[]{phone},
                null,null,null);
        // With no row for this phone, both credentials stay empty, which later skips sign-in.
        if (cursor.moveToFirst()){
            username = cursor.getString(cursor.getColumnIndex("username"));
            userPassword = cursor.getString(cursor.getColumnIndex("userpwd"));
        }
        cursor.close();
        dbb.close();

        // Video always starts on; audio follows the per-camera choice saved by mic.
        videoOn=true;
        audioOn=getSharedPreferences(camName,MODE_PRIVATE).getBoolean("audio",false);

        getSupportActionBar().setSubtitle(camName.replace("_"," "));
        webView=(WebView)findViewById(R.id.webViewLive);
        webView.getSettings().setJavaScriptEnabled(true);
        // The first load carries no options after "?C"; onResult reloads the page with audio,
        // video and relay values once the database connects.
        webView.loadUrl("file:///android_asset/webrtc/index.html?C");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // The page's media permission requests are granted in full on API 23 and above; on
                // older versions the request is left unanswered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    request.grant(request.getResources());
                }
            }
        });
        // The page reaches WebBridge methods through the global JavaScript name "Android".
        webView.addJavascriptInterface(new WebBridge(this), "Android");
        sessionReady=false;
        // Sign-in is skipped when a listener reference survives from an earlier session, or when
        // either stored credential is empty. The static userId is then used as the token.
        if (FirebaseHelper.usersReference!=null||username.equals("")||userPassword.equals("")){
            // optionsMenu is normally still null here, since the menu is built after onCreate.
            if (optionsMenu!=null) {
                optionsMenu.findItem(R.id.signin)
                        .setIcon(R.drawable.baseline_cloud_white_18dp);
            }
            authToken = FirebaseHelper.userId;
            sessionReady=true;
        }else {
            // Fresh sign-in; its completion goes to the listener supplied by the new
            // FirebaseHelper.
            cloudAuth = new FirebaseHelper(this);
            FirebaseHelper.firebaseAuth.signInWithEmailAndPassword(username, userPassword)
                    .addOnCompleteListener(cloudAuth.addFirebaseAuthCompleteListener());
            statusText.setText(R.string.connectingtocloud);
        }
    }


    /**
     * Cancels the previous toast so fast repeated taps don't queue messages. The photo itself
     * comes back through saveBlob with video false.
     */
    public void capture(View view) {
        if (toast!=null){
            toast.cancel();
        }
        toast=Toast.makeText(this,R.string.captured,Toast.LENGTH_LONG);
        toast.show();
        webView.loadUrl("javascript:takePicture()");
    }

    /**
     * Toggles recording. Starting resets the buffer, counter and firstChunk and shows four timer
     * labels. Stopping cancels the timer and asks the page to stop; the final chunk then reaches
     * saveBlob and writes the file.
     */
    public void record(View view) {
        if (recording) {
            pollTimer.cancel();
            // Cleared before the page is told to stop, so the chunk that follows reaches saveBlob
            // with recording false and triggers the save.
            recording = false;
            ((ImageView) findViewById(R.id.recordbtn)).setImageResource(R.drawable.video);
            timerText1.setVisibility(View.INVISIBLE);
            timerText3.setVisibility(View.INVISIBLE);
            timerText2.setVisibility(View.INVISIBLE);
            timerText4.setVisibility(View.INVISIBLE);
            webView.loadUrl("javascript:recordVideo(false)");
        } else {
            recordBuffer=new ByteArrayOutputStream();
            recording = true;
            recordSeconds=0;
            firstChunk=true;
            ((ImageView) findViewById(R.id.recordbtn)).setImageResource(R.drawable.videorec);
            timerText1=(TextView)findViewById(R.id.textView124);
            timerText1.setVisibility(View.VISIBLE);
            timerText3=(TextView)findViewById(R.id.textView136);
            timerText3.setVisibility(View.VISIBLE);
            timerText2=(TextView)findViewById(R.id.textView24);
            timerText2.setVisibility(View.VISIBLE);
            timerText4=(TextView)findViewById(R.id.textView36);
            timerText4.setVisibility(View.VISIBLE);
            // Ticks once a second, starting one second in. The body is posted to the UI thread
            // because the Timer runs on its own thread.
            pollTimer = new Timer();
            TimerTask pollTimerTask = new TimerTask() {
                @Override
                public void run(){
                    runOnUiThread(new Runnable() {
                        public void run() {
                            recordSeconds++;
                            // Splits the count into hours, minutes and seconds. For 3725 seconds:
                            // hours is 1, the in-hour remainder 125 gives 2 minutes, and 3725 % 60
                            // gives 5 seconds. Only the first two labels get the text.
                            int hours = recordSeconds / 3600;
                            int secondsDisplay = recordSeconds % 3600;
                            int minutes = (secondsDisplay) / 60;
                            int seconds = recordSeconds % 60;
                            timerText1.setText(getString(R.string.digits,hours,minutes,seconds));
                            timerText2.setText(getString(R.string.digits,hours,minutes,seconds));
                        }
                    });
                }};
            pollTimer.scheduleAtFixedRate(pollTimerTask, 1000, 1000);
            webView.loadUrl("javascript:recordVideo(true)");
        }
    }

    /**
     * Toggles audio in the page and saves the choice under "audio" in the camera's preferences,
     * which onCreate reads for the next session.
     */
    public void mic(View view) {
        if (audioOn){
            webView.loadUrl("javascript:toggleControls(false)");
            audioOn=false;
            SharedPreferences prefs= getSharedPreferences(camName,MODE_PRIVATE);
            prefs.edit().putBoolean("audio",false).apply();

        }else {
            webView.loadUrl("javascript:toggleControls(true)");
            audioOn=true;
            SharedPreferences prefs= getSharedPreferences(camName,MODE_PRIVATE);
            prefs.edit().putBoolean("audio",true).apply();
        }
    }


    /**
     * Clearing callAnswered makes closeWindow treat this as a user exit with no error dialog. A
     * tap on the folder button also asks closeWindow to open the gallery.
     */
    public void hangUp(View view) {
        webView.loadUrl("javascript:hangup()");
        if (view.getId()==R.id.folderbtn){
            galleryRequested=true;
        }
        callAnswered=false;
    }

    public void remoteControl(View view) {
        hangUp(view);
        // Set after the hang-up request; the flag later opens the remote control screen in
        // closeWindow and keeps the cloud session in onDestroy.
        remoteControlRequested=true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Keeps the menu so onResult can set the cloud icon after sign-in.
        optionsMenu=menu;
        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_live, menu);
        // When sessionReady is true no sign-in is pending, so the cloud icon shows at once.
        // Otherwise a signing-in title is shown without an icon.
        if (sessionReady){
            menu.findItem(R.id.signin)
                    .setIcon(R.drawable.baseline_cloud_white_18dp);
        }else {
            menu.findItem(R.id.signin).setIcon(null);
            menu.findItem(R.id.signin).setTitle(R.string.signing);
        }

        // The settings item opens a dialog for STUN and TURN servers, stored in the camera's
        // private preferences.
        menu.findItem(R.id.settings).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                AlertDialog.Builder builder=new AlertDialog.Builder(Live.this);
                builder.setTitle(R.string.turntitle);
                final View view=LayoutInflater.from(Live.this).inflate(R.layout.turnsettings,null);
                builder.setView(view);
                ////stun open
                final Switch switch3=view.findViewById(R.id.switch3);
                final SharedPreferences prefs= getSharedPreferences(camName,MODE_PRIVATE);
                // With STUN off, the field shows a placeholder and is disabled; turning the switch
                // on refills it with the stored server.
                if (prefs.getBoolean("stun",false)){
                    switch3.setChecked(true);
                    ((EditText)view.findViewById(R.id.editText5))
                            .setText(prefs.getString("stunserver",""));
                }else {
                    switch3.setChecked(false);
                    ((EditText)view.findViewById(R.id.editText5)).setText("Default server is used");
                    view.findViewById(R.id.editText5).setEnabled(false);
                }
                switch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        view.findViewById(R.id.editText5).setEnabled(b);
                        if (b){
                            ((EditText)view.findViewById(R.id.editText5))
                                    .setText(prefs.getString("stunserver",""));
                        }else{
                            ((EditText)view.findViewById(R.id.editText5))
                                    .setText("Default server is used");
                        }
                    }
                });
                ////turn open
                final Switch switch4=view.findViewById(R.id.switch4);
                // With TURN off, only the server field shows, disabled with a placeholder; the
                // username and password fields and their labels are hidden.
                if (prefs.getBoolean("turn",false)){
                    switch4.setChecked(true);
                    ((EditText)view.findViewById(R.id.editText6))
                            .setText(prefs.getString("turnserver",""));
                    ((EditText)view.findViewById(R.id.editText7))
                            .setText(prefs.getString("turnusername",""));
                    ((EditText)view.findViewById(R.id.editText8)).
                            setText(prefs.getString("turnuserpwd",""));
                }else {
                    switch4.setChecked(false);
                    view.findViewById(R.id.editText6).setEnabled(false);
                    ((EditText)view.findViewById(R.id.editText6)).setText("Default server is used");
                    view.findViewById(R.id.editText7).setVisibility(View.GONE);
                    view.findViewById(R.id.editText8).setVisibility(View.GONE);
                    view.findViewById(R.id.textView33).setVisibility(View.GONE);
                    view.findViewById(R.id.textView39).setVisibility(View.GONE);
                }
                switch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        view.findViewById(R.id.editText6).setEnabled(b);
                        if (b){
                            ((EditText)view.findViewById(R.id.editText6))
                                    .setText(prefs.getString("turnserver",""));
                            ((EditText)view.findViewById(R.id.editText7))
                                    .setVisibility(View.VISIBLE);
                            ((EditText)view.findViewById(R.id.editText8))
                                    .setVisibility(View.VISIBLE);
                          view.findViewById(R.id.textView33).setVisibility(View.VISIBLE);
                          view.findViewById(R.id.textView39).setVisibility(View.VISIBLE);
                        }else{
                            ((EditText)view.findViewById(R.id.editText6))
                                    .setText("Default server is used");
                            ((EditText)view.findViewById(R.id.editText7))
                                    .setVisibility(View.GONE);
                            ((EditText)view.findViewById(R.id.editText8))
                                    .setVisibility(View.GONE);
                            view.findViewById(R.id.textView33).setVisibility(View.GONE);
                            view.findViewById(R.id.textView39).setVisibility(View.GONE);
                        }
                    }
                });
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // STUN is enabled only when switched on with a non-empty field, and spaces
                        // are removed from the saved server. The non-short-circuit & evaluates
                        // both sides, which has no side effect here.
                        if (switch3.isChecked()&
                                (((EditText)view.findViewById(R.id.editText5))
                                        .getText().toString().length()>0)){
                            prefs.edit().putBoolean("stun",true).apply();

                            prefs.edit().putString("stunserver",((EditText)view.findViewById(R.id.editText5))
                                    .getText().toString().replace(" ","")).apply();

                        }else{
                            prefs.edit().putBoolean("stun",false).apply();
                        }
                        // The three TURN fields are saved whenever the switch is on. "turn"
                        // becomes true only if all three are non-empty, and onResult uses the
                        // stored values only under that flag.
                        if (switch4.isChecked()){


                            prefs.edit().putString("turnserver",((EditText)view.findViewById(R.id.editText6))
                                    .getText().toString().replace(" ","")).apply();
                            prefs.edit().putString("turnusername",((EditText)view.findViewById(R.id.editText7))
                                    .getText().toString().replace(" ","")).apply();
                            prefs.edit().putString("turnuserpwd",((EditText)view.findViewById(R.id.editText8))
                                    .getText().toString().replace(" ","")).apply();

                            if ((((EditText)view.findViewById(R.id.editText6)).getText().toString().length()>0)&
                                    (((EditText)view.findViewById(R.id.editText7)).getText().toString().length()>0)&
                                    (((EditText)view.findViewById(R.id.editText8)).getText().toString().length()>0)){

                                prefs.edit().putBoolean("turn",true).apply();
                            }else{

                                prefs.edit().putBoolean("turn",false).apply();
                            }
                        }else{

                            prefs.edit().putBoolean("turn",false).apply();
                        }
                        // Recreating restarts the session, so the reloaded page gets the new
                        // settings.
                        recreate();
                    }
                });
                // Cancel only closes the dialog; nothing is saved.
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                return true;
            }
        });




        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Instead of leaving at once, asks the page to hang up and marks backPressed. For example,
        // with the call answered and no callee hangup, closeWindow sees backPressed true, reaches
        // its last branch and finishes.
        if (webView!=null) {
            webView.loadUrl("javascript:hangup()");
            backPressed = true;
        }else{
            super.onBackPressed();
        }
    }


    @Override
    protected void onStop() {
        ////stop recording when the activity stops
        if (recording){
            // Stops a recording in progress when the activity leaves the screen; the final chunk
            // then triggers the save in saveBlob.
            recording=false;
            pollTimer.cancel();
            webView.loadUrl("javascript:recordVideo(false)");
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ///keep connection when open remote control
        if (!remoteControlRequested) {

            // Unless remote control was opened, signs out and clears the static FirebaseHelper
            // fields, so the next onCreate finds usersReference null and signs in again.
            if (cloudAuth != null) {
                FirebaseHelper.firebaseAuth.signOut();
                FirebaseHelper.usersReference = null;
                FirebaseHelper.database = null;
                FirebaseHelper.currentUser = null;
            } else {
                // When no sign-in happened in this activity, a FirebaseHelper is still constructed
                // before its static auth object is used to sign out.
                new FirebaseHelper(this);
                FirebaseHelper.firebaseAuth.signOut();
                FirebaseHelper.usersReference = null;
                FirebaseHelper.database = null;
                FirebaseHelper.currentUser = null;
            }
        }
        // Gives rotation back to the sensor only when auto-rotation was on, undoing the lock from
        // onCreate.
        if (autoRotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        // Dismisses any open dialog so it does not outlive the activity window.
        if (activeDialog!=null){
            activeDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Methods the page's JavaScript calls through the "Android" name. They run on a WebView
     * background thread, so text and visibility changes are posted with runOnUiThread.
     */
    public final class WebBridge {
        private Context context;

        WebBridge(Live c) {
            context = c;
        }

        @JavascriptInterface
        public void trace(String s){
        }


        /**
         * Maps page connection messages to the status line. Only "startIceCollection" and
         * "pcfailed" are handled; other messages are ignored.
         */
        @JavascriptInterface
        public void connLog(final String message) {
            runOnUiThread(new Runnable() {
                public void run() {
                    switch (message) {
                        case "startIceCollection":
                            statusText.setText(R.string.findingroutes);
                            break;
                        case "pcfailed":
                            // On a failed peer connection, offers reconnect, which recreates the
                            // activity, or close, which sets backPressed and hangs up so
                            // closeWindow finishes quietly.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    statusText.setVisibility(View.VISIBLE);
                                    statusText.setText(R.string.connfailed);
                                    AlertDialog.Builder builder=new AlertDialog.Builder(Live.this);
                                    builder.setTitle(R.string.warningtitle);
                                    builder.setMessage(R.string.pcfailed);
                                    builder.setPositiveButton(R.string.reconnect, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            recreate();
                                        }
                                    });
                                    builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            backPressed=true;
                                            webView.loadUrl("javascript:hangup()");
                                        }
                                    });
                                    activeDialog=builder.create();
                                    try{
                                        activeDialog.show();
                                    }catch (Exception e){
                                        //no need nothing in catch
                                    }
                                }
                            });

                            break;
                    }
                }
            });

        }

        /**
         * Called once the remote stream plays. It hides the status line and only now wires the
         * capture and record buttons.
         */
        @JavascriptInterface
        public void gotStream(){
            runOnUiThread(new Runnable() {
                public void run() {
                    statusText.setVisibility(View.GONE);
                }
            });
            findViewById(R.id.capturebtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    capture(v);
                }
            });
            findViewById(R.id.recordbtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    record(v);
                }
            });
        }


        /**
         * Posts the offer as "caller" plus the SDP under the user's messages node, or parks it
         * while the database is not connected. A "hangup" value is posted as "callerhangup", which
         * onResult does not report as waiting.
         */
        @JavascriptInterface
        public void sendSDP(final String sentsdp){
            synchronized (Live.this) {
                if (dbConnected) {
                    // Skips the write while no listener reference exists.
                    if (FirebaseHelper.usersReference!=null) {
                        FirebaseHelper.usersReference.child(authToken).child("messages").setValue("caller" + sentsdp);
                    }
                }
                //// if dbConnected is not yet connected
                else {
                    pendingSdp=true;
                    pendingSdpValue=sentsdp;
                }
            }
            // The status text changes whether the offer was posted or parked.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (sentsdp.equals("hangup")){
                        statusText.setText(R.string.disconnected);
                    }else {
                        statusText.setText(R.string.sendingoffer);
                    }
                }
            });
        }

        /**
         * Decides how the session ends. If sign-in failed, it finishes. If the callee hung up
         * after answering, it shows a dialog. If the call was answered but the user neither hung
         * up nor pressed back, it reports a failed connection. Otherwise it opens remote control
         * or the gallery if asked, then finishes.
         */
        @JavascriptInterface
        public void closeWindow(){
            if (!authFailed) {
                if (hungUp && callAnswered){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Live.this);
                            builder.setTitle(R.string.warningtitle);
                            // An interrupted stream gets only a close button; a plain hang-up also
                            // offers reconnect through recreate.
                            if (videoInterrupted){
                                builder.setMessage(R.string.videointerrupted);
                            }else {
                                builder.setMessage(R.string.calleehangup);
                                builder.setPositiveButton(R.string.reconnect, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        recreate();
                                    }
                                });
                            }
                            builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            });
                            activeDialog=builder.create();
                            try {
                                activeDialog.show();
                            }catch (Exception e) {
                                //activity destroyed
                            }
                        }
                    });

                }else {
                    if (callAnswered && !backPressed) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Live.this);
                                builder.setTitle(R.string.warningtitle);
                                builder.setMessage(R.string.connfailed);
                                builder.setPositiveButton(R.string.reconnect, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        recreate();
                                    }
                                });
                                builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                });
                                activeDialog=builder.create();
                                try{
                                    activeDialog.show();
                                }catch (Exception e){
                                    ///activity destroyed
                                }
                            }
                        });

                    } else {
                        // When both flags are set, remoteControlRequested wins over
                        // galleryRequested.
                        if (remoteControlRequested){
                            startActivity(new Intent(Live.this,PhotoTrapRemoteControl.class)
                                    .putExtra("tname",camName)
                                    .putExtra("consoleDir",consoleDir)
                                    .putExtra("phone",phone));
                        }else {
                            if (galleryRequested){
                                startActivity(new Intent(Live.this,PhotogalleryView.class)
                                        .setAction("changegallery")
                                        .putExtra("phone",phone)
                                        .putExtra("camtype","phototrap"));
                            }
                        }
                        finish();
                    }
                }
            } else {
                finish();
            }
        }

        /**
         * Receives base64 data from the page: video chunks while recording, or a single photo when
         * video is false.
         */
        @JavascriptInterface
        public void saveBlob(String base64,boolean video){
            if (video){
                byte[] videoAsBytes=new byte[0];
                // The first chunk is decoded from the whole string; later ones are decoded from
                // the index of their first comma onward.
                if (firstChunk){
                    videoAsBytes = Base64.decode(base64,0);
                    firstChunk=false;
                }else {
                    videoAsBytes = Base64.decode(
                            base64
                                    .substring(base64.indexOf(",")), Base64.DEFAULT);
                }
                try{
                    // Write errors are ignored, so a chunk that fails is left out of the file.
                    recordBuffer.write(videoAsBytes);
                }catch (Exception e){
                }


                // A chunk arriving after recording stopped is the last one; the whole buffer is
                // then written off the UI thread.
                if (!recording) {
                    final Live myact=Live.this;
                    // The buffer reference is captured, so a new recording, which replaces
                    // recordBuffer, cannot change what this task writes.
                    final ByteArrayOutputStream myrecordBuffer=recordBuffer;
                    new AsyncTask(){
                        @Override
                        protected Object doInBackground(Object[] objects) {
                            String formattedDate = null;
                            formattedDate = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")
                                    .format(new Date());

                            // Files go under consoleDir in a folder named by the phone without its
                            // first character. With phone "+123", the folder is "123" and the
                            // table is "a123".
                            File gallery=new File(consoleDir+"/"+phone.substring(1)+"/");
                            gallery.mkdirs();

                            File output=new File(gallery,formattedDate+"_record.mp4");
                            try (FileOutputStream fos = new FileOutputStream(output)) {
                                fos.write(((ByteArrayOutputStream) objects[0]).toByteArray());
                                fos.flush();
                            }catch (Exception e){
                                Log.e("save error",e.toString());
                                // If the file cannot be written, no rows are added.
                                return null;
                            }
                            PhotogalleryView.DatabaseHelper mDatabaseOpenHelper =
                                    new PhotogalleryView.DatabaseHelper(myact);
                            SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            // Time is stored in whole seconds since the epoch. The same values go
                            // into the camera's own table, then with pphone added into the shared
                            // "common" table.
                            values.put("time", String.valueOf(
                                    (System.currentTimeMillis() / 1000)));
                            values.put("path", output.getAbsolutePath());
                            values.put("id", "smtp");
                            db.insert("a"+phone.substring(1), null, values);
                            values.put("pphone",phone);
                            db.insert("common", null, values);
                            db.close();
                            return null;
                        }
                    }.execute(myrecordBuffer);


                }
            }else {
                // Photos are handled on the bridge thread: decoded after the first comma, turned
                // into a bitmap, and re-encoded as JPEG at quality 100.
                String formattedDate = null;
                formattedDate = new java.text.SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new java.util.Date());

                byte[] b = Base64.decode(base64
                        .substring(base64.indexOf(",")), Base64.DEFAULT);
                File gallery=new File(consoleDir+"/"+phone.substring(1)+"/");
                gallery.mkdirs();
                File output=new File(gallery,formattedDate+"_capture.jpg");
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                // Image data that cannot be decoded stops here, before any file or row is written,
                // though the folder may already exist.
                if (bitmap == null) {
                    return;
                }
                try {
                    FileOutputStream fos = new FileOutputStream(output);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                }catch (Exception e){
                    Log.e("Error",e.toString());
                    return;
                }
                // Adds the same rows as the video path: one in the camera's table and one in
                // "common" with the phone.
                PhotogalleryView.DatabaseHelper mDatabaseOpenHelper =
                        new PhotogalleryView.DatabaseHelper(Live.this);
                SQLiteDatabase db = mDatabaseOpenHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("time", String.valueOf(
                        (System.currentTimeMillis() / 1000)));
                values.put("path", output.getAbsolutePath());
                values.put("id", "smtp");
                db.insert("a"+phone.substring(1), null, values);
                values.put("pphone",phone);
                db.insert("common", null, values);
                db.close();
            }
        }

    }
}
