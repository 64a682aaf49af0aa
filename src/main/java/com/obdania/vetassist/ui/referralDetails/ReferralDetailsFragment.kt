/*
 * Lists client referrals in a one-column grid, and each row can open an upload dialog or a
 * referral view. setRecycleView builds the adapter, registers this fragment as its listener and
 * loads the rows from ItemsHelper.clients(). While the list scrolls, the header
 * HorizontalScrollView is kept in step by summing each horizontal delta into scrollX. Row actions
 * come back through the two ClientReferralListener methods at the end.
 */
package com.obdania.vetassist.ui.referralDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.HorizontalScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.obdania.vetassist.R
import com.obdania.vetassist.ui.activity.menuMain.MainViewActivity
import com.obdania.vetassist.ui.dialog.UploadDocumentsDialogFragment
import com.obdania.vetassist.ui.providerPortal.ClientItem
import com.obdania.vetassist.ui.providerPortal.FixedGridLayoutManager
import com.obdania.vetassist.ui.providerPortal.OnTouch
import com.obdania.vetassist.ui.viewReferral.ViewReferralFragment
import com.obdania.vetassist.utils.ItemsHelper
import com.obdania.vetassist.utils.searchClient

class ReferralDetailsFragment : Fragment(), ClientReferralListener {

    companion object {
        fun newInstance() = ReferralDetailsFragment()
    }

    private lateinit var clientAdapter: ClientReferralAdapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.referral_details_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This has to run in onViewCreated, because requireView throws before the view has been
        // inflated.
        setRecycleView()

        requireView().findViewById<HorizontalScrollView>(R.id.headerScroll).setOnTouchListener(OnTouch())
        requireView().findViewById<EditText>(R.id.search_client).searchClient {
        }

        requireView().findViewById<RecyclerView>(R.id.referrals_documents).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {


            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Summing dx gives the list's total horizontal offset. For example, scrolls of 30
                // and then -10 leave scrollX at 20, and the header is moved to x = 20 so its
                // columns line up with the rows.
                scrollX += dx
                requireView().findViewById<HorizontalScrollView>(R.id.headerScroll).scrollTo(scrollX, 0)
            }
        })
    }

    /**
     * Running horizontal offset of the list, starting at 0 for each new fragment instance.
     */
    var scrollX: Int = 0


    private fun setRecycleView() {
        val layoutManager = FixedGridLayoutManager()
        // The column count is set on FixedGridLayoutManager before the manager is attached to the
        // RecyclerView.
        layoutManager.setTotalColumnCount(1)
        clientAdapter = ClientReferralAdapter()
        clientAdapter.setListener(this)
        requireView().findViewById<RecyclerView>(R.id.referrals_documents).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.referrals_documents).adapter = clientAdapter
        clientAdapter.setData(ItemsHelper.clients())
        requireView().findViewById<RecyclerView>(R.id.referrals_documents).addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
    }

    override fun uploudDocument(clientItem: ClientItem) {
        // fragmentManager is null while the fragment is not attached, and in that case no dialog
        // is shown.
        fragmentManager?.let { UploadDocumentsDialogFragment.newInstance(clientItem).show(it, "upload") }
    }

    /**
     * Swaps the screen through the host activity, which is cast to MainViewActivity.
     */
    override fun viewReferral(clientItem: ClientItem) {
        (activity as MainViewActivity).changeFragment(ViewReferralFragment.newInstance(clientItem))
    }
}
