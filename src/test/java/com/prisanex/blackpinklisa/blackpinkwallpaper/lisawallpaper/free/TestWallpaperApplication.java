/*
 * Sets up Fresco with a native-free pipeline before the app's own start-up runs under Robolectric.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * Robolectric runs this in place of WallpaperApplication: Fresco's native code is absent here, so
 * it is set up with its Java pipeline first, and the app's own onCreate then leaves it as it is.
 */
public class TestWallpaperApplication extends WallpaperApplication {

    @Override
    public void onCreate() {
        // The guard keeps a second application instance in the same process from initializing
        // Fresco again.
        if (!Fresco.hasBeenInitialized()) {
            // Buffer memory chunks and the Java transcoder are used because neither needs native
            // code.
            Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                    .experiment().setNativeCodeDisabled(true)
                    .build(), null, false);
        }
        super.onCreate();
    }
}
