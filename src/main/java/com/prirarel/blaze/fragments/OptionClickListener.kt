package com.prirarel.blaze.fragments

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.os.StrictMode
import android.view.View
import android.view.Window
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.prirarel.blaze.R
import com.prirarel.blaze.interfaces.ItemClickListner
import java.io.File
import java.util.ArrayList

/**
 * Holds one OptionAdapter and reads its title, s, index, array, context and fragment at click
 * time.
 */
class OptionClickListener(private val adapter: FilesFragment.OptionAdapter) : ItemClickListner {

    override fun onClick(view: View, position: Int, isLongClick: Boolean) {
        // The comparison is exact text, and a title that matches none of the four strings does
        // nothing.
        if (adapter.title!![position] == "Open File") {
            adapter.fragment.option_layout!!.visibility = View.GONE
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            val s = adapter.s
            val path = Uri.fromFile(File(s))

            val pdfIntent = Intent(Intent.ACTION_VIEW)
            // These tests use contains, not endsWith, so a match anywhere in the path counts and
            // the first true branch wins. For example, "a.pptx" hits the ".ppt" branch and
            // "x.pdf.txt" is sent as application/pdf.
            if (s!!.contains(".doc") || s.contains(".docx")) {
                // Word document
                pdfIntent.setDataAndType(path, "application/msword")
            } else if (s.contains(".pdf")) {
                // PDF file
                pdfIntent.setDataAndType(path, "application/pdf")
            } else if (s.contains(".ppt") || s.contains(".pptx")) {
                // Powerpoint file
                pdfIntent.setDataAndType(path, "application/vnd.ms-powerpoint")
            } else if (s.contains(".xls") || s.contains(".xlsx")) {
                // Excel file
                pdfIntent.setDataAndType(path, "application/vnd.ms-excel")
            } else if (s.contains(".zip") || s.contains(".rar")) {
                // ZIP or RAR archive
                pdfIntent.setDataAndType(path, "application/zip")
            } else if (s.contains(".rtf")) {
                // RTF file
                pdfIntent.setDataAndType(path, "application/rtf")
            } else if (s.contains(".wav") || s.contains(".mp3")) {
                // WAV or MP3 audio file
                pdfIntent.setDataAndType(path, if (s.contains(".mp3")) "audio/mpeg" else "audio/x-wav")
            } else if (s.contains(".gif")) {
                // GIF file
                pdfIntent.setDataAndType(path, "image/gif")
            } else if (s.contains(".jpg") || s.contains(".jpeg") || s.contains(".png")) {
                // JPG or PNG image
                pdfIntent.setDataAndType(path, if (s.contains(".png")) "image/png" else "image/jpeg")
            } else if (s.contains(".txt")) {
                // Text file
                pdfIntent.setDataAndType(path, "text/plain")
            } else if (s.contains(".3gp") || s.contains(".mpg") || s.contains(".mpeg") || s.contains(".mpe") || s.contains(".mp4") || s.contains(".avi")) {
                // Video files
                pdfIntent.setDataAndType(path, "video/*")
            } else {
                // Anything unmatched goes out with a wildcard type, which leaves the choice of app
                // to the system.
                pdfIntent.setDataAndType(path, "*/*")
            }

            // NEW_TASK lets startActivity run from a context that is not an Activity.
            pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            adapter.context.startActivity(pdfIntent)
        } else if (adapter.title!![position] == "Rename File") {
            adapter.fragment.option_layout!!.visibility = View.GONE
            val s = adapter.s
            // "<external storage>/Blaze/a.pdf" becomes "a.pdf"; a path outside that folder is
            // left whole.
            val fileName = s!!.replace(Environment.getExternalStorageDirectory().absolutePath + "/Blaze/", "")
            System.out.println("file name : $fileName")
            val dialog = Dialog(adapter.context)
            // The window calls are null-safe, and requestFeature must come before setContentView.
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setContentView(R.layout.rename_dialog)
            val dialog_title = dialog.findViewById<TextView>(R.id.rename_dialog_title)
            dialog_title.setText(R.string.rename_file_title_1)
            val dialog_sub_title = dialog.findViewById<TextView>(R.id.rename_dialog_sub_title)
            dialog_sub_title.setText(R.string.rename_file_sub_title)
            val ed_name = dialog.findViewById<EditText>(R.id.et_name)
            ed_name.setText(fileName)
            // Places the cursor after the last character; for example, at 10 for "docs/a.pdf".
            val position = ed_name.text.length
            ed_name.setSelection(position)
            ed_name.requestFocus()
            val button = dialog.findViewById<Button>(R.id.rename_button)
            button.setText(R.string.rename)
            button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    val root = Environment.getExternalStorageDirectory()
                    val path = root.absolutePath + "/Blaze/"
                    val myDir = File(path)
                    // When the Blaze folder is missing, nothing is renamed or refreshed.
                    if (myDir.exists()) {
                        val from = File(myDir, fileName)
                        // Both names resolve under the Blaze folder, so keeping "docs/" in the box
                        // keeps the file in that subfolder. The list is refreshed whether or not
                        // renameTo succeeds.
                        val to = File(myDir, ed_name.getText().toString())
                        if (from.exists()) from.renameTo(to)
                        // The refresh and rebuild run even when the source file was absent.
                        BrowserFragment.refreshFile()
                        adapter.fragment.setFileAdapter()
                    }
                }
            })
            dialog.show()
        } else if (adapter.title!![position] == "Share File") {
            adapter.fragment.option_layout!!.setVisibility(View.GONE)
            val share = Intent(Intent.ACTION_SEND)
            val file = File(adapter.s)
            // The type is first taken from the path's extension; for example, "a.pdf" gives
            // application/pdf.
            share.type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(adapter.s))
            // A missing file ends the action silently, with no chooser and no message.
            if (file.exists()) {
                share.type = "application/pdf"
                share.type = "video/*"
                share.type = "audio/*"
                share.type = "application/msword"
                share.type = "application/pdf"
                share.type = "text/plain"
                share.type = "text/html"
                share.type = "image/*"
                share.type = "application/vnd.ms-powerpoint"
                share.type = "application/rtf"
                share.type = "application/vnd.ms-excel"
                share.type = "text/x-vcard"
                share.type = "application/x-wav"
                share.type = "application/vnd.android.package-archive"
                share.type = "application/x-bittorrent"
                share.type = "*/*"
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                adapter.fragment.startActivity(Intent.createChooser(share, "Share with"))
            }
        } else if (adapter.title!![position] == "Delete File") {
            adapter.fragment.option_layout!!.visibility = View.GONE
            // Deleting waits for the okay button; the second button only dismisses the dialog.
            val dialog = Dialog(adapter.context)
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setContentView(R.layout.custom_dialog)
            val dialog_title = dialog.findViewById<TextView>(R.id.dialog_title)
            dialog_title.setText(R.string.delete_file_title_1)
            val dialog_sub_title = dialog.findViewById<TextView>(R.id.dialog_sub_title)
            dialog_sub_title.setText(R.string.delete_file_sub_title)
            val button = dialog.findViewById<Button>(R.id.okay)
            button.setText(R.string.delete)
            button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog.dismiss()
                    // Clears the VM policy, as the open branch does, before the file is touched.
                    StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
                    // An index outside array throws at the first lookup in removeItem, before
                    // anything is deleted, and the exception is only printed.
                    try {
                        println("fille : " + adapter.s)
                        removeItem(adapter.index, adapter.array!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
            val button2 = dialog.findViewById<Button>(R.id.scan_again)
            button2.setText(R.string.cancel_text)
            button2.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }

    /**
     * The list entry is removed even if file.delete() returns false. Example: with 5 entries and p
     * = 1, row 1 goes and rows 1 to 3 are rebound.
     */
    private fun removeItem(p: Int, arrayList: ArrayList<String>) {
        val file = File(arrayList[p])
        file.delete()
        println("array size before remove " + arrayList.size + "," + arrayList[p])
        arrayList.removeAt(p)
        adapter.notifyItemRemoved(p)
        adapter.notifyItemRangeChanged(p, arrayList.size - p)
        println("array size after remove " + arrayList.size + ", ")
        println("after remove $arrayList")
        // Then the same refresh and rebuild as after a rename, so the file list is recreated from
        // the fragment arguments.
        BrowserFragment.refreshFile()
        adapter.fragment.setFileAdapter()
    }

}
