/*
 * Adds the image view that only notification_push_popup has; PushNotificationDialog either loads
 * an image into it or hides it.
 */
package com.ralnerel.ralnerel_notification.databinding

import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingComponent
import com.ralnerel.ralnerel_notification.R

/** The binding of notification_push_popup. */
class NotificationPushPopupBinding(bindingComponent: DataBindingComponent?, root: View) :
    NotificationPopupBinding(bindingComponent, root) {
    val notificationImage: ImageView = root.findViewById(R.id.notificationImage)
}
