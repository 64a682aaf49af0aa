/*
 * Lets the user pick a Word or PDF document through the system content picker and shows the result
 * in the file_name view. getDocument starts the picker with request code 1234, and
 * onActivityResult checks that code and the result. getFileNameByUri then turns the returned Uri
 * into a path string according to its scheme.
 */
package com.obdania.vetassist.ui.submitReferral

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.obdania.vetassist.R

import java.io.File
import java.net.URI
import java.net.URISyntaxException

class SubmitReferralFragment: Fragment() {

    companion object {
        fun newInstance(): SubmitReferralFragment {
            return SubmitReferralFragment()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.submit_referral_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The upload button and the change-file text both open the same picker.
        requireView().findViewById<Button>(R.id.file_upload).setOnClickListener { getDocument() }
        requireView().findViewById<ConstraintLayout>(R.id.remove_file).setOnClickListener { }
        requireView().findViewById<TextView>(R.id.change_file).setOnClickListener { getDocument() }
    }

    private fun getDocument() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        val mimeTypes = arrayOf("application/msword", "application/pdf")
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // An intent takes one MIME type, so it gets any type and the picker filters by the list.
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        // 1234 must match the check in onActivityResult, or the pick is ignored.
        startActivityForResult(intent, 1234)
    }

    // Shows the picked file's name (request code 1234 of getDocument).
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick or a result without a Uri leaves the shown name unchanged.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK && uri != null) {
            requireView().findViewById<TextView>(R.id.file_name).text = getFileNameByUri(requireContext(), uri)
        }
    }

    /**
     * Picks a strategy by scheme: content Uris are queried for the DATA column of the first row,
     * file Uris become an absolute path, and any other scheme, including none, falls back to
     * uri.path.
     */
    private fun getFileNameByUri(context: Context, uri: Uri): String? {
        var filepath: String? = ""
        if (uri.scheme.toString().compareTo("content") == 0) {
            val cursor: Cursor? = context.contentResolver.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION), null, null, null)
            // With no cursor the index is -1 and every later cursor call is skipped, so filepath
            // ends as null; a cursor without the DATA column throws instead.
            val columnIndex: Int = cursor?.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA) ?: -1
            cursor?.moveToFirst()
            filepath = cursor?.getString(columnIndex)
            cursor?.close()
        } else if (uri.scheme?.compareTo("file") == 0) {
            try {
                val file = File(URI(uri.toString()))
                if (file.exists())
                    return file.absolutePath
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }
            // Reached when the file is missing or the Uri string is not a valid URI.
            return ""
        } else {
            filepath = uri.path
        }
        return filepath
    }
}
