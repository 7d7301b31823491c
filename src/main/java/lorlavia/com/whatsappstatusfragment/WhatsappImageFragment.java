/*
 * Lists the recent status image files in a three-column grid. Each cell has a tick box that feeds
 * a shared deletion list, and a tap on a cell opens a full-screen viewer. onCreateView gets the
 * files from WhatsappRecentStatusDownload, then initObject shows the grid when there are files and
 * the error layout when there are none. RecyclerViewMediaAdapter pairs each file with the Model at
 * the same index in WhatsappRecentStatusDownload.mModelList and keeps the tick state there. It
 * also adds or removes the file's path and name in API.deleteList and API.NameList and then
 * refreshes the delete button. ImageAdapter is a BaseAdapter with the same tick and tap handling
 * but no Models. Both adapters share the static skippedCount through getFileListBefore.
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
import java.util.ArrayList;
import java.util.List;

import lorlavia.com.R;
import lorlavia.com.WhatsappFullImageActivity;
import lorlavia.com.WhatsappRecentStatusDownload;
import lorlavia.com.model.Model;
import lorlavia.com.support.API;

public class WhatsappImageFragment extends Fragment {

    public static String TAG = "WhatsappImageFragment";
    public RecyclerView gridView;
    public ArrayList<File> fileList;
    /**
     * Shared by both adapters. getFileListBefore resets and recounts it, and the tap handlers read
     * it right after that call, so its value only holds for the most recent call.
     */
    public static int skippedCount = 0;
    /**
     * Static, so it can be reached without a fragment instance. Each initObject run that finds
     * files replaces it with a new adapter.
     */
    public static RecyclerViewMediaAdapter recyclerViewMediaAdapter;
    public GridLayoutManager mLayoutManager;
    public RelativeLayout gridLayout,noNetworkLayout;
    public List<Model> mModelList;

    /**
     * Replaces mModelList with a fresh list of 25 models labelled "TextView 1" through "TextView
     * 25".
     */
    private List<Model> getListData(){
        mModelList = new ArrayList<Model>();
        for (int i=1; i<=25; i++){
            mModelList.add(new Model("TextView "+i));
        }
        return mModelList;
    }
    private void initData() {
    }


    private void initObject(View view) {
        gridView = view.findViewById(R.id.grid_view);
        gridLayout  = view.findViewById(R.id.grid_layout);

        noNetworkLayout  = view.findViewById(R.id.relNoNetworkError);
        // fileList must already be set; onCreateView assigns it before calling this. An empty list
        // shows the error layout and creates no layout manager or adapter.
        if (fileList.size()>0){
            noNetworkLayout.setVisibility(View.GONE);
            gridLayout.setVisibility(View.VISIBLE);
            mLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridView.setLayoutManager(mLayoutManager);
            // The adapter gets WhatsappRecentStatusDownload.mModelList, which must hold an entry
            // for every file, because onBindViewHolder reads both lists with the same position.
            recyclerViewMediaAdapter = new RecyclerViewMediaAdapter(WhatsappRecentStatusDownload.mModelList,fileList, getActivity());
            gridView.setAdapter(recyclerViewMediaAdapter);
            recyclerViewMediaAdapter.notifyDataSetChanged();

        }else {
            noNetworkLayout.setVisibility(View.VISIBLE);
            gridLayout.setVisibility(View.GONE);
        }
    }

    /**
     * message is not stored, so the fragment's argument bundle stays empty.
     */
    public static WhatsappImageFragment newInstance(String message) {
        WhatsappImageFragment myFragment = new WhatsappImageFragment();

        Bundle args = new Bundle();
        myFragment.setArguments(args);

        return myFragment;
    }
    public static String getLogTag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_whatsappimagefragment, container, false);
        // The file list is read again each time the view is created, before initObject, which
        // depends on it.
        fileList = WhatsappRecentStatusDownload.getImageListFiles();
        initObject(v);
        initData();


        return v;
    }



    @Override
    public void onDestroy() {
        super.onDestroy ();
    }

    /**
     * activity and checkBox are static, so each new adapter overwrites activity and each row bind
     * overwrites checkBox for all instances.
     */
    public static class ImageAdapter extends BaseAdapter {
        public static Activity activity;
        public static CheckBox checkBox;
        public ArrayList<File> filesList;

        public ImageAdapter(ArrayList<File> filesList, FragmentActivity activity) {
            this.filesList = filesList;
            ImageAdapter.activity = activity;
        }

        public static Activity getActivity() {
            return activity;
        }

        public static ArrayList getFilesList(ImageAdapter adapter) {
            return adapter.filesList;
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
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled convertView keeps its old listeners, so both listeners below are set
            // again for the current position.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_image, parent, false);
            }
            ImageView iv_image;
            RelativeLayout item_image;

            iv_image = convertView.findViewById(R.id.iv_image);
            item_image = convertView.findViewById(R.id.line_main);

            checkBox = convertView.findViewById(R.id.cb_select);
            final File statusFile = filesList.get(position);
            // Decodes the full-size file on every getView. A null result from an undecodable file
            // leaves the thumbnail blank.
            Bitmap mythumb = BitmapFactory.decodeFile(statusFile.getAbsolutePath());
            iv_image.setImageBitmap(mythumb);
            // A recycled row shows its own file's tick: the old listener is detached first.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(API.deleteList.contains(statusFile.getAbsolutePath()));

            // The delete button's visibility follows the row bound last: a ticked row shows it and
            // an unticked row hides it.
            if (checkBox.isChecked()){

                WhatsappRecentStatusDownload.btn_delete.setVisibility(View.VISIBLE);
            }else {
                WhatsappRecentStatusDownload.btn_delete.setVisibility(View.GONE);
            }
            // Keeps the path in API.deleteList and the name in API.NameList in step. It returns
            // early when the path is already in the wanted state, so no path is added twice or
            // removed when absent, and showDeleteButton runs only after a real change.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    List<String> deletedList = API.deleteList;

                    if (isChecked){

                        if (deletedList.contains(statusFile.getAbsolutePath())){
                            return;
                        }

                        API.deleteList.add(statusFile.getAbsolutePath());
                        API.NameList.add(statusFile.getName());

                    }else{

                        if (!deletedList.contains(statusFile.getAbsolutePath())){
                            return;
                        }
                        API.deleteList.remove(statusFile.getAbsolutePath());
                        API.NameList.remove(statusFile.getName());

                    }
                    WhatsappRecentStatusDownload.showDeleteButton();

                }
            });
        item_image.setOnClickListener(new View.OnClickListener()    {
            public void onClick(View v)

            {

                File position1 = (File) getFilesList(ImageAdapter.this).get(position);

                Intent intent = new Intent(getActivity(), WhatsappFullImageActivity.class);

                intent.putExtra("Image", position1.getAbsolutePath());
                // getFileListBefore must run before skippedCount is read, since it resets that
                // count. Example: filesList [a, null, b, c] and a tap on position 3 give
                // arraystatus [a, b, c] and skippedCount 1, so "position" becomes 2, the index of
                // c in arraystatus.
                intent.putExtra("arraystatus", getFileListBefore(position));
                intent.putExtra("position", position - skippedCount);
                intent.putExtra("List", (position-skippedCount));
                intent.putExtra("position1", position);

                Bundle args = new Bundle();
                // The full list, null entries included, also travels in a nested bundle under
                // BUNDLE, key ARRAYLIST, next to the filtered list in arraystatus.
                args.putSerializable("ARRAYLIST", getFilesList(ImageAdapter.this));

                intent.putExtra("BUNDLE",args);

                getActivity().startActivity(intent);
            }
        });
            return convertView;
        }

        /**
         * Returns every File entry of the whole list in order, not only those before position. In
         * a list of File, only null entries fail instanceof, so nulls are dropped, and only those
         * at indices below position count toward skippedCount.
         */
        public ArrayList<File> getFileListBefore(int position) {
            skippedCount =0;
            ArrayList<File> fileListBefore = new ArrayList<>();

            for (int i =0 ;i<filesList.size();i++) {

                if (!(filesList.get(i) instanceof File)){
                    if (i < position) {
                        skippedCount =skippedCount+1;

                    }
                } else {
                    fileListBefore.add(filesList.get(i));
                }

            }
            return fileListBefore;
        }
        public class ViewHolder {
        }
    }


    /**
     * An inner, non-static class, so each instance holds a reference to its fragment. A row's tick
     * state is kept both in the Model at the same index and in API.deleteList.
     */
    public class RecyclerViewMediaAdapter extends RecyclerView.Adapter<RecyclerViewMediaAdapter.FileHolder> {

        public Activity activity;
        public ArrayList<File> filesList;
        public List<Model> mModelList;


        public RecyclerViewMediaAdapter(List<Model> modelList, ArrayList<File> filesList, Activity activity) {
            this.filesList = filesList;
            this.activity = activity;
            mModelList = modelList;
        }


        public ArrayList getFilesList(RecyclerViewMediaAdapter adapter) {
            return adapter.filesList;
        }

        public Activity getActivity(RecyclerViewMediaAdapter recyclerViewMediaAdapter) {
            return recyclerViewMediaAdapter.activity;
        }

        @Override
        public int getItemCount() {
            return filesList.size();
        }

        @Override
        public void onBindViewHolder(final FileHolder holder, final int position) {

            final File model = filesList.get(position);
             // mModelList must have an entry at every file position, because both lists are read
             // with the same index.
             final Model model1 = mModelList.get(position);
            Bitmap imgFile = BitmapFactory.decodeFile(model.getAbsolutePath());
            holder.imageView.setImageBitmap(imgFile);

            // The listener is detached before setChecked, so restoring a recycled holder's tick
            // does not fire the previous row's listener and change the delete lists.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(mModelList.get(position).isSelected());

            // Runs on every bind, so the delete button is refreshed from the shared list even when
            // no tick changes.
            WhatsappRecentStatusDownload.showDeleteButton();




            // The Model flag is set before the early-return checks, so it follows the box even
            // when API.deleteList already matches.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked){
                        model1.setSelected(true);

                        if (API.deleteList.contains(model.getAbsolutePath())){
                            return;
                        }

                        API.deleteList.add(model.getAbsolutePath());
                        API.NameList.add(model.getName());

                    }else{
                        model1.setSelected(false);

                        if (!API.deleteList.contains(model.getAbsolutePath())){
                            return;
                        }
                        API.deleteList.remove(model.getAbsolutePath());
                        API.NameList.remove(model.getName());

                    }
                    WhatsappRecentStatusDownload.showDeleteButton();
                }
            });

            // position is captured when the row is bound, and the tap handler uses that captured
            // value.
            holder.lineLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    File position1 = (File) getFilesList(RecyclerViewMediaAdapter.this).get(position);

                    Intent intent = new Intent(getActivity(RecyclerViewMediaAdapter.this), WhatsappFullImageActivity.class);

                    intent.putExtra("Image", position1.getAbsolutePath());
                    intent.putExtra("arraystatus", getFileListBefore(position));
                    intent.putExtra("position", position - skippedCount);
                    intent.putExtra("List", (position-skippedCount));
                    intent.putExtra("position1", position);

                    Bundle args = new Bundle();
                    args.putSerializable("ARRAYLIST", getFilesList(RecyclerViewMediaAdapter.this));

                    intent.putExtra("BUNDLE",args);

                    getActivity(RecyclerViewMediaAdapter.this).startActivity(intent);

                }
            });
        }

        @Override
        public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            return new FileHolder(view);
        }

        /**
         * Runs the loop only while filesList is non-null. The refresh rebinds each row with its
         * listener detached, so ticks change on screen but API.deleteList is not touched here. Any
         * exception is printed and swallowed.
         */
        public void selectAllItem(boolean isSelected){
            try {
                if (filesList != null){
                    for (int i=0; i<mModelList.size(); i++){
                        mModelList.get(i).setSelected(isSelected);
                    }
                }
                notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        /**
         * Follows the same rule as ImageAdapter.getFileListBefore: returns all File entries and
         * counts null entries below position into the shared skippedCount.
         */
        public  ArrayList<File> getFileListBefore(int position){

            skippedCount =0;
            ArrayList<File> fileListBefore = new ArrayList< >();

            for (int i =0 ;i<filesList.size();i++) {



                    if (!(filesList.get(i) instanceof File)) {
                        if (i < position) {
                            skippedCount = skippedCount + 1;
                        }
                    } else {


                        fileListBefore.add(filesList.get(i));
                    }


            }
            return  fileListBefore;
        }
        /**
         * Looks up the row's image, clickable layout and tick box once per inflated view, so
         * binding needs no further lookups.
         */
        public class FileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ImageView imageView;
            public RelativeLayout lineLayout;
            public CheckBox checkBox;

            public FileHolder(View v) {
                super(v);
                imageView = v.findViewById(R.id.iv_image);
                lineLayout = v.findViewById(R.id.line_main);
                checkBox = v.findViewById(R.id.cb_select);
                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {



            }
        }
    }
}
