/*
 * Shows saved status videos in a three-column grid of thumbnails, lets the user tick videos for
 * deletion, and plays a tapped video in WhatsappFullVideoActivity. onCreateView takes the video
 * list from WhatsappSavedStatusDownload, and initObject either shows the empty layout or builds a
 * RecyclerViewMediaAdapter over that list and mModelListVideo. Ticks are recorded in the
 * index-matched Model flag and in the static API.deleteVideoList of paths and API.videoNameList of
 * names. Each change is followed by WhatsappSavedStatusDownload.showDeleteButton. A tap sends only
 * the file's path and name, unlike the image grid's index and list extras.
 */
package lorlavia.com.whatsappstatusfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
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
import lorlavia.com.WhatsappSavedStatusDownload;
import lorlavia.com.model.Model;
import lorlavia.com.support.API;

public class WhatsappSavedVideoFragment extends Fragment{
    public static String TAG = "WhatsappVideoFragment";
    public ArrayList<File> fileList;
    public RelativeLayout gridLayout,emptyLayout;
    public RecyclerView gridView;
    public GridLayoutManager layoutManager;
    /**
     * Static, so it points at the adapter from the latest initObject that found files. An empty
     * list leaves it unchanged.
     */
    public static WhatsappSavedVideoFragment.RecyclerViewMediaAdapter recyclerViewMediaAdapter;

    private void initData() {
    }

    /**
     * detail is not stored. The fragment gets an empty argument bundle.
     */
    public static WhatsappSavedVideoFragment newInstance(String detail) {
        WhatsappSavedVideoFragment sf = new WhatsappSavedVideoFragment();

        Bundle args = new Bundle();
        sf.setArguments(args);

        return sf;
    }

    public static Bitmap createVideoThumbNail(String path){
        // Builds a small MICRO_KIND frame synchronously on the calling thread. ThumbnailUtils
        // returns null when no frame can be read, which leaves the ImageView empty.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
// initial views.
        View v = inflater.inflate(R.layout.fragment_whatsappvideofragment, container, false);

        // Must not be null, since initObject calls size() on it.
        fileList= WhatsappSavedStatusDownload.getVideoListFiles();

        initObject(v);
        initData();
        return v;
    }
    private void initObject(View v) {
        gridView = v.findViewById(R.id.grid_view);
        gridLayout = v.findViewById(R.id.grid_layout);
        emptyLayout  = v.findViewById(R.id.relNoNetworkError);

        if (fileList.size()> 0) {
            emptyLayout.setVisibility(RelativeLayout.GONE);
            gridLayout.setVisibility(RelativeLayout.VISIBLE);

            layoutManager = new GridLayoutManager(getActivity(), 3);
            gridView.setLayoutManager(layoutManager);
            // mModelListVideo is read by position in onBindViewHolder, so it must have at least
            // one entry per file.
            recyclerViewMediaAdapter = new WhatsappSavedVideoFragment.RecyclerViewMediaAdapter(WhatsappSavedStatusDownload.mModelListVideo, fileList, getActivity());
            gridView.setAdapter(recyclerViewMediaAdapter);
            recyclerViewMediaAdapter.notifyDataSetChanged();

        } else {
            emptyLayout.setVisibility(RelativeLayout.VISIBLE);
            gridLayout.setVisibility(RelativeLayout.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static class ImageAdapter extends BaseAdapter {

        public ArrayList<File> filesList;
        /**
         * Shared by all ImageAdapter instances. The latest constructor call wins.
         */
        public static Activity activity;
        /**
         * Holds the checkbox of the row most recently handled by getView.
         */
        public static CheckBox checkBox;

        public ImageAdapter(ArrayList<File> list, FragmentActivity activity) {
            this.filesList = list;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return filesList.size();
        }

        @Override
        public Object getItem(int position) {
            return filesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.item_video, parent, false);
            }

            ImageView thumbVideo = (ImageView) convertView
                    .findViewById(R.id.video_view);

            checkBox = (CheckBox) convertView
                    .findViewById(R.id.cb_select);

            final File getFiles = filesList.get(position);

            // A thumbnail is extracted from the video every time a row is drawn.
            Bitmap bitmap = createVideoThumbNail(getFiles.getAbsolutePath());
            thumbVideo.setImageBitmap(bitmap);
            // A recycled row shows its own file's tick: the old listener is detached first.
            checkBox.setOnCheckedChangeListener(null);
            // The tick comes from the video path list, not a model flag. The old listener is
            // detached above so this call does not trigger it.
            checkBox.setChecked(API.deleteVideoList.contains(getFiles.getAbsolutePath()));

            // Only the row just drawn decides the delete button's visibility here.
            if(checkBox.isChecked()){
                WhatsappSavedStatusDownload.btn_delete.setVisibility(View.VISIBLE);
            }
            else{
                WhatsappSavedStatusDownload.btn_delete.setVisibility(View.GONE);
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ArrayList<String> arrayList = API.deleteVideoList;

                    if (isChecked) {
                        // The path check keeps the path list free of duplicates and the name list
                        // the same length.
                        if (arrayList.contains(getFiles.getAbsolutePath())) {
                            return;
                        }
                        API.deleteVideoList.add(getFiles.getAbsolutePath());
                        API.videoNameList.add(getFiles.getName());

                    } else {
                        if (!arrayList.contains(getFiles.getAbsolutePath())){
                            return;
                        }
                        API.deleteVideoList.remove(getFiles.getAbsolutePath());
                        // remove(Object) takes out the first equal name only.
                        API.videoNameList.remove(getFiles.getName());
                    }

                    WhatsappSavedStatusDownload.showDeleteButton();
                }
            });

            // Only the thumbnail opens the player. The extras are the absolute path under "url"
            // and the bare name under "filename".
            thumbVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File file = filesList.get(position);


                    Intent intent = new Intent(getHostActivity(), WhatsappFullVideoActivity.class);
                    intent.putExtra("url", file.getAbsolutePath());
                    intent.putExtra("filename", file.getName());
                    getHostActivity().startActivity(intent);
                }
            });

            return convertView;
        }

        public static Activity getHostActivity() {
            return activity;
        }

        public static ArrayList getFilesList(ImageAdapter imageAdapter) {

            return imageAdapter.filesList;
        }

        public class ViewHolder {
        }
    }

    public class RecyclerViewMediaAdapter extends
            RecyclerView.Adapter<WhatsappSavedVideoFragment.RecyclerViewMediaAdapter.FileHolder> {

        public ArrayList<File> filesList;
        public Activity activity;
        public List<Model> mModelList;

        public RecyclerViewMediaAdapter(List<Model> mModelList, ArrayList<File> filesList, Activity activity) {
            this.filesList = filesList;
            this.activity = activity;
            this.mModelList = mModelList;

        }

        @Override
        public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video, parent, false);
            return new FileHolder(view);
        }

        /**
         * Raw ArrayList of the adapter's files, returned without copying.
         */
        public static ArrayList getFilesList(RecyclerViewMediaAdapter recyclerViewMediaAdapter) {
            return recyclerViewMediaAdapter.filesList;
        }

        public static Activity getHostActivity(RecyclerViewMediaAdapter recyclerViewMediaAdapter) {
            return recyclerViewMediaAdapter.activity;
        }

        @Override
        public int getItemCount() {
            return filesList.size();
        }


        @Override
        public void onBindViewHolder(FileHolder holder, final int position) {

            final File mediaFile = (File) filesList.get(position);
            Bitmap bitmap = createVideoThumbNail(mediaFile.getAbsolutePath());
            holder.thumbnail.setImageBitmap(bitmap);

            // Called before the checkbox is reset, and on every bind.
            WhatsappSavedStatusDownload.showDeleteButton();
            // Detaching before setChecked keeps a recycled holder's earlier listener from writing
            // this bind's state into another row.
            holder.selectBox.setOnCheckedChangeListener(null);
            holder.selectBox.setChecked(mModelList.get(position).isSelected());

            holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The flag is updated before the early returns, so it always matches the box.
                    mModelList.get(position).setSelected(isChecked);
                    ArrayList<String> arrayList = API.deleteVideoList;
                    if (isChecked) {
                        if (arrayList.contains(mediaFile.getAbsolutePath())) {
                            return;
                        }

                        API.deleteVideoList.add(mediaFile.getAbsolutePath());
                        API.videoNameList.add(mediaFile.getName());
                    } else {
                        if (!arrayList.contains(mediaFile.getAbsolutePath())){
                            return;
                        }

                        API.deleteVideoList.remove(mediaFile.getAbsolutePath());
                        API.videoNameList.remove(mediaFile.getName());
                    }
                    WhatsappSavedStatusDownload.showDeleteButton();
                }
            });

            // Taps are taken on the thumbnail, the only view this holder keeps besides the
            // checkbox.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    File file = filesList.get(position);

                    Intent intent = new Intent(getHostActivity(RecyclerViewMediaAdapter.this), WhatsappFullVideoActivity.class);

                    intent.putExtra("url", file.getAbsolutePath());
                    intent.putExtra("filename", file.getName());
                    getHostActivity(RecyclerViewMediaAdapter.this).startActivity(intent);

                }
            });
        }

        /**
         * The model flags and the selection lists change. Rows pick them up on the rebind. Any exception is printed
         * and swallowed, leaving the flags set before it in place.
         */
        public void selectAllItem(boolean select) {
            try {
                if (filesList != null) {
                    for (int i = 0; i < mModelList.size(); i++)
                    {
                        mModelList.get(i).setSelected(select);
                    }
                    API.deleteVideoList.clear();
                    API.videoNameList.clear();
                    // With select false the loop never runs, so both video lists stay cleared.
                    // With select true, every file adds one path and one name.
                    for (int i = 0; select && i < filesList.size(); i++) {
                        API.deleteVideoList.add(filesList.get(i).getAbsolutePath());
                        API.videoNameList.add(filesList.get(i).getName());
                    }
                    WhatsappSavedStatusDownload.showDeleteButton();
                }

                // Runs even when filesList is null, so the grid always rebinds.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public class FileHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {

            public ImageView thumbnail;
            public CheckBox selectBox;

            public FileHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.video_view);
                // Unlike the image holder, the container is not kept. Clicks go through
                // thumbnail instead.

                selectBox = view.findViewById(R.id.cb_select);
                // The holder's own onClick is empty. Playback is started by the thumbnail listener
                // set in onBindViewHolder.
                view.setOnClickListener(this);
            }


            @Override
            public void onClick(View view) {


            }
        }

    }
}
