/*
 * Shows one referral: the client passed in through arguments supplies the name header, and a
 * three-column grid lists documents from ItemsHelper. newInstance stores the client under the key
 * "contact", onCreate reads it back, and onViewCreated fills the views once they exist.
 */
package com.obdania.vetassist.ui.viewReferral

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obdania.vetassist.R
import com.obdania.vetassist.ui.activity.editClient.documentAdapter.DocumentAdapter
import com.obdania.vetassist.ui.providerPortal.ClientItem
import com.obdania.vetassist.utils.ItemsHelper

class ViewReferralFragment : Fragment() {

    /**
     * Stays null when the fragment was created without a "contact" argument, and then the name is
     * not set.
     */
    private var clientItem: ClientItem? = null
    private lateinit var documentAdapter: DocumentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            clientItem = it.getParcelable("contact")
        }
    }

    companion object {
        fun newInstance(contact: ClientItem): ViewReferralFragment {
            val fragment = ViewReferralFragment()
            val bundle = Bundle()
            bundle.putParcelable("contact", contact)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.view_referral_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps use requireView, so they must run here rather than in onCreate.
        setRecycleView()
        showDetailsClient(clientItem)
    }

    private fun showDetailsClient(clientItem: ClientItem?){
        if (clientItem != null){
            val fullNameClient = requireView().findViewById<TextView>(R.id.full_name_referral)
            // For example, firstName Ann and lastName Lee show as "Ann Lee".
            fullNameClient.text = clientItem.firstName + " " + clientItem.lastName
        }
    }

    private fun setRecycleView() {
        documentAdapter = DocumentAdapter()
        val recycle = requireView().findViewById<RecyclerView>(R.id.documents_list)
        recycle.layoutManager = GridLayoutManager(recycle.context, 3)
        recycle.adapter = documentAdapter
        // The document list comes from ItemsHelper.documents() and does not depend on clientItem.
        documentAdapter.setListDocument(ItemsHelper.documents())
    }
}
