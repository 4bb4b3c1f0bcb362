/*
 * Shows a list of file paths with their sizes, plus an overlay of file actions for a row, and
 * loads a banner ad and an interstitial ad. onCreateView finds the views, wires the cancel button,
 * then fills the file list from the "path" and "size" string lists in the fragment arguments.
 * FilesAdapter draws each row: it trims a storage prefix from the name and picks an icon by
 * extension, and its taps go to FilesAdapterItemClickListener. setOptionAdapter opens the overlay
 * with four fixed actions. OptionClickListener handles taps on those actions and reaches back
 * through the adapters' fragment property to hide the overlay and rebuild the file list with
 * setFileAdapter.
 */
package com.prirarel.blaze.fragments

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirarel.blaze.R
import com.prirarel.blaze.interfaces.ItemClickListner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class FilesFragment : Fragment() {

    private var fileRecyclerView: RecyclerView? = null
    private var optionRecyclerView: RecyclerView? = null
    private var fileAdapter: FilesAdapter? = null
    private var optionAdapter: OptionAdapter? = null
    /**
     * Internal so that OptionClickListener can hide the overlay after an action is picked;
     * setOptionAdapter shows it and the cancel button hides it.
     */
    internal var option_layout: RelativeLayout? = null
    private var cancel_button: Button? = null
    /**
     * Found in initView; the banner load in onCreateView dereferences it with !!, so the layout
     * must contain the adView id.
     */
    var mAdView: AdView? = null
    internal var mInterstitialAd: InterstitialAd? = null


    /**
     * Row labels of the option overlay. OptionClickListener compares the tapped title against
     * these exact strings, so changing a label here needs the same change there.
     */
    private var optionTitle = arrayOf("Open File", "Rename File", "Share File", "Delete File")

    /**
     * Order matters here. initView must run first, because initListeners, the banner load and
     * setFileAdapter all dereference the views it finds with !!, and any missing view id throws at
     * that point.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_files, container, false)
        println("on createview in file")
        // initialize
        initView(view)
        // set listeners
        initListeners()
        // load banner ad
        val adRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)

        // set recycler view
        setFileAdapter()

        // load ads
        mInterstitialAd = InterstitialAd(activity)
        // The ad unit id has to be set on the interstitial before loadAd is called on it.
        mInterstitialAd!!.setAdUnitId(getString(R.string.interstitial_full_screen))
        val adRequest1 = AdRequest.Builder().build()
        mInterstitialAd!!.loadAd(adRequest1)

        return view
    }

    private fun initListeners() {
        // Closes the overlay without choosing an action; OptionClickListener also hides it when an
        // action is picked.
        cancel_button!!.setOnClickListener { option_layout!!.visibility = View.GONE }
    }

    inner class OptionAdapter// class constructor
    /**
     * Rows come from title alone; s, index and arrayList are only stored on the adapter.
     */
    constructor(internal var context: Context, title: Array<String>, s: String, internal var index: Int, arrayList: ArrayList<String>) : RecyclerView.Adapter<OptionAdapter.ViewHolder>() {

        // Nullable copies of the constructor arguments. OptionClickListener reads title to decide
        // the action, s as the file path for every action, and index with array when deleting.
        internal var title: Array<String>? = title
        internal var s: String? = s
        internal var array: ArrayList<String>? = arrayList
        // Gives OptionClickListener, which lives outside this class, the enclosing fragment so it
        // can hide the overlay and rebuild the file list.
        internal val fragment: FilesFragment get() = this@FilesFragment

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.option_adapter, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            holder.txtTitle.text = title!![position]

            // A new listener is attached on each bind, replacing the one a recycled holder had;
            // every one of them points at this adapter.
            holder.setItemClickListner(OptionClickListener(this))

        }

        //returns the number/count of items to be displayed
        override fun getItemCount(): Int {
            return title!!.size
        }

        // class ViewHolder
        // implements
        // onClick
        // on each item of RecyclerView
        inner class ViewHolder// Initializing Views
        constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

            // Null until onBindViewHolder sets it. onClick dereferences it with !!, which depends
            // on clicks arriving only on rows that have been bound.
            var itemClickListener: ItemClickListner? = null
            var txtTitle: TextView

            init {
                itemView.setOnClickListener(this)
                txtTitle = itemView.findViewById(R.id.option_title_text)
            }

            override fun onClick(view: View) {
                // adapterPosition is the row's current index in this adapter, and
                // OptionClickListener uses it to look up the tapped title.
                this.itemClickListener!!.onClick(view, adapterPosition, false)
            }

            fun setItemClickListner(itemClickListner: ItemClickListner) {
                this.itemClickListener = itemClickListner
            }
        }
    }

    /**
     * Shows the overlay and builds a new OptionAdapter on each call, passing s, index and
     * arrayList through unchanged. context!! throws if the fragment is not attached.
     */
    fun setOptionAdapter(s: String, index: Int, arrayList: ArrayList<String>) {
        option_layout!!.visibility = View.VISIBLE
        optionAdapter = OptionAdapter(context!!, optionTitle, s, index, arrayList)
        optionRecyclerView!!.adapter = optionAdapter
        optionAdapter!!.notifyDataSetChanged()
    }

    /**
     * Rebuilds the file list from the fragment arguments and creates a fresh FilesAdapter each
     * time; OptionClickListener calls it after a rename or a delete. With no arguments it does
     * nothing and the current adapter stays. A missing "path" or "size" list throws at the !!
     * below.
     */
    fun setFileAdapter() {
        if(arguments != null) {
            val arrayList = arguments!!.getStringArrayList("path")
            val arrayList1 = arguments!!.getStringArrayList("size")

            println("in file fragment path : " + arrayList?.size + ',' + arrayList)
            println("in file fragment size : " + arrayList1?.size + ',' + arrayList1)

            // reverse() reorders both lists in place, so the last entry shows first. For example,
            // paths [a, b, c] with sizes [1, 2, 3] become rows c/3, b/2, a/1. Row i pairs path i
            // with size i, so both lists need the same length for each size to stay beside its
            // path. The size list must be at least as long as the path list, or binding throws.
            arrayList!!.reverse()
            arrayList1!!.reverse()
            fileAdapter = FilesAdapter(context!!, arrayList, arrayList1)
            fileRecyclerView!!.adapter = fileAdapter
            fileAdapter!!.notifyDataSetChanged()
        }
    }

    private fun initView(rootView: View) {
        fileRecyclerView = rootView.findViewById(R.id.list_more)
        // A RecyclerView needs a layout manager before it can lay out rows; activity!! throws if
        // the fragment is not attached.
        fileRecyclerView!!.layoutManager = LinearLayoutManager(activity!!)
        optionRecyclerView = rootView.findViewById(R.id.option_list)
        optionRecyclerView!!.layoutManager = LinearLayoutManager(activity)
        // The overlay container that setOptionAdapter shows and the cancel button hides.
        option_layout = rootView.findViewById(R.id.choose_option_layout)
        cancel_button = rootView.findViewById(R.id.file_cancel)
        mAdView = rootView.findViewById(R.id.adView)
    }

    /**
     * arrayList holds full file paths and filesSize holds the matching size labels, paired by
     * index. getItemCount follows arrayList alone.
     */
    inner class FilesAdapter// class constructor
    constructor(internal var context: Context, internal var arrayList: ArrayList<String>, private var filesSize: ArrayList<String>) : RecyclerView.Adapter<FilesAdapter.ViewHolder>() {
        // Exposes the enclosing fragment to code that holds only this adapter.
        internal val fragment: FilesFragment get() = this@FilesFragment

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.files_adapter, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            println("on bind holder file adapter "+arrayList.size)

            // Strips the Blaze folder prefix so only the relative name shows. For example,
            // "<external storage>/Blaze/docs/a.pdf" becomes "docs/a.pdf". Paths outside that
            // folder are shown in full. replace removes every occurrence of the prefix, not only a
            // leading one.
            val string = arrayList[position].replace(Environment.getExternalStorageDirectory().absolutePath + "/Blaze/", "")

            // trim removes surrounding whitespace from the displayed name only; the stored path is
            // unchanged.
            holder.txtTitle.text = string.trim()
            holder.subTitle.text = filesSize[position]

            // The first matching branch wins. Each test compares exact text, so most extensions
            // match only in all-lowercase or all-uppercase form, and ".Pdf" matches none. When
            // nothing matches, no image is set, so the ImageView keeps the layout's image or
            // whatever an earlier bind of this recycled holder set. Because endsWith is used,
            // ".doc" and ".docx" never both match.
            if (arrayList[position].endsWith(".doc") || arrayList[position].endsWith(".DOC")) {
                holder.titleImage.setImageResource(R.drawable.doc)
            } else if (arrayList[position].endsWith(".docx") || arrayList[position].endsWith(".DOCX")) {
                holder.titleImage.setImageResource(R.drawable.doc)
            } else if (arrayList[position].endsWith(".xls") || arrayList[position].endsWith(".XLS")) {
                holder.titleImage.setImageResource(R.drawable.xls)
            } else if (arrayList[position].endsWith(".xlsx") || arrayList[position].endsWith(".XLSX")) {
                holder.titleImage.setImageResource(R.drawable.xls)
            } else if (arrayList[position].endsWith(".ppt") || arrayList[position].endsWith(".PPT")) {
                holder.titleImage.setImageResource(R.drawable.ppt)
            } else if (arrayList[position].endsWith(".pptx") || arrayList[position].endsWith(".PPTX")) {
                holder.titleImage.setImageResource(R.drawable.ppt)
            } else if (arrayList[position].endsWith(".pps") || arrayList[position].endsWith(".PPS")) {
                holder.titleImage.setImageResource(R.drawable.ppt)
            } else if (arrayList[position].endsWith(".ppsx") || arrayList[position].endsWith(".PPSX")) {
                holder.titleImage.setImageResource(R.drawable.ppt)
            } else if (arrayList[position].endsWith(".pdf") || arrayList[position].endsWith(".PDF")) {
                holder.titleImage.setImageResource(R.drawable.pdf)
            } else if (arrayList[position].endsWith(".txt") || arrayList[position].endsWith(".TXT")) {
                holder.titleImage.setImageResource(R.drawable.txt)
            } else if (arrayList[position].endsWith(".text") || arrayList[position].endsWith(".TEXT")) {
                holder.titleImage.setImageResource(R.drawable.txt)
            } else if (arrayList[position].endsWith(".rtf") || arrayList[position].endsWith(".RTF")) {
                holder.titleImage.setImageResource(R.drawable.other_file)
            } else if (arrayList[position].endsWith(".key") || arrayList[position].endsWith(".KEY")) {
                holder.titleImage.setImageResource(R.drawable.key)
            } else if (arrayList[position].endsWith(".csv") || arrayList[position].endsWith(".CSV")) {
                holder.titleImage.setImageResource(R.drawable.csv)
            } else if (arrayList[position].endsWith(".pages") || arrayList[position].endsWith(".PAGES")) {
                holder.titleImage.setImageResource(R.drawable.pages)
            } else if (arrayList[position].endsWith(".numbers") || arrayList[position].endsWith(".NUMBERS")) {
                holder.titleImage.setImageResource(R.drawable.numbers)
            } else if (arrayList[position].endsWith(".srt") || arrayList[position].endsWith(".SRT")) {
                holder.titleImage.setImageResource(R.drawable.sub)
            } else if (arrayList[position].endsWith(".sub") || arrayList[position].endsWith(".SUB")) {
                holder.titleImage.setImageResource(R.drawable.sub)
            } else if (arrayList[position].endsWith(".idx") || arrayList[position].endsWith(".IDX")) {
                holder.titleImage.setImageResource(R.drawable.other_file)
            } else if (arrayList[position].endsWith(".ssf") || arrayList[position].endsWith(".SSF")) {
                holder.titleImage.setImageResource(R.drawable.other_file)
            } else if (arrayList[position].endsWith(".sql") || arrayList[position].endsWith(".SQL")) {
                holder.titleImage.setImageResource(R.drawable.other_file)
            } else if (arrayList[position].endsWith(".jpg") || arrayList[position].endsWith(".JPG") || arrayList[position].endsWith(".jpeg") || arrayList[position].endsWith(".JPEG") || arrayList[position].endsWith(".jp2") || arrayList[position].endsWith(".JP2") || arrayList[position].endsWith(".png") || arrayList[position].endsWith(".PNG") || arrayList[position].endsWith(".gif") || arrayList[position].endsWith(".GIF") || arrayList[position].endsWith(".tiff") || arrayList[position].endsWith(".TIFF") || arrayList[position].endsWith(".tif") || arrayList[position].endsWith(".TIF") || arrayList[position].endsWith(".exr") || arrayList[position].endsWith(".EXR")) {
                holder.titleImage.setImageResource(R.drawable.image)
            } else if (arrayList[position].endsWith(".mp3") || arrayList[position].endsWith(".MP3")) {
                holder.titleImage.setImageResource(R.drawable.mp3)
            } else if (arrayList[position].endsWith(".wav") || arrayList[position].endsWith(".WAV") || arrayList[position].endsWith(".aiff") || arrayList[position].endsWith(".AIFF") || arrayList[position].endsWith(".ogg") || arrayList[position].endsWith(".OGG") || arrayList[position].endsWith(".wma") || arrayList[position].endsWith(".WMA") || arrayList[position].endsWith(".flac") || arrayList[position].endsWith(".FLAC") || arrayList[position].endsWith(".alac") || arrayList[position].endsWith(".ALAC") || arrayList[position].endsWith(".caf") || arrayList[position].endsWith(".CAF")) {
                holder.titleImage.setImageResource(R.drawable.other_file)
            } else if (arrayList[position].endsWith(".mp4a") || arrayList[position].endsWith(".MP4A") || arrayList[position].endsWith(".mpg") || arrayList[position].endsWith(".MPG") || arrayList[position].endsWith(".wmv") || arrayList[position].endsWith(".WMV") || arrayList[position].endsWith(".divx") || arrayList[position].endsWith(".DIVX") || arrayList[position].endsWith(".mpeg") || arrayList[position].endsWith(".MPEG") || arrayList[position].endsWith(".asf") || arrayList[position].endsWith(".ASF") || arrayList[position].endsWith(".svcd") || arrayList[position].endsWith(".SVCD") || arrayList[position].endsWith(".flv") || arrayList[position].endsWith(".FLV") || arrayList[position].endsWith(".dvd") || arrayList[position].endsWith(".DVD") || arrayList[position].endsWith(".3gp") || arrayList[position].endsWith(".3GP") || arrayList[position].endsWith(".webm") || arrayList[position].endsWith(".WEBM") || arrayList[position].endsWith(".mpeg4") || arrayList[position].endsWith(".MPEG4") || arrayList[position].endsWith(".v3gpp") || arrayList[position].endsWith(".v3GPP")) {
                holder.titleImage.setImageResource(R.drawable.mp4)
            } else if (arrayList[position].endsWith(".avi") || arrayList[position].endsWith(".AVI")) {
                holder.titleImage.setImageResource(R.drawable.avi)
            } else if (arrayList[position].endsWith(".mov") || arrayList[position].endsWith(".MOV")) {
                holder.titleImage.setImageResource(R.drawable.mov)
            } else if (arrayList[position].endsWith(".mp4") || arrayList[position].endsWith(".MP4")) {
                holder.titleImage.setImageResource(R.drawable.mp4)
            } else if (arrayList[position].endsWith(".mkv") || arrayList[position].endsWith(".MKV")) {
                holder.titleImage.setImageResource(R.drawable.mkv)
            } else if (arrayList[position].endsWith(".m4v") || arrayList[position].endsWith(".M4V")) {
                holder.titleImage.setImageResource(R.drawable.m4v)
            } else if (arrayList[position].endsWith(".html") || arrayList[position].endsWith(".HTML") || arrayList[position].endsWith(".htm") || arrayList[position].endsWith(".HTM") || arrayList[position].endsWith(".css") || arrayList[position].endsWith(".CSS") || arrayList[position].endsWith(".js") || arrayList[position].endsWith(".JS") || arrayList[position].endsWith(".php") || arrayList[position].endsWith(".PHP") || arrayList[position].endsWith(".jsp") || arrayList[position].endsWith(".JSP") || arrayList[position].endsWith(".jspx") || arrayList[position].endsWith(".JSPX") || arrayList[position].endsWith(".aspx") || arrayList[position].endsWith(".ASPX") || arrayList[position].endsWith(".vcf") || arrayList[position].endsWith(".VCF") || arrayList[position].endsWith(".vef") || arrayList[position].endsWith(".VEF") || arrayList[position].endsWith(".vcard") || arrayList[position].endsWith(".VCARD") || arrayList[position].endsWith(".contact") || arrayList[position].endsWith(".CONTACT") || arrayList[position].endsWith(".car") || arrayList[position].endsWith(".CAR") || arrayList[position].endsWith(".tar.gz") || arrayList[position].endsWith(".TAR.GZ") || arrayList[position].endsWith(".tgz") || arrayList[position].endsWith(".TGZ") || arrayList[position].endsWith(".tar.bz2") || arrayList[position].endsWith(".TAR.BZ2") || arrayList[position].endsWith(".tar") || arrayList[position].endsWith(".TAR") || arrayList[position].endsWith(".exe") || arrayList[position].endsWith(".EXE") || arrayList[position].endsWith(".iso") || arrayList[position].endsWith(".ISO") || arrayList[position].endsWith(".dmg") || arrayList[position].endsWith(".DMG") || arrayList[position].endsWith(".bat") || arrayList[position].endsWith(".BAT") || arrayList[position].endsWith(".psd") || arrayList[position].endsWith(".PSD") || arrayList[position].endsWith(".torrent") || arrayList[position].endsWith(".TORRENT")) {
                holder.titleImage.setImageResource(R.drawable.other_file)
            } else if (arrayList[position].endsWith(".zip") || arrayList[position].endsWith(".ZIP")) {
                holder.titleImage.setImageResource(R.drawable.zip)
            } else if (arrayList[position].endsWith(".rar") || arrayList[position].endsWith(".RAR")) {
                holder.titleImage.setImageResource(R.drawable.rar)
            } else if (arrayList[position].endsWith(".7z") || arrayList[position].endsWith(".7Z")) {
                holder.titleImage.setImageResource(R.drawable.sevenz)
            } else if (arrayList[position].endsWith(".ai") || arrayList[position].endsWith(".AI")) {
                holder.titleImage.setImageResource(R.drawable.ai)
            } else if (arrayList[position].endsWith(".cdr") || arrayList[position].endsWith(".CDR")) {
                holder.titleImage.setImageResource(R.drawable.cdr)
            } else if (arrayList[position].endsWith(".apk") || arrayList[position].endsWith(".APK")) {
                holder.titleImage.setImageResource(R.drawable.apk)
            }

            // Replaced on every bind, so a recycled holder reports taps to this adapter.
            holder.setItemClickListner(FilesAdapterItemClickListener(this))

        }

        //returns the number/count of items to be displayed
        override fun getItemCount(): Int {
            // The row count comes from the path list only.
            return arrayList.size
        }

        // class ViewHolder
        // implements
        // onClick
        // on each item of RecyclerView
        inner class ViewHolder// Initializing Views
        constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

            // Null until bound; onClick dereferences it with !!.
            var itemClickListener: ItemClickListner? = null
            var titleImage: ImageView
            var subTitle: TextView
            var txtTitle: TextView

            init {
                itemView.setOnClickListener(this)
                txtTitle = itemView.findViewById(R.id.file_title_text)
                titleImage = itemView.findViewById(R.id.file_title_img)
                subTitle = itemView.findViewById(R.id.file_sub_title_text)
            }

            override fun onClick(view: View) {
                // Passes the holder's current adapter position, not the position it was bound at,
                // to the listener set in onBindViewHolder.
                this.itemClickListener!!.onClick(view, adapterPosition, false)
            }

            fun setItemClickListner(itemClickListner: ItemClickListner) {
                this.itemClickListener = itemClickListner
            }
        }
    }
}
