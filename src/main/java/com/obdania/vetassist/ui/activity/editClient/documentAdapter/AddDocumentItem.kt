package com.obdania.vetassist.ui.activity.editClient.documentAdapter

/**
 * Model representation button for add new document.
 */
class AddDocumentItem : UploadDocumentItem() {
    /**
     * Makes the adapter inflate the upload button layout for this entry.
     */
    override val type = UploadDocumentItem.TYPE_ADD_DOCUMENT_ITEM
}
