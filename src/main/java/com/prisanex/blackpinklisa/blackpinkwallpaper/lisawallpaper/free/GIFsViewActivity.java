/*
 * Displays one animated image full screen. onCreate reads the index, then an AsyncTask works out
 * the image's width-to-height ratio off the main thread in measure. It takes the ratio from a note
 * of the form width X height, or by downloading the image. Back on the main thread, layout sizes
 * the view by that ratio and hands the URL to a Fresco controller. The controller listener starts
 * any animation once the final image is set.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.squareup.picasso.Picasso;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.AppUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;

/**
 * Shows one animated image from AppConfig.gifList, at the index passed as "position", sized
 * to the image's aspect ratio.
 */
public class GIFsViewActivity extends AppCompatActivity {

    private AppUtils uiHelper;
    private Toolbar toolbar;
    private SimpleDraweeView gifView;
    private int position = 0;
    /**
     * Starts the animation in addition to setAutoPlayAnimations. A null Animatable means there is
     * nothing to start.
     */
    ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
            if (anim != null) {
                anim.start();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_view);

        toolbar = findViewById(R.id.toolbar_gif_view);
        // On Lollipop and later the layout extends under a transparent status bar, and the toolbar
        // is given a fixed top margin of 55 pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = 55;
            toolbar.setLayoutParams(params);
        }
        uiHelper = new AppUtils(this);
        uiHelper.configureWindow(getWindow());
        uiHelper.styleWindow(getWindow());
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Defaults to 0 when the extra is missing. The value must be a valid index into
        // AppConfig.gifList.
        position = getIntent().getIntExtra("position", 0);
        gifView = findViewById(R.id.iv_gif_view);

        // The index travels as a string and is parsed back in both measure and layout, so it must
        // be a valid int index into AppConfig.gifList.
        new AsyncTask() {
            float aspectRatio;

            // Runs on the background thread. The ratio is kept in the task's field so layout can
            // read it afterwards on the main thread.
            protected String measure(String... strings) {
                // without a known resolution, download the image to read its size
                if (AppConfig.gifList.get(Integer.parseInt(strings[0])).getNote().equals("")) {
                    try {
                        Bitmap bitmap = Picasso.get().load(AppConfig.gifList.get(Integer.parseInt(strings[0])).getUrl()
                                .replace(" ", "%20")).get();
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        aspectRatio = (float) w / h;

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Otherwise the note must hold two numbers separated by an uppercase X. For
                    // example, "1080X1920" gives 1080 / 1920 = 0.5625.
                    String[] res = AppConfig.gifList.get(Integer.parseInt(strings[0])).getNote().split("X");
                    aspectRatio = Float.parseFloat(res[0]) / Float.parseFloat(res[1]);
                }

                return strings[0];
            }

            protected void layout(String result) {
                RelativeLayout.LayoutParams params;
                // A ratio above 1 fills the width. A ratio of 1 or less, including the 0 left by a
                // failed download, fills the height; for example, 0.5625 gets MATCH_PARENT height
                // and wrapped width.
                if (aspectRatio > 1) {
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                gifView.setLayoutParams(params);
                // setAspectRatio lets the drawee work out the wrapped dimension from the matched
                // one.
                gifView.setAspectRatio(aspectRatio);
                // The URL gets the same space encoding as in measure before Fresco loads it.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(AppConfig.gifList.get(Integer.parseInt(result)).getUrl()
                        .replace(" ", "%20"))).build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(request.getSourceUri())
                        .setControllerListener(controllerListener)
                        .setAutoPlayAnimations(true)
                        .build();
                gifView.setController(controller);
                super.onPostExecute(result);
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                return measure((String[]) objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                layout((String) o);
            }
        }.execute(new String[]{String.valueOf(position)});
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's up arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
