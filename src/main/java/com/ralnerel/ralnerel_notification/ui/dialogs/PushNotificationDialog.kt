/*
 * Shows a push message inside the app. newInstance packs its fields into arguments, onCreateView
 * inflates the binding, onStart widens the window, and onViewCreated fills the views and wires the
 * buttons. The open-link button builds a PushNotificationData from the arguments and hands it to
 * PushHandle.linkClickListener, the listener the app gave PushHandle.init; then the dialog closes.
 * The button's colour follows NotificationData.colourChange for as long as the view exists.
 */
package com.ralnerel.ralnerel_notification.ui.dialogs

import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.ralnerel.ralnerel_notification.NotificationData
import com.ralnerel.ralnerel_notification.PushHandle
import com.ralnerel.ralnerel_notification.R
import com.ralnerel.ralnerel_notification.databinding.NotificationPushPopupBinding
import com.ralnerel.ralnerel_notification.network.models.PushNotificationData
import com.ralnerel.ralnerel_notification.network.models.SegmentedPushResponse
import com.ralnerel.ralnerel_notification.utils.RoundedCornersTransform
import com.ralnerel.ralnerel_notification.utils.Utils
import com.squareup.picasso.Picasso

/** A push message shown in the app: title, HTML body, optional image and an open-link button. */
class PushNotificationDialog : DialogFragment() {

    /**
     * Set in onCreateView, which runs before onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dataBind: NotificationPushPopupBinding

    companion object {
        private const val PUSH_TITLE = "PUSH_TITLE"
        private const val PUSH_IMAGE_URL = "PUSH_IMAGE_URL"
        private const val PUSH_DESCRIPTION = "PUSH_DESCRIPTION"
        private const val PUSH_URL = "PUSH_URL"
        private const val PUSH_COMPONENT = "PUSH_COMPONENT"
        private const val PUSH_APP_NAME = "PUSH_APP_NAME"
        private const val PUSH_SEGMENTED_DATA = "PUSH_SEGMENTED_DATA"

        /** An empty imageUrl shows no image. */
        @JvmStatic
        fun newInstance(
            title: String,
            imageUrl: String,
            description: String,
            url: String,
            component: String?,
            appName: String,
            segmentedPushData: SegmentedPushResponse? = null
        ): PushNotificationDialog {
            // Arguments rather than fields, so the fragment manager restores them when it
            // recreates the dialog. segmentedPushData may be null.
            val bundle = Bundle()
            bundle.putString(PUSH_TITLE, title)
            bundle.putString(PUSH_IMAGE_URL, imageUrl)
            bundle.putString(PUSH_DESCRIPTION, description)
            bundle.putString(PUSH_URL, url)
            bundle.putString(PUSH_COMPONENT, component)
            bundle.putString(PUSH_APP_NAME, appName)
            // SegmentedPushResponse implements Serializable, which is what lets it go into the
            // Bundle.
            bundle.putSerializable(PUSH_SEGMENTED_DATA, segmentedPushData)
            val pushNotificationDialog = PushNotificationDialog()
            pushNotificationDialog.arguments = bundle
            return pushNotificationDialog
        }
    }

    /**
     * The app implements this and passes it to PushHandle.init; the dialog reads it back from
     * PushHandle.linkClickListener.
     */
    interface OnOpenLinkClickListener {
        fun onLinkClick(pushNotificationData: PushNotificationData)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent; DialogFragment uses the returned view as its dialog's content,
        // and onStart sets the window size.
        dataBind = DataBindingUtil.inflate(inflater, R.layout.notification_push_popup, null, false)
        return dataBind.root
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by now; the width fills the screen and the height wraps the
        // content.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Covers Bundle.getSerializable(String), deprecated since API 33.
     */
    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireArguments()
        dataBind.notificationTitle.text = arguments.getString(PUSH_TITLE)
        // orEmpty turns a missing description into an empty body, since fromHtml needs a non-null
        // String; legacy mode puts blank lines between block elements.
        dataBind.notificationBody.text = HtmlCompat.fromHtml(
            arguments.getString(PUSH_DESCRIPTION).orEmpty(),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        val imageUrl = arguments.getString(PUSH_IMAGE_URL)
        // An empty or whitespace-only url, such as "  ", hides the image; GONE also removes the
        // space it took.
        if (imageUrl.isNullOrBlank()) {
            dataBind.notificationImage.visibility = View.GONE
        } else {
            // The url goes through Utils().getFullUrl first, and Picasso then loads it off the
            // main thread, setting the image when it arrives.
            Picasso.get().load(Utils().getFullUrl(imageUrl))
                .transform(RoundedCornersTransform(16f))
                .into(dataBind.notificationImage)
        }

        // The listener is read at click time; if none was registered, the click only closes the
        // dialog.
        dataBind.notificationOpenLink.setOnClickListener {
            PushHandle.linkClickListener?.onLinkClick(
                PushNotificationData(
                    arguments.getString(PUSH_URL).orEmpty(),
                    arguments.getString(PUSH_COMPONENT),
                    arguments.getSerializable(PUSH_SEGMENTED_DATA) as SegmentedPushResponse?
                )
            )
            // Unlike dismiss, this does not throw when the activity has already saved its state,
            // for example after a click that lands after onSaveInstanceState.
            dismissAllowingStateLoss()
        }

        dataBind.notificationClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Observed with the view's lifecycle, so the observer goes away with the view. LiveData
        // delivers its current value at once, so the default "#439539" applies on opening. The
        // button's background must be a StateListDrawable, or the cast throws ClassCastException.
        NotificationData.colourChange.observe(viewLifecycleOwner) { colorHex ->
            Utils.changeSolidOrStroke(
                dataBind.notificationOpenLink.background as StateListDrawable, colorHex, false
            )
        }
    }
}
