/*
 * Shows a grid of images from local file paths in a RecyclerView, with each cell sized to half the
 * screen in each direction. onCreateViewHolder inflates a square_frame_item cell, and the holder
 * fixes the image size once. onBindViewHolder then only loads the file at the bound position
 * through Glide. The list passed to the constructor is read directly, so its size and order define
 * the grid.
 */
package best.live_wallpapers.photo_drops_live_wallpaper.appgallery;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import best.live_wallpapers.photo_drops_live_wallpaper.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MyViewHolder> {

    private ArrayList<String> paths;
    private Context context;
    DisplayMetrics displayMetrics;



    /**
     * This is an inner, non-static class because it reads the adapter's context. The size is
     * computed per holder: a 1080x1920 screen gives a 540x960 image.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image_item;

        public MyViewHolder(View view) {

            super(view);
            displayMetrics = context.getResources().getDisplayMetrics();
            int width = (int) (displayMetrics.widthPixels/2.0);
            int height = (int) (displayMetrics.heightPixels/2.0);

            image_item = (ImageView) view.findViewById(R.id.theme_img);
            // Replaces the image's existing layout params rather than editing them, so any margins
            // or gravity from the layout file are dropped.
            FrameLayout.LayoutParams zoomParams = new FrameLayout.LayoutParams
                    (width, height);
            image_item.setLayoutParams(zoomParams);


        }
    }

    public MoviesAdapter(Context context, ArrayList<String> paths) {

        this.paths = paths;
        this.context = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.square_frame_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        System.out.println("qqqqqqqqqqqqqqqqqqq              "+paths.get(position));
        Uri uri = Uri.fromFile(new File(paths.get(position)));

        // thumbnail(0.5f) shows a half-resolution version first, and centerCrop fills the fixed
        // cell without distortion.
        Glide.with(context).load(uri).centerCrop().crossFade().thumbnail(0.5f).into(holder.image_item);

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
