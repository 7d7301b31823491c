/*
 * Builds two lists from Database: feedVideos holds the feed downloads, and videos holds the same
 * objects followed by the detail screen's downloads, which the adapter shows. Whether an item is
 * in feedVideos decides which player open starts and where fileOf looks for the file. Deleting an
 * item removes its file, its database row and its place in both lists.
 */
package lorlavia.com.videofragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import lorlavia.com.FullScreenVideoActivity;
import lorlavia.com.R;
import lorlavia.com.VideoViewActivity;
import lorlavia.com.database.Database;
import lorlavia.com.model.ModelVideoList;
import lorlavia.com.support.ImageStorage;
import lorlavia.com.utils.FileUtils;

/**
 * The Video section's "Download" tab: the videos downloaded in the full-screen feed, then those
 * downloaded on the detail screen. A tap plays the video in the player it was downloaded from;
 * the delete button removes it and its file.
 */
public class DownloadFragment extends Fragment {
    private final ArrayList<ModelVideoList> feedVideos = new ArrayList<>();
    private final ArrayList<ModelVideoList> videos = new ArrayList<>();
    private Database database;
    private TextView emptyText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        getActivity().setTitle("Download");
        database = new Database(getActivity());
        feedVideos.addAll(database.getAllFavouriteStatus(true));
        // The same object references go into both lists, so indexOf and contains in open and
        // fileOf match by identity even if ModelVideoList has no equals.
        videos.addAll(feedVideos);
        videos.addAll(database.getAllFavouriteStatus(false));
        emptyText = view.findViewById(R.id.txtNoDownloads);
        emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new DownloadAdapter());
        return view;
    }

    private void open(ModelVideoList video) {
        // Feed items come first in videos, so a feed item's index here equals its row; -1 sends
        // the video to VideoViewActivity instead.
        int feedPosition = feedVideos.indexOf(video);
        Intent intent;
        if (feedPosition >= 0) {
            intent = new Intent(getActivity(), FullScreenVideoActivity.class);
            intent.putExtra("array", feedVideos);
            intent.putExtra("position", feedPosition);
            intent.putExtra("extra_video_id", video.getId());
        } else {
            intent = new Intent(getActivity(), VideoViewActivity.class);
            intent.putExtra("array", video);
        }
        startActivity(intent);
    }

    /** The downloaded file: the feed's name pattern in its folder, or the detail screen's. */
    private File fileOf(ModelVideoList video) {
        if (feedVideos.contains(video)) return FileUtils.getVideoFile(getActivity(), 0, video);
        String url = video.getVideourl();
        // Rebuilds the detail screen's file name: path separators in the name become '_' and the
        // extension is taken from the URL's last dot, so "a/b" with ".../v.mp4" gives "a_b.mp4" in
        // Status/LorlaVia.
        return ImageStorage.getDownloadedImage(video.getName().replace('/', '_').replace(File.separatorChar, '_')
                + url.substring(url.lastIndexOf('.')));
    }

    private class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final TextView title;
            final ImageView thumbnail;
            final ImageView delete;

            Holder(View view) {
                super(view);
                title = view.findViewById(R.id.txtVideoTitle);
                thumbnail = view.findViewById(R.id.imgThumbVideo);
                delete = view.findViewById(R.id.imgDeleteVideo);
                // The row layout's language label and WhatsApp button are hidden in this tab.
                view.findViewById(R.id.txtVideoLanguage).setVisibility(View.GONE);
                view.findViewById(R.id.imgShareWhatsappListItem).setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final ModelVideoList video = videos.get(position);
            // Underscores in stored names show as spaces, and spaces in the image URL are encoded
            // as %20 before Picasso loads it.
            holder.title.setText(video.getName().replace("_", " "));
            Picasso.with(getActivity()).load(video.getImgurl().replace(" ", "%20")).fit()
                    .placeholder(R.drawable.video_placeholder).error(R.drawable.video_placeholder).into(holder.thumbnail);
            // The lambdas capture the video, not the position, so a click after other rows were
            // deleted still acts on its own item.
            holder.itemView.setOnClickListener(v -> open(video));
            holder.delete.setOnClickListener(v -> {
                // fileOf must run before feedVideos.remove, since it picks the folder by
                // membership; if the video were removed first, a feed video would be sought in
                // Status/LorlaVia and its file kept. The result of delete is ignored.
                fileOf(video).delete();
                database.deleteFavouriteStatus(video.getId());
                feedVideos.remove(video);
                videos.remove(video);
                // A full refresh rather than notifyItemRemoved, so every row rebinds after the
                // shift.
                notifyDataSetChanged();
                emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
