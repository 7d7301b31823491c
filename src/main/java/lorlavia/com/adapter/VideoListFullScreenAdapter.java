/*
 * Binds a list of video items to full-screen rows and drives each row's download, share, like and
 * dislike controls. Downloads are queued through the app's shared Fetch instance. Progress events
 * come back through addDownload and update, which store the Download on the matching
 * ModelVideoList. They then either redraw the row in place, when it is the first completely
 * visible row, or call notifyItemChanged so that onBindViewHolder and setShareAndDownloadImage
 * rebuild it. A video counts as downloaded when checkVideoIsExists finds its file in external
 * storage; startDownload, deleteDownload and that check each rebuild the same file name rule. Like
 * and dislike taps flip flags in Preferance, send the deltas to a server and cache the counts it
 * returns.
 */
package lorlavia.com.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.formats.NativeAd;
import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Extras;
import com.tonyodev.fetch2core.Func;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import lorlavia.com.App;
import lorlavia.com.BaseActivity;
import lorlavia.com.FullScreenVideoActivity;
import lorlavia.com.R;
import lorlavia.com.VideoDiffCallback;
import lorlavia.com.database.Database;
import lorlavia.com.model.ModelVideoList;
import lorlavia.com.support.Helper;
import lorlavia.com.support.Preferance;
import lorlavia.com.support.RequestHandlerNew;
import lorlavia.com.support.RequestListenerNew;
import lorlavia.com.utils.ActionListener;
import lorlavia.com.utils.Const;
import lorlavia.com.utils.FileUtils;
import lorlavia.com.utils.MyPrefrance;
import lorlavia.com.utils.Utils;

/**
 * One row type is used for every item; the download state of an item lives on its ModelVideoList,
 * not on the holder, so a recycled holder is redrawn from the item on each bind.
 */
public class VideoListFullScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fixed when the class loads, from the hash of a constant string, so it has the same value on
     * every run.
     */
    public static final int GROUP_ID = "listGroup".hashCode();
    /**
     * Static, so it is shared by every adapter instance: the WhatsApp option sets it true, the
     * general share option sets it false, and update reads it when a download completes to choose
     * how the file is shared.
     */
    public static boolean isWhatsapp = false;

    /**
     * Held by reference, so the caller's list and this one are the same object;
     * updateVideoListItems clears and refills it in place.
     */
    public ArrayList<ModelVideoList> arrVideos;
    public Context context;
    /**
     * When 9, rows always show the share options, and startDownload shares at once instead of
     * queuing a download.
     */
    public int identifyer = -1;
    /**
     * Written by each holder's first layout pass as the negative of the views icon height plus 40.
     */
    public int shareSubHeight = 0;
    /**
     * Passed to FileUtils.getVideoDir and to every Utils.shareVideo call made here.
     */
    public int videoIdentifyer = 0;
    /**
     * Used to find the first completely visible row and to look up holders by adapter position;
     * addDownload and update cast its layout manager to a LinearLayoutManager or a
     * GridLayoutManager.
     */
    public RecyclerView recyclerView;
    public ActionListener listener;

    /**
     * Recreated on each bind of a normal row, and null until the first such bind.
     */
    public Database database;

    /**
     * Stores the references as given; the listener is marked non-null, but the click paths still
     * check it before use.
     */
    public VideoListFullScreenAdapter(Context context, ArrayList<ModelVideoList> arrVideos,
                                      int videoIdentifyer,
                                      @NonNull ActionListener listener, int identifyer, RecyclerView recyclerView) {
        this.arrVideos = arrVideos;
        this.context = context;
        this.videoIdentifyer = videoIdentifyer;
        this.identifyer = identifyer;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    /**
     * Attaches a newly queued download to the item at pos, once only: if the item already holds a
     * download, nothing changes. A pos past the end is ignored, and any exception from the lookups
     * is printed and swallowed.
     */
    public void addDownload(@NonNull Download download, int pos) {
        if (pos < arrVideos.size()) {
            try {
                LinearLayoutManager linearLayoutManager;
                GridLayoutManager gridLayoutManager;
                int lastVisibleItemPos = -1;
                // GridLayoutManager is a subclass of LinearLayoutManager, so grids also take this
                // branch; the else branch is reached only by some other layout manager type.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    lastVisibleItemPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                } else {
                    gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    lastVisibleItemPos = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                }
                // Null when the row at pos is not laid out; the item still gets the download, and
                // the row shows it the next time it is bound.
                MyViewHolder myViewHolder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
                if (arrVideos.get(pos).download == null) {
                    arrVideos.get(pos).downloadId = download.getId();
                    arrVideos.get(pos).download = download;
                    if (myViewHolder != null) {
                        // Only the first completely visible row switches to the in-progress look
                        // directly; any other laid-out row is rebound through notifyItemChanged,
                        // and setShareAndDownloadImage then shows the cancel icon from the stored
                        // download.
                        if (lastVisibleItemPos == pos) {
                            myViewHolder.imgCancelDownload.setVisibility(View.VISIBLE);
                            myViewHolder.imgShare.setVisibility(View.GONE);
                            myViewHolder.circleProgressbar.setVisibility(View.VISIBLE);
                            myViewHolder.circleProgressbar.setProgress(0);
                        } else {
                            notifyItemChanged(pos);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Stops and erases a download through Fetch, deletes the matching video file, clears the
     * item's download and resets the row's icons 200 ms later. Nothing happens when the item has
     * no download or no name, and an exception part way through is printed and leaves the later
     * steps undone.
     */
    public void deleteDownload(final MyViewHolder myViewHolder, ModelVideoList modelVideoList, final int pos) {
        try {
            if (modelVideoList.download != null) {
                // Pause, cancel, delete and remove are each issued for the same download id, in
                // this order.
                App.Companion.getInstance().getFetch().pause(modelVideoList.download.getId());
                App.Companion.getInstance().getFetch().cancel(modelVideoList.download.getId());
                App.Companion.getInstance().getFetch().delete(modelVideoList.download.getId());
                App.Companion.getInstance().getFetch().remove(modelVideoList.download.getId());
                String name = modelVideoList.getName();
                if (name != null) {

                    if (name.contains(".mp4")) {
                        name = name.replace(".mp4", "");
                    }
                    // The stem is followed by the full name again: for the name clip.mp4 the stem
                    // is clip and the file is clip_VIDEO_clip.mp4.mp4. startDownload and
                    // checkVideoIsExists build the same name.
                    name = name + "_VIDEO_" + modelVideoList.getName() + ".mp4";


                    File fileToDelete = null;
                    File videoDir = null;

                    // The directory comes from FileUtils.getVideoDir for videoIdentifyer, which
                    // needs the context as a FullScreenVideoActivity.
                    if (context instanceof FullScreenVideoActivity) {
                        videoDir = FileUtils.getVideoDir((FullScreenVideoActivity) context, videoIdentifyer);
                        fileToDelete = new File(videoDir.getAbsolutePath() + "/" + name);
                    }

                    // If file exists, delete it
                    if (fileToDelete.exists() && isInsideDir(videoDir, fileToDelete)) {
                        fileToDelete.delete();
                    }
                    FileUtils.scanFile(context, fileToDelete);

                    // Indexed by pos, while the checks above used modelVideoList; the two name the
                    // same item when the caller passes arrVideos.get(pos), as the cancel listener
                    // does.
                    arrVideos.get(pos).download = null;

                    // new Handler() binds to the calling thread's looper, so this method must be
                    // called on a thread that has one, such as the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setShareAndDownloadImage(false, myViewHolder, modelVideoList);
                        }
                    }, 200);
                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void inflateFullAd(NativeAd ad, View view) {
    }

    public int getIdentifyer() {
        return identifyer;
    }

    @Override
    public int getItemCount() {
        return arrVideos.size();
    }

    /**
     * Every row reports view type 9, and onCreateViewHolder builds the same holder for any type,
     * so all rows share one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return 9;
    }

    /**
     * Slides the share, WhatsApp and share-count views back to zero translation and hides each one
     * when its own animation ends. isShareOption drops to false at once, before the animations
     * finish.
     */
    public void hideShareOption(final int position, final MyViewHolder myViewHolder, ModelVideoList modelVideoList) {

        myViewHolder.imgShareOption.animate()
                .translationY(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        myViewHolder.imgShareOption.setVisibility(View.GONE);
                    }
                }).setDuration(position).start();

        myViewHolder.imgWaOption.animate()
                .translationY(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        myViewHolder.imgWaOption.setVisibility(View.GONE);
                    }
                }).setDuration(position).start();


        myViewHolder.tvShareCount.animate().translationY(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        myViewHolder.tvShareCount.setVisibility(View.GONE);
                    }
                })
                .setDuration(position).start();

        myViewHolder.isShareOption = false;

    }

    /**
     * Fills a normal row from the item at position: counts, cached like state, click handlers, and
     * the share or download icon. A null item, or one whose type is 4, leaves the recycled row as
     * it was, and any exception is printed and swallowed.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        try {
            if (holder instanceof MyViewHolder) {
                if (arrVideos.get(position) != null && arrVideos.get(position).getItemType() != 4) {

                    // setProgressVisibility and update use this field, so they rely on at least
                    // one bind having run first.
                    database = new Database(context);
                    final MyViewHolder myViewHolder = (MyViewHolder) holder;
                    // Counts come from the item first; setLikeAndDislikeDefaultState may then
                    // replace the like and dislike counts with the ones cached from the last
                    // server reply.
                    myViewHolder.tvLikeCount.setText(arrVideos.get(position).getLike());
                    myViewHolder.tvDisLikeCount.setText(arrVideos.get(position).getDislike());
                    myViewHolder.tvShareCount.setText(arrVideos.get(position).getShare());
                    myViewHolder.tvDownloadCount.setText(arrVideos.get(position).getDownloads());
                    myViewHolder.tvViewCount.setText(arrVideos.get(position).getView());
                    setLikeAndDislikeDefaultState(myViewHolder, arrVideos.get(position));
                    // The listeners look the item up in arrVideos by the row's position when
                    // tapped, as rows may have moved since this bind.
                    myViewHolder.imgCancelDownload.setOnClickListener(view -> deleteDownload(myViewHolder, arrVideos.get(myViewHolder.getAdapterPosition()), myViewHolder.getAdapterPosition()));
                    // A tap marks the is_tip preference true and then asks the activity for
                    // permissions. Only onAllow reaches startDownload, which asks for permissions
                    // a second time before it acts.
                    myViewHolder.imgShare.setOnClickListener(view -> {
                        if (!MyPrefrance.Instance().getBooleanPref("is_tip")) {
                            MyPrefrance.Instance().putPref("is_tip", true);
                            MyPrefrance.Instance().savePref();
                        }
                        ((FullScreenVideoActivity) context).checkAndRequestPermissions(new BaseActivity.PermissonDelegate() {
                            @Override
                            public void onAllow() {
                                if (listener != null) {
                                    listener.onDownLoadClick(arrVideos.get(myViewHolder.getAdapterPosition()));
                                    startDownload(myViewHolder, arrVideos.get(myViewHolder.getAdapterPosition()));
                                }
                            }
                        });

                    });

                    // setShareAndDownloadImage may call setupShareOptions again; setting the same
                    // listeners twice only replaces the first ones.
                    setupShareOptions(myViewHolder, arrVideos.get(position));
                    setShareAndDownloadImage(false, myViewHolder, arrVideos.get(position));

                }
            } else if (holder instanceof NativeViewHolder) {
                NativeViewHolder nativeViewHolder = (NativeViewHolder) holder;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false), viewType);

        return viewHolder;
    }

    /**
     * Ignores which holder was attached and refreshes the first completely visible row instead.
     * When that item holds a download, update is replayed with the item's last stored eta and
     * speed, so the progress ring matches the download's current state.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                int lastVisibleItemPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(lastVisibleItemPos);
                if (viewHolder != null && viewHolder instanceof MyViewHolder) {

                    setShareAndDownloadImage(false, (MyViewHolder) viewHolder, arrVideos.get(lastVisibleItemPos));
                    if (arrVideos.get(lastVisibleItemPos).download != null) {
                        update(arrVideos.get(lastVisibleItemPos).download, arrVideos.get(lastVisibleItemPos).eta, arrVideos.get(lastVisibleItemPos).downloadedBytesPerSecond);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            if (holder != null) {
                if (holder instanceof MyViewHolder) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the like or dislike request when a network is available. On a reply, it shows the
     * returned like_count and dislike_count on the row, stores them on the item and caches them in
     * Preferance. With no network nothing is sent, and the toggled icons stay as the tap left
     * them.
     */
    public void serverRequestLike(String endPoint, final MyViewHolder myViewHolder, final ModelVideoList modelVideoList) {

        if (endPoint == "") {
            return;
        }
        ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Please Wait...");
        if (Helper.getInstance().isNetworkAvailable(context)) {

            RequestHandlerNew.getInstance().makeRequest(endPoint, new RequestListenerNew() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        if (response.toString() != "") {
                            try {
                                // A reply missing sucess, like_count or dislike_count throws
                                // JSONException before any count is set, so the row, the item and
                                // the cache all stay unchanged.
                                String success = response.getString("sucess");
                                String likeCount = response.getString("like_count");
                                String disLikeCount = response.getString("dislike_count");
                                myViewHolder.tvLikeCount.setText(likeCount);
                                myViewHolder.tvDisLikeCount.setText(disLikeCount);
                                modelVideoList.setLike(likeCount);
                                modelVideoList.setDislike(disLikeCount);
                                // These cached counts are what setLikeAndDislikeDefaultState shows
                                // on the next bind.
                                Preferance.setLastDisLike(context, modelVideoList.getId(), disLikeCount);
                                Preferance.setLastLike(context, modelVideoList.getId(), likeCount);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    public void setIdentifyer(int identifyer) {
        this.identifyer = identifyer;
    }

    /**
     * Redraws the row at pos from its stored download and marks the item as a favourite in the
     * database once it is done. It needs an earlier bind for database and a laid-out row at pos,
     * because the holder is used with no null check.
     */
    public void setProgressVisibility(int pos) {
        if (arrVideos.get(pos).download != null) {
            MyViewHolder myViewHolder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
            Status status = arrVideos.get(pos).download.getStatus();
            int progress = arrVideos.get(pos).download.getProgress();
            // -1 becomes 0, so the progress ring never receives a negative value.
            if (progress == -1) {
                progress = 0;
            }
            if (status == Status.COMPLETED) {

                database.addFavouriteStatus(arrVideos.get(pos), true);

                myViewHolder.circleProgressbar.setVisibility(View.GONE);
                myViewHolder.imgCancelDownload.setVisibility(View.GONE);
                myViewHolder.imgShare.setVisibility(View.VISIBLE);

                openShareDialog(myViewHolder, arrVideos.get(pos));

                myViewHolder.circleProgressbar.setProgress(0);
            } else {
                // Progress of 99 or more counts as done before Fetch reports COMPLETED: 99 hides
                // the ring and shows the share icon, while 98 keeps the ring showing 98.
                if (progress >= 99) {
                    database.addFavouriteStatus(arrVideos.get(pos), true);

                    myViewHolder.circleProgressbar.setVisibility(View.GONE);
                    myViewHolder.imgShare.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.imgShare.setVisibility(View.GONE);
                    myViewHolder.circleProgressbar.setVisibility(View.VISIBLE);
                    myViewHolder.circleProgressbar.setProgress(progress);
                }
            }
        }
    }

    /**
     * Resets the row to its idle look (share icon shown, cancel icon and ring hidden), then picks
     * what to show. The share options are wired when identifyer is 9, when the file exists and the
     * download has completed, or when there is no download and the file exists. An added, queued
     * or downloading item shows the cancel icon. isForcedAnimation matters only in the case with
     * no download and an existing file, where it scales the icon back to full size.
     */
    public void setShareAndDownloadImage(boolean isForcedAnimation, @NonNull final MyViewHolder myViewHolder, ModelVideoList videoList) {
        myViewHolder.imgCancelDownload.setVisibility(View.GONE);
        myViewHolder.imgShare.setVisibility(View.VISIBLE);
        myViewHolder.circleProgressbar.setProgress(0);
        myViewHolder.circleProgressbar.setVisibility(View.GONE);
        if (identifyer == 9) {
            myViewHolder.imgShare.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_download, null));
            setupShareOptions(myViewHolder, videoList);

        } else {
            if (videoList.download != null) {
                if (checkVideoIsExists(videoList) && videoList.download.getStatus() == Status.COMPLETED) {
                    myViewHolder.imgShare.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_download, null));
                    setupShareOptions(myViewHolder, videoList);
                } else if (videoList.download.getStatus() == Status.DOWNLOADING || videoList.download.getStatus() == Status.ADDED || videoList.download.getStatus() == Status.QUEUED) {
                    myViewHolder.imgCancelDownload.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.imgShare.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_download, null));
                }
            } else {
                if (!checkVideoIsExists(videoList)) {
                    myViewHolder.imgShare.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_download, null));
                } else {
                    if (isForcedAnimation) {
                        myViewHolder.imgShare.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
                    }
                    myViewHolder.imgShare.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_download, null));
                    setupShareOptions(myViewHolder, videoList);
                }

            }

        }

    }

    /**
     * Once permission is granted, either queues a new Fetch download for the item or, when the
     * file already exists or identifyer is 9, shares it at once. Queuing is refused while two or
     * more downloads in Fetch are unfinished: with one unfinished the request is enqueued; with
     * two, a toast shows the limit and the group is resumed instead.
     */
    public void startDownload(final MyViewHolder myViewHolder, ModelVideoList videoList) {
        ((FullScreenVideoActivity) context).checkAndRequestPermissions(new BaseActivity.PermissonDelegate() {
            @Override
            public void onAllow() {
                try {
                    if (!isVideoDownloaded(VideoListFullScreenAdapter.this, videoList) && identifyer != 9) { //if videos not downloaded & list id not 9 then start to download
                        // getDownloads answers through a callback, so the count below reflects
                        // Fetch's list when the callback runs.
                        App.Companion.getInstance().getFetch().getDownloads(new Func<List<Download>>() {
                            @Override
                            public void call(@NotNull List<Download> downloads) {
                                int count = 0;
                                // Counts every download whose status is not COMPLETED, including
                                // paused, failed and queued ones.
                                for (int i = 0; i < downloads.size(); i++) {
                                    if (downloads.get(i).getStatus() != Status.COMPLETED) {
                                        count++;
                                    }
                                }

                                if (count < 2) {
                                    String name = videoList.getName();
                                    if (name != null) {
                                        if (name.contains(".mp4")) {
                                            name = name.replace(".mp4", "");
                                        }

                                        // Same file name as deleteDownload and checkVideoIsExists
                                        // build.
                                        String fileName = name + "_VIDEO_" + videoList.getName() + ".mp4";
                                        File videoDir = FileUtils.getVideoDir((FullScreenVideoActivity) context, videoIdentifyer);
                                        String file = videoDir.getAbsolutePath() + "/" + fileName;
                                        // The request is dropped with no message when the resolved
                                        // path falls outside videoDir.
                                        if (!isInsideDir(videoDir, new File(file))) {
                                            return;
                                        }


                                        Request request = new Request(videoList.getVideourl(), file);
                                        // Tagged with the app-wide group id, so resumeGroup below
                                        // acts on downloads queued here.
                                        request.setGroupId(App.Companion.getInstance().getGROUP_ID());
                                        HashMap<String, String> map = new HashMap<>();

                                        map.put("videoId", videoList.getId());
                                        // The extras carry the video id and the value
                                        // Const.CurrantPos had at enqueue time.
                                        map.put("index", String.valueOf(Const.CurrantPos));
                                        request.setExtras(new Extras(map));
                                        // Both enqueue callbacks do nothing; the row learns of the
                                        // new download later, through addDownload and update.
                                        App.Companion.getInstance().getFetch().enqueue(request, new Func<Request>() {
                                            @Override
                                            public void call(@NotNull Request request) {
                                            }
                                        }, new Func<com.tonyodev.fetch2.Error>() {
                                            @Override
                                            public void call(@NotNull com.tonyodev.fetch2.Error error) {
                                            }
                                        });
                                    }

                                } else {
                                    Toast.makeText(context, context.getString(R.string.message_download_limit), Toast.LENGTH_LONG).show();
                                    App.Companion.getInstance().getFetch().resumeGroup(App.Companion.getInstance().getGROUP_ID());
                                }
                            }
                        });
                    } else {
                        // Shares with -1 as the last argument, the value the general share option
                        // also passes, then rewires the row's share options.
                        Utils.Instance().shareVideo(context, videoIdentifyer, videoList, identifyer, -1);
                        openShareDialogFor(VideoListFullScreenAdapter.this, myViewHolder, videoList);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks for the item's file in a folder named by the dir_name string, under the public
     * Documents directory on API 30 and above or under the external storage root below that. The
     * folder is created when missing, so this check can write to storage. A null or empty name, a
     * file that resolves outside that folder, or any exception gives false.
     */
    private boolean checkVideoIsExists(ModelVideoList videoList) {
        File directory = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                directory = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS);
            else
                directory = Environment.getExternalStorageDirectory();
            File someSubDir = new File(directory, context.getResources().getString(R.string.dir_name));
            if (!someSubDir.exists()) {
                someSubDir.mkdirs();
            }


            String name = videoList.getName();
            if (name != null && name.length() > 0) {
                if (name.contains(".mp4")) {
                    name = name.replace(".mp4", "");
                }


                String fileName = name + "_VIDEO_" + videoList.getName() + ".mp4";

                File file2 = new File(someSubDir, fileName);
                if (file2.exists() && isInsideDir(someSubDir, file2)) {
                    return true;
                }
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Finds the item whose stored download has the same id as download and applies the event to
     * it. At most one item changes, since each path returns or breaks after the first match. Items
     * without a download are skipped, so an event for a download that addDownload never attached
     * is ignored.
     */
    public void update(@NonNull Download download, long eta, long downloadedBytesPerSecond) {
        for (int i = 0; i < arrVideos.size(); i++) {
            ModelVideoList modelVideoList = arrVideos.get(i);
            if (modelVideoList.download != null) {
                if (modelVideoList.download.getId() == download.getId()) {

                    LinearLayoutManager linearLayoutManager;
                    GridLayoutManager gridLayoutManager;
                    int lastVisibleItemPos = -1;
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        lastVisibleItemPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    } else {
                        gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        lastVisibleItemPos = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                    }

                    MyViewHolder myViewHolder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (myViewHolder != null) {

                        // Rows other than the first completely visible one are handled more
                        // lightly: completion triggers a rebind, ADDED is ignored, and no share or
                        // favourite step runs.
                        if (lastVisibleItemPos != i) {
                            switch (download.getStatus()) {
                                case COMPLETED: {
                                    // Compared with the status stored before this event, so a
                                    // repeated COMPLETED event rebinds only once.
                                    if (arrVideos.get(i).download.getStatus() != download.getStatus()) {
                                        modelVideoList.download = download;
                                        modelVideoList.eta = eta;
                                        modelVideoList.downloadedBytesPerSecond = downloadedBytesPerSecond;
                                        notifyItemChanged(i);
                                    }
                                    return;

                                }
                                case FAILED:
                                    // A failure erases the download and its file through
                                    // deleteDownload, then tells the user.
                                    deleteDownload(myViewHolder, arrVideos.get(i), i);
                                    Toast.makeText(context, context.getString(R.string.message_download_failed), Toast.LENGTH_LONG).show();
                                    return;
                                case QUEUED:
                                case ADDED:
                                case REMOVED:
                                case DELETED:
                                case PAUSED:
                                    return;
                                case DOWNLOADING: {
                                    // Above 99, that is at 100, the ring and the cancel icon are
                                    // hidden even though the status is still DOWNLOADING.
                                    if (download.getProgress() > 99) {
                                        myViewHolder.circleProgressbar.setProgress(0);
                                        myViewHolder.circleProgressbar.setVisibility(View.GONE);
                                        myViewHolder.imgCancelDownload.setVisibility(View.GONE);

                                    } else {
                                        myViewHolder.circleProgressbar.setVisibility(View.VISIBLE);
                                        myViewHolder.circleProgressbar.setProgress(download.getProgress());
                                    }
                                    return;

                                }

                            }
                        } else {
                            // The first completely visible row is redrawn in place; on its first
                            // completion it also gets its share options, a favourite entry and an
                            // automatic share.
                            switch (download.getStatus()) {
                                case COMPLETED: {
                                    if (arrVideos.get(i).download.getStatus() != download.getStatus()) {
                                        arrVideos.get(i).download = download;
                                        arrVideos.get(i).eta = eta;
                                        arrVideos.get(i).downloadedBytesPerSecond = downloadedBytesPerSecond;
                                        setShareAndDownloadImage(true, myViewHolder, arrVideos.get(i));
                                        myViewHolder.circleProgressbar.setVisibility(View.GONE);
                                        myViewHolder.circleProgressbar.setProgress(0);
                                        myViewHolder.imgShare.setImageResource(R.drawable.ic_download);
                                        myViewHolder.imgCancelDownload.setVisibility(View.GONE);

                                        openShareDialog(myViewHolder, arrVideos.get(i));
                                        // Needs database from an earlier bind.
                                        database.addFavouriteStatus(arrVideos.get(i), true);

                                        // isWhatsapp reflects whichever share option was tapped
                                        // last, in any adapter: true passes 0 to shareVideo, the
                                        // value the WhatsApp button uses, and false passes -1.
                                        boolean isShare = isWhatsapp;
                                        Utils.Instance().shareVideo(context, videoIdentifyer, modelVideoList, identifyer, isShare ? 0 : -1);
                                        // The counter goes up by one per completed download while
                                        // it is at most 2, so it stops at 3: from 0, 1 or 2 it
                                        // steps up, and 3 is left alone.
                                        if (MyPrefrance.Instance().getIntPref("download_ad_count") <= 2) {
                                            MyPrefrance.Instance().putPref("download_ad_count", MyPrefrance.Instance().getIntPref("download_ad_count") + 1);
                                            MyPrefrance.Instance().savePref();
                                        }

                                    }
                                    return;

                                }
                                case FAILED:
                                    deleteDownload(myViewHolder, arrVideos.get(i), i);
                                    Toast.makeText(context, context.getString(R.string.message_download_failed), Toast.LENGTH_LONG).show();
                                    return;
                                case QUEUED:
                                case REMOVED:
                                case DELETED:
                                case PAUSED:
                                    return;
                                case DOWNLOADING: {
                                    if (download.getProgress() > 99) {
                                        myViewHolder.circleProgressbar.setProgress(0);
                                        myViewHolder.circleProgressbar.setVisibility(View.GONE);
                                        myViewHolder.imgCancelDownload.setVisibility(View.GONE);

                                    } else {
                                        myViewHolder.circleProgressbar.setVisibility(View.VISIBLE);
                                        myViewHolder.circleProgressbar.setProgress(download.getProgress());
                                    }
                                    return;
                                }
                                case ADDED:
                                    myViewHolder.imgCancelDownload.setVisibility(View.VISIBLE);
                                    myViewHolder.circleProgressbar.setProgress(0);
                                    myViewHolder.circleProgressbar.setVisibility(View.VISIBLE);
                                    return;

                            }
                        }

                    }
                    // Reached when the row is not laid out, or when the status matches none of the
                    // cases above; the event is stored so that the next bind draws it.
                    modelVideoList.download = download;
                    modelVideoList.eta = eta;
                    modelVideoList.downloadedBytesPerSecond = downloadedBytesPerSecond;
                    break;


                }
            }
        }
    }

    /**
     * Picks the filled or outline icons from the per-video flags in Preferance. Unless a cached
     * count is the string 0, it replaces the shown count with the last count the server returned.
     * A server count of 0 therefore never replaces the item's own count.
     */
    private void setLikeAndDislikeDefaultState(final MyViewHolder myViewHolder, ModelVideoList modelVideoList) {
        if (Preferance.getLike(context, modelVideoList.getId())) {
            myViewHolder.imgLike.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_loved, null));
        } else {
            myViewHolder.imgLike.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_like_new, null));
        }

        if (Preferance.getdisLike(context, modelVideoList.getId())) {
            myViewHolder.imgDisLike.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_hated, null));
        } else {
            myViewHolder.imgDisLike.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_hate, null));
        }

        if (!Preferance.getLastLike(context, modelVideoList.getId()).equals("0")) {
            myViewHolder.tvLikeCount.setText(Preferance.getLastLike(context, modelVideoList.getId()));
        }

        if (!Preferance.getLastDisLike(context, modelVideoList.getId()).equals("0")) {
            myViewHolder.tvDisLikeCount.setText(Preferance.getLastDisLike(context, modelVideoList.getId()));
        }
    }

    /**
     * Only rewires the row's share, WhatsApp, like and dislike click handlers; no dialog is shown.
     */
    private void openShareDialog(MyViewHolder myViewHolder, ModelVideoList modelVideoList) {
        setupShareOptions(myViewHolder, modelVideoList);
    }

    /**
     * True only when the canonical path of file lies below the canonical path of dir. Both paths
     * are resolved through symlinks and .. segments, and a separator is added to the base so that
     * /data/videos does not match /data/videos2/a.mp4. dir itself, a null argument, or an
     * IOException during resolution gives false.
     */
    private static boolean isInsideDir(File dir, File file) {
        if (dir == null || file == null) {
            return false;
        }
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Static route to checkVideoIsExists on the given adapter, used from the permission callback
     * in startDownload.
     */
    public static boolean isVideoDownloaded(VideoListFullScreenAdapter videoListFullScreenAdapter, ModelVideoList modelVideoList) {
        return videoListFullScreenAdapter.checkVideoIsExists(modelVideoList);
    }

    public static void openShareDialogFor(VideoListFullScreenAdapter videoListFullScreenAdapter, MyViewHolder myViewHolder, ModelVideoList modelVideoList) {
        videoListFullScreenAdapter.openShareDialog(myViewHolder, modelVideoList);
    }

    /**
     * Wires the WhatsApp, general share, like and dislike taps for one row. Each handler captures
     * modelVideoList when it is set up, not by position when tapped. Any exception while wiring is
     * printed and swallowed.
     */
    private void setupShareOptions(@NonNull final MyViewHolder myViewHolder, final ModelVideoList modelVideoList) {
        try {
            myViewHolder.imgWaOption.setOnClickListener(view -> {
                // Set before the file check, so a tap that starts a download still decides,
                // through update, how the finished file is shared.
                isWhatsapp = true;
                if (checkVideoIsExists(modelVideoList)) {
                    // WhatsApp counts as installed when the package manager returns a launch
                    // intent for its package.
                    if (context.getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) {
                        Utils.Instance().shareVideo(context, videoIdentifyer, modelVideoList, identifyer, 0);
                    } else {
                        Utils.Instance().showToast(context, "Please install Whatsapp");
                    }
                } else {
                    Toast.makeText(context, "Please wait until Video is downloaded", Toast.LENGTH_SHORT).show();
                    startDownload(myViewHolder, modelVideoList);
                }
            });

            myViewHolder.imgShareOption.setOnClickListener(view -> {
                isWhatsapp = false;
                // The listener hears of the share even when the file is missing and a download
                // starts instead.
                if (listener != null) {
                    listener.onShareClick(modelVideoList);
                }
                if (checkVideoIsExists(modelVideoList)) {
                    Utils.Instance().shareVideo(context, videoIdentifyer, modelVideoList, identifyer, -1);
                } else {
                    Toast.makeText(context, "Please wait until Video is downloaded", Toast.LENGTH_SHORT).show();
                    startDownload(myViewHolder, modelVideoList);
                }
            });

            myViewHolder.imgLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deltas sent to the server: like is 1 when liking and -1 when unliking, and
                    // dislike is -1 only when a like removes an existing dislike. For example,
                    // tapping like on a disliked video sends like=1 and dislike=-1.
                    int like = 0, dislike = 0;
                    if (Preferance.getLike(context, modelVideoList.getId())) {
                        Preferance.setLike(context, modelVideoList.getId(), false);
                        myViewHolder.imgLike.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_like_new, null));
                        like = -1;
                        dislike = 0;
                    } else {
                        Preferance.setLike(context, modelVideoList.getId(), true);
                        myViewHolder.imgLike.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_loved, null));
                        like = 1;
                        dislike = 0;
                        if (Preferance.getdisLike(context, modelVideoList.getId())) {
                            Preferance.setDisLike(context, modelVideoList.getId(), false);
                            myViewHolder.imgDisLike.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_hate, null));
                            dislike = -1;
                        }
                    }
                    // The flags and icons are already updated on the device; the request only
                    // refreshes the counts.
                    String url = "http://status-api.example/app/appversion_4/api.php?req=statuslike&id=" + modelVideoList.getId() + "&like=" + like + "&dislike=" + dislike;
                    serverRequestLike(url, myViewHolder, modelVideoList);
                }
            });

            myViewHolder.imgDisLike.setOnClickListener(view -> {
                // Mirrors the like handler: disliking sends dislike=1, plus like=-1 if the video
                // was liked; removing a dislike sends dislike=-1 and like=0.
                int likeICount = 0, dislike = 0;
                if (Preferance.getdisLike(context, modelVideoList.getId())) {
                    Preferance.setDisLike(context, modelVideoList.getId(), false);
                    myViewHolder.imgDisLike.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_hate, null));
                    dislike = -1;
                    likeICount = 0;
                } else {
                    Preferance.setDisLike(context, modelVideoList.getId(), true);
                    myViewHolder.imgDisLike.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_hated, null));
                    dislike = 1;
                    likeICount = 0;
                    if (Preferance.getLike(context, modelVideoList.getId())) {
                        Preferance.setLike(context, modelVideoList.getId(), false);
                        myViewHolder.imgLike.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_like_new, null));
                        likeICount = -1;
                    }
                }

                String url = "http://status-api.example/app/appversion_4/api.php?req=statuslike&id=" + modelVideoList.getId() + "&like=" + likeICount + "&dislike=" + dislike;
                serverRequestLike(url, myViewHolder, modelVideoList);
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When the file exists, shows the share and WhatsApp options and the count in place of the
     * share icon; otherwise it hides them with hideShareOption and brings the share icon back.
     */
    private void setupVisibilityShareOption(int pos, final MyViewHolder myViewHolder, final ModelVideoList modelVideoList) {
        if (!checkVideoIsExists(modelVideoList)) {
            hideShareOption(pos, myViewHolder, modelVideoList);
            myViewHolder.imgShare.setVisibility(View.VISIBLE);
        } else {
            showShareOption(myViewHolder, modelVideoList);
            myViewHolder.imgShare.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the options at once with no animation, unlike hideShareOption, and sets isShareOption
     * to true.
     */
    private void showShareOption(final MyViewHolder myViewHolder, ModelVideoList modelVideoList) {
        myViewHolder.tvShareCount.setVisibility(View.VISIBLE);
        myViewHolder.imgShareOption.setVisibility(View.VISIBLE);
        myViewHolder.imgWaOption.setVisibility(View.VISIBLE);
        myViewHolder.isShareOption = true;
    }

    /**
     * Holds the row's views, looked up by id from video_list_item.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public PlayerView videoPlayer;
        public CircleProgressbar circleProgressbar;
        public ImageView imgShare;
        public ImageView imgCancelDownload;
        public ImageView imgWaOption, imgShareOption;
        public TextView tvShareCount;
        public TextView tvViewCount;
        public TextView tvDownloadCount;
        public TextView tvLikeCount;
        public TextView tvDisLikeCount;
        public ImageView imgViews, imgLike, imgDisLike;
        public View viewDisable;
        public boolean isShareOption = false;

        public MyViewHolder(View view, int viewType) {
            super(view);
            videoPlayer = view.findViewById(R.id.videoPlayer);
            circleProgressbar = view.findViewById(R.id.cricleProgress);
            imgShare = view.findViewById(R.id.imgShare);
            imgCancelDownload = view.findViewById(R.id.imgCancelDownload);
            imgWaOption = view.findViewById(R.id.imgWaOption);

            imgLike = view.findViewById(R.id.imgLike);
            imgDisLike = view.findViewById(R.id.imgDisLike);
            imgViews = view.findViewById(R.id.imgViews);

            tvLikeCount = view.findViewById(R.id.tvLikeCount);
            tvDisLikeCount = view.findViewById(R.id.tvDisLikeCount);
            tvShareCount = view.findViewById(R.id.tvShareCount);
            tvDownloadCount = view.findViewById(R.id.tvDownloadCount);
            tvViewCount = view.findViewById(R.id.tvViewsCount);

            imgShareOption = view.findViewById(R.id.imgShareOption);
            viewDisable = view.findViewById(R.id.viewDisable);


            // Runs once, on the first layout pass when measured sizes are known, then removes
            // itself. It sizes the progress ring 15 px larger than the share icon in each
            // dimension, so a 48 by 48 icon gives a 63 by 63 ring, and then hides the ring.
            imgShare.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    imgShare.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int imgViewHeight = 40;
                    // Negative of the views icon height plus 40 px, so a 60 px icon gives -100;
                    // each holder's first layout overwrites this one shared value.
                    getOuterAdapter().shareSubHeight = (imgViews.getMeasuredHeight() + imgViewHeight) * -1;
                    circleProgressbar.getLayoutParams().height = imgShare.getMeasuredHeight() + 15;
                    circleProgressbar.getLayoutParams().width = imgShare.getMeasuredWidth() + 15;
                    circleProgressbar.requestLayout();
                    circleProgressbar.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Lets the layout listener above reach the enclosing adapter, because this inside the
         * anonymous class refers to the listener itself.
         */
        final VideoListFullScreenAdapter getOuterAdapter() {
            return VideoListFullScreenAdapter.this;
        }

    }

    /**
     * A plain holder with no views bound; onBindViewHolder does nothing for it.
     */
    public class NativeViewHolder extends RecyclerView.ViewHolder {


        public NativeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * calculateDiff runs at once, on the calling thread, against the current contents, before
     * arrVideos is cleared. The list is then refilled in place and the changes dispatched, so only
     * the affected rows rebind.
     */
    public void updateVideoListItems(List<ModelVideoList> newList){
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new VideoDiffCallback(arrVideos,newList));
        this.arrVideos.clear();
        this.arrVideos.addAll(newList);
        diffResult.dispatchUpdatesTo(this);
    }


}
