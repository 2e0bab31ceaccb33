/*
 * Binds a list of media entries to RecyclerView rows that show a thumbnail, a date caption, a play
 * icon and a favorite mark. Each entry is a String[] holding a path, a log time and a message id.
 * Each bind picks one of three row kinds from the message id: a file path or content URI, a
 * cancelled download, or an MMS part read through the content resolver. AVI, MOV and similar
 * containers get a first-frame thumbnail from FFmpegKit, while MP4s and pictures are loaded by
 * Glide. Pressing play either hands the path to PhotogalleryView or first runs FFmpegKit to remux
 * it into a cache file or stream it over local UDP. The adapter-wide session field lets only one
 * such conversion run at a time.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.MediaInformationSession;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.remoteguard.huntingcameraconsole.R;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MediaListAdapter extends RecyclerView.Adapter {
    /**
     * Used to reach the cache directory, resources, preferences and content resolver, and to start
     * the PhotogalleryView intents raised from rows.
     */
    Activity activity;
    /**
     * Compared with "phototrap" when captions are built; only in that mode does a file-name
     * keyword prefix the date.
     */
    String mode;
    /**
     * Each entry is read as {path, log time in epoch seconds or empty, message id}; the adapter
     * reads the list but does not change it.
     */
    List<String[]> items;
    /**
     * Last conversion started from any row's play icon. It is shared by all rows, so while its
     * state is RUNNING further play presses start nothing and output.mp4 is not deleted.
     */
    FFmpegSession session;

    private boolean enabled;
    private int kind;

    /**
     * Stores the references as given; the list is not copied, so later changes to it show up on
     * the next bind or count.
     */
    public MediaListAdapter(Activity activity, String mode, List<String[]> itemList, int kind, boolean enabled) {
        this.activity = activity;
        this.mode = mode;
        this.items = itemList;
        this.kind = kind;
        this.enabled = enabled;
    }

    /**
     * View type 0 gets the media row layout and its holder; any other type gets the banner layout
     * and an AdViewHolder.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item, parent, false);
            holder = new MediaViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_banner, parent, false);
            holder = new AdViewHolder(view);
        }
        return holder;
    }

    /**
     * Fills a recycled holder for one entry. Visibility and listeners are set on each path because
     * holders are reused, and an earlier bind may have left a download listener, a cleared click
     * or a visible notice behind.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Banner rows have nothing to bind.
        if (!(holder instanceof MediaViewHolder)) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            return;
        }
        InputStream istr = null;
        // A null or empty list leaves the row untouched.
        if (items != null && items.size() != 0) {
            String path, logDate, messageId;
            // An entry shorter than three strings throws here and is skipped, so the row keeps
            // whatever the holder showed before.
            try {
                path = items.get(position)[0];
                logDate = items.get(position)[1];
                messageId = items.get(position)[2];
            }catch (Exception e) {
                return;
            }
            // Restores the default open-on-click listener first; the cancelled and unreadable
            // branches below replace or clear it for their rows only.
            holder.itemView.setOnClickListener(((MediaViewHolder) holder).openListener);
            // "smtp" marks a file path or content URI, "smtpcancelled_<id>" marks a download that
            // did not finish, and any other value is taken as an MMS part id.
            if (messageId.equals("smtp")) {
                MediaViewHolder mediaViewHolder = (MediaViewHolder)holder;
                mediaViewHolder.cancelledText.setVisibility(View.INVISIBLE);
                mediaViewHolder.noPhotoText.setVisibility(View.INVISIBLE);
                // Text after the last dot, e.g. DCIM/clip.AVI gives AVI. A path with no dot yields
                // the whole path, which matches no extension below and falls to the Glide branch.
                String ext = path.substring(path.lastIndexOf(".") + 1);
                // These containers get a frame grabbed by FFmpegKit; MP4 files and pictures go
                // through Glide in the else branch.
                if (ext.equalsIgnoreCase("avi") | ext.equalsIgnoreCase("mov") | ext.equalsIgnoreCase("mpeg") | ext.equalsIgnoreCase("flv") | ext.equalsIgnoreCase("webm") | ext.equalsIgnoreCase("vob")) {
                    // The placeholder stays if extraction fails, since the callback only sets an
                    // image on return code 0.
                    mediaViewHolder.thumbnail.setImageResource(R.drawable.nofoto);
                    // The frame file goes in the cache directory and is named after the source.
                    // The substring keeps the dot, so /dcim/clip.avi maps to frame_clip..jpg, and
                    // the same source reuses the same file.
                    File thumb = new File(activity.getCacheDir(), "frame_" + path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")+1) + ".jpg");
                    try {
                        String hconv = "";
                        // Content URIs are passed through getSafParameterForRead before going into the
                        // command; plain paths are used as they are.
                        if (path.startsWith("content")) {
                            hconv = FFmpegKitConfig.getSafParameterForRead(activity, Uri.parse(path));
                        } else {
                            hconv = path;
                        }
                        // Grabs one frame from the start (-ss 0, -frames:v 1), and -y overwrites
                        // an earlier frame. quoteArgument keeps paths with spaces as single
                        // arguments and throws on a path it cannot quote; the catch below absorbs
                        // that.
                        FFmpegKit.executeAsync("-i " + quoteArgument(hconv) + " -ss 00:00:00.00 -frames:v 1 -y " + quoteArgument(thumb.getAbsolutePath()), new FFmpegSessionCompleteCallback() {
                            @Override
                            public void apply(FFmpegSession session) {
                                // The callback runs off the UI thread, so the decode and the
                                // setImageBitmap call are posted back to it.
                                if (session.getReturnCode().getValue() == 0) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The holder may have been rebound to another entry
                                            // while ffmpeg ran; only a row still at this position
                                            // gets the frame.
                                            if (holder.getAdapterPosition() == position) {
                                                ((MediaViewHolder) holder).thumbnail.setImageBitmap(BitmapFactory.decodeFile(thumb.getAbsolutePath()));
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Rows in this branch always show the play icon.
                    mediaViewHolder.playIcon.setVisibility(View.VISIBLE);
                    mediaViewHolder.playIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Of this branch's extensions only .mpeg contains ".mp", so clip.mpeg
                            // goes straight to the gallery player. A path ending .avi, .mov, .flv,
                            // .webm or .vob, with no other ".mp" in it, runs the conversion below
                            // first.
                            if (path.contains(".mp") || path.contains(".MP4")) {
                                activity.startActivity(new Intent(activity, PhotogalleryView.class).setAction("playvideo").putExtra("videopath", path).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            } else {
                                try {
                                    String videopath = path;
                                    // fps starts at "17" and is replaced by the first stream
                                    // duration found below. It keeps "17" only when the streams
                                    // are read but none yields a duration.
                                    String hconv = "", fps = "17", outputFileName = null;
                                    String hFFMPEG = " ";
                                    // A content URI becomes an FFmpegKit SAF parameter so FFprobe
                                    // can open it like a file path.
                                    if (videopath.startsWith("content")) {
                                        videopath = FFmpegKitConfig.getSafParameterForRead(activity, Uri.parse(videopath));
                                    }
                                    try {
                                        // FFprobeKit.getMediaInformation runs synchronously inside
                                        // the click handler. The "streams" property is the probe's
                                        // stream list as JSON text, and it is kept in hFFMPEG for
                                        // the codec check below.
                                        MediaInformationSession ffmpegSession = FFprobeKit.getMediaInformation(videopath);
                                        hFFMPEG = ffmpegSession.getMediaInformation().getAllProperties().getString("streams");
                                        JSONArray jsonArray = new JSONArray(hFFMPEG);
                                        // Takes the first stream that has a duration. A stream
                                        // without the key falls back to the container duration
                                        // from getDuration, and a null there moves on to the next
                                        // stream.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                            String duration;
                                            try {
                                                duration = jsonObject.getString("duration");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                duration = ffmpegSession.getMediaInformation().getDuration();
                                            }
                                            if (duration != null) {
                                                fps = duration;
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Clears FFmpegKit's stored session history before the next
                                    // run; the session field keeps its own reference for the
                                    // RUNNING check.
                                    FFmpegKitConfig.clearSessions();
                                    if (path.startsWith("content")) {
                                        hconv = FFmpegKitConfig.getSafParameterForRead(activity, Uri.parse(path));
                                    } else {
                                        hconv = path;
                                    }
                                    String ffmpegCmd;
                                    // A plain string match on the compact JSON of the streams
                                    // list, so a file with any H.264 stream qualifies. If probing
                                    // failed, hFFMPEG is still a single space and the re-encode
                                    // branch is taken.
                                    if (hFFMPEG.contains("\"codec_name\":\"h264\"")) {
                                        // The duration in seconds decides the output. E.g. 42.5 is
                                        // remuxed into cache/output.mp4 for the player once
                                        // finished, while 95.0 is copied into an MPEG-TS stream on
                                        // local UDP port 8092. A value that does not parse throws
                                        // to the outer catch, and nothing plays.
                                        if (Float.parseFloat(fps) <= 60.f) {
                                            File tmpFile = new File(activity.getCacheDir(), "output.mp4");
                                            // An old output.mp4 is deleted only when no conversion
                                            // is running, since a running one may still be writing
                                            // it.
                                            if (tmpFile.exists() && (session == null || !session.getState().name().equals("RUNNING"))) {
                                                tmpFile.delete();
                                                tmpFile = new File(activity.getCacheDir(), "output.mp4");
                                            }
                                            outputFileName = tmpFile.getAbsolutePath();
                                            ffmpegCmd = "-i " + quoteArgument(hconv) + " -c:v copy -c:a aac " + quoteArgument(outputFileName);
                                        } else {
                                            ffmpegCmd = "-i " + quoteArgument(hconv) + " -c:v copy -c:a aac -f mpegts udp://127.0.0.1:8092";
                                        }
                                    } else {
                                        // Video that is not H.264 is re-encoded to MPEG-4 and sent
                                        // to the same local UDP stream.
                                        ffmpegCmd = "-i " + quoteArgument(hconv) + " -c:v mpeg4 -movflags +faststart -f mpegts udp://127.0.0.1:8092";
                                    }
                                    final String exoplayerPath = outputFileName;
                                    // Only one conversion runs at a time across all rows: a press
                                    // while the previous session is RUNNING is ignored.
                                    if (session == null || !session.getState().name().equals("RUNNING")) {
                                        session = FFmpegKit.executeAsync(ffmpegCmd, new FFmpegSessionCompleteCallback() {
                                            @Override
                                            public void apply(FFmpegSession session) {
                                                int ret = session.getReturnCode().getValue();
                                                // Return code 255 is FFmpegKit's cancel code and is
                                                // not treated as an error. A finished remux opens
                                                // the player on output.mp4; a finished UDP stream
                                                // only sets PhotogalleryViewFragment.streamFinished.
                                                if (ret != 0 && ret != 255) {
                                                    activity.startActivity(new Intent(activity, PhotogalleryView.class).setAction("errorvideo").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                                } else if (exoplayerPath != null) {
                                                    activity.startActivity(new Intent(activity, PhotogalleryView.class).setAction("startExoplayer").putExtra("videopath", exoplayerPath).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                                } else if (ret == 0) {
                                                    PhotogalleryViewFragment.streamFinished = true;
                                                }
                                            }
                                        });
                                        // For the UDP cases the player opens right away so it can
                                        // read the stream while ffmpeg sends it; the file case
                                        // waits for the callback above.
                                        if (exoplayerPath == null) {
                                            activity.startActivity(new Intent(activity, PhotogalleryView.class).setAction("playvideo").putExtra("videopath", path).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // A long press on the play icon hands the video to an external viewer. A file
                    // path is turned into a content URI through FileProvider, using an authority
                    // built from the package name, and read permission is granted with the intent.
                    mediaViewHolder.playIcon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            Uri uri;
                            if (path.startsWith("content")) {
                                uri = Uri.parse(path);
                            } else {
                                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setDataAndType(uri, "video/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            activity.startActivity(intent);
                            return true;
                        }
                    });
                    // Rows in this branch send plain "longclick", without the width check used for
                    // pictures.
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            v.getContext().startActivity(new Intent(v.getContext(), PhotogalleryView.class).setAction("longclick"));
                            return true;
                        }
                    });
                } else {
                    RequestOptions options;
                    // MP4 rows differ from pictures only in the play icon and its listeners. Both
                    // use the same placeholder and data disk cache, and Glide produces the
                    // thumbnail for either.
                    if (ext.equalsIgnoreCase("mp4")) {
                        options = new RequestOptions().placeholder(R.drawable.nofoto).diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(false);
                        mediaViewHolder.playIcon.setVisibility(View.VISIBLE);
                        mediaViewHolder.playIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Here the extension is mp4 in some letter case, so clip.mp4 or
                                // CLIP.MP4 goes straight to the gallery player. A name such as
                                // clip.Mp4 matches neither test and takes the conversion below.
                                if (path.contains(".mp") || path.contains(".MP4")) {
                                    activity.startActivity(new Intent(activity, PhotogalleryView.class).setAction("playvideo").putExtra("videopath", path).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                } else {
                                    try {
                                        String videopath = path;
                                        // Same probing, command choice and single-session rule as
                                        // the play handler for the other video containers above.
                                        String hconv = "", fps = "17", outputFileName = null;
                                        String hFFMPEG = " ";
                                        if (videopath.startsWith("content")) {
                                            videopath = FFmpegKitConfig.getSafParameterForRead(activity, Uri.parse(videopath));
                                        }
                                        try {
                                            MediaInformationSession ffmpegSession = FFprobeKit.getMediaInformation(videopath);
                                            hFFMPEG = ffmpegSession.getMediaInformation().getAllProperties().getString("streams");
                                            JSONArray jsonArray = new JSONArray(hFFMPEG);
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                                String duration;
                                                try {
                                                    duration = jsonObject.getString("duration");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    duration = ffmpegSession.getMediaInformation().getDuration();
                                                }
                                                if (duration != null) {
                                                    fps = duration;
                                                    break;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        FFmpegKitConfig.clearSessions();
                                        if (path.startsWith("content")) {
                                            hconv = FFmpegKitConfig.getSafParameterForRead(activity, Uri.parse(path));
                                        } else {
                                            hconv = path;
                                        }
                                        String ffmpegCmd;
                                        if (hFFMPEG.contains("\"codec_name\":\"h264\"")) {
                                            if (Float.parseFloat(fps) <= 60.f) {
                                                File tmpFile = new File(activity.getCacheDir(), "output.mp4");
                                                if (tmpFile.exists() && (session == null || !session.getState().name().equals("RUNNING"))) {
                                                    tmpFile.delete();
                                                    tmpFile = new File(activity.getCacheDir(), "output.mp4");
                                                }
                                                outputFileName = tmpFile.getAbsolutePath();
                                                ffmpegCmd = "-i " + quoteArgument(hconv) + " -c:v copy -c:a aac " + quoteArgument(outputFileName);
                                            } else {
                                                ffmpegCmd = "-i " + quoteArgument(hconv) + " -c:v copy -c:a aac -f mpegts udp://127.0.0.1:8092";
                                            }
                                        } else {
                                            ffmpegCmd = "-i " + quoteArgument(hconv) + " -c:v mpeg4 -movflags +faststart -f mpegts udp://127.0.0.1:8092";
                                        }
                                        final String exoplayerPath = outputFileName;
                                        if (session == null || !session.getState().name().equals("RUNNING")) {
                                            session = FFmpegKit.executeAsync(ffmpegCmd, new FFmpegSessionCompleteCallback() {
                                                @Override
                                                public void apply(FFmpegSession session) {
                                                    int ret = session.getReturnCode().getValue();
                                                    if (ret != 0 && ret != 255) {
                                                        activity.startActivity(new Intent(activity, PhotogalleryView.class).setAction("errorvideo").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                                    } else if (exoplayerPath != null) {
                                                        activity.startActivity(new Intent(activity, PhotogalleryView.class).setAction("startExoplayer").putExtra("videopath", exoplayerPath).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                                    } else if (ret == 0) {
                                                        PhotogalleryViewFragment.streamFinished = true;
                                                    }
                                                }
                                            });
                                            if (exoplayerPath == null) {
                                                activity.startActivity(new Intent(activity, PhotogalleryView.class).setAction("playvideo").putExtra("videopath", path).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // Same external-viewer hand-off as for the other video containers: a
                        // content URI is passed as it is, and a file path goes through
                        // FileProvider.
                        mediaViewHolder.playIcon.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                Uri uri;
                                if (path.startsWith("content")) {
                                    uri = Uri.parse(path);
                                } else {
                                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setDataAndType(uri, "video/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                activity.startActivity(intent);
                                return true;
                            }
                        });
                        mediaViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                v.getContext().startActivity(new Intent(v.getContext(), PhotogalleryView.class).setAction("longclick"));
                                return true;
                            }
                        });
                    } else {
                        // Pictures get no play icon; a listener left on the icon from an earlier
                        // bind stays attached but the icon is hidden.
                        options = new RequestOptions().placeholder(R.drawable.nofoto).diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(false);
                        mediaViewHolder.playIcon.setVisibility(View.INVISIBLE);
                    }
                    // At the picture's own size, not the row's (which differs by screen density),
                    // so the long press below reads the picture's own width.
                    RequestBuilder<Bitmap> preRequest = Glide.with(activity.getApplicationContext()).asBitmap().load(path).apply(options).override(Target.SIZE_ORIGINAL);
                    // The "thumb2" preference halves the decoded bitmap, and the width threshold
                    // below is halved with it.
                    final boolean halved = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("thumb2", false);
                    if (halved) {
                        preRequest.transform(new ScaleDownTransformation());
                    }
                    preRequest.into(new BitmapImageViewTarget(mediaViewHolder.thumbnail) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            super.onResourceReady(bitmap, transition);
                            // The long-click action depends on the picture's width (halved in two
                            // columns). A width of 640 or less sends "longclick640" with the adapter
                            // position; wider images send plain "longclick".
                            if (bitmap.getWidth() <= (halved ? 320 : 640)) {
                                // E.g. a 600-pixel-wide picture, halved to 300, is within 320 and
                                // gets longclick640 with the position read at press time. A
                                // 1280-pixel one, halved to 640, gets plain longclick.
                                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        v.getContext().startActivity(new Intent(v.getContext(), PhotogalleryView.class).setAction("longclick640").putExtra("position", holder.getAdapterPosition()));
                                        return true;
                                    }
                                });
                            } else {
                                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        v.getContext().startActivity(new Intent(v.getContext(), PhotogalleryView.class).setAction("longclick"));
                                        return true;
                                    }
                                });
                            }
                        }
                    });
                }
            } else if (messageId.startsWith("smtpcancelled_")) {
                ((MediaViewHolder) holder).cancelledText.setVisibility(View.VISIBLE);
                // Drops the 14-character "smtpcancelled_" prefix, e.g. smtpcancelled_4711 gives
                // 4711.
                String messId = messageId.substring(14);
                // Clicking a cancelled row asks PhotogalleryView to download that message instead
                // of opening it. SINGLE_TOP makes an instance already on top receive the intent
                // instead of a new copy starting.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, PhotogalleryView.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setAction("download");
                        intent.putExtra("messId", messId);
                        activity.startActivity(intent);
                    }
                });
            } else {
                MediaViewHolder mediaViewHolder = (MediaViewHolder)holder;
                mediaViewHolder.cancelledText.setVisibility(View.INVISIBLE);
                try {
                    istr = activity.getContentResolver().openInputStream(Uri.parse("content://mms/part/" + messageId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // decodeStream gives null both when the stream failed to open and when the data is
                // not an image.
                Bitmap bitmap = BitmapFactory.decodeStream(istr, null, null);
                if (istr != null) {
                    try {
                        istr.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With no picture, the row shows the no-photo notice and its click listener is
                // removed, so it cannot be opened.
                if (bitmap == null) {
                    mediaViewHolder.noPhotoText.setVisibility(View.VISIBLE);
                    holder.itemView.setOnClickListener(null);
                } else {
                    mediaViewHolder.noPhotoText.setVisibility(View.INVISIBLE);
                    mediaViewHolder.thumbnail.setImageBitmap(bitmap);
                }
                // MMS rows hide the play icon and get no play listeners.
                mediaViewHolder.playIcon.setVisibility(View.INVISIBLE);
            }
            // An empty time leaves the date text as the recycled holder had it. Otherwise the
            // value is epoch seconds, e.g. 1700000000 becomes 1700000000000 ms. A value that is
            // not a number throws NumberFormatException out of the bind.
            if (!logDate.equals("")) {
                Date date = new Date(Long.valueOf(logDate) * 1000);
                // Short date and short time, formatted in the locale of the current resource
                // configuration.
                DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, activity.getResources().getConfiguration().locale);
                String fmDate = dateFormat.format(date);
                // In phototrap mode, the file name (from the last slash on) picks a prefix. The
                // checks run in order, so a name containing both Alarm and Lapse is labelled as an
                // alarm. The .mp4 test is case-sensitive and applies only when no keyword matched.
                if (mode.equals("phototrap") && path.lastIndexOf("/") != -1) {
                    String str = path.substring(path.lastIndexOf("/"));
                    if (str.contains("Alarm") || str.contains("Sensor")) {
                        fmDate = activity.getString(R.string.alarm) + " " + fmDate;
                    } else if (str.contains("Request")) {
                        fmDate = activity.getString(R.string.request) + " " + fmDate;
                    } else if (str.contains("Lapse")) {
                        fmDate = activity.getString(R.string.lapse) + " " + fmDate;
                    } else if (str.contains("Live")) {
                        fmDate = activity.getString(R.string.live) + " " + fmDate;
                    } else if (str.contains(".mp4")) {
                        fmDate = activity.getString(R.string.archive) + " " + fmDate;
                    }
                }
                ((MediaViewHolder) holder).dateText.setText(fmDate);
            }
            // The favorite mark comes from an exact path match in the favorite table, queried on
            // every bind.
            SQLiteDatabase db = PhotogalleryView.databaseHelper.getReadableDatabase();
            Cursor cursor = db.query("favorite", new String[]{"path"}, "path=?", new String[]{path}, null, null, null);
            if (cursor.moveToFirst()) {
                ((MediaViewHolder) holder).favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                ((MediaViewHolder) holder).favoriteIcon.setVisibility(View.GONE);
            }
            // The cursor and database are closed on each bind, before the method returns.
            cursor.close();
            db.close();
        }
    }

    @Override
    public final int getItemCount() {
        // Counts every entry, including entries that onBindViewHolder skips.
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Ids come from the entry array's hashCode, which for a Java array is its identity hash.
        // The same array object keeps its id, while an equal copy gets a different one. An empty
        // list or a null entry falls back to the default id.
        if (items.size() > 0) {
            if (items.get(position) != null) {
                return items.get(position).hashCode();
            } else {
                return super.getItemId(position);
            }
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Every position reports type 0, so onCreateViewHolder always inflates the media row
        // layout.
        return 0;
    }

    /**
     * Wraps a value for an FFmpegKit command string so spaces stay inside one argument. Double
     * quotes are used unless the value contains one; then single quotes are used. A value with
     * both, or ending in a backslash, throws IllegalArgumentException, which the callers' catch
     * blocks absorb. E.g. /sd/my clip.avi becomes "/sd/my clip.avi".
     */
    private static String quoteArgument(String value) {
        if (value.indexOf('"') == -1 && !value.endsWith("\\")) {
            return "\"" + value + "\"";
        }
        if (value.indexOf('\'') == -1 && !value.endsWith("\\")) {
            return "'" + value + "'";
        }
        throw new IllegalArgumentException("Unsupported ffmpeg argument: " + value);
    }

    /**
     * Holder for the banner row; it keeps the inflated view, and the adapter binds nothing to it.
     */
    final class AdViewHolder extends RecyclerView.ViewHolder {
        private View container;

        AdViewHolder(View view) {
            super(view);
            container = view;
        }
    }

    /**
     * Holder for a media row. It finds its views once and owns the default click listener that
     * onBindViewHolder reattaches on each bind.
     */
    public final class MediaViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, playIcon, favoriteIcon;
        TextView dateText, noPhotoText, cancelledText;
        private ProgressBar progressBar;
        private MediaListAdapter adapter;
        private View.OnClickListener openListener;

        public MediaViewHolder(View view) {
            super(view);
            adapter = MediaListAdapter.this;
            thumbnail = (ImageView) view.findViewById(R.id.imag);
            progressBar = (ProgressBar) view.findViewById(R.id.impb);
            dateText = (TextView) view.findViewById(R.id.textView5);
            favoriteIcon = (ImageView) view.findViewById(R.id.imagfav);
            playIcon = (ImageView) view.findViewById(R.id.implay);
            noPhotoText = (TextView) view.findViewById(R.id.tvnofoto);
            cancelledText = (TextView) view.findViewById(R.id.tvcancelled);
            final MediaViewHolder holder = this;
            // Reads the position at click time, so a row that has moved opens the right entry. A
            // position of -1, meaning none, sends nothing.
            openListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position >= 0) {
                        v.getContext().startActivity(new Intent(v.getContext(), PhotogalleryView.class).setAction("click").putExtra("position", position));
                    }
                }
            };
            view.setOnClickListener(openListener);
        }
    }

    /**
     * Glide transformation that halves both sides of the decoded bitmap and ignores the requested
     * output size.
     */
    private static final class ScaleDownTransformation extends BitmapTransformation {
        private final float scale;

        public ScaleDownTransformation() {
            scale = 0.5f;
        }

        @Override
        protected final Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
            // Math.round halves each side, e.g. 1280×960 gives 640×480 and 3×3 gives 2×2. Passing
            // false for the filter scales without bilinear filtering.
            return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), false);
        }

        @Override
        public final void updateDiskCacheKey(MessageDigest messageDigest) {

        }
    }
}
