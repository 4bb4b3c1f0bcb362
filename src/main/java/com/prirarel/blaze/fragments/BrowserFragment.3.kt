package com.prirarel.blaze.fragments

import android.os.Handler
import android.os.StrictMode
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

// This part of the BrowserFragment class holds the click listener that starts link extraction,
// and the routine that scans the current page for links and sorts them into the file-type lists
// shown in the browser.
// Members used here but declared in other parts:
//   fun getPopLayout(): RelativeLayout?
//   fun getDownloadLayout(): RelativeLayout?
//   private fun setAdapter(context: Context, array: ArrayList<String>, listRecyclerView: RecyclerView?)
//   fun customDialog()
class BrowserFragment: Fragment(),View.OnTouchListener, Handler.Callback {
    private var searchEdittext: EditText?=null
    private var doc: Document? = null
    private var listRecyclerView: RecyclerView?=null
    private var popLayout: RelativeLayout? = null
    private var downloadLayout: RelativeLayout? = null
    private var array: ArrayList<String>?=null
    /**
     * Passed to Jsoup's timeout(), where 0 means the fetch waits with no time limit.
     */
    private val timeout = 0
    private var webArray = ArrayList<String>()
    private var videoArray = ArrayList<String>()
    private var audioArray = ArrayList<String>()
    private var imageArray = ArrayList<String>()
    private var docArray = ArrayList<String>()
    private var otherArray = ArrayList<String>()
    private var compressedArray = ArrayList<String>()
    private var contactArray = ArrayList<String>()
    private var imageLinks = ArrayList<String>()
    private var htmlLinks = ArrayList<String>()
    private var commonArraylist= ArrayList<String>()
    private var html_Links_text= ArrayList<String>()
    private lateinit var clear: ImageView

    companion object {
        /**
         * This list lives in the companion object, so one list is shared by every BrowserFragment
         * instance and outlives each of them. extractLinks clears it at the start of every run.
         */
        var html_text = ArrayList<String>()
    }

    /**
     * Wires audioHead to run one extraction of the category named by checkStatus. The audioArray
     * parameter shadows the field of the same name, so the list passed in is the one cleared.
     * Passing the list that matches checkStatus makes that category start empty.
     */
    private fun clickListener( checkStatus:String,audioHead: TextView, audioArray: ArrayList<String>) {
        audioHead.setOnClickListener {
            // Only an empty field counts as missing, so text made only of spaces goes on to the
            // fetch.
            if (searchEdittext!!.text.length==0){
                customDialog()
                getDownloadLayout()!!.visibility = View.GONE
                getPopLayout()!!.visibility = View.GONE
            }
            else {
                getDownloadLayout()!!.visibility = View.VISIBLE
                getPopLayout()!!.visibility = View.GONE
                audioArray.clear()
                extractLinks(checkStatus)
            }
        }
    }

    /**
     * Fetches the page typed in searchEdittext and gathers image sources, anchor targets and
     * iframe sources into commonArraylist. It then fills the one category list chosen by status
     * and hands it to setAdapter. The per-run lists are cleared first, but the category lists are
     * not, so each run appends to whatever the chosen list already holds unless the caller cleared
     * it.
     */
    private fun extractLinks(status: String) {
        // The fetch below runs on the calling thread. The permissive policy is set first so that
        // StrictMode does not reject the network call.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        commonArraylist.clear()
        imageLinks.clear()
        htmlLinks.clear()
        html_Links_text.clear()
        html_text.clear()
        // A failure anywhere in this block is printed and swallowed. The lists keep whatever was
        // added before the throw, and the sorting below still runs. After a failed fetch only the
        // entries already in array are left to sort.
        try {
            println("size before :" +commonArraylist.size+" , "+docArray.size)


            // The field text is used unchanged as the URL. Text that Jsoup cannot parse as an http
            // or https URL throws and lands in the catch.
            doc = Jsoup.connect(searchEdittext!!.text.toString()).timeout(timeout).get()
            println("text : "+searchEdittext!!.text)
            val links = doc!!.select("a[href]")
            val iframe = doc!!.select("iframe")
            //this is for getting all the links of images
            val media = doc!!.getElementsByTag("img")
            for (src in media) {
                imageLinks.add(src.attr("abs:src"))
            }
            println("image links  : "+imageLinks)
            for (link in links) {
                htmlLinks.add(link.attr("abs:href"))
                // html_Links_text stays index-aligned with htmlLinks, with one entry per anchor
                // and an empty string for anchors that have no text.
                html_Links_text.add(link.text())
                println("link text :" + link.text() + "," + " link:" + link.attr("href"))

            }
            for (link in iframe) {
                // Iframe sources go into array, which this routine never clears, so they build up
                // across runs. array must already be non-null here.
                array!!.add(link.attr("abs:src"))
                println("iframe array : "+array)
            }
            // Both branches add the text, so html_text always ends up with every anchor text in
            // page order. The video-extension test only decides whether an extra log line is
            // printed.
            for (i in html_Links_text.indices) {
                if(html_Links_text[i].endsWith(".mp4") || html_Links_text[i].endsWith(".MP4")
                    || html_Links_text[i].endsWith(".avi") || html_Links_text[i].endsWith(".AVI")
                    || html_Links_text[i].endsWith(".mov") || html_Links_text[i].endsWith(".MOV")
                    || html_Links_text[i].endsWith(".mpg") || html_Links_text[i].endsWith(".MPG")
                    || html_Links_text[i].endsWith(".wmv") || html_Links_text[i].endsWith(".WMV")
                    || html_Links_text[i].endsWith(".divx") || html_Links_text[i].endsWith(".DIVX")
                    || html_Links_text[i].endsWith(".mkv") || html_Links_text[i].endsWith(".MKV")
                    || html_Links_text[i].endsWith(".mpeg") || html_Links_text[i].endsWith(".MPEG")
                    || html_Links_text[i].endsWith(".asf") || html_Links_text[i].endsWith(".ASF")
                    || html_Links_text[i].endsWith(".m4v") || html_Links_text[i].endsWith(".M4V")
                    || html_Links_text[i].endsWith(".svcd") || html_Links_text[i].endsWith(".SVCD")
                    || html_Links_text[i].endsWith(".flv") || html_Links_text[i].endsWith(".FLV")
                    || html_Links_text[i].endsWith(".dvd") || html_Links_text[i].endsWith(".DVD")
                    || html_Links_text[i].endsWith(".3gp") || html_Links_text[i].endsWith(".3GP")
                    || html_Links_text[i].endsWith(".webm") || html_Links_text[i].endsWith(".WEBM")
                ) {
                    println("link in html link text : " + html_Links_text[i])
                    html_text.add(html_Links_text[i])

                } else {
                    html_text.add(html_Links_text[i])

                }
            }
            println("HTML : "+html_text)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Entries in commonArraylist, and so in every category list, come in this order: images,
        // then anchors, then iframes. A URL found in more than one place appears once per place.
        commonArraylist.addAll(imageLinks)
        commonArraylist.addAll(htmlLinks)
        commonArraylist.addAll(array!!)
        println("all links :"+commonArraylist)


        // status is compared ignoring case. A value that matches no branch fills nothing and
        // leaves the adapter untouched.
        if(status.equals("docm",ignoreCase = true)) {
            println("doc ")
            for (i in 0 until commonArraylist.size) {
                // Endings match only at the very end of the URL and only in all-lowercase or
                // all-uppercase form, so "a.pdf?x=1" and "a.Pdf" are not collected.
                if (commonArraylist[i].endsWith(".doc") || commonArraylist[i].endsWith(".DOC")
                    || commonArraylist[i].endsWith(".docx") || commonArraylist[i].endsWith(
                        ".DOCX"
                    )
                    || commonArraylist[i].endsWith(".xls") || commonArraylist[i].endsWith(
                        ".XLS"
                    )
                    || commonArraylist[i].endsWith(".xlsx") || commonArraylist[i].endsWith(
                        ".XLSX"
                    )
                    || commonArraylist[i].endsWith(".ppt") || commonArraylist[i].endsWith(
                        ".PPT"
                    )
                    || commonArraylist[i].endsWith(".pptx") || commonArraylist[i].endsWith(
                        ".PPTX"
                    )
                    || commonArraylist[i].endsWith(".pps") || commonArraylist[i].endsWith(
                        ".PPS"
                    )
                    || commonArraylist[i].endsWith(".ppsx") || commonArraylist[i].endsWith(
                        ".PPSX"
                    )
                    || commonArraylist[i].endsWith(".txt") || commonArraylist[i].endsWith(
                        ".text"
                    )
                    || commonArraylist[i].endsWith(".rtf") || commonArraylist[i].endsWith(
                        ".RTF"
                    )
                    || commonArraylist[i].endsWith(".key") || commonArraylist[i].endsWith(
                        ".KEY"
                    )
                    || commonArraylist[i].endsWith(".csv") || commonArraylist[i].endsWith(
                        ".CSV"
                    )
                    || commonArraylist[i].endsWith(".pages") || commonArraylist[i].endsWith(
                        ".PAGES"
                    )
                    || commonArraylist[i].endsWith(".numbers") || commonArraylist[i].endsWith(
                        ".NUMBERS"
                    )
                    || commonArraylist[i].endsWith(".srt") || commonArraylist[i].endsWith(
                        ".SRT"
                    )
                    || commonArraylist[i].endsWith(".sub") || commonArraylist[i].endsWith(
                        ".SUB"
                    )
                    || commonArraylist[i].endsWith(".idx") || commonArraylist[i].endsWith(
                        ".IDX"
                    )
                    || commonArraylist[i].endsWith(".ssf") || commonArraylist[i].endsWith(
                        ".SSF"
                    )
                    || commonArraylist[i].endsWith(".sql") || commonArraylist[i].endsWith(
                        ".SQL"
                    )
                    || commonArraylist[i].endsWith(".pdf") || commonArraylist[i].endsWith(
                        ".PDF"
                    )
                ) {
                    docArray.add(commonArraylist[i])
                }
            }
            println("doc array : " + docArray)
            println("size after :" + commonArraylist.size + "," + docArray.size)
            // activity!! requires the fragment to still be attached when the fetch returns.
            setAdapter(activity!!, docArray, listRecyclerView)
        }
        else if (status.equals("img",ignoreCase = true)){
            println("image ")
            for (i in 0 until commonArraylist.size) {
                // The "photos" test keeps any URL containing that word anywhere, whatever its
                // ending.
                if (commonArraylist[i].endsWith(".jpg") || commonArraylist[i].endsWith(".JPG")
                    || commonArraylist[i].endsWith(".jpeg") || commonArraylist[i].endsWith(
                        ".JPEG"
                    )
                    || commonArraylist[i].endsWith(".jp2") || commonArraylist[i].endsWith(
                        ".JP2"
                    )
                    || commonArraylist[i].endsWith(".png") || commonArraylist[i].endsWith(
                        ".PNG"
                    )
                    || commonArraylist[i].endsWith(".gif") || commonArraylist[i].endsWith(
                        ".GIF"
                    )
                    || commonArraylist[i].endsWith(".tiff") || commonArraylist[i].endsWith(
                        ".TIFF"
                    )
                    || commonArraylist[i].endsWith(".tif") || commonArraylist[i].endsWith(
                        ".TIF"
                    )
                    || commonArraylist[i].endsWith(".exr") || commonArraylist[i].endsWith(
                        ".EXR"
                    )
                    || commonArraylist[i].contains("photos")
                ) {
                    imageArray.add(commonArraylist[i])
                }
            }
            println("image array : " + imageArray)
            println("image array size after :" + commonArraylist.size + "," + imageArray.size)
            setAdapter(activity!!, imageArray, listRecyclerView)
        }
        else if (status.equals("aud",ignoreCase = true)){
            println("Audio ")
            for (i in 0 until commonArraylist.size) {
                if (commonArraylist[i].endsWith(".mp3") || commonArraylist[i].endsWith(".MP3")
                    || commonArraylist[i].endsWith(".wav") || commonArraylist[i].endsWith(
                        ".WAV"
                    )
                    || commonArraylist[i].endsWith(".aiff") || commonArraylist[i].endsWith(
                        ".AIFF"
                    )
                    || commonArraylist[i].endsWith(".wma") || commonArraylist[i].endsWith(
                        ".WMA"
                    )
                    || commonArraylist[i].endsWith(".ogg") || commonArraylist[i].endsWith(
                        ".OGG"
                    )
                    || commonArraylist[i].endsWith(".flac") || commonArraylist[i].endsWith(
                        ".FLAC"
                    )
                    || commonArraylist[i].endsWith(".alac") || commonArraylist[i].endsWith(
                        ".ALAC"
                    )
                    || commonArraylist[i].endsWith(".caf") || commonArraylist[i].endsWith(
                        ".CAF"
                    )
                    || commonArraylist[i].endsWith(".mp4a") || commonArraylist[i].endsWith(
                        ".MP4A"
                    )
                ) {
                    audioArray.add(commonArraylist[i])
                }
            }
            println("Audio array : " + audioArray)
            println("audio array size after :" + commonArraylist.size + "," + audioArray.size)
            setAdapter(activity!!, audioArray, listRecyclerView)
        }
        else if (status.equals("vid",ignoreCase = true)){
            println("Video ")
            for (i in 0 until commonArraylist.size) {
                // Only the exact endings listed match, and only in all-lowercase or all-uppercase
                // form. "clip.Mp4" and "clip.mp4?dl=1" fail here and fall through to the looser
                // test below, which keeps "clip.mp4?dl=1" because it contains "mp4".
                if (commonArraylist[i].endsWith(".mp4") || commonArraylist[i].endsWith(".MP4")
                    || commonArraylist[i].endsWith(".avi") || commonArraylist[i].endsWith(
                        ".AVI"
                    )
                    || commonArraylist[i].endsWith(".mov") || commonArraylist[i].endsWith(
                        ".MOV"
                    )
                    || commonArraylist[i].endsWith(".mpg") || commonArraylist[i].endsWith(
                        ".MPG"
                    )
                    || commonArraylist[i].endsWith(".wmv") || commonArraylist[i].endsWith(
                        ".WMV"
                    )
                    || commonArraylist[i].endsWith(".divx") || commonArraylist[i].endsWith(
                        ".DIVX"
                    )
                    || commonArraylist[i].endsWith(".mkv") || commonArraylist[i].endsWith(
                        ".MKV"
                    )
                    || commonArraylist[i].endsWith(".mpeg") || commonArraylist[i].endsWith(
                        ".MPEG"
                    )
                    || commonArraylist[i].endsWith(".asf") || commonArraylist[i].endsWith(
                        ".ASF"
                    )
                    || commonArraylist[i].endsWith(".m4v") || commonArraylist[i].endsWith(
                        ".M4V"
                    )
                    || commonArraylist[i].endsWith(".svcd") || commonArraylist[i].endsWith(
                        ".SVCD"
                    )
                    || commonArraylist[i].endsWith(".flv") || commonArraylist[i].endsWith(
                        ".FLV"
                    )
                    || commonArraylist[i].endsWith(".dvd") || commonArraylist[i].endsWith(
                        ".DVD"
                    )
                    || commonArraylist[i].endsWith(".3gp") || commonArraylist[i].endsWith(
                        ".3GP"
                    )
                    || commonArraylist[i].endsWith(".webm") || commonArraylist[i].endsWith(
                        ".WEBM"
                    )
                ) {

                    videoArray.add(commonArraylist[i])
                }
                else{
                    // Links without a known video extension are kept only when they hint at a
                    // video format or contain a digit, and do not look like another kind of file
                    if (commonArraylist[i].contains("mp4") ||
                            commonArraylist[i].contains("webM") ||
                            commonArraylist[i].contains("3GP") ||
                            commonArraylist[i].contains("3gp") ||
                            commonArraylist[i].contains("3gpp") ||
                            commonArraylist[i].contains("0") ||
                            commonArraylist[i].contains("1") ||
                            commonArraylist[i].contains("2") ||
                            commonArraylist[i].contains("3") ||
                            commonArraylist[i].contains("4") ||
                            commonArraylist[i].contains("5") ||
                            commonArraylist[i].contains("6") ||
                            commonArraylist[i].contains("7")  ||
                            commonArraylist[i].contains("8")  ||
                            commonArraylist[i].contains("9")
                            ){
                        if (commonArraylist[i].contains("js")||
                                commonArraylist[i].endsWith(".html")||
                                commonArraylist[i].endsWith("/")||
                                commonArraylist[i].endsWith("jpg")||
                                commonArraylist[i].endsWith(".png")||
                                commonArraylist[i].endsWith(".jpeg")||
                                commonArraylist[i].contains("%")||
                                commonArraylist[i].contains(".tv")||
                                commonArraylist[i].contains("mp3")||
                                commonArraylist[i].contains(".ly")||
                                commonArraylist[i].endsWith(".wml")||
                                commonArraylist[i].endsWith(".php")||
                                commonArraylist[i].endsWith(".xhtml")||
                                commonArraylist[i].endsWith(".pdf")||
                                commonArraylist[i].endsWith(".gif")||
                                commonArraylist[i].contains(".apk")||
                                commonArraylist[i].contains(".exe")
                                ){

                        println("do nothing")
                        }
                        else{
                            // Reached only by links with a video hint or a digit that match no
                            // exclusion, and they are added with no extension check at all.
                            videoArray.add(commonArraylist[i])
                        }

                    }

                }
            }
            println("VIDEO array : " + videoArray)
            println("video array size after :" + commonArraylist.size + "," + videoArray.size)
            setAdapter(activity!!, videoArray, listRecyclerView)
        }
        else if (status.equals("webpg",ignoreCase = true)){
            println("Web page ")
            for (i in 0 until commonArraylist.size) {
                if (commonArraylist[i].endsWith(".html") || commonArraylist[i].endsWith(
                        ".HTML"
                    )
                    || commonArraylist[i].endsWith(".htm") || commonArraylist[i].endsWith(
                        ".HTM"
                    )
                    || commonArraylist[i].endsWith(".css") || commonArraylist[i].endsWith(
                        ".CSS"
                    )
                    || commonArraylist[i].endsWith(".js") || commonArraylist[i].endsWith(
                        ".JS"
                    )
                    || commonArraylist[i].endsWith(".php") || commonArraylist[i].endsWith(
                        ".PHP"
                    )
                    || commonArraylist[i].endsWith(".jsp") || commonArraylist[i].endsWith(
                        ".JSP"
                    )
                    || commonArraylist[i].endsWith(".jspx") || commonArraylist[i].endsWith(
                        ".JSPX"
                    )
                    || commonArraylist[i].endsWith(".aspx") || commonArraylist[i].endsWith(
                        ".ASPX"
                    )
                ) {
                    webArray.add(commonArraylist[i])
                }
            }
            println("Web page array : " + webArray)
            println("Web page array size after :" + commonArraylist.size + "," + webArray.size)
            setAdapter(activity!!, webArray, listRecyclerView)
        }
        else if (status.equals("contact",ignoreCase = true)){
            println("Contact page ")
            for (i in 0 until commonArraylist.size) {
                if (commonArraylist[i].endsWith(".vcf") || commonArraylist[i].endsWith(".VCF")
                    || commonArraylist[i].endsWith(".vef") || commonArraylist[i].endsWith(
                        ".VEF"
                    )
                    || commonArraylist[i].endsWith(".vcard") || commonArraylist[i].endsWith(
                        ".VCARD"
                    )
                    || commonArraylist[i].endsWith(".contact") || commonArraylist[i].endsWith(
                        ".CONTACT"
                    )
                ) {
                    contactArray.add(commonArraylist[i])
                }
            }
            println("contact array : " + contactArray)
            println("contact array size after :" + commonArraylist.size + "," + contactArray.size)
            setAdapter(activity!!, contactArray, listRecyclerView)
        }
        else if (status.equals("compressed",ignoreCase = true)){
            println("Compressed ")
            for (i in 0 until commonArraylist.size) {
                if (commonArraylist[i].endsWith(".zip") || commonArraylist[i].endsWith(".ZIP")
                    || commonArraylist[i].endsWith(".rar") || commonArraylist[i].endsWith(
                        ".RAR"
                    )
                    || commonArraylist[i].endsWith(".7z") || commonArraylist[i].endsWith(
                        ".7Z"
                    )
                    || commonArraylist[i].endsWith(".car") || commonArraylist[i].endsWith(
                        ".CAR"
                    )
                    || commonArraylist[i].endsWith(".tar.gz") || commonArraylist[i].endsWith(
                        ".TAR.GZ"
                    )
                    || commonArraylist[i].endsWith(".tgz") || commonArraylist[i].endsWith(
                        ".TGZ"
                    )
                    || commonArraylist[i].endsWith(".tar.bz2") || commonArraylist[i].endsWith(
                        ".TAR.BZ2"
                    )
                    || commonArraylist[i].endsWith(".tar") || commonArraylist[i].endsWith(
                        ".TAR"
                    )
                ) {
                    compressedArray.add(commonArraylist[i])
                }
            }
            println("Compressed array : " + compressedArray)
            println("Compressed array size after :" + commonArraylist.size + "," + compressedArray.size)
            setAdapter(activity!!, compressedArray, listRecyclerView)
        }
        else if (status.equals("other",ignoreCase = true)){
            println("ohter ")
            for (i in 0 until commonArraylist.size) {
                if (commonArraylist[i].endsWith(".exe") || commonArraylist[i].endsWith(".EXE")
                    || commonArraylist[i].endsWith(".iso") || commonArraylist[i].endsWith(
                        ".ISO"
                    )
                    || commonArraylist[i].endsWith(".dmg") || commonArraylist[i].endsWith(
                        ".DMG"
                    )
                    || commonArraylist[i].endsWith(".bat") || commonArraylist[i].endsWith(
                        ".BAT"
                    )
                    || commonArraylist[i].endsWith(".psd") || commonArraylist[i].endsWith(
                        ".PSD"
                    )
                    || commonArraylist[i].endsWith(".ai") || commonArraylist[i].endsWith(
                        ".AI"
                    )
                    || commonArraylist[i].endsWith(".cdr") || commonArraylist[i].endsWith(
                        ".CDR"
                    )
                    || commonArraylist[i].endsWith(".torrent") || commonArraylist[i].endsWith(
                        ".TORRENT"
                    )
                    || commonArraylist[i].endsWith(".apk") || commonArraylist[i].endsWith(
                        ".APK"
                    )
                ) {
                    otherArray.add(commonArraylist[i])
                }
            }
            println("ohter array : " + otherArray)
            println("ohter array size after :" + commonArraylist.size + "," + otherArray.size)
            setAdapter(activity!!, otherArray, listRecyclerView)
        }

    }
}
