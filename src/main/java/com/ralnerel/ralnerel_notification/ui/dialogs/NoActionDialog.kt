/*
 * A DialogFragment that keeps its title, message and button text in its arguments Bundle:
 * newInstance packs them, and onCreateDialog reads them back. Since the fragment manager restores
 * arguments when it recreates the fragment, the texts survive a configuration change, which fields
 * would not.
 */
package com.ralnerel.ralnerel_notification.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Tells the user something: a title, a message and one button that closes it. */
class NoActionDialog : DialogFragment() {

    companion object {
        private const val BUTTON_TEXT = "BUTTON_TEXT"
        private const val MESSAGE = "MESSAGE"
        private const val TITLE = "TITLE"

        /** A null buttonText gives OK. */
        @JvmStatic
        fun newInstance(buttonText: String?, message: String?, title: String?): NoActionDialog {
            // Null strings are stored as they are; reading one back gives null, and a null button
            // text becomes OK.
            val bundle = Bundle()
            bundle.putString(BUTTON_TEXT, buttonText)
            bundle.putString(MESSAGE, message)
            bundle.putString(TITLE, title)
            val noActionDialog = NoActionDialog()
            noActionDialog.arguments = bundle
            return noActionDialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        // The button's listener is null: AlertDialog dismisses itself on any button press, so the
        // button only closes the dialog.
        return AlertDialog.Builder(requireContext())
            .setTitle(arguments.getString(TITLE))
            .setMessage(arguments.getString(MESSAGE))
            .setPositiveButton(arguments.getString(BUTTON_TEXT) ?: getString(android.R.string.ok), null)
            .create()
    }
}
