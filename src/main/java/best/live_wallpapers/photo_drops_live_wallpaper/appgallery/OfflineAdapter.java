/*
 * Feeds a RecyclerView grid from either a list of image paths or an array of drawable resource
 * ids, chosen once by the ispaths flag set in the constructor. Each bind resizes the picture and
 * an overlay ImageView according to the shared static Name_on_Cake_Launch.frameListType, then
 * loads the picture with Glide. getItemCount reads the same source that the bind uses.
 */
package best.live_wallpapers.photo_drops_live_wallpaper.appgallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import best.live_wallpapers.photo_drops_live_wallpaper.Name_on_Cake_Launch;
import best.live_wallpapers.photo_drops_live_wallpaper.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class OfflineAdapter extends RecyclerView.Adapter<OfflineAdapter.MyViewHolder> {

    private ArrayList<String> paths;
    private int[] thumbs;
    private Context context;
    DisplayMetrics displayMetrics;
    /**
     * Selects the data source. It must agree with the constructor used, because the other source
     * stays null and would throw on the first bind or count.
     */
    boolean ispaths = false;


   public class MyViewHolder extends RecyclerView.ViewHolder {
       public ImageView image_item;
       public ImageView overlay;


       public MyViewHolder(View view) {
           super(view);

           image_item = (ImageView) view.findViewById(R.id.theme_img);
           overlay= (ImageView) view.findViewById(R.id.imageee_dummy);
       }
   }


    /**
     * Use with ispaths true, since thumbs stays null here.
     */
    public OfflineAdapter(Context context, ArrayList<String> paths, boolean ispaths ) {
        this.paths = paths;
        this.context = context;
        this.ispaths = ispaths;


    }
    /**
     * Use with ispaths false, since paths stays null here.
     */
    public OfflineAdapter(Context context, boolean ispaths,int[] thumbs) {
        this.context = context;
        this.ispaths = ispaths;
        this.thumbs=thumbs;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.square_frame_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Sizes are recomputed on every bind from the current display metrics; a 1080x1920 screen
        // gives width 540 and height 960.
        displayMetrics = context.getResources().getDisplayMetrics();
        int width = (int) (displayMetrics.widthPixels / 2.0);
        int height = (int) (displayMetrics.heightPixels / 2.0);




        // Type 3 makes a square cell (540x540 in that example) with the small overlay on top. The
        // layout params are edited in place.
        if(Name_on_Cake_Launch.frameListType == 3){

            holder.image_item.getLayoutParams().width = width;
            holder.image_item.getLayoutParams().height= width;
            holder.overlay.getLayoutParams().width = width;
            holder.overlay.getLayoutParams().height= width;
            holder.overlay.setImageResource(R.drawable.small);
        }
        // Type 1 uses the half-screen rectangle and removes the overlay from layout. A value other
        // than 1, 2 or 3 leaves the holder's current sizes untouched.
        if(Name_on_Cake_Launch.frameListType == 1){

            holder.image_item.getLayoutParams().width = width;
            holder.image_item.getLayoutParams().height= height;
            holder.overlay.setVisibility(View.GONE);
        }

        // Type 2 sizes the picture and the overlay to the same rectangle and shows a sample image
        // as the overlay.
        if(Name_on_Cake_Launch.frameListType == 2){
            holder.image_item.getLayoutParams().width = width;
            holder.image_item.getLayoutParams().height= height;
            holder.overlay.getLayoutParams().width = width;
            holder.overlay.getLayoutParams().height= height;
            holder.overlay.setImageResource(R.mipmap.sample_imagess);
        }


       // Glide accepts both a path string and an Integer resource id as the load model, so both
       // branches share the same request chain.
       if(ispaths) {

           Glide.with(context).load(paths.get(position)).thumbnail(0.5f).into(holder.image_item);
       }else{
           Glide.with(context).load(thumbs[position]).thumbnail(0.5f).into(holder.image_item);
       }
    }

    @Override
    public int getItemCount() {
        if(ispaths){
            return paths.size();
        }else{
            return thumbs.length;
        }
    }
}
