/*
 * Shows the client list in a single-column grid and keeps a horizontally scrolling header lined up
 * with it. onViewCreated builds the list first, then wires the sales view, the header's touch
 * handling, the filter dialog and the scroll listener. Row callbacks either open a detail dialog
 * for the client or pass the client to the hosting MainViewActivity for editing.
 */
package com.obdania.vetassist.ui.providerPortal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.obdania.vetassist.R
import com.obdania.vetassist.ui.activity.menuMain.MainViewActivity
import com.obdania.vetassist.ui.customView.vetAssistSalesView.VetAssistSaleListener
import com.obdania.vetassist.ui.customView.vetAssistSalesView.VetAssistSaleView
import com.obdania.vetassist.ui.dialog.FilterPeopleDialogFragment
import com.obdania.vetassist.ui.dialog.ShowDetailClientsDialogFragment
import com.obdania.vetassist.utils.ItemsHelper

class ProviderPortalFragment: Fragment(), ClientListener,
    VetAssistSaleListener {

    companion object{
        fun newInstance(): ProviderPortalFragment {
            return ProviderPortalFragment()
        }
    }

    private lateinit var clientAdapter: ClientAdapter
    /**
     * Running horizontal offset of the client list, summed from each onScrolled dx. Nothing in
     * this class resets it, so it is only correct when the list starts unscrolled.
     */
    var scrollX = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.provider_portal_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run here and not in onCreateView, because it calls requireView(), which throws
        // until onCreateView has returned the view.
        setRecycleView()

        requireView().findViewById<VetAssistSaleView>(R.id.vetAssistSaleView).setListener(this)
        requireView().findViewById<HorizontalScrollView>(R.id.headerScroll).setOnTouchListener(OnTouch())

        requireView().findViewById<ImageView>(R.id.filter_people).setOnClickListener( object: View.OnClickListener{
            override fun onClick(v: View?) {
                // When fragmentManager is null, the click returns without showing the dialog.
                FilterPeopleDialogFragment.newInstance().show(fragmentManager?:return, "wartime")
            }
        })

        requireView().findViewById<RecyclerView>(R.id.clients).addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dx is only the change since the last callback, so it is summed. For example,
                // scrolls of 30 then -10 leave scrollX at 20 and move the header to x=20.
                scrollX += dx;
                requireView().findViewById<HorizontalScrollView>(R.id.headerScroll).scrollTo(scrollX, 0)
            }
        })
    }

    //setup recycleView
    private fun setRecycleView(){
        val layoutManager = FixedGridLayoutManager()
        layoutManager.setTotalColumnCount(1)
        clientAdapter = ClientAdapter()
        clientAdapter.setListener(this)
        requireView().findViewById<RecyclerView>(R.id.clients).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.clients).adapter = clientAdapter
        clientAdapter.setData(ItemsHelper.clients())
        requireView().findViewById<RecyclerView>(R.id.clients).addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
    }

    override fun viewClient(client: ClientItem) {
        ShowDetailClientsDialogFragment.newInstance(client).show(fragmentManager?:return, "")
    }

    /**
     * The host is cast to MainViewActivity, so hosting this fragment in any other activity throws
     * ClassCastException.
     */
    override fun editClient(client: ClientItem) {
        (activity as MainViewActivity).showEditClientView(client)
    }

    override fun setRangeDate() {

    }
}
