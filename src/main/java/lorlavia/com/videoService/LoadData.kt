/*
 * Starts VideoPreLoadingService and hands it the video list as a string-list extra under the key
 * "VIDEO_LIST_NEW".
 */
package lorlavia.com.videoService

import android.content.Context
import android.content.Intent

import java.util.ArrayList

object LoadData {

    fun startPreLoadingService(context: Context, videoList: ArrayList<String>) {
        val intent = Intent(context, VideoPreLoadingService::class.java)
        intent.putStringArrayListExtra("VIDEO_LIST_NEW", videoList)
        context.startService(intent)
    }
}
