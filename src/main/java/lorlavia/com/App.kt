/*
 * Application subclass that sets up process-wide services when the app starts: crash reporting,
 * ads, a Fetch download manager that resumes one download group, ExoPlayer backends for two video
 * player classes, and a shared ExoPlayer disk cache. The disk cache objects live in companion
 * fields, and each is built only while its field is null. The companion also builds an HTTP proxy
 * cache server on the first getProxy call and reuses it afterwards. deviceName is filled in later
 * by an asynchronous callback, so isRedmi4Device reads an empty name until that callback has run.
 */
package lorlavia.com

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.StrictMode

import androidx.multidex.MultiDexApplication

import cn.jzvd.JZVideoPlayer

import com.crashlytics.android.Crashlytics
import com.danikula.videocache.HttpProxyCacheServer
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.gms.ads.MobileAds
import com.jaredrummler.android.device.DeviceName
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2okhttp.OkHttpDownloader

import io.fabric.sdk.android.Fabric

import java.io.File

import lorlavia.com.customplayer.JZExoPlayer
import lorlavia.com.customplayer.JZExoPlayerCustom
import lorlavia.com.media_player.JZVideoPlayerCustom
import lorlavia.com.utils.MyPrefrance

class App : MultiDexApplication() {

    var fetchConfiguration: FetchConfiguration? = null
    var fetch: Fetch? = null
    var fetchListener: FetchListener? = null
    private var proxy: HttpProxyCacheServer? = null
    /**
     * Hash of a fixed string, so the id is the same on every launch and onCreate can resume
     * downloads enqueued under it in earlier runs.
     */
    val GROUP_ID = "listGroup".hashCode()
    /**
     * Stays empty until the DeviceName callback started in getDeviceInfo assigns the market name.
     */
    var deviceName = ""

    override fun onCreate() {
        super.onCreate()
        Fabric.with(this, Crashlytics())
        App.instance = this
        getDeviceInfo()
        MobileAds.initialize(this, resources.getString(R.string.google_app_id))
        // Allows at most two downloads at once and up to three automatic retries, reports progress
        // every 50 ms and keeps downloads under the "App" namespace.
        fetchConfiguration = FetchConfiguration.Builder(this)
            .enableAutoStart(true)
            .createDownloadFileOnEnqueue(false)
            .enableRetryOnNetworkGain(true)
            .setDownloadConcurrentLimit(2)
            .setAutoRetryMaxAttempts(3)
            .setHasActiveDownloadsCheckInterval(30000L)
            .setProgressReportingInterval(50L)
            .setHttpDownloader(OkHttpDownloader(Downloader.FileDownloaderType.PARALLEL))
            .setNamespace("App")
            .setGlobalNetworkType(NetworkType.ALL)
            .build()
        // Set before getInstance so callers of the default Fetch instance get this same
        // configuration.
        Fetch.Impl.setDefaultInstanceConfiguration(fetchConfiguration!!)
        MyPrefrance.Instance().initPref()
        fetch = Fetch.Impl.getInstance(fetchConfiguration!!)
        // A failed resume is only printed, so app startup continues.
        try {
            fetch!!.resumeGroup(GROUP_ID)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Both player classes use ExoPlayer-backed media interfaces, but fullscreen differs:
        // landscape for JZVideoPlayer, portrait for the custom player.
        JZVideoPlayer.setMediaInterface(JZExoPlayer())
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        JZVideoPlayerCustom.setMediaInterface(JZExoPlayerCustom())
        JZVideoPlayerCustom.FULLSCREEN_ORIENTATION =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The policy is installed before detectFileUriExposure() is called, so the check is not active
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            builder.detectFileUriExposure()
        }
        // The companion fields persist for the whole process, so each null check makes the
        // evictor, database provider and cache be created once.
        if (leastRecentlyUsedCacheEvictor == null) {
            leastRecentlyUsedCacheEvictor =
                LeastRecentlyUsedCacheEvictor(exoPlayerCacheSize)
            leastRecentlyUsedCacheEvictor!!.onCacheInitialized()
        }
        if (exoDatabaseProvider == null) {
            exoDatabaseProvider = ExoDatabaseProvider(this)
        }
        try {
            // If construction throws, simpleCache stays null, so every reader of it must handle
            // null.
            if (simpleCache == null) simpleCache =
                SimpleCache(
                    this.cacheDir,
                    leastRecentlyUsedCacheEvictor,
                    exoDatabaseProvider
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asynchronous; deviceName is only set once onFinished runs.
     */
    fun getDeviceInfo() {
        DeviceName.with(this).request(object : DeviceName.Callback {
            override fun onFinished(info: DeviceName.DeviceInfo, error: Exception?) {
                deviceName = info.marketName
            }
        })
    }

    /**
     * Lowercases the name and matches several spellings as substrings; returns false while
     * deviceName is still empty.
     */
    fun isRedmi4Device(): Boolean {
        if (deviceName.toLowerCase().contains("redmi note 4")) {
            return true
        } else if (deviceName.toLowerCase().contains("redminote4")) {
            return true
        } else if (deviceName.toLowerCase().contains("redmi note4")) {
            return true
        } else if (deviceName.toLowerCase().contains("redmi 4a")) {
            return true
        } else if (deviceName.toLowerCase().contains("redmi4a")) {
            return true
        }
        return false
    }

    companion object {

        var instance: App? = null
            private set
        /**
         * 90 * 1024 * 1024 = 94,371,840 bytes, which fits in Int before the conversion to Long.
         */
        var exoPlayerCacheSize = (90 * 1024 * 1024).toLong()
        var leastRecentlyUsedCacheEvictor: LeastRecentlyUsedCacheEvictor? =
            null
        var simpleCache: SimpleCache? = null
        var exoDatabaseProvider: ExoDatabaseProvider? = null

        /**
         * The application context must be this App, or the cast throws; the first call builds the
         * proxy and stores it in app.proxy, and later calls return that stored one.
         */
        fun getProxy(context: Context): HttpProxyCacheServer? {
            val app: App = context.applicationContext as App
            val proxy: HttpProxyCacheServer? = if (app.proxy == null) {
                app.newProxy()
            } else {
                app.proxy
            }
            app.proxy = proxy
            return proxy
        }
    }

    private fun newProxy(): HttpProxyCacheServer {
        return HttpProxyCacheServer.Builder(this)
            .cacheDirectory(getVideoCacheDir(this))
            .build()
    }

    /**
     * Points at the "video-cache" folder inside the app's external cache directory; newProxy
     * stores cached video there.
     */
    fun getVideoCacheDir(context: Context): File? {
        return File(
            context.getExternalCacheDir(),
            "video-cache"
        )
    }
}
