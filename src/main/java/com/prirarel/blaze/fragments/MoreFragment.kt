/*
 * Shows a fixed three-row menu in a RecyclerView and runs an action for the tapped row: it opens a
 * bundled PDF in an overlay, confirms and then deletes files in a folder on external storage, or
 * sends a share intent through a chooser. onCreateView finds the views first and then builds the
 * adapter from the fragment's three parallel arrays. The inner adapter reaches the fragment's
 * pdfLayout and pdfView directly. Each row's ViewHolder forwards taps to a listener installed at
 * bind time, which picks the action by matching the row's title string, and the back image hides
 * the overlay again.
 */
package com.prirarel.blaze.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirarel.blaze.R
import com.prirarel.blaze.interfaces.ItemClickListner
import com.github.barteksc.pdfviewer.PDFView
import java.io.File

class MoreFragment : Fragment() {
    var backImage: ImageView? = null
    var moreListAdapter: MoreListAdapter? = null
    var moreRecyclerView: RecyclerView? = null
    var pdfLayout: RelativeLayout? = null

    internal var pdfView: PDFView? = null
    /**
     * icons, title and subTitle are parallel: index i of each describes row i, and since the row
     * count comes from title alone, the other two need at least as many entries.
     */
    internal var icons: Array<Int> = arrayOf(R.drawable.tutorial, R.drawable.delete, R.drawable.share)
    /**
     * These strings double as keys in the when block of onBindViewHolder, so renaming one here
     * without changing its branch leaves that row doing nothing when tapped.
     */
    internal var title = arrayOf("Tutorial", "Delete All Files", "Share App")
    internal var subTitle = arrayOf("Tutorial on how to use this app...",
            "Will delete all downloaded files...", "You can share this app's link with others...")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.fragment_more, container, false)
        // initView must run before setMoreAdatper and the back listener below, because both
        // dereference fields it assigns using !!, so reversing the order throws a
        // NullPointerException.
        initView(view)
        setMoreAdatper()
        // Hiding only changes visibility: pdfView keeps its document, and the next open loads the
        // asset again.
        backImage!!.setOnClickListener(View.OnClickListener { pdfLayout!!.setVisibility(View.GONE) })
        return view
    }

    /**
     * Same two steps as the Tutorial branch of the adapter, and it also needs initView to have run
     * first.
     */
    fun showPdf() {
        pdfLayout!!.setVisibility(View.VISIBLE)
        pdfView!!.fromAsset("sample.pdf").load()
    }

    private fun initView(rootView: View?) {
        pdfView = rootView!!.findViewById<View>(R.id.pdfView) as PDFView
        pdfLayout = rootView.findViewById<View>(R.id.pdf_layout) as RelativeLayout
        backImage = rootView.findViewById<View>(R.id.back) as ImageView
        moreRecyclerView = rootView.findViewById<View>(R.id.list_more) as RecyclerView
        // Without a layout manager the RecyclerView lays out no rows; this one stacks them
        // vertically.
        moreRecyclerView!!.setLayoutManager(LinearLayoutManager(activity))
    }

    fun setMoreAdatper() {
        // context!! throws when the fragment is detached, but here it is called from onCreateView,
        // where the fragment is attached.
        moreListAdapter = MoreListAdapter(context!!, icons, title, subTitle)
        moreRecyclerView!!.setAdapter(moreListAdapter)
        moreListAdapter!!.notifyDataSetChanged()
    }

    inner class MoreListAdapter(internal var context: Context, icons: Array<Int>, title: Array<String>, subTitle: Array<String>) : RecyclerView.Adapter<MoreListAdapter.ViewHolder>() {
        internal var icons: Array<Int>? = icons
        internal var title: Array<String>? = title
        internal var subTitle: Array<String>? = subTitle

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            var view = LayoutInflater.from(context).inflate(R.layout.more_adapter, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            // With the fragment's arrays this is 3.
            return title!!.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.titleImage.setImageResource(icons!![position])
            holder.txtTitle.setText(title!![position])
            holder.subTitle.setText(subTitle!![position])
            // Each bind replaces the holder's previous listener, and the click passes the holder's
            // adapterPosition at tap time rather than the bound position.
            holder.setItemClickListner(object : ItemClickListner {
                override fun onClick(view: View, clickPosition: Int, isLongClick: Boolean) {
                    // For example, clickPosition 1 reads "Delete All Files" and takes the second
                    // branch, while a title with no matching branch does nothing.
                    when (title!![clickPosition]) {
                        "Tutorial" -> {
                            pdfLayout!!.setVisibility(View.VISIBLE)
                            pdfView!!.fromAsset("sample.pdf").load()
                        }
                        "Delete All Files" -> {
                            var dialog = Dialog(context)
                            // requestFeature has to come before setContentView, since Android
                            // rejects window features requested after content is set.
                            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
                            // Zero alpha, so the window behind the custom layout is
                            // fully transparent.
                            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            dialog.setContentView(R.layout.custom_dialog)
                            // These locals shadow the adapter's title and subTitle arrays for the
                            // rest of this branch.
                            var title = dialog.findViewById<TextView>(R.id.dialog_title)
                            title.setText(R.string.delete_all_files_title)
                            var subTitle = dialog.findViewById<TextView>(R.id.dialog_sub_title)
                            subTitle.setText(R.string.delete_all_files_sub_title)
                            var okBtn = dialog.findViewById<Button>(R.id.okay)
                            okBtn.setText(R.string.ok)
                            okBtn.setOnClickListener(View.OnClickListener {
                                // The dialog closes first, then the deletion runs on the main
                                // thread inside this click handler.
                                dialog.dismiss()
                                // An empty builder yields a policy with no checks, so this removes
                                // any VM-wide StrictMode checks for the rest of the process.
                                StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
                                try {
                                    var path = Environment.getExternalStorageDirectory()
                                    var file = File(path.absolutePath + "/Blaze/")
                                    Log.e("File Path ", "" + file)
                                    // listFiles returns null when the path is not a readable
                                    // directory, and the indices call then throws, which the catch
                                    // below logs.
                                    var files = file.listFiles()

                                    for (i in files.indices) {
                                        // Only plain files directly inside Blaze are removed, so
                                        // subfolders and their contents stay, and a file whose
                                        // delete() returns false is skipped without notice.
                                        if (!files[i].isDirectory) {
                                            files[i].delete()
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            })
                            // The scan_again button is relabelled as Cancel and only closes the
                            // dialog.
                            var cancel = dialog.findViewById<Button>(R.id.scan_again)
                            cancel.setText(R.string.cancel_text)
                            cancel.setOnClickListener(View.OnClickListener { dialog.dismiss() })
                            dialog.show()
                        }
                        "Share App" -> {
                            var i = Intent()
                            i.setAction(Intent.ACTION_SEND)
                            i.putExtra(Intent.EXTRA_SUBJECT, "Blaze")
                            i.putExtra(Intent.EXTRA_TEXT,
                                    "\n" + "Hey, get the Blaze app, it's really cool!" + "\n" + "\n" + "Acme Studio")
                            i.setType("text/plain")
                            // The chooser asks the user to pick a target app every time, rather
                            // than sending straight to a default one.
                            context.startActivity(Intent.createChooser(i, "Choose One"))
                        }
                    }
                }
            })
        }

        /**
         * Looks up the row's views once per inflated row and acts as that row's own click
         * listener.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
            var titleImage: ImageView
            var txtTitle: TextView
            var subTitle: TextView
            var itemClickListener: ItemClickListner? = null

            init {
                titleImage = itemView.findViewById<View>(R.id.title_img) as ImageView
                txtTitle = itemView.findViewById<View>(R.id.title_text) as TextView
                subTitle = itemView.findViewById<View>(R.id.sub_title_text) as TextView
                itemView.setOnClickListener(this)
            }


            override fun onClick(v: View) {
                // onBindViewHolder sets the listener before a row is shown, so it is non-null for
                // any displayed row.
                itemClickListener!!.onClick(v, adapterPosition, false)
            }

            fun setItemClickListner(itemClickListner: ItemClickListner) {
                this.itemClickListener = itemClickListner
            }
        }
    }
}
