/*
 * Shows a list of ModelVideoList entries in a RecyclerView, where each entry's item type picks its
 * row. Type 9 becomes a thumbnail-and-title tile, type 5 a progress row, and every other type a
 * native ad slot whose layout depends on whether videoIdentifyer equals
 * Const.IS_FULLSCREEN_VIDEOS. Holders fix their aspect ratio and width in their constructors from
 * screenWith, fromIdentifyer and videoIdentifyer, so those fields must be set before the first
 * holder is created. On binding, tiles load their thumbnail with Glide, shrink while pressed and
 * report taps to the ItemClickDelegate, while ad holders are filled through GoogleAds.refreshAd.
 */
package lorlavia.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.ArrayList;
import java.util.List;

import lorlavia.com.R;
import lorlavia.com.model.ModelVideoList;
import lorlavia.com.support.GoogleAds;
import lorlavia.com.utils.Const;
import lorlavia.com.utils.Utils;

public class VideoListGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A value of 8 switches tiles and fullscreen ad cells to the narrower sizing and padding used
     * below; -1 is only the default before the constructor runs.
     */
    public int fromIdentifyer = -1;
    /**
     * Used as a pixel count: a quarter of it, less DpToPx(1), gives a tile's base width.
     */
    public int screenWith = 0;
    public int videoIdentifyer = 0;

    public Context _context;
    public int adCount = 0;
    public List<NativeAd> mAdItems = new ArrayList<>();
    public ItemClickDelegate itemClickDelegate;
    public ArrayList<ModelVideoList> arrVideoList;
    public RecyclerView.LayoutManager mLayoutManager;

    /**
     * senthetyme becomes videoIdentifyer, sWith becomes screenWith and fromidentiyer becomes
     * fromIdentifyer. The list is kept by reference, so later changes the caller makes to it show
     * up here once the adapter is notified.
     */
    public VideoListGridAdapter(int senthetyme , int sWith ,  Context context, ArrayList<ModelVideoList> movieList, int fromidentiyer, ItemClickDelegate delegate) {
        arrVideoList = movieList;
        _context = context;
        fromIdentifyer = fromidentiyer;
        itemClickDelegate = delegate;
        screenWith = sWith;
        videoIdentifyer = senthetyme;
        adCount = 0;
    }

    @Override
    public int getItemCount() {
        // Ad and progress entries count as positions too, because each is an entry in the same
        // list.
        return arrVideoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is whatever the model's getItemType returns; onCreateViewHolder gives
        // meaning only to 9 and 5 and turns the rest into ad rows.
        ModelVideoList modelVideoList = arrVideoList.get(position);
        return modelVideoList.getItemType();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {

        public LinearLayout adChoicesContainer;
        public Button btnInstall;
        public CardView cardNo;
        public CardView cardYes;
        public ImageView imgAppIcon;
        public TextView nativeAdBody;
        public Button nativeAdCallToAction;
        public MediaView nativeAdIcon;
        public MediaView nativeAdMedia;
        public TextView nativeAdSocialContext;
        public TextView nativeAdTitle;
        public RecyclerView recyclerImages;
        public RecyclerView recyclerViewTrending;
        public TextView sponsoredLabel;
        public TextView txtDes;
        public TextView txtTrending;

        //Main layout
        public ImageView imgThumb;
        public TextView txtTitle, txtLang;
        public ConstraintLayout clMain;

        public CardView rcImage;
        public ConstraintLayout clSize;


        /**
         * Sizing is done once here rather than on each bind, so a recycled holder keeps the ratio
         * and width chosen when it was created.
         */
        public MyViewHolder(View view, int viewType) {
            super(view);
            imgThumb = view.findViewById(R.id.imgThumb);

            txtTitle = view.findViewById(R.id.txtTitle);
            txtLang = view.findViewById(R.id.txtLang);

            clMain = view.findViewById(R.id.clMain);

            rcImage = view.findViewById(R.id.rcImage);
            clSize = view.findViewById(R.id.clSize);
            // The ConstraintSet must be cloned from clSize, changed and then applied back; if
            // applyTo is left out, none of the ratios take effect.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(clSize);
            // "H,w:h" makes the height follow the width. Outside fullscreen mode, a 300 px wide
            // image gets a height of 0.56 × 300 = 168 px.
            if (videoIdentifyer != Const.IS_FULLSCREEN_VIDEOS)
                constraintSet.setDimensionRatio(rcImage.getId(), "H,1:0.56");
            else {
                // In fullscreen mode the tile is taller than it is wide: 1:1.5 with a 0.5 dp
                // padding all round when fromIdentifyer is 8, and 1:1.7 otherwise.
                if (fromIdentifyer == 8) {
                        constraintSet.setDimensionRatio(rcImage.getId(), "H,1:1.5");
                        clMain.setPadding((int) Utils.Instance().DpToPx(0.5f, _context), (int) Utils.Instance().DpToPx(0.5f, _context), (int) Utils.Instance().DpToPx(0.5f, _context), (int) Utils.Instance().DpToPx(0.5f, _context));
                }else{
                        constraintSet.setDimensionRatio(rcImage.getId(), "H,1:1.7");
                }

            }

            constraintSet.applyTo(clSize);

            // Only source 8 sets a fixed tile width; every other source keeps the width from the
            // inflated layout.
            if (fromIdentifyer == 8) {
                if(videoIdentifyer == Const.IS_FULLSCREEN_VIDEOS){
                    // With screenWith 1080 and DpToPx(1) at 3 px: imgwidth = 270 − 3 = 267, and
                    // the tile width is 267 + 267/4 = 267 + 66 = 333 px.
                    final int imgwidth = (int) ((screenWith / 4) - (Utils.Instance().DpToPx(1, _context)));
                    clMain.getLayoutParams().width = (imgwidth + imgwidth / 4);
                }else {
                    // The list size is read when the holder is created. With a single entry the
                    // tile keeps its layout width. Otherwise, for 1080 px: (int)(1080/1.9) = 568,
                    // minus 3 gives 565, and adding (int)(565/1.9) = 297 gives 862 px.
                    if (arrVideoList.size() > 1) {
                        final int imgwidth = (int) ((int) (screenWith / 1.9) - (Utils.Instance().DpToPx(1, _context)));
                        clMain.getLayoutParams().width = (imgwidth + (int) (imgwidth / 1.9));
                    }
                }

            }
        }


    }

    /**
     * The row for view type 5; onBindViewHolder does nothing to it.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    /**
     * onCreateViewHolder builds this holder only in fullscreen mode.
     */
    public class ItemViewNativeHeader extends RecyclerView.ViewHolder {
        public FrameLayout adPlaceholder;
        public ConstraintLayout clSizeAdHolder, clMainAdHolder;

        public ItemViewNativeHeader(View view) {
            super(view);

            adPlaceholder =  itemView.findViewById(R.id.fl_adplaceholder);
            clSizeAdHolder = view.findViewById(R.id.clSizeAdHolder);
            clMainAdHolder = view.findViewById(R.id.clMainAdHolder);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(clSizeAdHolder);
            if (videoIdentifyer != Const.IS_FULLSCREEN_VIDEOS) {
                constraintSet.setDimensionRatio(adPlaceholder.getId(), "H,1:1");
             }else {
                // With fromIdentifyer 8, the ratio and padding match the video tiles, so ad cells
                // line up with them in the same grid.
                if (fromIdentifyer == 8) {
                    constraintSet.setDimensionRatio(adPlaceholder.getId(), "H,1:1.5");
                    clMainAdHolder.setPadding((int)Utils.Instance().DpToPx(0.5f , _context) , (int)Utils.Instance().DpToPx(0.5f , _context ) , (int)Utils.Instance().DpToPx(0.5f ,_context) , (int)Utils.Instance().DpToPx(0.5f , _context));
                }else {
                    constraintSet.setDimensionRatio(adPlaceholder.getId(), "H,1:1.7");
                }
            }
            constraintSet.applyTo(clSizeAdHolder);
        }

    }

    /**
     * Built outside fullscreen mode; no ratio or width is applied to it.
     */
    public class ItemViewNativeLandHeader extends RecyclerView.ViewHolder {
        public FrameLayout adPlaceholder;

        public ItemViewNativeLandHeader(@NonNull View view) {
            super(view);
            adPlaceholder = view.findViewById(R.id.fl_adplaceholder);
        }


    }

    private void hideLan(MyViewHolder holder){
        holder.txtTitle.setVisibility(View.INVISIBLE);
        holder.txtLang.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final  int position) {

        if (holder instanceof ItemViewNativeHeader) {
            // refreshAd runs on every bind, so each time an ad row is bound again it asks for a
            // new ad in its placeholder.
            GoogleAds.refreshAd(_context , ((ItemViewNativeHeader) holder).adPlaceholder);
        } else if (holder instanceof ItemViewNativeLandHeader) {
            GoogleAds.refreshAd(_context , ((ItemViewNativeLandHeader) holder).adPlaceholder);
        } else if (holder instanceof MyViewHolder) {
            ModelVideoList movie = arrVideoList.get(position);

            // thumbnail(0.4f) first shows a version at 40% of the full size, then the full image,
            // and centerCrop fills the tile's fixed ratio.
            Glide.with(_context).load(movie.getImgurl()).thumbnail(0.4f).centerCrop().into(((MyViewHolder) holder).imgThumb);
            ((MyViewHolder) holder).txtTitle.setText(movie.getName());
            ((MyViewHolder) holder).txtTitle.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).txtLang.setVisibility(View.GONE);

            ((MyViewHolder) holder).clMain.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {

                    // The touch listener always returns false, so the click listener below still
                    // gets the gesture. A press scales the tile to 92% in 50 ms, and a release
                    // restores it.
                    try {
                        if (MotionEvent.ACTION_DOWN == motionEvent.getAction()) {
                            ((MyViewHolder) holder).clMain.clearAnimation();
                            ((MyViewHolder) holder).clMain.animate().scaleX(0.92f).setDuration(50).start();
                            ((MyViewHolder) holder).clMain.animate().scaleY(0.92f).setDuration(50).start();

                        } else if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                            ((MyViewHolder) holder).clMain.clearAnimation();
                            ((MyViewHolder) holder).clMain.animate().scaleX(1f).setDuration(50).start();
                            ((MyViewHolder) holder).clMain.animate().scaleY(1f).setDuration(50).start();
                        } else {
                            // ACTION_MOVE returns early, so the tile stays shrunk while the finger
                            // moves. Any other action, such as a cancel, restores full size.
                            // Because getAction is not masked, extra-pointer events also take this
                            // restore branch.
                            if (MotionEvent.ACTION_MOVE == motionEvent.getAction()) {
                                return false;
                            }
                            ((MyViewHolder) holder).clMain.clearAnimation();
                            ((MyViewHolder) holder).clMain.animate().scaleX(1f).setDuration(50).start();
                            ((MyViewHolder) holder).clMain.animate().scaleY(1f).setDuration(50).start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                }
            });


            ((MyViewHolder) holder).clMain.setOnClickListener(view -> {
                // Reports the position captured when this holder was last bound, with isOption
                // always false.
                if (itemClickDelegate != null)
                    itemClickDelegate.onItemClick(position , false);
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 9 is inflated against the parent with attachToRoot false, so the layout params that
        // the width code above changes already exist.
        if (viewType == 9) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_list_raw_item, parent, false);
            return new MyViewHolder(itemView, viewType);
        } else if (viewType == 5) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.spical_screen_progress, parent, false);
            return new ProgressViewHolder(itemView);
        } else {
            // Every type other than 9 and 5 is an ad row, and the video mode picks which ad layout
            // and holder it gets.
            if (videoIdentifyer == Const.IS_FULLSCREEN_VIDEOS){
                return new ItemViewNativeHeader(LayoutInflater.from(_context).inflate(R.layout.activity_native_content_ad, null));
            }else {
                return new ItemViewNativeLandHeader(LayoutInflater.from(_context).inflate(R.layout.adapter_item_ad_template_land, null));
            }

        }

    }


    /**
     * In this adapter only onItemClick is called; onItemDelete is declared for whoever implements
     * the delegate.
     */
    public interface ItemClickDelegate {
        public void onItemDelete();
        public void onItemClick(int positon, boolean isOption);
    }
}
