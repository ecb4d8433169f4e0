package com.dp.matkaking.ludotournament.utils;

import androidx.annotation.NonNull;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide configuration module for Ludo app.
 * Optimizes image loading with memory and disk caching.
 */
@GlideModule
public class LudoGlideModule extends AppGlideModule {
    
    private static final String TAG = "LudoGlideModule";
    
    // Cache sizes
    private static final int MEMORY_CACHE_SIZE = 20 * 1024 * 1024; // 20 MB
    /**
     * Both sizes are in bytes; the log message in applyOptions repeats them as text and must be
     * kept in step.
     */
    private static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;  // 100 MB
    
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Set memory cache (20 MB)
        builder.setMemoryCache(new LruResourceCache(MEMORY_CACHE_SIZE));
        
        // Set disk cache (100 MB)
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "ludo_image_cache", DISK_CACHE_SIZE));
        
        // Set default request options with aggressive memory optimization
        RequestOptions defaultOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565) // 50% less memory than ARGB_8888
                .diskCacheStrategy(DiskCacheStrategy.ALL) // Cache both original and resized
                .encodeQuality(80); // Reduce encoding quality to save disk space
        
        builder.setDefaultRequestOptions(defaultOptions);
        
        // Only log errors
        builder.setLogLevel(android.util.Log.ERROR);
        
        // This fixed message does not read the constants, so it goes stale if the sizes change.
        Log.d(TAG, "Glide configured with memory: 20MB, disk: 100MB");
    }
    
    @Override
    public boolean isManifestParsingEnabled() {
        // Disable manifest parsing
        return false;
    }
}
