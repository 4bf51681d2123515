/*
 * The inbox screen. It gets a fragment-scoped view model, and its adapter reads the shared
 * InboxRequestData list. A scroll listener asks for the next page at the list's end, and
 * mark-all-read flips every cached item before redrawing. The fragment redraws whenever the shared
 * response changes and shows the loading bar from the view model's isLoading. Each value of
 * PushHandle.refreshContent reloads from the first page. ApiFailure.failed finds the resumed inbox
 * and calls stopLoading, which clears both progress bars.
 */
package com.ralnerel.ralnerel_notification.ui.inbox

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnerel.ralnerel_notification.GetCurrentContext
import com.ralnerel.ralnerel_notification.PushHandle
import com.ralnerel.ralnerel_notification.R
import com.ralnerel.ralnerel_notification.network.ApiRoute
import com.ralnerel.ralnerel_notification.network.models.InboxRequestData

/** The inbox: the cached notifications, more at the list's end, read, unread, delete, all read. */
class InboxNotificationFragment : Fragment(R.layout.fragment_inbox_notification) {

    /**
     * ApiCallback hands its transport failures here first. An inbox on screen stops loading; with
     * none, this throws and ApiCallback shows the NoActionDialog instead.
     */
    interface ApiFailure {
        fun failed() {
            GetCurrentContext.context?.supportFragmentManager?.fragments
                ?.filterIsInstance<InboxNotificationFragment>()?.firstOrNull { it.isResumed }
                ?.stopLoading() ?: throw IllegalStateException("No inbox on screen")
        }
    }

    /**
     * These lateinit fields are set in onViewCreated; failed only picks a resumed fragment, whose
     * view exists, so stopLoading finds them set.
     */
    private lateinit var viewModel: InboxNotificationViewModel
    private lateinit var loading: ProgressBar
    private lateinit var loadMore: ProgressBar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the view model and its requests outlive a rotation.
        viewModel = ViewModelProvider(this)[InboxNotificationViewModel::class.java]
        loading = view.findViewById(R.id.inboxLoading)
        loadMore = view.findViewById(R.id.inboxLoadMore)
        val adapter = InboxNotificationAdapter(viewModel)
        val list: RecyclerView = view.findViewById(R.id.inboxList)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Asks for more only when the list cannot scroll further down, loadMore is not
                // visible (a visible loadMore bar counts as a page still loading), and fewer rows
                // are shown than the total. With 20 shown and a total of 25, it asks for offset
                // 20; at 25, it stops. With no response yet, the total is 0.
                val shown = adapter.itemCount
                if (!recyclerView.canScrollVertically(1) && loadMore.visibility != View.VISIBLE &&
                    shown < (InboxRequestData.inboxNotificationResponse.value?.total ?: 0)
                ) {
                    viewModel.loadMoreNotifications(shown, loadMore, adapter)
                }
            }
        })

        view.findViewById<Button>(R.id.inboxMarkAllRead).setOnClickListener {
            // The request is sent and every cached item is marked read at once, without waiting
            // for the server's answer.
            viewModel.updateAllInboxNotificationStatus(ApiRoute.UpdateAllInboxNotification(true))
            InboxRequestData.inboxNotificationResponse.value?.notifications?.forEach { it.isRead = true }
            adapter.notifyDataSetChanged()
        }

        // Any new or replaced response redraws the whole list, since the adapter reads the shared
        // list directly.
        InboxRequestData.inboxNotificationResponse.observe(viewLifecycleOwner) {
            adapter.notifyDataSetChanged()
        }
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            loading.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
        // Delivers its current value at once, so this also asks for the first page.
        PushHandle.refreshContent.observe(viewLifecycleOwner) {
            // Offset 0; each later value posted to refreshContent throws away paging and loads the
            // first page again.
            viewModel.getInboxNotification(0)
        }
    }

    /**
     * Clears both the first-load and load-more progress bars, which also lets the scroll listener
     * ask for a page again.
     */
    private fun stopLoading() {
        viewModel.isLoading.value = false
        loadMore.visibility = View.GONE
    }
}
