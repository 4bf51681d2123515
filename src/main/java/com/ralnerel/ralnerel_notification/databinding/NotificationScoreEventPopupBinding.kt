package com.ralnerel.ralnerel_notification.databinding

import android.view.View
import androidx.databinding.DataBindingComponent

/** The binding of notification_score_event_popup. */
class NotificationScoreEventPopupBinding(bindingComponent: DataBindingComponent?, root: View) :
    NotificationPopupBinding(bindingComponent, root)
