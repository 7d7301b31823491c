/*
 * Shows the .mp4 and .gif status files as a three-column grid of thumbnails, where the user can
 * tick items for deletion or tap one to play it full-screen. onCreateView fetches the file list
 * from WhatsappRecentStatusDownload, and initObject then shows either an empty-state layout or the
 * grid with a RecyclerViewMediaAdapter. Selection is shared through static state in API:
 * deleteVideoList holds paths and videoNameList holds names, and the two are added to and removed
 * from together. The adapters also share WhatsappRecentStatusDownload.mModelListVideo, read by
 * position. LoadVideo rescans API.WHATSAPP_STATUSES_LOCATION in the background and rebuilds the
 * grid from the result.
 */
package lorlavia.com.whatsappstatusfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lorlavia.com.R;
import lorlavia.com.WhatsappFullVideoActivity;
import lorlavia.com.WhatsappRecentStatusDownload;
import lorlavia.com.model.Model;
import lorlavia.com.support.API;

public class WhatsappVideoFragment extends Fragment {
    public static String TAG = "WhatsappVideoFragment";
    public GridLayoutManager mLayoutManager;
    /**
     * Static, so every instance of the fragment shares it; it holds the adapter made by the latest
     * initObject call, while the adapter built in LoadVideo is not stored here.
     */
    public static RecyclerViewMediaAdapter recyclerViewMediaAdapter;

    /**
     * Static and replaced rather than refilled: onCreateView takes it from
     * WhatsappRecentStatusDownload, and LoadVideo assigns a fresh list from its worker thread.
     */
    public static ArrayList<File> inFilesVideo;

    /**
     * Assigned only in LoadVideo.doInBackground, before the directory is listed.
     */
    public File statusDirectory;

    public RelativeLayout noNetworkLayout, gridLayout;

    public RecyclerView gridView;

    public static GridLayoutManager getLayoutManager(WhatsappVideoFragment whatsappVideoFragment) {
        return whatsappVideoFragment.mLayoutManager;
    }

    /**
     * Returns the manager it was given, so a caller can set and use it in one expression.
     */
    public static GridLayoutManager setLayoutManager(WhatsappVideoFragment whatsappVideoFragment, GridLayoutManager gridLayoutManager) {
        whatsappVideoFragment.mLayoutManager = gridLayoutManager;
        return gridLayoutManager;
    }

    public static RecyclerView getGridView(WhatsappVideoFragment whatsappVideoFragment) {
        return whatsappVideoFragment.gridView;
    }

    /**
     * MICRO_KIND gives a small thumbnail; the frame is decoded on the calling thread, which here
     * is each bind, and ThumbnailUtils returns null when it cannot read a frame.
     */
    public static Bitmap createVideoThumbNail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
    }

    private void initData() {
    }

    /**
     * inFilesVideo must already be assigned, because its size decides the layout and a null list
     * would throw here.
     */
    private void initObject(View view) {

        gridView = view.findViewById(R.id.grid_view);
        gridLayout = view.findViewById(R.id.grid_layout);
        noNetworkLayout = view.findViewById(R.id.relNoNetworkError);
        // An empty list shows the relNoNetworkError layout and hides the grid, so no adapter is
        // created.
        if (inFilesVideo.size() <= 0) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            gridLayout.setVisibility(View.GONE);

        }else {
            noNetworkLayout.setVisibility(View.GONE);
            gridLayout.setVisibility(View.VISIBLE);
            mLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridView.setLayoutManager(mLayoutManager);
            // Files and models are matched by index: the thumbnail at position 4 takes its tick
            // from mModelListVideo.get(4), so that list must be at least as long as inFilesVideo.
            recyclerViewMediaAdapter = new RecyclerViewMediaAdapter(WhatsappRecentStatusDownload.mModelListVideo, inFilesVideo, getActivity());
            gridView.setAdapter(recyclerViewMediaAdapter);
            recyclerViewMediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The str argument is not stored; the fragment gets an empty Bundle as its arguments.
     */
    public static WhatsappVideoFragment newInstance(String str) {
        WhatsappVideoFragment whatsappVideoFragment = new WhatsappVideoFragment();
        whatsappVideoFragment.setArguments(new Bundle());
        return whatsappVideoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_whatsappvideofragment, viewGroup, false);
        // The list is fetched before initObject because initObject reads its size.
        inFilesVideo = WhatsappRecentStatusDownload.getVideoListFiles();
        initObject(inflate);
        initData();
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * BaseAdapter version of the grid, for AdapterView hosts. Its activity and checkBox fields are
     * static, so the most recent constructor or getView call sets them for every instance.
     */
    public static class ImageAdapter extends BaseAdapter {
        public static Activity activity;
        public static CheckBox checkBox;
        public ArrayList<File> filesList;

        public ImageAdapter(ArrayList<File> arrayList, FragmentActivity fragmentActivity) {
            filesList = arrayList;
            activity = fragmentActivity;
        }

        public static Activity getHostActivity() {
            return activity;
        }

        public static ArrayList getFilesList(ImageAdapter imageAdapter) {
            return imageAdapter.filesList;
        }

        public int getCount() {
            return filesList.size();
        }

        public Object getItem(int i) {
            return filesList.get(i);
        }

        /**
         * Every row reports id 0.
         */
        public long getItemId(int i) {
            return 0;
        }

        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.item_video, viewGroup, false);
            }
            ImageView imageView = view.findViewById(R.id.video_view);
            // Overwritten by each getView call, so it refers to the most recently drawn row's box.
            checkBox = view.findViewById(R.id.cb_select);

            File file = (File) filesList.get(i);

            imageView.setImageBitmap(WhatsappVideoFragment.createVideoThumbNail(file.getAbsolutePath()));
            // A recycled row shows its own file's tick: the old listener is detached first.
            checkBox.setOnCheckedChangeListener(null);
            // The tick comes from the shared path list, so a file stays ticked across adapters and
            // redraws for as long as its path is in API.deleteVideoList.
            checkBox.setChecked(API.deleteVideoList.contains(file.getAbsolutePath()));

            // The last row drawn decides the delete button: drawing an unticked row hides the
            // button even while other rows are ticked.
            if (checkBox.isChecked()) {
                WhatsappRecentStatusDownload.btn_delete.setVisibility(View.VISIBLE);
            } else {
                WhatsappRecentStatusDownload.btn_delete.setVisibility(View.GONE);
            }
            final File finalFile = file;

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Ticking adds the path and the name once. Unticking removes both if the path
                    // is present. The two no-change cases return early, so showDeleteButton runs
                    // only when the lists change.
                    ArrayList<String> imageArrayLis = API.deleteVideoList;
                    if (isChecked) {
                        if (imageArrayLis.contains(finalFile.getAbsolutePath())) {
                            return;
                        } else {
                            API.deleteVideoList.add(finalFile.getAbsolutePath());
                            API.videoNameList.add(finalFile.getName());
                        }
                    } else if (imageArrayLis.contains(finalFile.getAbsolutePath())) {
                        API.deleteVideoList.remove(finalFile.getAbsolutePath());
                        API.videoNameList.remove(finalFile.getName());
                    } else {
                        return;
                    }
                    WhatsappRecentStatusDownload.showDeleteButton();
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The file is looked up by position when the click happens, from this
                    // adapter's list.
                    File file = (File) getFilesList(ImageAdapter.this).get(i);
                    Intent intent = new Intent(getHostActivity(), WhatsappFullVideoActivity.class);
                    // The full-screen activity receives the absolute path as "url" and the bare
                    // file name as "filename".
                    intent.putExtra("url", file.getAbsolutePath());
                    intent.putExtra("filename", file.getName());
                    getHostActivity().startActivity(intent);
                }
            });
            return view;
        }

        public class ViewHolder {
        }
    }

    /**
     * RecyclerView adapter for the grid: thumbnails come from filesList, ticks from mModelList at
     * the same index, and tick changes are mirrored into API's deletion lists.
     */
    public class RecyclerViewMediaAdapter extends RecyclerView.Adapter<RecyclerViewMediaAdapter.FileHolder> {
        public ArrayList<File> filesList;
        public Activity activity;
        public List<Model> mModelList;

        // Constructor
        public RecyclerViewMediaAdapter(List<Model> modelList, ArrayList<File> filesList, Activity activity) {
            this.filesList = filesList;
            this.activity = activity;
            this.mModelList = modelList;
        }

        public static ArrayList getFilesList(RecyclerViewMediaAdapter fileAdapter) {
            return fileAdapter.filesList;
        }

        public static Activity getHostActivity(RecyclerViewMediaAdapter fileAdapter) {
            return fileAdapter.activity;
        }

        /**
         * Clicking the whole row does nothing; only the thumbnail's own listener, set in
         * onBindViewHolder, opens the video.
         */
        public class FileHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
            public ImageView thumbnail;
            public CheckBox selectBox;

            public FileHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.video_view);
                selectBox = itemView.findViewById(R.id.cb_select);
                itemView.setOnClickListener(this);
            }
            @Override
            public void onClick(View v) {

            }
        }

        @Override
        public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video, parent, false);
            return new FileHolder(view);
        }

        @Override
        public void onBindViewHolder(FileHolder holder, final int position) {

            final File file = filesList.get(position);
            final String path = file.getAbsolutePath();

            holder.thumbnail.setImageBitmap(WhatsappVideoFragment.createVideoThumbNail(path));

            // The listener is detached first because setChecked on a recycled holder would
            // otherwise fire the listener from its earlier binding. That would change another
            // position's model and the API lists.
            holder.selectBox.setOnCheckedChangeListener(null);
            // The model list, not API.deleteVideoList, is the source of the tick here.
            holder.selectBox.setChecked(mModelList.get(position).isSelected());

            // Runs on every bind, so the delete button is refreshed as rows scroll into view.
            WhatsappRecentStatusDownload.showDeleteButton();
            holder.selectBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The model is updated before the early returns, so it follows the box even
                    // when the API lists are left unchanged.
                    mModelList.get(position).setSelected(isChecked);
                    ArrayList<String> imageArrayLis = API.deleteVideoList;
                    if (isChecked) {
                        if (imageArrayLis.contains(file.getAbsolutePath())) {
                            return;
                        } else {
                            API.deleteVideoList.add(file.getAbsolutePath());
                            API.videoNameList.add(file.getName());
                        }
                    } else if (imageArrayLis.contains(file.getAbsolutePath())) {
                            // The name is removed along with the path, keeping videoNameList in
                            // step with deleteVideoList.
                            API.deleteVideoList.remove(file.getAbsolutePath());
                        API.videoNameList.remove(file.getName());
                    } else {
                        return;
                    }
                    WhatsappRecentStatusDownload.showDeleteButton();
                }
            });

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // position is captured when the row is bound; the click reads the file at that
                    // index in the adapter's list.
                    File file = (File) getFilesList(RecyclerViewMediaAdapter.this).get(position);
                    Intent intent = new Intent(getHostActivity(RecyclerViewMediaAdapter.this), WhatsappFullVideoActivity.class);
                    intent.putExtra("url", file.getAbsolutePath());
                    intent.putExtra("filename", file.getName());
                    getHostActivity(RecyclerViewMediaAdapter.this).startActivity(intent);



                }
            });
        }

        @Override
        public int getItemCount() {

            return filesList.size();
        }

        /**
         * Sets every model entry and then rebinds all rows. The rebind calls setChecked with
         * listeners detached, so select-all changes the ticks but not API.deleteVideoList. The
         * loop runs over mModelList, but the guard checks filesList. Any exception is printed and
         * swallowed.
         */
        public void selectAllItem(boolean isSelected){
            try {
                if (filesList != null) {
                    for (int i = 0; i < mModelList.size(); i++) {
                       mModelList.get(i).setSelected(isSelected);
                    }
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rescans the status directory off the main thread and then rebuilds the grid on the main
     * thread in onPostExecute.
     */
    public class LoadVideo extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            inFilesVideo = new ArrayList<>();
            inFilesVideo.clear();
            statusDirectory = new File(API.WHATSAPP_STATUSES_LOCATION);
            // listFiles returns null when the directory is missing or cannot be read; the list
            // then stays empty and onPostExecute shows the empty layout.
            File[] files = statusDirectory.listFiles();

            if (files != null) {
                for (final File file : files) {
                    // The suffix test is case-sensitive: "a.mp4" and "b.gif" are kept, while
                    // "c.MP4" is skipped.
                    if (file.getName().endsWith(".gif") || file.getName().endsWith(".mp4")) {
                        inFilesVideo.add(file);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty scan shows the relNoNetworkError layout, the same choice that initObject
            // makes.
            if (inFilesVideo.size() <= 0) {
                noNetworkLayout.setVisibility(View.VISIBLE);
                gridLayout.setVisibility(View.GONE);

            } else {
                // A fresh three-column manager replaces the fragment's mLayoutManager before it is
                // attached to the grid.
                setLayoutManager(WhatsappVideoFragment.this,new GridLayoutManager(WhatsappVideoFragment.this.getActivity(), 3));
                getGridView(WhatsappVideoFragment.this).setLayoutManager(getLayoutManager(WhatsappVideoFragment.this));
                // The new adapter pairs the rescanned files with mModelListVideo by index; it is
                // not stored in the static recyclerViewMediaAdapter field.
                RecyclerViewMediaAdapter adapter = new RecyclerViewMediaAdapter(WhatsappRecentStatusDownload.mModelListVideo, inFilesVideo, getActivity());
                getGridView(WhatsappVideoFragment.this).setAdapter(adapter);
            }
        }
    }
}
