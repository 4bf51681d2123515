/*
 * Base binding shared by the push and score-event popups. It finds their five common views once,
 * in the constructor, and tags the root. The binding hooks are empty or return false, since these
 * layouts declare no variables. Subclasses add the views only their own layout has.
 */
package com.ralnerel.ralnerel_notification.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.ralnerel.ralnerel_notification.R

/**
 * What the data binding compiler writes for the notification popup layouts, which have no
 * variables: their views by id and nothing to bind.
 */
abstract class NotificationPopupBinding(bindingComponent: DataBindingComponent?, root: View) :
    ViewDataBinding(bindingComponent, root, 0) {
    /**
     * These properties have a non-null type, so a layout without one of these ids fails with a
     * null-check error while the binding is being built.
     */
    val notificationTitle: TextView = root.findViewById(R.id.notificationTitle)
    val notificationBody: TextView = root.findViewById(R.id.notificationBody)
    val notificationOpenLink: Button = root.findViewById(R.id.notificationOpenLink)
    val notificationClose: Button = root.findViewById(R.id.notificationClose)
    val notificationBell: ImageView = root.findViewById(R.id.notificationBell)

    init {
        // Tags the root with this binding, so DataBindingUtil.getBinding can find it from the
        // view.
        setRootTag(root)
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun executeBindings() {}

    override fun invalidateAll() {}

    override fun hasPendingBindings() = false
}
