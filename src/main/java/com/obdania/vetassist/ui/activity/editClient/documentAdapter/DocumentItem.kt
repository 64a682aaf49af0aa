package com.obdania.vetassist.ui.activity.editClient.documentAdapter

/**
 * Model representation document item for client.
 */
data class DocumentItem(
    val id: Int,
    val name: String,
    var isCheck: Boolean = false
) :
    UploadDocumentItem() {
    /**
     * Makes the adapter inflate the document layout with its remove checkbox.
     */
    override val type = UploadDocumentItem.TYPE_DOCUMENT_ITEM
}
