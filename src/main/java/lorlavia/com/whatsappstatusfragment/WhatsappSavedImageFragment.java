/*
 * Shows saved status images in a three-column grid, lets the user tick images for deletion, and
 * opens a tapped image full screen. onCreateView takes the file list from
 * WhatsappSavedStatusDownload, then initObject either shows the empty layout or builds a
 * RecyclerViewMediaAdapter over that list and the shared model list. A tick is recorded in three
 * places: the Model flag at the row's index, the static API.deleteList of absolute paths, and
 * API.NameList of file names. Each change is followed by
 * WhatsappSavedStatusDownload.showDeleteButton. ImageAdapter is a BaseAdapter variant that keeps
 * the same two lists but reads the tick from API.deleteList instead of the model flags. Both
 * adapters reset and recompute the static skippedCount just before building the full-screen
 * intent.
 */
package lorlavia.com.whatsappstatusfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lorlavia.com.R;
import lorlavia.com.WhatsappFullImageActivity;
import lorlavia.com.WhatsappSavedStatusDownload;
import lorlavia.com.model.Model;
import lorlavia.com.support.API;

public class WhatsappSavedImageFragment extends Fragment {
    public static String TAG = "WhatsappImageFragment";
    // Number of non-file entries before the clicked position, set by collectFiles
    public static int skippedCount;
    public ArrayList<File> fileList;
    public RelativeLayout gridLayout, emptyLayout;
    public RecyclerView gridView;
    public GridLayoutManager layoutManager;
    /**
     * Static, so it points at the adapter built by the most recent initObject call that found
     * files. An empty list leaves whatever it held before.
     */
    public static WhatsappSavedImageFragment.RecyclerViewMediaAdapter recyclerViewMediaAdapter;

    private void initData() {
    }

    /**
     * detail is not stored. The fragment gets an empty argument bundle.
     */
    public static WhatsappSavedImageFragment newInstance(String detail) {
        WhatsappSavedImageFragment sf = new WhatsappSavedImageFragment();

        Bundle args = new Bundle();
        sf.setArguments(args);

        return sf;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // initial views.
        View v = inflater.inflate(R.layout.fragment_whatsappimagefragment, container, false);
        // initObject calls size() on this list, so it must not be null.
        fileList = WhatsappSavedStatusDownload.getImageListFiles();

        initObject(v);
        initData();
        return v;
    }

    private void initObject(View v) {
        gridView = v.findViewById(R.id.grid_view);
        gridLayout = v.findViewById(R.id.grid_layout);
        emptyLayout = v.findViewById(R.id.relNoNetworkError);
        // With no files, only the empty layout is shown and no adapter is created.
        if (fileList.size() > 0) {
            emptyLayout.setVisibility(RelativeLayout.GONE);
            gridLayout.setVisibility(RelativeLayout.VISIBLE);
            layoutManager = new GridLayoutManager(getActivity(), 3);
            gridView.setLayoutManager(layoutManager);

            // The model list and file list are paired by index. onBindViewHolder reads
            // mModelList.get(position) for every file position, so the model list must be at least
            // as long as fileList.
            recyclerViewMediaAdapter = new RecyclerViewMediaAdapter(WhatsappSavedStatusDownload.mModelList, fileList, getActivity());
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
         * Static, so every ImageAdapter shares one activity. Each constructor overwrites it, and
         * getHostActivity returns whichever was set last.
         */
        public static Activity activity;
        /**
         * Static, so it holds the box of whichever row getView handled last.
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
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.item_image, parent, false);
            }

            ImageView thumbImg = (ImageView) convertView
                    .findViewById(R.id.iv_image);

            RelativeLayout line_main = (RelativeLayout) convertView
                    .findViewById(R.id.line_main);

            checkBox = convertView.findViewById(R.id.cb_select);

            final File getFiles = filesList.get(position);

            // The whole file is decoded on the calling thread on each getView. If decoding fails,
            // BitmapFactory returns null and the image is cleared.
            thumbImg.setImageBitmap(BitmapFactory.decodeFile(getFiles.getAbsolutePath()));
            // A recycled row shows its own file's tick: the old listener is detached first.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(API.deleteList.contains(getFiles.getAbsolutePath()));

            // The delete button's visibility follows only the row just drawn, so the last row
            // drawn decides it until showDeleteButton runs.
            if (checkBox.isChecked()) {
                WhatsappSavedStatusDownload.btn_delete.setVisibility(View.VISIBLE);
            } else {
                WhatsappSavedStatusDownload.btn_delete.setVisibility(View.GONE);
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ArrayList<String> arrayList = API.deleteList;

                    if (isChecked) {
                        // Checking the path first keeps API.deleteList free of duplicates.
                        // NameList is only added to alongside it, so the two lists stay the same
                        // length.
                        if (arrayList.contains(getFiles.getAbsolutePath())) {
                            return;
                        }
                        API.deleteList.add(getFiles.getAbsolutePath());
                        API.NameList.add(getFiles.getName());

                    } else {
                        if (!arrayList.contains(getFiles.getAbsolutePath()))
                            return;
                        API.deleteList.remove(getFiles.getAbsolutePath());
                        // ArrayList.remove(Object) drops the first equal name, which may belong to
                        // a different file if names repeat.
                        API.NameList.remove(getFiles.getName());
                    }

                    WhatsappSavedStatusDownload.showDeleteButton();
                }
            });

            // Each row gets its own listener that holds the position it was bound with.
            class OnClickCast implements View.OnClickListener {
                private int mPosition;

                // constructor receiving the position
                OnClickCast(int position) {
                    mPosition = position;
                }

                @Override
                public void onClick(View v) {
                    File getFiles = filesList.get(mPosition);

                    Intent intent = new Intent(getHostActivity(), WhatsappFullImageActivity.class);
                    intent.putExtra("Image", getFiles.getAbsolutePath());
                    // collectFiles must run before the next two extras, because it resets and
                    // recomputes skippedCount, which they subtract. Putting it first as an
                    // argument ensures that order.
                    intent.putExtra("arraystatus", collectFiles(position));
                    intent.putExtra("position", mPosition - skippedCount);
                    intent.putExtra("List", mPosition - skippedCount);
                    // Carries the raw adapter index alongside the adjusted one in "position".
                    intent.putExtra("position1", mPosition);
                    Bundle args = new Bundle();
                    // The full list is passed unfiltered, including any entries that collectFiles
                    // skipped.
                    args.putSerializable("ARRAYLIST", (Serializable) getFilesList(ImageAdapter.this));
                    intent.putExtra("BUNDLE", args);
                    getHostActivity().startActivity(intent);
                }
            }
            line_main.setOnClickListener(new OnClickCast(position));

            return convertView;
        }

        public static Activity getHostActivity() {
            return activity;
        }

        public static ArrayList getFilesList(ImageAdapter imageAdapter) {

            return imageAdapter.filesList;
        }

        /**
         * Copies every element that passes instanceof File, which excludes nulls, and counts
         * excluded entries only when they come before current. Example: [a, null, b] with current
         * 2 returns [a, b] and sets skippedCount to 1, so 2 - 1 = 1 is b's index in the returned
         * list.
         */
        public ArrayList<File> collectFiles(int current) {
            skippedCount = 0;
            ArrayList<File> temp = new ArrayList<>();
            for (int i = 0; i < filesList.size(); i++) {

                if (filesList.get(i) instanceof File) {
                    temp.add(filesList.get(i));
                } else if (i < current) {
                    skippedCount++;
                }
            }

            return temp;

        }

        public class ViewHolder {
        }

    }

    /**
     * Not static, so each adapter is tied to the fragment instance that built it in initObject.
     */
    public class RecyclerViewMediaAdapter extends
            RecyclerView.Adapter<WhatsappSavedImageFragment.RecyclerViewMediaAdapter.FileHolder> {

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
                    .inflate(R.layout.item_image, parent, false);
            return new FileHolder(view);
        }

        public static ArrayList getFilesList(RecyclerViewMediaAdapter recyclerViewMediaAdapter) {
            return recyclerViewMediaAdapter.filesList;
        }

        public static Activity getHostActivity(RecyclerViewMediaAdapter recyclerViewMediaAdapter) {
            return recyclerViewMediaAdapter.activity;
        }

        public ArrayList<File> collectFiles(int current) {
            skippedCount = 0;
            ArrayList<File> temp = new ArrayList<>();
            for (int i = 0; i < filesList.size(); i++) {

                if (filesList.get(i) instanceof File) {
                    temp.add(filesList.get(i));
                } else if (i < current) {
                    skippedCount++;
                }
            }

            return temp;

        }

        @Override
        public int getItemCount() {
            return filesList.size();
        }


        @Override
        public void onBindViewHolder(FileHolder holder, final int position) {

            final File mediaFile = (File) filesList.get(position);

            final Bitmap bitmap = BitmapFactory.decodeFile(mediaFile.getAbsolutePath());
            holder.thumbnail.setImageBitmap(bitmap);
            // Detaching first stops setChecked from firing the listener left by an earlier bind of
            // this recycled holder, which would rewrite another row's model flag and the lists.
            holder.selectBox.setOnCheckedChangeListener(null);
            holder.selectBox.setChecked(mModelList.get(position).isSelected());

            // Runs on every bind, so the button state is refreshed as rows scroll into view.
            WhatsappSavedStatusDownload.showDeleteButton();

            holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The model flag is set before the duplicate checks, so it follows the box
                    // even when the lists already agree and the method returns early.
                    mModelList.get(position).setSelected(isChecked);
                    ArrayList<String> arrayList = API.deleteList;
                    if (isChecked) {
                        if (arrayList.contains(mediaFile.getAbsolutePath())) {
                            return;
                        }

                        API.deleteList.add(mediaFile.getAbsolutePath());
                        API.NameList.add(mediaFile.getName());
                    } else {
                        if (!arrayList.contains(mediaFile.getAbsolutePath())){
                            return;
                        }
                        API.deleteList.remove(mediaFile.getAbsolutePath());
                        API.NameList.remove(mediaFile.getName());

                    }

                    WhatsappSavedStatusDownload.showDeleteButton();
                }
            });

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File getFiles = filesList.get(position);

                    Intent imagestatus = new Intent(getHostActivity(RecyclerViewMediaAdapter.this), WhatsappFullImageActivity.class);
                    imagestatus.putExtra("Image", getFiles.getAbsolutePath());
                    // Same index handling as ImageAdapter: collectFiles resets skippedCount before
                    // "position" and "List" subtract it.
                    imagestatus.putExtra("arraystatus", collectFiles(position));
                    imagestatus.putExtra("position", position - skippedCount);
                    imagestatus.putExtra("List", position - skippedCount);
                    imagestatus.putExtra("position1", position);
                    Bundle args = new Bundle();
                    args.putSerializable("ARRAYLIST", (Serializable) getFilesList(RecyclerViewMediaAdapter.this));
                    imagestatus.putExtra("BUNDLE", args);
                    getHostActivity(RecyclerViewMediaAdapter.this).startActivity(imagestatus);
                }
            });
        }

        /**
         * The model flags and the selection lists change. The rebind that follows shows them through setChecked. Any
         * exception is printed and swallowed, leaving the flags set before it in place.
         */
        public void selectAllItem(boolean select) {
            try {
                if (filesList != null) {
                    for (int i = 0; i < mModelList.size(); i++)
                    {
                        mModelList.get(i).setSelected(select);
                    }
                    API.deleteList.clear();
                    API.NameList.clear();
                    // select is part of the loop condition, so false leaves both lists empty. With
                    // three files and select true, each list ends with three entries in file
                    // order.
                    for (int i = 0; select && i < filesList.size(); i++) {
                        API.deleteList.add(filesList.get(i).getAbsolutePath());
                        API.NameList.add(filesList.get(i).getName());
                    }
                    WhatsappSavedStatusDownload.showDeleteButton();
                }

                // Sits outside the null check, so the grid is redrawn even when filesList is null.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public class FileHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {

            public ImageView thumbnail;
            public RelativeLayout container;
            public CheckBox selectBox;

            public FileHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.iv_image);
                container = itemView.findViewById(R.id.line_main);

                selectBox = itemView.findViewById(R.id.cb_select);
                // The holder registers itself on the item view, but its onClick is empty. Opening
                // the image happens through the container listener set in onBindViewHolder.
                itemView.setOnClickListener(this);
            }



            @Override
            public void onClick(View view) {


            }
        }


    }

}
