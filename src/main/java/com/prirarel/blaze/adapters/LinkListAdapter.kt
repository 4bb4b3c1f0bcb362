/*
 * Lists link strings in a RecyclerView and, when a row is tapped, queues a download of that link
 * with the system DownloadManager into the public "Blaze" directory. Rows whose text contains the
 * YouTube host and a v= query value are first resolved through YouTubeExtractor on an IO thread,
 * and the first video stream of the result is downloaded on the main thread. Each queued download
 * appends its file name to BrowserFragment.LinkName and then calls BrowserFragment.refreshFile.
 * ViewHolder forwards row clicks to a listener that onBindViewHolder installs.
 */
package com.prirarel.blaze.adapters

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.prirarel.blaze.R
import com.prirarel.blaze.fragments.BrowserFragment
import com.prirarel.blaze.interfaces.ItemClickListner
import com.prirarel.youtubeextractor.YouTubeExtraction
import com.prirarel.youtubeextractor.YouTubeExtractor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern

class LinkListAdapter(context: Context, arrayList: ArrayList<String>) : RecyclerView.Adapter<LinkListAdapter.ViewHolder>() {
    internal var context = context
    internal var arrayList: ArrayList<String> = ArrayList()
    /**
     * One extractor is built per adapter and reused for every row click.
     */
    var mExtractor = YouTubeExtractor.Builder().build()
    init {
        this.arrayList = arrayList
    }
    override fun onCreateViewHolder(convertView: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.download_link_list, convertView, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val linkText = holder.linkText
        linkText.text = arrayList.get(position).toString()

        // The listener is replaced on every bind, so a recycled holder always acts on the link it
        // currently shows.
        holder.setItemClickListner(object : ItemClickListner {
            // This position parameter shadows the bind-time one; it is the holder's
            // adapterPosition at click time.
            override fun onClick(view: View, position: Int, isLongClick: Boolean) {
                if (arrayList.get(position).toString().contains("https://www.youtube.com")) {
                    // Group 1 takes the characters after "v=" up to whitespace, '&' or '#', so a
                    // query "v=abc&t=5" yields "abc"; without a match nothing is extracted.
                    var m = Pattern.compile("v=([^\\s&#]*)", Pattern.MULTILINE)
                            .matcher(arrayList.get(position).toString())
                    if (m.find()) {
                        System.out.println("matcher : " + m.group(1))
                        var videoId = m.group(1)
                        // Extraction runs on the IO scheduler and results are observed on the main
                        // thread, so the Toast and DownloadManager calls in the callbacks run on
                        // the UI thread.
                        mExtractor.extract(videoId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ extraction -> bindVideoResult(extraction!!) }, { throwable -> onError(throwable!!) })
                    }

                    // Checked independently of the v= match, so a link with both the image path
                    // and a v= value starts the extraction and also this direct download.
                    if (arrayList.get(position).toString().contains("https://www.youtube.com/yts/img/")){
                        val url=arrayList.get(position).toString()
                        Log.e("itemDownload",url)
                        val uri = Uri.parse(arrayList.get(position).toString())
                        // Keeps the last non-empty path segment, e.g. ".../img/a/logo.png" gives
                        // "logo.png"; any query string stays in the name.
                        val name = url.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
                        BrowserFragment.LinkName.add(name.last())
                        Log.e("file name", "" + BrowserFragment.LinkName)
                        val request = DownloadManager.Request(uri)
                        request.allowScanningByMediaScanner()
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        request.setDestinationInExternalPublicDir("Blaze", name.last())
                        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
                        manager!!.enqueue(request)
                        Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show()
                        BrowserFragment.refreshFile()
                    }

                } else if(arrayList.get(position).toString().contains("https://www.youtube.com/yts/img")) {
                    downloadItem(arrayList.get(position).toString())
                }else{
                    downloadItem(arrayList.get(position).toString())
                }
            }

            private fun bindVideoResult(result: YouTubeExtraction) {
                    // Only the first stream is used; first() throws if the extraction has no video
                    // streams.
                    Log.e("itemDownload", result.title + "." + result.videoStreams.first().format)
                    val uri = Uri.parse(result.videoStreams.first().url)
                    // A title containing '/' keeps only the part after the last slash, e.g. title
                    // "A/B" with format "mp4" becomes "B.mp4".
                    val name = (result.title + "." + result.videoStreams.first().format).split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
                    BrowserFragment.LinkName.add(name.last())
                    Log.e("file name", "" + BrowserFragment.LinkName)
                    val request = DownloadManager.Request(uri)
                    request.allowScanningByMediaScanner()
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    request.setDestinationInExternalPublicDir("Blaze", name.last())
                    val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
                    manager!!.enqueue(request)
                    Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show()
                    BrowserFragment.refreshFile()
            }

            // Receives any error from extraction on the main thread and only reports it with a
            // Toast.
            private fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                Toast.makeText(context, "It failed to extract. So sad", Toast.LENGTH_SHORT).show()
            }

        })
    }

    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var linkText : TextView
        var itemClickListener:ItemClickListner?=null
        val list_layout: RelativeLayout = itemView.findViewById<View>(R.id.list_layout) as RelativeLayout
        init{
            // itemView gets the click listener here, so every tap on the row goes through onClick
            // below.
            linkText = itemView.findViewById<View>(R.id.link_text) as TextView
            itemView.setOnClickListener(this)
        }
        override fun onClick(v: View) {
            // adapterPosition is read at click time, so the position matches the current data even
            // after items move.
            itemClickListener!!.onClick(v, adapterPosition, false)
        }
        fun setItemClickListner(itemClickListner:ItemClickListner){
            this.itemClickListener=itemClickListner
        }
    }
    /**
     * Handles links outside the YouTube host; the file is named after the last path segment.
     */
    private fun downloadItem(path: String) {
        Log.e("itemDownload",path)
        val uri = Uri.parse(path)
        // An empty or all-slash path leaves an empty array, and last() then throws
        // NoSuchElementException.
        val name = path.split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
        BrowserFragment.LinkName.add(name.last())
        Log.e("file name", "" + BrowserFragment.LinkName)
        val request = DownloadManager.Request(uri)
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setDestinationInExternalPublicDir("Blaze", name.last())
        // The !! throws a NullPointerException if the download service is unavailable, before any
        // Toast or refresh.
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
        manager!!.enqueue(request)
        Toast.makeText(context, "Downloading...", Toast.LENGTH_SHORT).show()
        // Runs right after enqueue, when the download has only been queued and has not yet
        // finished.
        BrowserFragment.refreshFile()
    }
}
