package best.live_wallpapers.photo_drops_live_wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a saved picture, passed as a content URI string in the "share_path" extra, and offers to
 * share it or to set it as the live wallpaper background.
 */
public class ShareActivity extends Activity {

    Uri uri;
    Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_screen);

        uri = Uri.parse(getIntent().getStringExtra("share_path"));
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            picture = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(picture);

        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });

        findViewById(R.id.wallpaper_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The live wallpaper draws this picture under its drops.
                Wallpaperdropsservice.wallbitmap = picture;
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(ShareActivity.this, Wallpaperdropsservice.class));
                startActivity(intent);
            }
        });
    }
}
