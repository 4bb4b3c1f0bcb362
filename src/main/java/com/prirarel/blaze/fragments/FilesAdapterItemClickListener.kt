/*
 * Handles taps on rows of FilesFragment's FilesAdapter: each tap may show the fragment's
 * interstitial ad, then hands the tapped path to the fragment's setOptionAdapter. A path with no
 * extension instead hides option_layout and opens a rename dialog, whose spinner appends a chosen
 * extension to the name field. Confirming renames the file inside the Blaze folder on external
 * storage, then refreshes BrowserFragment and the fragment's file list. The More button goes back
 * to the options view. All state is read through the adapter, its fragment and its arrayList.
 */
package com.prirarel.blaze.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.prirarel.blaze.R
import com.prirarel.blaze.interfaces.ItemClickListner
import java.io.File
import org.apache.commons.io.FilenameUtils

class FilesAdapterItemClickListener (private val adapter: FilesFragment.FilesAdapter): ItemClickListner {
    /**
     * A getter, so the fragment's current option_layout is read on each use rather than once at
     * construction.
     */
    private val option_layout get() = adapter.fragment.option_layout

    override fun onClick(view: View, position: Int, isLongClick: Boolean) {

        // The ad is shown only if it has already loaded; otherwise the tap just logs and goes on.
        // mInterstitialAd must be non-null here.
        if (adapter.fragment.mInterstitialAd!!.isLoaded) {
            println("interstitial id")
            adapter.fragment.mInterstitialAd!!.show()

        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.")
        }

        // indexOf returns the first match, so with duplicate paths the index passed may be lower
        // than position.
        adapter.fragment.setOptionAdapter(adapter.arrayList[position],
        adapter.arrayList.indexOf(adapter.arrayList[position]), adapter.arrayList)

        // getExtension gives "" when the name has no dot after its last separator: "notes" gives
        // "", while "song.mp3" gives "mp3".
        var extension : String = FilenameUtils.getExtension(adapter.arrayList[position].replace("/storage/emulated/0/Blaze/", ""))
        Log.e("ext",extension)
        if (extension .equals(""))
        {
            Log.e("linkName","" + adapter.arrayList[position].replace("/storage/emulated/0/Blaze/", ""))
            option_layout!!.visibility = View.GONE

            // The name is relative to the Blaze folder and is used both to prefill the field and
            // as the source file for the rename.
            val nameOfFile = adapter.arrayList[position].replace(Environment.getExternalStorageDirectory().absolutePath + "/Blaze/", "")
            // Holds the chosen extension, which the spinner listener adds to the name in et_name.
            var text : String = ""
            val dialog = Dialog(adapter.context)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.rename_more_dialog)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            dialog.findViewById<TextView>(R.id.dialog_txt1).setText(R.string.rename_file)
            dialog.findViewById<TextView>(R.id.dialog_txt2).setText(R.string.rename_sub_title)


            val et_name = dialog.findViewById<EditText>(R.id.et_name)
            et_name.setText(nameOfFile)
            println("length : " + et_name.text.length)

            // Puts the cursor at the end of the prefilled name.
            et_name.setSelection(et_name.text.length)
            et_name.requestFocus()
            val spinner = dialog.findViewById(R.id.spinner) as Spinner
            val adapterSpinner = ArrayAdapter.createFromResource(adapter.context, R.array.extension_name, android.R.layout.simple_spinner_item)
            adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter = adapterSpinner
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                override fun onItemSelected(parent: AdapterView<*>?, v: View?, itemPosition: Int, id: Long) {

                    // The select_extension entry means no extension, so text is cleared and the
                    // name in et_name is left as it is.
                    if (parent!!.getItemAtPosition(itemPosition).toString() == adapter.fragment.getString(R.string.select_extension))
                    {
                        et_name.setSelection(et_name.length())
                        text = ""
                    }
                    else{
                        text =  parent.getItemAtPosition(itemPosition).toString()
                        // The entry is appended directly to the original name, not to whatever the
                        // user typed. For example, nameOfFile "notes" with entry "x" gives
                        // "notesx".
                        et_name.setText(nameOfFile + text)
                        et_name.setSelection(et_name.length())
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }

            val more = dialog.findViewById<Button>(R.id.more)
            more.setText(R.string.more_txt)
            // Leaves the rename flow and shows the option list for the same item instead.
            more.setOnClickListener {
                dialog.dismiss()
                option_layout!!.visibility =View.VISIBLE
                adapter.fragment.setOptionAdapter(adapter.arrayList[position],
                    adapter.arrayList.indexOf(adapter.arrayList[position]), adapter.arrayList)
            }

            val okay = dialog.findViewById<Button>(R.id.okay)
            okay.setText(R.string.rename_file)
            okay.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    val extStorageDirectory = Environment.getExternalStorageDirectory()

                    // The new name is what et_name holds: nameOfFile plus the spinner choice, or
                    // what the user typed.
                    val root = File(extStorageDirectory.absoluteFile.toString() + "/Blaze/")
                    // Nothing is renamed or refreshed unless the Blaze folder exists.
                    if (root.exists())
                    {
                        // Rename the file to the name in the field
                        var path1 : File =File(root, nameOfFile)
                        var path2 : File = File(root,et_name.text.toString())
                        println(" text : "+et_name.text)
                        // The rename runs only when the source file exists, but the refresh below
                        // runs either way.
                        if (path1.exists())
                        {
                            path1.renameTo(path2)
                        }
                        // The browser's file data is refreshed first, so that setFileAdapter
                        // rebuilds the list from the renamed contents.
                        BrowserFragment.refreshFile()
                        adapter.fragment.setFileAdapter()
                    }

                }

            })
            dialog.show()
        }
        else {
            // Runs position + 1 times, and each pass calls setOptionAdapter with the same
            // arguments.
            for (i in 0..position) {
                adapter.fragment.setOptionAdapter(adapter.arrayList[position],
                    adapter.arrayList.indexOf(adapter.arrayList[position]), adapter.arrayList)
            }
        }
    }
}
