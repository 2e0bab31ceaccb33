/*
 * Shows one gallery of received camera media as a RecyclerView grid built from SQLite rows. The
 * host's current phone key picks the gallery: a per-camera table, the shared "common" table or the
 * "favorite" table. onCreate maps the key to a table, reads the camera's connection states and
 * loads the list; onCreateView builds the grid, swipe handling and date picker; onResume re-reads
 * the key. The list photos holds {path, time, id} arrays shared with the adapter, so each change
 * to it is paired with an adapter notify call. Sync activities started for result report to
 * onActivityResult, which chains them and reloads the list.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.remoteguard.huntingcameraconsole.R;
import com.squareup.timessquare.CalendarPickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PhotogalleryViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set by calendardates once a range is applied, and cleared only when onCreateView builds a
     * new view. While it is set, reloadPhotos and onActivityResult load just rangeStart..rangeEnd,
     * and the clean button rl103 is not shown again after a sync.
     */
    public boolean dateFilterActive;
    /**
     * True while the llcal calendar panel is open; toggleDateFilter sets and clears it, and
     * calendardates clears it once a range is applied.
     */
    public boolean datePickerOpen;
    View rootView;
    /**
     * Each method opens its own database handle from this helper and closes it before returning,
     * so no handle is held between calls.
     */
    PhotogalleryView.DatabaseHelper dbHelper;
    /**
     * True for the two-column grid and false for one column. It mirrors the "thumb2" preference
     * and is forced false whenever a load finds two or fewer items.
     */
    boolean thumbMode;
    public String cameraType;
    public String phoneNumber;
    public String cameraName;
    /**
     * The host's pathToOpen, captured in onCreateView; after the first layout, the item with
     * exactly this path is opened full screen.
     */
    private String scrollToPath;
    SafeGridLayoutManager layoutManager;
    /**
     * Entries are {path, time in seconds as text, id} in reverse table order. reloadPhotos and
     * onActivityResult hand this same list to photoAdapter.items, so replacing the field must be
     * followed by reassigning items, and any add or remove by the matching notify call, or adapter
     * positions drift.
     */
    public List<String[]> photos;
    private MediaListAdapter photoAdapter;
    /**
     * Values of the camera row's "smtp" and "mms" columns; a route counts only for the exact text
     * "enabled". Together they decide whether pull-to-refresh is on and which sync activity
     * onRefresh starts.
     */
    public String smtpState = "disabled";
    public String mmsState = "disabled";
    /**
     * Read from the "smtprefresh" and "mmsrefresh" columns. The SMTP one gates the automatic sync
     * in onCreate; the MMS one lets a 777 result chain on to the MMS sync in onActivityResult.
     */
    private String smtpRefreshState;
    private String mmsRefreshState;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private int screenWidth;
    private int screenHeight;
    private String notifState;
    private int mmsRetries;
    /**
     * Table holding this gallery's rows: "common", "favorite", or "a" plus the phone key without
     * its first character, so "+3801234567" gives "a3801234567". The same rule appears in
     * onCreate, onResume and loadPhotos and must stay identical in all three.
     */
    private String tableName;
    /**
     * Set in onAttach(Activity); used as the context by the callbacks, dialogs and background work
     * below.
     */
    private Activity hostActivity;
    /**
     * Intent extra "newcamera". When true, onCreate skips the automatic SMTP sync, but an enabled
     * MMS route still starts.
     */
    private boolean newCamera;
    public RecyclerView recyclerView;
    /**
     * View whose touches go to the GestureDetector that setupTouchGestures builds.
     */
    private LinearLayout touchArea;
    private String pushState;
    private GestureDetector gestureDetector;
    private String smsState;
    /**
     * Count of pending notifications for this gallery. clearNotifications takes it from notif.ser,
     * and it is added to the number of new items a sync reports. It is an Integer because it is
     * assigned straight from a map lookup that can yield null, which clearNotifications then
     * replaces with 0.
     */
    private Integer newCount = 0;
    private boolean refreshDone;
    /**
     * Kept so a recreated view can detach the old helper first, leaving no swipe handling on the
     * previous RecyclerView.
     */
    private ItemTouchHelper swipeHelper;
    /**
     * Horizontal divider kept as one instance, so reloadPhotos can remove and re-add it as the
     * item count crosses four without stacking copies.
     */
    private DividerItemDecoration rowDivider;
    /**
     * Latest entry swiped out of the list, kept for Undo. A non-null value tells onPause that the
     * table may hold rows that are no longer in photos.
     */
    private String[] removedItem;
    private CalendarPickerView calendarView;
    public RelativeLayout dateRangeLayout;
    /**
     * True when the device clock is before the picker's fixed start or picker setup threw;
     * toggleDateFilter then only shows a toast.
     */
    private boolean dateLimited;
    private Window window;
    public RelativeLayout actionLayout;
    /**
     * True while an image is expanded. animateToBigImage sets it; it is cleared when the zoom-out
     * animation ends or is cancelled, and after a delete.
     */
    boolean bigImageShown;
    public boolean contrastShown;
    /**
     * The zoom-in or zoom-out AnimatorSet in flight, or null. Each new animation cancels it first,
     * and both end and cancel callbacks reset it, so at most one runs at a time.
     */
    private Animator runningAnimator;
    private int animDuration;
    /**
     * Horizontal translation of the fitted image at base scale: 0 with the portrait START fit, the
     * centring margin with the landscape CENTER fit. Panning never moves the image's left edge
     * right of it, and every zoom reset returns to it.
     */
    private int imageOffsetX;
    /**
     * Measured size of the big-image container when the image opened; the pan and pinch limits
     * treat it as the image's size at base scale.
     */
    private int bigWidth;
    private int bigHeight;
    private LinearLayout bigImageContainer;
    private FrameLayout imageFrame;
    ImageView bigImage;
    /**
     * Listener that zooms the image back down. It is kept in a field so the pinch handling can put
     * it back after a temporary reset-zoom listener.
     */
    private View.OnClickListener bigClickListener;
    /**
     * Map from phone key, or "Common" for the common gallery, to its pending notification count,
     * stored by Java serialization in the app-private file notif.ser.
     */
    private HashMap<String, Integer> notifCounts;
    private SharedPreferences prefs;
    /**
     * When "notpaid" turns false, the ad view and its frame are hidden, the host's pane slide
     * listener is removed and the options menu is rebuilt. The listener is registered in onCreate
     * and unregistered in onDestroy, so it lives as long as the fragment instance.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("notpaid") && !sharedPreferences.getBoolean("notpaid", true)) {
                // The preference can change before onCreateView has run, so the ad views are
                // touched only when a view exists; the host calls below still run.
                if (rootView != null) {
                    AdView mAdView = rootView.findViewById(R.id.adView);
                    mAdView.setEnabled(false);
                    mAdView.setVisibility(View.GONE);
                    rootView.findViewById(R.id.adsfl).setVisibility(View.GONE);
                }
                ((PhotogalleryView) hostActivity).slidingPane.setPanelSlideListener(null);
                hostActivity.invalidateOptionsMenu();
            }
        }
    };
    /**
     * Static, so it holds whichever GalleryHost attached last; it is set in onAttach(Context) and
     * notified through onGalleryViewCreated at the end of onCreateView.
     */
    static GalleryHost host;
    /** Set by MediaListAdapter once ffmpeg has sent the whole stream to the player's UDP port. */
    static boolean streamFinished;
    /**
     * Becomes true once a second finger lands more than 20 px from the first. One-finger movement
     * on the big image is handled only after that.
     */
    boolean zoomed;
    /**
     * Touch state of the big image: 0 idle, 1 one finger down, 2 pinch in progress.
     */
    int touchMode = 0;
    /**
     * Scratch arrays for Matrix.getValues. matrixValues also carries the last values read from one
     * branch of the touch handler to the next.
     */
    float[] matrixValues = new float[9];
    float[] tempMatrixValues = new float[9];
    /**
     * Scale that the fit-to-view matrix gave when the image opened. Pinching never leaves the
     * image smaller than this, and the pan limits divide by it to get the zoom factor.
     */
    float baseScale = 1f;
    /**
     * imageMatrix is what the ImageView shows. savedMatrix is its copy at gesture start, so each
     * move is applied fresh from it rather than added to the last move. tempMatrix holds a trial
     * pinch result for the edge checks.
     */
    Matrix imageMatrix = new Matrix();
    Matrix tempMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    Matrix[] matrixStack = new Matrix[3];
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    private int touchSlop;
    float startDistance = 1f;
    static int spanCount = 7;
    /**
     * Date filter bounds in milliseconds; 0 means no filter. Queries divide them by 1000 because
     * rows store time in seconds, so 86 400 000 ms is compared as "86400".
     */
    long rangeStart = 0;
    long rangeEnd = 0;

    /**
     * Runs before any view exists: it resolves the gallery, loads its list and may start a sync
     * whose result arrives in onActivityResult.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbHelper = new PhotogalleryView.DatabaseHelper(getActivity());
        // Screen size is read once: screenWidth sizes the adapter and places the swipe icons,
        // screenHeight sets the pull distance.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        window = getActivity().getWindow();

        phoneNumber = ((PhotogalleryView) getActivity()).lastPhone;
        cameraType = ((PhotogalleryView) getActivity()).cameraType;

        // A null or empty key leaves tableName null; the mapping matches onResume and loadPhotos.
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            if (phoneNumber.equals("common")) {
                tableName = "common";
            } else if (phoneNumber.equals("favorite")) {
                tableName = "favorite";
            } else {
                tableName = "a" + phoneNumber.substring(1);
            }
        }

        // A real camera type reads its states from the row whose pphone equals the key. "common"
        // always has SMTP, with its refresh flag from the "common" preferences file, and
        // "favorite" has no sync route at all.
        if (cameraType != null && !cameraType.isEmpty()) {
            if (!cameraType.equals("common") && !cameraType.equals("favorite")) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor = db.query(cameraType, new String[]{"name", "smtp", "mms", "mmsrefresh", "smtprefresh"}, "pphone=?", new String[]{phoneNumber}, null, null, null);
                // If no row matches, the field defaults stay ("disabled" for smtp and mms, null
                // for both refresh states) and cameraName falls back below.
                if (cursor.moveToFirst()) {
                    cameraName = cursor.getString(cursor.getColumnIndex("name"));
                    mmsRefreshState = cursor.getString(cursor.getColumnIndex("mmsrefresh"));
                    smtpState = cursor.getString(cursor.getColumnIndex("smtp"));
                    smtpRefreshState = cursor.getString(cursor.getColumnIndex("smtprefresh"));
                    mmsState = cursor.getString(cursor.getColumnIndex("mms"));
                }
                cursor.close();
                db.close();
            } else {
                if (cameraType.equals("common")) {
                    smtpState = "enabled";
                    smtpRefreshState = getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).getString("smtprefresh", "disabled");
                } else {
                    smtpState = "disabled";
                    smtpRefreshState = "disabled";
                }
                mmsState = "disabled";
                mmsRefreshState = "disabled";
            }
        }
        if (cameraName == null) {
            cameraName = "Camera";
        }

        newCamera = getActivity().getIntent().getBooleanExtra("newcamera", false);

        // Loaded here on the main thread because onCreateView needs photos.size() to choose the
        // column count and the empty state.
        photos = loadPhotos(phoneNumber, 0, 0);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        // thumb2 defaults to true, so a first run asks for two columns unless the list turns out
        // small.
        thumbMode = prefs.getBoolean("thumb2", true);

        // The platform's short animation time is used for both zoom-in and zoom-out.
        animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        ViewConfiguration vc = ViewConfiguration.get(getActivity());
        touchSlop = vc.getScaledTouchSlop();

        // Automatic sync runs only when the host is not opening a given path. SMTP is tried first
        // with request 999, passing whether MMS is enabled as flagM, and its result chains the MMS
        // sync in onActivityResult. MMS alone uses request 888.
        if (((PhotogalleryView) getActivity()).pathToOpen == null) {
            if (smtpState != null && smtpState.equals("enabled") && smtpRefreshState != null && smtpRefreshState.equals("enabled") && !newCamera) {
                startActivityForResult(new Intent(getActivity(), updatedbWithSmtp.class).putExtra("flagM", mmsState != null && mmsState.equals("enabled")).putExtra("tname", cameraName).putExtra("phone", phoneNumber).putExtra("camtype", cameraType), 999);
            } else if (mmsState != null && mmsState.equals("enabled")) {
                startActivityForResult(new Intent(getActivity(), updatedbWithMMS.class).putExtra("tname", cameraName).putExtra("phone", phoneNumber).putExtra("camtype", cameraType), 888);
            }
        }
    }

    /**
     * Re-reads the host's state on every resume, then re-derives the gesture handling and the
     * pull-to-refresh switch.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The host can switch to another gallery while this fragment is kept, so key, type and
        // table are read again here.
        phoneNumber = ((PhotogalleryView) getActivity()).lastPhone;
        cameraType = ((PhotogalleryView) getActivity()).cameraType;
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            if (phoneNumber.equals("common")) {
                tableName = "common";
            } else if (phoneNumber.equals("favorite")) {
                tableName = "favorite";
            } else {
                tableName = "a" + phoneNumber.substring(1);
            }
            // setupTouchGestures always runs first, refreshing states and the touchArea listener.
            // The RecyclerView's own touch listener is then cleared when SMS is not enabled or the
            // gallery is common or favorite.
            if (!setupTouchGestures() || (phoneNumber.equals("common")) || phoneNumber.equals("favorite")) {
                if (recyclerView != null) {
                    recyclerView.setOnTouchListener(null);
                }
            }
        }
        // onResume follows onCreateView, so swipeRefreshLayout exists by now.
        updateRefreshEnabled();
    }

    /**
     * Pull-to-refresh is on only when a sync route exists: never with no type or for favorite,
     * always for common (SMTP), and for a camera when its row's smtp or mms is "enabled". The
     * states are re-read on each call, so edits made on the camera settings screen take effect on
     * the next resume.
     */
    private void updateRefreshEnabled() {
        if (cameraType == null || cameraType.isEmpty() || cameraType.equals("favorite")) {
            swipeRefreshLayout.setEnabled(false);
        } else {
            //check connections states
            if (!cameraType.equals("common")) {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor notifCursor = db.query(cameraType, new String[]{"smtp", "mms"}, "pphone=?", new String[]{phoneNumber}, null, null, null);
                if (notifCursor.moveToFirst()) {
                    mmsState = notifCursor.getString(notifCursor.getColumnIndex("mms"));
                    smtpState = notifCursor.getString(notifCursor.getColumnIndex("smtp"));
                }
                notifCursor.close();
                db.close();
            } else {
                smtpState = "enabled";
                mmsState = "disabled";
            }
            // A camera with no matching row keeps the state values from the previous read.
            if (smtpState.equals("enabled") || mmsState.equals("enabled")) {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_dark, android.R.color.holo_orange_light);
                swipeRefreshLayout.setOnRefreshListener(this);
            } else {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Builds the grid, empty state, dividers, pull-to-refresh, hint arrows, range picker and swipe
     * handling, then tells the host the view is ready.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.photogallery_view_fragment, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        // On first creation, two or fewer items force one column and store thumb2 false with
        // commit, which writes synchronously. After a restore, the saved flag wins whatever the
        // count.
        if (savedInstanceState == null || savedInstanceState.isEmpty()) {
            if (photos.size() <= 2) {
                thumbMode = false;
                prefs.edit().putBoolean("thumb2", false).commit();
                layoutManager = new SafeGridLayoutManager(getActivity(), 1);
            } else {
                if (thumbMode) {
                    layoutManager = new SafeGridLayoutManager(getActivity(), 2);
                } else {
                    layoutManager = new SafeGridLayoutManager(getActivity(), 1);
                }
            }
        } else {
            thumbMode = savedInstanceState.getBoolean("thumb2");
            if (thumbMode) {
                layoutManager = new SafeGridLayoutManager(getActivity(), 2);
            } else {
                layoutManager = new SafeGridLayoutManager(getActivity(), 1);
            }
        }
        recyclerView.setLayoutManager(layoutManager);

        // The last argument turns ads on unless "freeapp" is true or "notpaid" is false.
        photoAdapter = new MediaListAdapter(getActivity(), cameraType, photos, screenWidth, !prefs.getBoolean("freeapp", false) && prefs.getBoolean("notpaid", true));
        // Must be set before the adapter is attached, since RecyclerView refuses the change while
        // observers are registered. Stable IDs let holders be matched across the
        // notifyDataSetChanged in reloadPhotos.
        photoAdapter.setHasStableIds(true);

        recyclerView.setAdapter(photoAdapter);
        // A fixed size lets adapter changes skip relayout of the RecyclerView itself, and up to 20
        // off-screen holders are cached.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        scrollToPath = ((PhotogalleryView) getActivity()).pathToOpen;
        // Opening a given path waits for the first layout because showBigImage needs the item's
        // holder on screen and returns quietly without one. The listener removes itself first so
        // it runs once; if the path is not in photos, nothing opens.
        if (scrollToPath != null) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    for (int i = 0; i < photos.size(); i++) {
                        if (photos.get(i)[0].equals(scrollToPath)) {
                            showBigImage(i);
                            break;
                        }
                    }
                }
            });
        }

        // Empty gallery: a hint and an add button appear, the button starting the host in
        // "addimages" mode for this camera, and the sliding pane opens; a pane failure is only
        // printed.
        if (photos.size() == 0) {
            rootView.findViewById(R.id.textView138).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.imaddfiles).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.imaddfiles).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    startActivity(new Intent(hostActivity, PhotogalleryView.class).setAction("addimages").putExtra("phone", phoneNumber).putExtra("camtype", cameraType).putExtra("camname", cameraName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
            if (phoneNumber != null) {
                if (phoneNumber.equals("common")) {
                    ((TextView) rootView.findViewById(R.id.textView138)).setText(R.string.noMMSyetcommon);
                } else {
                    ((TextView) rootView.findViewById(R.id.textView138)).setText(R.string.noMMSyet);
                }
                // The background depends on orientation and is set only when a phone key exists.
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    recyclerView.setBackgroundResource(R.drawable.lane);
                } else {
                    recyclerView.setBackgroundResource(R.drawable.lane_land);
                }
            }
            try {
                ((PhotogalleryView) getActivity()).slidingPane.openPane();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // The decoration with argument 0 is added only above four items; reloadPhotos adds or
        // removes this one as the count changes.
        rowDivider = new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL);
        if (photos.size() > 4) {
            recyclerView.addItemDecoration(rowDivider);
        }

        bigImageContainer = rootView.findViewById(R.id.llbig);
        touchArea = rootView.findViewById(R.id.ll2);
        imageFrame = rootView.findViewById(R.id.fl);

        swipeRefreshLayout = rootView.findViewById(R.id.swl);

        // The pull distance is screenHeight / 2.3; for example, 2300 px gives 1000 px.
        swipeRefreshLayout.setDistanceToTriggerSync((int) (screenHeight / 2.3));
        updateRefreshEnabled();

        // The left hint arrow fades from 50% to nothing over 2 s after a 2 s delay, and stays
        // hidden because of setFillAfter.
        AlphaAnimation anim = new AlphaAnimation(.5f, 0f);
        anim.setDuration(2000);
        anim.setStartOffset(2000);
        anim.setFillAfter(true);

        ImageView imageViewLeft = rootView.findViewById(R.id.troleft);
        imageViewLeft.startAnimation(anim);

        // The right arrow is shown and faded only when setupTouchGestures reports SMS enabled, the
        // case in which the gesture listener handles both directions.
        if (setupTouchGestures()) {
            rootView.findViewById(R.id.troright).setVisibility(View.VISIBLE);
            AlphaAnimation anim1 = new AlphaAnimation(.5f, 0f);
            anim1.setDuration(2000);
            anim1.setStartOffset(2000);
            anim1.setFillAfter(true);
            ImageView imageViewRight = rootView.findViewById(R.id.troright);
            imageViewRight.startAnimation(anim1);
        }

        // The range picker runs from a fixed start date to tomorrow, with today selected; nextYear
        // is reused as a plain Calendar for both ends.
        Calendar nextYear = Calendar.getInstance();
        nextYear.set(2019, 0, 1, 0, 0);
        Date start = nextYear.getTime();
        Date today = new Date();
        nextYear.setTime(today);
        nextYear.add(Calendar.DATE, 1);  // range ends tomorrow
        Date end = nextYear.getTime();

        calendarView = rootView.findViewById(R.id.calendar_view);
        // A device date before the fixed start would leave no valid range, so a short fixed range
        // after the start is used with its first day selected, and dateLimited blocks the filter.
        if (start.getTime() >= end.getTime()) {
            // device date is before the range start
            dateLimited = true;
            nextYear.set(2019, 1, 1, 0, 0);
            end = nextYear.getTime();
            Date endDateStub = new Date();
            endDateStub.setTime(start.getTime());

            calendarView.init(start, end)
                    .inMode(CalendarPickerView.SelectionMode.RANGE)
                    .withSelectedDate(endDateStub);
        } else {
            dateLimited = false;
            // If the picker rejects this setup, the exception is printed and the filter is blocked
            // the same way.
            try {
                calendarView.init(start, end)
                        .inMode(CalendarPickerView.SelectionMode.RANGE)
                        .withSelectedDate(today);
            } catch (Exception e) {
                e.printStackTrace();
                dateLimited = true;
            }
        }

        // Each new view starts unfiltered with the picker closed. rangeStart and rangeEnd are not
        // reset here; toggleDateFilter and calendardates change them.
        datePickerOpen = false;
        dateFilterActive = false;

        // A helper left from an earlier view is detached before a new one is built.
        if (swipeHelper != null) {
            swipeHelper.attachToRecyclerView(null);
        }

        // No drag directions; swipe directions 12, which is ItemTouchHelper.LEFT (4) plus RIGHT
        // (8).
        swipeHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, 12) {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Ad rows (AdViewHolder) return 0. Favorites and rows showing tvnofoto or
                // tvcancelled get makeMovementFlags(0, 4), flag 4 only. All others use the superclass default.
                if (viewHolder instanceof MediaListAdapter.AdViewHolder) {
                    return 0;
                } else if (phoneNumber.equals("favorite")) {
                    return makeMovementFlags(0, 4);
                }
                // Every holder other than an ad row must contain tvnofoto, tvcancelled and
                // imagfav. Otherwise findViewById returns null and the visibility call throws.
                if (viewHolder.itemView.findViewById(R.id.tvnofoto).getVisibility() == View.VISIBLE || viewHolder.itemView.findViewById(R.id.tvcancelled).getVisibility() == View.VISIBLE) {
                    return makeMovementFlags(0, 4);
                } else {
                    return super.getMovementFlags(recyclerView, viewHolder);
                }
            }
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                Bitmap icon;
                Paint p = new Paint();
                // 1: swipe in progress
                if (actionState == 1) {

                    View itemView = viewHolder.itemView;
                    // The icon side is 48 dp, converted by dpToPx. The icon's rectangle never
                    // depends on dX, so it stays fixed while the row slides away from it.
                    int viewWidth = dpToPx(48);
                    int displayWidth = screenWidth;
                    RectF dstRect = null;

                    // Left swipe: delete icon at the right edge, 24 px in, centred vertically; in
                    // thumb mode, even positions stop at half the screen. Example: width 1080,
                    // icon 96 px → 960..1056, or 420..516 at half width. Rows marked favourite
                    // move only a third of dX.
                    if (dX < 0) {
                        if (thumbMode && (1 & viewHolder.getAdapterPosition()) == 0) { displayWidth = displayWidth / 2; }
                        // loadDrawableBitmap draws the delete drawable onto a new bitmap at its
                        // intrinsic size, while the star below is decoded straight from its
                        // resource; both are made anew on every frame.
                        icon = loadDrawableBitmap(getActivity(), R.drawable.ic_delete_orange_128dp);
                        dstRect = new RectF(displayWidth - viewWidth - 24, itemView.getTop() + ((itemView.getBottom() - itemView.getTop()) / 2 - viewWidth / 2), displayWidth - 24, itemView.getBottom() - ((itemView.getBottom() - itemView.getTop()) / 2 - viewWidth / 2));
                        if (viewHolder.itemView.findViewById(R.id.imagfav).getVisibility() == View.VISIBLE) {
                            super.onChildDraw(c, recyclerView, viewHolder, dX / 3, dY, actionState, isCurrentlyActive);
                        } else {
                            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                        }
                    } else {
                        // Right swipe: star icon 24 px from the left, or from half the screen
                        // width for odd positions in thumb mode. The row always moves a third of dX.
                        displayWidth = 0;
                        if (thumbMode) {
                            if ((!thumbMode) || ((thumbMode) && ((1 & viewHolder.getAdapterPosition()) != 0))) {
                                displayWidth = screenWidth / 2;
                            }
                        }
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.star2);
                        dstRect = new RectF(displayWidth + 24, itemView.getTop() + ((itemView.getBottom() - itemView.getTop()) / 2 - viewWidth / 2), displayWidth + 24 + viewWidth, itemView.getBottom() - ((itemView.getBottom() - itemView.getTop()) / 2 - viewWidth / 2));
                        super.onChildDraw(c, recyclerView, viewHolder, dX / 3, dY, actionState, isCurrentlyActive);
                    }
                    // drawBitmap with a null source rectangle scales the whole icon into dstRect.
                    // For action states other than swipe, nothing is drawn and the superclass is
                    // not called.
                    c.drawBitmap(icon, null, dstRect, null);
                }
            }
            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press dragging follows a static flag owned by SwipeGestureListener; even
                // when it is on, onMove returns false, so no item is reordered.
                return SwipeGestureListener.longPressDragEnabled;
            }
            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                // A row counts as swiped once it has moved 20% of its width, instead of the
                // library default of half.
                return 0.2f;
            }
            @Override
            public int getBoundingBoxMargin() {
                // Margin in pixels by which the helper widens its search for rows under the moving
                // one.
                return 24;
            }
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // A left swipe on a row marked favourite, outside the favorite gallery, only
                // redraws the row and shows a toast. Otherwise the entry leaves photos and the
                // adapter only; its row and file stay until onPause runs removeMissingFiles, which
                // leaves time for Undo.
                final int position = viewHolder.getAdapterPosition();
                // 4: swiped left, 8: swiped right
                if (direction == 4) {
                    if (!phoneNumber.equals("favorite") && viewHolder.itemView.findViewById(R.id.imagfav).getVisibility() == View.VISIBLE) {
                        photoAdapter.notifyItemRangeChanged(position, 1);
                        Toast.makeText(getActivity(), R.string.favdel, Toast.LENGTH_SHORT).show();
                    } else {
                        photoAdapter.notifyItemRangeRemoved(position, 1);
                        // Only one removed entry is kept: a second swipe replaces it, but the
                        // first entry is still gone from photos, so the onPause purge deletes
                        // both.
                        removedItem = photos.get(position);
                        photos.remove(position);
                        showUndoSnackbar(position);
                    }
                } else if (direction == 8) {
                    // A right swipe adds or removes the favourite row, and the item is redrawn so
                    // its star updates.
                    toggleFavorite(position);
                    photoAdapter.notifyItemRangeChanged(position, 1);
                }
            }
        });
        swipeHelper.attachToRecyclerView(recyclerView);

        host.onGalleryViewCreated();

        return rootView;
    }

    /**
     * Scales dp by the display's horizontal dpi over 160 (DENSITY_DEFAULT), rounding to the
     * nearest pixel; 48 dp at an xdpi of 320 gives 96 px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().xdpi;
        return Math.round((float) dp * (density / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Rasterises a drawable at its intrinsic size into a new ARGB_8888 bitmap; before Lollipop the
     * drawable is first wrapped and mutated through DrawableCompat. A drawable with no intrinsic
     * size reports -1, and createBitmap then throws.
     */
    public Bitmap loadDrawableBitmap(Context context, int drawableResId) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableResId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            drawable = DrawableCompat.wrap(drawable).mutate();

        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Duration 0 is Snackbar.LENGTH_LONG. In the favorite gallery the message refers to
     * favourites.
     */
    private void showUndoSnackbar(int position) {
        Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.coordinator), phoneNumber.equals("favorite") ? R.string.undofav : R.string.undo, 0);
        snackbar.setAction(R.string.undobtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Undo reinserts removedItem at its old index without clearing the field. The
                // onPause purge still runs but finds the path back in photos and leaves it alone.
                photos.add(position, removedItem);
                photoAdapter.notifyItemInserted(position);
            }
        });
        snackbar.show();
    }

    /**
     * Reads the camera row again, refreshing every connection state as a side effect, and returns
     * true only when its "sms" column is "enabled". That case gives the gesture listener both
     * directions; otherwise it gets only "toright". No type, one excluded camera type, or the
     * common or favorite table count as disabled without a query.
     */
    private boolean setupTouchGestures() {

        if (cameraType == null || cameraType.isEmpty() || cameraType.equals("balever") || tableName == null || tableName.equals("common") || tableName.equals("favorite")) {
            smsState = "disabled";
        } else {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The eighth argument is the row limit, left null.
            Cursor notifCursor = db.query(cameraType, new String[]{"sms", "smtp", "mms", "mmsrefresh", "smtprefresh", "notif", "push"}, "pphone=?", new String[]{phoneNumber}, null, null, null, null);
            if (notifCursor.moveToFirst()) {
                smsState = notifCursor.getString(notifCursor.getColumnIndex("sms"));
                mmsRefreshState = notifCursor.getString(notifCursor.getColumnIndex("mmsrefresh"));
                smtpState = notifCursor.getString(notifCursor.getColumnIndex("smtp"));
                smtpRefreshState = notifCursor.getString(notifCursor.getColumnIndex("smtprefresh"));
                mmsState = notifCursor.getString(notifCursor.getColumnIndex("mms"));
                notifState = notifCursor.getString(notifCursor.getColumnIndex("notif"));
                pushState = notifCursor.getString(notifCursor.getColumnIndex("push"));
            }
            notifCursor.close();
            db.close();
            // A null value here counts as disabled, so the equals below never sees null; with no
            // matching row, the value from the previous read is kept.
            if (smsState == null) {
                smsState = "disabled";
            }
        }
        if (smsState.equals("enabled")) {
            gestureDetector = new GestureDetector(getActivity(), new SwipeGestureListener(getActivity(), "both"));
            gestureDetector.setIsLongpressEnabled(true);
            // The listener returns the detector's result, so touches the detector does not handle
            // pass on to the views below.
            touchArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
            return true;
        } else {
            gestureDetector = new GestureDetector(getActivity(), new SwipeGestureListener(getActivity(), "toright"));
            touchArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Still called on newer platforms: Fragment.onAttach(Context) forwards to this overload when
     * the host is an activity, and that is how hostActivity gets set.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context does not implement GalleryHost.
        host = (GalleryHost) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public void onPause() {
        // Swiped-out entries are committed when the fragment pauses. removedItem is cleared first,
        // so the purge runs once per batch of pending swipes.
        if (removedItem != null) {
            removedItem = null;
            removeMissingFiles();
        }
        super.onPause();
    }

    // deletes the records and files of items that were swiped out of the list
    private void removeMissingFiles() {
        // Every row of tableName, within the date range the list shows, whose path is not in
        // photos is deleted, along with its file unless the table is favorite. So photos must list
        // every item that should survive when this runs. A null photos list skips the whole pass.
        if (photos == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Same range rule as loadPhotos, so only rows the list could have shown are checked. Rows
        // outside an active range are never removed here, and with no range the whole table is
        // checked.
        Cursor filesCursor = (rangeStart > 0 && rangeEnd > 0)
                ? db.query(tableName, new String[]{"path", "time"}, "time >= ? AND time <= ?", new String[]{String.valueOf(rangeStart / 1000), String.valueOf(rangeEnd / 1000)}, null, null, null)
                : db.query(tableName, new String[]{"path", "time"}, null, null, null, null, null);
        if (filesCursor.moveToFirst()) {
            String path;
            do {
                path = filesCursor.getString(filesCursor.getColumnIndex("path"));
                if (path != null) {
                    boolean deleteFlag = true;
                    for (String[] photo : photos) {
                        if (photo[0].equals(path)) {
                            deleteFlag = false;
                            break;
                        }
                    }
                    if (deleteFlag) {
                        // A camera table's row also leaves common. A common row also leaves the
                        // a-table of each pphone listed for that path in common; a failure for one
                        // pphone is printed and the others continue.
                        if (!tableName.equals("favorite")) {
                            if (!tableName.equals("common")) {
                                db.delete("common", "path=?", new String[]{path});
                            } else {
                                Cursor pphoneCursor = db.query("common", new String[]{"pphone"}, "path=?", new String[]{path}, null, null, null);
                                if (pphoneCursor.moveToFirst()) {
                                    do {
                                        try {
                                            db.delete("a" + pphoneCursor.getString(pphoneCursor.getColumnIndex("pphone")).substring(1), "path=?", new String[]{path});
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } while (pphoneCursor.moveToNext());
                                }
                                pphoneCursor.close();
                            }
                        }
                        // The shown table's row goes last. In the favorite gallery only that row
                        // is removed and the file is kept.
                        db.delete(tableName, "path=?", new String[]{path});
                        if (!tableName.equals("favorite")) {
                            // Paths starting with "content" are document URIs and are deleted
                            // through DocumentFile; others are plain file paths.
                            if (path.startsWith("content")) {
                                DocumentFile.fromSingleUri(hostActivity, Uri.parse(path)).delete();
                            } else {
                                new File(path).delete();
                            }
                        }
                    }
                }
            } while (filesCursor.moveToNext());
        }
        filesCursor.close();
        db.close();
    }

    /**
     * Returns a new list and never null. The list is empty for a null or empty key; after an
     * exception such as a missing table, it is empty or partly filled and a toast is posted to the
     * main thread, because this also runs on reloadPhotos' worker thread.
     */
    private List<String[]> loadPhotos(String phone, long start, long end) {
        List<String[]> photos = new ArrayList<>();
        if (phone == null || phone.isEmpty()) {
            return photos;
        }

        String table;
        if (phone.equals("common")) {
            table = "common";
        } else if (phone.equals("favorite")) {
            table = "favorite";
        } else {
            table = "a" + phone.substring(1);
        }

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor;
            // A range applies only when both bounds are positive, and both ends are inclusive.
            if ((start > 0 && end > 0)) {
                cursor = db.query(table, new String[]{"time", "path", "id"}, "time >= ? AND time <= ?", new String[]{String.valueOf(start / 1000), String.valueOf(end / 1000)}, null, null, null);
            } else {
                cursor = db.query(table, new String[]{"time", "path", "id"}, null, null, null, null, null);
            }
            // Rows are read from last to first, so photos[0] is the table's last row.
            if (cursor.moveToLast()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    String date = cursor.getString(cursor.getColumnIndex("time"));
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    // Rows with a null path are skipped, so list positions need not match row
                    // positions.
                    if (path != null) {
                        photos.add(new String[]{path, date, id});
                    }
                } while (cursor.moveToPrevious());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(hostActivity, R.string.camnotfound, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return photos;
    }

    /**
     * Decodes a content URI through a read-only file descriptor. Any exception, such as a removed
     * document, yields a placeholder picture chosen by orientation instead. Data the decoder
     * cannot read gives null without an exception.
     */
    private Bitmap loadUriBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            ParcelFileDescriptor parcelFileDescriptor = hostActivity.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();

        } catch (Exception e) {
            e.printStackTrace();
            if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                bitmap = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.field1);
            } else {
                bitmap = BitmapFactory.decodeResource(hostActivity.getResources(), R.drawable.field0);
            }
        }
        return bitmap;
    }

    /**
     * Re-reads the host's key and the camera name, clears this gallery's notifications (which also
     * sets newCount), then reloads the list off the main thread. With coverAnimation, the cover
     * pane's progress view is also hidden and the sliding pane closed afterwards.
     */
    public void reloadPhotos(boolean coverAnimation) {
        phoneNumber = ((PhotogalleryView) hostActivity).lastPhone;
        cameraType = ((PhotogalleryView) hostActivity).cameraType;
        // The common gallery has no camera row, so its name is fixed. A failed lookup, such as an
        // unknown type table, is reported to Crashlytics with the type, and the old name is kept.
        if (phoneNumber.equals("common")) {
            cameraName = "Email";
        } else {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.query(cameraType, new String[]{"name"}, "pphone=?", new String[]{phoneNumber}, null, null, null);
                if (cursor.moveToFirst()) {
                    cameraName = cursor.getString(cursor.getColumnIndex("name"));
                }
                cursor.close();
                db.close();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                FirebaseCrashlytics.getInstance().log("camtype = " + cameraType);
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        clearNotifications();
        // The list is loaded on the worker thread; photos, the adapter and views change only back
        // on the UI thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<String[]> loaded;
                        // The filter flag and range are read on the worker thread at load time, so
                        // they must be set before reloadPhotos is called.
                        if (dateFilterActive) {
                            loaded = loadPhotos(phoneNumber, rangeStart, rangeEnd);
                        } else {
                            loaded = loadPhotos(phoneNumber, 0, 0);
                        }
                        if (hostActivity != null) {
                            hostActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // photos and the adapter's items are replaced together, then
                                    // the whole list is redrawn and scrolled to the top.
                                    photos = loaded;
                                    photoAdapter.items = photos;
                                    photoAdapter.notifyDataSetChanged();
                                    recyclerView.scrollToPosition(0);
                                    if (photos.size() > 0) {
                                        rootView.findViewById(R.id.textView138).setVisibility(View.GONE);
                                        rootView.findViewById(R.id.imaddfiles).setVisibility(View.INVISIBLE);
                                        recyclerView.setBackgroundResource(R.drawable.haki8);
                                        // Two columns only with more than two items and thumbMode
                                        // on; otherwise one column, and thumb2 is stored false
                                        // with apply, which writes in the background.
                                        if (photos.size() > 2 && thumbMode) {
                                            layoutManager.setSpanCount(2);
                                        } else {
                                            thumbMode = false;
                                            prefs.edit().putBoolean("thumb2", false).apply();
                                            layoutManager.setSpanCount(1);
                                        }
                                        try {
                                            // Removed first so the divider is never added twice,
                                            // then re-added above four items.
                                            recyclerView.removeItemDecoration(rowDivider);
                                            if (photos.size() > 4) {
                                                recyclerView.addItemDecoration(rowDivider);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        rootView.findViewById(R.id.textView138).setVisibility(View.VISIBLE);
                                        rootView.findViewById(R.id.imaddfiles).setVisibility(View.VISIBLE);
                                        rootView.findViewById(R.id.imaddfiles).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view1) {
                                                startActivity(new Intent(hostActivity, PhotogalleryView.class).setAction("addimages").putExtra("phone", phoneNumber).putExtra("camtype", cameraType).putExtra("camname", cameraName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                            }
                                        });
                                        if (phoneNumber.equals("common")) {
                                            ((TextView) rootView.findViewById(R.id.textView138)).setText(R.string.noMMSyetcommon);
                                        } else if (phoneNumber.equals("favorite")) {
                                            ((TextView) rootView.findViewById(R.id.textView138)).setText(R.string.noMMSyetfav);
                                        } else {
                                            ((TextView) rootView.findViewById(R.id.textView138)).setText(R.string.noMMSyet);
                                        }
                                        if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                            recyclerView.setBackgroundResource(R.drawable.lane);
                                        } else {
                                            recyclerView.setBackgroundResource(R.drawable.lane_land);
                                        }
                                    }

                                    // After 200 ms the left pane's progress view ("opening the gallery") is hidden
                                    // and the sliding pane closes over the list. A missing cover fragment is
                                    // logged and the panel call still runs.
                                    if (coverAnimation) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                try {
                                                    ((PhotogalleryCoverFragment) getFragmentManager().findFragmentById(R.id.leftpane)).progressLayout.setVisibility(View.INVISIBLE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                ((PhotogalleryView) hostActivity).slidingPane.closePane();
                                            }
                                        }, 200);
                                    }
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * While the item menu (relativeLayout2) is open, a tap only closes it and drops its fling
     * listener. Videos, recognised by extension alone, never zoom: a tap hides the action bar if
     * it is shown, or builds it in video mode. Photos expand from their thumbnail, which must be
     * on screen; without a laid-out holder the method returns quietly.
     */
    public void showBigImage(final int position) {
        if (rootView.findViewById(R.id.relativeLayout2).getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
            recyclerView.setOnFlingListener(null);
        } else {
            String videoPath = photos.get(position)[0];
            // The extension is the text after the last dot, compared ignoring case: "IMAG0001.MP4"
            // gives "MP4". A path with no dot yields the whole path and is treated as a photo.
            if (videoPath.substring(videoPath.lastIndexOf(".") + 1).equalsIgnoreCase("avi") ||
                    videoPath.substring(videoPath.lastIndexOf(".") + 1).equalsIgnoreCase("mov") ||
                    videoPath.substring(videoPath.lastIndexOf(".") + 1).equalsIgnoreCase("mp4")) {
                if (rootView.findViewById(R.id.relativeLayout).getVisibility() == View.VISIBLE) {
                    rootView.findViewById(R.id.relativeLayout).setVisibility(View.INVISIBLE);
                } else {
                    setupBigImageButtons(null, position, true);
                }
            } else {
                ImageView iv;
                try {
                    iv = recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imag);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                final ImageView bigImage = bigImageContainer.findViewById(R.id.bigim);
                // A contrast filter left from the previous image is cleared.
                bigImage.setColorFilter(null);

                // Entries with id "smtp" are decoded at full size from disk or from their content
                // URI; all others reuse the thumbnail's drawable as shown in the list.
                if (photos.get(position)[2].equals("smtp")) {
                    if (photos.get(position)[0].startsWith("content")) {
                        bigImage.setImageBitmap(loadUriBitmap(Uri.parse(photos.get(position)[0])));
                    } else {
                        Bitmap pic = BitmapFactory.decodeFile(photos.get(position)[0]);
                        bigImage.setImageBitmap(pic);
                    }
                } else {
                    bigImage.setImageDrawable(iv.getDrawable());
                }
                TextView tvBigInfo = bigImageContainer.findViewById(R.id.tvbig);
                // Stored time is in seconds, hence the * 1000; the date and time format follows
                // the configuration's locale.
                Date date = new Date(Long.valueOf(photos.get(position)[1]) * 1000);
                DateFormat df2 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, getResources().getConfiguration().locale);
                String dateText = getString(R.string.fotoreceived) + " " + df2.format(date);
                tvBigInfo.setText(dateText);

                // Container size from its last layout; the fit below maps the image's intrinsic
                // size into this box.
                bigHeight = bigImageContainer.getMeasuredHeight();
                bigWidth = bigImageContainer.getMeasuredWidth();
                RectF bmpRect1 = new RectF(0, 0, bigImage.getDrawable().getIntrinsicWidth(), bigImage.getDrawable().getIntrinsicHeight());

                // Portrait pins the fitted image to the top left; landscape centres it. A
                // 1600×1200 image in a 2000×1000 landscape box scales by 1000/1200 ≈ 0.833 to 1333
                // px wide, so imageOffsetX is (2000 − 1333) / 2 ≈ 333. In a 1080×1500 portrait box
                // it scales by 0.675, with imageOffsetX 0.
                RectF of = new RectF(0, 0, bigWidth, bigHeight);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    imageMatrix.setRectToRect(bmpRect1, of, Matrix.ScaleToFit.START);
                } else {
                    imageMatrix.setRectToRect(bmpRect1, of, Matrix.ScaleToFit.CENTER);
                }
                imageMatrix.getValues(matrixValues);
                baseScale = matrixValues[Matrix.MSCALE_X];
                imageOffsetX = (int) matrixValues[Matrix.MTRANS_X];
                bigImage.setImageMatrix(imageMatrix);

                // The expand animation also wires up the close listener, the touch handler and the
                // action buttons.
                animateToBigImage(iv,
                        bigImageContainer,
                        imageFrame,
                        position);
            }
        }
    }

    /**
     * newCount is zeroed first, so a stale count is not added to the next result when notif.ser
     * cannot be read; clearNotifications then sets it from the file. SMTP is preferred, and its
     * 999 result chains the MMS sync when MMS is enabled. MMS alone uses 888. With neither
     * enabled, no activity starts.
     */
    @Override
    public void onRefresh() {
        newCount = 0;
        clearNotifications();
        if (smtpState != null && smtpState.equals("enabled")) {
            startActivityForResult(new Intent(hostActivity, updatedbWithSmtp.class).putExtra("flagM", false).putExtra("tname", cameraName).putExtra("phone", phoneNumber).putExtra("camtype", cameraType).putExtra("swipe", true), 999);
        } else {
            if (mmsState != null && mmsState.equals("enabled")) {
                startActivityForResult(new Intent(hostActivity, updatedbWithMMS.class).putExtra("tname", cameraName).putExtra("phone", phoneNumber).putExtra("camtype", cameraType).putExtra("swipe", true), 888);
            }
        }
    }

    /**
     * Requests 999 and 777 come back from the SMTP sync. The MMS sync follows when MMS is enabled
     * and either the request was 999 or MMS refresh is enabled; its swipe extra is true only after
     * 999. Otherwise the refresh spinner stops here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 999 || requestCode == 777) {

            if ((mmsState != null && mmsState.equals("enabled")) && ((requestCode == 999) || (mmsRefreshState != null && mmsRefreshState.equals("enabled")))) {
                startActivityForResult(new Intent(hostActivity, updatedbWithMMS.class).putExtra("tname", cameraName).putExtra("phone", phoneNumber).putExtra("camtype", cameraType).putExtra("swipe", requestCode == 999), 888);
            } else {
                try {
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mmsRetries = 0;
                refreshDone = true;
            }
            // New items are the result's "m" extra plus newCount; m = 3 and newCount = 2 give 5.
            // Inserting at position 0 relies on the new rows being the table's last ones, which
            // loadPhotos lists first.
            if (data != null && data.getIntExtra("m", 0) > 0 || newCount > 0) {
                final int found = data != null ? data.getIntExtra("m", 0) + newCount : newCount;
                newCount = 0;
                // An empty list goes through the full reloadPhotos path, which also sets the
                // columns, clears the empty state and closes the pane.
                if (photos.size() == 0) {
                    if (dateFilterActive) {
                        photos = loadPhotos(phoneNumber, rangeStart, rangeEnd);
                    } else {
                        photos = loadPhotos(phoneNumber, 0, 0);
                    }
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            reloadPhotos(true);
                            Toast.makeText(hostActivity, getString(R.string.newfound, found), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    if (dateFilterActive) {
                        photos = loadPhotos(phoneNumber, rangeStart, rangeEnd);
                    } else {
                        photos = loadPhotos(phoneNumber, 0, 0);
                    }
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter gets the new list only inside the posted runnable, right
                            // before the insert notification.
                            photoAdapter.items = photos;
                            photoAdapter.notifyItemRangeInserted(0, found);
                            recyclerView.scrollToPosition(0);
                            Toast.makeText(hostActivity, getString(R.string.newfound, found), Toast.LENGTH_LONG).show();
                        }
                    });

                }
            } else {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(hostActivity, getString(R.string.newnotfound), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // In portrait with items, buttons rl101 and rl104 reappear, and rl103 too when no date
            // filter is active.
            if (photos.size() > 0 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                rootView.findViewById(R.id.rl101).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.rl104).setVisibility(View.VISIBLE);
                if (!dateFilterActive) {
                    rootView.findViewById(R.id.rl103).setVisibility(View.VISIBLE);
                }
            }

        } else if (requestCode == 888) {
            // 888 is the MMS sync's result and always ends the refresh.
            try {
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mmsRetries = 0;
            refreshDone = true;
            if (data != null && data.getIntExtra("m", 0) > 0 || newCount > 0) {
                if (dateFilterActive) {
                    photos = loadPhotos(phoneNumber, rangeStart, rangeEnd);
                } else {
                    photos = loadPhotos(phoneNumber, 0, 0);
                }
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        photoAdapter.items = photos;
                        // newCount is read when the runnable runs, not when the result arrived.
                        photoAdapter.notifyItemRangeInserted(0, data != null ? data.getIntExtra("m", 0) + newCount : newCount);
                        recyclerView.scrollToPosition(0);
                        Toast.makeText(hostActivity, getString(R.string.foundnewmms, data != null ? data.getIntExtra("m", 0) + newCount : newCount), Toast.LENGTH_LONG).show();
                    }
                });

            } else {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(hostActivity, getString(R.string.nonewmms), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            if (photos.size() > 0 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                rootView.findViewById(R.id.rl101).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.rl104).setVisibility(View.VISIBLE);
                if (!dateFilterActive) {
                    rootView.findViewById(R.id.rl103).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Moves this gallery's pending count out of the serialized map into newCount, writes the map
     * back, then cancels the matching status-bar notifications. The file is read again after
     * writing, so notifCounts matches what is stored. If reading fails, for example before the
     * file exists, the exception is printed and the cancel step still runs.
     */
    public void clearNotifications() {
        try {
            FileInputStream fis = hostActivity.openFileInput("notif.ser");
            ObjectInputStream ois = new ObjectInputStream(fis);
            //noinspection unchecked
            notifCounts = (HashMap<String, Integer>) ois.readObject();
            ois.close();
            fis.close();
            // The common gallery's key in the map is "Common"; a missing key gives null, which
            // becomes 0.
            if ((newCount = notifCounts.get((phoneNumber.equals("common") ? "Common" : phoneNumber))) == null) {
                newCount = 0;
            }
            notifCounts.remove(phoneNumber.equals("common") ? "Common" : phoneNumber);

            FileOutputStream fos = hostActivity.openFileOutput("notif.ser", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(notifCounts);
            oos.flush();
            oos.close();
            fos.close();

            fis = hostActivity.openFileInput("notif.ser");
            ois = new ObjectInputStream(fis);
            //noinspection unchecked
            notifCounts = (HashMap<String, Integer>) ois.readObject();
            ois.close();
            fis.close();

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        try {
            // Notification IDs are 99 for common, otherwise the last four digits of the table
            // name: "a3801234567" gives 4567. For favorite those characters do not parse, and the
            // outer catch ends the method with nothing cancelled.
            String s_tableName = "a" + phoneNumber.substring(1);
            NotificationManager nm;
            Object o = hostActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            nm = (NotificationManager) o;
            int notifID = phoneNumber.equals("common") ? 99 : Integer.valueOf(s_tableName.substring(s_tableName.length() - 4));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // From N on, every active notification with that ID is cancelled whatever its tag.
                // Then ID -100 is cancelled too, unless more than one notification with an ID
                // other than -100 and 1 is still active.
                for (StatusBarNotification sbn : nm.getActiveNotifications()) {
                    if (sbn.getId() == notifID) {
                        nm.cancel(sbn.getTag(), notifID);
                    }
                }
                boolean notDelete = false;
                int count = 0;
                for (StatusBarNotification sbn : nm.getActiveNotifications()) {
                    if (sbn.getId() != -100 && sbn.getId() != 1) {
                        if (++count > 1) {
                            notDelete = true;
                            break;
                        }
                    }
                }
                if (!notDelete) {
                    nm.cancel(-100);
                }
            } else {
                // Before N, "common" shows up as "aommon" because its first character was dropped.
                // A table name whose last four characters are not digits cancels ID 0 instead.
                if (s_tableName.equals("aommon")) {
                    nm.cancel(99);
                } else {
                    try {
                        nm.cancel(Integer.valueOf(s_tableName.substring(s_tableName.length() - 4)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        nm.cancel(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds rl104 so a tap opens the date picker panel.
     */
    public void bindDateFilterButton() {
        rootView.findViewById(R.id.rl104).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                toggleDateFilter(true);
            }
        });
    }

    /**
     * Three camera types hide the remote button (rl99). Any other type opens the control activity
     * picked by cameraType, passing phone and name; a type outside the switch leaves the intent
     * without a class.
     */
    public void bindRemoteControl() {

        // Bushnell and Uovision cameras have no control screen.
        if (cameraType.equals("suntek") || cameraType.equals("bushnell") || cameraType.equals("uovision")) {
            rootView.findViewById(R.id.rl99).setVisibility(View.GONE);
        } else {

            rootView.findViewById(R.id.imageremote).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    // The item menu is hidden before the control screen opens.
                    rootView.findViewById(R.id.relativeLayout2).setVisibility(View.INVISIBLE);

                    Intent intent = new Intent();
                    switch (cameraType) {
                        case "spromise":
                            intent.setClass(hostActivity, SpromiseControl.class);
                            break;
                        case "sifar3g":
                            intent.setClass(hostActivity, Sifar3Gcontrol.class);
                            break;
                        case "sifar":
                            intent.setClass(hostActivity, SifarControl.class);
                            break;
                        case "sifar35g":
                            intent.setClass(hostActivity, Sifar35Gcontrol.class);
                            break;
                        case "sifar4g":
                            intent.setClass(hostActivity, Sifar4Gcontrol.class);
                            break;
                        case "acorn":
                            intent.setClass(hostActivity, AcornControl.class);
                            break;
                        case "acorn3g":
                            intent.setClass(hostActivity, Acorn3gControl.class);
                            break;
                        case "acorn4g":
                            intent.setClass(hostActivity, Acorn4gControl.class);
                            break;
                        case "bolyguard":
                            intent.setClass(hostActivity, BolyguardControl.class);
                            break;
                        case "phototrap":
                            intent.setClass(hostActivity, PhotoTrapRemoteControl.class);
                            break;
                        case "keepguard":
                            intent.setClass(hostActivity, KeepguardControl.class);
                            break;
                        case "wildguarder":
                            intent.setClass(hostActivity, WildguarderControl.class);
                            break;
                        case "other":
                            intent.setClass(hostActivity, OtherControl.class);
                            break;
                        case "balever":
                            intent.setClass(hostActivity, BaleverControl.class);
                            break;
                    }
                    intent.putExtra("phone", phoneNumber);
                    intent.putExtra("tname", cameraName);
                    hostActivity.startActivity(intent);
                }
            });
        }
    }

    /**
     * The common gallery opens its own settings screen; a camera opens its edit screen in "view"
     * mode with its name and phone.
     */
    public void bindSettingsButton() {
        rootView.findViewById(R.id.imagesettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                rootView.findViewById(R.id.relativeLayout2).setVisibility(View.INVISIBLE);
                if (!phoneNumber.equals("common")) {
                    hostActivity.startActivity(new Intent(hostActivity, AddEditCamera.class).putExtra("who", "view").putExtra("name", cameraName).putExtra("pphone", phoneNumber));
                } else {
                    startActivity(new Intent(hostActivity, EditCommon.class));
                }
            }
        });
    }

    /**
     * Builds a single-date picker dialog, shared by the delete-older and delete-newer options, and
     * binds the clean button rl103 to a chooser of five delete options. Each confirmed option runs
     * deleteByFilter on the main thread, reloads photos, shows the empty state if nothing is left,
     * then calls reloadPhotos(true). Each call builds a fresh picker dialog and rebinds the
     * button.
     */
    public void showCleanDialog() {


        final Dialog datePickerDialog = new Dialog(hostActivity, R.style.DialogWithTitle);
        datePickerDialog.setContentView(R.layout.cleandatepicker);
        datePickerDialog.setTitle(R.string.delnewtitle);
        ((Button) datePickerDialog.findViewById(R.id.btnOk)).setText(R.string.delnewbtn);
        // The picker allows one date, from the fixed start to tomorrow, with today selected; a
        // setup failure is only printed.
        final CalendarPickerView picker = datePickerDialog.findViewById(R.id.calendarView);
        Calendar nextYear = Calendar.getInstance();
        nextYear.set(2019, 0, 1, 0, 0);
        Date start = nextYear.getTime();
        Date today = new Date();
        nextYear.setTime(today);
        nextYear.add(Calendar.DATE, 1);  // range ends tomorrow
        Date end = nextYear.getTime();

        try {
            picker.init(start, end)
                    .inMode(CalendarPickerView.SelectionMode.SINGLE)
                    .withSelectedDate(today);
        } catch (Exception e) {
            e.printStackTrace();
        }

        rootView.findViewById(R.id.rl103).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                final Dialog dialog = new Dialog(hostActivity, R.style.DialogWithTitle);
                dialog.setTitle(R.string.cleantitle);
                dialog.setContentView(R.layout.cleandialog);

                ((RadioButton) dialog.findViewById(R.id.radioButton2)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Four of the five options close the chooser after 200 ms; the videos
                        // option acts at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(hostActivity, R.style.Theme_AppCompat_Light_Dialog);
                                // The warning text depends on whether the table is common,
                                // favorite or a camera's.
                                builder.setTitle(R.string.warningtitle)
                                        .setMessage(tableName.equals("common") ? R.string.confdelphotos : tableName.equals("favorite") ? R.string.confdelallpicturesfavorite : R.string.confdelphotoscamera)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int i) {
                                                new Handler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Photos are rows whose path contains "jpg"; the
                                                        // list is then reloaded without a date range.
                                                        deleteByFilter("photos", null);
                                                        photos = loadPhotos(phoneNumber, 0, 0);
                                                        if (photos.size() == 0) {
                                                            rootView.findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
                                                            rootView.findViewById(R.id.textView138).setVisibility(View.VISIBLE);
                                                            rootView.findViewById(R.id.imaddfiles).setVisibility(View.VISIBLE);
                                                            rootView.findViewById(R.id.imaddfiles).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view1) {
                                                                    startActivity(new Intent(hostActivity, PhotogalleryView.class).setAction("addimages").putExtra("phone", phoneNumber).putExtra("camtype", cameraType).putExtra("camname", cameraName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                                                }
                                                            });
                                                            if (phoneNumber.equals("common")) {
                                                                ((TextView) rootView.findViewById(R.id.textView138)).setText(R.string.noMMSyetcommon);
                                                            } else {
                                                                ((TextView) rootView.findViewById(R.id.textView138)).setText(R.string.noMMSyet);
                                                            }
                                                            if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                                                recyclerView.setBackgroundResource(R.drawable.lane);
                                                            } else {
                                                                recyclerView.setBackgroundResource(R.drawable.lane_land);
                                                            }
                                                        }
                                                        reloadPhotos(true);
                                                    }
                                                });
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int i) {
                                                ;
                                            }
                                        })
                                        .show();

                            }
                        }, 200);

                    }
                });
                ((RadioButton) dialog.findViewById(R.id.radioButton3)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        dialog.dismiss();
                        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(hostActivity, R.style.Theme_AppCompat_Light_Dialog);
                        builder.setTitle(R.string.warningtitle)
                                .setMessage(tableName.equals("common") ? R.string.confdelvideos : tableName.equals("favorite") ? R.string.confdelallvideofavorite : R.string.confdelvideoscamera)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Videos are rows whose path contains AVI, MOV or
                                                // MP4.
                                                deleteByFilter("videos", null);
                                                photos = loadPhotos(phoneNumber, 0, 0);
                                                if (photos.size() == 0) {
                                                    rootView.findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
                                                    rootView.findViewById(R.id.rl104).setVisibility(View.INVISIBLE);
                                                    rootView.findViewById(R.id.textView138).setVisibility(View.VISIBLE);
                                                    rootView.findViewById(R.id.imaddfiles).setVisibility(View.VISIBLE);
                                                    rootView.findViewById(R.id.imaddfiles).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view1) {
                                                            startActivity(new Intent(hostActivity, PhotogalleryView.class).setAction("addimages").putExtra("phone", phoneNumber).putExtra("camtype", cameraType).putExtra("camname", cameraName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                                        }
                                                    });
                                                    if (phoneNumber.equals("common")) {
                                                        ((TextView) rootView.findViewById(R.id.textView138)).setText(R.string.noMMSyetcommon);
                                                    } else {
                                                        ((TextView) rootView.findViewById(R.id.textView138)).setText(R.string.noMMSyet);
                                                    }
                                                    if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                                        recyclerView.setBackgroundResource(R.drawable.lane);
                                                    } else {
                                                        recyclerView.setBackgroundResource(R.drawable.lane_land);
                                                    }
                                                }
                                                reloadPhotos(true);
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        ;
                                    }
                                })
                                .show();

                    }
                });
                ((RadioButton) dialog.findViewById(R.id.radioButton4)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                // The shared picker dialog is retitled and its OK button rebound
                                // for deleting older items.
                                datePickerDialog.setTitle(R.string.deloldtitle);
                                ((Button) datePickerDialog.findViewById(R.id.btnOk)).setText(R.string.deloldbtn);
                                datePickerDialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view3) {
                                        datePickerDialog.dismiss();
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Rows older than the start of the selected day are
                                                // deleted: the threshold is that date in seconds,
                                                // and the test is strict.
                                                deleteByFilter("old", String.valueOf(picker.getSelectedDate().getTime() / 1000));
                                                photos = loadPhotos(phoneNumber, 0, 0);
                                                if (photos.size() == 0) {
                                                    rootView.findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
                                                    rootView.findViewById(R.id.rl104).setVisibility(View.INVISIBLE);
                                                    rootView.findViewById(R.id.textView138).setVisibility(View.VISIBLE);
                                                    rootView.findViewById(R.id.imaddfiles).setVisibility(View.VISIBLE);
                                                    rootView.findViewById(R.id.imaddfiles).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view1) {
                                                            startActivity(new Intent(hostActivity, PhotogalleryView.class).setAction("addimages").putExtra("phone", phoneNumber).putExtra("camtype", cameraType).putExtra("camname", cameraName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                                        }
                                                    });
                                                    if (phoneNumber.equals("common")) {
                                                        ((TextView) rootView.findViewById(R.id.textView138)).setText(R.string.noMMSyetcommon);
                                                    } else {
                                                        ((TextView) rootView.findViewById(R.id.textView138)).setText(R.string.noMMSyet);
                                                    }
                                                    if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                                        recyclerView.setBackgroundResource(R.drawable.lane);
                                                    } else {
                                                        recyclerView.setBackgroundResource(R.drawable.lane_land);
                                                    }
                                                }
                                                reloadPhotos(true);
                                            }
                                        });
                                    }
                                });
                                datePickerDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view3) {
                                        datePickerDialog.dismiss();
                                    }
                                });
                                datePickerDialog.show();
                            }
                        }, 200);
                    }
                });
                ((RadioButton) dialog.findViewById(R.id.radioButton6)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                datePickerDialog.setTitle(R.string.delnewtitle);
                                ((Button) datePickerDialog.findViewById(R.id.btnOk)).setText(R.string.delnewbtn);
                                datePickerDialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view3) {
                                        datePickerDialog.dismiss();
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // One day (86 400 000 ms) is added before converting
                                                // to seconds, so with day D selected only rows timed
                                                // after the following midnight are deleted.
                                                deleteByFilter("new", String.valueOf((picker.getSelectedDate().getTime() + 86400000L) / 1000));
                                                photos = loadPhotos(phoneNumber, 0, 0);
                                                if (photos.size() == 0) {
                                                    rootView.findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
                                                    rootView.findViewById(R.id.rl104).setVisibility(View.INVISIBLE);
                                                    rootView.findViewById(R.id.textView138).setVisibility(View.VISIBLE);
                                                    rootView.findViewById(R.id.imaddfiles).setVisibility(View.VISIBLE);
                                                    rootView.findViewById(R.id.imaddfiles).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view1) {
                                                            startActivity(new Intent(hostActivity, PhotogalleryView.class).setAction("addimages").putExtra("phone", phoneNumber).putExtra("camtype", cameraType).putExtra("camname", cameraName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                                        }
                                                    });
                                                    if (phoneNumber.equals("common")) {
                                                        ((TextView) rootView.findViewById(R.id.textView138)).setText(R.string.noMMSyetcommon);
                                                    } else {
                                                        ((TextView) rootView.findViewById(R.id.textView138)).setText(R.string.noMMSyet);
                                                    }
                                                    if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                                        recyclerView.setBackgroundResource(R.drawable.lane);
                                                    } else {
                                                        recyclerView.setBackgroundResource(R.drawable.lane_land);
                                                    }
                                                }
                                                reloadPhotos(true);
                                            }
                                        });
                                    }
                                });
                                datePickerDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view3) {
                                        datePickerDialog.dismiss();
                                    }
                                });
                                datePickerDialog.show();
                            }
                        }, 200);
                    }
                });

                ((RadioButton) dialog.findViewById(R.id.radioButton5)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(hostActivity, R.style.Theme_AppCompat_Light_Dialog);
                                builder.setTitle(R.string.warningtitle)
                                        .setMessage(tableName.equals("common") ? R.string.confdelall : tableName.equals("favorite") ? R.string.confdelallfavorite : R.string.confdelallcamera)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int i) {
                                                new Handler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Every row of the shown table is a candidate;
                                                        // deleteByFilter decides which survive.
                                                        deleteByFilter("all", null);
                                                        photos = loadPhotos(phoneNumber, 0, 0);
                                                        if (photos.size() == 0) {
                                                            rootView.findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
                                                            rootView.findViewById(R.id.textView138).setVisibility(View.VISIBLE);
                                                            rootView.findViewById(R.id.imaddfiles).setVisibility(View.VISIBLE);
                                                            rootView.findViewById(R.id.imaddfiles).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view1) {
                                                                    startActivity(new Intent(hostActivity, PhotogalleryView.class).setAction("addimages").putExtra("phone", phoneNumber).putExtra("camtype", cameraType).putExtra("camname", cameraName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                                                }
                                                            });
                                                            if (phoneNumber.equals("common")) {
                                                                ((TextView) rootView.findViewById(R.id.textView138)).setText(R.string.noMMSyetcommon);
                                                            } else {
                                                                ((TextView) rootView.findViewById(R.id.textView138)).setText(R.string.noMMSyet);
                                                            }
                                                            if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                                                recyclerView.setBackgroundResource(R.drawable.lane);
                                                            } else {
                                                                recyclerView.setBackgroundResource(R.drawable.lane_land);
                                                            }
                                                        }
                                                        reloadPhotos(true);
                                                    }
                                                });
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int i) {
                                                ;
                                            }
                                        })
                                        .show();

                            }
                        }, 200);
                    }
                });
                // Cancelling the chooser only dismisses it.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog2) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // The item menu hides once the chooser is on screen.
                rootView.findViewById(R.id.relativeLayout2).setVisibility(View.INVISIBLE);
            }
        });
    }

    public void toggleDateFilter(boolean show) {
        rootView.findViewById(R.id.relativeLayout2).setVisibility(View.INVISIBLE);

        // When dateLimited is set, only the wrongdate toast shows and nothing else changes. Hiding
        // the picker resets rangeStart and rangeEnd to 0, which loadPhotos and removeMissingFiles
        // treat as no range.
        if (!dateLimited) {
            if (show) {
                datePickerOpen = true;
                rootView.findViewById(R.id.llcal).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        calendardates(view);
                    }
                });
            } else {
                rootView.findViewById(R.id.llcal).setVisibility(View.INVISIBLE);
                datePickerOpen = false;
                rangeStart = 0;
                rangeEnd = 0;
            }
        } else {
            Toast.makeText(hostActivity, R.string.wrongdate, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies the picked range. A single date covers that day up to the next midnight; a range
     * runs from its first day to the midnight after its last. Picking days 3 to 5 gives day 3
     * 00:00 to day 6 00:00, and since loadPhotos includes both bounds, an item at exactly day 6
     * 00:00 also shows. With no selection the flags still change, but the range keeps its old
     * values and nothing reloads.
     */
    public void calendardates(View view) {

        rootView.findViewById(R.id.llcal).setVisibility(View.INVISIBLE);
        dateRangeLayout = rootView.findViewById(R.id.rlcal);
        dateFilterActive = true;
        datePickerOpen = false;
        Calendar nextDate = Calendar.getInstance();
        List<Date> dates;

        if ((dates = calendarView.getSelectedDates()).size() > 0) {
            if (dates.size() == 1) {
                rangeStart = dates.get(0).getTime();
                nextDate.setTime(dates.get(0));
                nextDate.add(Calendar.DATE, 1);
                rangeEnd = nextDate.getTimeInMillis();
            } else {
                rangeStart = dates.get(0).getTime();
                nextDate.setTime(dates.get(dates.size() - 1));
                nextDate.add(Calendar.DATE, 1);
                rangeEnd = nextDate.getTimeInMillis();
            }

            Date startRange = new Date(rangeStart);
            Date endRange = new Date(rangeEnd);
            DateFormat sdf = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            ((TextView) dateRangeLayout.findViewById(R.id.titlecal)).setText(sdf.format(startRange) + " - " + sdf.format(endRange));
            dateRangeLayout.setVisibility(View.VISIBLE);
            // reloadPhotos reads dateFilterActive and the range on its worker thread, so both are
            // set before this call.
            reloadPhotos(true);
        }
    }

    //delete: "photos", "videos", "all", "new", "old"
    private int deleteByFilter(String filter, String filterValue) {
        // Runs on the main thread. Rows with a path count toward all and removed ones toward
        // deleted, reported by toast and returned. In a camera gallery, paths kept in favorite
        // keep their file and rows. In the favorite gallery only favourite rows go and files stay.
        // In the common gallery, a path not in favorite also leaves every camera's a-table.
        int deleted = 0;
        int all = 0;

        Toast.makeText(hostActivity, getString(R.string.deleting), Toast.LENGTH_SHORT).show();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        Cursor cursor2;
        switch (filter) {
            case "photos":
                // SQLite LIKE ignores ASCII case by default, so "%jpg%" also matches JPG anywhere
                // in the path.
                cursor = db.query(tableName, new String[]{"path"}, "path LIKE ?", new String[]{"%jpg%"}, null, null, null);
                break;
            case "videos":
                cursor = db.query(tableName, new String[]{"path"}, "path LIKE ? OR path LIKE ? OR path LIKE ?", new String[]{"%AVI%", "%MOV%", "%MP4%"}, null, null, null);
                break;
            case "all":
                cursor = db.query(tableName, new String[]{"path"}, null, null, null, null, null);
                break;
            case "new":
                // filterValue is a time in seconds; "new" takes strictly later rows, "old"
                // strictly earlier ones.
                cursor = db.query(tableName, new String[]{"path", "time"}, "time > ?", new String[]{filterValue}, null, null, null);
                break;
            case "old":
                cursor = db.query(tableName, new String[]{"path", "time"}, "time < ?", new String[]{filterValue}, null, null, null);
                break;
        }

        if (!tableName.equals("common")) {
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    if (path != null) {
                        all++;
                        // In the favorite gallery only the favourite row goes; the file stays.
                        if (tableName.equals("favorite")) {
                            db.delete(tableName, "path=?", new String[]{path});
                            deleted++;
                        } else {
                            cursor2 = db.query("favorite", new String[]{"path"}, "path=?", new String[]{path}, null, null, null);
                            if (cursor2.getCount() == 0) {  // files kept in favorites are not deleted
                                if (path.startsWith("content")) {
                                    DocumentFile.fromSingleUri(hostActivity, Uri.parse(path)).delete();
                                } else {
                                    new File(path).delete();
                                }
                                db.delete(tableName, "path=?", new String[]{path});
                                db.delete("common", "path=?", new String[]{path});
                                deleted++;
                            }
                            cursor2.close();
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            // For the common table, each deleted path is also purged from the a-table of every
            // pphone listed in the camera-type tables.
            String[] cameras = BrandPhoneList.BRANDS;
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    if (path != null) {
                        all++;
                        cursor2 = db.query("favorite", new String[]{"path"}, "path=?", new String[]{path}, null, null, null);
                        if (cursor2.getCount() == 0) {
                            if (path.startsWith("content")) {
                                DocumentFile.fromSingleUri(hostActivity, Uri.parse(path)).delete();
                            } else {
                                new File(path).delete();
                            }
                            db.delete("common", "path=?", new String[]{path});
                            deleted++;
                            Cursor cursor3;
                            for (String camera : cameras) {
                                // Every camera-type table in BrandPhoneList.BRANDS is scanned for
                                // its pphone values, each mapped to an a-table by the same rule as
                                // tableName.
                                cursor3 = db.query(camera, new String[]{"pphone"}, null, null, null, null, null);
                                if (cursor3.getCount() > 0) {
                                    cursor3.moveToFirst();
                                    do {
                                        db.delete("a" + cursor3.getString(cursor3.getColumnIndex("pphone")).substring(1), "path=?", new String[]{path});
                                    } while (cursor3.moveToNext());
                                }
                                cursor3.close();
                            }
                        }
                        cursor2.close();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            cursor.close();
        }
        db.close();
        // A count below all means some paths were kept in favorite; 10 rows with 3 favourites pass
        // 7 and 10 to the cannotdel message.
        if (deleted < all) {
            Toast.makeText(hostActivity, getString(R.string.cannotdel, deleted, all), Toast.LENGTH_LONG).show();
        } else if (filter.equals("photos")) {
            Toast.makeText(hostActivity, getString(R.string.deletedphotos, deleted), Toast.LENGTH_LONG).show();
        } else if (filter.equals("videos")) {
            Toast.makeText(hostActivity, getString(R.string.deletedvideos, deleted), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(hostActivity, getString(R.string.deleted, deleted), Toast.LENGTH_LONG).show();
        }
        return deleted;
    }

    /**
     * Opens the menu overlay relativeLayout2, which any fling on the list closes. Position -1
     * gives the gallery menu with remote control and settings; an item position swaps those
     * buttons for SMS requests of that item's full-size video or photo. Common and favorite
     * galleries hide the remote slot, and favorite also hides settings. The clean and date buttons
     * are rebound on each call.
     */
    public void showItemMenu(final int position) {

        rootView.findViewById(R.id.relativeLayout2).setVisibility(View.VISIBLE);
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                rootView.findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
                recyclerView.setOnFlingListener(null);
                return true;
            }
        });
        if (phoneNumber.equals("favorite") || phoneNumber.equals("common")) {
            rootView.findViewById(R.id.rl99).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.rl99).setVisibility(View.VISIBLE);
            if (position == -1) {
                ((ImageView) rootView.findViewById(R.id.imageremote)).setImageResource(R.drawable.remote_white);
                bindRemoteControl();
            } else {
                ((ImageView) rootView.findViewById(R.id.imageremote)).setImageResource(R.drawable.video_white);
                rootView.findViewById(R.id.imageremote).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        new android.app.AlertDialog.Builder(hostActivity)
                                .setMessage(R.string.requestvideohd)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        requestHdMedia(true, position);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        ;
                                    }
                                })
                                .show();

                    }
                });
            }
        }
        if (phoneNumber.equals("favorite")) {
            rootView.findViewById(R.id.rl98).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.rl98).setVisibility(View.VISIBLE);
            if (position == -1) {
                ((ImageView) rootView.findViewById(R.id.imagesettings)).setImageResource(R.drawable.gear_white_64);
                bindSettingsButton();
            } else {
                ((ImageView) rootView.findViewById(R.id.imagesettings)).setImageResource(R.drawable.photo_hd);
                rootView.findViewById(R.id.imagesettings).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view2) {
                        new AlertDialog.Builder(hostActivity)
                                .setMessage(R.string.requestphotohd)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        requestHdMedia(false, position);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        ;
                                    }
                                })
                                .show();

                    }
                });

            }
        }

        showCleanDialog();
        bindDateFilterButton();
        if (photos.size() <= 2) {
            rootView.findViewById(R.id.rl106).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.rl106).setVisibility(View.VISIBLE);
            final ImageView iv1 = rootView.findViewById(R.id.imagethumb);
            // thumbMode is re-read from the preference, since a reload may have forced it false.
            thumbMode = prefs.getBoolean("thumb2", true);
            if (thumbMode) {
                iv1.setImageResource(R.drawable.nothumbwhite);
                rootView.findViewById(R.id.rl106).setBackgroundResource(R.drawable.circle_orange);
            } else {
                iv1.setImageResource(R.drawable.thumb6white);
                rootView.findViewById(R.id.rl106).setBackgroundResource(R.drawable.circle_orange);
            }
            // Acts on ACTION_UP and returns false so other handlers still receive the touches;
            // each press flips thumbMode, stores it and reloads with the cover animation.
            View.OnTouchListener clickListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v1, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            rootView.findViewById(R.id.rl106).setBackgroundResource(R.drawable.circle);
                            break;

                        case MotionEvent.ACTION_UP:
                            rootView.findViewById(R.id.relativeLayout2).setVisibility(View.GONE);
                            rootView.findViewById(R.id.rl106).setBackgroundResource(R.drawable.circle_orange);
                            if (thumbMode) {
                                iv1.setImageResource(R.drawable.nothumbwhite);
                                thumbMode = false;
                                prefs.edit().putBoolean("thumb2", false).apply();
                                reloadPhotos(true);
                            } else {
                                iv1.setImageResource(R.drawable.thumb6white);
                                thumbMode = true;
                                prefs.edit().putBoolean("thumb2", true).apply();
                                reloadPhotos(true);
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        rootView.findViewById(R.id.relativeLayout2).setVisibility(View.INVISIBLE);
                                    }
                                });
                            }
                            break;
                    }
                    return false;
                }
            };

            rootView.findViewById(R.id.rl106).setOnTouchListener(clickListener);


        }
    }

    /**
     * Builds an SMS command from the four characters before the file's extension: for
     * "/dir/IMAG0123.JPG", picname is "/IMAG0123.JPG" and the part is "0123". The message is a
     * prefix picked by camera type, then that part, .JPG or .AVI, and a fixed suffix. Fewer than
     * three characters before the extension make substring throw.
     */
    private void requestHdMedia(boolean video, int position) {
        // build the SMS command that asks the camera for the full-size file
        final String number = phoneNumber;
        String message;

        String picname = photos.get(position)[0].substring(photos.get(position)[0].lastIndexOf("/"));

        if (!video) {
            message = (cameraType.equals("acorn3g") ? "ltl22*100IMA3G\\IMAG" : "ltl22*100IMA4G\\IMAG") + picname.substring(picname.lastIndexOf(".") - 4, picname.lastIndexOf(".")) + ".JPG#aa";
        } else {
            message = (cameraType.equals("acorn3g") ? "ltl22*100IMA3G\\IMAG" : "ltl22*100IMA4G\\IMAG") + picname.substring(picname.lastIndexOf(".") - 4, picname.lastIndexOf(".")) + ".AVI#aa";
        }

        // With SEND_SMS granted, the command goes through the SMSsender service without any
        // screen, and the camtype extra is always the same fixed value.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(hostActivity, "android.permission.SEND_SMS") == PackageManager.PERMISSION_GRANTED)
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hostActivity.checkSelfPermission("android.permission.SEND_SMS") == PackageManager.PERMISSION_GRANTED)) {
            Intent sms = new Intent(hostActivity, SMSsender.class);
            sms.putExtra("number", number);
            sms.putExtra("text", message);
            sms.putExtra("camtype", "acorn4g");
            hostActivity.startService(sms);
        } else {
            Intent intent;
            // Otherwise the SMS app opens with the text filled in, targeted by package from KitKat
            // on when a default is set. A warning dialog comes first unless "smsdontshowagain" is
            // stored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(hostActivity);
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.setData(Uri.parse("smsto:" + number));
                intent.putExtra("sms_body", message);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
                if (defaultSmsPackageName != null) {
                    intent.setPackage(defaultSmsPackageName);
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
                intent.putExtra("address", number);
                intent.putExtra("sms_body", message);
                intent.putExtra("exit_on_sent", true);
            }

            boolean smsDontShowAgain = PreferenceManager.getDefaultSharedPreferences(hostActivity).getBoolean("smsdontshowagain", false);

            if (smsDontShowAgain) {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(hostActivity, "Error", Toast.LENGTH_LONG).show();
                }
            } else {

                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(hostActivity, R.style.Theme_AppCompat_Light_Dialog);
                alert.setTitle(R.string.warningtitle);
                View checkboxLayout = View.inflate(hostActivity, R.layout.sendsms, null);
                alert.setView(checkboxLayout);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    ((TextView) checkboxLayout.findViewById(R.id.textView126)).setText(R.string.warningsendsmskitkat);
                }
                ((CheckBox) checkboxLayout.findViewById(R.id.checkBox27)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    // The checkbox stores its state at once, whichever button then closes the
                    // dialog.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            PreferenceManager.getDefaultSharedPreferences(hostActivity).edit().putBoolean("smsdontshowagain", true).apply();
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(hostActivity).edit().putBoolean("smsdontshowagain", false).apply();
                        }
                    }
                });

                final Intent finalIntent = intent;
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            startActivity(finalIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(hostActivity, "Error", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // The negative button opens help rather than just cancelling.
                alert.setNegativeButton(R.string.help, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        startActivity(new Intent(hostActivity, HelpDialog.class));
                    }
                });

                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ;
                    }
                });

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ;
                        }
                    });
                }

                alert.show();
            }
        }

    }

    /**
     * Euclidean distance between pointers 0 and 1, so two pointers must be down; points 300 px
     * apart across and 400 px down give 500.
     */
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculates the middle point of the first two fingers
     */
    private void setMidPoint(PointF point, MotionEvent event) {
        // Writes into the given point instead of allocating a new one.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Expands the container from the thumbnail's on-screen bounds to its own, then wires the close
     * listener, the pan-and-zoom handler and the action buttons. The thumbnail stays transparent
     * until the zoom-out ends or is cancelled. bigImageShown is set and pull-to-refresh turned off
     * while the image is open.
     */
    public void animateToBigImage(final View thumbView, final LinearLayout expandedView, final View startBounds, final int photoPosition) {

        // A running zoom is cancelled so two animations never drive the same view.
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }

        // Calculate the starting and ending bounds for the zoomed-in image.
        final Rect globalVisibleRect = new Rect(); // thumbview
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();


        // The start bounds are the global visible rectangle of the thumbnail,
        // and the final bounds are the global visible rectangle of the container
        // view.
        thumbView.getGlobalVisibleRect(globalVisibleRect);
        startBounds.getGlobalVisibleRect(finalBounds, globalOffset);
        // Both rectangles are moved into the container's coordinates, which the X and Y properties
        // use.
        globalVisibleRect.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // Adjust the start bounds to be the same aspect ratio as the final
        // bounds using the "center crop" technique. This prevents undesirable
        // stretching during the animation. Also calculate the start scaling
        // factor (the end scaling factor is always 1.0).
        float startScale;
        // Example: a 1000×2000 final box (ratio 0.5) and a 500×500 thumbnail (ratio 1) take the
        // vertical branch; startScale = 500 / 1000 = 0.5, the start height is 0.5 × 2000 = 1000,
        // so the start rectangle grows 250 px up and 250 px down.
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) globalVisibleRect.width() / globalVisibleRect.height()) {
            // Extend start bounds horizontally
            startScale = (float) globalVisibleRect.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - globalVisibleRect.width()) / 2;
            globalVisibleRect.left -= deltaWidth;
            globalVisibleRect.right += deltaWidth;
        } else {
            // Extend start bounds vertically
            startScale = (float) globalVisibleRect.width() / finalBounds.width();
            float startHeight = startScale * (float) finalBounds.height();
            float deltaHeight = (startHeight - (float) globalVisibleRect.height()) / 2;
            globalVisibleRect.top -= deltaHeight;
            globalVisibleRect.bottom += deltaHeight;
        }

        // Hide the thumbnail and show the zoomed-in view. When the animation
        // begins, it will position the zoomed-in view in the place of the
        // thumbnail.
        thumbView.setAlpha(0f);
        expandedView.setVisibility(View.VISIBLE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the favourite star copies the thumbnail's, which needs the holder still
            // on screen; landscape hides the date line instead.
            int visibility = ((ImageView) recyclerView.findViewHolderForAdapterPosition(photoPosition).itemView.findViewById(R.id.imagfav)).getVisibility();
            expandedView.findViewById(R.id.imagfav).setVisibility(visibility);
        } else {
            expandedView.findViewById(R.id.picturedate).setVisibility(View.GONE);
        }


        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the zoomed-in view (the default
        // is the center of the view).
        expandedView.setPivotX(0f);
        expandedView.setPivotY(0f);

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(expandedView, View.X, globalVisibleRect.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(expandedView, View.Y, globalVisibleRect.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(expandedView, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(expandedView, View.SCALE_Y, startScale, 1f));

        set.setDuration(animDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                runningAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                runningAnimator = null;
            }
        });
        set.start();
        // Stored after start so a tap can cancel it.
        runningAnimator = set;


        // Upon clicking the zoomed-in image, it should zoom back down
        // to the original bounds and show the thumbnail instead of
        // the expanded image.
        final float startScaleFinal = startScale;

        bigClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (runningAnimator != null) {
                    runningAnimator.cancel();
                }
                // Closing also hides the action bar and every contrast control; in landscape those
                // controls sit directly in rlContrast.
                actionLayout.setVisibility(View.INVISIBLE);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    rootView.findViewById(R.id.cl).setVisibility(View.INVISIBLE);
                } else {
                    rootView.findViewById(R.id.rlContrast).setClickable(false);
                    rootView.findViewById(R.id.imageView30).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.imageView31).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.seekBarBrightness).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.seekBarContrast).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.rlContrast).setClickable(false);
                }

                // Zoom state is dropped so the next image opens unzoomed.
                zoomed = false;

                // Animate the four positioning/sizing properties in parallel,
                // back to their original values.
                AnimatorSet set = new AnimatorSet();
                set.play(ObjectAnimator
                        .ofFloat(expandedView, View.X, globalVisibleRect.left))
                        .with(ObjectAnimator
                                .ofFloat(expandedView,
                                        View.Y, globalVisibleRect.top))
                        .with(ObjectAnimator
                                .ofFloat(expandedView,
                                        View.SCALE_X, startScaleFinal))
                        .with(ObjectAnimator
                                .ofFloat(expandedView,
                                        View.SCALE_Y, startScaleFinal));
                set.setDuration(animDuration);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        thumbView.setAlpha(1f);
                        expandedView.setVisibility(View.GONE);
                        runningAnimator = null;
                        bigImageShown = false;
                        // Pull-to-refresh comes back only for non-favorite types with a sync
                        // route, the same rule as updateRefreshEnabled but without the database
                        // read.
                        if (!cameraType.equals("favorite")) {
                            if (smtpState.equals("enabled") || mmsState.equals("enabled")) {
                                swipeRefreshLayout.setEnabled(true);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        thumbView.setAlpha(1f);
                        expandedView.setVisibility(View.GONE);
                        runningAnimator = null;
                        bigImageShown = false;
                        if (!cameraType.equals("favorite")) {
                            if (smtpState.equals("enabled") || mmsState.equals("enabled")) {
                                swipeRefreshLayout.setEnabled(true);
                            }
                        }
                    }
                });
                set.start();
                runningAnimator = set;
            }
        };
        bigImage = expandedView.findViewById(R.id.bigim);
        bigImage.setOnClickListener(bigClickListener);

        int orientation = getResources().getConfiguration().orientation;

        // Touches go to imageTouchListener first; the click listener can fire only when it returns
        // false.
        bigImage.setOnTouchListener(imageTouchListener);

        // The tag records which list position is open.
        bigImage.setTag(photoPosition);
        bigImageShown = true;
        // Refresh is off while the image is open, so drags on it cannot start a sync.
        swipeRefreshLayout.setEnabled(false);
        setupBigImageButtons(expandedView, photoPosition, false);
    }

    /**
     * Pans and pinch-zooms the big image by editing imageMatrix. Each move restarts from
     * savedMatrix, taken when the gesture began, so moves do not pile up. One-finger movement is
     * handled only after a pinch has set zoomed, and at base scale such a drag acts as a tap and
     * closes the image.
     */
    View.OnTouchListener imageTouchListener = new View.OnTouchListener() {

        // Set once a drag passes 20 px, so lifting after it is consumed instead of counting as a
        // tap.
        boolean moved;
        float transX;
        float transY;
        float limitBottom;
        float limitRight;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float moveX;
            float moveY;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture takes a snapshot of the matrix and the start point. A touch
                    // arriving while touchMode is not 0 turns refresh off again.
                    moved = false;
                    savedMatrix.set(imageMatrix);
                    startPoint.set(event.getX(), event.getY());
                    if (touchMode != 0) {
                        swipeRefreshLayout.setEnabled(false);
                    }
                    touchMode = 1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger removes the click listeners, so lifting after a pinch cannot
                    // close the image. Pinching starts only with the fingers more than 20 px
                    // apart, which keeps the scale divisor from being tiny.
                    view.setOnLongClickListener(null);
                    view.setOnClickListener(null);
                    startDistance = getFingerSpacing(event);
                    if (startDistance > 20f) {
                        savedMatrix.set(imageMatrix);
                        setMidPoint(midPoint, event);
                        touchMode = 2;
                        zoomed = true;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if ((touchMode == 1) && zoomed) {
                        moveX = event.getX() - startPoint.x;
                        moveY = event.getY() - startPoint.y;
                        if ((Math.abs(moveX) > 20) || (Math.abs(moveY) > 20)) {
                            moved = true;
                        }
                        if (moveX != 0 && moveY != 0) {
                            imageMatrix.set(savedMatrix);
                            imageMatrix.getValues(matrixValues);
                            // At base scale after a pinch, a drag is treated as a tap; above it,
                            // long click is dropped so holding still does not trigger it.
                            if (matrixValues[Matrix.MSCALE_X] == baseScale) {
                                if (view.getVisibility() == View.VISIBLE) {
                                    view.performClick();
                                }
                            } else {
                                view.setOnLongClickListener(null);
                            }
                        }

                        //left and top limits
                        if (moveX > 0 && moveX > (imageOffsetX - (matrixValues[Matrix.MTRANS_X] * (int) 1))) {
                            moveX = imageOffsetX - (matrixValues[Matrix.MTRANS_X] * (int) 1);
                        }
                        // Example: with imageOffsetX 0 and MTRANS_X −300, the drag may go at most
                        // 300 px right, so the left edge stops at the offset; the top edge
                        // likewise stops at 0.
                        if (moveY > 0 && moveY > (matrixValues[Matrix.MTRANS_Y] * -1)) {
                            moveY = matrixValues[Matrix.MTRANS_Y] * -1;
                        }

                        //bottom limit
                        limitBottom = (bigHeight * -1 * matrixValues[Matrix.MSCALE_Y] / baseScale + bigHeight) - matrixValues[Matrix.MTRANS_Y];
                        // limitBottom is bigHeight × (1 − scaleY / baseScale) − MTRANS_Y: at twice
                        // base scale with bigHeight 1500 and MTRANS_Y −200 it is −1300, the
                        // furthest upward drag before the bottom edge comes into view.
                        if (moveY < 0 && moveY < limitBottom) {
                            moveY = (bigHeight * -1 * matrixValues[Matrix.MSCALE_Y] / baseScale + bigHeight) - matrixValues[Matrix.MTRANS_Y];
                        }

                        //right limit
                        limitRight = (imageOffsetX - (bigWidth * (int) 1 * matrixValues[Matrix.MSCALE_X] / baseScale) + bigWidth) - matrixValues[Matrix.MTRANS_X];
                        // The right limit works the same way horizontally, shifted by
                        // imageOffsetX.
                        if (moveX < 0 && moveX < limitRight) {
                            moveX = (imageOffsetX - (bigWidth * (int) 1 * matrixValues[Matrix.MSCALE_X] / baseScale) + bigWidth) - matrixValues[Matrix.MTRANS_X];
                        }

                        // The translation is applied on top of savedMatrix, never on top of the
                        // previous move.
                        imageMatrix.postTranslate(moveX, moveY);
                        ((ImageView) view).setImageMatrix(imageMatrix);
                    } else if (touchMode == 2) {
                        moved = false;
                        float scale;
                        float dist = getFingerSpacing(event);
                        if (dist > 20f) {

                            actionLayout.setVisibility(View.INVISIBLE);

                            imageMatrix.set(savedMatrix);
                            // Scale is relative to the finger spacing at pinch start: spacing
                            // growing from 200 to 300 px gives 1.5.
                            scale = dist / startDistance;
                            tempMatrix.set(savedMatrix);
                            tempMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            tempMatrix.getValues(tempMatrixValues);
                            // Edges of the trial result: how far its right and bottom edges lie
                            // past the view; zero or less means that edge is inside the view.
                            limitRight = ((bigWidth * tempMatrixValues[Matrix.MSCALE_X] / baseScale) + tempMatrixValues[Matrix.MTRANS_X]) - (float) view.getWidth();
                            limitBottom = ((bigHeight * tempMatrixValues[Matrix.MSCALE_Y] / baseScale) + tempMatrixValues[Matrix.MTRANS_Y]) - (float) view.getHeight();
                            transX = tempMatrixValues[Matrix.MTRANS_X];
                            transY = tempMatrixValues[Matrix.MTRANS_Y];
                            imageMatrix.getValues(matrixValues);
                            // Enlarging stops once the matrix scale passes 10; shrinking is still
                            // allowed.
                            if (matrixValues[Matrix.MSCALE_X] > 10f && scale >= 1f) {
                                break;
                            }
                            // Below base scale, the image snaps back to the base fit at
                            // imageOffsetX, and a long-click listener that does nothing is set,
                            // which swallows a long press.
                            if (tempMatrixValues[Matrix.MSCALE_X] < baseScale) {
                                imageMatrix.setScale(baseScale, baseScale, 0, 0);
                                imageMatrix.postTranslate(imageOffsetX, 0);
                                ((ImageView) view).setImageMatrix(imageMatrix);
                                view.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        return true;
                                    }
                                });
                                break;
                            }
                            // zooming out: keep the image inside the visible edges
                            if (scale <= 1f) {
                                // Left edge at or past the offset: scale around the left edge and
                                // shift it back so it stays pinned at imageOffsetX, also pinning
                                // the top to 0 when the top is in view.
                                if (transX >= imageOffsetX) {
                                    if (transY >= 0) {
                                        imageMatrix.postScale(scale, scale, imageOffsetX, 0);
                                        imageMatrix.getValues(matrixValues);
                                        imageMatrix.postTranslate(imageOffsetX - matrixValues[Matrix.MTRANS_X], -matrixValues[Matrix.MTRANS_Y]);
                                    } else {
                                        imageMatrix.postScale(scale, scale, imageOffsetX, bigHeight / 2);
                                        imageMatrix.getValues(matrixValues);
                                        imageMatrix.postTranslate(imageOffsetX - matrixValues[Matrix.MTRANS_X], 0);
                                    }
                                    ((ImageView) view).setImageMatrix(imageMatrix);
                                    break;
                                }
                                // Top edge in view: anchor on the right edge once it has reached
                                // the far side, else on the left edge or the centre, then move the
                                // top back to 0.
                                if (transY >= 0) {
                                    if (limitRight <= (-imageOffsetX)) {
                                        imageMatrix.postScale(scale, scale, bigWidth, 0);
                                        imageMatrix.getValues(matrixValues);
                                        imageMatrix.postTranslate(0, -matrixValues[Matrix.MTRANS_Y]);
                                    } else if (transX >= imageOffsetX) {
                                        imageMatrix.postScale(scale, scale, imageOffsetX, 0);
                                        imageMatrix.getValues(matrixValues);
                                        imageMatrix.postTranslate(imageOffsetX - matrixValues[Matrix.MTRANS_X], -matrixValues[Matrix.MTRANS_Y]);
                                    } else {
                                        imageMatrix.postScale(scale, scale, bigWidth / 2, 0);
                                        imageMatrix.getValues(matrixValues);
                                        imageMatrix.postTranslate(0, -matrixValues[Matrix.MTRANS_Y]);
                                    }
                                    ((ImageView) view).setImageMatrix(imageMatrix);
                                    break;
                                }
                                // Right edge reached with the top above the view: anchor on the
                                // right and shift so the right edge meets the view's right side.
                                if (limitRight <= (-imageOffsetX)) {
                                    if (transY >= 0) {
                                        imageMatrix.postScale(scale, scale, imageOffsetX + bigWidth, 0);
                                        imageMatrix.getValues(matrixValues);
                                        float translateFactor = imageOffsetX + matrixValues[Matrix.MTRANS_X] + (bigWidth * matrixValues[Matrix.MSCALE_X] / baseScale) - view.getWidth();
                                        imageMatrix.postTranslate(translateFactor, -matrixValues[Matrix.MTRANS_Y]);
                                    } else {
                                        imageMatrix.postScale(scale, scale, imageOffsetX + bigWidth, bigHeight / 2);
                                        imageMatrix.getValues(matrixValues);
                                        float imageCenterPoint = (Resources.getSystem().getDisplayMetrics().widthPixels - bigWidth) / 2 + (matrixValues[Matrix.MTRANS_X] + (bigWidth * matrixValues[Matrix.MSCALE_X] / baseScale));
                                        float translateFactor = imageCenterPoint - view.getWidth();
                                        imageMatrix.postTranslate(-(translateFactor), 0);
                                    }
                                    ((ImageView) view).setImageMatrix(imageMatrix);
                                    break;
                                }
                            }
                            // Every other pinch scales around the midpoint between the fingers.
                            imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            ((ImageView) view).setImageMatrix(imageMatrix);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A touch with no tracked mode, or one that became a drag, is consumed so no
                    // click fires.
                    if (touchMode == 0 || moved) {
                        return true;
                    }
                    // fall through
                case MotionEvent.ACTION_POINTER_UP:
                    // After a pinch, the next tap resets zoom to the base fit, shows the action
                    // bar, hides the contrast controls and restores bigClickListener, so only the
                    // tap after that closes the image.
                    if (touchMode == 2) {
                        view.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        imageMatrix.setScale(baseScale, baseScale, 0, 0);
                                        imageMatrix.postTranslate(imageOffsetX, 0);
                                        ((ImageView) view).setImageMatrix(imageMatrix);
                                        actionLayout.setVisibility(View.VISIBLE);

                                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                            rootView.findViewById(R.id.cl).setVisibility(View.INVISIBLE);
                                        } else {
                                            rootView.findViewById(R.id.rlContrast).setClickable(false);
                                            rootView.findViewById(R.id.imageView30).setVisibility(View.INVISIBLE);
                                            rootView.findViewById(R.id.imageView31).setVisibility(View.INVISIBLE);
                                            rootView.findViewById(R.id.seekBarBrightness).setVisibility(View.INVISIBLE);
                                            rootView.findViewById(R.id.seekBarContrast).setVisibility(View.INVISIBLE);
                                            rootView.findViewById(R.id.rlContrast).setClickable(false);
                                        }
                                        view.setOnClickListener(bigClickListener);
                                    }
                                });
                        touchMode = 0;
                        return true;
                    } else {
                        // Any other lift returns false below, so the click listener can run.
                        touchMode = 0;
                    }
            }
            return false;
        }
    };

    /**
     * Multiplies each colour channel by contrast and adds brightness in 0–255 units, leaving alpha
     * unchanged; contrast 1.5 and brightness 20 turn a channel of 100 into 170.
     */
    ColorMatrixColorFilter makeContrastFilter(float contrast, float brightness) {
        ColorMatrix matrix = new ColorMatrix(new float[] {
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1f, 0 });

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        return filter;
    }

    /**
     * Shows the action bar and binds its buttons: share always; edit, delete and the contrast
     * toggle only for photos. The touch-based buttons act on ACTION_UP and return false.
     * expandedView is null for videos and is read only by the contrast toggle, which videos do not
     * get.
     */
    private void setupBigImageButtons(ViewGroup expandedView, int photoPosition, boolean isVideo) {

        actionLayout = rootView.findViewById(R.id.relativeLayout);
        actionLayout.setVisibility(View.VISIBLE);
        final ViewGroup finalView = expandedView;
        final int finalPhotoPosition = photoPosition;

        actionLayout.findViewById(R.id.rl102).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v1, MotionEvent event1) {
                int action = event1.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        actionLayout.findViewById(R.id.rl102).setBackgroundResource(R.drawable.circle);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Orientation 2 is landscape; both branches set the same background.
                        if (getResources().getConfiguration().orientation == 2) {
                            actionLayout.findViewById(R.id.rl102).setBackgroundResource(R.drawable.circle_orange);
                        } else {
                            actionLayout.findViewById(R.id.rl102).setBackgroundResource(R.drawable.circle_orange);
                        }
                        // Videos pass null so their own file is shared; photos pass the expanded
                        // ImageView.
                        shareOrEditPhoto(isVideo ? null : bigImage, finalPhotoPosition, "share");
                        break;
                }
                return false;
            }
        });
        if (isVideo) {
            actionLayout.findViewById(R.id.rl100).setVisibility(View.GONE);
            actionLayout.findViewById(R.id.rl101).setVisibility(View.GONE);
            actionLayout.findViewById(R.id.rl105).setVisibility(View.GONE);
        } else {
            actionLayout.findViewById(R.id.rl100).setVisibility(View.VISIBLE);
            actionLayout.findViewById(R.id.rl101).setVisibility(View.VISIBLE);
            actionLayout.findViewById(R.id.rl105).setVisibility(View.VISIBLE);
            actionLayout.findViewById(R.id.rl100).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v1, MotionEvent event1) {
                    int action = event1.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            actionLayout.findViewById(R.id.rl100).setBackgroundResource(R.drawable.circle);
                            break;
                        case MotionEvent.ACTION_UP:
                            if (getResources().getConfiguration().orientation == 2) {
                                actionLayout.findViewById(R.id.rl100).setBackgroundResource(R.drawable.circle_orange);
                            } else {
                                actionLayout.findViewById(R.id.rl100).setBackgroundResource(R.drawable.circle_orange);
                            }
                            shareOrEditPhoto(bigImage, finalPhotoPosition, "edit");
                            break;
                    }
                    return false;
                }
            });

            actionLayout.findViewById(R.id.rl101).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v1, MotionEvent event1) {
                    int action = event1.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            actionLayout.findViewById(R.id.rl101).setBackgroundResource(R.drawable.circle);
                            break;
                        case MotionEvent.ACTION_UP:
                            if (getResources().getConfiguration().orientation == 2) {
                                actionLayout.findViewById(R.id.rl101).setBackgroundResource(R.drawable.circle_orange);
                            } else {
                                actionLayout.findViewById(R.id.rl101).setBackgroundResource(R.drawable.circle_orange);
                            }
                            showDeleteDialog(finalPhotoPosition, true);
                            break;
                    }
                    return false;
                }
            });
            actionLayout.findViewById(R.id.rl105).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v1) {
                    // The toggle shows or hides the brightness and contrast controls: in portrait
                    // inside the cl layout, in landscape inside rlContrast, which is made
                    // clickable while they are shown.
                    if (!contrastShown) {
                        contrastShown = true;
                        ConstraintLayout cl;
                        ImageView iv30;
                        ImageView iv31;
                        SeekBar sb14bc;
                        SeekBar sb15bc;
                        actionLayout.setVisibility(View.INVISIBLE);
                        final ImageView bigImage = finalView.findViewById(R.id.bigim);

                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            cl = rootView.findViewById(R.id.cl);
                            cl.setVisibility(View.VISIBLE);
                            iv30 = cl.findViewById(R.id.imageView30);
                            iv31 = cl.findViewById(R.id.imageView31);
                            sb14bc = cl.findViewById(R.id.seekBarContrast);
                            sb15bc = cl.findViewById(R.id.seekBarBrightness);
                        } else {
                            iv30 = rootView.findViewById(R.id.imageView30);
                            iv31 = rootView.findViewById(R.id.imageView31);
                            sb14bc = rootView.findViewById(R.id.seekBarContrast);
                            sb15bc = rootView.findViewById(R.id.seekBarBrightness);
                            rootView.findViewById(R.id.rlContrast).setClickable(true);
                        }
                        iv30.setVisibility(View.VISIBLE);
                        iv31.setVisibility(View.VISIBLE);
                        sb15bc.setVisibility(View.VISIBLE);
                        sb14bc.setVisibility(View.VISIBLE);
                        // Both bars run from 0 to 255 and start at 127; the brightness offset is
                        // progress − 127, so it ranges from −127 to 128.
                        sb15bc.setMax(255);
                        sb15bc.setProgress(127);
                        sb14bc.setMax(255);
                        sb14bc.setProgress(127);

                        /*Seekbars contrast and brightness ids: seekBarContrast, seekBarBrightness*/
                        sb14bc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBarContrast, int progress, boolean fromUser) {
                                // Contrast comes from this bar and brightness from the brightness
                                // bar. At progress 127 contrast is 1 + 127 / 255 ≈ 1.50; at 255 it
                                // is 1 + 383 / 255 ≈ 2.50.
                                bigImage.setColorFilter(makeContrastFilter(1 + ((2 * progress) - 127) / 255f, sb15bc.getProgress() - 127));
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBarContrast) {
                                ;
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBarContrast) {
                                ;
                            }
                        });

                        sb15bc.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBarContrast, int progress, boolean fromUser) {
                                // Moving the brightness bar rebuilds the filter with the
                                // brightness taken from that bar's new position.
                                bigImage.setColorFilter(makeContrastFilter(1 + (2f * (progress - 127)) / 255f, sb15bc.getProgress() - 127));
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBarContrast) {
                                ;
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBarContrast) {
                                ;
                            }
                        });
                    } else {
                        // Hiding the controls leaves the current colour filter on the image;
                        // showBigImage clears it the next time an image opens.
                        contrastShown = false;
                        actionLayout.findViewById(R.id.rl105).setBackgroundResource(R.drawable.circle_orange);
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            rootView.findViewById(R.id.cl).setVisibility(View.INVISIBLE);
                        } else {
                            rootView.findViewById(R.id.rlContrast).setClickable(false);
                            rootView.findViewById(R.id.imageView30).setVisibility(View.INVISIBLE);
                            rootView.findViewById(R.id.imageView31).setVisibility(View.INVISIBLE);
                            rootView.findViewById(R.id.seekBarBrightness).setVisibility(View.INVISIBLE);
                            rootView.findViewById(R.id.seekBarContrast).setVisibility(View.INVISIBLE);
                            rootView.findViewById(R.id.rlContrast).setClickable(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreateView keeps the column count. A saved bundle always holds this key, so
        // it is never empty and the small-list rule is skipped after a restore.
        outState.putBoolean("thumb2", thumbMode);
    }

    /**
     * Entries with id "smtp", and videos (bigIm null), share their own file: a content URI as is, or a file through
     * FileProvider. All others are saved from the displayed bitmap to file.jpg in the cache, which
     * every call overwrites. The authority is the package name plus ".fileprovider".
     */
    private void shareOrEditPhoto(ImageView bigIm, int finalPhotoPosition, String action) {
        Intent intent;
        if (action.equals("share")) {
            intent = new Intent(Intent.ACTION_SEND);
        } else {
            intent = new Intent(Intent.ACTION_EDIT);
        }
        Uri uri;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The id is read from the table by path rather than from photos; with no matching row it
        // stays "" and the image is shared from the cached copy.
        Cursor cursor = db.query(tableName, new String[]{"id", "path"}, "path=?", new String[]{photos.get(finalPhotoPosition)[0]}, null, null, null);
        String id = "";
        if (cursor.moveToFirst()) {
            id = cursor.getString(cursor.getColumnIndex("id"));
        }
        cursor.close();
        db.close();

        if (id.equals("smtp") || bigIm == null) {
            try {
                if (photos.get(finalPhotoPosition)[0].startsWith("content")) {
                    uri = Uri.parse(photos.get(finalPhotoPosition)[0]);
                } else {
                    File file = new File(photos.get(finalPhotoPosition)[0]);
                    uri = FileProvider.getUriForFile(hostActivity, hostActivity.getApplicationContext().getPackageName() + ".fileprovider", file);
                }
            } catch (Exception e) {
                e.printStackTrace();
                uri = null;
                Toast.makeText(hostActivity, "File not found", Toast.LENGTH_LONG).show();
            }
        } else {
            // non-email images are shared from a cached copy of the displayed bitmap
            Bitmap bitmap = ((BitmapDrawable) bigIm.getDrawable()).getBitmap();
            File file = new File(hostActivity.getCacheDir(), "file.jpg");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            byte[] array = bytes.toByteArray();

            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
                fos.write(array);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                uri = FileProvider.getUriForFile(hostActivity, hostActivity.getApplicationContext().getPackageName() + ".fileprovider", file);
            } catch (Exception e) {
                e.printStackTrace();
                uri = null;
                Toast.makeText(hostActivity, "File not found", Toast.LENGTH_LONG).show();
            }
        }

        // Share sends the URI as a stream extra with a MIME type; edit also sets it as the data.
        // setFlags replaces any flags with the read grant so the chosen app can open the
        // FileProvider URI. A null URI still opens the chooser.
        if (action.equals("share")) {
            intent.setType(bigIm == null ? "video/*" : "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(intent, getResources().getText(action.equals("share") ? R.string.sharechooser : R.string.editchooser));
        startActivity(chooser);
    }


    /**
     * Whether the path is already in favorite decides between removal and insertion. Insertion
     * copies the phone key, camera name, path, time and id, the name coming from the camera's type
     * table. In the favorite gallery, removal offers the Undo snackbar.
     */
    public void toggleFavorite(int position) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor;

        // The item is the list's own entry {path, time, id}, even while a swiped-out item still
        // has its row.
        String filePath = photos.get(position)[0];
        String id = photos.get(position)[2];
        String time = photos.get(position)[1];

        Cursor favCursor = db.query("favorite", new String[]{"path"}, "path=?", new String[]{filePath}, null, null, null);
        if (favCursor.moveToFirst()) {
            db.delete("favorite", "path=?", new String[]{filePath});
            Toast.makeText(hostActivity, getString(R.string.delfav), Toast.LENGTH_SHORT).show();
            if (tableName.equals("favorite")) {
                showUndoSnackbar(position);
            }
        } else {
            String cameraName = "";
            // The common gallery has no camera row to name it.
            if (!tableName.equals("common")) {
                cursor = db.query(cameraType, new String[]{"name"}, "pphone=?", new String[]{phoneNumber}, null, null, null);
                if (cursor.moveToFirst()) {
                    cameraName = cursor.getString(cursor.getColumnIndex("name"));
                }
                cursor.close();
            }
            ContentValues photoValues = new ContentValues();
            photoValues.put("pphone", phoneNumber);
            photoValues.put("name", cameraName);
            photoValues.put("path", filePath);
            photoValues.put("time", time);
            photoValues.put("id", id);
            // insert returns -1 on failure without throwing, and the toast shows either way.
            db.insert("favorite", null, photoValues);
            Toast.makeText(hostActivity, getString(R.string.addfav), Toast.LENGTH_SHORT).show();

        }
        favCursor.close();
        db.close();
    }

    /**
     * button1 deletes the given item through deleteInBackground and hides the action bar; button4
     * only closes the dialog. The cancel and dismiss listeners do nothing.
     */
    public void showDeleteDialog(int photoPosition, boolean deleteOne) {
        final Dialog dialog = new Dialog(hostActivity, R.style.DialogWithTitle);
        dialog.setTitle(R.string.delphoto);
        dialog.setContentView(R.layout.delphotos);

        dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteInBackground(1, photoPosition, deleteOne, null);
                rootView.findViewById(R.id.relativeLayout).setVisibility(View.INVISIBLE);
            }
        });

        dialog.findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ;
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ;
                }
            });
        }
        dialog.show();
    }

    /**
     * Deletes on a background AsyncTask and updates the list in onPostExecute. A null dateTime
     * deletes the single item at photoPosition; "before" or "after" deletes every row timed at or
     * before, or at or after, that item. Outside the favorite gallery, paths kept in favorite keep
     * their file and rows; in the favorite gallery only favourite rows are removed.
     */
    private void deleteInBackground(final int deleteMode, final int photoPosition, final boolean deleteDetail, final String dateTime) {

        AsyncTask dbAll = new AsyncTask() {
            int deleted = 0;
            int existsInFavorite = 0;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(hostActivity, R.string.deleting, Toast.LENGTH_SHORT).show();
                    }
                });
                // The contrast controls count as closed once a delete starts.
                if (contrastShown) {
                    contrastShown = false;
                }
            }

            @Override
            protected Object doInBackground(Object[] params) {
                existsInFavorite = 0;
                int pph = photoPosition;
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                // The item is the list's own entry {path, time, id}, whatever date range the list
                // shows.
                String single_path;
                // The item's path and time are read from photos on the worker thread, so the list
                // must not change until the task ends.
                single_path = photos.get(pph)[0];
                String timeString = photos.get(pph)[1];

                if (!tableName.equals("favorite")) {
                    if (!tableName.equals("common")) {
                        // Range mode counts every row it visits in existsInFavorite, but counts in
                        // deleted only those not kept in favorite.
                        if (dateTime != null) {
                            Cursor cursor2 = (dateTime.equals("before")) ?
                                    db.query(tableName, new String[]{"path", "time"}, "time <= ?", new String[]{timeString}, null, null, null) :
                                    db.query(tableName, new String[]{"path", "time"}, "time >= ?", new String[]{timeString}, null, null, null);

                            if (cursor2.moveToFirst()) {

                                do {
                                    existsInFavorite++;
                                    String tempP = cursor2.getString(cursor2.getColumnIndex("path"));
                                    Cursor cursor3 = db.query("favorite", new String[]{"path"}, "path=?", new String[]{tempP}, null, null, null);
                                    if (cursor3.getCount() == 0) {
                                        db.delete(tableName, "path = ?", new String[]{tempP});
                                        db.delete("common", "path = ?", new String[]{tempP});
                                        if (tempP.startsWith("content")) {
                                            DocumentFile.fromSingleUri(hostActivity, Uri.parse(tempP)).delete();
                                        } else {
                                            new File(tempP).delete();
                                        }
                                        deleted++;
                                    }
                                } while (cursor2.moveToNext());
                            }
                            cursor2.close();
                        } else {
                            Cursor cursor2 = db.query("favorite", new String[]{"path"}, "path=?", new String[]{single_path}, null, null, null);
                            if (cursor2.getCount() == 0) {  // files kept in favorites are not deleted
                                db.delete(tableName, "path=?", new String[]{single_path});
                                db.delete("common", "path=?", new String[]{single_path});

                                if (single_path.startsWith("content")) {
                                    DocumentFile.fromSingleUri(hostActivity, Uri.parse(single_path)).delete();
                                } else {
                                    new File(single_path).delete();
                                }
                                deleted++;
                            }
                        }
                    } else if (tableName.equals("common")) {
                        // Common rows carry their camera's pphone, so each path also leaves that
                        // camera's a-table.
                        if (dateTime != null) {
                            Cursor cursor2 = (dateTime.equals("before")) ?
                                    db.query("common", new String[]{"pphone", "path", "time"}, "time <= ?", new String[]{timeString}, null, null, null) :
                                    db.query("common", new String[]{"pphone", "path", "time"}, "time >= ?", new String[]{timeString}, null, null, null);

                            if (cursor2.moveToFirst()) {

                                do {
                                    existsInFavorite++;
                                    String tempP = cursor2.getString(cursor2.getColumnIndex("path"));
                                    String pphone = cursor2.getString(cursor2.getColumnIndex("pphone"));
                                    Cursor cursor3 = db.query("favorite", new String[]{"path"}, "path=?", new String[]{tempP}, null, null, null);
                                    if (cursor3.getCount() == 0) {
                                        if (pphone != null && !pphone.equals("common")) {
                                            db.delete("a" + pphone.substring(1), "path = ?", new String[]{tempP});
                                        }
                                        db.delete(tableName, "path = ?", new String[]{tempP});
                                        db.delete("common", "path = ?", new String[]{tempP});
                                        if (tempP.startsWith("content")) {
                                            DocumentFile.fromSingleUri(hostActivity, Uri.parse(tempP)).delete();
                                        } else {
                                            new File(tempP).delete();
                                        }
                                        deleted++;
                                    }
                                } while (cursor2.moveToNext());
                            }
                            cursor2.close();
                        } else {
                            // A single common item can be listed under several pphones; each
                            // owner's a-table row is removed, and the common rows go on the first
                            // pass.
                            existsInFavorite++;
                            Cursor cursor2 = db.query("common", new String[]{"pphone"}, "path=?", new String[]{single_path}, null, null, null);
                            if (cursor2.moveToFirst()) {
                                do {
                                    String pphone = cursor2.getString(cursor2.getColumnIndex("pphone"));
                                    Cursor cursor3 = db.query("favorite", new String[]{"path"}, "path=?", new String[]{single_path}, null, null, null);
                                    if (cursor3.getCount() == 0) {
                                        if (pphone != null && !pphone.equals("common")) {
                                            db.delete("a" + pphone.substring(1), "path=?", new String[]{single_path});
                                        }
                                        db.delete("common", "path=?", new String[]{single_path});
                                        if (single_path.startsWith("content")) {
                                            DocumentFile.fromSingleUri(hostActivity, Uri.parse(single_path)).delete();
                                        } else {
                                            new File(single_path).delete();
                                        }
                                        deleted++;
                                    }
                                } while (cursor2.moveToNext());
                            }
                            cursor2.close();
                        }
                    }
                } else {
                    // In the favorite gallery, the counts come straight from db.delete.
                    if (dateTime != null) {
                        if (dateTime.equals("before")) {
                            deleted = db.delete("favorite", "time <= ?", new String[]{timeString});
                        } else if (dateTime.equals("after")) {
                            deleted = db.delete("favorite", "time >= ?", new String[]{timeString});
                        }
                        existsInFavorite = deleted;
                    } else {
                        deleted = db.delete("favorite", "path=?", new String[]{single_path});
                        existsInFavorite = deleted;
                    }
                }
                db.close();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                bigImageShown = false;
                bigImageContainer.setVisibility(View.INVISIBLE);
                // The thumbnail at photoPosition must still be on screen for its alpha to be
                // reset.
                recyclerView.findViewHolderForAdapterPosition(photoPosition).itemView.findViewById(R.id.imag).setAlpha(1f);
                // Only photoPosition's entry leaves the list, and only if something was deleted;
                // in range mode the other removed rows stay listed until the next reload.
                if (deleted > 0) {
                    photos.remove(photoPosition);
                    photoAdapter.notifyItemRangeRemoved(photoPosition, 1);
                }
                // An empty list shows the hint and add button and opens the sliding pane.
                if (photos.size() == 0) {
                    rootView.findViewById(R.id.textView138).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.imaddfiles).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.imaddfiles).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            startActivity(new Intent(hostActivity, PhotogalleryView.class).setAction("addimages").putExtra("phone", phoneNumber).putExtra("camtype", cameraType).putExtra("camname", cameraName).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    });
                    if (phoneNumber.equals("common")) {
                        ((TextView) rootView.findViewById(R.id.textView138)).setText(R.string.noMMSyetcommon);
                    } else {
                        ((TextView) rootView.findViewById(R.id.textView138)).setText(R.string.noMMSyet);
                    }
                    if (hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        recyclerView.setBackgroundResource(R.drawable.lane);
                    } else {
                        recyclerView.setBackgroundResource(R.drawable.lane_land);
                    }

                    try {
                        ((PhotogalleryView) hostActivity).slidingPane.openPane();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                final int finalDeleted = deleted;
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Zero deleted, as for a camera item kept in favorite, shows the
                        // cannotdelphoto message.
                        if (finalDeleted == 0) {
                            Toast.makeText(hostActivity, getString(R.string.cannotdelphoto), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(hostActivity, getString(R.string.undo), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        dbAll.execute();
    }
}
