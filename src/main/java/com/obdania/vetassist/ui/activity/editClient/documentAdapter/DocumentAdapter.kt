/*
 * Backs the document grid with a mixed list of UploadDocumentItem entries, where each entry's type
 * chooses the layout and view holder. getItemViewType reads that type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder either wires the add cell to the listener or syncs a
 * document's checkbox with its isCheck flag. The listener is held through a WeakReference, so the
 * adapter does not keep it reachable.
 */
package com.obdania.vetassist.ui.activity.editClient.documentAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.obdania.vetassist.R

import java.lang.ref.WeakReference

/**
 * Adapter for client document List.
 */
class DocumentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setListener is called, and get() returns null once the listener is collected, so
     * clicks then do nothing.
     */
    private var listener: WeakReference<DocumentListener>? = null
    /**
     * List order is display order, and adapter positions index straight into it.
     */
    var documentList: MutableList<UploadDocumentItem> = mutableListOf()

    fun setListener(listener: DocumentListener) {
        this.listener = WeakReference(listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            // The add cell reads nothing from the list, and only its click is wired.
            UploadDocumentItem.TYPE_ADD_DOCUMENT_ITEM -> {
                (holder as AddDocumentViewHolder).itemView.setOnClickListener {
                    listener?.get()?.addUploadDocument()
                }
            }
            UploadDocumentItem.TYPE_DOCUMENT_ITEM -> {
                // The cast holds because, of the shown subclasses, only DocumentItem reports
                // TYPE_DOCUMENT_ITEM.
                val documentItem = (documentList[position] as DocumentItem)
                val itemView = (holder as DocumentViewHolder).itemView
                itemView.findViewById<CheckBox>(R.id.remove_document).isChecked = documentItem.isCheck
                // The click flips the model flag and not just the view, so a recycled row shows
                // the right state when it is bound again.
                itemView.findViewById<CheckBox>(R.id.remove_document).setOnClickListener {
                    documentItem.isCheck = !documentItem.isCheck
                    itemView.findViewById<CheckBox>(R.id.remove_document).isChecked = documentItem.isCheck

                    // This position is the one captured at bind time, and the change notice
                    // triggers a rebind that reapplies isCheck.
                    notifyItemChanged(position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            UploadDocumentItem.TYPE_DOCUMENT_ITEM -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_document, parent, false)
                DocumentViewHolder(itemView)
            }
            UploadDocumentItem.TYPE_ADD_DOCUMENT_ITEM -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_upload_more, parent, false)
                AddDocumentViewHolder(itemView)
            }
            else -> throw RuntimeException("There is no type that matches the type $viewType. Make sure you are using view types correctly!")
        }
    }


    override fun getItemCount(): Int = documentList.size

    /**
     * This value is the viewType that onCreateViewHolder receives.
     */
    override fun getItemViewType(position: Int): Int = documentList[position].type

    fun documents() = documentList

    /**
     * Appends rather than replaces, so calling it twice with the same items shows each one twice.
     */
    fun setListDocument(items: MutableList<UploadDocumentItem>) {
        documentList.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * The position must hold a DocumentItem, because the add-button entry fails the cast, and the
     * whole list is redrawn afterwards.
     */
    fun setIsEditDocument(isCheck: Boolean, position: Int) {
        (documentList[position] as DocumentItem).isCheck = isCheck
        notifyDataSetChanged()
    }

    class DocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class AddDocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
