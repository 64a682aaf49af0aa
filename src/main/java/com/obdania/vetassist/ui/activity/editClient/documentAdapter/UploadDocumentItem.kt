package com.obdania.vetassist.ui.activity.editClient.documentAdapter

/**
 * Base model representation for client document list
 */
abstract class UploadDocumentItem {
    /**
     * These values are returned as RecyclerView view types and must stay distinct.
     */
    companion object {
        const val TYPE_DOCUMENT_ITEM = 1
        const val TYPE_ADD_DOCUMENT_ITEM = 2
    }

    abstract val type: Int
}
