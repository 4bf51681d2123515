/*
 * Shows the shared inbox list from InboxRequestData.inboxNotificationResponse without keeping its
 * own copy. A tap or long press goes through setRead, which flips the flag in place and tells the
 * view model. Delete removes the row from the shared list, asks the view model to delete it,
 * lowers the total and animates the removal. Because every read goes back to the shared list,
 * whoever replaces the response must call notifyDataSetChanged; the fragment does this.
 */
package com.ralnerel.ralnerel_notification.ui.inbox

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralnerel.ralnerel_notification.R
import com.ralnerel.ralnerel_notification.network.models.InboxRequestData
import com.ralnerel.ralnerel_notification.network.models.inbox.NotificationEvent

class InboxNotificationAdapter(private val viewModel: InboxNotificationViewModel) :
    RecyclerView.Adapter<InboxNotificationAdapter.ViewHolder>() {

    /** The cached list itself, so items added to it in place (more pages, live events) show. */
    private val notifications: MutableList<NotificationEvent>
        get() = InboxRequestData.inboxNotificationResponse.value?.notifications ?: mutableListOf()

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val header: TextView = view.findViewById(R.id.inboxItemHeader)
        val body: TextView = view.findViewById(R.id.inboxItemBody)
        val unread: View = view.findViewById(R.id.inboxItemUnread)
        val delete: Button = view.findViewById(R.id.inboxItemDelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_inbox_notification, parent, false)
    )

    /**
     * With no response yet, notifications is a new empty list on each read, so the count is 0.
     */
    override fun getItemCount() = notifications.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notification = notifications[position]
        holder.header.text = notification.messageHeader
        holder.body.text = HtmlCompat.fromHtml(notification.messageBody, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // INVISIBLE keeps the dot's space, so the text does not shift when a row changes state.
        holder.unread.visibility = if (notification.isRead) View.INVISIBLE else View.VISIBLE
        // Opening an item marks it read; a long press marks it unread again.
        holder.itemView.setOnClickListener { setRead(holder.bindingAdapterPosition, true) }
        holder.itemView.setOnLongClickListener {
            setRead(holder.bindingAdapterPosition, false)
            true
        }
        holder.delete.setOnClickListener {
            // The position is read at click time, not bind time, because rows above may have been
            // removed since this row was bound.
            val index = holder.bindingAdapterPosition
            // The list shrinks before notifyItemRemoved, as RecyclerView expects the count to have
            // dropped already; removeAt also returns the event whose id is sent.
            viewModel.deleteInboxNotification(arrayListOf(notifications.removeAt(index).notificationId))
            // Keeps the fragment's paging check honest: with a total of 25 and 25 shown, a delete
            // leaves 24 and 24, so no further page is requested. A null total stays null.
            InboxRequestData.inboxNotificationResponse.value?.let { it.total = it.total?.minus(1) }
            notifyItemRemoved(index)
        }
    }

    /**
     * Does nothing when the flag already matches, so tapping a row that is already read sends no
     * request. The flag flips locally before the server answers.
     */
    private fun setRead(index: Int, isRead: Boolean) {
        val notification = notifications[index]
        if (notification.isRead != isRead) {
            notification.isRead = isRead
            viewModel.updateInboxNotificationStatus(arrayListOf(notification.notificationId), isRead)
            notifyItemChanged(index)
        }
    }
}
